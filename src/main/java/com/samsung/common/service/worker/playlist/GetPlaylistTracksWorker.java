/*
 * Downloads the tracks of one playlist from the store server and caches them in the local playlist
 * track table under that playlist's id. doWork2 issues the request for the id given to the
 * constructor; the BaseSubscriber passes the reply to onApiHandled, which stores tracks only on
 * responseCode 0 and then forwards code and data through sendResponse.
 */
package com.samsung.common.service.worker.playlist;

import android.content.Context;

import com.samsung.common.model.playlist.PlaylistTrackInfo;
import com.samsung.common.provider.dao.PlaylistTrackDAO;
import com.samsung.common.service.RadioServiceInterface;
import com.samsung.common.service.net.subscriber.BaseSubscriber;
import com.samsung.common.service.worker.BaseWorker;

public class GetPlaylistTracksWorker extends BaseWorker<PlaylistTrackInfo> {
    private String playlistId;

    public GetPlaylistTracksWorker(Context context, int clientId, int msg_id, String playlistId, RadioServiceInterface cb) {
        super(context, clientId, msg_id, 10702, cb);
        this.playlistId = playlistId;
    }
    
    @Override
    public void doWork2() {
        getStoreTransport().getPlaylistTracks(playlistId, ownerId, null).subscribeOn(getScheduler())
            .subscribe(new BaseSubscriber(ownerId, requestType, this));
    }

    @Override
    public String getWorkerName() {
        return "GetPlaylistTracksWorker";
    }

    @Override
    public void onApiHandled(int callbackOwnerId, int requestType, int responseCode,
            PlaylistTrackInfo serverData, int errorCode) {
        super.onApiHandled(callbackOwnerId, requestType, responseCode, serverData, errorCode);
        
        if (responseCode == 0) {
            // Stored under the requested id rather than any id in the reply, so the local rows
            // belong to the playlist the caller asked for.
            PlaylistTrackDAO.getInstance().insertTracks(playlistId, serverData.getPlaylistTracks());
        }
        
        sendResponse(responseCode, serverData);
    }
}
