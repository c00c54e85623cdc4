/*
 * Fetches the album list for one artist from the store API and passes the outcome back to the
 * caller as it is. doWork2 sends the request on the worker's scheduler, and the subscriber hands
 * the result to onApiHandled. There the base class sees the result first, then the worker responds
 * with whatever result code and data arrived, failures included.
 */
package com.samsung.common.service.worker.artistdetail;

import android.content.Context;

import com.samsung.common.model.artistdetail.ArtistDetailAlbumInfo;
import com.samsung.common.service.RadioServiceInterface;
import com.samsung.common.service.net.subscriber.BaseSubscriber;
import com.samsung.common.service.net.transport.StoreTransport;
import com.samsung.common.service.worker.BaseWorker;
import com.samsung.common.util.MLog;

public class GetArtistDetailAlbumsWorker extends BaseWorker<ArtistDetailAlbumInfo> {
	private static final String TAG = GetArtistDetailAlbumsWorker.class.getSimpleName();
	private String artistId;

	public GetArtistDetailAlbumsWorker(Context context, int responseId, int ownerId, String artistId,
									   RadioServiceInterface radioService) {
		// Request type 10403 tags this artist-albums call.
		super(context, responseId, ownerId, 10403, radioService);
		this.artistId = artistId;
	}

	@Override
	public String getWorkerName() {
        return TAG;
    }
    
	@Override
	public void doWork2() {
	    StoreTransport.Proxy.getInstance().getArtistAlbums(artistId, getOwnerId(), null)
		.subscribeOn(getScheduler()).subscribe(new BaseSubscriber<ArtistDetailAlbumInfo>(ownerId, requestType, this));
	}

	@Override
	public void onApiHandled(int ownerId, int requestType, int resultCode, ArtistDetailAlbumInfo data, int error) {
        super.onApiHandled(ownerId, requestType, resultCode, data, error);
		switch (resultCode) {
		case 0:
            MLog.debug(TAG, "onApiHandled", "success");
			break;
		}

		// Sent for every result code, not only success, so callers must check the code before
		// using data.
		sendResponse(resultCode, data);
	}
}
