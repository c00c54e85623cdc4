/*
 * Requests play info for one or more music video ids from the store transport proxy and forwards
 * the response. doWork2 joins the ids with '@' and subscribes on RxJava's io scheduler rather than
 * getScheduler, handing this worker to a BaseSubscriber. onApiCalled is overridden to log only.
 * onApiHandled warns on non-zero response types and sends every response through sendResponse.
 */
package com.samsung.common.service.worker.musicvideo;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.common.model.musicvideo.MusicVideoPlayInfo;
import com.samsung.common.service.RadioServiceInterface;
import com.samsung.common.service.net.subscriber.BaseSubscriber;
import com.samsung.common.service.net.transport.StoreTransport;
import com.samsung.common.service.worker.BaseWorker;
import com.samsung.common.util.MLog;

import java.util.List;

import rx.schedulers.Schedulers;

public class MusicVideoPlayWorker extends BaseWorker<MusicVideoPlayInfo> {

    public static final String TAG = MusicVideoPlayWorker.class.getSimpleName();

    private List<String> mvIds;

    public MusicVideoPlayWorker(Context context, int serviceId, int ownerId, final List<String> mvIds,
                                RadioServiceInterface radioService) {
        super(context, serviceId, ownerId, 10801, radioService);
        this.mvIds = mvIds;
    }

    @Override
    public void doWork2() {
        MLog.debug(TAG, "doWork", "is called" );
        // Example: ["x","y"] becomes "x@y", and a single id is sent with no separator.
        StoreTransport.Proxy.getInstance().getMusicVideoPlay(ownerId, TextUtils.join("@", mvIds) , null, null)
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseSubscriber<MusicVideoPlayInfo>(getOwnerId(), 10801, this));
    }

    @Override
    public String getWorkerName() {
        return TAG;
    }

    @Override
    public void onApiCalled( final int requestId, final int requestType ) {
        MLog.debug(TAG, "onApiCalled", "requestType : " + requestType );
    }

    @Override
    public void onApiHandled( final int requestId, final int requestType, final int responseType, final MusicVideoPlayInfo result, int errorCode ) {
        MLog.debug(getWorkerName(), "onApiHandled", "requestId : " + requestId + " requestType : " + requestType + " responseType : " + responseType);

        switch (responseType) {
            case 0:
                break;
            default:
                MLog.warn(getWorkerName(), "onApiHandled", "Unknown type : " + responseType );
                break;
        }

        // Success and failure both reach the caller here.
        sendResponse(responseType, result);
    }
}
