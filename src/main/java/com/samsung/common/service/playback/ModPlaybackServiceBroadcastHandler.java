/*
 * Posts delayed playback-change broadcasts for the mod player and merges bursts of requests. The
 * public notify methods turn each event into a message code from 101 to 106 and post it to a
 * Handler on the supplied looper, first removing queued messages that the new event supersedes.
 * When a message runs, notifyChangeInternal builds an Intent named for that code and fills it with
 * track details taken from the stub, or from the players carried in a NotifyRequest. It then
 * updates MetadataUpdater, sends the Intent, and marks service 1 active if playback is running.
 * Errors take a separate path that shows a dialog through MilkDialogLauncher instead of
 * broadcasting.
 */
package com.samsung.common.service.playback;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.samsung.common.framework.compat.BroadcastCompat;
import com.samsung.common.model.Track;
import com.samsung.common.provider.dao.CurrentPlaylistDAO;
import com.samsung.common.provider.dao.LocalMusicDAO;
import com.samsung.common.service.playback.buffer.IBufferPlayer;
import com.samsung.common.service.playback.remote.control.MetadataUpdater;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkDialogLauncher;

public class ModPlaybackServiceBroadcastHandler
{
    private static final String logTag = ModPlaybackServiceBroadcastHandler.class.getSimpleName();
    private ModPlaybackServiceStub playbackService = null;
    private Intent pendingIntent = null;
    /**
     * Handler on the looper given to the constructor; every notify callback runs on that looper's
     * thread, and its queue is what the cancel logic edits.
     */
    private Handler handler = null;

    ModPlaybackServiceBroadcastHandler(ModPlaybackServiceStub stub, Looper looper)
    {
        playbackService = stub;

        // Each message code maps to one action string; msg.obj is a NotifyRequest only for track
        // changes and is null for the others.
        handler = new Handler(looper)
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                NotifyRequest request = null;
                if (msg.obj instanceof NotifyRequest)
                {
                    request = (NotifyRequest) msg.obj;
                }
                switch (msg.what)
                {
                    case 101:
                        notifyChangeInternal(request, "com.samsung.common.service.playback.state_changed");
                        break;

                    case 102:
                        notifyChangeInternal(request, "com.samsung.common.service.playback.source_updated");
                        break;

                    case 103:
                        notifyChangeInternal(request, "com.samsung.common.service.playback.track_changed");
                        break;

                    case 104:
                        notifyChangeInternal(request, "com.samsung.common.service.playback.station_changed");
                        break;

                    case 105:
                        notifyChangeInternal(request, "com.samsung.common.service.playback.error_report");
                        break;
                    case 106:
                        notifyChangeInternal(request, "com.samsung.common.service.playback.next_track_updated");
                        break;

                    default:
                        break;
                }
            }
        };
    }

    /**
     * Drops queued state, source, track, error and next-track messages; a message already being
     * handled is not affected.
     */
    public void cancelPendingNotifications()
    {
        handler.removeMessages(102);
        handler.removeMessages(101);
        handler.removeMessages(103);
        handler.removeMessages(105);
        handler.removeMessages(106);

    }

    /**
     * Each call removes any queued state message before posting, so repeated calls within the
     * delay give one broadcast. E.g. two calls with duration 500 made 100 ms apart produce a
     * single state broadcast about 600 ms after the first.
     */
    public void notifyStateChanged(long duration)
    {
        sendNotifyMessage(101, null, duration,
                101);
    }

    /**
     * A track change cancels queued state, station and source messages, since its own broadcast
     * carries the new track; earlier track-change messages stay queued, so each change is
     * broadcast.
     */
    public void notifyTrackChanged(IBufferPlayer previousPlayer,
            IBufferPlayer currentPlayer, long duration)
    {
        NotifyRequest request = NotifyRequest.create(previousPlayer, currentPlayer, 0, null);
        sendNotifyMessage(103, request, duration,
                101,
                104,
                102);
    }

    /**
     * Posts both a source update and a next-track update with the same delay, each replacing only
     * its own queued predecessor.
     */
    public void notifySourceUpdated(long duration)
    {

        sendNotifyMessage(102, null, duration,
                102);
        sendNotifyMessage(106, null, duration,
                106);
    }

    /**
     * Shows an error dialog through the stub's service and, when requestPaused is true, the paused
     * notification; nothing happens if the stub or its service is null.
     */
    public void reportError(int codeMod, String message, long duration, boolean requestPaused)
    {
        MLog.info(logTag, "handleRadioServerAPIError", "ErrorCode : " + codeMod);
        if (playbackService != null && playbackService.getService() != null)
        {
            MilkDialogLauncher.reportError(playbackService.getService(),
                    "com.samsung.common.service.playback.error_report", codeMod, message);
            if (requestPaused) {
                playbackService.getService().showPausedNotification();
            }
        }
    }

    /*-------------------------------------------------------------------------*/
    /* Private Methods */
    /*-------------------------------------------------------------------------*/
    private void sendNotifyMessage(int what, NotifyRequest request, long duration,
            int... cancelTasks)
    {
        // The listed codes are removed from the queue before the new message is posted; the new
        // code is usually among them, which makes repeated requests collapse into the last one.
        if (cancelTasks != null)
        {
            for (int i : cancelTasks)
            {
                handler.removeMessages(i);
            }
        }
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = request;
        // duration is the delay in milliseconds before notifyChangeInternal runs on the handler's
        // looper.
        handler.sendMessageDelayed(msg, duration);
    }
    /**
     * Returns the track length as an int, 0 for a null track. A positive stored duration is used
     * as is. Otherwise a local id (containing "@") is looked up directly in the local-music DAO,
     * while any other id is first mapped through the current-playlist DAO; if that mapping is null
     * or its lookup returns -1, the track's own non-positive duration is used. E.g. duration 0
     * with a playlist lookup of 215000 returns 215000; with a -1 lookup it returns 0.
     */
    private int computeTotalDuration(Track track) {
        int totalDuration = 0;
        if(track == null) return totalDuration;
        long duration = track.getDuration();
        if(duration > 0){
            totalDuration = (int)duration;
        }else{
            String trackId = track.getTrackId();
            String playlistId = CurrentPlaylistDAO.getInstance().getMediaTrackId(trackId);
            long playlistDuration = LocalMusicDAO.getInstance().getDurationByTrackId(playlistId);
            if(trackId.contains("@")){
                playlistDuration = LocalMusicDAO.getInstance().getDurationByTrackId(trackId);
            }else if(playlistId == null || playlistDuration == -1){
                playlistDuration = duration;
            }
            // Narrowing cast from long; values beyond int range wrap.
            totalDuration = (int)playlistDuration;
        }
        return totalDuration;
    }
    private void notifyChangeInternal(NotifyRequest request, String what)
    {
        String errMsg = null;
        Intent intent = new Intent(what);
        // Intent building, including the reads from the stub and players, happens under this lock;
        // the broadcast below is sent after the lock is released.
        synchronized (this)
        {
            if (playbackService == null)
            {
                MLog.error(logTag, "run", "notifyChangeInternal");
                return;
            }

            IBufferPlayer previousPlayer = null, currentPlayer = null;
            int errorCode = -1;
            if (request != null)
            {
                // create stores the previous player in currentPlayer and the new one in
                // otherPlayer, so reading them back in the same crossed order restores previous
                // and current.
                previousPlayer = request.currentPlayer;
                currentPlayer = request.otherPlayer;
                // For error requests the position field carries the error code and text carries
                // the message.
                errorCode = (int) request.position;// errorCode
                errMsg = request.text;
            }
            else
            {
                MLog.error(logTag, "run", "request is null!!");
            }

            if ("com.samsung.common.service.playback.state_changed".equals(what))
            {
                MLog.debug(logTag, "notifyChangeInternal", "playing state is changed");
                MetadataUpdater.getInstance().notifyPlaybackPrepared();
                if (playbackService != null)
                {
                    Track track = playbackService
                            .getPlayingTrack();
                    if (track != null)
                    {
                        intent.putExtra("ext_cur_track_id", track.getTrackId());
                        intent.putExtra("ext_cur_station_id", track.getStationId());
                        intent.putExtra("ext_cur_title_name", track.getTrackTitle());
                        intent.putExtra("ext_cur_artist_name", track.getArtistNames());
                        intent.putExtra("ext_cur_album_name", track.getAlbumTitle());
                        intent.putExtra("ext_current_album_art_url", track.getImageUrl());
                        intent.putExtra("ext_prev_track_type", track.getAudioType());
                        intent.putExtra("ext_is_playing", playbackService.isPlaying());
                        intent.putExtra("ext_active_service", 1);
                        // Every broadcast built here marks itself with active service 1, the same
                        // value later passed to setActiveService.
                        intent.putExtra("ext_total_duration",  computeTotalDuration(track) );
                    }
                }
                
                // When the active service is 2, the metadata updater is also told to refresh after
                // the state update.
                if(ActiveServiceStateManager.getInstance().getActiveService() == 2){
                    MLog.debug(logTag, "notifyChangeInternal", "Mod Playaer changed to Radio Player");
                    MetadataUpdater.getInstance().notifyMetaUpdated(true, false);
                }
            }
            else if ("com.samsung.common.service.playback.source_updated".equals(what))
            {
                MLog.debug(logTag, "notifyChangeInternal", "skipable is updated");
                if (playbackService != null)
                {
                    Track track = playbackService.getPlayingTrack();
                    if (track != null)
                    {
                        intent.putExtra("ext_total_duration", computeTotalDuration(track));
                    }
                    intent.putExtra("ext_active_service", 1);
                }
                
                MetadataUpdater.getInstance().notifySkipableStateChanged();
            }
            else if ("com.samsung.common.service.playback.next_track_updated".equals(what))
            {
                MLog.debug(logTag, "notifyChangeInternal", "next track is ready");
                if (playbackService != null)
                {
                    // Describes the queued next track rather than the playing one, but uses the
                    // same current-track extra keys.
                    Track track = playbackService.getNextTrackInfo();
                    if (track != null)
                    {
                        intent.putExtra("ext_cur_track_id", track.getTrackId());
                        intent.putExtra("ext_cur_station_id", track.getStationId());
                        intent.putExtra("ext_cur_title_name", track.getTrackTitle());
                        intent.putExtra("ext_cur_artist_name", track.getArtistNames());
                        intent.putExtra("ext_cur_album_name", track.getAlbumTitle());
                        intent.putExtra("ext_prev_track_type", track.getAudioType());
                        intent.putExtra("ext_active_service", 1);
                        intent.putExtra("ext_total_duration", computeTotalDuration(track));

                    }
                }
            }
            else if ("com.samsung.common.service.playback.track_changed".equals(what))
            {
                MLog.debug(logTag, "notifyChangeInternal", "track is changed");
                // Without a current player and track, the track-changed Intent is sent with no
                // extras and no metadata refresh.
                if (currentPlayer != null && currentPlayer.getTrack() != null)
                {
                    Track currentTrack = currentPlayer.getTrack();
                    Track previousTrack = null;
                    if (previousPlayer != null && previousPlayer.getTrack() != null)
                    {
                        previousTrack = previousPlayer.getTrack();
                    }
                    MLog.debug(logTag, "notifyChangeInternal", "currentTrack is " + currentTrack);
                    intent.putExtra("ext_cur_track_id", currentTrack.getTrackId());
                    intent.putExtra("ext_cur_station_id", currentTrack.getStationId());
                    intent.putExtra("ext_cur_title_name", currentTrack.getTrackTitle());
                    intent.putExtra("ext_cur_artist_name", currentTrack.getArtistNames());
                    intent.putExtra("ext_cur_album_name", currentTrack.getAlbumTitle());
                    intent.putExtra("ext_current_album_art_url", currentTrack.getImageUrl());
                    intent.putExtra("ext_prev_track_type", currentTrack.getAudioType());
                    // Only this broadcast carries the playback position.
                    intent.putExtra("ext_is_playing", playbackService.isPlaying());
                    intent.putExtra("ext_current_position", playbackService.getPosition());
                    intent.putExtra("ext_active_service", 1);
                    intent.putExtra("ext_total_duration", computeTotalDuration(currentTrack));
                    MetadataUpdater.getInstance().notifyMetaUpdated(true, false);
                }
            }
            else if ("com.samsung.common.service.playback.error_report".equals(what))
            {
                // Errors are reported through a dialog and return early, so no Intent is broadcast
                // and the active service is left as it was.
                reportError(errorCode, errMsg, 0, false);
                return;
            }
        }

        if (playbackService != null)
        {
            // After sending, the active service becomes 1 only while the player is playing; a
            // paused player leaves it unchanged.
            BroadcastCompat.sendBroadcastIncludingStopped(playbackService.getService(), intent);
            ActiveServiceStateManager ssmgr = ActiveServiceStateManager.getInstance();
            if (playbackService.isPlaying())
            {
                ssmgr.setActiveService(1);
            }

        }
        else
        {
            pendingIntent = intent;
            MLog.info(logTag, "notifyChangeInternal", "put pending intent.");
        }
    }

    /*-------------------------------------------------------------------------*/
    /* Embedded Classes */
    /*-------------------------------------------------------------------------*/
    private static class NotifyRequest
    {
        private IBufferPlayer currentPlayer;
        private IBufferPlayer otherPlayer;
        /**
         * Holds the error code for error requests; track changes set it to 0.
         */
        private long position;
        private String text;

        public static NotifyRequest create(IBufferPlayer previousBufferPlayer,
                IBufferPlayer currentBufferPlayer, long position, String text)
        {
            NotifyRequest request = new NotifyRequest();
            request.currentPlayer = previousBufferPlayer;
            request.otherPlayer = currentBufferPlayer;
            request.position = position;
            request.text = text;
            return request;
        }
    }
}
