package com.samsung.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.samsung.common.framework.compat.BroadcastCompat;

public final class MilkDialogLauncher {

    public static void launchPage(Context context, String page) {
        launchPage(context, page, null);
    }

    public static void launchPage(Context context, String page, String query) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_ATTACH_DATA);
        intent.addCategory("com.samsung.radio.category.UI_UPDATE");
        StringBuffer uri = new StringBuffer();
        uri.append("radio").append("://")
                .append("com.samsung.radio.main-page").append("/")
                .append(page);

        if (query != null) {
            uri.append("/").append(query);
        }

        intent.setData(Uri.parse(uri.toString()));

        BroadcastCompat.sendBroadcastIncludingStopped(context, intent);
    }

    public static void reportError(Context context, String page, int errorNo, String errorMsg) {
        Intent intent = new Intent();
        intent.putExtra("com.samsung.common.service.errorNo", errorNo);
        intent.putExtra("com.samsung.common.service.errorMsg", errorMsg);
        intent.setAction("com.samsung.common.service.playing.error_report");
        BroadcastCompat.sendBroadcastIncludingStopped(context, intent);

        Intent uiUpdateIntent = new Intent();
        uiUpdateIntent.putExtra("ext_error_reportno", errorNo);
        uiUpdateIntent.putExtra("ext_error_msg", errorMsg);
        uiUpdateIntent.setAction(Intent.ACTION_ATTACH_DATA);
        uiUpdateIntent.addCategory("com.samsung.radio.category.UI_UPDATE");
        StringBuffer uri = new StringBuffer();
        uri.append("radio").append("://").append("com.samsung.radio.main-page")
                .append("/").append(page);

        uiUpdateIntent.setData(Uri.parse(uri.toString()));

        BroadcastCompat.sendBroadcastIncludingStopped(context, uiUpdateIntent);
    }

    /**
     * The bundle is read only for the two listed events; for them a null bundle throws
     * NullPointerException, and missing keys fall back to -1 or false. A null eventName throws in
     * the string switch.
     */
    public static void sendUiUpdate(Context ctx, String eventName, Bundle bundle) {
        Intent intent = new Intent();

        switch (eventName) {
            case "notify_current_playlist_added": {
                intent.putExtra("deletedTrackCount",
                        bundle.getInt("deletedTrackCount", -1));
                intent.putExtra("addedTrackCount",
                        bundle.getInt("addedTrackCount", -1));
            }
            break;

            case "smart_view_volume_popup": {
                // The key is read and written with the exact spelling "servieName", so receivers
                // must use that spelling.
                intent.putExtra("servieName",
                        bundle.getString("servieName"));
                intent.putExtra("volumeProgress",
                        bundle.getInt("volumeProgress", -1));
                intent.putExtra("muteState",
                        bundle.getBoolean("muteState", false));
            }
            break;

            default:
                break;
        }

        intent.setAction(Intent.ACTION_ATTACH_DATA);
        intent.addCategory("com.samsung.radio.category.UI_UPDATE");
        StringBuffer uri = new StringBuffer();
        uri.append("radio").append("://")
                .append("com.samsung.radio.main-page").append("/")
                .append(eventName);

        intent.setData(Uri.parse(uri.toString()));

        BroadcastCompat.sendBroadcastIncludingStopped(ctx, intent);
    }

}
