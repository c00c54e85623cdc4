/*
 * Fetches an album's track list from the store transport one page per request, and can walk
 * through every page before answering. doWork2 picks the first page and requestTrackPage sends it
 * with this worker as subscriber. onApiHandled then either chains the next page or forwards the
 * result through sendResponse. currentPage is the cursor shared by these steps, and a startPage of
 * -1 selects the all-pages mode.
 */
package com.samsung.common.service.worker;

import android.content.Context;

import com.samsung.common.model.AlbumTrackList;
import com.samsung.common.service.RadioServiceInterface;
import com.samsung.common.service.net.subscriber.BaseSubscriber;
import com.samsung.common.util.MLog;

/**
 * 앨범의 Track 목록을 받아오기 위한 worker
 */
public class GetAlbumTrackInfoWorker extends BaseWorker<AlbumTrackList> {
    private String albumId;
    /**
     * -1 means fetch all pages starting at page 1; any other value fetches just that one page.
     */
    private int startPage = 1;
    private int currentPage = 1;

    public GetAlbumTrackInfoWorker(final Context context, final int owner, final int requestId, final String albumId, final int startPage, final RadioServiceInterface service) {
        super(context, owner, requestId, 10302, service);
        this.albumId = albumId;
        this.startPage = startPage;
    }

    @Override
    public void doWork2() {
        if (startPage == -1) {  //전체페이지 요청시 1페이지부터 시작
            currentPage = 1;
        } else {
            currentPage = startPage;
        }

        requestTrackPage(albumId, currentPage);
    }

    public void requestTrackPage(String albumId, int page) {
        getStoreTransport().getAlbumTrackInfo(albumId, this.getOwnerId(), page, null)
                .subscribeOn(getScheduler())
                .subscribe(new BaseSubscriber<>(getOwnerId(), getRequestType(), this));
    }

    @Override
    public void onApiHandled(int owner, int requestId, int result, AlbumTrackList successResult, int errorCode) {
        super.onApiHandled(owner, requestId, result, successResult, errorCode);
        boolean invokeCallback = true;
        switch (result) {
            case 0:
                // In single-page mode currentPage equals startPage, so this is false and the page
                // is returned at once. In all-pages mode startPage is -1 and never equals
                // currentPage. So if pages 1 and 2 report more items, pages 2 and 3 are requested,
                // and only page 3's response reaches sendResponse.
                if ((currentPage != startPage) && successResult.hasMoreList()) {     //전체 페이지를 받아오는 요청이고 다음페이지가 더 있다면
                    currentPage++;

                    requestTrackPage(albumId, currentPage);

                    invokeCallback = false; //paging 분기 타야하므로 콜백 호출 안함
                }
                break;
        }
        MLog.debug("GetAlbumTrackInfoWorker", "onApiHandled", "invoke callback - " + invokeCallback);
        if (invokeCallback) {
            // Also runs for every non-success result, so a failure is forwarded on whichever page
            // it happens.
            sendResponse(result, successResult);
        }
    }

    @Override
    public String getWorkerName() {
        return GetAlbumTrackInfoWorker.class.getSimpleName();
    }

}
