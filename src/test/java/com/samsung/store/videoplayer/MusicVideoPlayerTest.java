/*
 * Checks the music video players. One test walks from the Store tab to the video page and taps a
 * row, then checks the full-screen player: the URI it gets from the rig's server, its playback,
 * the order of its controls, their hiding and return on a tap, and its close button. The other
 * test starts YouTubePlayerActivity directly and expects a dialog. Both lean on the store test's
 * shows, scrollTo and onScreen helpers.
 */
package com.samsung.store.videoplayer;

import static com.samsung.store.main.model.StoreMainModelTest.onScreen;
import static com.samsung.store.main.model.StoreMainModelTest.scrollTo;
import static com.samsung.store.main.model.StoreMainModelTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.samsung.radio.AppRig;
import com.samsung.radio.R;
import com.samsung.store.musicvideo.MusicVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

/** Music videos: a tap on a row of the store's video page plays that video full screen, and its close button closes it; the YouTube player reports its app missing. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MusicVideoPlayerTest {

    @Test
    public void aTapOnAVideoRowPlaysThatVideo() throws Exception {
        try (AppRig rig = AppRig.startToMainScreen()) {
            rig.tap("Store");
            scrollTo(rig, R.id.main_recyclerview, "Music videos");
            rig.tap(onScreen(rig, "Music videos"));
            shows(rig, "Sunrise Avenue (Official Video)", "Neon Rain (Live)");
            rig.tap(onScreen(rig, "Neon Rain (Live)"));

            rig.await(() -> rig.top() instanceof FullScreenVideoPlayerActivity);
            // Child 0 is taken as the platform VideoView, which EMVideoView's setup adds before
            // anything else; setControls adds the controls after it, and the tap further down
            // targets child 1.
            VideoView video = (VideoView) ((ViewGroup) rig.view(R.id.video_view)).getChildAt(0);
            ShadowVideoView shadow = shadowOf(video);
            rig.await(() -> shadow.getVideoURIString() != null);
            assertEquals(rig.server.getBaseUrl() + "video/mv03", shadow.getVideoURIString());
            // ShadowVideoView only records the prepared listener, so the test fires it itself.
            // Null stands for the MediaPlayer, which EMVideoView's listener never reads.
            shadow.getOnPreparedListener().onPrepared(null);
            assertTrue(video.isPlaying());
            // Its controls read previous, play, next from the top.
            int play = rig.view(R.id.exomedia_controls_play_pause_btn).getTop();
            // getTop is relative to each view's parent, so this shows screen order only while the
            // three share one parent.
            assertTrue(rig.find("Previous").getTop() < play && play < rig.find("Next").getTop());
            // Once it plays a while they all hide together, and a tap brings them all back.
            View[] controls = {rig.find(rig.app.getString(R.string.close)), rig.view(R.id.exomedia_control_title_text), rig.find("Previous"),
                    rig.view(R.id.exomedia_controls_play_pause_btn), rig.find("Next"), rig.view(R.id.exomedia_controls_seek_bar), rig.view(R.id.exomedia_controls_end_time)};
            // Three idle seconds must outlast the controls' hide delay; isShown also turns false
            // when a parent is hidden, so hiding the whole bar passes.
            rig.idle(3000);
            for (View control : controls) {
                assertFalse(control + " hides", control.isShown());
            }
            rig.tap(((ViewGroup) rig.view(R.id.video_view)).getChildAt(1));
            for (View control : controls) {
                AppRig.assertOnScreen(control);
            }

            rig.tap(rig.app.getString(R.string.close));
            assertTrue(rig.top() instanceof MusicVideoActivity);
        }
    }

    @Test
    public void youTubeLinkReportsTheYouTubeAppMissing() {
        // Robolectric's package manager has no YouTube app installed, so the activity is expected
        // to report it missing.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YouTubePlayerActivity.class).putExtra("youtube_url", "mv02");
        Robolectric.buildActivity(YouTubePlayerActivity.class, intent).setup();
        // Idling the main looper runs the posted work that shows the dialog; getLatestDialog gives
        // null if none was shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
