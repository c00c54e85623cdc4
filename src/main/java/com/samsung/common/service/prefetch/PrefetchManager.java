/*
 * Persists server prefetch data and downloads the matching chunk archives. processPrefetchData
 * filters groups by the optional genre id list and skips groups whose genre row already matches
 * the group's date. It stores the rest, then hands their segment urls to prefetchDelayedChunks.
 * That method keeps the pending list in Pref, drops each url once its chunk is handled, and leaves
 * the rest for a retry via getDelayedChunkUrls. Both entry points synchronize on the shared
 * singleton.
 */
package com.samsung.common.service.prefetch;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.samsung.common.model.Genre;
import com.samsung.common.model.PrefetchData;
import com.samsung.common.model.Station;
import com.samsung.common.preferences.Pref;
import com.samsung.common.provider.dao.GenreDAO;
import com.samsung.common.provider.dao.StationDAO;
import com.samsung.common.service.net.transport.DownloadTransport;
import com.samsung.common.util.IOUtils;
import com.samsung.common.util.MLog;
import com.samsung.common.util.NetworkUtils;

import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * Stores the stations of each prefetch group with their first track, then downloads the group's
 * chunk (genre/station/track zip) into the prefetch inventory. Chunks not yet downloaded are kept
 * as delayed chunk urls.
 */
public class PrefetchManager implements IPrefetchManager {
    private static final String TAG = PrefetchManager.class.getSimpleName();
    private static PrefetchManager instance = null;

    private Context context = null;
    private ArrayList<String> genreIds = null;

    private PrefetchManager(Context c) {
        // Keeps only the application context, so the process-wide singleton holds no Activity
        // alive.
        context = c.getApplicationContext();
    }

    public static synchronized PrefetchManager getInstance(Context c) {
        if (instance == null) {
            instance = new PrefetchManager(c);
        }
        return instance;
    }

    @Override
    public void setGenreIds(ArrayList<String> genreIds) {
        // Null turns the filter off. A non-null list keeps only groups whose genreTypeCode it
        // contains, so an empty list skips every group.
        this.genreIds = genreIds;
    }

    @Override
    public ArrayList<String> getGenreIds() {
        return genreIds;
    }

    @Override
    public synchronized void processPrefetchData(ArrayList<PrefetchData> data) {
        ArrayList<String> chunkUrls = new ArrayList<String>();
        // The last non-null fileUpdatedDate seen wins: groups dated A, null and B leave B.
        String updateDate = null;

        if (data != null) {
            for (PrefetchData prefetchData : data) {
                if (genreIds != null && !genreIds.contains(prefetchData.genreTypeCode)) {
                    continue;
                }
                if (isUpToDate(prefetchData)) {
                    MLog.info(TAG, "processPrefetchData", "genre (" + prefetchData.genreTypeCode + ") is up to date");
                    continue;
                }
                saveStations(prefetchData);
                chunkUrls.add(prefetchData.getSegmentUrl());
                if (prefetchData.fileUpdatedDate != null) {
                    updateDate = prefetchData.fileUpdatedDate;
                }
            }
        } else {
            MLog.error(TAG, "processPrefetchData", "prefetch data is null");
        }

        if (updateDate != null) {
            Pref.putString("com.samsung.radio.prefetch.manager.prefetch_new_update_date", updateDate);
        }
        // These flags are written even when data is null or every group was skipped, so each
        // request ends as fetched and no longer in progress.
        Pref.putBoolean("com.samsung.radio.prefetch.manager.prefetch_stations_fetched", true);
        Pref.putBoolean("com.samsung.radio.prefetch.manager.prefetch_is_requesting", false);
        MLog.info(TAG, "processPrefetchData", "stations saved. chunks - " + chunkUrls.size());

        // The new list replaces any delayed urls stored earlier. An empty list clears them and
        // sets the delayed flag to false.
        prefetchDelayedChunks(chunkUrls);
    }

    @Override
    public ArrayList<String> getDelayedChunkUrls() {
        // Urls are stored newline-joined. A missing or empty value comes back as null, not an
        // empty list, so check it before passing it to prefetchDelayedChunks.
        String urls = Pref.getString("com.samsung.radio.prefetch.manager.prefetch_delayed_chunk_urls", null);
        if (TextUtils.isEmpty(urls)) {
            return null;
        }
        return new ArrayList<String>(Arrays.asList(urls.split("\n")));
    }

    @Override
    public synchronized void prefetchDelayedChunks(ArrayList<String> chunkUrls) {
        // chunkUrls must not be null. The whole list is saved before any download, so a process
        // death mid-loop still leaves every unfinished url stored.
        ArrayList<String> remains = new ArrayList<String>(chunkUrls);
        saveDelayedChunkUrls(remains);

        for (String url : chunkUrls) {
            // Checked before each chunk. On loss the loop stops, and the untried urls stay in
            // remains.
            if (!NetworkUtils.isNetworkAvailable()) {
                MLog.error(TAG, "prefetchDelayedChunks", "network is not available. chunks are delayed - " + remains.size());
                break;
            }
            // A failed chunk stays in remains while the loop goes on. For example, [a, b, c] with
            // b failing stores only b and sets the delayed flag.
            if (downloadChunk(url)) {
                remains.remove(url);
                saveDelayedChunkUrls(remains);
            }
        }

        Pref.putBoolean("com.samsung.radio.prefetch.manager.prefetch_delayed", !remains.isEmpty());
    }

    private boolean downloadChunk(String url) {
        ResponseBody body = null;
        try {
            // Runs the request synchronously on the calling thread, so this must not be called
            // from the main thread.
            Response<ResponseBody> response = DownloadTransport.Proxy.getInstance().downloadSync(url, null).execute();
            if (!response.isSuccessful()) {
                MLog.error(TAG, "downloadChunk", "response code - " + response.code() + ", url - " + url);
                return false;
            }
            body = response.body();
            // The stream is consumed here, before the finally block closes the body. Any exception
            // from the handler counts as a failed chunk.
            new PrefetchChunkDataCallback().handleChunkData(body.byteStream());
            MLog.info(TAG, "downloadChunk", "chunk prefetched - " + url);
            return true;
        } catch (Exception e) {
            MLog.error(TAG, "downloadChunk", "chunk failed - " + url, e);
            return false;
        } finally {
            IOUtils.closeQuietly(body);
        }
    }

    private void saveDelayedChunkUrls(ArrayList<String> urls) {
        Pref.putString("com.samsung.radio.prefetch.manager.prefetch_delayed_chunk_urls",
                urls.isEmpty() ? null : TextUtils.join("\n", urls));
    }

    private boolean isUpToDate(PrefetchData prefetchData) {
        // Without both a genre code and a date, the group is always treated as stale and
        // reprocessed.
        if (prefetchData.genreTypeCode == null || prefetchData.fileUpdatedDate == null) {
            return false;
        }
        Cursor cursor = null;
        try {
            // Up to date means the genre row is flagged as prefetched and its stored time equals
            // the group's date. saveGenre writes the time but never that flag.
            cursor = GenreDAO.getInstance().query(new String[] { "genre_id" },
                    "genre_id=? AND genre_is_prefethced=1 AND genre_last_udate_time=?",
                    new String[] { prefetchData.genreTypeCode, prefetchData.fileUpdatedDate }, null);
            return cursor != null && cursor.getCount() > 0;
        } finally {
            IOUtils.closeQuietly(cursor);
        }
    }

    private void saveStations(PrefetchData prefetchData) {
        if (prefetchData.stationList == null) {
            MLog.error(TAG, "saveStations", "station list is null. genre - " + prefetchData.genreTypeCode);
            return;
        }
        for (Station station : prefetchData.stationList) {
            // Runs once per station, so a genre shared by many stations has its update time
            // rewritten once for each of them.
            saveGenre(station.getGenreId(), station.getGenre(), prefetchData.fileUpdatedDate);
            if (StationDAO.getInstance().existsStation(station.getStationId())) {
                StationDAO.getInstance().updateStation(station);
            } else {
                StationDAO.getInstance().insertStation(station, true);
            }
        }
    }

    private void saveGenre(String genreId, String genreName, String updateDate) {
        if (!GenreDAO.getInstance().hasGenre(genreId)) {
            Genre genre = Genre.createGenre(genreId, genreName, "1");
            genre.setVisible(1);
            genre.setLastUpdateTime(updateDate);
            GenreDAO.getInstance().insertNotify(genre);
            // countAll is read after the insert, so the new genre's ordinal counts itself; with
            // four genres stored it gets 5.
            GenreDAO.getInstance().updateOrdinal(genreId, "1", GenreDAO.getInstance().countAll());
        } else {
            // An existing genre keeps its name, visibility and ordinal; only its last update time
            // moves to the group's date.
            ContentValues values = new ContentValues();
            values.put("genre_last_udate_time", updateDate);
            GenreDAO.getInstance().updateWhereArgs(values, "genre_id=?", new String[] { genreId }, true);
        }
    }
}
