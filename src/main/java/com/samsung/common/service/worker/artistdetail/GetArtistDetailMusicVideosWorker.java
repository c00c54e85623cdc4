/*
 * Fetches one artist's music videos from the store API and relays the server's result to the
 * caller. The request runs on the worker's scheduler, and its subscriber calls onApiHandled. That
 * method lets the base class handle the result, then responds with the same code and data whether
 * or not the call succeeded.
 */
package com.samsung.common.service.worker.artistdetail;

import android.content.Context;

import com.samsung.common.model.artistdetail.ArtistDetailMusicVideoInfo;
import com.samsung.common.service.RadioServiceInterface;
import com.samsung.common.service.net.subscriber.BaseSubscriber;
import com.samsung.common.service.net.transport.StoreTransport;
import com.samsung.common.service.worker.BaseWorker;
import com.samsung.common.util.MLog;

public class GetArtistDetailMusicVideosWorker extends BaseWorker<ArtistDetailMusicVideoInfo> {
	private static final String TAG = GetArtistDetailMusicVideosWorker.class.getSimpleName();
	private String artistId;

	public GetArtistDetailMusicVideosWorker(Context context, int responseId, int ownerId, String artistId,
			RadioServiceInterface radioService) {
		// Request type 10405 tags this artist-music-video call.
		super(context, responseId, ownerId, 10405, radioService);
		this.artistId = artistId;
	}

	@Override
	public String getWorkerName() {
        return TAG;
    }
    
	@Override
	public void doWork2() {
	    StoreTransport.Proxy.getInstance().getArtistMusicVideos(artistId, getOwnerId(), null)
		.subscribeOn(getScheduler()).subscribe(new BaseSubscriber<ArtistDetailMusicVideoInfo>(ownerId, requestType, this));
	}

	@Override
	public void onApiHandled(int ownerId, int requestType, int resultCode, ArtistDetailMusicVideoInfo data, int error) {
        super.onApiHandled(ownerId, requestType, resultCode, data, error);
		switch (resultCode) {
		case 0:
            MLog.debug(TAG, "onApiHandled", "success");
			break;
		}

		// Sent for each result code; the success case only adds a log line first.
		sendResponse(resultCode, data);
	}
}
