/*
 * Requests seed-search autocomplete suggestions for a keyword within a seed, sending the user's
 * adult flag and explicit-content setting along. doWork2 computes both values at call time. It
 * then sends the request to the extra server when that server's base URL is non-empty, and to the
 * radio server otherwise. The BaseSubscriber routes the reply into onApiHandled, which forwards
 * success data, or null with the extra code on failure.
 */
package com.samsung.common.service.worker.search;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.common.account.SamsungLogin;
import com.samsung.common.model.UserInfo;
import com.samsung.common.model.search.SearchSeed;
import com.samsung.common.preferences.Pref;
import com.samsung.common.service.RadioServiceInterface;
import com.samsung.common.service.net.subscriber.BaseSubscriber;
import com.samsung.common.service.worker.BaseWorker;
import com.samsung.common.util.MLog;

public class SeedSearchAutoCompletedWorker extends BaseWorker<SearchSeed> {

    /**
     * These two strings are filled by doWork2 on every call, not by the constructor, so they
     * reflect the login and preference state at send time.
     */
    private String explicitSetting;
    private String keyword;
    private String adultFilter;
    private String seedId;

    public SeedSearchAutoCompletedWorker(Context context, int ownerId, int requestType, String keyword, String seedId, RadioServiceInterface serviceBinder) {
        super(context, ownerId, requestType, 302, serviceBinder);
        this.seedId = seedId;
        this.keyword = keyword;
    }

    @Override
    public String getWorkerName() {
        return "SeedSearchAutoCompletedWorker";
    }

    @Override
    public void onApiHandled(int ownerId, int requestType, int result, SearchSeed data, int extra) {
        super.onApiHandled(ownerId, requestType, result, data, extra);

        if(result == 0) {
            sendResponse(result, data);
        } else {
            sendResponse(result, null, extra);
        }
    }

    @Override
    public void doWork2() {
        UserInfo userInfo = SamsungLogin.getInstance().getUserInfo();
        // When the login singleton has no user info, the adult filter defaults to "0".
        adultFilter = (userInfo != null) ? userInfo.getIsAdult() : "0";
        // The int preference becomes its decimal string, e.g. 1 gives "1".
        explicitSetting = getExplicitSetting() + "";

        String extraServerUrl = getExtraTransport().getBaseUrl();
        // A non-empty extra server base URL takes priority; only an empty or null one falls back
        // to the radio transport.
        if(!TextUtils.isEmpty(extraServerUrl)) {
            MLog.debug("SeedSearchAutoCompletedWorker", "doWork", "Connect to Extra Server ("+extraServerUrl+") ");
            getExtraTransport().seedSearchAutoComplete(ownerId, null, adultFilter, explicitSetting, seedId, keyword).subscribeOn(getScheduler()).subscribe(new BaseSubscriber<SearchSeed>(ownerId, requestType, this));
        } else {
            MLog.debug("SeedSearchAutoCompletedWorker", "doWork", "Connect to Radio Server");
            getRadioTransport().seedSearchAutoComplete(ownerId, null, adultFilter, explicitSetting, seedId, keyword).subscribeOn(getScheduler()).subscribe(new BaseSubscriber<SearchSeed>(ownerId, requestType, this));
        }
    }

    /**
     * Reads the explicit-content preference, returning 0 when the key is absent; a missing key is
     * only logged, not stored.
     */
    public int getExplicitSetting() {
        if(!Pref.contains("com.samsung.radio.settings.explicitcontent")) {
            MLog.debug(getWorkerName(), "getExplicitSetting", "Key not found for:com.samsung.radio.settings.explicitcontent - loading default value");
        }
        return Pref.getInt("com.samsung.radio.settings.explicitcontent", 0);
    }
}
