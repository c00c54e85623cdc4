package com.samsung.common.service.playback;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;

import com.samsung.common.activity.LockScreenActivity;
import com.samsung.common.service.ServiceTestSupport;
import com.samsung.common.service.utils.MediaSessionRadioUtils;
import com.samsung.common.view.LockScreenPlayerView;
import com.samsung.radio.R;
import com.samsung.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(shadows = ServiceTestSupport.MediaPlayerWithParams.class)
@RunWith(RobolectricTestRunner.class)
public class RemoteControlTest {

    @Test
    public void playingTrackShowsInNotificationAndLockScreenAndObeysMediaButtonAndSession() throws Exception {
        StubServer server = ServiceTestSupport.startServer();
        try {
            Application app = RuntimeEnvironment.getApplication();
            ServiceTestSupport.Players players = new ServiceTestSupport.Players();
            PlaybackService service = ServiceTestSupport.startService(PlaybackService.class,
                    "com.samsung.common.service.playback.mod.BIND_SERVICE");
            ModPlaybackServiceHelper mod = ServiceTestSupport.bind(ModPlaybackServiceHelper.getInstance(app));
            mod.playStoreAlbums("al01", true);
            ServiceTestSupport.await(() -> !players.playing().isEmpty());

            Activity lockScreen = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
            LockScreenPlayerView player = (LockScreenPlayerView) lockScreen.findViewById(R.id.lockscreen_player_view);
            ServiceTestSupport.await(() -> "Sunrise Avenue".contentEquals(player.getSongTitleView().getText()));
            ServiceTestSupport.await(() -> shadowOf(service).getLastForegroundNotification() != null);

            while (shadowOf(app).getNextStartedService() != null) {
            }
            new MediaButtonReceiver().onReceive(app, new Intent(Intent.ACTION_MEDIA_BUTTON)
                    .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PAUSE)));
            Intent command = shadowOf(app).getNextStartedService();
            assertEquals("com.samsung.common.service.playback.ACTION_MOD_PLAYER_COMMAND_PAUSE", command.getAction());
            service.onStartCommand(command, 0, 2);
            ServiceTestSupport.await(() -> !mod.isPlaying() && players.playing().isEmpty());

            MediaSessionRadioUtils.getMediaSession(app).getController().getTransportControls().play();
            ServiceTestSupport.await(() -> mod.isPlaying() && !players.playing().isEmpty());
        } finally {
            server.stop();
        }
    }
}
