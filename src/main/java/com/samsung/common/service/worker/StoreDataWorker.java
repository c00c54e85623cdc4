package com.samsung.common.service.worker;

import android.content.Context;

import com.samsung.common.model.StoreData;
import com.samsung.common.preferences.Pref;
import com.samsung.common.service.RadioServiceInterface;
import com.samsung.common.service.net.subscriber.BaseSubscriber;
import com.samsung.common.util.MLog;
import com.samsung.common.util.NetworkUtils;
import com.samsung.radio.constant.RadioConstants;

public class StoreDataWorker extends BaseWorker<StoreData> implements RadioConstants{
    private static final String TAG = StoreDataWorker.class.getSimpleName();

    public StoreDataWorker(Context context, int apiIdx, int mainId, RadioServiceInterface radioService) {
        // The 9 given to the base constructor is the request type that onApiHandled matches.
        super(context, apiIdx, mainId, 9, radioService);
    }

    @Override
    public void doWork2() {
        // With no network, no request is made and no response is sent.
        if (!NetworkUtils.isNetworkAvailable()) {
            MLog.debug(TAG, "doWork", "network is disconnected. please check network state!!");
            return;
        }

        getReportTransport().storeData(serviceId, null).subscribeOn(getScheduler())
                .subscribe(new BaseSubscriber<>(serviceId, requestType, StoreDataWorker.this));
    }

    @Override
    public String getWorkerName() {
        return TAG;
    }

    @Override
    public void onApiCalled(int apiIdx, int requestType) {
        super.onApiCalled(apiIdx, requestType);
    }

    @Override
    public void onApiHandled(int apiIdx, int requestType, int responseCode, StoreData data, int errorCode) {
        super.onApiHandled(apiIdx, requestType, responseCode, data, errorCode);
        switch (requestType) {
            case 9:
                // A failure code or null data skips both the preference writes and sendResponse,
                // so values stored by an earlier fetch are kept.
                if (responseCode == 0 && data != null) {
                    Pref.putInt("com.samsung.radio.dormancycount", data.getDormancyCount());
                    Pref.putString("com.samsung.radio.start_client.force_update_version", data.getForceUpdateVersion());
                    Pref.putString("com.samsung.radio.currency.sign", data.getCurrencySign());
                    Pref.putString("com.samsung.radio.smart_station_guide_url", data.getJustForYouGuideUrl());
                    Pref.putInt("com.samsung.radio.smart_station_support_type", data.getJustForYouSupportType());
                    // This line holds two writes: the delimiter-removal boolean and the search
                    // play type string.
                    Pref.putBoolean("com.samsung.store.support_bixby_search_remove", data.isSupportBixbySearchDelimiterRemoveFeature());                    Pref.putString("com.samsung.store.bixbyconfig_search_play_type", data.getBixbyConfigListType());
                    Pref.putInt("com.samsung.store.bixbyconfig_search_play_count", data.getBixbyConfigListCount());
                    Pref.putInt("com.samsung.store.bixbyconfig_on_device_search_keword_max_count", data.getBixbyOnDeviceSearchKeywordMaxCount());
                    // The stored boolean is true only when the server value is exactly 1; for
                    // example, both 0 and 2 give false.
                    Pref.putBoolean("GOOGLE_PLAY_STORE_UPLOADED", data.getBixbyConfigGoogleUpdate() == 1);
                    Pref.putString("com.samsung.radio.KEY_BIXBY_PROMOTION_RESET_TIME", data.getBixbyPromotionResetTime());
                    Pref.putBoolean("com.samsung.radio.KEY_BIXBY_PROMOTION_RESET_DISPLAY", data.isBixbyPromotionResetDisplay());
                    Pref.putInt("com.samsung.radio.KEY_BIXBY_EXCUTABLE_SEARCH_RESULT_MAX_COUNT", data.getBixbyExcutableResultMaxCount());

                    // These three texts are read from the nested configs object of the same
                    // response.
                    Pref.putString("com.samsung.radio.KEY_STORE_DATA_CONFIGS_COPYRIGHT", data.getConfigs().getCopyRight());
                    Pref.putString("com.samsung.radio.KEY_STORE_DATA_CONFIGS_PURCHASE_POPUP_TEXT", data.getConfigs().getPurchasePopupText());
                    Pref.putString("com.samsung.radio.KEY_STORE_DATA_CONFIGS_MEMBERS_PREBODY", data.getConfigs().getMembersPrebody());

                    // Every preference above is already written by the time sendResponse runs.
                    sendResponse(responseCode, data);
                }
                break;
        }
    }
}
