/*
 * Fetches the artists related to one artist from the store API and forwards the reply to the
 * caller. doWork2 sends the request on the worker's scheduler and routes its result through a
 * subscriber to onApiHandled. That method calls the base handler first and then sends the response
 * without changes, for success and failure alike.
 */
package com.samsung.common.service.worker.artistdetail;

import android.content.Context;

import com.samsung.common.model.artistdetail.ArtistDetailRelatedArtistInfo;
import com.samsung.common.service.RadioServiceInterface;
import com.samsung.common.service.net.subscriber.BaseSubscriber;
import com.samsung.common.service.net.transport.StoreTransport;
import com.samsung.common.service.worker.BaseWorker;
import com.samsung.common.util.MLog;

public class GetArtistDetailRelatedArtistsWorker extends BaseWorker<ArtistDetailRelatedArtistInfo> {
	private static final String TAG = GetArtistDetailRelatedArtistsWorker.class.getSimpleName();
	private String artistId;

	public GetArtistDetailRelatedArtistsWorker(Context context, int responseId, int ownerId, String artistId,
			RadioServiceInterface radioService) {
		// Request type 10404 tags this related-artists call.
		super(context, responseId, ownerId, 10404, radioService);
		this.artistId = artistId;
	}

	@Override
	public String getWorkerName() {
        return TAG;
    }
    
	@Override
	public void doWork2() {
	    StoreTransport.Proxy.getInstance().getArtistRelatedArtists(artistId, getOwnerId(), null)
							.subscribeOn(getScheduler())
							.subscribe(new BaseSubscriber<ArtistDetailRelatedArtistInfo>(ownerId, requestType, this));
	}

	@Override
	public void onApiHandled(int ownerId, int requestType, int resultCode, ArtistDetailRelatedArtistInfo data, int error) {
        super.onApiHandled(ownerId, requestType, resultCode, data, error);
		switch (resultCode) {
		case 0:
            MLog.debug(TAG, "onApiHandled", "success");
			break;
		}

		// Every result code reaches the caller, so a failure arrives with its code rather than
		// being dropped.
		sendResponse(resultCode, data);
	}
}
