package com.samsung.common.lyric;

import static com.samsung.store.main.model.StoreMainModelTest.inRow;
import static com.samsung.store.main.model.StoreMainModelTest.shows;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.samsung.common.activity.FullPlayerActivity;
import com.samsung.common.model.Track;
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

/** Lyrics: the full player's lyrics button shows the playing song's lyrics, line by line in time with it; a tap on them brings the queue back. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = ServiceTestSupport.MediaPlayerWithParams.class)
public class SyncLyricTest {

    @Test
    public void fullPlayerShowsThePlayingSongsLyricsInTime() throws Exception {
        try (AppRig rig = AppRig.startToMainScreen()) {
            ServiceTestSupport.Players players = new ServiceTestSupport.Players();
            ModPlaybackServiceHelper mod = ModPlaybackServiceHelper.getInstance(rig.app);
            rig.signIn("alice@example.com");
            rig.tap("Store");
            rig.tap("Top chart");
            shows(rig, "Neon Rain");
            rig.tap(inRow(rig, "Neon Rain", R.id.track_play_btn));
            rig.await(() -> {
                Track track = mod.getCurrentTrack();
                return track != null && "t0202".equals(track.getTrackId()) && !players.playing().isEmpty();
            });

            // As the mini player opens it.
            rig.app.startActivity(new Intent(rig.app, FullPlayerActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            rig.settle();
            rig.tap(R.id.lyrics_button);
            rig.await("la la la, the first line");
            ListView lines = rig.view(R.id.lyric_page_list_view);
            SyncLyricAdapter adapter = (SyncLyricAdapter) lines.getAdapter();
            assertEquals("Neon Rain", adapter.getLyricAt(0).getText());
            assertEquals(0, adapter.getCurrentPosition());
            // The page follows the song: once it is past 5 s, the second line is the current one.
            rig.await(() -> ((SyncLyricAdapter) lines.getAdapter()).getCurrentPosition() >= 1 && mod.getCurrentPosition() >= 5000);

            long now = SystemClock.uptimeMillis();
            lines.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
            lines.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
            rig.settle();
            rig.await(() -> rig.find("la la la, the first line") == null && rig.view(R.id.current_playlist_menu_select_all) != null);
        }
    }
}
