package com.samsung.common.service.playback;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;

import com.samsung.common.activity.LockScreenActivity;
import com.samsung.common.preferences.Pref;
import com.samsung.common.service.ServiceTestSupport;
import com.samsung.common.service.worker.PrefetchWorker;
import com.samsung.common.view.LockScreenPlayerView;
import com.samsung.radio.R;
import com.samsung.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(shadows = ServiceTestSupport.MediaPlayerWithParams.class)
@RunWith(RobolectricTestRunner.class)
public class RemoteControlTest {

    @Test
    public void playingTrackShowsInNotificationAndLockScreenAndObeysMediaButtons() throws Exception {
        StubServer server = ServiceTestSupport.startServer();
        try {
            Application app = RuntimeEnvironment.getApplication();
            ServiceTestSupport.Players players = new ServiceTestSupport.Players();
            new PrefetchWorker(app, -1, 0, null, false).doWork2();
            ServiceTestSupport.await(() -> Pref.getBoolean("com.samsung.radio.prefetch.manager.prefetch_stations_fetched", false));
            PlaybackService service = ServiceTestSupport.startService(PlaybackService.class,
                    "com.samsung.common.service.playback.radio.BIND_SERVICE");
            RadioPlaybackServiceHelper radio = ServiceTestSupport.bind(RadioPlaybackServiceHelper.getSharedHelper(app));
            radio.playStation("st01", null, 1, 1, null);
            ServiceTestSupport.await(() -> !players.playing().isEmpty());

            ActivityController<LockScreenActivity> lock = Robolectric.buildActivity(LockScreenActivity.class).setup();
            Activity lockScreen = lock.get();
            LockScreenPlayerView player = (LockScreenPlayerView) lockScreen.findViewById(R.id.lockscreen_player_view);
            ServiceTestSupport.await(() -> "Sunrise Avenue".contentEquals(player.getSongTitleView().getText()));
            ServiceTestSupport.await(() -> shadowOf(service).getLastForegroundNotification() != null);

            press(app, service, KeyEvent.KEYCODE_MEDIA_PAUSE, "com.samsung.common.service.playback.ACTION_RADIO_PLAYER_COMMAND_PAUSE");
            ServiceTestSupport.await(() -> !radio.isPlaying() && players.playing().isEmpty());
            press(app, service, KeyEvent.KEYCODE_MEDIA_PLAY, "com.samsung.common.service.playback.ACTION_RADIO_PLAYER_COMMAND_PLAY");
            ServiceTestSupport.await(() -> radio.isPlaying() && !players.playing().isEmpty());

            app.sendBroadcast(new Intent("com.samsung.common.service.playback.exit"));
            ServiceTestSupport.await(lockScreen::isFinishing);
            lock.destroy();
        } finally {
            server.stop();
        }
    }

    /** A media key through the app's MediaButtonReceiver; the service command it starts is delivered to the running service. */
    private static void press(Application app, PlaybackService service, int keyCode, String expectedCommand) {
        while (shadowOf(app).getNextStartedService() != null) {
        }
        new MediaButtonReceiver().onReceive(app, new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode)));
        new MediaButtonReceiver().onReceive(app, new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, keyCode)));
        Intent command = shadowOf(app).getNextStartedService();
        assertEquals(expectedCommand, command.getAction());
        service.onStartCommand(command, 0, 2);
    }
}
