package com.samsung.common.service.worker.store;

import android.content.Context;

import com.samsung.common.model.store.StoreMainResponseModel;
import com.samsung.common.service.RadioServiceInterface;
import com.samsung.common.service.net.subscriber.BaseSubscriber;
import com.samsung.common.service.net.transport.StoreTransport;
import com.samsung.common.service.worker.BaseWorker;

/**
 * The Class GetStoreMainPageWorker.
 */
public class GetStoreMainPageWorker extends BaseWorker<StoreMainResponseModel> {

	/**
	 * Instantiates a new get store main page worker.
	 *
	 * @param context the context
	 * @param requestId the request id
	 * @param ownerId the owner id
	 * @param serviceRef the service ref
	 */
	public GetStoreMainPageWorker(Context context, int requestId, int ownerId, RadioServiceInterface serviceRef) {
		// Request type 10102 also appears in the subscriber in doWork2; change both together.
		super(context, requestId, ownerId, 10102, serviceRef);
	}

	@Override
	public void doWork2() {
		// The trailing null is passed for the transport's last argument, as in the other store
		// workers.
		StoreTransport.Proxy.getInstance().getStoreMainPage(getOwnerId(), null)
		.subscribeOn(getScheduler())
		.subscribe(new BaseSubscriber<StoreMainResponseModel>(getOwnerId(), 10102, this));
	}

	@Override
	public String getWorkerName() {
		return GetStoreMainPageWorker.class.getSimpleName();
	}

	@Override
	public void onApiHandled(int requestId, int ownerId, int code, StoreMainResponseModel responseModel, int errorCode) {
		super.onApiHandled(requestId, ownerId, code, responseModel, errorCode);

		// The model is forwarded as received for every code, so it may be absent on failure.
		sendResponse(code, responseModel);
	}
}
