/*
 * Gathers the content URIs and table names of a local content provider, with one nested class for
 * each table or view. Some classes add helpers that build CursorLoaders or run ContentResolver
 * queries with fixed selections and sort orders. Callers take a URI from a nested class and pass
 * it to a ContentResolver or a loader. CursorLoader runs its query on a background thread once a
 * LoaderManager starts it. Thumbnails differs from the rest: it opens a file descriptor under
 * CoverArtProvider's URI and decodes it into a Bitmap, optionally in two passes to downsample.
 * Every URI is a static final constant, parsed once when its nested class is first used, so the
 * classes keep no mutable state.
 */
package com.samsung.common.provider;

import android.content.ContentResolver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.samsung.common.provider.dao.MyStationDAO;
import com.samsung.common.service.utils.ImageUtil;
import com.samsung.common.util.IOUtils;
import com.samsung.common.util.MLog;

import java.io.FileNotFoundException;

/**
 * Only a namespace for the nested classes below; it declares no instance members.
 */
public class RadioMediaStore {

    /**
     * Log tag shared by the nested classes' logging calls, so their messages all appear under one
     * name.
     */
    private static final String TAG = RadioMediaStore.class.getSimpleName();

    public static class LocalMusicIndexerInfos {

        /**
         * The table name equals the URI path segment, and most classes below follow the same
         * pattern.
         */
        public static String getTableName() {
            return "local_music_indexer";
        }
        /**
         * Package-private rather than private, so code in the same package can read the field
         * directly as well as through getContentUri.
         */
        static final Uri contentUri = Uri.parse("content://com.samsung.common.provider/local_music_indexer");

        public static Uri getContentUri() {
            return contentUri;
        }
    }

    public static class SmartStationSeedInfo {
        public static String getTableName() {
            return "smart_station_seed";
        }
        private static final Uri contentUri = Uri.parse("content://com.samsung.common.provider/smart_station_seed");

        public static Uri getContentUri() {
            return contentUri;
        }
    }

    public static class MusicCategoryYear {
        /**
         * The table behind this class, and the path of its URI, is category_period.
         */
        public static String getTableName() {
            return "category_period";
        }

        private static final Uri contentUri = Uri.parse("content://com.samsung.common.provider/category_period");

        public static Uri getContentUri() {
            return contentUri;
        }
    }

    public static class MusicCategoryGenre {
        public static String getTableName() {
            return "category_genre";
        }

        private static final Uri contentUri = Uri.parse("content://com.samsung.common.provider/category_genre");

        public static Uri getContentUri() {
            return contentUri;
        }
    }

    public static class Popups {
        public static String getTableName() {
            return "popups";
        }

        private static final Uri contentUri = Uri.parse("content://com.samsung.common.provider/popups");

        public static Uri getContentUri() {
            return contentUri;
        }

    }

    public static class Vouchers {
        public static String getTableName() {
            return "Voucher";
        }

        private static final Uri contentUri = Uri.parse("content://com.samsung.common.provider/Voucher");

        public static Uri getContentUri() {
            return contentUri;
        }

        /**
         * The null projection returns every column, and the null selection returns every row.
         * statusCode is compared as a quoted string elsewhere, so the ascending order is a text
         * order.
         */
        public static Loader<Cursor> loadAll(Context context) {
            return new CursorLoader(context, getContentUri(), null, null, null, "statusCode asc ");
        }

        /**
         * The query string is the whole WHERE clause and no selection arguments are passed, so any
         * values must already be written into it. A null query selects all rows, the same as
         * loadAll.
         */
        public static Loader<Cursor> loadMatching(Context context, String query) {
            return new CursorLoader(context, getContentUri(), null, query, null,
                    "statusCode asc ");
        }

        public static Loader<Cursor> loadUnread(Context context) {
            // Keeps only rows whose statusCode is '01' and whose read column is '1', both compared
            // as text, with the same ordering as loadAll.
            return new CursorLoader(context, getContentUri(), null, "( statusCode == '01' "
                    + "and read == '1' )", null, "statusCode asc ");
        }
    }

    public static class PurchasedTracks {
        public static String getTableName() {
            return "PurchasedTracks";
        }

        private static final Uri contentUri = Uri.parse("content://com.samsung.common.provider/PurchasedTracks");

        public static Uri getContentUri() {
            return contentUri;
        }
    }

    public static class SubscriptionCP {
        public static String getTableName() {
            return "SubscriptionCP";
        }

        private static final Uri contentUri = Uri.parse("content://com.samsung.common.provider/SubscriptionCP");

        public static Uri getContentUri() {
            return contentUri;
        }

        public static Loader<Cursor> loadActiveProducts(Context context) {
            MLog.info(RadioMediaStore.TAG, "Product", "");
            // Keeps rows that have a productTitle and an orderStatus of '02'. The sort order is
            // null, so the row order is left to the provider.
            return new CursorLoader(context, getContentUri(), null, "productTitle NOT NULL AND "
                    + "( orderStatus = '02' )", null, null);
        }

        public static Loader<Cursor> loadProductsByDate(Context context) {
            MLog.info(RadioMediaStore.TAG, "Product", "");
            // The first sort key is a comparison that gives 1 for orderStatus '02' and 0 for any
            // other value, so DESC puts '02' rows first and sorts each group by newest startDate.
            // For example, the rows (02, 1), (05, 3) and (02, 2) come back as (02, 2), (02, 1),
            // (05, 3).
            return new CursorLoader(context, getContentUri(), null, "productTitle NOT NULL ", null,
                    "( orderStatus = '02' ) desc, startDate desc");
        }
    }

    public static class DownloadItems {
        public static String getTableName() {
            return "download_item";
        }

        static final Uri contentUri = Uri.parse("content://com.samsung.common.provider/download_item");

        public static Uri getContentUri() {
            return contentUri;
        }
    }

    public static class CartItems {
        public static String getTableName() {
            return "cart_item";
        }

        static final Uri contentUri = Uri.parse("content://com.samsung.common.provider/cart_item");

        public static Uri getContentUri() {
            return contentUri;
        }

        public static Loader<Cursor> loadNotCancelled(Context context) {
            // Leaves out rows whose status_code is '03'. Highest _id comes first, so the most
            // recently inserted rows lead.
            return new CursorLoader(context, getContentUri(), null,
                    "( status_code != '03' )", null, "_id DESC ");
        }

        public static Loader<Cursor> loadAll(Context context) {
            // Returns every row and column, highest _id first.
            return new CursorLoader(context, getContentUri(), null, null, null, "_id DESC ");
        }

        public static Loader<Cursor> loadCompleted(Context context) {
            // Keeps only rows whose status_code is '00', in the same descending _id order.
            return new CursorLoader(context, getContentUri(), null, "( status_code = '00' )", null,
                    "_id DESC ");
        }
    }

    public static class SongSortInfos {
        public static String getTableName() {
            return "song_sort";
        }

        static final Uri contentUri = Uri.parse("content://com.samsung.common.provider/song_sort");

        public static Uri getContentUri() {
            return contentUri;
        }
    }

    public static class CurrentPlaylist {
        public static String getTableName() {
            return "current_playlist";
        }

        static final Uri contentUri = Uri.parse("content://com.samsung.common.provider/current_playlist");

        public static Uri getContentUri() {
            return contentUri;
        }

        public static Loader<Cursor> loadCurrentPlaylist(Context context, String[] projection,
                String selection, String[] selectionArgs, String sortOrder) {
            // A plain pass-through: every argument reaches the provider unchanged, and null values
            // mean all columns, all rows or default order.
            return new CursorLoader(context, getContentUri(), projection, selection, selectionArgs,
                    sortOrder);
        }
    }

    public static class Playlist {
        public static String getTableName() {
            return "playlist";
        }

        static final Uri contentUri = Uri.parse("content://com.samsung.common.provider/playlist");

        public static Uri getContentUri() {
            return contentUri;
        }

        public static Loader<Cursor> loadPlaylist(Context context, String[] projection,
                String selection, String[] selectionArgs, String sortOrder) {
            // Same pass-through as CurrentPlaylist, aimed at the playlist URI.
            return new CursorLoader(context, getContentUri(), projection, selection, selectionArgs,
                    sortOrder);
        }
    }

    public static class PlaylistTrack {
        public static String getTableName() {
            return "playlist_track_info";
        }

        static final Uri contentUri = Uri.parse("content://com.samsung.common.provider/playlist_track_info");

        public static Uri getContentUri() {
            return contentUri;
        }

        public static Loader<Cursor> loadPlaylistTracks(Context context, String[] projection,
                String selection, String[] selectionArgs, String sortOrder) {
            // Same pass-through again, aimed at playlist_track_info.
            return new CursorLoader(context, getContentUri(), projection, selection, selectionArgs,
                    sortOrder);
        }
    }

    public static class FavoriteMilkPickListInfos {
        public static String getTableName() {
            return "favorite_milkpick_list";
        }

        static final Uri contentUri = Uri.parse("content://com.samsung.common.provider/favorite_milkpick_list");

        public static Uri getContentUri() {
            return contentUri;
        }
    }

    public static class FavoriteArtistListInfos {
        public static String getTableName() {
            return "favorite_artist_list";
        }

        static final Uri contentUri = Uri.parse("content://com.samsung.common.provider/favorite_artist_list");

        public static Uri getContentUri() {
            return contentUri;
        }
    }

    public static class FavoriteAlbumListInfos {
        public static String getTableName() {
            return "favorite_album_list";
        }

        static final Uri contentUri = Uri.parse("content://com.samsung.common.provider/favorite_album_list");

        public static Uri getContentUri() {
            return contentUri;
        }
    }

    public static class FavoriteSongListInfos {
        public static String getTableName() {
            return "favorite_track_list";
        }

        static final Uri contentUri = Uri.parse("content://com.samsung.common.provider/favorite_track_list");

        public static Uri getContentUri() {
            return contentUri;
        }
    }

    public static class FavoriteInfos {
        public static String getTableName() {
            return "favorite";
        }

        static final Uri contentUri = Uri.parse("content://com.samsung.common.provider/favorite");

        public static Uri getContentUri() {
            return contentUri;
        }
    }

    public static class LocalMusicInfos {
        public static String getTableName() {
            return "local_music_view";
        }

        static final Uri contentUri = Uri.parse("content://com.samsung.common.provider/local_music_view");

        public static Uri getContentUri() {
            return contentUri;
        }
    }

    public static class Tracks {
        public static String getTableName() {
            return "tracks";
        }

        private static final Uri contentUri = Uri.parse("content://com.samsung.common.provider/tracks");

        public static Uri getContentUri() {
            return contentUri;
        }

        /**
         * Runs a synchronous query on the calling thread. It returns the cover-art URL of the
         * first row whose track_id matches, or null when the cursor is null, no row matches, or
         * the query throws.
         */
        public static String getCoverArtUrl(Context context, String trackId) {
            Cursor cursor = null;
            String coverArtUrl = null;
            try {
                // trackId is bound as a selection argument instead of being written into the
                // clause, and only the one column is requested.
                cursor = context.getContentResolver().query(
                        getContentUri(),
                        new String[] {
                            "track_coverart_url"
                        }, "track_id = ?", new String[] {
                            trackId
                        }, null);
                // moveToFirst returns false on an empty cursor, which leaves coverArtUrl null. If
                // several rows match, only the first one in the provider's order is read.
                if (cursor != null && cursor.moveToFirst()) {
                    // Index 0 is the single track_coverart_url column in the projection.
                    coverArtUrl = cursor.getString(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The cursor is closed in finally, so it is released on the success path and after
                // a caught exception.
                if (cursor != null) {
                    cursor.close();
                }
            }
            return coverArtUrl;
        }
    }

    public static class Thumbnails {

        public static Uri getContentUri() {
            // This URI comes from CoverArtProvider rather than from a parsed constant like the
            // other classes.
            return CoverArtProvider.coverArtUri;
        }

        public static Bitmap loadThumbnail(ContentResolver cr, String albumId, String trackId, String coverUrl,
                BitmapFactory.Options options) {
            // A size of -1 skips the bounds pass, so the image is decoded at full resolution using
            // the caller's options, which may be null.
            return loadThumbnailWithSize(cr, albumId, trackId, coverUrl, -1, options);
        }

        /**
         * If size is positive, the bitmap is decoded with a sample size
         * computed for size x size.
         */

        public static Bitmap loadThumbnailWithSize(ContentResolver cr, String albumId, String trackId, String coverUrl,
                int size, BitmapFactory.Options options) {

            Bitmap b = null;
            // albumId becomes the last path segment under the cover-art URI.
            Uri uri = Uri.withAppendedPath(RadioMediaStore.Thumbnails.getContentUri(), albumId);
            ParcelFileDescriptor descriptor = null;
            try {

                // The cover URL and trackId go to the provider as the query parameters
                // param_cover_url and param_group_id. appendQueryParameter encodes their values.
                Uri thumbUri = uri.buildUpon().appendQueryParameter("param_cover_url", coverUrl)
                        .appendQueryParameter("param_group_id", trackId).build();

                // Opened read-only. A FileNotFoundException jumps to the catch below and the
                // method returns null.
                descriptor = cr.openFileDescriptor(thumbUri, "r");

                // Two-pass decode: the first pass only reads the image dimensions, and the second
                // decodes pixels at the computed sample size.
                if (size > 0) {
                    // A new Options object is created only when the caller passed null. A caller's
                    // own object is changed in place, since its inJustDecodeBounds and
                    // inSampleSize are overwritten.
                    if (options == null) {
                        options = new BitmapFactory.Options();
                    }

                    // With inJustDecodeBounds set, decodeFileDescriptor fills outWidth and
                    // outHeight and allocates no pixel memory.
                    options.inJustDecodeBounds = true;
                    if (descriptor != null) {
                        // BitmapFactory leaves the descriptor's position unchanged, so the same
                        // descriptor can be decoded again below.
                        BitmapFactory.decodeFileDescriptor(descriptor.getFileDescriptor(), null, options);
                    }

                    // The requested size is passed as both width and height. BitmapFactory shrinks
                    // each dimension by the stored inSampleSize, so a value of 4 decodes a quarter
                    // of the width and height, a sixteenth of the pixels.
                    options.inSampleSize = ImageUtil.calculateInSampleSize(options, size, size);
                    MLog.info(TAG, "getThumbnailByUrl", "sample size - " + options.inSampleSize);
                    // Must be cleared before the second pass, or the decode below would return no
                    // bitmap.
                    options.inJustDecodeBounds = false;
                }

                // Skipped when the provider returned no descriptor, which leaves b null.
                // decodeFileDescriptor also returns null for data it cannot decode.
                if (descriptor != null) {
                    b = BitmapFactory.decodeFileDescriptor(descriptor.getFileDescriptor(), null,
                            options);
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                // Catching OutOfMemoryError turns a failed allocation for a large image into a
                // null result instead of a crash.
                e.printStackTrace();
            } finally {
                // Runs on every path, including after an OutOfMemoryError, so the descriptor is
                // always passed to closeQuietly.
                IOUtils.closeQuietly(descriptor);
            }

            return b;
        }
    }

    public static class Version {
        public static String getTableName() {
            return "version";
        }

        /**
         * This class has no getContentUri, so its URI is reachable only through this
         * package-private field.
         */
        static final Uri contentUri = Uri.parse("content://com.samsung.common.provider/version");
    }

    public static class LyricsInfos {
        public static String getTableName() {
            return "lyrics";
        }

        static final Uri contentUri = Uri.parse("content://com.samsung.common.provider/lyrics");

        public static Uri getContentUri() {
            return contentUri;
        }

        public static Loader<Cursor> loadLyrics(Context context, String[] projection,
                String selection, String[] selectionArgs, String sortOrder) {
            // A pass-through loader: all arguments are forwarded unchanged to the lyrics URI.
            return new CursorLoader(context, getContentUri(), projection, selection, selectionArgs,
                    sortOrder);
        }

    }

    public static class StationTracks {
        public static String getTableName() {
            return "station_tracks";
        }

        /**
         * Like Version, exposes its URI only as a package-private field.
         */
        static final Uri contentUri = Uri.parse("content://com.samsung.common.provider/station_tracks");
    }

    public static class PrefetchInfos {
        public static String getTableName() {
            return "prefetch";
        }

        /**
         * Also reachable only within the package, with no getContentUri accessor.
         */
        static final Uri contentUri = Uri.parse("content://com.samsung.common.provider/prefetch");
    }
    
    public static class FineTuneInfos{
        public static String getTableName(){
            return "fine_tune";
        }
        
        static final Uri contentUri = Uri.parse("content://com.samsung.common.provider/fine_tune");

        public static Uri getContentUri() {
            return contentUri;
        }
    }

    /**
     * This class has no getTableName. Its URI path is station_seeds.
     */
    public static class PersonalStationSeed {
        /**
         * content uri for personal station seeds
         */
        static final Uri contentUri = Uri.parse("content://com.samsung.common.provider/station_seeds");

        public static Uri getContentUri() {
            return contentUri;
        }
    }

    public static class Genres {

        public static String getTableName() {
            return "genre";
        }

        static final Uri contentUri = Uri.parse("content://com.samsung.common.provider/genre");

        public static Uri getContentUri() {
            return contentUri;
        }
    }

    /**
     * Playhistory for station tracks
     */
    public static class PlayHistoryTracks {
        public static String getTableName() {
            // The name contains a slash because it mirrors the two-segment path tracks/history of
            // the URI below.
            return "tracks/history";
        }

        static final Uri contentUri = Uri.parse("content://com.samsung.common.provider/tracks/history");

        public static Uri getContentUri() {
            return contentUri;
        }

        /**
         * a loader for loading play history.
         * 
         * @param context - current context
         * @param projection- columns to be projected
         * @param selection- where clause query
         * @param selectionArgs - arguments for the where clause
         * @param sortOrder- order by
         */
        public static Loader<Cursor> loadHistory(Context context, String[] projection,
                String selection, String[] selectionArgs, String sortOrder) {
            // The selection is logged before the loader is built, so the WHERE clause each history
            // load uses can be traced in the log.
            MLog.info(TAG, "PlayHistoryTracks", "selection - " + selection);
            return new CursorLoader(context, getContentUri(), projection, selection, selectionArgs,
                    sortOrder);
        }
    }

    public static class OfflineStations {

        /**
         * content URI for offline stations.
         */
        static final Uri contentUri = Uri.parse("content://com.samsung.common.provider/stations/offline");

        public static Uri getContentUri() {
            return contentUri;
        }
    }

    public static class MyStations {

        /**
         * content URI for my stations table in db.
         */
        static final Uri contentUri = Uri.parse("content://com.samsung.common.provider/stations/mystation");

        public static Uri getContentUri() {
            return contentUri;
        }

        /**
         * This is the URI path, not a SQL table name. The SQL strings below take their table name
         * from MyStationDAO instead.
         */
        public static String getTableName() {
            return "stations/mystation";
        }

        /**
         * Raw SQL with one placeholder to bind to a station id. It yields a single row holding the
         * count of non-null mystation_station_id values for that id. It is built during class
         * initialization, so MyStationDAO.getInstance() runs the first time MyStations is used.
         */
        public static final String countByIdQuery = "SELECT count(mystation_station_id) from " + 
                MyStationDAO.getInstance().getTableName() + 
                " WHERE mystation_station_id = ? ";
        
        /**
         * Same count over the whole table, with no placeholder, so it needs no selection
         * arguments.
         */
        public static final String countAllQuery = "SELECT count(mystation_station_id) from " + 
                MyStationDAO.getInstance().getTableName();

    }

    /*
     * RadioMediaStore for get all stations
     */
    public static class AllStations {

        /**
         * content URI for all stations stations table in db.
         */
        private static final Uri allStationsUri = Uri.parse("content://com.samsung.common.provider/station_all");
        
        /**
         * content URI for stations only.
         */
        private static final Uri onlyStationsUri = Uri.parse("content://com.samsung.common.provider/station_only");
        
        public static String getAllStationsName() {
            return "station_all";
        }

        public static String getOnlyStationsName() {
            return "station_only";
        }

        /**
         * One of the two URIs callers pass as the contentUri argument of the load and query
         * methods below.
         */
        public static Uri getAllStationsUri() {
            return allStationsUri;
        }
        
        public static Uri getOnlyStationsUri() {
            return onlyStationsUri;
        }

        /**
         * a loader for loading station list.
         * 
         * @param context - current context
         * @param projection- columns to be projected
         * @param selection- where clause query
         * @param selectionArgs - arguments for the where clause
         * @param sortOrder- order by
         */
        public static Loader<Cursor> loadStations(Context context, Uri contentUri, String[] projection,
                String selection, String[] selectionArgs, String sortOrder) {
            // The URI is a parameter rather than fixed, so the same helper serves both station_all
            // and station_only.
            MLog.info(TAG, "AllStations", "selection - " + selection + ", order - " + sortOrder);
            return new CursorLoader(context, contentUri, projection,
                    selection, selectionArgs, sortOrder);
        }

        /**
         * a loader for loading all station list.
         * 
         * @param context - current context
         * @param projection - columns to be projected
         */

        public static Loader<Cursor> loadAllStations(Context context, Uri contentUri, String[] projection) {
            // A row passes when it is visible or has mystation_ordinal other than 2147483647, is
            // marked in genre_is_prefethced, and is either not type '03' or is type '03' with
            // tracks. Example: a row with visibility 0, mystation_ordinal 5, prefetched 1, type
            // '03' and 0 tracks fails only the last group and is dropped; the same row with 3
            // tracks is kept.
            String selection = "(genre_is_visible=1 OR mystation_ordinal != 2147483647) AND (genre_is_prefethced=1)"
                    + " AND ((station_type='03' AND station_track_count > 0) OR (station_type!='03'))";
            // Sorts by genre_ordinal ascending, then mystation_ordinal descending, then
            // station_ordinal, then genre_name ascending, so rows are grouped by genre in a set
            // order.
            String sortOrder = "genre_ordinal, mystation_ordinal DESC, station_ordinal, genre_name ASC ";
            return loadStations(context, contentUri, projection, selection, null, sortOrder);
        }
        
        public static Loader<Cursor> loadStationsWithoutMixes(Context context, Uri contentUri, String[] projection) {
            // Same as loadAllStations except that every type '03' row is excluded, whatever its
            // track count.
            String selection = "(genre_is_visible=1 OR mystation_ordinal != 2147483647) AND (genre_is_prefethced=1)"
                    + " AND (station_type!='03')";

            String sortOrder = "genre_ordinal, mystation_ordinal DESC, station_ordinal, genre_name ASC ";
            return loadStations(context, contentUri, projection, selection, null, sortOrder);
        }
        
        public static Cursor queryStations(Context context, Uri contentUri, String[] projection,
                String selection, String[] selectionArgs, String sortOrder) {
            // Runs synchronously on the calling thread, unlike the loaders. The caller owns the
            // returned cursor, which may be null, and must close it.
            return context.getContentResolver().query(contentUri, projection,
                    selection, selectionArgs, sortOrder);
        }

        /**
         * a cursor for loading all station list.
         * 
         * @param context - current context
         * @param projection - columns to be projected
         */

        public static Cursor queryAllStations(Context context, Uri contentUri, String[] projection) {
            // Repeats loadAllStations' selection and sort strings, so a change to one must be
            // copied to the other to keep the loader and cursor results the same.
            String selection = "(genre_is_visible=1 OR mystation_ordinal != 2147483647) AND (genre_is_prefethced=1)"
                    + " AND ((station_type='03' AND station_track_count > 0) OR (station_type!='03'))";
            String sortOrder = "genre_ordinal, mystation_ordinal DESC, station_ordinal, genre_name ASC ";
            return queryStations(context, contentUri, projection, selection, null, sortOrder);
        }

        public static Cursor queryStationsWithoutMixes(Context context, Uri contentUri, String[] projection) {
            // Mirrors loadStationsWithoutMixes, returning a cursor directly with the same filter
            // and order.
            String selection = "(genre_is_visible=1 OR mystation_ordinal != 2147483647) AND (genre_is_prefethced=1)"
                    + " AND (station_type!='03')";

            String sortOrder = "genre_ordinal, mystation_ordinal DESC, station_ordinal, genre_name ASC ";
            return queryStations(context, contentUri, projection, selection, null, sortOrder);
        }
    }

}
