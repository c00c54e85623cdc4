/*
 * Removes a set of favorite ids of one favorite type. A guest account deletes them only from the
 * local DAO. Any other account calls the store transport's deleteFavorites. Both paths hand a
 * ResponseModel to a BaseSubscriber that is given this worker, and onApiHandled then broadcasts a
 * favorite-delete intent for type "1" on response type 0. Every response is passed on through
 * sendResponse. The constructor builds the '@'-joined id string for the remote call, while the
 * local path works from the original list.
 */
package com.samsung.common.service.worker.favorite;

import android.content.Context;
import android.content.Intent;

import com.samsung.common.account.SamsungLogin;
import com.samsung.common.framework.compat.BroadcastCompat;
import com.samsung.common.model.ResponseModel;
import com.samsung.common.provider.dao.AbsFavoriteListDAO;
import com.samsung.common.provider.dao.FavoriteAlbumListDAO;
import com.samsung.common.provider.dao.FavoriteArtistListDAO;
import com.samsung.common.provider.dao.FavoriteMilkPickListDAO;
import com.samsung.common.provider.dao.FavoriteTrackListDAO;
import com.samsung.common.provider.resolver.FavoriteResolver;
import com.samsung.common.service.RadioServiceInterface;
import com.samsung.common.service.net.subscriber.BaseSubscriber;
import com.samsung.common.service.worker.BaseWorker;
import com.samsung.common.util.MLog;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class DeleteFavoriteWorker extends BaseWorker<ResponseModel> {

    private String favoriteType;
    private List<String> favoriteIdList;
    /**
     * Starts empty so that the join loop can use its length to detect the first id; it stays empty
     * when the list is empty.
     */
    private String favoriteIds = "";

    public DeleteFavoriteWorker(final Context context, final int serviceId, final int ownerId,
                                final String favoriteType,
                                final List<String> favoriteIds,
                                final RadioServiceInterface radioService) {
        super(context, serviceId, ownerId, 703, radioService);
        this.favoriteType  = favoriteType;
        this.favoriteIdList = favoriteIds;

        // Join the ids with '@'
        for( String s : favoriteIds ){
            // Example: ["a","b","c"] gives "a", then "a@b", then "a@b@c", with no leading or
            // trailing separator.
            if( this.favoriteIds.length() == 0 ) {
                this.favoriteIds += s;
            }else{
                this.favoriteIds += "@" + s;
            }
        }
        MLog.debug("DeleteFavoriteWorker", "DeleteFavoriteWorker", "favoriteIds : " + this.favoriteIds);
    }

    @Override
    public void doWork2() {
        // Device users only delete from the local database
        if( SamsungLogin.getInstance().isGuest() ) {
            // The local deletion runs on the worker scheduler and reports success without any
            // network call.
            createDeleteObservable()
                .subscribeOn(getScheduler())
                .subscribe(new BaseSubscriber<ResponseModel>(ownerId, requestType, this));
        } else {
            // The remote call gets the joined string, not the list.
            getStoreTransport().deleteFavorites(ownerId, null, favoriteType, favoriteIds)
                    .subscribeOn(getScheduler())
                    .subscribe(new BaseSubscriber<ResponseModel>(ownerId, requestType, this));
        }
    }

    @Override
    public String getWorkerName() {
        return null;
    }

    @Override
    public void onApiHandled(final int requestId, final int requestType, final int responseType, final ResponseModel result, int errorCode) {
        // The base handling runs before the broadcast and the response.
        super.onApiHandled(requestId, requestType, responseType, result, errorCode);

        switch (responseType) {
            case 0:
                // Only type "1" broadcasts; the other types just log on success.
                if( favoriteType.equals("1") ) {
                    MLog.info("DeleteFavoriteWorker", "onApiHandled", "Send ACTION_REQUEST_FAVORITE");
                    Intent it = new Intent("com.samsung.radio.REQUEST_FAVORITE");
                    it.putExtra("FavoriteAction", "delete");
                    it.putExtra("FavoriteType", favoriteType);
                    // In this branch the "result" extra is always 0.
                    it.putExtra("result", responseType);
                    // The ids are copied into a new ArrayList, so the extra holds a concrete
                    // ArrayList whatever List type the caller passed.
                    it.putExtra("track_list", new ArrayList<String>(favoriteIdList));
                    BroadcastCompat.sendBroadcastIncludingStopped(context, it);
                }

                MLog.debug("DeleteFavoriteWorker", "onApiHandled", "SUCCESS");
                break;
        }

        // Runs for every response type, failures included, so the caller always gets an answer.
        sendResponse(responseType, result);
    }

    /**
     * Each subscription runs the local deletion again; nothing happens until subscribe is called.
     */
    protected Observable<ResponseModel> createDeleteObservable() {

        return Observable.create(new Observable.OnSubscribe<ResponseModel>() {
            @Override
            public void call(Subscriber<? super ResponseModel> subscriber) {

                deleteLocalFavorites(subscriber);
            }


            public void deleteLocalFavorites(Subscriber<? super ResponseModel> subscriber){
                MLog.debug( "DeleteFavoriteWorker", "DeleteFavoriteWorker", "doWork() : isDeviceUser");

                // The current time is written as the type's latest update date before any rows are
                // deleted.
                long latestUpdateDate = System.currentTimeMillis();
                FavoriteResolver.insertOrUpdate(context, favoriteType, String.valueOf(latestUpdateDate));

                AbsFavoriteListDAO favoriteTrackDAO = null;
                // "1" to "4" select the track, album, artist and MilkPick DAOs. Any other type
                // leaves the DAO null and deletes nothing.
                if( favoriteType.equals("1") ) {
                    favoriteTrackDAO = FavoriteTrackListDAO.getInstance();
                } else if( favoriteType.equals("2")) {
                    favoriteTrackDAO = FavoriteAlbumListDAO.getInstance();
                }else if( favoriteType.equals("3")) {
                    favoriteTrackDAO = FavoriteArtistListDAO.getInstance();
                }else if( favoriteType.equals("4")) {
                    favoriteTrackDAO = FavoriteMilkPickListDAO.getInstance();
                }
                if( favoriteTrackDAO != null ) {
                    favoriteTrackDAO.deleteFavorites(favoriteIdList);
                }
                // Success, with the owner id as a string, is emitted even when no DAO matched the
                // type.
                subscriber.onNext(new ResponseModel( String.valueOf(getOwnerId()), 0) );
                subscriber.onCompleted();
            }
        });
    }
}
