/*
 * Routes content-provider calls for a fixed set of tables to per-table DAO singletons, picking the
 * DAO from the integer code that the static UriMatcher assigns to the URI's path. The matcher is
 * built once in the static block, so each insert, update, delete and query first maps its URI to a
 * code and then switches on it. A code with no case in a given operation reaches that operation's
 * default branch, which throws. Batches go through applyBatch, which opens one DaoMaster
 * transaction around the inherited batch loop, so the insert, update and delete calls it makes run
 * inside that transaction. Query cursors are tied to the requested URI for change notification.
 */
package com.samsung.common.provider;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.samsung.common.provider.dao.AllStationViewDAO;
import com.samsung.common.provider.dao.CartItemDAO;
import com.samsung.common.provider.dao.CurrentPlaylistDAO;
import com.samsung.common.provider.dao.DaoMaster;
import com.samsung.common.provider.dao.DownloadItemDAO;
import com.samsung.common.provider.dao.FavoriteAlbumListDAO;
import com.samsung.common.provider.dao.FavoriteArtistListDAO;
import com.samsung.common.provider.dao.FavoriteDAO;
import com.samsung.common.provider.dao.FavoriteMilkPickListDAO;
import com.samsung.common.provider.dao.FavoriteTrackListDAO;
import com.samsung.common.provider.dao.FineTuneInfoDAO;
import com.samsung.common.provider.dao.GenreDAO;
import com.samsung.common.provider.dao.LocalMusicDAO;
import com.samsung.common.provider.dao.LocalMusicIndexerDAO;
import com.samsung.common.provider.dao.LyricsDAO;
import com.samsung.common.provider.dao.MusicCategoryGenreDAO;
import com.samsung.common.provider.dao.MusicCategoryPeriodDAO;
import com.samsung.common.provider.dao.MyStationDAO;
import com.samsung.common.provider.dao.PlayHistoryDAO;
import com.samsung.common.provider.dao.PlaylistDAO;
import com.samsung.common.provider.dao.PlaylistTrackDAO;
import com.samsung.common.provider.dao.PopupDAO;
import com.samsung.common.provider.dao.PrefetchInfoDAO;
import com.samsung.common.provider.dao.PurchasedTrackDAO;
import com.samsung.common.provider.dao.SmartStationSeedDAO;
import com.samsung.common.provider.dao.SongSortDAO;
import com.samsung.common.provider.dao.StationDAO;
import com.samsung.common.provider.dao.StationTrackDAO;
import com.samsung.common.provider.dao.SubscriptionDAO;
import com.samsung.common.provider.dao.TrackDAO;
import com.samsung.common.provider.dao.VoucherDAO;
import com.samsung.common.util.MLog;

import java.util.ArrayList;

/**
 * Data provider for music radio
 */
public class MusicRadioProvider extends RadioBaseProvider {
    
    /**
     * Runs the base setup, whose shown version returns false, then reports true so the platform
     * treats the provider as loaded; no DAO is prepared here, since each call obtains its DAO
     * through getInstance when it runs.
     */
    @Override
    public boolean onCreate() {
        super.onCreate();
        return true;
    }

    /**
     * Wraps the whole batch in one DaoMaster transaction; the inherited ContentProvider.applyBatch
     * applies each operation in list order by calling back into this provider's insert, update or
     * delete, so all of them share the transaction opened here.
     */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
                                              throws OperationApplicationException {

        // operations.size() is read before beginTransaction, so a null list throws here and no
        // transaction is opened.
        MLog.info(tag, "applyBatch", operations.size() + " will be applied");
        try {
            // Begins before delegating so the first operation already runs inside the transaction.
            DaoMaster.getInstance().beginTransaction();
            ContentProviderResult[] results = super.applyBatch(operations);
            // Reached only when every operation returned without throwing; an exception from any
            // operation, such as the UnsupportedOperationException an unhandled code raises, skips
            // this mark and propagates to the caller.
            DaoMaster.getInstance().setTransactionSuccessful();
            return results;
        } finally {
            // Runs on both success and failure so each beginTransaction is paired with exactly one
            // endTransaction; the mark set above is what distinguishes the two outcomes.
            DaoMaster.getInstance().endTransaction();
        }

    }

    /**
     * Deletes rows from the table chosen by the URI code and returns the count from that DAO's
     * deleteWhereArgs, passing selection and selectionArgs through unchanged; only the station
     * codes, lyrics, prefetch and smart station seed are handled.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int matchedCode = uriMatcher.match(uri);
        MLog.info(tag, "delete", "match - " + matchedCode);
        // An unregistered path matches as UriMatcher.NO_MATCH (-1), which, like every registered
        // code without a case here, lands on default and throws.
        switch (matchedCode) {
            // 120 (all stations) and 121 (only stations) are two registered paths that both go to
            // StationDAO, so a delete through either one is handled identically.
            case 121:
            case 120:
                return StationDAO.getInstance().deleteWhereArgs(selection, selectionArgs);
            case 240:
                return LyricsDAO.getInstance().deleteWhereArgs(selection, selectionArgs);
            case 250:
                return PrefetchInfoDAO.getInstance().deleteWhereArgs(selection, selectionArgs);

            case 270:
                return SmartStationSeedDAO.getInstance().deleteWhereArgs(selection, selectionArgs);
            default:
                throw new UnsupportedOperationException("this provider does not support delete");
        }
    }

    /**
     * Inserts one row of values into the table selected by the URI code and returns a row URI only
     * when a row id was recorded.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // A null URI returns null before matching, so no DAO is called and nothing is logged.
        if (uri == null) {
            return null;
        }
        int matchedCode = uriMatcher.match(uri);
        MLog.info(tag, "insert", "match - " + matchedCode);
        // Stays -1 unless the station branch records the id, so every other table returns null
        // from this method even after its DAO insert has run.
        long rowId = -1;
        switch (matchedCode) {
            case 121:
            case 120:
                // Only this branch keeps the insertValues result; the remaining branches call
                // insertValues and discard what it returns.
                rowId = StationDAO.getInstance().insertValues(values, true);
                break;
            case 200:
                GenreDAO.getInstance().insertValues(values, true);
                break;
            case 240:
                LyricsDAO.getInstance().insertValues(values, true);
                break;

            case 270:
                SmartStationSeedDAO.getInstance().insertValues(values, true);
                break;
            case 280:
                PlaylistDAO.getInstance().insertValues(values, true);
                break;
            case 700:
                FavoriteDAO.getInstance().insertValues(values, true);
                break;
            case 701:
                FavoriteTrackListDAO.getInstance().insertValues(values, true);
                break;
            case 702:
                FavoriteAlbumListDAO.getInstance().insertValues(values, true);
                break;
            case 703:
                FavoriteArtistListDAO.getInstance().insertValues(values, true);
                break;

            case 704:
                FavoriteMilkPickListDAO.getInstance().insertValues(values, true);
                break;

            case 800:
                SongSortDAO.getInstance().insertValues(values, true);
                break;

            case 1000:
                MusicCategoryGenreDAO.getInstance().insertValues(values, true);
                break;
            case 1001:
                MusicCategoryPeriodDAO.getInstance().insertValues(values, true);
                break;

            case 322:
                DownloadItemDAO.getInstance().insertValues(values, true);
                break;
            case 323:
                CartItemDAO.getInstance().insertValues(values, true);
                break;
            case 320:
                SubscriptionDAO.getInstance().insertValues(values, true);
                break;
            case 330:
                PopupDAO.getInstance().insertValues(values, true);
                break;
            case 324:
                PurchasedTrackDAO.getInstance().insertValues(values, true);
                break;
            case 325:
                VoucherDAO.getInstance().insertValues(values, true);
                break;
            default:
                throw new UnsupportedOperationException("this provider does not support insert");
        }
        // Worked example: a station insert whose DAO returns 42 yields the given URI with /42
        // appended; a DAO result of -1, or any non-station table, yields null.
        if (rowId >= 0) {
            // The appended-id URI is not itself registered in uriMatcher, because every pattern is
            // an exact table path with no numeric segment, so passing it back to query, update or
            // delete reaches their default branches.
            return ContentUris.withAppendedId(uri, rowId);
        } else {
            return null;
        }
    }

    /**
     * Updates rows matching selection in the table chosen by the URI code and returns the DAO's
     * row count; the station, prefetch and playlist codes and favorite codes 701 to 704 have no
     * case here and throw, even though each of them accepts an insert or a delete.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int matchedCode = uriMatcher.match(uri);
        MLog.info(tag, "update", "match - " + matchedCode);
        switch (matchedCode) {
            case 200:
                return GenreDAO.getInstance().updateWhereArgs(values, selection, selectionArgs,
                    true);
            case 240:
                return LyricsDAO.getInstance().updateWhereArgs(values, selection, selectionArgs,
                    true);

            case 270:
                return SmartStationSeedDAO.getInstance().updateWhereArgs(values, selection,
                    selectionArgs, true);
            case 700:
                return FavoriteDAO.getInstance().updateWhereArgs(values, selection, selectionArgs,
                    true);

            case 800:
                return SongSortDAO.getInstance().updateWhereArgs(values, selection, selectionArgs,
                    true);
            case 1000:
                return MusicCategoryGenreDAO.getInstance().updateWhereArgs(values, selection,
                    selectionArgs, true);
            case 1001:
                return MusicCategoryPeriodDAO.getInstance().updateWhereArgs(values, selection,
                    selectionArgs, true);

            default:
                throw new UnsupportedOperationException("this provider does not support update");
        }
    }

    /**
     * Always throws, for registered and unregistered URIs alike, so no MIME type is ever reported.
     */
    @Override
    public String getType(Uri uri) {
        throw new UnsupportedOperationException("this provider does not support getAudioType");
    }

    /**
     * Returns a cursor from the DAO chosen by the URI code, passing projection, selection,
     * selectionArgs and sortOrder straight through; unlike the write methods, an unmatched code
     * throws IllegalArgumentException rather than UnsupportedOperationException.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        int matchedCode = uriMatcher.match(uri);
        MLog.debug(tag, "qeury", "MusicRadioProvider__ uri.toString(): " + uri.toString());
        MLog.debug(tag, "qeury", "MusicRadioProvider__ match: " + matchedCode);

        Cursor cursor = null;
        switch (matchedCode) {
            // The default label sits first, but switch matching does not depend on label order; it
            // is taken only when no case below equals the code.
            default: {
                throw new IllegalArgumentException("not matched uri!!");
            }
            // Both station paths read through AllStationViewDAO.queryStations, while their insert
            // and delete go through StationDAO, so reads and writes for these codes use different
            // DAOs.
            case 121:
            case 120: {
                cursor =
                        AllStationViewDAO.getInstance().queryStations(projection, selection,
                            selectionArgs, sortOrder);
                break;
            }
            case 160: {
                cursor =
                        PlayHistoryDAO.getInstance().queryView(projection, selection,
                            selectionArgs, sortOrder);
                break;
            }
            case 180: {
                cursor =
                        MyStationDAO.getInstance().queryMyStations(projection, selection,
                            selectionArgs, sortOrder);
                break;
            }
            case 500: {
                cursor =
                        TrackDAO.getInstance().queryColumns(projection, selection,
                            selectionArgs, sortOrder);
                break;
            }
            case 240: {
                cursor =
                        LyricsDAO.getInstance().queryLyrics(projection, selection,
                            selectionArgs, sortOrder);
                break;
            }
            case 600: {
                cursor =
                        LocalMusicDAO.getInstance().query(projection, selection,
                            selectionArgs, sortOrder);
                break;
            }
            // FineTuneInfos is read through query2, and code 220 has no insert, update or delete
            // case, so this path is read-only through this provider.
            case 220: {
                cursor =
                        FineTuneInfoDAO.getInstance().query2(projection, selection,
                            selectionArgs, sortOrder);
                break;
            }
            case 200: {
                cursor =
                        GenreDAO.getInstance().query(projection, selection,
                            selectionArgs, sortOrder);
                break;
            }
            case 280: {
                cursor =
                        PlaylistDAO.getInstance().queryColumns(projection, selection,
                            selectionArgs, sortOrder);
                break;
            }
            case 250: {
                cursor =
                        PrefetchInfoDAO.getInstance().queryColumns(projection,
                            selection, selectionArgs, sortOrder);
                break;
            }
            case 300: {
                cursor =
                        PlaylistTrackDAO.getInstance().queryColumns(projection,
                            selection, selectionArgs, sortOrder);
                break;
            }
            case 700: {
                cursor =
                        FavoriteDAO.getInstance().queryColumns(projection, selection,
                            selectionArgs, sortOrder);
                break;
            }
            case 701: {
                cursor =
                        FavoriteTrackListDAO.getInstance().queryColumns(projection,
                            selection, selectionArgs, sortOrder);
                break;
            }
            case 702: {
                cursor =
                        FavoriteAlbumListDAO.getInstance().queryColumns(projection,
                            selection, selectionArgs, sortOrder);
                break;
            }
            case 703: {
                cursor =
                        FavoriteArtistListDAO.getInstance().queryColumns(projection,
                            selection, selectionArgs, sortOrder);
                break;
            }

            case 704: {
                cursor =
                        FavoriteMilkPickListDAO.getInstance().queryColumns(projection,
                            selection, selectionArgs, sortOrder);
                break;
            }

            case 270: {
                cursor =
                        SmartStationSeedDAO.getInstance().queryColumns(projection,
                            selection, selectionArgs, sortOrder);
                break;
            }
            case 260: {
                cursor =
                        StationTrackDAO.getInstance().queryColumns(projection,
                            selection, selectionArgs, sortOrder);
                break;
            }
            case 800: {
                cursor =
                        SongSortDAO.getInstance().queryColumns(projection, selection,
                            selectionArgs, sortOrder);
                break;
            }

            case 900: {
                cursor =
                        CurrentPlaylistDAO.getInstance().queryColumns(projection,
                            selection, selectionArgs, sortOrder);
                break;
            }

            case 1000: {
                cursor =
                        MusicCategoryGenreDAO.getInstance().queryColumns(projection,
                            selection, selectionArgs, sortOrder);
                break;
            }

            case 1001: {
                cursor =
                        MusicCategoryPeriodDAO.getInstance().queryColumns(projection,
                            selection, selectionArgs, sortOrder);
                break;
            }

            // 110 is registered for the Version table but no DAO is consulted, so cursor stays
            // null and the method returns null for it.
            case 110: {
                break;
            }

            case 323: {
                cursor =
                        CartItemDAO.getInstance().queryColumns(projection, selection,
                            selectionArgs, sortOrder);
                break;
            }

            case 322: {
                cursor =
                        DownloadItemDAO.getInstance().queryColumns(projection,
                            selection, selectionArgs, sortOrder);
                break;
            }

            case 320: {
                cursor =
                        SubscriptionDAO.getInstance().queryColumns(projection, selection,
                            selectionArgs, sortOrder);
                break;
            }
            case 330: {
                cursor =
                        PopupDAO.getInstance().queryColumns(projection, selection,
                            selectionArgs, sortOrder);
                break;
            }

            case 324: {
                cursor =
                        PurchasedTrackDAO.getInstance().queryColumns(projection,
                            selection, selectionArgs, sortOrder);
                break;
            }
            case 325: {
                cursor =
                        VoucherDAO.getInstance().queryColumns(projection, selection,
                            selectionArgs, sortOrder);
                break;
            }
            case 1100: {
                cursor =
                        LocalMusicIndexerDAO.getInstance().queryColumns(projection,
                            selection, selectionArgs, sortOrder);
                break;
            }
        }// switch
        // This trace runs after the switch, so it is skipped whenever the default branch throws.
        MLog.trace(tag, "query", "match :" + matchedCode + " selection : " + selection);
        // setNotificationUri makes the cursor observe this exact URI, so a notifyChange on it lets
        // holders of the cursor refresh; a null cursor, as for code 110, is returned without
        // registration.
        if (cursor != null) {
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
    }

    /**
     * Code for matching local content uris
     */
    private static final UriMatcher uriMatcher;
    /**
     * Log tag for every MLog call in this class, taken from the simple class name.
     */
    private static final String tag = MusicRadioProvider.class.getSimpleName();

    // static init: registers each table path with its match code
    static {
        // With NO_MATCH as the root code, any URI outside the patterns below matches as -1, which
        // has no case in any method and so reaches each default branch.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Each pattern pairs the same authority with a single table-name path and no wildcard, so
        // a URI matches only when its authority and path equal one pair exactly; for example
        // .../tableName/5 matches nothing.
        uriMatcher.addURI("com.samsung.common.provider",
            RadioMediaStore.AllStations.getAllStationsName(), 120);
        uriMatcher.addURI("com.samsung.common.provider",
            RadioMediaStore.AllStations.getOnlyStationsName(), 121);
        // Codes 160, 180, 260, 300, 500, 600 and 900 appear only in query, so insert, update or
        // delete through those paths throws.
        uriMatcher.addURI("com.samsung.common.provider",
            RadioMediaStore.PlayHistoryTracks.getTableName(), 160);
        uriMatcher.addURI("com.samsung.common.provider",
            RadioMediaStore.MyStations.getTableName(), 180);
        uriMatcher.addURI("com.samsung.common.provider",
            RadioMediaStore.Genres.getTableName(), 200);
        uriMatcher.addURI("com.samsung.common.provider",
            RadioMediaStore.FineTuneInfos.getTableName(), 220);
        uriMatcher.addURI("com.samsung.common.provider",
            RadioMediaStore.LyricsInfos.getTableName(), 240);
        uriMatcher.addURI("com.samsung.common.provider",
            RadioMediaStore.PrefetchInfos.getTableName(), 250);
        uriMatcher.addURI("com.samsung.common.provider",
            RadioMediaStore.StationTracks.getTableName(), 260);
        uriMatcher.addURI("com.samsung.common.provider",
            RadioMediaStore.Version.getTableName(), 110);

        // Codes are distinct across registrations, and the switches depend on that: a path
        // registered under a code already in use would be routed to the other table's DAO.
        uriMatcher.addURI("com.samsung.common.provider",
            RadioMediaStore.Tracks.getTableName(), 500);
        uriMatcher.addURI("com.samsung.common.provider",
            RadioMediaStore.LocalMusicInfos.getTableName(), 600);
        uriMatcher.addURI("com.samsung.common.provider",
            RadioMediaStore.FavoriteInfos.getTableName(), 700);
        uriMatcher.addURI("com.samsung.common.provider",
            RadioMediaStore.FavoriteSongListInfos.getTableName(),
            701);
        uriMatcher.addURI("com.samsung.common.provider",
            RadioMediaStore.FavoriteAlbumListInfos.getTableName(),
            702);
        uriMatcher.addURI("com.samsung.common.provider",
            RadioMediaStore.FavoriteArtistListInfos.getTableName(),
            703);
        uriMatcher.addURI("com.samsung.common.provider",
            RadioMediaStore.FavoriteMilkPickListInfos.getTableName(),
            704);

        uriMatcher.addURI("com.samsung.common.provider",
            RadioMediaStore.Playlist.getTableName(), 280);

        uriMatcher.addURI("com.samsung.common.provider",
            RadioMediaStore.PlaylistTrack.getTableName(), 300);

        uriMatcher.addURI("com.samsung.common.provider",
            RadioMediaStore.SongSortInfos.getTableName(), 800);

        // Codes 320 and 322 to 325, along with 330, have cases only in insert and query, so update
        // and delete through these paths throw.
        uriMatcher.addURI("com.samsung.common.provider",
            RadioMediaStore.DownloadItems.getTableName(), 322);

        uriMatcher.addURI("com.samsung.common.provider",
            RadioMediaStore.CartItems.getTableName(), 323);

        uriMatcher.addURI("com.samsung.common.provider",
            RadioMediaStore.SubscriptionCP.getTableName(), 320);

        uriMatcher.addURI("com.samsung.common.provider",
            RadioMediaStore.Popups.getTableName(), 330);

        uriMatcher.addURI("com.samsung.common.provider",
            RadioMediaStore.PurchasedTracks.getTableName(), 324);

        uriMatcher.addURI("com.samsung.common.provider",
            RadioMediaStore.Vouchers.getTableName(), 325);

        uriMatcher.addURI("com.samsung.common.provider",
            RadioMediaStore.CurrentPlaylist.getTableName(), 900);

        uriMatcher.addURI("com.samsung.common.provider",
            RadioMediaStore.MusicCategoryGenre.getTableName(),
            1000);
        uriMatcher.addURI("com.samsung.common.provider",
            RadioMediaStore.MusicCategoryYear.getTableName(),
            1001);

        // 270 is registered after larger codes; the order of registration does not matter here
        // because each path is distinct and matching compares paths, not codes.
        uriMatcher.addURI("com.samsung.common.provider",
            RadioMediaStore.SmartStationSeedInfo.getTableName(),
            270);

        // LocalMusicIndexerInfos has only a query case, so 1100 is read-only through this
        // provider.
        uriMatcher.addURI("com.samsung.common.provider",
            RadioMediaStore.LocalMusicIndexerInfos.getTableName(),
            1100);

    }// static

}
