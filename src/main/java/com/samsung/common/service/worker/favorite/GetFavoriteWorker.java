/*
 * Fetches the favorites of one type from the store transport and, on success, refreshes the local
 * list for that type. doWork2 subscribes a BaseSubscriber that routes the result back to
 * onApiHandled. On response type 0, the response's own type picks the DAO and its update date is
 * stored through FavoriteResolver. The DAO is then reloaded and the fetched list inserted in one
 * transaction. Every response, whatever its type, is forwarded through sendResponse.
 */
package com.samsung.common.service.worker.favorite;

import android.content.Context;

import com.samsung.common.account.SamsungLogin;
import com.samsung.common.model.favorite.Favorite;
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

public class GetFavoriteWorker extends BaseWorker<Favorite> {

    private String favoriteType;
    private Context appContext;

    public GetFavoriteWorker(final Context context, final int serviceId, final int ownerId,
                             final String type, final RadioServiceInterface radioService) {
        super(context, serviceId, ownerId, 702, radioService);
        this.favoriteType = type;
        // Kept so that onApiHandled can pass it to FavoriteResolver.
        this.appContext = context;
    }

    @Override
    public void doWork2() {
        String deviceId = null;

        SamsungLogin.getInstance();
        MLog.debug(getWorkerName(), "doWork", "type : " + favoriteType);

        getStoreTransport().getFavorites(ownerId, null, favoriteType)
                .subscribeOn(getScheduler())
                .subscribe(new BaseSubscriber<Favorite>(ownerId, requestType, this));
    }

    @Override
    public String getWorkerName() {
        return "GetFavoriteWorker";
    }

    @Override
    public void onApiHandled(final int requestId, final int requestType, final int responseType, Favorite result, int errorCode) {
        super.onApiHandled(requestId, requestType, responseType, result, errorCode);

        MLog.debug(getWorkerName(), "onApiHandled", "responseType : " + responseType);
        switch (responseType) {
            case 0:
                MLog.debug(getWorkerName(), "onApiHandled", "successResult : " + result);
                // On success the result must be non-null; its type and date are stored as they
                // came from the server.
                FavoriteResolver.insertOrUpdate(appContext, result.getType(), result.getLatestUpdateDate());

                ArrayList list = result.getFavoriteList();
                MLog.debug(getWorkerName(), "onApiHandled", "list : " + list);
                // Insert to database
                AbsFavoriteListDAO favoriteTrackDAO = null;
                // The DAO is chosen from result.getType(), not the requested favoriteType. An
                // unknown type skips the database but still sends the response.
                if( result.getType().equals("1") ) {
                    favoriteTrackDAO = FavoriteTrackListDAO.getInstance();
                } else if( result.getType().equals("2")) {
                    favoriteTrackDAO = FavoriteAlbumListDAO.getInstance();
                }else if( result.getType().equals("3")) {
                    favoriteTrackDAO = FavoriteArtistListDAO.getInstance();
                }else if( result.getType().equals("4")) {
                    favoriteTrackDAO = FavoriteMilkPickListDAO.getInstance();
                }

                MLog.debug(getWorkerName(), "onApiHandled", "type is " + result.getType());
                if( favoriteTrackDAO != null ) {
                    MLog.debug(getWorkerName(), "onApiHandled", "db isn't null");
                    favoriteTrackDAO.reload();
                    // The whole fetched list goes in through the transactional bulk insert, after
                    // the reload on the same DAO.
                    favoriteTrackDAO.insertAllInTx(list);

                    // An empty list inserts nothing, so notifyChanged is called explicitly to tell
                    // observers that the list changed.
                    if( list.size() == 0 ){
                        favoriteTrackDAO.notifyChanged();
                    }
                }
                break;
        }

        sendResponse(responseType, result);
    }
}
