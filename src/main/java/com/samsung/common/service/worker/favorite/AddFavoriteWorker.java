/*
 * Adds favorites of one kind, selected by the type string "1" to "4", either to local tables for a
 * guest or to the server otherwise. The constructor keeps a copy of only the request list that
 * matches the type. doWork2 chooses between the local observable and the server call, and both
 * paths subscribe a BaseSubscriber with this worker. onApiHandled then broadcasts the added track
 * ids when a type "1" add succeeds, and forwards the response with extra through sendResponse.
 */
package com.samsung.common.service.worker.favorite;

import android.content.Context;
import android.content.Intent;

import com.samsung.common.account.SamsungLogin;
import com.samsung.common.favorite.AddFavoriteException;
import com.samsung.common.framework.compat.BroadcastCompat;
import com.samsung.common.model.ResponseModel;
import com.samsung.common.model.favorite.AddFavoriteAlbumRequest;
import com.samsung.common.model.favorite.AddFavoriteArtistRequest;
import com.samsung.common.model.favorite.AddFavoriteMilkPickRequest;
import com.samsung.common.model.favorite.AddFavoriteRequest;
import com.samsung.common.model.favorite.AddFavoriteTrackRequest;
import com.samsung.common.model.favorite.FavoriteAlbumRequest;
import com.samsung.common.model.favorite.FavoriteArtistRequest;
import com.samsung.common.model.favorite.FavoriteList;
import com.samsung.common.model.favorite.FavoriteMilkPickRequest;
import com.samsung.common.model.favorite.FavoriteTrackRequest;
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

public class AddFavoriteWorker extends BaseWorker<ResponseModel> {

    /**
     * Only the list whose type matches favoriteType is filled and the other three stay null. Every
     * method that reads a list checks favoriteType first.
     */
    private ArrayList<FavoriteTrackRequest> trackRequests = null;
    private ArrayList<FavoriteAlbumRequest> albumRequests = null;
    private ArrayList<FavoriteArtistRequest> artistRequests = null;
    private ArrayList<FavoriteMilkPickRequest> milkPickRequests = null;

    /**
     * Compared by string equality against "1" to "4" in the constructor, doWork2, onApiHandled and
     * createLocalObservable.
     */
    private String favoriteType;

    public AddFavoriteWorker(Context context, int ownerId, int requestType, String type,
            List<FavoriteTrackRequest> trackRequests,
            List<FavoriteAlbumRequest> albumRequests,
            List<FavoriteArtistRequest> artistRequests,
            List<FavoriteMilkPickRequest> milkPickRequests, RadioServiceInterface service) {
        super(context, ownerId, requestType, 701, service);
        this.favoriteType = type;
        MLog.debug("AddFavoriteWorker", "AddFavoriteWorker", "AddFavoriteWorker() type = " + type);
        // type must be non-null because equals is called on it. The list for the matching type
        // must also be non-null, since the ArrayList copy constructor throws on null. Copying
        // means later changes to the caller's list do not alter what this worker sends or stores.
        if (type.equals("1")) {
            this.trackRequests = new ArrayList<>(trackRequests);
        } else if (type.equals("2")) {
            this.albumRequests = new ArrayList<>(albumRequests);
        } else if (type.equals("3")) {
            this.artistRequests = new ArrayList<> (artistRequests);
        } else if (type.equals("4")) {
            this.milkPickRequests = new ArrayList<>(milkPickRequests);
        }
    }

    @Override
    public void doWork2() {
        if (SamsungLogin.getInstance().isGuest()) { // only device(save favorite on DB)
            createLocalObservable()
                    .subscribeOn(getScheduler())
                    .subscribe(new BaseSubscriber(ownerId, requestType, this));

        } else { // not a device user: send to the server
            // The request carries only the sub-request for favoriteType, built from the copied
            // list, with the type string passed into it as well.
            AddFavoriteRequest request = new AddFavoriteRequest();

            if (favoriteType.equals("1")) {
                MLog.debug ("AddFavoriteWorker", "AddFavoriteWorker", "doWork() : !isDeviceUser : AddFavoriteTrackRequest track - " + trackRequests);
                request.addFavoriteTrackRequest(new AddFavoriteTrackRequest(favoriteType, trackRequests));
            } else if (favoriteType.equals("2")) {
                MLog.debug("AddFavoriteWorker", "AddFavoriteWorker", "doWork() : !isDeviceUser : AddFavoriteAlbumRequest");
                request.addFavoriteAlbumRequest(new AddFavoriteAlbumRequest(favoriteType, albumRequests));
            } else if (favoriteType.equals("3")) {
                MLog.debug("AddFavoriteWorker", "AddFavoriteWorker", "doWork() : !isDeviceUser : AddFavoriteArtistRequest");
                request.addFavoriteArtistRequest(new AddFavoriteArtistRequest(favoriteType, artistRequests));
            } else if (favoriteType.equals("4")) {
                MLog.debug("AddFavoriteWorker", "AddFavoriteWorker", "doWork() : !isDeviceUser : AddFavoriteMilkPickRequest");
                request.addFavoriteMilkPicRequest(new AddFavoriteMilkPickRequest(favoriteType, milkPickRequests));
            }

            // Like the guest path, the call runs on the worker's scheduler and hands this worker
            // to BaseSubscriber with the same ownerId and requestType.
            getStoreTransport().addFavorites(ownerId, null, request)
                .subscribeOn(getScheduler())
                .subscribe(new BaseSubscriber(ownerId,  requestType, this));
        }
    }

    @Override
    public String getWorkerName() {
        return "AddFavoriteWorker";
    }

    @Override
    public void onApiHandled(int ownerId, int requestType, int responseType, ResponseModel responseModel, int extra) {
        super.onApiHandled(ownerId, requestType, responseType, responseModel, extra);

        // The broadcast goes out only for a successful type "1" add. Other types, and any non-zero
        // responseType, go straight to sendResponse. trackRequests is non-null here because type
        // "1" filled it in the constructor.
        if (responseType == 0 && "1".equals(favoriteType)) {
            // Only the track ids are broadcast, in request order. For example, two requests with
            // ids a and b give track_list [a, b].
            ArrayList<String> trackList = new ArrayList<>();
            for (FavoriteTrackRequest favoriteTrackRequest : trackRequests) {
                trackList.add(favoriteTrackRequest.getTrackId());
            }
            MLog.info("AddFavoriteWorker", "onApiHandled", "Send ACTION_REQUEST_FAVORITE");
            Intent intent = new Intent("com.samsung.radio.REQUEST_FAVORITE");

            intent.putExtra("FavoriteAction", "add");
            intent.putExtra("FavoriteType", this.favoriteType);
            // result is always 0 here, since the branch requires responseType == 0.
            intent.putExtra("result", responseType);
            intent.putExtra("track_list", trackList);

            BroadcastCompat.sendBroadcastIncludingStopped(context, intent);
        }
        // Unlike the category workers, extra is passed on as the single element of the array.
        sendResponse(responseType, responseModel, new Object[] { extra });
    }

    /**
     * The body runs on each subscription, on whatever scheduler doWork2 selects through
     * subscribeOn, and writes directly to the local favorite tables.
     */
    protected Observable<ResponseModel> createLocalObservable() {
        return Observable.create(new Observable.OnSubscribe<ResponseModel>() {
            @Override
            public void call(Subscriber<? super ResponseModel> subscriber) {
                MLog.debug("AddFavoriteWorker", "getLocalObservable", "call() : isDeviceUser");

                // One timestamp is taken per call, so the FavoriteResolver entry and every row
                // added here share the same millisecond string.
                long milli = System.currentTimeMillis();
                // This runs before the size check below, so the resolver entry is written even
                // when the add is then rejected.
                FavoriteResolver.insertOrUpdate(context, favoriteType, String.valueOf(milli));

                ArrayList<FavoriteList> favoriteLists = new ArrayList<>();
                // Set to the DAO matching favoriteType in the branches below.
                AbsFavoriteListDAO absFavoriteListDAO = null;
                if (favoriteType.equals("1")) {
                    absFavoriteListDAO = FavoriteTrackListDAO.getInstance();

                    for (FavoriteTrackRequest track : trackRequests) {
                        favoriteLists.add(new FavoriteList(track.getTrackId(),
                                track.getTrackTitle(), track.getArtistName(),
                                track.getImgUrl(), 0,
                                String.valueOf(milli)));
                    }
                } else if (favoriteType.equals("2")) {
                    absFavoriteListDAO = FavoriteAlbumListDAO.getInstance();

                    for (FavoriteAlbumRequest album : albumRequests) {
                        favoriteLists.add(new FavoriteList(album.getAblumId(),
                                album.getAlbumTitle(), album.getArtistName(),
                                album.getImgUrl(), 0,
                                String.valueOf(milli)));
                    }
                } else if (favoriteType.equals("3")) {
                    absFavoriteListDAO = FavoriteArtistListDAO.getInstance();

                    for (FavoriteArtistRequest artist : artistRequests) {
                        // Artists and picks pass an empty string as the third argument where
                        // tracks and albums pass an artist name. Every row gets 0 as its fifth
                        // argument.
                        favoriteLists.add(new FavoriteList(artist.getArtistId(),
                                artist.getArtistName(), "",
                                artist.getImgUrl(), 0,
                                String.valueOf(milli)));
                    }
                } else if (favoriteType.equals("4")) {
                    absFavoriteListDAO = FavoriteMilkPickListDAO.getInstance();

                    for (FavoriteMilkPickRequest milkpick : milkPickRequests) {
                        favoriteLists.add(new FavoriteList(milkpick.getMilkPickId(),
                                milkpick.getMilkPickTitle(), "",
                                milkpick.getImgUrl(), 0,
                                String.valueOf(milli)));
                    }
                }

                if (absFavoriteListDAO != null) {
                    // the local favorite list holds at most 500 entries
                    if (absFavoriteListDAO.countAll() >= 500) {
                        MLog.debug("AddFavoriteWorker", "getLocalObservable", "db count : " + absFavoriteListDAO.countAll());
                        subscriber.onError(new AddFavoriteException());
                    } else {
                        absFavoriteListDAO.insertAllInTx(favoriteLists);
                        // The success model carries the owner id as a string and the code 0.
                        subscriber.onNext(new ResponseModel(String.valueOf(getOwnerId()), 0));
                        subscriber.onCompleted();
                    }
                }
            }
        });
    }
}
