/*
 * Loads the tracks of a top-chart display from the store and flattens them into a SimpleTrackList.
 * doWork2 builds one Rx chain. It first resolves a displayId: the given one, or one looked up by
 * displayType in the top/new update list. It then fetches that display's detail page for
 * pageNumber and converts every content item of every group into a SimpleTrack. The resolved id is
 * kept in the field, and the finished list reaches the caller through onApiHandled with both
 * result and error code.
 */
package com.samsung.common.service.worker;

import android.content.Context;

import com.samsung.common.model.SimpleTrack;
import com.samsung.common.model.SimpleTrackList;
import com.samsung.common.model.store.StoreMainContent;
import com.samsung.common.model.store.StoreMainGroup;
import com.samsung.common.model.store.StoreMainResponseModel;
import com.samsung.common.service.RadioServiceInterface;
import com.samsung.common.service.net.subscriber.BaseSubscriber;
import com.samsung.common.service.net.transport.StoreTransport;
import com.samsung.common.util.MLog;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * Top chart의 Track 목록을 받아오기 위한 worker
 */
public class GetTopChartTrackWorker extends BaseWorker<SimpleTrackList> {

    private static final String logTag = GetTopChartTrackWorker.class.getSimpleName();

    /**
     * When null, doWork2 resolves it from the update list and stores it here, so a later run of
     * the same worker skips that lookup.
     */
    private String displayId;
    private String displayType;
    private int pageNumber;

    public GetTopChartTrackWorker(final Context context, final int owner, final int requestId, String displayId, String displayType, int pageNumber, final RadioServiceInterface service) {
        super(context, owner, requestId, 11102, service);
        this.displayId = displayId;
        this.displayType = displayType;
        this.pageNumber = pageNumber;
    }

    @Override
    public void doWork2() {
        MLog.debug(logTag, "doWork", "");
        // displayId가 없으면 Top/New update 목록에서 displayType에 맞는 displayId를 찾는다.
        Observable<String> displayIdFetcher =

                (displayId == null) ?

                        StoreTransport.Proxy.getInstance().getStoreTopNewUpdate(-1, "2", null)
                                .subscribeOn(getScheduler())
                                .map(new Func1<StoreMainResponseModel, String>() {
                                    // Returns the id of the first group in display group "2" whose
                                    // type equals displayType, or null when no group matches.
                                    @Override
                                    public String call(StoreMainResponseModel responseModel) {
                                        MLog.debug(logTag, "doWork", "getStoreTopNewUpdate - " + responseModel);
                                        for (StoreMainGroup group : responseModel.getDisplayList()) {
                                            if ("2".equals(group.getDisplayGroup()) && group.getDisplayType().equals(displayType)) {
                                                displayId = group.getDisplayId();
                                                return displayId;
                                            }
                                        }
                                        return null;
                                    }
                                }) :

                        Observable.just(displayId).subscribeOn(getScheduler());

        // flatMap turns the resolved id into the detail-page request, so the second call only
        // starts after the first has produced an id.
        Observable<SimpleTrackList> observable = displayIdFetcher.flatMap(new Func1<String, Observable<StoreMainResponseModel>>() {
            @Override
            public Observable<StoreMainResponseModel> call(String s) {
                MLog.debug(logTag, "doWork", "getStoreDisplayDetailPage. displayId - " + s);
                // Uses the same group "2" and displayType as the lookup, plus pageNumber for
                // paging.
                return StoreTransport.Proxy.getInstance().getStoreDisplayDetailPage(s, getOwnerId(), pageNumber, "2",
                        displayType, null);
            }
        }).map(new Func1<StoreMainResponseModel, SimpleTrackList>() {
            @Override
            public SimpleTrackList call(StoreMainResponseModel responseModel) {
                MLog.debug(logTag, "doWork", "map model - " + responseModel);

                // Apart from the tracks, only resultCode and id are copied from the response
                // model.
                final SimpleTrackList res = new SimpleTrackList();
                res.setResultCode(responseModel.getResultCode());
                res.setId(responseModel.getId());

                List<SimpleTrack> trackList = new ArrayList<SimpleTrack>();

                // Tracks from all groups are joined in group order, and a group with a null
                // content list is skipped. For example, groups holding 3, null and 2 items give a
                // list of 5.
                for (StoreMainGroup group : responseModel.getDisplayList()) {
                    List<StoreMainContent> contents = group.getContentList();
                    if (contents != null) {
                        for (StoreMainContent content : contents) {
                            trackList.add(SimpleTrack.from(content));
                        }
                    }
                }

                res.setTrackList(trackList);
                return res;
            }
        });

        // Subscribing here starts the whole chain, and an error from either request reaches this
        // same BaseSubscriber.
        observable.subscribe(new BaseSubscriber<>(getOwnerId(), getRequestType(), this));
    }

    @Override
    public String getWorkerName() {
        return logTag;
    }

    @Override
    public void onApiHandled(int owner, int requestId, int result, SimpleTrackList successResult, int errorCode) {
        super.onApiHandled(owner, requestId, result, successResult, errorCode);
        // Forwards every outcome; this overload takes errorCode before the payload.
        sendResponseWithCode(result, errorCode, successResult);
    }
}
