/*
 * Keeps an in-memory list of stations loaded from the all-stations provider and answers next and
 * previous station and genre queries against it. initialize registers one content observer on the
 * all-stations and offline-stations URIs and schedules a load. Every change reschedules that load,
 * so changes less than 500 ms apart lead to a single reload. The reload runs run on a new
 * background thread, refills the list under its lock and reports start and finish to the optional
 * callback. The navigation methods match stations by id plus the my-station flag against whatever
 * the last completed load produced.
 */
package com.samsung.common.service.playback;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.samsung.common.account.SamsungLogin;
import com.samsung.common.model.Station;
import com.samsung.common.provider.RadioMediaStore;
import com.samsung.common.provider.dao.AllStationViewDAO;
import com.samsung.common.util.MLog;

import java.util.ArrayList;

/**
 * Acts as its own Runnable, and each reload starts a new Thread on this instance. The stationList
 * lock keeps each clear-and-fill step whole.
 */
public class PlaybackStationCacheList implements Runnable {
    private static final String TAG = PlaybackStationCacheList.class.getSimpleName();

    private Context context;
    private IPlaybackStationCacheLoaderCallback callback = null;
    /**
     * Shared between the loader thread and callers. The refill and the navigation loops all
     * synchronize on this list.
     */
    private final ArrayList<Station> stationList = new ArrayList<Station>();

    /**
     * Message 0 is the only one handled. It starts a background load, so the provider query never
     * runs on the main looper.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            try {
                super.handleMessage(msg);

                switch (msg.what) {
                    case 0:
                        new Thread(PlaybackStationCacheList.this).start();
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public PlaybackStationCacheList(Context context) {
        this.context = context;
    }

    /**
     * Uses handler, so onChange arrives on the main looper. The selfChange value has no effect on
     * what happens.
     */
    private ContentObserver contentObserver = new ContentObserver(handler) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            scheduleReload();
        }
    };

    public void setCallback(IPlaybackStationCacheLoaderCallback iCallback) {
        callback = iCallback;
    }

    /**
     * Both URIs share the one observer, so the single unregister call in release removes both
     * registrations.
     */
    public void initialize() {
        // Set Observer
        if (context != null) {
            context.getContentResolver().registerContentObserver(RadioMediaStore.AllStations.getAllStationsUri(),
                    false,
                    contentObserver);
            context.getContentResolver().registerContentObserver(RadioMediaStore.OfflineStations.getContentUri(),
                    false,
                    contentObserver);
        } else {
            MLog.error(TAG, "initialize", "context is null!!!");
        }

        scheduleReload();
    }

    /**
     * Empties the list under its lock, then unregisters the observer and drops the context. The
     * context steps are skipped when context is already null.
     */
    public void release() {
        // Remove Observer
        synchronized (stationList) {
            stationList.clear();
        }

        if (context != null) {
            context.getContentResolver().unregisterContentObserver(contentObserver);
            context = null;
        }
    }

    /**
     * Removing the pending message first restarts the 500 ms wait on every call. For example,
     * changes at 0, 300 and 600 ms give one load at about 1100 ms.
     */
    private void scheduleReload() {
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 500);
    }

    /**
     * nFrom 2 queries as a subscription user. nFrom 1 and 3 select genre ids "01" and "03" without
     * the subscription flag.
     */
    public Station getStation(String stationID, int nFrom) {
        String genreId = null;
        boolean isSubscriptionUser = false;
        if (nFrom == 2) {
            isSubscriptionUser = true;
        }

        // For any other nFrom value genreId stays null.
        switch (nFrom) {
            case 1:
                genreId = "01";
                break;
            case 3:
                genreId = "03";
                break;
        }

        Station station = AllStationViewDAO.getInstance()
                .getStation(stationID, isSubscriptionUser, genreId);
        // On a miss, the lookup is retried once with the subscription flag inverted and the same
        // genre id. It may still return null.
        if (station == null) {
            MLog.error(TAG, "getStation", "station is null. so get other station");
            station = AllStationViewDAO.getInstance()
                    .getStation(stationID, isSubscriptionUser ? false : true, genreId);
        }

        return station;
    }

    public Station getNextGenre(Station current) {
        synchronized (stationList) {
            int nIndex = findStationIndex(current);
            String currentGenreId = current.getGenre();

            // A station missing from the list gives the first genre station. When no genre station
            // exists, the result is null.
            if (nIndex < 0) {
                int firstStationIndex = findFirstGenreIndex();
                if (firstStationIndex < 0) {
                    return null;
                }

                return stationList.get(firstStationIndex);
            }

            // Wraps around the list until it finds a station of another genre. When every station
            // shares one genre, the current station is returned.
            int startIndex = nIndex;
            // Genres are compared ignoring case. For example, with genres A, A, B and the current
            // station at index 0, index 1 is skipped and index 2 is returned.
            while (true) {
                nIndex++;
                if (nIndex >= stationList.size()) {
                    nIndex = 0;
                }
                if (nIndex == startIndex) {
                    break;
                }

                Station s = stationList.get(nIndex);
                if (s.getGenre().equalsIgnoreCase(currentGenreId)) {
                    continue;
                }

                MLog.info(TAG, "getNextGenre", "next index - " + nIndex);
                break;
            }

            return stationList.get(nIndex);
        }
    }

    /**
     * Steps one past the current station and wraps from the end to index 0; with 5 stations and
     * the current one at 4, the result is index 0. A station missing from the list starts at the
     * first genre station. If no genre station exists either, the index stays -1 and null is
     * returned.
     */
    public Station getNextStation(Station current) {
        if (stationList == null || stationList.isEmpty()) {
            return null;
        }

        synchronized (stationList) {
            int nIndex = findStationIndex(current);

            if (nIndex < 0) {
                nIndex = findFirstGenreIndex();
            }
            else {
                nIndex++;
            }

            if (nIndex >= stationList.size()) {
                nIndex = 0;
            }

            MLog.info(TAG, "getNextStation", "next index - " + nIndex);
            if (nIndex > -1) {
                return stationList.get(nIndex);
            }
        }

        return null;
    }

    /**
     * If findFirstGenreIndex finds nothing, this falls back to index 0, so any non-empty list
     * yields a station.
     */
    public Station getFirstGenreStation() {
        synchronized (stationList) {
            int firstStationIndex = findFirstGenreIndex();

            if (stationList.size() <= 0) {
                MLog.error(TAG, "getFirstGenreStation", "station size 0");

                return null;
            } else {
                if (firstStationIndex >= stationList.size() || firstStationIndex < 0) {
                    firstStationIndex = 0;
                }
                MLog.info(TAG, "getFirstGenreStation", "index - " + firstStationIndex);

                return stationList.get(firstStationIndex);
            }
        }
    }

    /**
     * Returns the first station of the genre run just before the current genre, wrapping to the
     * last run when the current genre starts the list. It returns null for an empty list, for a
     * station missing from the list, or when no other genre is found.
     */
    public Station getPrevGenre(Station current) {
        synchronized (stationList) {
            if (stationList.isEmpty()) {
                return null;
            }

            String currentGenreId = current.getGenre();

            int currentStationIndex = findStationIndex(current);

            String newestGenre = "";
            int firstStationIndex = 0;

            // For example, genres A, A, B, B, C with current genre A: the scan from the end
            // records index 4 (C), meets B at index 3 and returns index 4. If the whole list is
            // one genre, the loop ends and null is returned.
            if (stationList.get(0).getGenre().equalsIgnoreCase(currentGenreId)) // First index
            {
                int i = stationList.size() - 1;
                String prevGenre = stationList.get(i).getGenre();
                for (; i >= 0; --i) {
                    Station s = stationList.get(i);

                    if (!prevGenre.equalsIgnoreCase(s.getGenre())) {
                        return stationList.get(firstStationIndex);
                    }

                    if (prevGenre.equalsIgnoreCase(s.getGenre())) {
                        firstStationIndex = i;
                    }
                }
            } else {
                // Tracks where each genre run starts. For example, genres A, A, B, C with current
                // C at index 3: run starts 0 and 2 are recorded, then C is hit and index 2 (B) is
                // returned.
                for (int i = 0; i <= currentStationIndex; ++i) {
                    Station s = stationList.get(i);

                    if (currentGenreId.equalsIgnoreCase(s.getGenre())) {
                        return stationList.get(firstStationIndex);
                    }

                    if (!newestGenre.equalsIgnoreCase(s.getGenre())) {
                        newestGenre = s.getGenre();

                        firstStationIndex = i;
                    }
                }
            }

            return null;
        }
    }

    public Station getPrevStation(Station current) {
        if (stationList == null || stationList.isEmpty()) {
            return null;
        }

        synchronized (stationList) {
            // A station missing from the list gives -1, then -2 after the decrement, so it wraps
            // to the last station just as index 0 does.
            int nIndex = findStationIndex(current);

            nIndex--;

            if (nIndex < 0) {
                nIndex = stationList.size() - 1;
            }

            MLog.info(TAG, "getPrevStation", "prev index - " + nIndex);

            return stationList.get(nIndex);
        }
    }

    /**
     * Uses the same match rule as findStationIndex, but returns the cached instance instead of its
     * position, or null.
     */
    public Station findStation(Station station) {
        synchronized (stationList) {
            Station retStation = null;
            for (int i = 0; i < stationList.size(); i++) {
                Station s = stationList.get(i);
                if (s.getStationId()
                        .equals(station.getStationId())
                        && s.getIsMyStation() == station.getIsMyStation()) {
                    retStation = s;
                    break;
                }
            }

            return retStation;
        }
    }

    private int findStationIndex(Station station) {
        int nIndex = -1;
        synchronized (stationList) {
            for (int i = 0; i < stationList.size(); i++) {
                Station s = stationList.get(i);
                if (s.getStationId()
                        .equals(station.getStationId()
                        )
                        && s.getIsMyStation() == station.getIsMyStation()
                        ) {
                    nIndex = i;
                    break;
                }
            }
        }
        MLog.info(TAG, "findStationIndex", "station index - " + nIndex);
        return nIndex;
    }

    /**
     * Finds the first station whose my-station flag is not 1 and whose station type is "01", or
     * returns -1 when there is none.
     */
    private int findFirstGenreIndex() {
        int retIndex = -1;
        synchronized (stationList) {
            for (int i = 0; i < stationList.size(); i++) {
                Station s = stationList.get(i);
                if (s.getIsMyStation() != 1
                        && "01".equals(s.getStationType())) {
                    retIndex = i;
                    break;
                }
            }
        }
        MLog.info(TAG, "findFirstGenreIndex", "genre index - " + retIndex);

        return retIndex;
    }

    /**
     * Both callbacks run on this loader thread. An exception skips onLoadFinished, while the
     * cursor is closed in finally either way.
     */
    @Override
    public void run() {
        Cursor cursor = null;
        try {
            if (callback != null) {
                callback.onLoadStarted();
            }
            // A true subscription flag selects queryAllStations, and false selects
            // queryStationsWithoutMixes.
            cursor = queryStations(context,
                    RadioMediaStore.AllStations.getAllStationsUri(),
                    SamsungLogin.getInstance()
                            .getUserInfo()
                            .getIsSubscriptionUser()
            );
            synchronized (stationList) {
                // The list is cleared before it is filled, so a null or empty cursor leaves the
                // cache empty.
                stationList.clear();
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            Station station = Station.createStationFromCursor(cursor);
                            stationList.add(station);
                        } while (cursor.moveToNext());

                        MLog.info(TAG, "run", "cached size - " + stationList.size());
                    }
                }
            }
            if (callback != null) {
                callback.onLoadFinished();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public interface IPlaybackStationCacheLoaderCallback {
        void onLoadStarted();
        void onLoadFinished();
    }

    public static Cursor queryStations(Context context, Uri uri, boolean withOfflineStation) {
        if (withOfflineStation) {
            return RadioMediaStore.AllStations.queryAllStations(context, uri, null);
        } else {
            return RadioMediaStore.AllStations.queryStationsWithoutMixes(context, uri, null);
        }
    }

}
