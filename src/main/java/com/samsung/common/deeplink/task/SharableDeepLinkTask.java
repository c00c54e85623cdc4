/*
 * Base for deep-link tasks that send a share-event log when the link came from a known share
 * platform. The constructor reads the action type and the origin from the URI. sendBigDataLog
 * checks the origin, looks up station details locally, fills a map of common fields, lets the
 * subclass add its own through addExtraData, and submits the event with the seed list. Subclasses
 * supply the target name used in the command description, as well as their extra fields.
 */
package com.samsung.common.deeplink.task;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.samsung.common.deeplink.DeepLinkConstant;
import com.samsung.common.deeplink.DeepLinkUtils;
import com.samsung.common.deeplink.common.DeepLinkSeed;
import com.samsung.common.model.Station;
import com.samsung.common.provider.resolver.StationResolver;
import com.samsung.common.submitlog.SubmitLog;
import com.samsung.common.util.MLog;
import com.samsung.radio.MilkApplication;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * DeepLink Task that logs deep links shared from a share platform
 */
public abstract class SharableDeepLinkTask extends DeepLinkTask {
    private DeepLinkConstant.ActionType actionType = null;
    private String origin = null;

    public SharableDeepLinkTask(Activity activity, Uri deepLinkUri) {
        super(activity, deepLinkUri);
        actionType = DeepLinkUtils.parseActionType(deepLinkUri);
        origin = DeepLinkUtils.getParameterValue(DeepLinkConstant.ParameterType.ORIGIM, deepLinkUri);
    }

    protected abstract String getTargetName();

    protected abstract void addExtraData(HashMap<String, String> extraInfo);

    public void sendBigDataLog(String stationId, String stationName,
            ArrayList<DeepLinkSeed> seedList) {
        // check the share platform
        DeepLinkConstant.SharePlatformType platformType = DeepLinkConstant.SharePlatformType.getSharePlatfomType(origin);
        // An origin that maps to no share platform ends the call here, and nothing is logged.
        if (platformType == null) {
            MLog.debug(getTag(), "sendBigDataLog", "Not from share platform");
            return;
        }

        HashMap<String, String> extraInfo = new HashMap<String, String>();

        String stationType = null;
        String genreName = null;
        String genreId = null;

        // Station type and genre stay null unless the id is non-empty and found locally. The genre
        // fields are filled only for genre stations.
        if (!TextUtils.isEmpty(stationId)) {
            Station station = StationResolver.getStation(MilkApplication.getContext(),
                    stationId);
            if (station != null) {
                stationType = station.getStationType();

                if (station.isGenreStation()) {
                    genreName = station.getGenre();
                    genreId = station.getGenreId();
                }
            }
        }

        // add common extra information
        extraInfo.put("ShareDeepLinkCMD", "DeepLink cmd(" + this.actionType.getString()
                + getTargetName() + ")");
        extraInfo.put("ShareDeepLinkCMDAction", actionType.getString());
        extraInfo.put("SharePlatform", platformType.getPlatformName());
        // "N/A" is a default. addExtraData runs after these puts, so a subclass can overwrite this
        // key or any other.
        extraInfo.put("ShareDeepLinkTargetName", "N/A");
        extraInfo.put("StationID", stationId);
        extraInfo.put("StationName", stationName);
        extraInfo.put("StationType", stationType);
        extraInfo.put("GenreId", genreId);
        extraInfo.put("GenreName", genreName);

        // ask subclass to add extra information
        addExtraData(extraInfo);

        // The seed list goes to the logger as given, separately from the map of fields.
        SubmitLog.getInstance(MilkApplication.getContext()).logShareEvent("1010",
                "2206", extraInfo, seedList);
    }

    protected DeepLinkConstant.ActionType getActionType() {
        return actionType;
    }
}
