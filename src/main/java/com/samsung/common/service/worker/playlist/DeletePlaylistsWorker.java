/*
 * Deletes one or more playlists on the store server and, if the server accepts, deletes the same
 * ids from the local playlist table. doWork2 joins the ids with joinStrings into a single request
 * value; onApiHandled reuses the original list for the database delete and then returns the
 * outcome through sendResponse whatever the code.
 */
package com.samsung.common.service.worker.playlist;

import android.content.Context;

import com.samsung.common.model.ResponseModel;
import com.samsung.common.provider.dao.PlaylistDAO;
import com.samsung.common.service.RadioServiceInterface;
import com.samsung.common.service.net.subscriber.BaseSubscriber;
import com.samsung.common.service.worker.BaseWorker;

import java.util.List;

public class DeletePlaylistsWorker extends BaseWorker<ResponseModel> {
    /**
     * Ids of the playlists to delete, used both for the request and for the local delete.
     */
    private List<String> playlistIds;

    public DeletePlaylistsWorker(Context context, int clientId, int msg_id,
            List<String> playlistIds, RadioServiceInterface cb) {
        super(context, clientId, msg_id, 10604, cb);
        this.playlistIds = playlistIds;
    }
    
    @Override
    public void doWork2() {
        getStoreTransport().deletePlaylist(ownerId, null, joinStrings(playlistIds))
            .subscribeOn(getScheduler())
            .subscribe(new BaseSubscriber(ownerId, requestType, this));
    }

    @Override
    public String getWorkerName() {
        return "DeletePlaylistsWorker";
    }

    @Override
    public void onApiHandled(int callbackOwnerId, int requestType, int responseCode,
            ResponseModel serverData, int errorCode) {
        super.onApiHandled(callbackOwnerId, requestType, responseCode, serverData, errorCode);
        
        // A failed call changes nothing locally.
        if (responseCode == 0) {
            // delete from database
            PlaylistDAO.getInstance().deleteByIds(playlistIds);
        }
        
        sendResponse(responseCode, serverData);
    }
}
