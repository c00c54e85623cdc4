/*
 * Sets or clears the launcher icon badge by broadcasting the count with the launcher activity's
 * package and class.
 */
package com.samsung.common.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class BadgeUtils {

    public static void setBadgeCount(Context context, int count) {
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName component = launchIntent == null ? null : launchIntent.getComponent();
        // Without a launch activity there is no component to name, so no broadcast is sent.
        if (component == null) {
            return;
        }
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", component.getPackageName());
        intent.putExtra("badge_count_class_name", component.getClassName());
        context.sendBroadcast(intent);
    }

    public static void clearBadge(Context context) {
        // Clearing is the same broadcast with a count of 0.
        setBadgeCount(context, 0);
    }
}
