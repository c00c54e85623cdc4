/*
 * Syncs the user's data with the server as a process-wide singleton. startSync runs one pass when
 * signed in: it asks the service for purchased tracks, settings and play history, and fetches
 * playlists. startSyncForNewSAUser raises four preference flags and starts a background thread.
 * That thread resends uploads for each flagged area every five minutes, for at most three rounds.
 * Workers report back through onApiHandled, which clears an area's flag on success so later rounds
 * skip it, and rebuilds the local playlist tables when the playlist list arrives. The preference
 * flags are the only state the thread and the callbacks share.
 */
package com.samsung.common.service.manager;

import android.content.Context;
import android.os.RemoteException;

import com.samsung.common.account.SamsungLogin;
import com.samsung.common.model.playlist.Playlist;
import com.samsung.common.model.playlist.PlaylistInfo;
import com.samsung.common.preferences.Pref;
import com.samsung.common.provider.dao.MyStationDAO;
import com.samsung.common.provider.dao.PlayHistoryDAO;
import com.samsung.common.provider.dao.PlaylistDAO;
import com.samsung.common.provider.dao.PlaylistTrackDAO;
import com.samsung.common.service.IMilkService;
import com.samsung.common.service.MilkService;
import com.samsung.common.service.net.OnApiCallback;
import com.samsung.common.service.worker.AddPlayHistoryWorker;
import com.samsung.common.service.worker.mystation.AddAllFavoriteStationsWorker;
import com.samsung.common.service.worker.mystation.SyncAllPersonalStationWorker;
import com.samsung.common.service.worker.playlist.GetPlaylistTracksWorker;
import com.samsung.common.service.worker.playlist.GetPlaylistsWorker;
import com.samsung.common.service.worker.setting.SaveSettingWorker;
import com.samsung.common.util.MLog;

import java.util.HashMap;
import java.util.Iterator;

public class SyncManagerImpl implements SyncManager, OnApiCallback {
    /**
     * Assigned by the constructor as well as getInstance; volatile lets callers that skip the lock
     * see a fully built object.
     */
    private static volatile SyncManager instance = null;
    private static Object lock = new Object();
    /**
     * Context from the first getInstance call; contexts passed on later calls are ignored.
     */
    private Context context;
    /**
     * Fetched once at construction, so startSync keeps using whatever getService() returned at
     * that moment.
     */
    private IMilkService milkService;
    /**
     * Created once per instance, and a Thread can only be started once, so the background sync
     * runs at most one time per process.
     */
    private SyncThread syncThread;

    private SyncManagerImpl(Context context) {
        instance = this;
        milkService = MilkService.getInstance().getService();
        syncThread = new SyncThread();
        this.context = context;
    }

    public static SyncManager getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new SyncManagerImpl(context);
                }
            }
        }

        return instance;
    }

    @Override
    public void startSync() {
        MLog.debug("SyncManager", "startSync", " startSync called!!");

        // Signed-out users get no sync at all, and nothing is queued for later.
        if (SamsungLogin.getInstance().isSignedIn()) {
            try {
                // A RemoteException from any of these calls skips the remaining calls and the
                // playlist fetch.
                milkService.getPurchasedTracks(0);
                milkService.loadSettings(0);
                milkService.getPlayHistory(0);
                GetPlaylistsWorker worker = new GetPlaylistsWorker(context, 0,
                        MilkService.getInstance().nextRequestId(), null);
                // The worker's result comes back through onApiHandled.
                worker.setCallback(this);
                worker.doWork2();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void startSyncForNewSAUser() {
        MLog.debug("SyncManager", "startSyncForNewSAUser", " startSyncForNewSAUser called!!");

        // set sync flags to sync.
        Pref.putBoolean("com.samsung.radio.sync.recently_played_tracks", true);
        Pref.putBoolean("com.samsung.radio.sync.settings", true);
        Pref.putBoolean("com.samsung.radio.sync.favorite_stations", true);
        Pref.putBoolean("com.samsung.radio.sync.personal_stations", true);

        // started stays true after run returns, so once the thread has finished, a later call only
        // sets the flags and starts no new rounds.
        if (!syncThread.isStarted()) {
            syncThread.start();
        }
    }

    /**
     * Background retry loop for uploads whose preference flag is still set.
     */
    private class SyncThread extends Thread {
        private boolean started = false;
        private int syncRounds = 0;

        public boolean isStarted() {
            return started;
        }

        @Override
        public synchronized void start() {
            // Set before super.start, so isStarted reports true as soon as start is called.
            started = true;
            super.start();
        }

        @Override
        public void run() {
            do {
                MLog.debug("SyncManager", "SyncThread", "Sync is running. : " + syncRounds);
                // All four flags are read again each round, because onApiHandled clears them from
                // worker callbacks between rounds.
                boolean hasSyncPlayHistory = Pref.getBoolean("com.samsung.radio.sync.recently_played_tracks", false);
                boolean hasSyncSetting = Pref.getBoolean("com.samsung.radio.sync.settings", false);
                boolean hasSyncFavoriteStation = Pref.getBoolean("com.samsung.radio.sync.favorite_stations", false);
                boolean hasSyncPersonalStation = Pref.getBoolean("com.samsung.radio.sync.personal_stations", false);

                // Ends early once every flag is false, for example when all four uploads succeeded
                // in the previous round.
                if (!hasSyncPlayHistory && !hasSyncSetting
                        && !hasSyncFavoriteStation && !hasSyncPersonalStation) {
                    MLog.debug("SyncManager", "SyncThread", "there is no sync operation, thread will be finished");
                    break;
                }

                syncRounds++;

                MLog.debug("SyncManager", "SyncThread", "hasSyncPlayHistory : " + hasSyncPlayHistory
                        + " hasSyncSetting : " + hasSyncSetting
                        + " hasSyncFavoriteStation : " + hasSyncFavoriteStation);

                if (hasSyncPlayHistory) {
                    // Uploads the rows from getPlayHistoryForSync; case 18 of onApiHandled clears
                    // this flag on success.
                    AddPlayHistoryWorker worker = new AddPlayHistoryWorker(context, 0,
                            MilkService.getInstance().nextRequestId(), PlayHistoryDAO.getInstance().getPlayHistoryForSync(), null);
                    worker.setCallback(SyncManagerImpl.this);
                    worker.doWork2();
                }

                if (hasSyncSetting) {
                    // Only auto_rotation is uploaded, read from the stored setting with 1 as the
                    // default when it was never saved.
                    HashMap<String, String> settingDataMap = new HashMap<String, String>();
                    settingDataMap.put("auto_rotation",
                            String.valueOf(Pref.getInt("com.samsung.radio.settings.stationautorotate", 1)));

                    SaveSettingWorker worker = new SaveSettingWorker(context, 0,
                            MilkService.getInstance().nextRequestId(), settingDataMap, null, null, true);
                    worker.setCallback(SyncManagerImpl.this);
                    worker.doWork2();
                }

                if (hasSyncFavoriteStation) {
                    AddAllFavoriteStationsWorker worker = new AddAllFavoriteStationsWorker(context, 0,
                            MilkService.getInstance().nextRequestId(), MyStationDAO.getInstance().getMyStations(), null);
                    worker.setCallback(SyncManagerImpl.this);
                    worker.doWork2();
                }

                if (hasSyncPersonalStation) {
                    SyncAllPersonalStationWorker worker = new SyncAllPersonalStationWorker(context, 0,
                            MilkService.getInstance().nextRequestId(), null);
                    worker.setCallback(SyncManagerImpl.this);
                    worker.doWork2();
                }

                try {
                    // Waits 300000 ms (five minutes) so workers can report before the flags are
                    // read again. With syncRounds < 3, rounds run at 0, 5 and 10 minutes, and the
                    // loop ends after the third sleep.
                    Thread.sleep(1000 * 60 * 5);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // An interrupt ends the loop, leaving any uncleared flags set in preferences.
                    break;
                }
            } while (syncRounds < 3);
        }
    }

    @Override
    public void onApiHandled(int requestId, int service, int command, Object responseData, int dataLength) {
        MLog.debug("SyncManager", "onApiHandled", "requestId : " + requestId + " requestType : " + service + " responseType : " + command);

        // Each case matches a worker by its service code and treats command 0 as success; on
        // failure the flag stays set, so the next thread round resends that area.
        switch (service) {
            case 18:
                if (command == 0) {
                    Pref.putBoolean("com.samsung.radio.sync.recently_played_tracks", false);
                } else {
                    MLog.error("SyncManager", "onApiHandled", "Sync to play history is failed! : " + dataLength);
                }

                break;

            case 602:
                if (command == 0) {
                    Pref.putBoolean("com.samsung.radio.sync.settings", false);
                } else {
                    MLog.error("SyncManager", "onApiHandled", "Sync to save settings is failed! : " + dataLength);
                }

                break;

            case 202:
                if (command == 0) {
                    Pref.putBoolean("com.samsung.radio.sync.favorite_stations", false);
                } else {
                    MLog.error("SyncManager", "onApiHandled", "Sync to favorite stations is failed! : " + dataLength);
                }

                break;

            case 221:
                if (command == 0) {
                    Pref.putBoolean("com.samsung.radio.sync.personal_stations", false);
                } else {
                    MLog.error("SyncManager", "onApiHandled", "Sync to personal stations is failed! : " + dataLength);
                }

                break;

            case 10602:
                if (command == 0) {
                    // Both tables are cleared on success before the response type is checked, so a
                    // success whose data is not a PlaylistInfo leaves them empty.
                    PlaylistDAO.getInstance().deleteAllRows();
                    PlaylistTrackDAO.getInstance().deleteAllRows();

                    if (responseData instanceof PlaylistInfo) {
                        PlaylistInfo playlistInfo = (PlaylistInfo) responseData;
                        Iterator<Playlist> iterator = playlistInfo.getPlaylists().iterator();
                        while (iterator.hasNext()) {
                            Playlist item = iterator.next();
                            // Only playlists with at least one track get a track request;
                            // setCallback is not called on these workers, so their results are not
                            // handled here.
                            if (item.getTrackCount() > 0) {
                                GetPlaylistTracksWorker worker = new GetPlaylistTracksWorker(context, -1, MilkService.getInstance().nextRequestId(),
                                        item.getPlaylistId(), null);
                                worker.doWork2();
                            }
                        }
                    }
                }

                break;
        }
    }

    /**
     * Left empty: flags change only in onApiHandled.
     */
    @Override
    public void onApiCalled(int requestId, int errorCode) {
    }
}
