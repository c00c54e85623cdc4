/*
 * Sends a new track order for one playlist to the store server and, on success, applies the same
 * order to the local playlist track table. doWork2 wraps the single PlaylistTrackRequest from the
 * constructor in an UpdatePlaylistTrackRequest; onApiHandled then reads the track sequence ids
 * from that same request object to update the display order before calling sendResponse.
 */
package com.samsung.common.service.worker.playlist;

import android.content.Context;

import com.samsung.common.model.ResponseModel;
import com.samsung.common.model.playlist.PlaylistTrackRequest;
import com.samsung.common.model.playlist.UpdatePlaylistTrackRequest;
import com.samsung.common.provider.dao.PlaylistTrackDAO;
import com.samsung.common.service.RadioServiceInterface;
import com.samsung.common.service.net.subscriber.BaseSubscriber;
import com.samsung.common.service.worker.BaseWorker;

public class UpdatePlaylistTracksWorker extends BaseWorker<ResponseModel> {
    private String playlistId;
    /**
     * Holds the track sequence ids that are sent and then written locally.
     */
    private PlaylistTrackRequest trackRequest;

    public UpdatePlaylistTracksWorker(Context context, int clientId, int msg_id, String playlistId,
            PlaylistTrackRequest trackRequest, RadioServiceInterface cb) {
        super(context, clientId, msg_id, 10703, cb);
        this.playlistId = playlistId;
        this.trackRequest = trackRequest;
    }
    
    @Override
    public void doWork2() {
        UpdatePlaylistTrackRequest updatePlaylistTrackRequest = new UpdatePlaylistTrackRequest();
        // Each worker adds only one track list to the wrapper.
        updatePlaylistTrackRequest.addUdpTrackList(trackRequest);
        getStoreTransport().updatePlaylistTracks(playlistId, ownerId, null, updatePlaylistTrackRequest)
            .subscribeOn(getScheduler())
            .subscribe(new BaseSubscriber(ownerId, requestType, this));
    }

    @Override
    public String getWorkerName() {
        return "UpdatePlaylistTracksWorker";
    }

    @Override
    public void onApiHandled(int callbackOwnerId, int requestType,
            int responseCode, ResponseModel serverData, int errorCode) {
        super.onApiHandled(callbackOwnerId, requestType, responseCode, serverData, errorCode);
        
        if (responseCode == 0) {
            // The order written locally comes from the request, not from the server reply.
            PlaylistTrackDAO.getInstance()
                .updateDisplayOrder(playlistId, trackRequest.getTrackSeqIds());
        }
        
        sendResponse(responseCode, serverData);
    }
}
