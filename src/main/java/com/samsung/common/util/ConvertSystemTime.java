/*
 * Keeps a static offset between server time and device time, and formats and parses GMT strings in
 * the pattern yyyy-MM-dd HH:mm:ss. Server-time reads reflect the server only after setServerTime
 * has run; until then the offset is 0 and server time equals device time.
 */
package com.samsung.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class ConvertSystemTime {
    private static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static long serverTimeOffset;

    private static SimpleDateFormat gmtFormat() {
        // A new formatter on each call keeps SimpleDateFormat, which is not thread-safe, from
        // being shared between threads.
        SimpleDateFormat format = new SimpleDateFormat(TIME_PATTERN, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format;
    }

    public static void setServerTime(String serverTime) {
        long serverMillis = parseTimeMillis(serverTime);
        // Unparsable or null input parses to 0 and leaves the offset unchanged. For example, a
        // server string 5 seconds ahead of the device sets the offset to 5000 ms.
        if (serverMillis > 0) {
            serverTimeOffset = serverMillis - System.currentTimeMillis();
        }
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static long getGmtTimeMillis() {
        return System.currentTimeMillis();
    }

    public static long getCurrentServerMillis() {
        return System.currentTimeMillis() + serverTimeOffset;
    }

    public static long getServerTimeMillis(boolean serverTime) {
        return serverTime ? getCurrentServerMillis() : System.currentTimeMillis();
    }

    public static long getCurrentTime() {
        return getCurrentServerMillis();
    }

    public static String formatGmtTime(long millis) {
        return gmtFormat().format(new Date(millis));
    }

    public static String getCurrentServerTimeText() {
        return formatGmtTime(getCurrentServerMillis());
    }

    public static String getServerTimeString() {
        return getCurrentServerTimeText();
    }

    public static long parseTime(String time) {
        return parseTimeMillis(time);
    }

    public static long parseTimeMillis(String time) {
        if (time == null) {
            return 0;
        }
        try {
            return gmtFormat().parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
