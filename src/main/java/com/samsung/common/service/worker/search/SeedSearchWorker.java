/*
 * Runs a full seed search for a keyword within a seed, passing the user's adult flag and
 * explicit-content setting as request parameters. doWork2 derives those values fresh on each call.
 * It sends the request to the extra server when that server's base URL is set, and to the radio
 * server otherwise, with a BaseSubscriber that reports to onApiHandled. A success forwards the
 * data; any other result forwards null with the extra code.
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

public class SeedSearchWorker extends BaseWorker<SearchSeed> {

    /**
     * Set in doWork2 rather than in the constructor, so each run picks up the current user and
     * preference values.
     */
    private String explicitSetting;
    private String keyword;
    private String adultFilter;
    private String seedId;

    public SeedSearchWorker(Context context, int ownerId, int requestType, String keyword, String seedId, RadioServiceInterface serviceBinder) {
        super(context, ownerId, requestType, 308, serviceBinder);
        this.seedId = seedId;
        this.keyword = keyword;
    }

    @Override
    public String getWorkerName() {
        return "SeedSearchWorker";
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
        // With no user info from the login singleton, the adult filter is sent as "0".
        adultFilter = (userInfo != null) ? userInfo.getIsAdult() : "0";
        // The explicit-content int is sent as text, e.g. 0 becomes "0".
        explicitSetting = getExplicitSetting() + "";

        String extraServerUrl = getExtraTransport().getBaseUrl();
        // The extra server is used whenever its base URL is non-empty; otherwise the same
        // arguments go to the radio transport.
        if(!TextUtils.isEmpty(extraServerUrl)) {
            MLog.debug("SeedSearchWorker", "doWork", "Connect to Extra Server ("+extraServerUrl+") ");
            getExtraTransport().seedSearch(ownerId, null, adultFilter, explicitSetting, seedId, keyword).subscribeOn(getScheduler()).subscribe(new BaseSubscriber<SearchSeed>(ownerId, requestType, this));
        } else {
            MLog.debug("SeedSearchWorker", "doWork", "Connect to Radio Server");
            getRadioTransport().seedSearch(ownerId, null, adultFilter, explicitSetting, seedId, keyword).subscribeOn(getScheduler()).subscribe(new BaseSubscriber<SearchSeed>(ownerId, requestType, this));
        }
    }

    /**
     * Returns the stored explicit-content value, or 0 if the key was never saved; the missing-key
     * case is only logged.
     */
    public int getExplicitSetting() {
        if(!Pref.contains("com.samsung.radio.settings.explicitcontent")) {
            MLog.debug(getWorkerName(), "getExplicitSetting", "Key not found for:com.samsung.radio.settings.explicitcontent - loading default value");
        }
        return Pref.getInt("com.samsung.radio.settings.explicitcontent", 0);
    }
}
