/*
 * Loads one page of a store display's detail list through the store transport and hands the model
 * back as received. The constructor fixes the display id, page number, sort order and filter type.
 * doWork2 sends them on the worker's scheduler with a BaseSubscriber tagged 10104, the same
 * request type given to the superclass.
 */
package com.samsung.common.service.worker.store;

import android.content.Context;

import com.samsung.common.model.store.StoreMainResponseModel;
import com.samsung.common.service.MilkService;
import com.samsung.common.service.net.subscriber.BaseSubscriber;
import com.samsung.common.service.net.transport.StoreTransport;
import com.samsung.common.service.worker.BaseWorker;

/**
 * The Class GetStoreDisplayDetailPageWorker.
 */
public class GetStoreDisplayDetailPageWorker extends BaseWorker<StoreMainResponseModel> {

	/**
	 * These request arguments are set once in the constructor and read only by doWork2.
	 */
	private final String displayId;
	private final int pageNumber;
	private final String sortOrder;
	private final String filterType;
	/**
	 * Instantiates a new get store display detail page worker.
	 *
	 * @param context the context
	 * @param requestId the request id
	 * @param ownerId the owner id
	 * @param serviceRef the service ref
	 */
	public GetStoreDisplayDetailPageWorker(Context context, int requestId, int ownerId, String displayId, int pageNumber, String sortOrder, String filterType, MilkService serviceRef) {
		super(context, requestId, ownerId, 10104, serviceRef);
		this.displayId = displayId;
		this.pageNumber = pageNumber;
		this.sortOrder = sortOrder;
		this.filterType = filterType;
	}

	@Override
	public void doWork2() {
		StoreTransport.Proxy.getInstance().getStoreDisplayDetailPage(displayId, getOwnerId(), pageNumber, sortOrder, filterType, null)
		.subscribeOn(getScheduler())
		.subscribe(new BaseSubscriber<StoreMainResponseModel>(getOwnerId(), 10104, this));
	}

	@Override
	public String getWorkerName() {
		return GetStoreDisplayDetailPageWorker.class.getSimpleName();
	}

	@Override
	public void onApiHandled(int requestId, int ownerId, int code, StoreMainResponseModel responseModel, int errorCode) {
		super.onApiHandled(requestId, ownerId, code, responseModel, errorCode);

		// Code is not checked, so failed calls reach the caller too, with whatever model arrived,
		// including null.
		sendResponse(code, responseModel);
	}
}
