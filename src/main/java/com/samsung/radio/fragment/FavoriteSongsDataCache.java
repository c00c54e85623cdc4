/*
 * Keeps an in-memory lookup of favorite tracks, filled by a loader that queries the favorites
 * provider newest first, so callers can ask cheaply whether a track on a station is a favorite.
 * startLoading must run first, because onCreateLoader builds its query from the stored activity.
 * The loader manager then calls onCreateLoader, then onLoadFinished (which hands off to
 * populateCache), and later onLoaderReset. One static lock guards the map in those callbacks and
 * in isFavorite; getSize and isCacheFull read it without the lock. getInstance hands every caller
 * the same object.
 */
package com.samsung.radio.fragment;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;

import com.samsung.radio.R;
import com.samsung.radio.logging.Logger;
import com.samsung.radio.provider.MusicRadioContract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FavoriteSongsDataCache
        implements LoaderManager.LoaderCallbacks
{
    /**
     * Single shared object, created on first getInstance call under the class monitor.
     */
    private static FavoriteSongsDataCache instance = null;
    
    public static enum FavoriteColumn
    {
        TRACK_ID,
        TRACK_TITLE,
        STATION_ID,
        ARTIST_ID,
        ARTIST_NAME,
        FAVORITE_DATE,
    }
    
    /**
     * Keys are the track id followed by the station id; each value is a list of title, station id,
     * artist id, artist name and date as text. Null until the first onCreateLoader, which is why
     * getSize and isFavorite test for null.
     */
    private HashMap cachedTracks = null;
    
    private Activity activity = null;
    /**
     * Guards cachedTracks and is separate from the class monitor that getInstance locks.
     */
    private static final Object lock = new Object();
    
    public static String TAG = FavoriteSongsDataCache.class.getSimpleName();
    
    public static FavoriteSongsDataCache getInstance()
    {
        synchronized (FavoriteSongsDataCache.class)
        {
            if (instance == null)
            {
                instance = new FavoriteSongsDataCache();
            }
        }
        return instance;
    }

    /**
     * The activity must be stored before restartLoader, since onCreateLoader queries through
     * this.activity; restartLoader drops any earlier loader with this id and starts a new query.
     */
    public void startLoading(Activity activity)
    {
        this.activity = activity;
        this.activity.getLoaderManager().restartLoader(R.id.mr_favorite_songs_cache_loader, null, this);
    }
    
    @Override
    public Loader onCreateLoader(int id, Bundle args) 
    {
        Loader loader = null;
        synchronized (lock) 
        {
            switch (id)
            {
                case R.id.mr_favorite_songs_cache_loader:
                    // A new empty map here means lookups made while the query runs answer false
                    // instead of hitting null.
                    cachedTracks = new HashMap();
                    loader = MusicRadioContract.Favorites.query(this.activity, null, null, null, "favoritetrack_date DESC");
                    break;
                default:
                    throw new IllegalArgumentException("loader id not recognized: " + id);
            }
        }
        return loader;
    }
    
    @Override
    public void onLoadFinished(Loader loader, Object cursorObject)
    {
        Cursor cursor = (Cursor) cursorObject;
        populateCache(loader, cursor);
    }
    
    public void populateCache(Loader loader, Cursor cursor)
    {
        synchronized (lock) 
        {
            // Clearing first makes favorites removed since the last load disappear; an empty
            // cursor leaves the cache empty.
            cachedTracks.clear();
            // Needed because the do-while reads the first row without checking that it exists.
            if (cursor.getCount() != 0)
            {
                switch (loader.getId())
                {
                    case R.id.mr_favorite_songs_cache_loader:
                        int idId = cursor.getColumnIndex("favoritetrack_track_id");
                        int titleId = cursor.getColumnIndex("favoritetrack_title");
                        int stationId = cursor.getColumnIndex("favoritetrack_station_id");
                        int artistId = cursor.getColumnIndex("favoritetrack_artist_id");
                        int artistNameId = cursor.getColumnIndex("favoritetrack_artist_name");
                        int dateId = cursor.getColumnIndex("favoritetrack_date");
                        cursor.moveToFirst();
                        do {
                            List songData = new ArrayList();
                            songData.add(cursor.getString(titleId));
                            songData.add(cursor.getString(stationId));
                            songData.add(cursor.getString(artistId));
                            songData.add(cursor.getString(artistNameId));
                            // The date column is read as an int and stored as its decimal text.
                            songData.add(Integer.valueOf(cursor.getInt(dateId)).toString());
                            // The key joins the two strings with no separator, e.g. track "12" on
                            // station "7" gives "127"; isFavorite must build it the same way. When
                            // a key repeats, the later, older row replaces the earlier one.
                            cachedTracks.put(cursor.getString(idId) + cursor.getString(stationId), songData);
                        } while (cursor.moveToNext());
                        Logger.log(TAG, "onLoadFinished", "Favorite onLoadFinished Finished");
                        break;
                    default:
                        throw new IllegalArgumentException("loader id not recognized: " + loader.getId());
                }
            }
        }
    }
    
    @Override
    public void onLoaderReset(Loader loader) 
    {
        synchronized (lock) 
        {
            switch (loader.getId())
            {
                case R.id.mr_favorite_songs_cache_loader:
                    // Drops the old map so no entries from the released cursor remain.
                    cachedTracks = new HashMap();
                    break;
                default:
                    throw new IllegalArgumentException("loader id not recognized: " + loader.getId());
            }
        }
    }
    
    /**
     * Returns 0 before any load has created the map.
     */
    public int getSize()
    {
        if (cachedTracks == null)
        {
            return 0;
        }
        else
        {
            return cachedTracks.size();
        }
    }
    
    public boolean isFavorite(String id, String stationId) 
    {
        boolean ret = false;
        synchronized (lock)
        {
            // Builds the same id-plus-station key that populateCache stores.
            if (cachedTracks != null && cachedTracks.size() != 0 && cachedTracks.keySet().contains(id + stationId))
            {
                ret = true;
            }
        }
        return ret;
    }
    
    /**
     * True once 500 or more distinct keys are cached.
     */
    public boolean isCacheFull()
    {
        return (getSize() >= 500);
    }
}
