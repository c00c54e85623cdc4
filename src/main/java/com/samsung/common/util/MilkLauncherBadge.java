/*
 * Keeps the launcher badge equal to the sum of two stored counts, one for events and one for
 * vouchers. Each method saves its own count (0 when clearing), reads the other from Pref, and
 * pushes the total through BadgeUtils. For example, setting events to 2 while vouchers hold 3
 * shows 5, and clearEventBadge then shows 3.
 */
package com.samsung.common.util;

import android.content.Context;

import com.samsung.common.preferences.Pref;

public class MilkLauncherBadge {

    /**
     * No bounds are checked: a negative count lowers the total, and a missing stored voucher count
     * counts as 0.
     */
    public static void setEventBadge(Context context, int count) {
        Pref.putInt("com.samsung.radio.launcher.event.badget.cnt", count);

        int vouchercount = Pref.getInt("com.samsung.radio.launcher.voucher.badget.cnt", 0);
        int totalCount = count + vouchercount;
        BadgeUtils.setBadgeCount(context, totalCount);
        MLog.debug("MilkLauncherBadge", "setEventBadge", " count : " + count);
    }

    public static void setVoucherBadge(Context context, int count) {
        Pref.putInt("com.samsung.radio.launcher.voucher.badget.cnt", count);

        int eventcount = Pref.getInt("com.samsung.radio.launcher.event.badget.cnt", 0);
        int totalCount = count + eventcount;
        BadgeUtils.setBadgeCount(context, totalCount);
        MLog.debug("MilkLauncherBadge", "setVoucherBadge", " count : " + count);
    }

    public static void clearEventBadge(Context context) {
        Pref.putInt("com.samsung.radio.launcher.event.badget.cnt", 0);

        int vouchercount = Pref.getInt("com.samsung.radio.launcher.voucher.badget.cnt", 0);
        int totalCount = vouchercount;
        BadgeUtils.setBadgeCount(context, totalCount);
        MLog.debug("MilkLauncherBadge", "clearEventBadge", "remain count : " + totalCount);
    }

    public static void clearVoucherBadge(Context context) {
        Pref.putInt("com.samsung.radio.launcher.voucher.badget.cnt", 0);

        int eventcount = Pref.getInt("com.samsung.radio.launcher.event.badget.cnt", 0);
        int totalCount = eventcount;
        BadgeUtils.setBadgeCount(context, totalCount);
        MLog.debug("MilkLauncherBadge", "clearVoucherBadge", "remain count : " + totalCount);
    }
}
