package com.samsung.common.service.worker.store;

import android.content.Context;

import com.samsung.common.model.store.StoreMainResponseModel;
import com.samsung.common.service.RadioServiceInterface;
import com.samsung.common.service.net.subscriber.BaseSubscriber;
import com.samsung.common.service.net.transport.StoreTransport;
import com.samsung.common.service.worker.BaseWorker;

/**
 * The Class GetStoreTopNewUpdateWorker.
 */
public class GetStoreTopNewUpdateWorker extends BaseWorker<StoreMainResponseModel> {

	/**
	 * The filter is sent as given, including null.
	 */
	private String filter;
	
	/**
	 * Instantiates a new get store top new update worker.
	 *
	 * @param context the context
	 * @param requestId the request id
	 * @param ownerId the owner id
	 * @param serviceRef the service ref
	 */
	public GetStoreTopNewUpdateWorker(Context context, int requestId, int ownerId, String filter, RadioServiceInterface serviceRef) {
		// Request type 10103 also appears in the subscriber in doWork2; change both together.
		super(context, requestId, ownerId, 10103, serviceRef);
		this.filter = filter;
	}

	@Override
	public void doWork2() {
		StoreTransport.Proxy.getInstance().getStoreTopNewUpdate(getOwnerId(), filter, null)
		.subscribeOn(getScheduler())
		.subscribe(new BaseSubscriber<StoreMainResponseModel>(getOwnerId(), 10103, this));
	}

	@Override
	public String getWorkerName() {
		return GetStoreTopNewUpdateWorker.class.getSimpleName();
	}

	@Override
	public void onApiHandled(int requestId, int ownerId, int code, StoreMainResponseModel responseModel, int errorCode) {
		super.onApiHandled(requestId, ownerId, code, responseModel, errorCode);

		// No local caching is done; the result goes straight back to the requester.
		sendResponse(code, responseModel);
	}
}
