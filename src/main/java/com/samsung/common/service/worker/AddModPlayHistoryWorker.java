/*
 * Sends a batch of play-history entries to the store server for a signed-in user, wrapped in an
 * UpdateModPlayHistory. For a guest nothing is sent and no response is dispatched. The reply
 * reaches the base class's onApiHandled through a BaseSubscriber that gets this worker as its
 * callback.
 */
package com.samsung.common.service.worker;

import android.content.Context;

import com.samsung.common.account.SamsungLogin;
import com.samsung.common.model.ModPlayHistory;
import com.samsung.common.model.UpdateModPlayHistory;
import com.samsung.common.service.RadioServiceInterface;
import com.samsung.common.service.net.subscriber.BaseSubscriber;

import java.util.ArrayList;

public class AddModPlayHistoryWorker extends BaseWorker {

	private ArrayList<ModPlayHistory> playHistories;

	public AddModPlayHistoryWorker(Context context, int serviceId, int ownerId, ArrayList<ModPlayHistory> playHistories,
								   RadioServiceInterface radioService) {
		super(context, serviceId, ownerId, 11103, radioService);
		this.playHistories = playHistories;
	}

	@Override
	public void doWork2() {

		// The guest check comes first, so a guest causes no request at all.
		if (!SamsungLogin.getInstance().isGuest()) {
			UpdateModPlayHistory info = new UpdateModPlayHistory();
			info.setModPlayHistory(playHistories);

			getStoreTransport().sendHistory(ownerId, null, info)
					.subscribeOn(getScheduler())
					.subscribe(new BaseSubscriber<>(ownerId, requestType, this));
		}
	}

	@Override
	public String getWorkerName() {
		return "AddModPlayHistoryWorker";
	}
}
