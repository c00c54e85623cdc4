/*
 * Removes play-history entries on the report server and in the local table. For a guest the local
 * rows are deleted at once, without a request. For a signed-in user they are deleted only after
 * the server reports success, so a failed request leaves them in place.
 */
package com.samsung.common.service.worker;

import android.content.Context;

import com.samsung.common.account.SamsungLogin;
import com.samsung.common.model.PlayHistory;
import com.samsung.common.model.store.ReportInfo;
import com.samsung.common.provider.dao.PlayHistoryDAO;
import com.samsung.common.service.RadioServiceInterface;
import com.samsung.common.service.net.subscriber.BaseSubscriber;

import java.util.ArrayList;

public class DeletePlayHistoryWorker extends BaseWorker {

	private ArrayList<PlayHistory> playHistories;

	public DeletePlayHistoryWorker(Context context, int serviceId, int ownerId,
								   ArrayList<PlayHistory> playHistories, RadioServiceInterface radioService) {
		super(context, serviceId, ownerId, 19, radioService);
		this.playHistories = playHistories;
	}

	@Override
	public void doWork2() {

		ReportInfo info = new ReportInfo();
		info.setDeleteReport(playHistories);

		if (!SamsungLogin.getInstance().isGuest()) {
			getReportTransport().deleteReport(ownerId, null, info)
					.subscribeOn(getScheduler())
					.subscribe(new BaseSubscriber<>(ownerId, requestType, this));
		} else {
			PlayHistoryDAO.getInstance().deleteAll(playHistories);
		}
	}

	@Override
	public String getWorkerName() {
		return "DeletePlayHistoryWorker";
	}

	@Override
	public void onApiHandled(int requestId, int requestType, int responseType, Object result, int responseResultCode) {
		super.onApiHandled(requestId, requestType, responseType, result, responseResultCode);

		// Response type 0 is success; any other type keeps the local rows.
		if (0 == responseType) {
			PlayHistoryDAO.getInstance().deleteAll(playHistories);
		}
	}
}
