/*
 * Requests the popup list from the store server and hands the result straight back to the caller.
 * doWork2 subscribes a BaseSubscriber that calls onApiHandled, which forwards the responseCode and
 * data through sendResponse unchanged and stores nothing locally.
 */
package com.samsung.common.service.worker.notice;

import android.content.Context;

import com.samsung.common.model.ResPopupList;
import com.samsung.common.service.RadioServiceInterface;
import com.samsung.common.service.net.subscriber.BaseSubscriber;
import com.samsung.common.service.worker.BaseWorker;
import com.samsung.common.util.MLog;

public class GetPopupListWorker extends BaseWorker<ResPopupList> {
	
	public GetPopupListWorker(Context context, int clientId, int msg_id, RadioServiceInterface listener) {
		super(context, clientId, msg_id, 	15, listener);
	}

	@Override
	public void doWork2() {
		MLog.debug("GetPopupListWorker", "doWork", "Request Popup List ");

		getStoreTransport().getPopupList(ownerId,null)
		.subscribeOn(getScheduler())
		.subscribe(new BaseSubscriber(ownerId, requestType, this));
	}

	@Override
	public String getWorkerName() {
		return "GetPopupListWorker";
	}

	@Override
	public void onApiHandled(int callbackOwnerId, int requestType, int responseCode,
			ResPopupList serverData, int errorCode) {
		super.onApiHandled(callbackOwnerId, requestType, responseCode, serverData, errorCode);
		// Failures are passed through with whatever serverData arrived; the errorCode is not
		// forwarded, unlike callers of the three-argument sendResponse.
		sendResponse(responseCode, serverData);
	}

}
