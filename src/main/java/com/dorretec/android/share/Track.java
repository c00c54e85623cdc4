/*
 * Fetches tracking configuration from the ad server and caches it as strings in AdPreferences.
 * requestTrack asks the init-info endpoint and stores expiry instants, a package-target flag and
 * an interval; requestPackageTargetList stores package-target info. Both run their request through
 * Nt and always notify the completion listener, whether or not the request succeeded. The getters
 * read those cached strings back, with getBoolean parsing the stored "true" or "false" text.
 */
package com.dorretec.android.share;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.brilavik.common.network.Nt;
import com.brilavik.common.network.data.DataNTInitInfo;
import com.brilavik.common.network.data.DataNTPkgAgList;
import com.brilavik.common.network.request.OnConnectionListener;
import com.brilavik.common.network.request.RequestInitInfo;
import com.brilavik.common.network.request.RequestNTCommon;
import com.brilavik.common.network.request.RequestPkgAgList;
import com.dorretec.android.network.UrlManager;
import com.dorretec.android.util.AdPreferences;

import java.util.Calendar;

/**
 * 트랙(초기화 정보, 패키지 타겟 리스트) 요청 및 저장값 관리
 */
public class Track
{
    private static Track instance = null;

    /**
     * Lazily created single instance; the class holds no state of its own, every value lives in
     * AdPreferences.
     */
    public static Track getInstance()
    {
        if (instance == null)
        {
            instance = new Track();
        }

        return instance;
    }

    public void requestTrack(final Context context, String mediaCode, String appCode, String slotCode,
            int platformType, int makerCode, String mbanaCode, final TrackCompleteListener listener)
    {
        // Query values are joined as given, without URL encoding, e.g. media m1 and app a1 give
        // "...?media=m1&app=a1&slot=...".
        String url = UrlManager.getInstance().getInitInfoUrl(context) + "?media=" + mediaCode + "&app=" + appCode
                + "&slot=" + slotCode + "&platform=" + platformType + "&maker=" + makerCode;
        RequestInitInfo request = new RequestInitInfo(context, url, null);
        request.setListener(new OnConnectionListener()
        {
            public void onConnectionResult(Context ctx, RequestNTCommon.CONNECTION result, RequestNTCommon req, Message msg)
            {
                if (result == RequestNTCommon.CONNECTION.NETWORK_SUCCESS)
                {
                    DataNTInitInfo info = (DataNTInitInfo) req.getTag();
                    // Periods arrive in seconds and are stored as absolute expiry instants in
                    // milliseconds: a conf period of "3600" with now at 1000000 ms stores
                    // "4600000".
                    long now = Calendar.getInstance().getTimeInMillis();
                    putString(context, "conf_period", String.valueOf(now + toMillis(info.getConfPeriod())));
                    putString(context, "pkg_target_period", String.valueOf(now + toMillis(info.getPkgTargetPeriod())));
                    // Stored as the text "true" or "false" so getBoolean can parse it back;
                    // anything other than "Y", in any letter case, counts as false.
                    putString(context, "pkg_flag", String.valueOf("Y".equalsIgnoreCase(info.getPkgTargetUse())));
                    putString(context, "ab_interval", info.getAbInterval());
                }
                // Called on success and on failure alike, so callers waiting on it always proceed;
                // after a failure the previously cached values stay in place.
                listener.onTrackComplete();
            }

            public void onRequestStart(Context ctx, RequestNTCommon req, Message msg)
            {
            }
        });
        // new Handler() attaches to the calling thread's looper, so this must be called from a
        // thread that has one.
        new Nt(context, new Handler(), false, false).execute(request);
    }

    public void requestPackageTargetList(final Context context, String mediaCode, String appCode, String mbanaCode,
            final TrackCompleteListener listener)
    {
        String url = UrlManager.getInstance().getPkgTargetUrl(context) + "?media=" + mediaCode + "&app=" + appCode;
        RequestPkgAgList request = new RequestPkgAgList(context, url, null);
        request.setListener(new OnConnectionListener()
        {
            public void onConnectionResult(Context ctx, RequestNTCommon.CONNECTION result, RequestNTCommon req, Message msg)
            {
                if (result == RequestNTCommon.CONNECTION.NETWORK_SUCCESS)
                {
                    DataNTPkgAgList pkgList = (DataNTPkgAgList) req.getTag();
                    // Replaces any earlier package info; on failure the old value is kept.
                    putString(context, "pkg_target_info", pkgList.getPackageInfo());
                }
                // As in requestTrack, the listener fires whatever the result.
                listener.onTrackComplete();
            }

            public void onRequestStart(Context ctx, RequestNTCommon req, Message msg)
            {
            }
        });
        new Nt(context, new Handler(), false, false).execute(request);
    }

    public String getIntervalSec(Context context, String mediaCode, String appCode, String slotCode, int makerCode,
            String mbanaCode)
    {
        // Returns the interval cached by the last successful requestTrack; the other arguments do
        // not change the result.
        return getString(context, "ab_interval");
    }

    public String getString(Context context, String key)
    {
        // Each read and write wraps the context in a fresh AdPreferences.
        return new AdPreferences(context).getString(key);
    }

    public boolean getBoolean(Context context, String key)
    {
        // Boolean.parseBoolean is true only for "true" in any letter case, so a missing or any
        // other value reads as false.
        return Boolean.parseBoolean(getString(context, key));
    }

    public void putString(Context context, String key, String value)
    {
        new AdPreferences(context).putString(key, value);
    }

    /**
     * Null or non-numeric input yields 0, so the stored expiry equals the current time; e.g. "30"
     * gives 30000.
     */
    private static long toMillis(String seconds)
    {
        try
        {
            return Long.parseLong(seconds) * 1000;
        }
        catch (NumberFormatException e)
        {
            return 0;
        }
    }

    public interface TrackCompleteListener
    {
        public void onTrackComplete();
    }
}
