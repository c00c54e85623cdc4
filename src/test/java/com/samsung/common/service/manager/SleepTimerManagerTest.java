/*
 * Checks the sleep timer end to end in one test. A song from the store's chart is started, the
 * 30-minute timer is picked in Settings, and the alarm the app scheduled is fired directly instead
 * of being waited for. Players is created before the rig so every media player the app makes is
 * recorded, and playing() turning empty is how the stop is seen. The stop is confirmed by Settings
 * reading Off, by no player being started and by the playback helper not playing.
 */
package com.samsung.common.service.manager;

import static com.samsung.store.main.model.StoreMainModelTest.inRow;
import static com.samsung.store.main.model.StoreMainModelTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.samsung.common.service.ServiceTestSupport;
import com.samsung.common.service.playback.ModPlaybackServiceHelper;
import com.samsung.radio.AppRig;
import com.samsung.radio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

/** Sleep timer from Settings: the chosen time is set, and when it comes the music stops and Settings shows the timer off again. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = ServiceTestSupport.MediaPlayerWithParams.class)
public class SleepTimerManagerTest {

    @Test
    public void timerChosenInSettingsStopsTheMusicAndTurnsItselfOff() throws Exception {
        ServiceTestSupport.Players players = new ServiceTestSupport.Players();
        try (AppRig rig = AppRig.startToMainScreen()) {
            rig.signIn("alice@example.com");
            rig.tap("Store");
            rig.tap("Top chart");
            shows(rig, "Neon Rain");
            rig.tap(inRow(rig, "Neon Rain", R.id.track_play_btn));
            // Playback must truly start, with a player in the started state, before the timer is
            // set, or the later stop would prove nothing.
            rig.await(() -> !players.playing().isEmpty());
            rig.back();

            rig.tap("More");
            rig.tap("Settings");
            rig.tap(rig.scrollTo("Sleep timer"));
            // Taken just before the choice, so the expected alarm time is built from the moment
            // the timer was set.
            long chosenAt = System.currentTimeMillis();
            rig.tap("30 minutes");
            assertEquals("Music will stop in 30 minutes.", ShadowToast.getTextOfLatestToast());
            assertTrue(rig.texts().toString(), rig.texts().stream().anyMatch(text -> text.startsWith("Stops at ")));

            // Picks the alarm whose pending intent carries the sleep-timer action; get() throws if
            // none was scheduled.
            ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) rig.app.getSystemService(Context.ALARM_SERVICE))
                    .getScheduledAlarms().stream()
                    .filter(a -> "com.samsung.radio.SLEEP_TIME".equals(shadowOf(a.operation).getSavedIntent().getAction()))
                    .findFirst().get();
            long minute = 60 * 1000;
            // The expected time is chosenAt cut down to the whole minute plus 30 minutes, within
            // one minute either way. For example, chosenAt 125000 ms gives 120000 + 1800000 =
            // 1920000, and any trigger from 1860000 to 1980000 passes.
            assertEquals(chosenAt / minute * minute + 30 * minute, alarm.triggerAtTime, minute);
            // Sends the pending intent now, as the alarm would when its time came.
            alarm.operation.send();
            rig.await("Off");
            rig.await(() -> players.playing().isEmpty());
            assertFalse(ModPlaybackServiceHelper.getInstance(rig.app).isPlaying());
            assertEquals("The sleep timer stopped the music.", ShadowToast.getTextOfLatestToast());
        }
    }
}
