/*
 * Fetches autocomplete suggestions for a keyword and relays the result unchanged through
 * sendResponse. doWork2 picks the source once per call. When the network is up it uses the extra
 * server if that server's base URL is non-empty, and the store server otherwise. When offline it
 * uses the base class's no-network observable. The chosen observable is subscribed on the worker
 * scheduler with a BaseSubscriber that calls back into onApiHandled.
 */
package com.samsung.common.service.worker.search;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.common.model.search.SearchAutoCompleteInfo;
import com.samsung.common.service.RadioServiceInterface;
import com.samsung.common.service.net.subscriber.BaseSubscriber;
import com.samsung.common.service.net.transport.ExtraTransport;
import com.samsung.common.service.net.transport.StoreTransport;
import com.samsung.common.service.worker.BaseWorker;
import com.samsung.common.util.MLog;
import com.samsung.common.util.NetworkUtils;

import rx.Observable;

public class GetSearchAutoCompletesWorker extends BaseWorker<SearchAutoCompleteInfo> {
    private static final String logTag = GetSearchAutoCompletesWorker.class.getSimpleName();

    private String keyword;

    public GetSearchAutoCompletesWorker(Context context, int ownerId, int requestType, String keyword, RadioServiceInterface serviceBinder) {
        super(context, ownerId, requestType, 20102, serviceBinder);
        this.keyword = keyword;
    }

    @Override
    public void doWork2() {

        Observable<SearchAutoCompleteInfo> searchAutoCompleteInfoObservable = null;

        // The network check comes first, so the extra server's base URL is only read while online.
        if(NetworkUtils.isNetworkAvailable()) {
            String extraUrl = ExtraTransport.Proxy.getInstance().getBaseUrl();
            if(!TextUtils.isEmpty(extraUrl)) {
                MLog.debug(logTag, "doWork", "Connect to Extra Server ("+extraUrl+") ");
                searchAutoCompleteInfoObservable = ExtraTransport.Proxy.getInstance().getSearchAutoCompletes(getOwnerId(), null, keyword);
            } else {
                MLog.debug(logTag, "doWork", "Connect to Store Server");
                searchAutoCompleteInfoObservable = StoreTransport.Proxy.getInstance().getSearchAutoCompletes(getOwnerId(), null, keyword);
            }
        } else {
            searchAutoCompleteInfoObservable = createNoNetworkObservable();
        }

        // The observable is non-null here because each of the three branches assigns it.
        searchAutoCompleteInfoObservable.subscribeOn(getScheduler()).subscribe(new BaseSubscriber<SearchAutoCompleteInfo>(ownerId, requestType, this));
    }

    @Override
    public String getWorkerName() {
        return logTag;
    }

    @Override
    public void onApiHandled(int ownerId, int requestType, int result, SearchAutoCompleteInfo data, int extra) {
        super.onApiHandled(ownerId, requestType, result, data, extra);

        // The switch only logs on success; every result, success or not, is forwarded with its
        // data as received.
        switch (result) {
            case 0:
                MLog.debug(logTag, "onApiHandled", "success");
                break;
        }

        sendResponse(result, data);
    }
}
