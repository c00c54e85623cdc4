/*
 * Checks whether the installed build is still within its allowed period by reading a yyMMdd build
 * day from the app version name and comparing it with server time. checkValid is the entry point:
 * it returns early unless MilkUtils reports a changed MCC/MNC or periodLimitDay is non-zero.
 * Otherwise it calls isWithinValidPeriod and, when that is false, reports error 10001 through
 * ExceptionHandler with a 4000 ms argument.
 */
package com.samsung.common.service.utils;

import android.content.Context;

import com.samsung.common.service.ExceptionHandler;
import com.samsung.common.util.AndroidUtils;
import com.samsung.common.util.ConvertSystemTime;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Radio Easter Egg
 */
public final class ValidChecker {
 
    /**
     * Allowed period in days; 0 selects the 60-day default and, with no MCC/MNC change, skips the
     * check entirely.
     */
    private static int periodLimitDay = 0;

    public static void checkValid(Context context) {
        boolean hasEasterEgg = MilkUtils.isMccMncChanged();
        MLog.debug(ValidChecker.class.getSimpleName(), "checkValid", "hasEasterEgg : " + hasEasterEgg + " mPeriodLimitDay : "
                + periodLimitDay);

        if (!hasEasterEgg && periodLimitDay == 0) {
            MLog.debug(ValidChecker.class.getSimpleName(), "checkValid", "period limit is 0");
            return;
        }
        boolean allow = isWithinValidPeriod(context);
        if (!allow) {
            ExceptionHandler.handleError(context, 10001, true, true, 4000L);
        }
    }

    private static String getBuildDate() {
        String appName = AndroidUtils.getAppVersionName();
        if (appName == null || "unknown".equals(appName)) {
            return null;
        }

        String[] buildNumber = appName.split("\\.");
        // Needs at least four dot-separated parts, and the third one is taken as the build day;
        // names with fewer parts give null, which counts as expired.
        if (buildNumber.length > 3) {
            return buildNumber[2];
        }

        return null;
    }

    /**
     * Easter Egg Build Data validate check
     */
    private static boolean isWithinValidPeriod(Context context) {
        String buildDate = getBuildDate();
        MLog.debug(ValidChecker.class.getSimpleName(), "validateCheckDate", "buildDate : " + buildDate);

        // A missing day or the literal "0" fails the check outright.
        if (buildDate == null || "0".equals(buildDate)) {
            return false;
        }

        SimpleDateFormat format = new SimpleDateFormat("yyMMdd");
        try {
            Date buildDay = format.parse(buildDate);
            long buildDayTime = buildDay.getTime();
            long timeStamp = ConvertSystemTime.getCurrentServerMillis();

            long dayCompareTime;

            if (periodLimitDay != 0) {
                // Limits are in seconds; the default 2 * 3600 * 24 * 30 is 5,184,000 seconds, or
                // 60 days.
                dayCompareTime = (long) (periodLimitDay * 3600 * 24);
            } else {
                dayCompareTime = (long) (2 * 3600 * 24 * 30);
            }

            // Divides by 1000 to turn the millisecond gap into seconds, to match dayCompareTime.
            long buildPeriod = (timeStamp - buildDayTime) / 1000;
            if (buildPeriod < dayCompareTime) {
                MLog.debug(ValidChecker.class.getSimpleName(), "validateCheckDate", "radio_easter_egg enabled!!");
                return true;
            } else {
                MLog.debug(ValidChecker.class.getSimpleName(), "validateCheckDate", "radio_easter_egg disabled!! validity period has ended");
                return false;
            }

        } catch (ParseException e) {
            // An unparseable build day falls through to the false return below.
            e.printStackTrace();
        }

        return false;
    }

}
