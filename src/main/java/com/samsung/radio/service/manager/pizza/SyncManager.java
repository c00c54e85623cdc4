/*
 * Keeps local favorite tracks, play history, favorite and personal stations, and settings in step
 * with a remote server through the request API. Each local change is first written to the sync
 * queue table and then sent; a successful send tags the queue row with its request id, and
 * onApiHandled deletes the row by that id when the response arrives. A handler thread drains the
 * queue every syncPeriod, and syncFromServer issues five fetch requests. Their responses,
 * dispatched by request type in onApiHandled, rewrite the local tables. The single instance is
 * built by createInstance, and startSync must run before the periodic loop exists.
 */
package com.samsung.radio.service.manager.pizza;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.samsung.radio.MusicRadioApp;
import com.samsung.radio.account.AccountManager2;
import com.samsung.radio.account.SamsungLogin;
import com.samsung.radio.constant.AppConstant;
import com.samsung.radio.logging.AppUtil;
import com.samsung.radio.logging.Logger;
import com.samsung.radio.model.PlayEvent;
import com.samsung.radio.model.Station;
import com.samsung.radio.model.SyncItem;
import com.samsung.radio.model.Track;
import com.samsung.radio.model.UserInfo;
import com.samsung.radio.model.UserSettings;
import com.samsung.radio.network.api.ApiListener;
import com.samsung.radio.network.api.ApiManager;
import com.samsung.radio.network.api.RequestApi;
import com.samsung.radio.provider.MusicRadioContract;
import com.samsung.radio.provider.db.table.AlbumQueryHelper;
import com.samsung.radio.provider.db.table.ArtistQueryHelper;
import com.samsung.radio.provider.db.table.FavoriteTrackStore;
import com.samsung.radio.provider.db.table.FavoriteTrackTable;
import com.samsung.radio.provider.db.table.GenreQueryHelper;
import com.samsung.radio.provider.db.table.PlaybackHistory;
import com.samsung.radio.provider.db.table.SyncQueueTable;
import com.samsung.radio.service.RadioBaseService;
import com.samsung.radio.service.exception.MaximumMyStationsException;
import com.samsung.radio.service.manager.ManagerFactory;
import com.samsung.radio.service.manager.SettingsManager;
import com.samsung.radio.service.playback.PlaybackService;
import com.samsung.radio.service.util.TimeFormat;
import com.samsung.radio.storage.Preferences;
import com.samsung.radio.storage.ResourceConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Implementation of SyncManager for the Pizza Radio API. SyncManager is
 * responsible for: writing favorites and playback history changed locally on
 * the device to the server, persisting these events if it is not possible to
 * send them immediately, and receiving these changes from the server and
 * updating the local state to reflect them.
 */
public class SyncManager implements ApiListener, SettingsManager {
    /**
     * Tag passed to every Logger call in this class.
     */
    private static final String logTag = SyncManager.class.getSimpleName();
    /**
     * Every request method on this object returns a request id, or -1 when the request could not
     * be issued; results come back later through onApiHandled on this listener.
     */
    private RequestApi syncApi = null;
    /**
     * Built by the first createInstance call; later calls return it and ignore their listener
     * argument.
     */
    private static SettingsManager instance = null;
    /**
     * Receives the settings response in onApiHandled; it is null when the instance was first built
     * through getInstance.
     */
    private RadioBaseService.Listener serviceCallback = null;
    /**
     * Thread whose looper runs syncRunnable; startSync replaces it, and startSync and stopSync
     * quit it.
     */
    private HandlerThread syncThread = null;
    /**
     * Handler bound to syncThread's looper; used to post and cancel syncRunnable.
     */
    private Handler syncHandler = null;
    /**
     * Delay in milliseconds between loop passes, read from resource config in the constructor with
     * a default of 300000 (five minutes).
     */
    private static long syncPeriod = 0;
    /**
     * Lower bound for the play history fetch; loaded from preferences (default -1), advanced by
     * recordSyncTime and set back to -1 by resetLastSyncTime.
     */
    private long lastSyncTime = 0;
    /**
     * Last settings object received; getSubscriptionList reads its favorite ids.
     */
    private UserSettings userSettings = null;
    /**
     * When true, every loop pass pulls from the server; when false, startSync pulls once itself
     * and the loop only drains the queue.
     */
    private boolean forceServerSync = false;
    private AccountManager2 loginSession = null;
    /**
     * Set just before the getSettings call in syncFromServer; only while it is true does a
     * settings response overwrite preferences, and handling that response clears it.
     */
    private boolean awaitingSettings = false;
    @SuppressLint("UseSparseArrays")
    private HashMap verifyTargets = new HashMap();
    /**
     * A report response whose id equals this value resets it to -1 instead of removing a play
     * history row from the queue.
     */
    private int reportRequestId = -1;

    /**
     * Timestamp formatted into the play history request; copied from the argument of
     * syncFromServer.
     */
    private long syncFromTime = 0;

    /**
     * Enum used in handling TRACK_VERIFY responses
     */
    private enum VerifyTarget {
        /**
         * FAVORITE routes verified tracks to the favorite track table; PLAY_HISTORY routes them to
         * the play history helper.
         */
        FAVORITE, PLAY_HISTORY
    }

    /**
     * True from the first startSync until a personal stations response is handled or stopSync
     * runs; while true, startSync only pulls again without restarting the thread.
     */
    private boolean syncing = false;

    /**
     * One loop pass on syncThread: an optional full pull, a queue drain, then a reschedule of
     * itself.
     */
    private Runnable syncRunnable = new Runnable() {
        @Override
        public void run() {
            // With force enabled, every pass refetches everything changed since lastSyncTime.
            if (forceServerSync) {
                syncFromLastSync();
            }
            // The pass goes on even if the drain stops early; rows left in the queue are tried
            // again next pass.
            executePendingOperations();
            // Reposts unconditionally, so the loop only ends through removeCallbacks or by
            // quitting the thread.
            syncHandler.postDelayed(this, syncPeriod);
        }
    };

    /**
     * Private constructor.
     * @param notification Listener for Commands from Caller.
     */
    private SyncManager(final RadioBaseService.Listener notification) {
        // Both config values are read once; changing them later needs a new instance.
        syncPeriod = ResourceConfig.getInstance(
                MusicRadioApp.getAppContext().getResources()).getLong(
                "syncPeriod",
                300000L);
        forceServerSync = ResourceConfig.getInstance(
                MusicRadioApp.getAppContext().getResources()).getBoolean(
                "syncFromServerForceEnabled",
                false);
        // A stored -1 means no recorded sync, and that -1 is what the play history request gets
        // formatted from.
        lastSyncTime = Preferences.getLong("com.samsung.radio.sync.pref_last_sync", -1L);
        syncApi = ApiManager.getRequestApi();
        loginSession = SamsungLogin.getInstance();
        serviceCallback = notification;
    }

    /**
     * Get a instance of Caller.
     * @return SettingsManager Instance of SettingsManager.
     */
    public static SettingsManager getInstance() {
        // Passes a null listener, so if this is the first call the settings callback stays unset
        // for the life of the singleton.
        return createInstance(null);
    }

    /**
     * Get a instance of Caller.
     * @param notification Listener for Commands from Caller.
     * @return SettingsManager instance of SettingsManager.
     */
    public static SettingsManager createInstance(final RadioBaseService.Listener notification) {
        // Lazy creation; no locking guards this check, so it is meant to be called from one
        // thread.
        if (instance == null) {
            instance = new SyncManager(notification);
        }
        return instance;
    }

    @Override
    public void syncFromLastSync() {
        // Pulls everything changed since the stored sync time.
        syncFromServer(lastSyncTime);
    }

    public void syncFromServer(final long syncTime) {
        // In unit test mode nothing is requested and the sync time is left unchanged.
        if (AppConstant.isUnitTestMode()) {
            Logger.info(logTag, "syncFromServer",
                    "unit test mode. so do not sync from server.");
            return;
        }

        // Stored before the request so the play history call and later state share one value.
        syncFromTime = syncTime;
        // The request is issued with -1 as its count argument, unchanged.
        this.syncApi.getAllFavoriteTracks(this, -1);
        // The 500 argument is passed through as is; the response arrives as request type 7.
        syncApi.getPlayHistory(this, "time", TimeFormat.format(syncFromTime),
                AppUtil.getDeviceInfo(), 500);
        syncApi.getAllFavoriteStations(this);
        // Must be set before getSettings so the matching response is allowed to restore
        // preferences.
        awaitingSettings = true;
        syncApi.getSettings(this);
        syncApi.getAllPersonalStations(this, -1);
        // The time is recorded once the requests are issued, not when their responses arrive, so a
        // pull whose responses fail still moves the time forward.
        recordSyncTime();
    }

    /**
     * Updates the last successful sync time to the current time and stores it.
     */
    private void recordSyncTime() {
        lastSyncTime = System.currentTimeMillis();
        Preferences.putLong("com.samsung.radio.sync.pref_last_sync", lastSyncTime);
    }

    /**
     * Executes all pending sync operations in the sync queue, stopping at the
     * first one that fails.
     *
     * @return true if ALL requests executed successfully.
     */
    public boolean executePendingOperations() {
        // Walks the queue in the order returned by the table; a false result ends the pass, and
        // later items wait for the next one.
        final Iterator<SyncItem> iter = ((Collection<SyncItem>) SyncQueueTable
                .getInstance().getPendingItems()).iterator();
        while (iter.hasNext()) {
            final SyncItem item = iter.next();
            if (!executeOperation(item)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Executes the specified sync operation.
     *
     * @param item the SyncItem containing the sync operation.
     * @return true if the appropriate helper method was able to successfully
     *         execute the request.
     */
    private boolean executeOperation(final SyncItem item) {
        // Starts false, so any type and operation pair not matched below counts as a failure and
        // stops the drain.
        boolean success = false;
        final int type = item.getType();
        final int operation = item.getOperation();
        // Type codes match the ones written by the public add and remove methods: 1 favorite
        // track, 2 play history, 3 favorite station, 4 personal station, 5 settings.
        switch (type) {
        case 1: // favorite track
            switch (operation) {
            case 1:
                // Operation 1 is an add, which may drop the queue row if the track is gone
                // locally.
                success = executeTrackRequest(item);
                break;
            case 2:
                // Operation 2 is a remove; only the ids are needed, so it works after the local
                // row is gone.
                success = removeTrackFromServer(item.getTrackId(), item.getStationId());
                break;
            }
            break;
        case 2: // recently played track
            switch (operation) {
            case 1: {
                // A play history row needs the full track, looked up from the favorite track store
                // by its ids.
                final Track track = FavoriteTrackStore
                        .getInstance()
                        .getTrack(item.getTrackId(), item.getStationId());
                if (track != null) {
                    // The data was written by addPlayHistory as "index|time"; the pipe is escaped
                    // because split takes a regex. For example "3|120000" yields index 3 and time
                    // 120000.
                    final String[] parts = item.getData().split("\\|");
                    // A row with fewer than two parts leaves success false and so stops the drain.
                    if (parts.length > 1) {
                        try {
                            final int originalIndex = Integer
                                    .parseInt(parts[0]);
                            final long originalTime = Long
                                    .parseLong(parts[1]);
                            success = uploadPlayHistory(track, originalIndex,
                                    originalTime);
                        } catch (NumberFormatException e) {
                            // A part that does not parse also leaves success false.
                            e.printStackTrace();
                        }
                    }
                } else {
                    Logger.error(logTag, "executeRequest",
                            "(RECENTLY_PLAYED_TRACK_ADD) track is null");
                }
                break;
            }
            }
            break;
        case 3: { // favorite station
            // The station comes from playback history; if it is missing, the row is logged and
            // fails for every operation.
            final Station station = PlaybackHistory
                    .getInstance()
                    .getStation(
                            item.getStationId());
            if (station != null) {
                switch (operation) {
                case 1:
                    success = uploadAddFavoriteStation(station);
                    break;
                case 2:
                    success = uploadRemoveFavoriteStation(station);
                    break;
                case 3:
                    success = uploadUpdateFavoriteStation(station);
                    break;
                }
            } else {
                Logger.error(logTag, "executeRequest",
                        "FAVORITE_STATION station is null!!");
            }
            break;
        }
        case 4: { // personal station
            // Personal stations use operation 2 for add and 3 for remove; a null station is
            // rejected inside the upload methods.
            final Station station = PlaybackHistory
                    .getInstance()
                    .getStation(
                            item.getStationId());
            switch (operation) {
            case 2:
                success = uploadAddPersonalStation(station);
                break;
            case 3:
                success = uploadRemovePersonalStation(station);
                break;
            }
            break;
        }
        case 5: // settings
            // The queued operation value is handed over as the flags argument; uploadSettingsFlags
            // uses it only to find the queue row to tag.
            success = uploadSettingsFlags(item.getOperation());
            break;
        }
        return success;
    }

    /**
     * Executes the specified favorite track add request.
     * @param item The SyncItem to execute.
     * @return True on success, false on error.
     */
    private boolean executeTrackRequest(final SyncItem item) {
        // Maps the three-way upload result onto the drain's boolean.
        final TransportResult result = uploadTrack(item.getTrackId(), item.getStationId());
        switch (result) {
        case TRANSPORT_FAIL:
            return false;
        case TRANSPORT_SUCCESS:
            return true;
        case TRANSPORT_NOTRACK:
            // The track no longer exists locally, so the queue row is dropped and the result
            // counts as success, letting the drain go on.
            SyncQueueTable.getInstance().removeItem(item);
            return true;
        }
        // Fallback that is reached only if the switch matches none of the constants.
        return false;
    }

    @Override
    public boolean addFavoriteTrack(final Track track) {
        final String trackId = track.getTrackId();
        final String stationId = track.getStationId();
        SyncQueueTable.getInstance().addTrackOperation(trackId, stationId, 1,
                1);
        boolean success = true;
        // TRANSPORT_NOTRACK counts as success here but leaves the queue row in place;
        // executeTrackRequest drops it on a later pass.
        final TransportResult result = uploadTrack(trackId, stationId);
        switch (result) {
        case TRANSPORT_FAIL:
            success = false;
            break;
        case TRANSPORT_SUCCESS:
            break;
        case TRANSPORT_NOTRACK:
            break;
        }
        return success;
    }

    /**
     * Looks up the local favorite track and submits it to the
     * UPLOAD_TRACKS_FAVORITE API call.
     * @param trackId The id of the track to upload.
     * @param stationId The associated stationId.
     * @return The outcome of the request, or TRANSPORT_NOTRACK if the track
     *         is not stored locally.
     */
    private TransportResult uploadTrack(final String trackId,
            final String stationId) {
        // The API takes a list, so the single track is wrapped in a one-element list.
        final ArrayList<Track> tracks = new ArrayList<Track>();
        final Track track = FavoriteTrackTable.getInstance().getTrack(trackId, stationId);
        if (track != null) {
            tracks.add(track);
            final int requestId = syncApi.uploadFavoriteTracks(this, tracks);
            if (requestId == -1) {
                return TransportResult.TRANSPORT_FAIL;
            } else {
                // Tags the queued add (type 1, operation 1) with the request id so the type 103
                // response can delete that row.
                SyncQueueTable.getInstance().setTrackRequestId(trackId, stationId,
                        1, 1,
                        requestId);
                return TransportResult.TRANSPORT_SUCCESS;
            }
        } else {
            return TransportResult.TRANSPORT_NOTRACK;
        }
    }

    @Override
    public boolean removeFavoriteTrack(final String trackId,
            final String stationId) {
        // Queued before the send so a failed removal is retried by the loop.
        SyncQueueTable.getInstance().addTrackOperation(trackId, stationId,
                1, 2);
        return removeTrackFromServer(trackId, stationId);
    }

    /**
     * Executes a remote removeFavoriteTrack operation.
     *
     * @param trackId The id of the track to remove.
     * @param stationId The associated stationId.
     * @return True if remote operation succeeded.
     */
    private boolean removeTrackFromServer(final String trackId,
            final String stationId) {
        boolean success = true;
        // Built from ids alone, since the local favorite row may already be deleted.
        final List<Track> trackList = new ArrayList();
        trackList.add(Track.createTrack(trackId, stationId));
        final int requestId = syncApi.deleteFavoriteTracks(this, trackList);
        if (requestId != -1) {
            // Tags the queued removal so the type 105 response deletes it.
            SyncQueueTable.getInstance().setTrackRequestId(trackId, stationId,
                    1, 2,
                    requestId);
        } else {
            success = false;
        }
        return success;
    }

    @Override
    public boolean addPlayHistory(final Track track, final int originalIndex,
            final long originalTime) {
        // The index and time are packed into the row's data as "index|time" so a retry from the
        // queue can rebuild the same event.
        SyncQueueTable.getInstance().addTrackOperationWithData(track.getTrackId(), track.getStationId(),
                2, 1,
                originalIndex + "|" + originalTime);
        return uploadPlayHistory(track, originalIndex, originalTime);
    }

    /**
     * Executes a remote addPlayHistory operation.
     *
     * @param track The track to add.
     * @param originalIndex The position in the list the track was played from.
     * @param originalTime The timestamp of the track play when it was queued.
     * @return True if the remote operation executed successfully.
     */
    private boolean uploadPlayHistory(final Track track,
            final int originalIndex, final long originalTime) {
        boolean success = true;
        // The station is looked up by the track's station id and passed into the event as
        // returned.
        final Station station = PlaybackHistory.getInstance().getStation(
                track.getStationId());
        // The time is formatted at send time from the stored value, so a retry sends the original
        // play time and not the retry time.
        final PlayEvent event = PlayEvent.create(originalIndex,
                TimeFormat.format(originalTime), track, station);
        final List<PlayEvent> events = new ArrayList<PlayEvent>();
        events.add(event);
        final int requestId = syncApi.sendPlayHistory(this, events);
        if (requestId != -1) {
            // The data string must match the one written by addPlayHistory exactly, or the request
            // id lands on no row.
            SyncQueueTable.getInstance().setTrackRequestIdWithData(track.getTrackId(), track.getStationId(),
                    2, 1,
                    originalIndex + "|" + originalTime, requestId);
        } else {
            success = false;
        }
        return success;
    }

    @Override
    public boolean addFavoriteStation(final Station station) {
        // Queued as type 3, operation 1; executeOperation maps that back to
        // uploadAddFavoriteStation.
        SyncQueueTable.getInstance().addStationOperation(station.getStationId(),
                3, 1);
        return uploadAddFavoriteStation(station);
    }

    /**
     * Executes a remote addFavoriteStation operation.
     *
     * @param station The station to add.
     * @return True if the remote operation executed successfully.
     */
    private boolean uploadAddFavoriteStation(final Station station) {
        // A null station fails without any request, so the queued row stays.
        boolean success = true;
        if (station != null) {
            final List<Station> stations = new ArrayList<Station>();
            stations.add(station);
            final int requestId = syncApi.addFavoriteStations(this, stations);
            if (requestId == -1) {
                success = false;
            } else {
                // The type 202 response later removes the row tagged here.
                SyncQueueTable.getInstance().setStationRequestId(station.getStationId(),
                        3,
                        1, requestId);
            }
        } else {
            success = false;
        }
        return success;
    }

    @Override
    public boolean removeFavoriteStation(final Station station) {
        // Queued as type 3, operation 2 before the send.
        SyncQueueTable.getInstance().addStationOperation(station.getStationId(),
                3, 2);
        return uploadRemoveFavoriteStation(station);
    }

    /**
     * Executes a remote removeFavoriteStation operation.
     *
     * @param station The station to remove.
     * @return True if the remote operation executed successfully.
     */
    private boolean uploadRemoveFavoriteStation(final Station station) {
        if (station != null) {
            final List<Station> stations = new ArrayList<Station>();
            stations.add(station);
            final int requestId = syncApi.deleteFavoriteStations(this, stations);
            if (requestId != -1) {
                // The type 205 response removes this row.
                SyncQueueTable.getInstance().setStationRequestId(station.getStationId(),
                        3,
                        2, requestId);
            } else {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    @Override
    public boolean updateFavoriteStation(final Station station) {
        // Queued as type 3, operation 3 before the send.
        SyncQueueTable.getInstance().addStationOperation(station.getStationId(),
                3, 3);
        return uploadUpdateFavoriteStation(station);
    }

    /**
     * Executes a remote updateFavoriteStation operation.
     *
     * @param station The station to update.
     * @return True if the remote operation was queued successfully.
     */
    private boolean uploadUpdateFavoriteStation(final Station station) {
        // There is no null check here; the queue path checks for null in executeOperation before
        // calling it.
        boolean success;
        final List<Station> stations = new ArrayList<Station>();
        stations.add(station);
        final int requestId = syncApi.updateFavoriteStations(this, stations);
        if (requestId != -1) {
            // The type 206 response removes this row and also notifies the playback service.
            SyncQueueTable.getInstance().setStationRequestId(station.getStationId(),
                    3, 3,
                    requestId);
            success = true;
        } else {
            success = false;
        }
        return success;
    }

    @Override
    public boolean addPersonalStation(final Station station) {
        // Personal station adds are queued as type 4, operation 2.
        SyncQueueTable.getInstance().addStationOperation(station.getStationId(),
                4, 2);
        return uploadAddPersonalStation(station);
    }

    /**
     * Executes a remote addPersonalStation operation.
     *
     * @param station The station to add.
     * @return True if the remote operation executed successfully.
     */
    private boolean uploadAddPersonalStation(final Station station) {
        if (station != null) {
            final List<Station> stations = new ArrayList<Station>();
            stations.add(station);
            // Adds go through updatePersonalStations; its response is request type 210.
            final int requestId = syncApi.updatePersonalStations(this, stations);
            if (requestId != -1) {
                SyncQueueTable.getInstance().setStationRequestId(station.getStationId(),
                        4,
                        2, requestId);
            } else {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    @Override
    public boolean removePersonalStation(final Station station) {
        // Personal station removals are queued as type 4, operation 3.
        SyncQueueTable.getInstance().addStationOperation(station.getStationId(),
                4,
                3);
        return uploadRemovePersonalStation(station);
    }

    /**
     * Executes a remote removePersonalStation operation.
     *
     * @param station The station to remove.
     * @return True if the remote operation executed successfully.
     */
    private boolean uploadRemovePersonalStation(final Station station) {
        if (station != null) {
            final List<Station> stations = new ArrayList<Station>();
            stations.add(station);
            final int requestId = syncApi.deletePersonalStations(this, stations);
            if (requestId != -1) {
                // The type 211 response removes this row.
                SyncQueueTable.getInstance().setStationRequestId(station.getStationId(),
                        4,
                        3, requestId);

            } else {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    @Override
    public boolean saveSettings(final boolean explicitContent,
            final boolean audioQuality, final boolean egq) {
        // Builds the flags from the three booleans; for example explicit true, quality true, egq
        // false gives 0 | (2 | 1) = 3.
        final int flags = (egq ? 3 : 0)
                | ((audioQuality ? 2 : 0)
                | (explicitContent ? 1 : 0));
        // Queued before the send so the loop can retry it.
        SyncQueueTable.getInstance().addSettingsOperation(flags);
        return uploadSettingsFlags(flags);
    }

    @Override
    public int getPendingRequestCount() {
        // Issues a settings fetch and returns its request id, or -1 if it could not be issued;
        // awaitingSettings is not set here, so the reply changes preferences only if a pull is
        // still waiting for its settings.
        return syncApi.getSettings(this);
    }

    /**
     * Executes a remote SAVE_SETTINGS operation.
     *
     * @param flags Flags of the settings that should be sent: explicit
     *            filtering sets 1, audio quality 2 and EGQ 3.
     * @return True if the remote operation executed successfully.
     */
    private boolean uploadSettingsFlags(final int flags) {
        // The values sent come from preferences, not from flags; explicitcontent defaults to 0 and
        // audioquality to 64.
        final int explicitContent = Preferences.getInt(
                "com.samsung.radio.settings.explicitcontent", 0);
        final int audioQuality = Preferences.getInt(
                "com.samsung.radio.settings.audioquality", 64);
        // Favorite ids come from the album query helper; an entry for Integer.MAX_VALUE is
        // appended before sending.
        final ArrayList<String> favorites = (ArrayList<String>) AlbumQueryHelper.getInstance()
                .getFavoriteIds();
        favorites.add(String.valueOf(Integer.MAX_VALUE));
        // Maps preferences to the server's strings: explicit 1 sends "1", audio quality 192 sends
        // "1" and 64 sends "0"; the last argument is always "0".
        final int requestId = syncApi.saveSettings(this, favorites,
                (explicitContent == 1) ? "1" : "0",
                (audioQuality == 192) ? "1" : "0",
                "0");
        boolean success;
        if (requestId == -1) {
            success = false;
        } else {
            // Tags the settings row so the type 602 response removes it.
            SyncQueueTable.getInstance().setSettingsRequestId(flags, requestId);
            success = true;
        }
        return success;
    }

    @Override
    public void startSync() {
        // Does nothing without user info or for account type "2", so neither the loop nor a pull
        // starts for them.
        UserInfo info = loginSession.getUserInfo();
        if (info == null || "2".equals(info.getAccountType())) {
            return;
        }
        // First start: pull once unless the loop will pull, cancel any old runnable, quit any old
        // thread, then start a fresh thread whose first pass runs at once.
        if (!syncing) {
            syncing = true;
            if (!forceServerSync) {
                syncFromLastSync();
            }
            if (syncHandler != null) {
                syncHandler.removeCallbacks(syncRunnable);
            }
            if (syncThread != null) {
                syncThread.quit();
            }
            syncThread = new HandlerThread("SyncThread");
            syncThread.start();
            final Looper sl = syncThread.getLooper();
            syncHandler = new Handler(sl);
            syncHandler.post(syncRunnable);
        } else {
            // Already running: only pulls again; the existing loop keeps its schedule.
            syncFromLastSync();
        }
    }

    @Override
    public void onSignIn(final int resultCode, final UserInfo userInfo) {
        // Result code 1 is treated as a successful sign-in.
        if (resultCode == 1) {
            onUserChanged(userInfo);
            // Start sync if stations are already fetched
            if (Preferences.getBoolean("com.samsung.radio.prefetch.manager.prefetch_stations_fetched",
                    false)) {
                startSync();
            }
        } else {
            Logger.warn(logTag, "onSignIn",
                    "Could not sign in, status code: " + resultCode);
        }
    }

    /**
     * Checking user changes on sign-in
     * @param userInfo the signed-in user
     * @return always true
     */
    protected boolean onUserChanged(UserInfo userInfo) {
        // If any user id was stored before, the sync time is reset so the next pull fetches play
        // history from -1.
        if (Preferences.getString("com.samsung.radio.last_user_id", null) != null) {
            // Reset last sync time to trigger sync from server.
            resetLastSyncTime();
        }
        Preferences.putString("com.samsung.radio.last_user_id", "");
        // Returns true on every path.
        return true;
    }

    /**
     * Reset sync time
     */
    private void resetLastSyncTime() {
        // Memory and preferences are set together so that a new instance reads the same -1.
        lastSyncTime = -1;
        Preferences.putLong("com.samsung.radio.sync.pref_last_sync", -1L);
    }

    @Override
    public void stopSync() {
        // Cancels the loop before quitting its thread so no pass is posted after the stop.
        if (syncHandler != null) {
            syncHandler.removeCallbacks(syncRunnable);
        }
        if (syncThread != null) {
            syncThread.quit();
        }
        // Cleared so the next startSync builds a new thread.
        syncing = false;
        // This drain runs on the caller's thread, because the sync thread has just been asked to
        // quit.
        executePendingOperations();
        // Resetting the time makes the next pull start from -1.
        resetLastSyncTime();
    }

    /**
     * Validates the content of an API response. If the result was anything
     * other than OK, logs an appropriate error message.
     * @param requestId The requestId of the API response.
     * @param requestType The requestType of the API response.
     * @param resultCode The resultCode returned with the API response.
     * @param data The data returned with the API response.
     * @param auxData The auxData returned with the API response.
     * @return True if response content was valid.
     */
    private boolean validateResult(final int requestId, final int requestType,
            final int resultCode, final Object data, final Object auxData) {
        // Only result code 0 passes; every other code returns false, and codes outside 1 to 5
        // return false without logging.
        switch (resultCode) {
        case 0:
            return true;
        case 1: {
            // For code 1 auxData must be an Integer, and for codes 4 and 5 an Exception, or the
            // cast throws.
            final int code = (Integer) auxData;
            Logger.warn(logTag, "validateResult", "request " + requestId
                    + " requestType " + requestType + " failed --- Code: "
                    + code);
            break;
        }
        case 2: {
            Logger.warn(logTag, "validateResult", "request " + requestId
                    + "requestType " + requestType + " canceled");
            break;
        }
        case 3: {
            Logger.warn(logTag, "validateResult", "request " + requestId
                    + "requestType " + requestType + " timed out");
            break;
        }
        case 4:
        case 5: {
            final Exception exception = (Exception) auxData;
            Logger.logException(logTag, "validateResult", "request " + requestId
                    + "requestType " + requestType + " Error in request",
                    exception);
            break;
        }
        }
        return false;
    }

    /**
     * Takes a list of Stations and adds them to the local list of favorites,
     * using the fetched flag to prevent them being resent to the server.
     *
     * @param stations
     *            the Stations to be added.
     */
    private void addStationsToMyStations(final List<Station> stations) {
        try {
            // Passes false so the added stations are not sent back to the server; the limit
            // exception is logged and not rethrown.
            ManagerFactory.getInstance().addStations(stations, false);
        } catch (MaximumMyStationsException e) {
            Logger.logException(
                    logTag,
                    "addStationsToMyStations",
                    "Maximum number of \"My Stations\" has been reached. Dropping the over-limit station.",
                    e);
        }
    }

    /**
     * Sends the tracks to verifyTracks in batches of 100, each request id mapped to FAVORITE. With
     * 250 tracks, batches go out on the 101st and 201st items and the last 50 after the loop,
     * three requests in all. Null or empty input returns false.
     */
    public boolean addFavoriteTracks(final List<Track> trackIds) {
        if (trackIds == null || trackIds.size() == 0) {
            return false;
        }
        final int limitCount = 100;

        int requestId = -1;
        List<Track> tracks = new ArrayList<Track>();
        final Iterator<Track> iter = trackIds.iterator();
        while (iter.hasNext()) {
            Track track = iter.next();
            // The batch is sent before the 101st track is added, so no batch exceeds the limit.
            if (tracks.size() == limitCount) {
                requestId = syncApi.verifyTracks(this, tracks);
                verifyTargets.put(requestId, VerifyTarget.FAVORITE);
                tracks.clear();
            }
            tracks.add(track);
        }

        // Sends the final partial batch; skipped when the size is an exact multiple of 100 and the
        // loop has already sent everything.
        if (tracks != null && tracks.size() > 0) {
            requestId = syncApi.verifyTracks(this, tracks);
            verifyTargets.put(requestId, VerifyTarget.FAVORITE);
        }

        return true;
    }

    /**
     * Same batching as addFavoriteTracks, but over each event's track and mapped to PLAY_HISTORY.
     */
    public boolean addPlayHistoryList(final List<PlayEvent> ids) {
        if (ids == null || ids.size() == 0) {
            return false;
        }
        final int limitCount = 100;

        int requestId = -1;
        List<Track> tracks = new ArrayList<Track>();
        final Iterator<PlayEvent> iter = ids.iterator();
        while (iter.hasNext()) {
            PlayEvent track = iter.next();
            if (tracks.size() == limitCount) {
                requestId = syncApi.verifyTracks(this, tracks);
                verifyTargets.put(requestId, VerifyTarget.PLAY_HISTORY);
                tracks.clear();
            }
            tracks.add(track.getTrack());
        }

        if (tracks != null && tracks.size() > 0) {
            requestId = syncApi.verifyTracks(this, tracks);
            verifyTargets.put(requestId, VerifyTarget.PLAY_HISTORY);
        }

        return true;
    }

    /**
     * Checks the provided list of Station IDs against the local list of
     * favorites and removes any received stations which are not in the local
     * list.
     *
     * @param stations
     *            the Stations containing favorites IDs to check.
     */
    private void removeUnfavoritedStations(final List<Station> stations) {
        // Reads local station ids of type "01" and, for each received station missing from them,
        // queues and sends a removal through removeFavoriteStation. An empty list or empty cursor
        // does nothing.
        if (stations.size() > 0) {
            Cursor cursor = null;
            cursor = ArtistQueryHelper.getInstance().query(
                    "mystation_type = '01'");
            if (cursor != null && cursor.getCount() > 0) {
                final ArrayList<String> stationIds = new ArrayList<String>();
                cursor.moveToFirst();
                do {
                    stationIds.add(cursor.getString(cursor
                            .getColumnIndex("mystation_station_id")));
                } while (cursor.moveToNext());
                final Iterator<Station> iter = stations.iterator();
                while (iter.hasNext()) {
                    final Station station = iter.next();
                    // A linear search on the id list, so the cost grows with local count times
                    // received count.
                    if (!stationIds.contains(station.getStationId())) {
                        removeFavoriteStation(station);
                    }
                }
            }
            // Closed on every path, including a non-null empty cursor.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Takes a list of stations and deletes any stations of the given type not
     * in the received list from the local database.
     *
     * @param stations
     *            the list of Stations containing stations to keep.
     */
    private void deleteStationsNotIn(final List<Station> stations,
            final String type) {
        // For ids A and B with type "01" this builds "mystation_station_id not in ('A', 'B') and
        // mystation_type = '01'"; an empty list deletes every row of that type, since "not in ()"
        // is not valid SQL.
        if (stations.size() > 0) {
            final StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("mystation_station_id").append(
                    " not in (");
            int i = 0;
            final Iterator<Station> iter = stations.iterator();
            while (iter.hasNext()) {
                final Station station = iter.next();
                if (i != 0) {
                    stringBuffer.append(", ");
                }
                // Each id goes through escapeSql because it is spliced into a quoted literal.
                stringBuffer.append("'" + escapeSql(station.getStationId()) + "'");
                i++;
            }
            stringBuffer.append(") and mystation_type = '" + type + "'");
            ArtistQueryHelper.getInstance().deleteWhere(
                    stringBuffer.toString());
        } else {
            ArtistQueryHelper.getInstance().deleteWhere(
                    "mystation_type = '" + type + "'");
        }
    }

    /**
     * Escapes a value for use inside a single-quoted SQL literal.
     */
    private static String escapeSql(final String value) {
        // Doubles single quotes, so "it's" becomes "it''s"; String.valueOf turns a null into the
        // text "null".
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Queries the SyncQueueTable for favorite track operations matching the
     * specified operation and returns the results as a list.
     *
     * @param opType the sync operation (1 add, 2 remove) to search for.
     * @return the current list of pending operations as "trackId@stationId",
     *         or an empty list if none were found.
     */
    private ArrayList getPendingTrackOps(final int opType) {
        // Returns "trackId@stationId" strings for queued favorite track rows (type 1) with the
        // given operation; a null or empty cursor gives an empty list.
        final ArrayList<String> pendingIds = new ArrayList<String>();
        final String filter = "sync_type = 1 and sync_operation = " + opType;
        Cursor cursor = null;
        cursor = SyncQueueTable.getInstance().query(filter);
        // The do-while below reads the first row unconditionally, so an empty cursor has to leave
        // here.
        if (cursor == null || cursor.getCount() == 0) {
            if (cursor != null) {
                cursor.close();
            }
            return pendingIds;
        }
        cursor.moveToFirst();
        do {
            pendingIds.add(cursor.getString(cursor
                    .getColumnIndex("sync_track_id"))
                    + "@"
                    + cursor.getString(cursor
                            .getColumnIndex("sync_station_id")));
        } while (cursor.moveToNext());
        cursor.close();
        return pendingIds;
    }

    /**
     * Deletes every local favorite track that is neither in the received list
     * nor pending to be added, using a SQL condition of the form
     * (track_id = 'track1' AND station_id = 'station1') OR ...
     *
     * @param trackIdStationIds Tracks received from the server.
     * @return the received tracks that are not pending removal.
     */
    public ArrayList deleteFavoriteTracks(final List trackIdStationIds) {
        // Deletes local favorites whose _id matches none of the received or pending-add pairs. For
        // received (t1,s1) and pending add (t2,s2) the condition is "_id NOT IN ( SELECT _id FROM
        // favorite_track WHERE (... 't1' AND ... 's1') OR (... 't2' AND ... 's2'))".
        final ArrayList<Track> transientTracks = new ArrayList<Track>();
        // Pending adds are kept, so a favorite not yet on the server survives the pull.
        final ArrayList<String> addsToIgnore = getPendingTrackOps(1);
        final ArrayList<String> removesToIgnore = getPendingTrackOps(2);
        final StringBuffer stringBuffer = new StringBuffer();
        stringBuffer
                .append("_id")
                .append(" NOT IN ( SELECT ")
                .append("_id")
                .append(" FROM ")
                .append("favorite_track")
                .append(" WHERE ");
        int i = 0;
        final Iterator<Track> iter = trackIdStationIds.iterator();
        while (iter.hasNext()) {
            final Track track = iter.next();
            if (i != 0) {
                stringBuffer.append(" OR ");
            }
            stringBuffer.append("(").append("favoritetrack_track_id")
                    .append(" = '").append(escapeSql(track.getTrackId())).append("' AND ");
            stringBuffer.append("favoritetrack_station_id")
                    .append(" = '").append(escapeSql(track.getStationId())).append("')");
            i++;
            // Received tracks with a pending removal are left out of the result, so the caller
            // does not reinsert them.
            if (!removesToIgnore.contains(track.getTrackId() + '@'
                    + track.getStationId())) {
                transientTracks.add(track);
            }
        }
        final Iterator<String> adds = addsToIgnore.iterator();
        while (adds.hasNext()) {
            final String idPair = adds.next();
            if (i != 0) {
                stringBuffer.append(" OR ");
            }
            // Splits the stored "trackId@stationId" back into its two ids.
            final String[] parts = idPair.split("@");
            stringBuffer.append("(").append("favoritetrack_track_id")
                    .append(" = '").append(escapeSql(parts[0])).append("' AND ");
            stringBuffer.append("favoritetrack_station_id")
                    .append(" = '").append(escapeSql(parts[1])).append("')");
            i++;
        }
        stringBuffer.append(")");
        // With nothing to keep, the WHERE clause would be empty, so every favorite is deleted
        // directly instead.
        if (trackIdStationIds.size() > 0 || addsToIgnore.size() > 0) {
            FavoriteTrackTable.getInstance().deleteWhere(
                    stringBuffer.toString());
        } else {
            FavoriteTrackTable.getInstance().deleteAll();
        }
        return transientTracks;
    }

    @Override
    public String[] getSubscriptionList() {
        // Returns null when no settings or favorite ids were received, otherwise a copy with each
        // id cast to String.
        String[] subscriptionList = null;
        if (userSettings != null && userSettings.getFavoriteIds() != null) {
            subscriptionList = new String[userSettings.getFavoriteIds().size()];
            for (int idx = 0; idx < subscriptionList.length; ++idx) {
                subscriptionList[idx] = (String) userSettings.getFavoriteIds().get(idx);
            }
        }
        return subscriptionList;
    }

    /**
     * Starts the playback service with the ban-song action; called after station update responses
     * (types 206 and 210).
     */
    private void notifyPlayerBanSong() {
        final Intent intent = new Intent(MusicRadioApp.getAppContext()
                .getApplicationContext(), PlaybackService.class);
        intent.setAction("com.samsung.radio.service.playback.ACTION_PLAYER_COMMAND_NOTIFY_BAN_SONG");
        MusicRadioApp.getAppContext().getApplicationContext().startService(intent);
    }

    @Override
    public void onApiCalled(final int requestId, final int requestType) {
        // Only logs; all work happens in onApiHandled.
        Logger.debug(logTag, "onApiCalled", "requestId : " + requestId
                + " requestType : " + requestType);
    }

    @Override
    public void onApiHandled(final int requestId, final int requestType,
            final int resultCode, final Object data, final Object auxData) {
        Logger.debug(logTag, "onApiHandled", "requestId : " + requestId
                + " requestType : " + requestType);
        // A failed response leaves its queue row in place, so the operation stays in the queue for
        // the loop.
        if (!validateResult(requestId, requestType, resultCode, data, auxData)) {
            return;
        }
        // Request type codes, as the log text shows: 107 track verify, 7 play history, 104 all
        // favorite tracks, 208 personal stations, 203 favorite stations, 601 load settings, 602
        // save settings, 501 report, and the rest queued write results.
        switch (requestType) {
        case 107: {
            Logger.info(logTag, "onApiHandled", "Result of Track_Verify "
                    + requestId + " to verify track: " + false);
            final ArrayList<Track> tracks = (ArrayList<Track>) data;
            // An id not found in the map gives null, which goes to the play history branch like
            // PLAY_HISTORY.
            final VerifyTarget target = (VerifyTarget) verifyTargets
                    .get(requestId);
            if (target == VerifyTarget.FAVORITE) {
                FavoriteTrackTable.getInstance().updateVerifiedTracks(tracks);
            } else {
                final ArrayList<PlayEvent> events = new ArrayList<PlayEvent>();
                for (Track track : tracks) {
                    // Each verified track is wrapped in an event with index 0 and null time and
                    // station, to fit updateVerifiedEvents.
                    events.add(PlayEvent.create(0, null, track, null));
                }
                GenreQueryHelper.getInstance().updateVerifiedEvents(events);
            }
            break;
        }
        case 7: {
            final List<PlayEvent> playHistoryList = (List<PlayEvent>) data;
            if (playHistoryList != null) {
                Logger.info(logTag, "onApiHandled",
                        "Got " + playHistoryList.size()
                                + " playhistory tracks from request "
                                + requestId);
                // Inserts the fetched history, prunes the table, then sends the same events for
                // verification.
                GenreQueryHelper.getInstance().insertAll(playHistoryList);
                GenreQueryHelper.getInstance().pruneHistory();
                addPlayHistoryList(playHistoryList);
            } else {
                Logger.error(logTag, "onApiHandled",
                        "PLAY_HISTORY data is null playhistory tracks from request "
                                + requestId);
            }
            break;
        }
        case 104: {
            final ArrayList<Track> tracksData = (ArrayList<Track>) data;
            if (tracksData != null) {
                // Reconciles local favorites with the server list, reinserts received tracks not
                // pending removal, notifies observers, then verifies the received tracks.
                final ArrayList<Track> transientTracks = deleteFavoriteTracks(tracksData);
                if (transientTracks.size() != 0) {
                    FavoriteTrackTable.getInstance().insertTracks(transientTracks);
                }
                MusicRadioApp
                        .getAppContext()
                        .getContentResolver()
                        .notifyChange(
                                MusicRadioContract
                                        .FavoriteTracks
                                        .getContentUri(),
                                null);
                addFavoriteTracks(tracksData);
            } else {
                Logger.error(logTag, "onApiHandled",
                        "GET_ALL_FAVORITE_TRACKS tracksData is null favorite tracks from request "
                                + requestId);
            }
            break;
        }
        case 208: {
            // The personal stations response ends the current sync run, and it is cleared before
            // the data checks; a failed response returns earlier and leaves it set.
            syncing = false;
            final List<Station> stationData = (List<Station>) data;
            if (stationData != null) {
                Logger.info(logTag, "onApiHandled",
                        "Got " + stationData.size()
                                + " personal stations from request "
                                + requestId);
                // Only personal stations of type "02" missing from the response are deleted. If
                // the response is empty, deleteStationsNotIn deletes every row of type "02".
                deleteStationsNotIn(stationData, "02");
                // Stations that were deleted as missing are then added from the received list.
                addStationsToMyStations(stationData);
            } else {
                Logger.error(logTag, "onApiHandled",
                        "GET_ALL_PERSONAL_STATIONS stationData is null personal stations from request "
                                + requestId);
            }
            break;
        }
        case 203: {
            final List<Station> stationData = (List<Station>) data;
            if (stationData != null) {
                Logger.info(logTag, "onApiHandled",
                        "Got " + stationData.size()
                                + " favorite stations from request "
                                + requestId);
                // The order is: delete local type "01" stations not received, add the received
                // ones, then queue removals for received ids still absent locally.
                deleteStationsNotIn(stationData,
                        "01");
                addStationsToMyStations(stationData);
                removeUnfavoritedStations(stationData);
            } else {
                Logger.error(logTag, "onApiHandled",
                        "GET_ALL_FAVORITE_STATIONS stationData is null favorite stations from request "
                                + requestId);
            }
            break;
        }
        case 601: {
            Logger.info(logTag, "onApiHandled", "LoadSettings from request "
                    + requestId);
            // Replaced even when the data is null, which also clears what getSubscriptionList
            // returns.
            userSettings = (UserSettings) data;

            if (serviceCallback != null) {
                final Intent intent = new Intent();
                // The response code goes to the listener under responseType; the settings go under
                // responseData only when it is 0.
                intent.putExtra("responseType", resultCode);
                if (resultCode == 0) {
                    intent.putExtra("responseData",
                            userSettings);
                }
                serviceCallback.onCommand(requestId, intent);
            } else {
                Logger.warn(logTag, "onApiHandled", "mServiceCallback is null!");
            }
            // Preferences change only for the settings fetch issued by syncFromServer.
            if (userSettings != null && awaitingSettings) {

                // Restore explicit filter state
                if (userSettings.getNickname() != null) {
                    // Nickname "0" or "1" sets the explicit content preference; any other value
                    // leaves it unchanged.
                    if (userSettings.getNickname().equals("0")) {
                        Preferences
                                .putInt("com.samsung.radio.settings.explicitcontent",
                                        0);
                    } else if (userSettings.getNickname().equals("1")) {
                        Preferences
                                .putInt("com.samsung.radio.settings.explicitcontent",
                                        1);
                    }
                }

                // Restore audio quality setting
                if (userSettings.getStatus() != null) {
                    // Status "0" maps to quality 64 and "1" to 192, the same values
                    // uploadSettingsFlags turns back into "0" and "1".
                    if (userSettings.getStatus().equals("0")) {
                        Preferences
                                .putInt("com.samsung.radio.settings.audioquality",
                                        64);
                    } else if (userSettings.getStatus().equals("1")) {
                        Preferences
                                .putInt("com.samsung.radio.settings.audioquality",
                                        192);
                    }
                }

                // An empty or null list leaves the recent ids unchanged.
                if (userSettings.getRecentIds() != null && userSettings.getRecentIds().size() > 0) {
                    ManagerFactory.getInstance()
                            .updateRecentIds(userSettings.getRecentIds());
                }

                // Store the subscription list
                if (userSettings.getFavoriteIds() != null && userSettings.getFavoriteIds().size() > 0) {
                    // Stored as a set, so duplicate ids collapse; an empty list keeps the previous
                    // set.
                    Preferences.putStringSet(
                            "com.samsung.radio.subscription_list",
                            new HashSet<String>(userSettings.getFavoriteIds()));
                }

                // Notify observers of the new settings
                MusicRadioApp
                        .getAppContext()
                        .getContentResolver()
                        .notifyChange(
                                Uri.parse("content://com.samsung.radio.settings/"),
                                null);
                // Cleared so later settings responses, such as those from getPendingRequestCount,
                // leave preferences alone.
                awaitingSettings = false;
            }
            break;
        }
        case 602: {
            final boolean success = resultCode == 0;
            Logger.info(logTag, "onApiHandled", "Result of request " + requestId
                    + " to save settings: " + success);
            // Drops the settings row (type 5) tagged with this request id.
            SyncQueueTable.getInstance().removeByRequestId(
                    5, requestId);
            break;
        }
        case 501: {
            Logger.info(logTag, "onApiHandled", "Result of request " + requestId
                    + " to send report: " + false);
            // The report id is handled apart from the queue; any other id removes a play history
            // row (type 2).
            if (requestId == reportRequestId) {
                reportRequestId = -1;
            } else {
                SyncQueueTable.getInstance().removeByRequestId(
                        2,
                        requestId);
            }
            break;
        }
        case 103: {
            final boolean success = resultCode == 0;
            Logger.info(logTag, "onApiHandled", "Result of request " + requestId
                    + " to add favorite song: " + success);
            // Drops the favorite track add row (type 1) tagged with this id.
            SyncQueueTable.getInstance().removeByRequestId(
                    1, requestId);
            break;
        }
        case 105: {
            final boolean success = resultCode == 0;
            Logger.info(logTag, "onApiHandled", "Result of request " + requestId
                    + " to remove favorite song: " + success);
            // Removals share type 1 with adds; the request id alone picks the row.
            SyncQueueTable.getInstance().removeByRequestId(
                    1, requestId);
            break;
        }
        case 202: {
            final boolean success = resultCode == 0;
            Logger.info(logTag, "onApiHandled", "Result of request " + requestId
                    + " to add favorite station: " + success);
            // Favorite station add, remove and update results all drop type 3 rows by request id.
            SyncQueueTable.getInstance().removeByRequestId(
                    3, requestId);
            break;
        }
        case 205: {
            final boolean success = resultCode == 0;
            Logger.info(logTag, "onApiHandled", "Result of request " + requestId
                    + " to remove favorite station: " + success);
            SyncQueueTable.getInstance().removeByRequestId(
                    3, requestId);
            break;
        }
        case 206: {
            final boolean success = resultCode == 0;
            Logger.info(logTag, "onApiHandled", "Result of request " + requestId
                    + " to update favorite station: " + success);
            SyncQueueTable.getInstance().removeByRequestId(
                    3, requestId);
            notifyPlayerBanSong();
            break;
        }
        case 210: {
            final boolean success = resultCode == 0;
            Logger.info(logTag, "onApiHandled", "Result of request " + requestId
                    + " to update personal station: " + success);
            // Personal station results drop type 4 rows by request id; only the update result also
            // notifies the player.
            SyncQueueTable.getInstance().removeByRequestId(
                    4, requestId);
            notifyPlayerBanSong();
            break;
        }
        case 211: {
            final boolean success = resultCode == 0;
            Logger.info(logTag, "onApiHandled", "Result of request " + requestId
                    + " to remove personal station: " + success);
            SyncQueueTable.getInstance().removeByRequestId(
                    4, requestId);
            break;
        }
        }
    }

    /**
     * Enum for describing the response from a remote operation executed by
     * this manager.
     */
    private enum TransportResult {
        /**
         * NOTRACK means the favorite track was not found locally, so no request was made.
         */
        TRANSPORT_SUCCESS, TRANSPORT_FAIL, TRANSPORT_NOTRACK
    }
}
