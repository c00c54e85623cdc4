/*
 * Fetches one track's detail from the store. For a logged-in user, it marks the track as favourite
 * when the local favourites table lists it. doWork2 sends the request for trackId. onApiHandled
 * patches the TrackDetail inside the response before forwarding it with sendResponse, so the
 * caller sees the adjusted flag.
 */
package com.samsung.common.service.worker;

import android.content.Context;

import com.samsung.common.model.TrackDetail;
import com.samsung.common.model.TrackDetailResponseModel;
import com.samsung.common.provider.dao.FavoriteTrackListDAO;
import com.samsung.common.service.RadioServiceInterface;
import com.samsung.common.service.net.subscriber.BaseSubscriber;
import com.samsung.common.util.MLog;

/**
 * TrackDetail을 가져오기 위한 worker
 */
public class GetTrackDetailWorker extends BaseWorker<TrackDetailResponseModel> {
    private String trackId;

    public GetTrackDetailWorker(final Context context, final int owner, final int requestId, String trackId, final RadioServiceInterface service) {
        super(context, owner, requestId, 11101, service);
        this.trackId = trackId;
    }

    @Override
    public void doWork2() {
        getStoreTransport().getTrackDetail(trackId, getOwnerId(), null)
                .subscribeOn(getScheduler())
                .subscribe(new BaseSubscriber<>(getOwnerId(), getRequestType(), this));
    }

    @Override
    public String getWorkerName() {
        return "GetTrackDetailWorker";
    }

    @Override
    public void onApiCalled(int owner, int requestType) {
        super.onApiCalled(owner, requestType);
    }

    @Override
    public void onApiHandled(int owner, int requestId, int result, TrackDetailResponseModel successResult, int errorCode) {
        super.onApiHandled(owner, requestId, result, successResult, errorCode);
        switch (result) {
            case 0:
                // device user인 경우 DB의 즐겨찾기 정보로 TrackDetail을 갱신함.
                TrackDetail trackDetail = successResult.getTrackInfo();
                // Skipped when the response carries no TrackDetail or nobody is logged in; the
                // server's favourite flag then stands.
                if (trackDetail != null && isLoggedIn()) {
                    final boolean fav = FavoriteTrackListDAO.getInstance().isFavorite(trackDetail.getTrackId());
                    MLog.debug(getWorkerName(), "onApiHandled", "device user so update fav info from db. fav - " + fav);
                    // The local table can only add a favourite: a track absent from it keeps
                    // whatever flag the server sent rather than being reset to "N".
                    if (fav) {
                        trackDetail.setFavoriteYn("Y");
                    }
                }
                break;
            default:
        }

        // Sent for all result codes, after the patch, so a success response carries the updated
        // flag.
        sendResponse(result, successResult);
    }
}
