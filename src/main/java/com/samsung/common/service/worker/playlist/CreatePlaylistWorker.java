/*
 * Creates a named playlist on the store server and, once the server accepts it, inserts the
 * returned playlist into the local playlist table before replying. doWork2 sends the title given
 * to the constructor; the BaseSubscriber routes the reply to onApiHandled, which writes to the
 * database only for responseCode 0 and then calls sendResponse in every case.
 */
package com.samsung.common.service.worker.playlist;

import android.content.Context;

import com.samsung.common.model.playlist.PlaylistInfo;
import com.samsung.common.provider.dao.PlaylistDAO;
import com.samsung.common.service.RadioServiceInterface;
import com.samsung.common.service.net.subscriber.BaseSubscriber;
import com.samsung.common.service.worker.BaseWorker;

public class CreatePlaylistWorker extends BaseWorker<PlaylistInfo> {
    private String playlistName;

    public CreatePlaylistWorker(Context context, int clientId, int msg_id, String title,
            RadioServiceInterface cb) {
        super(context, clientId, msg_id, 10601, cb);
        playlistName = title;
    }

    @Override
    public void doWork2() {
        getStoreTransport().createPlaylist(ownerId, null, playlistName)
                .subscribeOn(getScheduler())
                .subscribe(new BaseSubscriber(ownerId, requestType, this));
    }

    @Override
    public String getWorkerName() {
        return "CreatePlaylistWorker";
    }

    @Override
    public void onApiHandled(int callbackOwnerId, int requestType, int responseCode,
            PlaylistInfo serverData, int errorCode) {
        super.onApiHandled(callbackOwnerId, requestType, responseCode, serverData, errorCode);

        // The row written locally comes from the server reply, not from the title held by this
        // worker.
        if (responseCode == 0) {
            // Insert into DB
            PlaylistDAO.getInstance().insertNotify(serverData.getPlaylist());
        }

        // The server data is returned whether or not the call succeeded.
        sendResponse(responseCode, serverData);
    }

}
