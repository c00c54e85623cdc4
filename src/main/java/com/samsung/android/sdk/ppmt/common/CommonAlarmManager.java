/*
 * Schedules and cancels one-shot wall-clock alarms that, when they fire, start PpmtService with
 * SERVICE_ACTION_EVENT and the caller's action string and extras. Each alarm is keyed by its
 * alarmId, carried in the intent's data URI. setEvent and cancelEvent build the same component,
 * action and URI, so cancelEvent matches an alarm set earlier even though it adds no extras.
 * Setting again with the same alarmId replaces the pending alarm and its extras rather than adding
 * another.
 */
package com.samsung.android.sdk.ppmt.common;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.android.sdk.ppmt.PpmtService;

public class CommonAlarmManager {
    private static final String TAG = CommonAlarmManager.class.getSimpleName();
    private static final String PREFIX_ALARM_DATA = "ppmt_timer:";

    /**
     * Returns without scheduling when context or action is null or alarmId is empty. The service
     * receives action under EXTRA_KEY_ACTION, and keys in data are merged into the same extras.
     */
    public static void setEvent(Context context, String alarmId, long timeInMillis, String action, Bundle data) {
        Slog.i(TAG, "[" + alarmId + "] set event" + " - " + action + " , time : " + timeInMillis + "(" + TimeUtils.getString(timeInMillis) + ")");

        if (context == null || action == null || TextUtils.isEmpty(alarmId)) {
            Slog.e(TAG, "fail to set event. invalid params");
            return;
        }

        Intent intent = new Intent(context, PpmtService.class);
        intent.setAction(Constants.SERVICE_ACTION_EVENT);
        // The URI makes each alarmId a distinct PendingIntent, because PendingIntent matching
        // compares data but ignores extras.
        intent.setData(Uri.parse(PREFIX_ALARM_DATA + alarmId));
        intent.putExtra(Constants.EXTRA_KEY_ACTION, action);

        if (data != null) {
            intent.putExtras(data);
        }

        // FLAG_UPDATE_CURRENT keeps an existing PendingIntent for this alarmId and swaps in the
        // new extras.
        final PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // From KitKat on, set() may be deferred or batched, so setExact is used there. RTC does
        // not wake a sleeping device; delivery waits until it wakes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC, timeInMillis, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC, timeInMillis, pendingIntent);
        }

    }


    /**
     * Does nothing when context or alarmId is null.
     */
    public static void cancelEvent(Context context, String alarmId) {
        Slog.i(TAG, "[" + alarmId + "] cancel event");
        if (alarmId != null && context != null) {
            Intent intent = new Intent(context, PpmtService.class);
            intent.setAction(Constants.SERVICE_ACTION_EVENT);
            intent.setData(Uri.parse(PREFIX_ALARM_DATA + alarmId));

            PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            alarmManager.cancel(pendingIntent);
        }
    }

}
