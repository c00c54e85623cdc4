/*
 * Runs the client start-up handshake: it fetches the server time, then sends a start-client
 * request carrying the SIM country and network codes and several flags, and then applies the
 * server's answer. On success it stores locale and shop settings in preferences, points the radio,
 * store and extra transport proxies at the hosts the response names, marks initialization done and
 * starts syncing. On failure it marks initialization failed and records or reports the error.
 * Progress goes through the shared InitObservable singleton, which moves from initializing to done
 * or failed, and each start-client result is broadcast and passed to sendResponse.
 */
package com.samsung.common.service.worker;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.samsung.common.framework.compat.BroadcastCompat;
import com.samsung.common.model.ResultCode;
import com.samsung.common.model.ServerTime;
import com.samsung.common.model.StartClientInfo;
import com.samsung.common.preferences.Pref;
import com.samsung.common.service.ExceptionHandler;
import com.samsung.common.service.RadioServiceInterface;
import com.samsung.common.service.net.CommonQueryMap;
import com.samsung.common.service.net.observable.InitObservable;
import com.samsung.common.service.net.subscriber.BaseSubscriber;
import com.samsung.common.service.net.transport.ExtraTransport;
import com.samsung.common.service.net.transport.InitTransport;
import com.samsung.common.service.net.transport.RadioTransport;
import com.samsung.common.service.net.transport.StoreTransport;
import com.samsung.common.util.ConvertSystemTime;
import com.samsung.common.util.DateTimeUtil;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkTelephonyManager;
import com.samsung.common.util.MilkUtils;
import com.samsung.common.util.NetworkUtils;
import com.samsung.radio.MilkApplication;
import com.samsung.radio.constant.RadioConstants;

import rx.Observable;
import rx.Scheduler;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class StartClientWorker extends BaseWorker<StartClientInfo> implements RadioConstants{
    private static final String TAG = StartClientWorker.class.getSimpleName();

    /**
     * The 2 given to the base constructor matches the request type that onApiHandled treats as the
     * start-client result.
     */
    public StartClientWorker(Context context, int ownerId, int mainId, RadioServiceInterface radioService) {
        super(context, ownerId, mainId, 2, radioService);
    }

    @Override
    public void doWork2() {
        try {
            // With no network the method returns before setInitializing, so the init state is left
            // untouched and no broadcast or response is sent.
            if (!NetworkUtils.isNetworkAvailable()) {
                MLog.debug(TAG, "doWork", "network is disconnected. please check network state!!");
                return;
            }

            MLog.debug(TAG, "doWork", "");

            // Marks initialization as in progress before any request is made; onApiHandled later
            // moves it to done or failed.
            InitObservable.getInstance().setInitializing();
            // The chain runs on the io scheduler, and the start-client call is made only after the
            // server time arrives. Errors raised inside the chain go to the subscriber, not to the
            // surrounding catch.
            fetchServerTime(getOwnerId()).subscribeOn(getScheduler()).flatMap(new Func1<ServerTime, Observable<StartClientInfo>>() {
                @Override public Observable<StartClientInfo> call(ServerTime time) {
                    // Records the server clock before the start-client request is built, so time
                    // conversions made from here on use it.
                    ConvertSystemTime.setServerTime(time.getCurTime());
                    String mcc = MilkTelephonyManager.getInstance(MilkApplication.getContext()).getMccFromSim();
                    String mnc = MilkTelephonyManager.getInstance(MilkApplication.getContext()).getMncFromSim();
                    // Flags are sent as strings, "1" for true and "0" for false; the roaming flag
                    // below follows the same rule.
                    String mccMncChange = MilkUtils.isMccMncChanged() ? "1" : "0";
                    String marketCode = MilkUtils.getPackageName2();
                    String roamingFlag = NetworkUtils.isRoaming(context) ? "1" : "0";
                    return InitTransport.Factory.getInstance().startClient(getOwnerId(), CommonQueryMap.build(null), mcc, mnc, mccMncChange, marketCode, roamingFlag);
                }
            }).subscribe(new BaseSubscriber<>(getOwnerId(), requestType, StartClientWorker.this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Observable<ServerTime> fetchServerTime(int apiIdx) {
        return InitTransport.Factory.getInstance().time(apiIdx);
    }

    @Override
    public Scheduler getScheduler() {
        return Schedulers.io();
    }

    @Override
    public String getWorkerName() {
        return TAG;
    }

    @Override
    public void onApiCalled(int apiIdx, int requestType) {
        super.onApiCalled(apiIdx, requestType);
    }

    public void startSyncService() {
        try {
            radioService.getService().startSync();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onApiHandled(int apiIdx, int requestType, int responseCode, StartClientInfo startClientInfo, int errorCode) {
        super.onApiHandled(apiIdx, requestType, responseCode, startClientInfo, errorCode);
        switch (requestType) {
            case 2:
                // This broadcast goes out on every start-client result, success or failure, and
                // carries the response code under "responseType".
                Intent startClientIntent = new Intent("com.samsung.radio.ACTION.START_CLIENT");
                startClientIntent.putExtra("responseType", responseCode);
                BroadcastCompat.sendBroadcastIncludingStopped(context, startClientIntent);

                Intent startClientResultIntent = new Intent();
                startClientResultIntent.putExtra("responseType", responseCode);

                // A response code of 0 means success. Only in that case are the fields of
                // startClientInfo read, with no null check.
                if (responseCode == 0) {
                    DateTimeUtil.setTimeZoneOffset(startClientInfo.getTimeZone());
                    Pref.putString("com.samsung.radio.countrycode", startClientInfo.getCountryCode());
                    Pref.putString("com.samsung.radio.shopid", startClientInfo.getShopId());
                    Pref.putString("com.samsung.radio.channelid", startClientInfo.getChannelId());

                    Pref.putInt("com.samsung.radio.settings.agelimit",startClientInfo.getShopAgeLimit());

                    RadioTransport.Proxy radioProxy = (RadioTransport.Proxy) RadioTransport.Proxy.getInstance();
                    StoreTransport.Proxy storeProxy = (StoreTransport.Proxy) StoreTransport.Proxy.getInstance();
                    ExtraTransport.Proxy extraProxy = (ExtraTransport.Proxy) ExtraTransport.Proxy.getInstance();

                    // Each proxy takes its host from this response, so later radio, store and
                    // extra requests go to the servers this answer names. The hosts are set before
                    // markInitDone runs.
                    radioProxy.setHost(startClientInfo.getHttpProxyServer());
                    storeProxy.setHost(startClientInfo.getModHttpServer());
                    extraProxy.setHost(startClientInfo.getExtraHttpServer());

                    InitObservable.getInstance().markInitDone();

                    startClientResultIntent.putExtra("result_code", responseCode);
                    // startSync goes through the remote service interface. A RemoteException is
                    // printed and otherwise ignored, and the rest of this branch still runs.
                    startSyncService();
                    // Success sets rooting.device to 1 and check.country to 0. This undoes the
                    // flags that the failures below may set: error 1001 sets rooting.device to 0,
                    // and an unsupported country or out-of-domain error sets check.country to 1.
                    Pref.putInt("rooting.device", 1);
                    Pref.putInt("check.country", 0);
                } else {
                    InitObservable.getInstance().setInitFailed();
                    switch (errorCode) {
                        case 1001:
                            Pref.putInt("rooting.device", 0);
                            break;
                        case ResultCode.UN_SUPPORTED_COUNTRY:
                            Pref.putInt("check.country", 1);
                            break;
                        case ResultCode.OUT_OF_DOMAIN:
                            Pref.putInt("check.country", 1);
                            break;
                        // Any other error code shows a transport connection error through
                        // ExceptionHandler instead of setting a flag.
                        default:
                            ExceptionHandler.handleError(context, ResultCode.TRANSPORT_CONNECTION_ERROR, true, true, 4000L);
                            break;
                    }
                }
                sendResponse(responseCode, startClientInfo);
                break;
            // Request type 5 reacts only to failure: it marks the init state failed and reports
            // that the server time is not initialized.
            case 5:
                if (responseCode != 0) {
                    InitObservable.getInstance().setInitFailed();
                        ExceptionHandler.handleError(context, ResultCode.SERVER_TIME_NOT_INITIALIZED, true, true, 4000L);
                }
                break;
        }
    }
}
