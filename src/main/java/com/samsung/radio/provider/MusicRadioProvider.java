/*
 * Read-only provider that routes each query URI to a singleton table or query helper and returns
 * its cursor; insert, update, delete and getType all throw UnsupportedOperationException. The URI
 * paths come from MusicRadioContract, and each returned cursor is registered for change
 * notification on the requested URI.
 */
package com.samsung.radio.provider;

import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.samsung.radio.logging.Logger;
import com.samsung.radio.provider.db.dao.AlbumQueryHelper;
import com.samsung.radio.provider.db.dao.ArtistQueryHelper;
import com.samsung.radio.provider.db.dao.FavoriteTrackTable;
import com.samsung.radio.provider.db.dao.GenreQueryHelper;
import com.samsung.radio.provider.db.dao.StationProvider;

public class MusicRadioProvider extends RadioBaseProvider {
    private static final String TAG = MusicRadioProvider.class.getSimpleName();

    /**
     * Codes are 120 and 121 for the station paths, 140 for favorite tracks, 160 for genres, 180
     * for artists and 200 for albums.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        URI_MATCHER.addURI("com.samsung.radio.provider",
                MusicRadioContract.Station.getPath(),
                120);
        URI_MATCHER.addURI("com.samsung.radio.provider",
                MusicRadioContract.Station.getAllPath(),
                121);
        URI_MATCHER.addURI("com.samsung.radio.provider",
                MusicRadioContract.FavoriteTrack.getPath(),
                140);
        URI_MATCHER.addURI("com.samsung.radio.provider",
                MusicRadioContract.Genre.getPath(),
                160);
        URI_MATCHER.addURI("com.samsung.radio.provider",
                MusicRadioContract.Artist.getPath(),
                180);
        URI_MATCHER.addURI("com.samsung.radio.provider",
                MusicRadioContract.Album.getPath(),
                200);
    }

    @Override
    public boolean onCreate() {
        // The base onCreate returns false; this provider ignores that and reports successful
        // creation.
        super.onCreate();
        return true;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("this provider does not support delete");
    }

    @Override
    public String getType(Uri uri) {
        throw new UnsupportedOperationException("this provider does not support getType");
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("this provider does not support insert");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("this provider does not support update");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        Cursor ret = null;
        int match = URI_MATCHER.match(uri);
        switch (match) {
            case 120:
            // Both station codes reach StationProvider with identical arguments, so any difference
            // in results comes only from the projection, selection and sort order.
            case 121:
                ret = StationProvider.getInstance().query(projection, selection, selectionArgs, sortOrder);
                break;
            case 140:
                ret = FavoriteTrackTable.getInstance().query(projection, selection, selectionArgs, sortOrder);
                break;
            case 160:
                ret = GenreQueryHelper.getInstance().query(projection, selection, selectionArgs, sortOrder);
                break;
            case 180:
                ret = ArtistQueryHelper.getInstance().query(projection, selection, selectionArgs, sortOrder);
                break;
            case 200:
                ret = AlbumQueryHelper.getInstance().query(projection, selection, selectionArgs, sortOrder);
                break;
            default:
                // An unmatched URI throws IllegalArgumentException to the caller rather than
                // returning a null cursor.
                throw new IllegalArgumentException("not matched uri!!");
        }

        // Logged after dispatch, so a failed match never reaches this line.
        Logger.verbose(TAG, "query()", "match :" + match + " selection : " + selection);

        // A helper may return null, which is passed through; otherwise the cursor watches uri, so
        // a notifyChange on it tells observers to requery.
        if (ret != null) {
            ret.setNotificationUri(getContext().getContentResolver(), uri);
        }

        return ret;
    }

}
