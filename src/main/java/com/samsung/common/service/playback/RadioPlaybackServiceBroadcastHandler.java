/*
 * Turns playback events into broadcast Intents, batching them on a Handler that runs on the
 * supplied Looper. Callers post a message type with a delay. Before queuing, sendDelayedMessage
 * removes any pending messages of the listed types, so repeated posts collapse into one. The
 * Handler maps codes 101–106 to action strings and calls notifyChangeInternal. That method reads
 * track and station data from the service stub, adds it as extras, updates MetadataUpdater and
 * broadcasts the intent through the playback service. The error-report action raises an error
 * dialog instead of broadcasting. The pendingIntent field is shared between notifyChangeInternal,
 * which can store it, and sendPendingIntent, which sends and clears it.
 */
package com.samsung.common.service.playback;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.samsung.common.framework.compat.BroadcastCompat;
import com.samsung.common.model.Station;
import com.samsung.common.model.Track;
import com.samsung.common.provider.dao.StationDAO;
import com.samsung.common.service.playback.buffer.IBufferPlayer;
import com.samsung.common.service.playback.remote.control.MetadataUpdater;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkDialogLauncher;

/**
 * The Class RadioPlaybackServiceBroadcastHandler.
 */
public class RadioPlaybackServiceBroadcastHandler {
    /** The Constant TAG. */
    private static final String TAG = RadioPlaybackServiceBroadcastHandler.class.getSimpleName();
    /** The service. */
    private RadioPlaybackServiceStub service = null;
    /** The pending station. */
    private String pendingStation = null;
    /** The pending intent. */
    private Intent pendingIntent = null;
    /** The handler. */
    private Handler handler = null;

    /**
     * Instantiates a new radio playback service broadcast handler.
     * 
     * @param service the service
     * @param looper the looper
     */
    RadioPlaybackServiceBroadcastHandler(RadioPlaybackServiceStub service, Looper looper) {
        this.service = service;
        // Bound to the given looper, so notifyChangeInternal runs on that looper's thread, not the
        // caller's, and delays are measured on its queue.
        handler = new Handler(looper) {
            @Override
            public void handleMessage(Message inputMessage) {
                super.handleMessage(inputMessage);

                NotifyRequest notifyRequest = null;
                // Only postTrackChanged attaches a NotifyRequest. postStateChanged and
                // postSourceUpdated send a null obj, so notifyRequest stays null for them.
                if (inputMessage.obj instanceof NotifyRequest)
                    notifyRequest = (NotifyRequest) inputMessage.obj;

                // Any other what code falls through the switch and is ignored.
                switch (inputMessage.what) {
                    case 101:
                        notifyChangeInternal(notifyRequest,
                                "com.samsung.common.service.playback.state_changed");
                        break;

                    case 102:
                        notifyChangeInternal(notifyRequest,
                                "com.samsung.common.service.playback.source_updated");
                        break;

                    case 103:
                        notifyChangeInternal(notifyRequest,
                                "com.samsung.common.service.playback.track_changed");
                        break;

                    case 104:
                        notifyChangeInternal(notifyRequest,
                                "com.samsung.common.service.playback.station_changed");
                        break;

                    case 105:
                        notifyChangeInternal(notifyRequest,
                                "com.samsung.common.service.playback.error_report");
                        break;

                    case 106:
                        notifyChangeInternal(notifyRequest,
                                "com.samsung.common.service.playback.next_track_updated");
                        break;
                }
            }
        };
    }

    /**
     * Sets the pending current station.
     * 
     * @param stationId the new pending current station
     */
    public void setPendingCurrentStation(String stationId) {
        // Only the field is set here; no message is posted and no broadcast is sent.
        pendingStation = stationId;
        MLog.info(TAG, "setPendingCurrentStation", "pending station - " + stationId);
    }

    /**
     * Send pending intent.
     */
    public void sendPendingIntent() {
        // Does nothing unless notifyChangeInternal stored an intent earlier.
        if (pendingIntent != null) {
            Intent intent = pendingIntent;
            // The field is cleared before sending, so a second call cannot resend the same intent.
            // If service is null, the taken intent is discarded rather than put back.
            pendingIntent = null;
            if (service != null)
                BroadcastCompat.sendBroadcastIncludingStopped(service.getPlaybackService(), intent);
            MLog.info(TAG, "sendPendingIntent", "send pending intent");
        }
    }

    /**
     * Clear pending messages.
     */
    public void clearPendingMessages() {
        // Removes every code the Handler dispatches (101–106), so nothing still queued will fire.
        // A message already being handled is not affected.
        handler.removeMessages(102);
        handler.removeMessages(101);
        handler.removeMessages(103);
        handler.removeMessages(104);
        handler.removeMessages(105);
        handler.removeMessages(106);
    }

    /**
     * Post state change.
     * 
     * @param delay the delay
     */
    public void postStateChanged(long delay) {
        // Listing 101 as its own removal id replaces any state change not yet delivered. For
        // example, a post at t=0 with delay 500 followed by a post at t=200 with delay 500 yields
        // one broadcast at t=700.
        sendDelayedMessage(101, null, delay,
                101);
    }

    /**
     * Post track changed.
     * 
     * @param currentPlayer the current player
     * @param nextPlayer the next player
     * @param delay the delay
     */
    public void postTrackChanged(IBufferPlayer currentPlayer, IBufferPlayer nextPlayer, long delay) {
        // Position 0 and a null name are passed because a track change carries only the two
        // players. notifyChangeInternal reads those two fields as a return code and URL for error
        // reports.
        NotifyRequest notifyRequest = NotifyRequest.create(currentPlayer, nextPlayer, 0, null);

        // a track change supersedes pending state, station and source updates
        sendDelayedMessage(103, notifyRequest, delay,
                101, 104,
                102);
    }

    /**
     * Post source updated.
     * 
     * @param delay the delay
     */
    public void postSourceUpdated(long delay) {
        // Source-updated and next-track-updated are queued separately, each replacing only its own
        // pending copy. With equal delays they are dispatched in the order they were posted.
        sendDelayedMessage(102, null, delay,
                102);
        sendDelayedMessage(106, null, delay,
                106);
    }

    /**
     * Report api error.
     * 
     * @param returnCode the return code
     * @param retUrl the ret url
     * @param delay the delay
     * @param fromReceiver the from receiver
     */
    public void reportApiError(int returnCode, String retUrl, long delay, boolean fromReceiver) {
        MLog.info(TAG, "handleRadioServerAPIError", "ErrorCode : " + returnCode);
        // Nothing is reported unless both the stub and its playback service exist. The delay
        // argument is not read here.
        if (service != null && service.getPlaybackService() != null) {
            // Hands the error-report action, return code and URL to the dialog launcher.
            MilkDialogLauncher.reportError(service.getPlaybackService(),
                    "com.samsung.common.service.playback.error_report", returnCode,
                    retUrl);

            // Only a caller that passes fromReceiver=true also gets the paused notification.
            // notifyChangeInternal passes false.
            if (fromReceiver)
                service.getPlaybackService().showPausedNotification();
        }
    }

    /**
     * Send delayed message.
     * 
     * @param messageType the message type
     * @param notifyRequest the notify request
     * @param delay the delay
     * @param removalMessageIds the removal message ids
     */
    private void sendDelayedMessage(int messageType, NotifyRequest notifyRequest, long delay,
            int... removalMessageIds) {
        // A varargs array is empty, not null, when no ids are given. This check only matters if a
        // caller passes an explicit null array.
        if (removalMessageIds != null) {
            for (int removeMessageId : removalMessageIds) {
                handler.removeMessages(removeMessageId);
            }
        }

        // Message.obtain takes a pooled Message, which the Handler recycles after dispatch, so no
        // reference to it should be kept.
        Message stopMessage = Message.obtain();
        stopMessage.what = messageType;
        stopMessage.obj = notifyRequest;
        // Even with delay 0 the message goes through the queue, so the broadcast happens later on
        // the looper thread, never inline.
        handler.sendMessageDelayed(stopMessage, delay);
    }

    /**
     * Notify change internal.
     * 
     * @param notifyRequest the notify request
     * @param action the action
     */
    private void notifyChangeInternal(NotifyRequest notifyRequest, String action) {
        // The extras are filled under the lock; sending happens after it is released.
        IBufferPlayer currentPlayer = null, nextPlayer = null;
        Intent intent = new Intent(action);
        // Stays -1 when no NotifyRequest arrives; only the error-report branch reads it.
        int returnCode = -1;
        String retUrl = null;
        // Holds this object's monitor while service state and pendingStation are read.
        synchronized (this) {
            if (service == null) {
                MLog.error(TAG, "run", "notifyChangeInternal");
                // Returns without broadcasting and without storing a pending intent.
                return;
            }
            Track currentTrack = null;
            String currentStationId = null;
            Station currentStation = null;

            if (notifyRequest != null) {
                currentPlayer = notifyRequest.player;
                nextPlayer = notifyRequest.nextPlayer;
                // The request's position field holds the return code and stationName holds the
                // URL. Both are only used by the error-report branch.
                returnCode = (int) notifyRequest.position;
                retUrl = notifyRequest.stationName;
            } else {
                // This is the normal case for state, source and next-track posts. It is logged,
                // and processing continues with null players.
                MLog.error(TAG, "run", "request is null!!");
            }

            if ("com.samsung.common.service.playback.state_changed".equals(action)) {
                MLog.debug(TAG, "notifyChangeInternal", "playing state is changed");
                // The metadata updater is notified before any track data is read, even when no
                // track is available.
                MetadataUpdater.getInstance().notifyPlaybackPrepared();

                currentTrack = service.getCurrentTrack2();
                Station station = service.getCurrentStation2();
                // When the track or the station is missing, none of these extras are added, and
                // the intent is broadcast with its action alone.
                if (currentTrack != null && station != null) {
                    intent.putExtra("ext_cur_track_id", currentTrack.getTrackId());
                    intent.putExtra("ext_cur_station_id", currentTrack.getStationId());
                    intent.putExtra("ext_cur_station_name", station.getStationName());
                    intent.putExtra("ext_cur_station_number", station.getStationOrdinal());
                    intent.putExtra("ext_cur_title_name", currentTrack.getTrackTitle());
                    intent.putExtra("ext_cur_artist_name", currentTrack.getArtistNames());
                    intent.putExtra("ext_cur_album_name", currentTrack.getAlbumTitle());
                    intent.putExtra("ext_current_album_art_url",
                            currentTrack.getImageUrl());
                    // Under the ext_prev_track_type key, this branch stores the current track's
                    // audio type.
                    intent.putExtra("ext_prev_track_type", currentTrack.getAudioType());

                    intent.putExtra("ext_is_playing", service.isPlaying());
                    intent.putExtra("ext_active_service",
                            2);
                }

                // When the recorded active service is 1, a metadata update is pushed with
                // arguments (true, false).
                if (ActiveServiceStateManager.getInstance().getActiveService() == 1) {
                    MLog.debug(TAG, "notifyChangeInternal", "Radio Playaer changed to Mod Player");
                    MetadataUpdater.getInstance().notifyMetaUpdated(true, false);
                }
            } else if ("com.samsung.common.service.playback.source_updated".equals(action)) {
                MLog.debug(TAG, "notifyChangeInternal", "skipable is updated");

                currentTrack = service.getCurrentTrack2();
                // The station id is added only when there is a current track. The active-service
                // extra at the next line is added either way.
                if (currentTrack != null)
                    intent.putExtra("ext_cur_station_id", currentTrack.getStationId());
                intent.putExtra("ext_active_service",
                        2);

                MetadataUpdater.getInstance().notifySkipableStateChanged();
            } else if ("com.samsung.common.service.playback.next_track_updated".equals(action)) {
                MLog.debug(TAG, "notifyChangeInternal", "next track is ready");
                // The next track is stored in currentTrack, so the ext_cur_* keys below carry
                // next-track data.
                currentTrack = service.getNextTrack2();

                if (currentTrack != null) {
                    intent.putExtra("ext_cur_track_id", currentTrack.getTrackId());
                    intent.putExtra("ext_cur_station_id", currentTrack.getStationId());
                    intent.putExtra("ext_cur_title_name", currentTrack.getTrackTitle());
                    intent.putExtra("ext_cur_artist_name", currentTrack.getArtistNames());
                    intent.putExtra("ext_cur_album_name", currentTrack.getAlbumTitle());
                    intent.putExtra("ext_prev_track_type", currentTrack.getAudioType());
                    intent.putExtra("ext_active_service",
                            2);
                }
            } else if ("com.samsung.common.service.playback.track_changed".equals(action)) {
                MLog.debug(TAG, "notifyChangeInternal", "track is changed");

                // The service's station is read first; if it is null, the DAO lookup further down
                // fills it in.
                currentStation = service.getCurrentStation2();
                // nextPlayer holds the track now starting. Without it, nothing is added, no
                // metadata update is made, and only the bare action is broadcast.
                if (nextPlayer != null && nextPlayer.getTrack() != null) {
                    currentTrack = nextPlayer.getTrack();
                    currentStationId = currentTrack.getStationId();
                    String prevStationId = null;

                    // currentPlayer holds the outgoing track. Its station id is used only to
                    // decide whether the station changed.
                    if (currentPlayer != null && currentPlayer.getTrack() != null) {
                        Track prevTrack = currentPlayer.getTrack();
                        prevStationId = prevTrack.getStationId();
                    }

                    MLog.debug(TAG, "notifyChangeInternal", "currentTrack is " + currentTrack);
                    boolean stationChanged = false;
                    // If pendingStation is set and currentStationId is null, this counts as a
                    // mismatch.
                    if (pendingStation != null && !pendingStation.equals(currentStationId)) {
                    }

                    // The station counts as unchanged only when the new id is non-null, matches
                    // the previous id ignoring case, and the service has a current station. For
                    // example, "abc" then "ABC" is unchanged; a first track with no previous id
                    // counts as changed.
                    if (currentStationId != null
                            && currentStationId.equalsIgnoreCase(prevStationId)
                            && service.getCurrentStation2() != null) {
                        // same station as the previous track
                    } else {
                        stationChanged = true;
                    }

                    intent.putExtra("ext_cur_track_id", currentTrack.getTrackId());
                    intent.putExtra("ext_cur_station_id", currentTrack.getStationId());
                    if (currentStation == null) {
                        // Looks the station up by id. currentStationId can be null here when the
                        // track carries no station id.
                        currentStation = StationDAO.getInstance().getStation(currentStationId);
                    }

                    // If neither the service nor the DAO gives a station, the name and number
                    // extras are left out.
                    if (currentStation != null) {
                        intent.putExtra("ext_cur_station_name",
                                currentStation.getStationName());
                        intent.putExtra("ext_cur_station_number",
                                currentStation.getStationOrdinal());
                    }

                    intent.putExtra("ext_cur_title_name", currentTrack.getTrackTitle());
                    intent.putExtra("ext_cur_artist_name", currentTrack.getArtistNames());
                    intent.putExtra("ext_cur_album_name", currentTrack.getAlbumTitle());
                    intent.putExtra("ext_current_album_art_url",
                            currentTrack.getImageUrl());

                    intent.putExtra("ext_prev_track_type", currentTrack.getAudioType());

                    intent.putExtra("ext_is_playing", service.isPlaying());
                    intent.putExtra("ext_active_service",
                            2);

                    // The first argument is always true; the second is the station-change result
                    // computed above.
                    MetadataUpdater.getInstance().notifyMetaUpdated(true, stationChanged);
                }
            } else if ("com.samsung.common.service.playback.station_changed".equals(action)) {
                MLog.debug(TAG, "notifyChangeInternal", "Station is changed");
                // The only extra added for a station change is the station id of nextPlayer's
                // track.
                if (nextPlayer != null && nextPlayer.getTrack() != null) {
                    Track track = nextPlayer.getTrack();
                    intent.putExtra("ext_cur_station_id", track.getStationId());
                }
            } else if ("com.samsung.common.service.playback.error_report".equals(action)) {
                // Passes delay 0 and fromReceiver=false, so no paused notification is shown.
                reportApiError(returnCode, retUrl, 0, false);
                // Error reports return here, so the intent built above is never broadcast.
                return;
            }
        }
        // Runs outside the lock; everything the broadcast needs is already in the intent.
        if (service != null) {
            ActiveServiceStateManager serviceStateManager = ActiveServiceStateManager.getInstance();
            // The active service is set to 2 only while playing; a paused state leaves the
            // recorded value unchanged.
            if (service.isPlaying())
                serviceStateManager.setActiveService(2);
            BroadcastCompat.sendBroadcastIncludingStopped(service.getPlaybackService(), intent);
        } else {
            // Only the latest intent is kept; a later store overwrites an earlier one until
            // sendPendingIntent sends it.
            pendingIntent = intent;
            MLog.info(TAG, "notifyChangeInternal", "put pending intent.");
        }
    }

    /**
     * The Class NotifyRequest.
     */
    private static class NotifyRequest {
        /** The player. */
        private IBufferPlayer player;
        /** The next player. */
        private IBufferPlayer nextPlayer;
        /** The position. */
        private long position;
        /** The station name. */
        private String stationName;

        /**
         * Creates the.
         * 
         * @param player the player
         * @param nextPlayer the next player
         * @param position the position
         * @param stationName the station name
         * @return the notify request
         */
        public static NotifyRequest create(IBufferPlayer player, IBufferPlayer nextPlayer,
                long position, String stationName) {
            // Each call returns a new instance; the fields are plain copies of the arguments.
            NotifyRequest notifyRequest = new NotifyRequest();
            notifyRequest.player = player;
            notifyRequest.nextPlayer = nextPlayer;
            notifyRequest.position = position;
            notifyRequest.stationName = stationName;
            return notifyRequest;
        }
    }
}
