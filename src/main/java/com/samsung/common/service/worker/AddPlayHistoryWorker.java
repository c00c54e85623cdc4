/*
 * Reports newly added play-history entries. A signed-in user's entries go to the report server,
 * and they are marked verified in the local play-history table only after a successful reply. For
 * a guest the local update happens at once, with no request.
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

public class AddPlayHistoryWorker extends BaseWorker {

	private ArrayList<PlayHistory> playHistories;

	public AddPlayHistoryWorker(Context context, int serviceId, int ownerId,
								ArrayList<PlayHistory> playHistories, RadioServiceInterface radioService) {
		super(context, serviceId, ownerId, 18, radioService);
		this.playHistories = playHistories;
	}

	@Override
	public void doWork2() {

		ReportInfo info = new ReportInfo();
		info.setAddReport(playHistories);

		if (!SamsungLogin.getInstance().isGuest()) {
			getReportTransport().report(ownerId, null, info)
					.subscribeOn(getScheduler())
					.subscribe(new BaseSubscriber<>(ownerId, requestType, this));
		} else {
			PlayHistoryDAO.getInstance().updateVerifyTrack(playHistories);
		}
	}

	@Override
	public String getWorkerName() {
		return "AddPlayhistoryWorker";
	}

	@Override
	public void onApiHandled(int requestId, int requestType, int responseType, Object result, int responseResultCode) {
		super.onApiHandled(requestId, requestType, responseType, result, responseResultCode);

		// Response type 0 means success. Only the first entry's report type is checked, so the
		// list must hold at least one entry and is treated as sharing one type; with report type
		// "00" the whole list is marked verified.
		if (responseType == 0) {
			if ("00".equals(playHistories.get(0).getReportType())) {
				PlayHistoryDAO.getInstance().updateVerifyTrack(playHistories);
			}
		}
	}
}
