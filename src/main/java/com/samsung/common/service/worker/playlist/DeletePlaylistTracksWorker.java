/*
 * Deletes tracks from a playlist on the store server and then removes the same tracks from the
 * local playlist track table. joinStrings turns the track id list from the constructor into one
 * string for the request, and onApiHandled reuses the unjoined list, so local removal happens only
 * after the server reports responseCode 0.
 */
package com.samsung.common.service.worker.playlist;

import android.content.Context;

import com.samsung.common.model.ResponseModel;
import com.samsung.common.provider.dao.PlaylistTrackDAO;
import com.samsung.common.service.RadioServiceInterface;
import com.samsung.common.service.net.subscriber.BaseSubscriber;
import com.samsung.common.service.worker.BaseWorker;

import java.util.ArrayList;

public class DeletePlaylistTracksWorker extends BaseWorker<ResponseModel> {
    private String playlistId;
    /**
     * Kept as a list because the request needs the ids joined while the local delete needs them
     * one by one.
     */
    private ArrayList<String> trackIds;

    public DeletePlaylistTracksWorker(Context context, int clientId, int msg_id, String playlistId,
            ArrayList<String> trackIds, RadioServiceInterface cb) {
        super(context, clientId, msg_id, 10704, cb);
        this.playlistId = playlistId;
        this.trackIds = trackIds;
    }
    
    @Override
    public void doWork2() {
        getStoreTransport().deletePlaylistTracks(playlistId, ownerId, null, joinStrings(trackIds))
            .subscribeOn(getScheduler())
            .subscribe(new BaseSubscriber(ownerId, requestType, this));
    }

    @Override
    public String getWorkerName() {
        return "DeletePlaylistTracksWorker";
    }

    @Override
    public void onApiHandled(int callbackOwnerId, int requestType, int responseCode,
            ResponseModel serverData, int errorCode) {
        super.onApiHandled(callbackOwnerId, requestType, responseCode, serverData, errorCode);
        
        if (responseCode == 0) {
            PlaylistTrackDAO.getInstance().removeTracks(playlistId, trackIds);
        }
        
        // Non-zero codes leave the local tracks in place.
        sendResponse(responseCode, serverData);
    }
}
