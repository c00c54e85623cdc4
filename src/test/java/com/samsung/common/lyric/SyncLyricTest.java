/*
 * Plays a radio station, opens its lyrics from under the dial and waits through its 30 s song
 * until the next one plays. Then it plays an on-demand track and checks that the full player's
 * lyric list advances with the playback position, and finally searches by a lyric line. The radio
 * and on-demand helpers are shared across all the steps, and each step waits for its screen before
 * the next tap.
 */
package com.samsung.common.lyric;

import static com.samsung.store.main.model.StoreMainModelTest.inRow;
import static com.samsung.store.main.model.StoreMainModelTest.onScreen;
import static com.samsung.store.main.model.StoreMainModelTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.common.activity.FullPlayerActivity;
import com.samsung.common.model.Track;
import com.samsung.common.service.ServiceTestSupport;
import com.samsung.common.service.playback.ModPlaybackServiceHelper;
import com.samsung.common.service.playback.RadioPlaybackServiceHelper;
import com.samsung.radio.AppRig;
import com.samsung.radio.R;
import com.samsung.radio.activity.MainActivity;
import com.samsung.radio.activity.RadioLyricActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowInstrumentation;

/**
 * Lyrics: under the radio dial, a touch on the lyrics opens the station song's lyrics, which follow the station to its next
 * song, and a tap on them closes them; the full player's lyrics button shows the playing song's lyrics, line by line in
 * time with it, and a tap brings the queue back; a song found by its lyrics opens its lines from the found line and its
 * details from its title.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = ServiceTestSupport.MediaPlayerWithParams.class)
public class SyncLyricTest {

    @Test
    public void lyricsShowUnderTheDialAndInTheFullPlayerInTimeWithTheSong() throws Exception {
        new ServiceTestSupport.Players(); // each song the players open is 30 s of audio
        try (AppRig rig = AppRig.startToMainScreen()) {
            ModPlaybackServiceHelper mod = ModPlaybackServiceHelper.getInstance(rig.app);
            rig.signIn("alice@example.com");

            // Radio: with a station playing, a touch on the lyrics under the dial opens its song's lyrics.
            RadioPlaybackServiceHelper radio = RadioPlaybackServiceHelper.getSharedHelper(rig.app);
            rig.tap(rig.app.getString(R.string.main_tab_radio));
            rig.await(() -> ((TextView) rig.view(R.id.main_dial_top_song_label)).length() > 0);
            rig.tap(R.id.playpause_container);
            rig.await(radio::isPlaying);
            View lyricLabel = rig.view(R.id.lyricTextView);
            // The label must be on screen for its location below to point at it.
            AppRig.assertOnScreen(lyricLabel);
            int[] at = new int[2];
            lyricLabel.getLocationOnScreen(at);
            // Aims at the label's middle, its screen position plus half its size; a label at (0,
            // 900) sized 300 by 40 gives (150, 920).
            touch(rig, rig.view(R.id.lyrics_container), at[0] + lyricLabel.getWidth() / 2f, at[1] + lyricLabel.getHeight() / 2f);
            rig.await(() -> rig.top() instanceof RadioLyricActivity);
            Track first = radio.getCurrentTrack();
            rig.await("and the chorus of " + first.getTrackTitle());
            // The song ends and the next one plays: the screen follows it with its title and lines.
            for (int i = 0; i < 60 && first.getTrackId().equals(radio.getCurrentTrack().getTrackId()); i++) {
                rig.idle(1000);
                Thread.sleep(20);
            }
            Track next = radio.getCurrentTrack();
            // Titles are compared because the lyrics screen shows the title.
            assertNotEquals(first.getTrackTitle(), next.getTrackTitle());
            rig.await("and the chorus of " + next.getTrackTitle());
            assertEquals(next.getTrackTitle(), ((TextView) rig.view(R.id.lyric_track_name)).getText().toString());
            // A touch on the lyric list closes the lyrics screen.
            touch(rig, rig.view(R.id.sync_list_view), 10, 10);
            rig.await(() -> rig.top() instanceof MainActivity);

            rig.tap("Store");
            rig.tap("Top chart");
            shows(rig, "Neon Rain");
            rig.tap(inRow(rig, "Neon Rain", R.id.track_play_btn));
            rig.await(() -> {
                Track track = mod.getCurrentTrack();
                return track != null && "t0202".equals(track.getTrackId()) && mod.isPlaying();
            });

            // As the mini player opens it.
            rig.app.startActivity(new Intent(rig.app, FullPlayerActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            rig.settle();
            rig.tap(R.id.lyrics_button);
            rig.await("la la la, the first line");
            ListView lines = rig.view(R.id.lyric_page_list_view);
            SyncLyricAdapter adapter = (SyncLyricAdapter) lines.getAdapter();
            // Row 0 holds the title, and the current position starts there.
            assertEquals("Neon Rain", adapter.getLyricAt(0).getText());
            assertEquals(0, adapter.getCurrentPosition());
            // The page follows the song: once it is past 5 s, the second line is the current one.
            rig.await(() -> {
                rig.idle(100); // the song plays on the program's clock, as in SmartStationTest
                // Both must hold: the adapter past row 0 and playback at 5000 ms or later.
                return ((SyncLyricAdapter) lines.getAdapter()).getCurrentPosition() >= 1 && mod.getCurrentPosition() >= 5000;
            });

            touch(rig, lines, 10, 10);
            // The page is gone when the first line is no longer found and the queue's select-all
            // control shows.
            rig.await(() -> rig.find("la la la, the first line") == null && rig.view(R.id.current_playlist_menu_select_all) != null);

            // Songs found by a line of their lyrics: a tap on a found song's title and artist opens its details.
            for (int i = 0; i < 5 && !(rig.top() instanceof MainActivity); i++) {
                rig.back();
            }
            ShadowInstrumentation.getInstrumentation().setInTouchMode(true); // a finger's touch on the field clears its hint
            rig.tap("Search");
            rig.type(R.id.searchbar_edit_text, "chorus");
            rig.tap(R.id.search_button);
            rig.tap("Radio stations"); // the tab strip scrolls along to the lyrics tab
            rig.tap(rig.app.getString(R.string.lyrics));
            shows(rig, "Sunrise Avenue");
            // A tap on a found line opens the song's lyrics: its title, then all its lines, then Close, whole in the popup.
            rig.tap(onScreen(rig, "chorus of Sunrise Avenue"));
            // Waits for the whole text, ending in the last line and a newline, before checking the
            // layout.
            rig.await(() -> rig.view(R.id.lyric_view) != null && ((TextView) rig.view(R.id.lyric_view)).getText().toString().endsWith("the last line\n"));
            View close = rig.view(R.id.simple_lyric_popup_iv_cancel);
            rig.assertAbove(rig.view(R.id.simple_lyric_popup_title_view), rig.view(R.id.lyric_view));
            rig.assertAbove(rig.view(R.id.lyric_view), close);
            Rect shown = new Rect();
            // Close must be wholly visible: its visible rectangle is as tall as the view itself.
            assertTrue(close.getGlobalVisibleRect(shown) && shown.height() == close.getHeight());
            rig.tap(close);
            rig.tap(onScreen(rig, "Sunrise Avenue"));
            rig.await(rig.app.getString(R.string.menu_go_to_album));
        }
    }

    /** A finger's short touch at that point of the view. */
    private static void touch(AppRig rig, View view, float x, float y) throws Exception {
        // Down and up share one down time and one point, 50 ms apart.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        rig.settle();
    }
}
