package com.samsung.common.service.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.samsung.common.service.MilkServiceHelper;
import com.samsung.common.service.ServiceTestSupport;
import com.samsung.common.service.playback.PlaybackService;
import com.samsung.common.preferences.Pref;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class SleepTimerManagerTest {

    @Test
    public void timerSetThroughServiceFiresPausesBothPlayersAndTurnsItselfOff() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MilkServiceHelper helper = ServiceTestSupport.bindMilkService();
        Pref.putInt("com.samsung.radio.settings.sleeptimer", 1800000);
        long at = System.currentTimeMillis() + 1800000;
        helper.setSleepTimer(at);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(at, alarm.triggerAtTime);
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        List<String> commands = new ArrayList<>();
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (PlaybackService.class.getName().equals(started.getComponent().getClassName())) {
                commands.add(started.getAction());
            }
        }
        assertEquals(Arrays.asList("com.samsung.common.service.playback.ACTION_RADIO_PLAYER_COMMAND_PAUSE",
                "com.samsung.common.service.playback.ACTION_MOD_PLAYER_COMMAND_PAUSE"), commands);
        assertEquals(14400000, Pref.getInt("com.samsung.radio.settings.sleeptimer", 0));
        assertEquals(-1L, Pref.getLong("com.samsung.radio.settings.user_select.sleeptimer", 0));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(notifications).getNotification(99999));
    }
}
