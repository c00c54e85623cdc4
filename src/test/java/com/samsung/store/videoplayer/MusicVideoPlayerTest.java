package com.samsung.store.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.samsung.common.service.MilkServiceRig;
import com.samsung.radio.R;
import com.samsung.store.main.view.main.StorePageLauncher;
import com.samsung.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

/** Music videos: the full-screen player opened as the store's video rows open it plays the server's URL; the YouTube player reports its app missing. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MusicVideoPlayerTest {

    @Test
    public void storeLinkOpensFullScreenPlayerThatPlaysTheVideo() throws Exception {
        StubServer server = MilkServiceRig.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            assertTrue(StorePageLauncher.moveToPageChecked(app, StorePageLauncher.StorePageType.VIDEO_PLAYER, "mv02", false));
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals(FullScreenVideoPlayerActivity.class.getName(),
                    app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);

            FullScreenVideoPlayerActivity activity = Robolectric.buildActivity(FullScreenVideoPlayerActivity.class, intent).setup().get();
            VideoView video = (VideoView) ((ViewGroup) activity.findViewById(R.id.video_view)).getChildAt(0);
            ShadowVideoView shadow = shadowOf(video);
            MilkServiceRig.waitFor(() -> shadow.getVideoURIString() != null);
            assertEquals(server.getBaseUrl() + "video/mv02", shadow.getVideoURIString());
            assertEquals("MC Orbit - Orbit (Official Video)",
                    ((TextView) activity.findViewById(R.id.exomedia_control_title_text)).getText().toString());

            shadow.getOnPreparedListener().onPrepared(null);
            assertTrue(video.isPlaying());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.holder_trial_login).getVisibility());
        } finally {
            server.stop();
        }
    }

    @Test
    public void youTubeLinkReportsTheYouTubeAppMissing() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YouTubePlayerActivity.class).putExtra("youtube_url", "mv02");
        Robolectric.buildActivity(YouTubePlayerActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
