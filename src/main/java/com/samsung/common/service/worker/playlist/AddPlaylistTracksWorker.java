/*
 * Adds tracks to a playlist on the store server and, after success, stores them in the local
 * playlist track table with the sequence ids the server assigned. The constructor wraps the given
 * simple tracks in a PlaylistTrackInfo that doWork2 sends and onApiHandled later updates.
 * onApiHandled matches the server's tracks to the local ones by track id, inserts the local ones,
 * and then reports through sendResponse.
 */
package com.samsung.common.service.worker.playlist;

import android.content.Context;

import com.samsung.common.model.SimpleTrack;
import com.samsung.common.model.playlist.PlaylistTrack;
import com.samsung.common.model.playlist.PlaylistTrackInfo;
import com.samsung.common.provider.dao.PlaylistTrackDAO;
import com.samsung.common.service.RadioServiceInterface;
import com.samsung.common.service.net.subscriber.BaseSubscriber;
import com.samsung.common.service.worker.BaseWorker;

import java.util.ArrayList;
import java.util.HashMap;

public class AddPlaylistTracksWorker extends BaseWorker<PlaylistTrackInfo> {
    private String playlistId;
    private PlaylistTrackInfo playlistTrackInfo;

    public AddPlaylistTracksWorker(Context context, int clientId, int msg_id, String playlistId,
            ArrayList<SimpleTrack> simpleTracks, RadioServiceInterface cb) {
        super(context, clientId, msg_id, 10701, cb);
        this.playlistId = playlistId;
        // This object is kept so that its tracks can receive the server's sequence ids after the
        // reply.
        playlistTrackInfo = new PlaylistTrackInfo();
        playlistTrackInfo.setSimpleTracks(simpleTracks);
    }
    
    @Override
    public void doWork2() {
        getStoreTransport().addPlaylistTracks(playlistId, ownerId, null, playlistTrackInfo)
            .subscribeOn(getScheduler())
            .subscribe(new BaseSubscriber(ownerId, requestType, this));
    }

    @Override
    public String getWorkerName() {
        return "AddPlaylistTracksWorker";
    }

    @Override
    public void onApiHandled(int callbackOwnerId, int requestType,
            int responseCode, PlaylistTrackInfo serverData, int errorCode) {
        super.onApiHandled(callbackOwnerId, requestType, responseCode,
                serverData, errorCode);
        
        if (responseCode == 0) {
            // Group the returned sequence ids by track id
            HashMap<String, ArrayList<Integer>> reshuffleIds = new HashMap<String, ArrayList<Integer>>();
            // Ids keep the server's order within each track, so a track added twice with ids 7
            // then 9 gets the list [7, 9].
            for (PlaylistTrack playlistTrack : serverData.getPlaylistTracks()) {
                ArrayList<Integer> ids = null;
                if (!reshuffleIds.containsKey(playlistTrack.getTrackId())) {
                    ids = new ArrayList<Integer>();
                    reshuffleIds.put(playlistTrack.getTrackId(), ids);
                } else {
                    ids = reshuffleIds.get(playlistTrack.getTrackId());
                }
                ids.add(playlistTrack.getTrackSeqId());
            }
            
            // Update result to old playlistTracks 
            for (PlaylistTrack playlistTrack : playlistTrackInfo.getPlaylistTracks()) {
                // Each local track takes the next unused id for its track id, so in the example
                // above the first copy gets 7 and the second gets 9; duplicates are matched in
                // order.
                playlistTrack.setTrackSeqId(reshuffleIds.get(playlistTrack.getTrackId()).remove(0));
            }
            // The insert runs only after every local track has been given its sequence id.
            PlaylistTrackDAO.getInstance().insertTracks(playlistId, playlistTrackInfo.getPlaylistTracks());
            
        }
        
        sendResponse(responseCode, serverData);
    }
    
}
