/*
 * Sends either a playlist rename or a playlist reorder to the store server and copies the accepted
 * change into the local playlist table. doWork2 wraps the single PlaylistRequest in an
 * UpdatePlaylistRequest and passes query parameters built by CommonQueryMap from null;
 * onApiHandled checks the request's type string to choose the local update, then calls
 * sendResponse for every code.
 */
package com.samsung.common.service.worker.playlist;

import android.content.Context;

import com.samsung.common.model.ResponseModel;
import com.samsung.common.model.playlist.PlaylistRequest;
import com.samsung.common.model.playlist.SimplePlaylist;
import com.samsung.common.model.playlist.UpdatePlaylistRequest;
import com.samsung.common.provider.dao.PlaylistDAO;
import com.samsung.common.service.RadioServiceInterface;
import com.samsung.common.service.net.CommonQueryMap;
import com.samsung.common.service.net.subscriber.BaseSubscriber;
import com.samsung.common.service.worker.BaseWorker;

public class UpdatePlaylistsWorker extends BaseWorker<ResponseModel> {
    private PlaylistRequest playlistRequest;

    public UpdatePlaylistsWorker(Context context, int clientId, int msg_id,
            PlaylistRequest playlistRequest, RadioServiceInterface cb) {
        super(context, clientId, msg_id, 10603, cb);
        this.playlistRequest = playlistRequest;
    }

    @Override
    public void doWork2() {
        UpdatePlaylistRequest updatePlaylistRequest = new UpdatePlaylistRequest();
        updatePlaylistRequest.addUpdPlaylist(playlistRequest);
        getStoreTransport().updatePlaylists(ownerId, CommonQueryMap.build(null),
                updatePlaylistRequest)
                .subscribeOn(getScheduler())
                .subscribe(new BaseSubscriber(ownerId, requestType, this));
    }

    @Override
    public String getWorkerName() {
        return "UpdatePlaylistsWorker";
    }

    @Override
    public void onApiHandled(int callbackOwnerId, int requestType, int responseCode,
            ResponseModel serverData, int errorCode) {
        super.onApiHandled(callbackOwnerId, requestType, responseCode, serverData, errorCode);

        if (responseCode == 0) {
            // Type "00" applies a rename and "01" a reorder; any other type, or a failed call,
            // leaves the table untouched.
            if ("00".equals(playlistRequest.getType())) {
                // rename playlist
                SimplePlaylist renamePlaylist = playlistRequest.getRenamePlaylist().get(0);
                // Only the first playlist in the rename list is applied locally.
                PlaylistDAO.getInstance().updateTitle(
                        renamePlaylist.getPlaylistId(),
                        renamePlaylist.getPlaylistTitle());

            } else if ("01".equals(playlistRequest.getType())) {
                // reorder playlists
                PlaylistDAO.getInstance()
                        .updateDisplayOrder(playlistRequest.getReorderingPlaylist());
            }
        }

        // The reply is sent after any local update, so a caller that reads the table on success
        // sees the new title or order.
        sendResponse(responseCode, serverData);
    }

}
