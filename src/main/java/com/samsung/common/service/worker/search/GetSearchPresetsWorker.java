/*
 * Fetches search presets and keeps the last successful reply in a parcel disk cache, so it can be
 * served while offline. On success, onApiHandled writes the data under "key_preset_info" in the
 * "preset_cache" store before replying. With no network, doWork2 uses the overridden
 * createNoNetworkObservable, which reads that same entry back. Both paths open the cache, use it
 * and close it in a finally block, sharing the diskCache field.
 */
package com.samsung.common.service.worker.search;

import android.content.Context;

import com.samsung.common.model.search.SearchPresetInfo;
import com.samsung.common.service.RadioServiceInterface;
import com.samsung.common.service.net.subscriber.BaseSubscriber;
import com.samsung.common.service.net.transport.StoreTransport;
import com.samsung.common.service.worker.BaseWorker;
import com.samsung.common.util.IOUtils;
import com.samsung.common.util.MLog;
import com.samsung.common.util.NetworkUtils;
import com.samsung.store.main.model.ParcelDiskCache;

import java.io.IOException;
import java.net.ConnectException;

import rx.Observable;
import rx.Subscriber;

public class GetSearchPresetsWorker extends BaseWorker<SearchPresetInfo> {
    private static final String logTag = GetSearchPresetsWorker.class.getSimpleName();

    /**
     * Reassigned each time the cache is opened and closed right after use, so it is not held open
     * between calls.
     */
    ParcelDiskCache diskCache;

    public GetSearchPresetsWorker(Context context, int ownerId, int requestType, RadioServiceInterface serviceBinder) {
        super(context, ownerId, requestType, 20101, serviceBinder);
    }

    @Override
    public void doWork2() {

        Observable<SearchPresetInfo> searchPresetInfoObservable = null;

        if(NetworkUtils.isNetworkAvailable()) {
            searchPresetInfoObservable = StoreTransport.Proxy.getInstance().getSearchPresets(getOwnerId(), null);
        } else {
            searchPresetInfoObservable = createNoNetworkObservable();
        }

        searchPresetInfoObservable.subscribeOn(getScheduler()).subscribe(new BaseSubscriber<SearchPresetInfo>(ownerId, requestType, this));
    }

    /**
     * Emits the cached preset with onNext then onCompleted, or onError with a ConnectException
     * when nothing is cached; the work runs when subscribed, which doWork2 does on the worker
     * scheduler.
     */
    @Override
    protected Observable<SearchPresetInfo> createNoNetworkObservable() {
        return Observable.create(new Observable.OnSubscribe<SearchPresetInfo>() {
            @Override
            public void call(Subscriber<? super SearchPresetInfo> subScriber) {
                emitPresetCache(subScriber);
            }

            public void emitPresetCache(Subscriber<? super SearchPresetInfo> subscriber) {
                try {
                    // Waits 200 ms before reading the cache; an interrupt only prints the trace
                    // and the read goes ahead.
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                try {
                    // The name, class loader and size 1024 * 100 = 102400 match the write in
                    // onApiHandled, so both paths open the same store.
                    diskCache = ParcelDiskCache.create(getContext(), SearchPresetInfo.class.getClassLoader(), "preset_cache", 1024 * 100);
                    SearchPresetInfo cacheData = (SearchPresetInfo) diskCache.get("key_preset_info");
                    if(cacheData != null ) {
                        MLog.info(logTag, "getNoNetworkObservable", "has preset cache");
                        // The cached copy's id is overwritten with the current ownerId, e.g. owner
                        // 42 gives id "42", so the emitted object carries this request's owner
                        // instead of the one that was cached.
                        cacheData.setId(String.valueOf(ownerId));

                        subscriber.onNext(cacheData);
                        subscriber.onCompleted();
                    } else {
                        subscriber.onError(new ConnectException("no network. so api does not called."));
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    IOUtils.closeQuietly(diskCache);
                }
            }
        });
    }

    @Override
    public String getWorkerName() {
        return logTag;
    }

    @Override
    public void onApiHandled(int ownerId, int requestType, int result, SearchPresetInfo data, int extra) {
        super.onApiHandled(ownerId, requestType, result, data, extra);

        switch (result) {
            case 0:
                MLog.debug(logTag, "onApiHandled", "success");

                try {
                    diskCache = ParcelDiskCache.create(getContext(), SearchPresetInfo.class.getClassLoader(), "preset_cache", 1024 * 100);
                    // Only a success result is written, replacing the previous entry; an
                    // IOException is printed and the response below is still sent.
                    diskCache.put("key_preset_info", data);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    IOUtils.closeQuietly(diskCache);
                }

                break;
        }

        sendResponse(result, data);
    }
}
