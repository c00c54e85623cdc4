/*
 * Downloads the user's playlists from the store server and writes them into the local playlist
 * table in one transaction before replying. The worker takes no request values beyond the owner
 * and request identifiers; doWork2 subscribes a BaseSubscriber that calls onApiHandled, which
 * saves the list only for responseCode 0 and then passes code and data to sendResponse.
 */
package com.samsung.common.service.worker.playlist;

import android.content.Context;

import com.samsung.common.model.playlist.PlaylistInfo;
import com.samsung.common.provider.dao.PlaylistDAO;
import com.samsung.common.service.RadioServiceInterface;
import com.samsung.common.service.net.subscriber.BaseSubscriber;
import com.samsung.common.service.worker.BaseWorker;

public class GetPlaylistsWorker extends BaseWorker<PlaylistInfo> {

    public GetPlaylistsWorker(Context context, int clientId, int msg_id, RadioServiceInterface cb) {
        super(context, clientId, msg_id, 10602, cb);
    }
    
    @Override
    public void doWork2() {
        getStoreTransport().getPlaylists(ownerId, null)
                .subscribeOn(getScheduler())
                .subscribe(new BaseSubscriber(ownerId, requestType, this));
    }

    @Override
    public String getWorkerName() {
        return "GetPlaylistsWorker";
    }

    @Override
    public void onApiHandled(int callbackOwnerId, int requestType, int responseCode,
            PlaylistInfo serverData, int errorCode) {
        super.onApiHandled(callbackOwnerId, requestType, responseCode, serverData, errorCode);
        
        // A failed reply leaves the stored playlists as they were.
        if (responseCode == 0) {
            // Update database
            PlaylistDAO.getInstance().insertAllInTx(serverData.getPlaylists());
        }
        
        sendResponse(responseCode, serverData);
    }
    

}
