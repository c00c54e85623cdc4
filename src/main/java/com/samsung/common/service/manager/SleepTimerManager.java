/*
 * Runs a one-shot sleep timer that pauses playback when it fires. startTimer arms an AlarmManager
 * alarm and registers an in-process receiver for its broadcast, and records the chosen time in
 * preferences; cancelTimer undoes the registration and the alarm. When the alarm fires, the
 * receiver cancels the timer and sends pause commands for both players to PlaybackService. It then
 * resets the two stored settings and either reports the timeout through ExceptionHandler while the
 * app is in the foreground, or posts a notification. Timer state is split between two preference
 * keys and the receiver registration, shared by all callers through the single instance.
 */
package com.samsung.common.service.manager;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.samsung.common.framework.compat.BroadcastCompat;
import com.samsung.common.model.ResultCode;
import com.samsung.common.preferences.Pref;
import com.samsung.common.service.ExceptionHandler;
import com.samsung.common.service.playback.PlaybackService;
import com.samsung.common.util.MLog;
import com.samsung.radio.MilkApplication;
import com.samsung.radio.R;
import com.samsung.radio.activity.MainActivity;

public class SleepTimerManager implements ISleepTimerManager {

    /**
     * Volatile, so callers of getInstance that skip the lock see a fully built object after the
     * double-checked creation.
     */
    private static volatile SleepTimerManager instance = null;
    /**
     * Gets the SLEEP_TIME broadcast from the alarm set in startTimer.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            MLog.debug("SleepTimerManager", "onReceive", "Sleep Timer is excueted !!");
            // Unregisters this receiver first, so the SLEEP_TIME broadcast that handleSleepTimeout
            // may send afterwards does not reach it again.
            cancelTimer();
            sendPauseCommands();
            // Puts back 14400000, the value startTimer treats as no timer, and -1 for the selected
            // time, so a later startTimer call clears instead of arming until the setting is
            // changed.
            Pref.putInt("com.samsung.radio.settings.sleeptimer", 14400000);
            Pref.putLong("com.samsung.radio.settings.user_select.sleeptimer", -1);
            handleSleepTimeout();
        }
    };

    private SleepTimerManager() {

    }

    public static SleepTimerManager getInstance() {
        if (instance == null) {
            synchronized (SleepTimerManager.class) {
                if (instance == null) {
                    MLog.debug("SleepTimerManager", "getInstance", "New Instance");
                    instance = new SleepTimerManager();
                } else {
                    MLog.debug("SleepTimerManager", "getInstance", "Get Initialized instance");
                }
            }
        }
        return instance;
    }

    @Override
    public void startTimer(long time) {
        // The stored setting decides, not the argument: when it holds 14400000 the call clears any
        // alarm and stored time; otherwise time becomes the trigger.
        if (Pref.getInt("com.samsung.radio.settings.sleeptimer", 14400000) == 14400000) {
            cancelTimer();
            Pref.putLong("com.samsung.radio.settings.user_select.sleeptimer", -1);
        } else {
            Context context = MilkApplication.getContext().getApplicationContext();

            // Registered on the application context so it does not depend on any activity;
            // cancelTimer is the matching unregister.
            context.registerReceiver(receiver, new IntentFilter("com.samsung.radio.SLEEP_TIME"));
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // cancelTimer builds an equal PendingIntent, with the same request code 0 and action,
            // and that is how it finds and cancels this alarm.
            PendingIntent pi = PendingIntent.getBroadcast(context, 0, new Intent("com.samsung.radio.SLEEP_TIME"), 0);
            Pref.putLong("com.samsung.radio.settings.user_select.sleeptimer", time);
            // RTC takes an absolute wall-clock time in milliseconds and does not wake the device;
            // for example, now + 1800000 fires 30 minutes later, or at the next wake if the device
            // is asleep. A second call replaces the first alarm because the PendingIntent matches.
            am.set(AlarmManager.RTC, time, pi);
        }
    }

    @Override
    public void cancelTimer() {
        MLog.debug("SleepTimerManager", "releaseSleepTimer", "Alarm time is released");
        Context context = MilkApplication.getContext().getApplicationContext();
        if (context != null) {
            // Unregistering a receiver that is not registered throws IllegalArgumentException, as
            // when cancelTimer runs before any startTimer or twice in a row; it is logged and the
            // alarm is still cancelled.
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                MLog.error("SleepTimerManager", "releaseSleepAlarmTimer", "Receiver is already unregistered");
            }
            PendingIntent pi = PendingIntent.getBroadcast(context, 0, new Intent(
                    "com.samsung.radio.SLEEP_TIME"), 0);
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            am.cancel(pi);
        }
    }

    private void sendPauseCommands() {
        sendServiceCommand("com.samsung.common.service.playback.ACTION_RADIO_PLAYER_COMMAND_PAUSE");
        sendServiceCommand("com.samsung.common.service.playback.ACTION_MOD_PLAYER_COMMAND_PAUSE");
    }

    private void sendServiceCommand(String command){
        String intentCommand = command;

        MLog.info("SleepTimerManager", "startServiceCommand", "intentCommand: " + intentCommand);

        // Each command reaches PlaybackService as a startService intent whose action names the
        // command.
        Intent startIntent = new Intent(MilkApplication.getContext().getApplicationContext(), PlaybackService.class);
        startIntent.setAction(intentCommand);
        MilkApplication.getContext().getApplicationContext().startService(startIntent);
    }

    private void handleSleepTimeout() {
        // The branch depends on whether the app reports being in the foreground: if so, the
        // timeout goes through ExceptionHandler with SLEEP_TIMER_IS_EXCUTED plus a SLEEP_TIME
        // broadcast; if not, a notification is posted.
        if (this.isPlaybackActive()) {
            ExceptionHandler.handleError(MilkApplication.getContext(), ResultCode.SLEEP_TIMER_IS_EXCUTED, true, false, 0);
            Intent intent = new Intent("com.samsung.radio.SLEEP_TIME");

            BroadcastCompat.sendBroadcastIncludingStopped(MilkApplication.getContext(), intent);
        } else {
            showSleepNotification();
        }
    }

    private boolean isPlaybackActive() {
        boolean isForeGroundApp = false;
        // Any exception from the foreground check counts as not foreground, so the notification
        // path is taken.
        try {
            isForeGroundApp = MilkApplication.isForeground();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isForeGroundApp;
    }

    // Posts the sleep timer notification that opens the main activity.
    private static void showSleepNotification() {
        Context context = MilkApplication.getContext().getApplicationContext();
        Notification.Builder notificationBuilder = new Notification.Builder(context);
        NotificationManager notificationMgr = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelling the fixed id 99999 first removes any earlier sleep notification before one is
        // posted again under the same id.
        notificationMgr.cancel(99999);

        notificationBuilder.setSmallIcon(R.drawable.drawer_sleeptimer);
        notificationBuilder.setOngoing(false);
        notificationBuilder.setContentTitle(context.getString(R.string.sleep_timer));
        String sleepNotificationString = context.getString(R.string.sleep_alert_noti);
        notificationBuilder.setContentText(sleepNotificationString);

        // BigTextStyle is only available from Jelly Bean on; older devices show just the
        // single-line content text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle();
            bigTextStyle.bigText(sleepNotificationString);
            notificationBuilder.setStyle(bigTextStyle);
        }
        notificationBuilder.setAutoCancel(true);
        Intent pendingIntent = new Intent(context, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings back an existing MainActivity from the task instead of
        // stacking a new one.
        pendingIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notificationBuilder.setContentIntent(PendingIntent.getActivity(context, 0, pendingIntent, 0));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // build() is used from Jelly Bean on; older releases only offer getNotification().
            notificationMgr.notify(99999, notificationBuilder.build());
        } else {
            notificationMgr.notify(99999, notificationBuilder.getNotification());
        }
    }
}
