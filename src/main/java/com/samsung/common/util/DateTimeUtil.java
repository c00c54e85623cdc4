/*
 * Converts between GMT time strings in the pattern yyyy-MM-dd HH:mm:ss, epoch millis and
 * device-local dates. A zone set through setTimeZoneOffset is used only by
 * convertToLocalTimeString; the other local methods use the device default zone.
 */
package com.samsung.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class DateTimeUtil {
    private static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static TimeZone localTimeZone;

    private static SimpleDateFormat format(String pattern, TimeZone timeZone) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(timeZone);
        return format;
    }

    private static TimeZone gmt() {
        return TimeZone.getTimeZone("GMT");
    }

    public static void setTimeZoneOffset(String timeZone) {
        if (timeZone != null) {
            // Unknown zone ids resolve to GMT through TimeZone.getTimeZone, and null keeps the
            // previous zone.
            localTimeZone = TimeZone.getTimeZone(timeZone);
        }
    }

    public static String convertToLocalTimeString(String gmtTime) {
        long millis = parseGmtMillis(gmtTime);
        // Unparsable input is returned unchanged. Otherwise a GMT time of 12:00:00 shown in a
        // +09:00 zone becomes 21:00:00.
        if (millis == 0) {
            return gmtTime;
        }
        TimeZone zone = localTimeZone != null ? localTimeZone : TimeZone.getDefault();
        return format(TIME_PATTERN, zone).format(new Date(millis));
    }

    public static long parseGmtMillis(String gmtTime) {
        if (gmtTime == null) {
            return 0;
        }
        try {
            return format(TIME_PATTERN, gmt()).parse(gmtTime).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public static long parseToUtcMillis(String time) {
        return parseGmtMillis(time);
    }

    public static String formatMillis(long millis) {
        return format(TIME_PATTERN, gmt()).format(new Date(millis));
    }

    public static String formatMillisWithPattern(long millis, String pattern) {
        return format(pattern, TimeZone.getDefault()).format(new Date(millis));
    }

    public static int getCurrentDaysSinceEpoch() {
        long now = System.currentTimeMillis();
        // Adds the default zone offset before dividing, so days roll over at local midnight; at
        // 20:00 UTC in a +09:00 zone the count is already the next day.
        return (int) TimeUnit.MILLISECONDS.toDays(now + TimeZone.getDefault().getOffset(now));
    }

    public static int getToday() {
        return getCurrentDaysSinceEpoch();
    }

    public static boolean isAfter(String time, String other) {
        SimpleDateFormat format = format(TIME_PATTERN, gmt());
        try {
            // Both strings are read as GMT, and if either fails to parse the answer is false.
            return format.parse(time).after(format.parse(other));
        } catch (ParseException e) {
            return false;
        }
    }

    public static Date parseDate(String date) {
        if (date == null) {
            return null;
        }
        try {
            return format("yyyy-MM-dd", TimeZone.getDefault()).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Unlike parseDate, this lets ParseException reach the caller.
     */
    public static Date parseDateTime(String dateTime) throws ParseException {
        return format(TIME_PATTERN, TimeZone.getDefault()).parse(dateTime);
    }

    public static String formatDate(Date date) {
        return format(TIME_PATTERN, TimeZone.getDefault()).format(date);
    }
}
