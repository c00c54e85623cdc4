/*
 * Drives the prefetch cycle. It optionally resets stored prefetch state, then either resumes
 * delayed chunk downloads or asks the radio transport for fresh prefetch data. doWork2 chooses the
 * path from the reset flag, the network state and saved preferences. requestPrefetch records
 * bookkeeping preferences before sending the request. onApiHandled hands successful data to the
 * manager from PrefetchFactory. The preferences and the PrefetchInfoDAO table are the state shared
 * with that manager.
 */
package com.samsung.common.service.worker;

import android.content.Context;

import com.samsung.common.model.PrefetchData;
import com.samsung.common.model.PrefetchInfo;
import com.samsung.common.preferences.Pref;
import com.samsung.common.provider.dao.PrefetchInfoDAO;
import com.samsung.common.service.RadioServiceInterface;
import com.samsung.common.service.net.subscriber.BaseSubscriber;
import com.samsung.common.service.net.transport.RadioTransport;
import com.samsung.common.service.prefetch.PrefetchFactory;
import com.samsung.common.util.MLog;
import com.samsung.common.util.NetworkUtils;

import java.util.ArrayList;

/**
 * Prefetch 정보를 받아오기 위한 worker
 */
public class PrefetchWorker extends BaseWorker<PrefetchInfo> {

    private int requestIndex = -1;
    private int counter = 0;
    private Context context;
    /**
     * When true, doWork2 wipes the prefetch table and preferences before deciding what to do.
     */
    private boolean isResetRequested = false;

    public PrefetchWorker(Context context, int ownerId, int requestId, RadioServiceInterface radioService, boolean isResetRequested) {
        super(context, ownerId, requestId, 6, radioService);
        this.context = context;
        this.requestIndex = requestId;
        this.isResetRequested = isResetRequested;

    }

    @Override
    public void doWork2() {
        MLog.debug("PrefetchWorker", "doWork", "is called");

        // Reset이 요청된 상황이면 Prefetch 관련 DB와 Prefs를 초기화한다.
        if (isResetRequested) {
            PrefetchInfoDAO.getInstance().deleteAllRows();
            MLog.info("PrefetchWorker", "doWork", "deleteTable PrefetchInfoDAO ");

            Pref.putBoolean("com.samsung.radio.prefetch.manager.prefetch_delayed", false);
            Pref.putBoolean("com.samsung.radio.prefetch.manager.prefetch_stations_fetched", false);
            // Because the delayed chunk URLs are cleared here, a reset run that finds a network
            // always goes to requestPrefetch rather than resuming old chunks.
            Pref.putString("com.samsung.radio.prefetch.manager.prefetch_delayed_chunk_urls", null);

            MLog.info("PrefetchWorker", "doWork", "initialize pref for prefetch again.");
        }

        // Network 연결 여부를 확인한다.
        if (NetworkUtils.isNetworkAvailable()) {

            // Delayed Chunk가 남아 있지 않으면 Fetch를 요청하고,
            // 남아 있으면 해당 Chunk를 Prefetch한다.
            if (Pref.getString("com.samsung.radio.prefetch.manager.prefetch_delayed_chunk_urls", null) == null) {
                requestPrefetch();

            } else {

                // The preference says chunks are pending, but the manager's own list is used; if
                // that list is null, a fresh fetch is made instead.
                ArrayList<String> delayedChunks = PrefetchFactory.getManager(context).getDelayedChunkUrls();
                if (delayedChunks != null) {
                    PrefetchFactory.getManager(context).prefetchDelayedChunks(delayedChunks);

                } else {
                    requestPrefetch();
                }
            }

        } else {
            // Network 연결이 없으면 Prefetch를 지연시킨다.
            Pref.putBoolean("com.samsung.radio.prefetch.manager.prefetch_delayed", true);
        }
    }

    @Override
    public String getWorkerName() {
        return "PrefetchWorker";
    }

    /**
     * Only logs; the request bookkeeping happens in requestPrefetch before the call is sent.
     */
    @Override
    public void onApiCalled(int owner, int requestType) {
        MLog.debug("PrefetchWorker", "onApiCalled", "requestType : " + requestType);
    }

    @Override
    public void onApiHandled(int owner, int requestId, int result, PrefetchInfo successResult, int errorCode) {
        MLog.info("PrefetchWorker", "onApiHandled", "onApiHandled is called ");
        super.onApiHandled(owner, requestId, result, successResult, errorCode);

        // Only a callback with requestId 6, the type given to the base constructor, is processed;
        // any other id gets just the base handling.
        switch (requestId) {
            case 6:
                // Result 0 passes data to the manager, 2 and 3 are only logged, and other codes
                // are ignored; no response is sent to a caller in any case.
                switch (result) {
                    // 서버로부터 응답이 정상적으로 수신된 경우
                    case 0:
                        MLog.info("PrefetchWorker", "onApiHandled", "Request Succeed ");
                        // TrackInfo 필드 값을 세팅한다.
                        successResult.setTrackInfo();

                        // PrefetchInfo에는 PrefetchData가 여러개 있을 수 있다.
                        ArrayList<PrefetchData> prefetchList = successResult.getPrefetchData();
                        // Runs after setTrackInfo above, so the manager receives the data as
                        // updated by that call.
                        PrefetchFactory.getManager(context).processPrefetchData(prefetchList);
                        break;
                    // 요청이 취소된 경우
                    case 2:
                        MLog.info("PrefetchWorker", "onApiHandled", "Request Canceled ");
                        break;
                    case 3:
                        MLog.error("PrefetchWorker", "onApiHandled", " Response time out");
                        break;
                }
                break;
        }

    }

    private void requestPrefetch() {
        // Marks a request as in flight before the call is sent.
        Pref.putBoolean("com.samsung.radio.prefetch.manager.prefetch_is_requesting", true);
        MLog.debug("PrefetchWorker", "PrefetchThread", "KEY_PREFETCH_IS_REQUESTING from GIN");
        // Stores the request time in milliseconds. The next statement copies the saved new-update
        // date into the old slot, using "NEW" when none was saved.
        Pref.putLong("com.samsung.radio.prefetch.manager.prefetch_last_warm_start", System.currentTimeMillis());
        Pref.putString("com.samsung.radio.prefetch.manager.prefetch_old_update_date",
                Pref.getString("com.samsung.radio.prefetch.manager.prefetch_new_update_date", "NEW"));

        // retry(3) resubscribes up to three times on error, so a failing fetch is tried at most
        // four times before the subscriber sees the error.
        RadioTransport.Proxy.getInstance().prefetch(ownerId, null)
                .subscribeOn(getScheduler())
                .retry(3)
                .subscribe(new BaseSubscriber<>(ownerId, requestType, this));
    }
}
