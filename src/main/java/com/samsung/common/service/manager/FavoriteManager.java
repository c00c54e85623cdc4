/*
 * Keeps the locally stored favorite lists in step with the user's login state. The single instance
 * registers loginListener when it is built. A sign-out calls reload on each of the four favorite
 * DAOs. A sign-in by a user flagged by getIsNewSAUser reads every stored favorite track, album,
 * artist and pick, and passes each non-empty category to its own AddFavoriteWorker. The two nested
 * interfaces only declare callback shapes.
 */
package com.samsung.common.service.manager;

import android.database.Cursor;

import com.samsung.common.account.ISamsungLogin;
import com.samsung.common.account.SamsungLogin;
import com.samsung.common.model.SimpleTrack;
import com.samsung.common.model.UserInfo;
import com.samsung.common.model.favorite.FavoriteAlbumRequest;
import com.samsung.common.model.favorite.FavoriteArtistRequest;
import com.samsung.common.model.favorite.FavoriteMilkPickRequest;
import com.samsung.common.model.favorite.FavoriteTrackRequest;
import com.samsung.common.provider.dao.FavoriteAlbumListDAO;
import com.samsung.common.provider.dao.FavoriteArtistListDAO;
import com.samsung.common.provider.dao.FavoriteMilkPickListDAO;
import com.samsung.common.provider.dao.FavoriteTrackListDAO;
import com.samsung.common.service.MilkService;
import com.samsung.common.service.worker.favorite.AddFavoriteWorker;
import com.samsung.common.util.MLog;
import com.samsung.radio.MilkApplication;

import java.util.ArrayList;

public class FavoriteManager implements IFavoriteManager {

    /**
     * Created lazily by getInstance and then reused, since the field is static.
     */
    private static FavoriteManager instance;

    /**
     * Private, so creation goes through getInstance. Field initializers run before the constructor
     * body, so loginListener is already set when registerLoginListener passes it on.
     */
    private FavoriteManager() {
        registerLoginListener();
    }

    /**
     * Reacts to SamsungLogin events: sign-out clears the local lists, and sign-in of a user
     * flagged as new triggers syncFavoritesToServer.
     */
    ISamsungLogin.LoginListener loginListener = new ISamsungLogin.LoginListener() {

        @Override
        public void onSignOut() {
            clearFavoriteLists();
        }

        @Override
        public void onSignIn(int loginResultCode, UserInfo info) {
            MLog.debug("FavoriteManager", "onSignIn", "user getIsNewSAUser : " + info.getIsNewSAUser());
            // Only users flagged as new have their local favorites synced; any other sign-in does
            // nothing here.
            if (info.getIsNewSAUser()) {
                syncFavoritesToServer();
            }
        }
    };
    
    /**
     * The first call builds the instance, which also registers the login listener.
     */
    public static FavoriteManager getInstance() {
        if (instance == null) {
            instance = new FavoriteManager();
        }
        return instance;
    }
    
    private void registerLoginListener() {
        SamsungLogin.getInstance().addLoginListener(loginListener);
    }
    
    /**
     * Runs the same steps for tracks, albums, artists and picks, in that order. Each category is
     * skipped when its DAO count is zero. Otherwise every cursor row is copied into a request
     * object, and the list goes to a new AddFavoriteWorker with a category string from "1" to "4"
     * and the list in the matching argument slot. The method then calls doWork2 and closes the
     * cursor.
     */
    protected void syncFavoritesToServer() {
        // The countAll check keeps empty tables out of the do-while below, which reads the first
        // row before its first moveToNext call.
        if (FavoriteTrackListDAO.getInstance().countAll() > 0) {
            ArrayList<FavoriteTrackRequest> favoriteTrackList = new ArrayList<FavoriteTrackRequest>();
            Cursor cursor = FavoriteTrackListDAO.getInstance().queryAll();
            if (cursor != null) {
                cursor.moveToFirst();
                do {
                    favoriteTrackList.add(new FavoriteTrackRequest(cursor.getString(cursor.getColumnIndex("favorite_id")), cursor.getString(cursor.getColumnIndex("favorite_title")), cursor
                            .getString(cursor.getColumnIndex("favorite_subtitle")), null));

                } while (cursor.moveToNext());
            }

            // Takes the application context, 0, a fresh id from MilkService, category "1" and the
            // track list in the first list slot; the other list slots are null.
            AddFavoriteWorker worker = new AddFavoriteWorker(MilkApplication.getContext().getApplicationContext(), 0, MilkService.getInstance()
                    .nextRequestId(), "1", favoriteTrackList, null, null, null, null);
            worker.doWork2();
            // The cursor stays open until the worker has run, then it is closed; with a null
            // cursor the worker still gets an empty list.
            if (cursor != null) {
                cursor.close();
            }
        }
        if (FavoriteAlbumListDAO.getInstance().countAll() > 0) {
            Cursor cursor = FavoriteAlbumListDAO.getInstance().queryAll();
            ArrayList<FavoriteAlbumRequest> favoriteAlbumList = new ArrayList<FavoriteAlbumRequest>();
            if (cursor != null) {
                cursor.moveToFirst();
                do {
                    favoriteAlbumList.add(new FavoriteAlbumRequest(cursor.getString(cursor.getColumnIndex("favorite_id")), cursor.getString(cursor.getColumnIndex("favorite_title")), cursor
                            .getString(cursor.getColumnIndex("favorite_subtitle")), null));
                } while (cursor.moveToNext());
            }
            AddFavoriteWorker worker = new AddFavoriteWorker(MilkApplication.getContext().getApplicationContext(), 0, MilkService.getInstance()
                    .nextRequestId(), "2", null, favoriteAlbumList, null, null, null);
            worker.doWork2();
            if (cursor != null) {
                cursor.close();
            }
        }
        if (FavoriteArtistListDAO.getInstance().countAll() > 0) {
            Cursor cursor = FavoriteArtistListDAO.getInstance().queryAll();
            ArrayList<FavoriteArtistRequest> favoriteArtistList = new ArrayList<FavoriteArtistRequest>();
            if (cursor != null) {
                cursor.moveToFirst();
                do {
                    // Artist and pick requests read only id and title, with null as the last
                    // argument.
                    favoriteArtistList.add(new FavoriteArtistRequest(cursor.getString(cursor.getColumnIndex("favorite_id")), cursor.getString(cursor.getColumnIndex("favorite_title")), null));
                } while (cursor.moveToNext());
            }
            AddFavoriteWorker worker = new AddFavoriteWorker(MilkApplication.getContext().getApplicationContext(), 0, MilkService.getInstance()
                    .nextRequestId(), "3", null, null, favoriteArtistList, null, null);
            worker.doWork2();
            if (cursor != null) {
                cursor.close();
            }
        }
        if (FavoriteMilkPickListDAO.getInstance().countAll() > 0) {
            Cursor cursor = FavoriteMilkPickListDAO.getInstance().queryAll();
            ArrayList<FavoriteMilkPickRequest> favoriteMilkPickList = new ArrayList<FavoriteMilkPickRequest>();
            if (cursor != null) {
                cursor.moveToFirst();
                do {
                    favoriteMilkPickList.add(new FavoriteMilkPickRequest(cursor.getString(cursor.getColumnIndex("favorite_id")), cursor.getString(cursor.getColumnIndex("favorite_title")), null));
                } while (cursor.moveToNext());
            }
            AddFavoriteWorker worker = new AddFavoriteWorker(MilkApplication.getContext().getApplicationContext(), 0, MilkService.getInstance()
                    .nextRequestId(), "4", null, null, null, favoriteMilkPickList, null);
            worker.doWork2();
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    
    /**
     * Calls reload on the four DAOs in the same order that syncFavoritesToServer visits them.
     */
    protected void clearFavoriteLists() {
        FavoriteTrackListDAO.getInstance().reload();
        FavoriteAlbumListDAO.getInstance().reload();
        FavoriteArtistListDAO.getInstance().reload();
        FavoriteMilkPickListDAO.getInstance().reload();
    }
    
    /**
     * Callback shape that receives only an integer request code.
     */
    public interface ApiCallResponse {
        void onApiCallResult(int requestCode);
    }
    
    /**
     * Callback shape for loaded data: a track list with a station id, or an id list with a type
     * code.
     */
    public interface ListDataCallback {
        void onTrackListLoaded(ArrayList<SimpleTrack> trackList, int stationID);
        void onIdListLoaded(ArrayList<String> idList, int type);
    }
}
