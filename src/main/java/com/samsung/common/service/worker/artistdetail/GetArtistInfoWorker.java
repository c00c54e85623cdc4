/*
 * Fetches one artist's details from the store API and, for a logged-in user, marks the artist as a
 * favorite when the local favorite-artist table lists it. doWork2 sends the request on the
 * worker's scheduler and routes the result to onApiHandled. After the base class handles the
 * result, each result code is sent back to the caller with the data, updated on success where it
 * applies.
 */
package com.samsung.common.service.worker.artistdetail;

import android.content.Context;

import com.samsung.common.model.artistdetail.ArtistDetailArtist;
import com.samsung.common.model.artistdetail.ArtistInfo;
import com.samsung.common.provider.dao.FavoriteArtistListDAO;
import com.samsung.common.service.RadioServiceInterface;
import com.samsung.common.service.net.subscriber.BaseSubscriber;
import com.samsung.common.service.net.transport.StoreTransport;
import com.samsung.common.service.worker.BaseWorker;
import com.samsung.common.util.MLog;

public class GetArtistInfoWorker extends BaseWorker<ArtistInfo> {
	private static final String TAG = GetArtistInfoWorker.class.getSimpleName();
	private String artistId;

	public GetArtistInfoWorker(Context context, int responseId, int ownerId, String artistId,
			RadioServiceInterface radioService) {
		// Request type 10401 tags this artist-info call.
		super(context, responseId, ownerId, 10401, radioService);
		this.artistId = artistId;
	}

	@Override
	public String getWorkerName() {
        return TAG;
    }
    
	@Override
	public void doWork2() {
	    StoreTransport.Proxy.getInstance().getArtistInfo(artistId, getOwnerId(), null).subscribeOn(
									getScheduler())
			.subscribe(new BaseSubscriber<ArtistInfo>(ownerId, requestType, this));
	}

	@Override
	public void onApiHandled(int ownerId, int requestType, int resultCode, ArtistInfo data, int error) {
        super.onApiHandled(ownerId, requestType, resultCode, data, error);
		switch (resultCode) {
		case 0:
            MLog.debug(TAG, "onApiHandled", "success");
            
            // if device logged-in
            ArtistDetailArtist artistInfo = data.getArtistInfo();
            // The favorite lookup needs both an artist record and a logged-in user; otherwise the
            // server's flag stays as sent.
            if(artistInfo != null && isLoggedIn()){
                boolean favoriteStatus = FavoriteArtistListDAO.getInstance().isFavorite(artistInfo.getArtistId());
                MLog.debug(getWorkerName(), "onApiHandled", "device user so update fav info from db. fav - " + favoriteStatus);

                // The flag is only ever raised to "Y". A local miss keeps whatever value the
                // server sent rather than turning it off.
                if(favoriteStatus){
                    artistInfo.setFavoriteYn("Y");
                }
            }
            
			break;
		}

		// Sent for each result code, including failures, after any local favorite update.
		sendResponse(resultCode, data);
	}
}
