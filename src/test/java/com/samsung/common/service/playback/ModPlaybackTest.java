/*
 * Plays songs from the store's chart rows for a signed-in user, then checks the full player in one
 * test: what it shows, its seek bar, previous and next, and deleting a queue row. awaitPlaying
 * counts a song as playing only when the helper's current track has the expected id and some media
 * player is started. press and drag send raw touch events as a finger would, because these
 * controls react to touches. toasts reads only toasts built on the app's own toast layout.
 */
package com.samsung.common.service.playback;

import static com.samsung.store.main.model.StoreMainModelTest.inRow;
import static com.samsung.store.main.model.StoreMainModelTest.onScreen;
import static com.samsung.store.main.model.StoreMainModelTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.common.activity.FullPlayerActivity;
import com.samsung.common.model.Track;
import com.samsung.common.service.ServiceTestSupport;
import com.samsung.radio.AppRig;
import com.samsung.radio.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.experimental.LazyApplication;

/** Songs played on demand from the store's rows by a signed-in user, the full player over them (its seek bar moves the song where it is dragged) and its queue. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = ServiceTestSupport.MediaPlayerWithParams.class)
public class ModPlaybackTest {

    @Test
    public void rowsPlayTheirSongsAndTheFullPlayerMovesThroughAndEditsTheQueue() throws Exception {
        try (AppRig rig = AppRig.startToMainScreen()) {
            // Created inside the try, after startup, so only players made from here on are
            // recorded.
            ServiceTestSupport.Players players = new ServiceTestSupport.Players();
            ModPlaybackServiceHelper mod = ModPlaybackServiceHelper.getInstance(rig.app);
            rig.signIn("alice@example.com");
            rig.tap("Store");
            rig.tap("Top chart");
            shows(rig, "Sunrise Avenue", "Neon Rain");
            rig.tap(inRow(rig, "Sunrise Avenue", R.id.track_play_btn));
            awaitPlaying(rig, players, mod, "t0101");
            // One toast, from the screen in front only, names where the song went.
            rig.await(() -> toasts(rig).contains("1 tracks added to Play queue."));
            // One more second lets any late duplicate toast arrive before the count, which must be
            // exactly one.
            rig.idle(1000);
            assertEquals(toasts(rig).toString(), 1, Collections.frequency(toasts(rig), "1 tracks added to Play queue."));
            rig.tap(inRow(rig, "Glass Garden", R.id.track_play_btn));
            awaitPlaying(rig, players, mod, "t0501");
            rig.tap(inRow(rig, "Neon Rain", R.id.track_play_btn));
            awaitPlaying(rig, players, mod, "t0202");

            // As the mini player opens it.
            rig.app.startActivity(new Intent(rig.app, FullPlayerActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            rig.settle();
            rig.await(() -> rig.top() instanceof FullPlayerActivity);
            TextView title = rig.view(R.id.song_title_view);
            rig.await(() -> "Neon Rain".contentEquals(title.getText()));
            shows(rig, "Sunrise Avenue", "Neon Rain");
            // The queue's row of the playing song reads clearly: its title is drawn solid.
            ViewGroup queue = rig.view(R.id.current_playlist);
            // Counts queue rows titled Neon Rain whose text colour is fully opaque, alpha 255.
            // Exactly one must match, so neither a second copy nor a dimmed current row passes.
            int solid = 0;
            for (int i = 0; i < queue.getChildCount(); i++) {
                TextView row = queue.getChildAt(i).findViewById(R.id.text1);
                solid += "Neon Rain".contentEquals(row.getText()) && Color.alpha(row.getCurrentTextColor()) == 255 ? 1 : 0;
            }
            assertEquals(1, solid);
            // Its buttons are spoken as what a tap does now: pause while the song plays, previous, the repeat mode.
            rig.await(() -> "Pause".contentEquals(rig.view(R.id.play_pause_button).getContentDescription()));
            assertEquals("Previous", rig.view(R.id.player_btn_prev).getContentDescription().toString());
            assertEquals("Repeat off", rig.view(R.id.repeat_button).getContentDescription().toString());
            // The song's type label stands whole, clear of the cover art in the corner.
            Rect type = new Rect(), art = new Rect();
            // Global visible rectangles put both views in window coordinates, so their overlap can
            // be tested directly.
            rig.view(R.id.track_type_view).getGlobalVisibleRect(type);
            rig.view(R.id.full_player_cover_art).getGlobalVisibleRect(art);
            assertFalse(type + " under " + art, Rect.intersects(type, art));

            TextView time = rig.view(R.id.current_time_view);
            // The times are compared as strings, which orders them correctly while they have the
            // form m:ss with one minute digit: 0:10 sorts after 0:06 because 1 is greater than 0.
            rig.await(() -> time.getText().toString().compareTo("0:06") >= 0); // the song plays on past its start
            SeekBar bar = rig.view(R.id.seek_bar);
            drag(rig, bar, 0.75f); // to three quarters of the 30 s song
            int position = mod.getCurrentPosition();
            // Three quarters of 30000 ms is 22500 ms; the check accepts 22000 to 23999 ms,
            // allowing for where the touch lands and for the time played since.
            assertTrue(position + " ms", position >= 22000 && position < 24000);
            // 0:23 lies past the 22.5 s the drag moved to, so this waits for the time text and the
            // bar to move on from the drag point.
            rig.await(() -> bar.getProgress() > 780 && time.getText().toString().compareTo("0:23") >= 0); // the bar follows the song
            press(rig, R.id.player_btn_prev); // past its start the song starts over; at its start the one before plays
            press(rig, R.id.player_btn_prev);
            awaitPlaying(rig, players, mod, "t0101");
            rig.await(() -> "Sunrise Avenue".contentEquals(title.getText()));
            press(rig, R.id.player_btn_next);
            awaitPlaying(rig, players, mod, "t0202");
            rig.await(() -> "Neon Rain".contentEquals(title.getText()));

            rig.tap(R.id.current_playlist_menu_select_all);
            // Cancel showing means the queue is in selection mode before a row is tapped.
            rig.await("Cancel");
            rig.tap(onScreen(rig, "Sunrise Avenue"));
            queue.scrollBy(0, queue.getHeight()); // scrolled to its end, the last row stands above the menu
            // After the scroll, the queue's last child is its last row on screen, and it must
            // clear the selection menu.
            rig.assertAbove(queue.getChildAt(queue.getChildCount() - 1), rig.view(R.id.current_playlist_menu_popup));
            rig.tap(R.id.menu_delete);
            rig.await(() -> onScreen(rig, "Sunrise Avenue") == null);
            shows(rig, "Neon Rain");
            // Deleting the other row leaves the current track as it was.
            assertEquals("t0202", mod.getCurrentTrack().getTrackId());
        }
    }

    /** A finger's short press on a button that tells taps from holds by its touches. */
    private static void press(AppRig rig, int id) throws Exception {
        View button = rig.view(id);
        rig.await(button::isEnabled); // a finger waits for the button to light up
        AppRig.assertOnScreen(button);
        long now = SystemClock.uptimeMillis();
        // Down and up share one down time and land on the button's centre 50 ms apart, well under
        // the platform's long-press timeout, so the button sees a tap.
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, button.getWidth() / 2f, button.getHeight() / 2f, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, button.getWidth() / 2f, button.getHeight() / 2f, 0));
        rig.settle();
    }

    /** A finger's drag of a seek bar's thumb to that fraction of its length. */
    private static void drag(AppRig rig, SeekBar bar, float fraction) throws Exception {
        AppRig.assertOnScreen(bar);
        long now = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        // The thumb moves along the space between the paddings. With a width of 1000 and paddings
        // of 20, length is 960; progress 0 puts from at 20, and a fraction of 0.75 puts to at 20 +
        // 720 = 740.
        float length = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        // The touch starts where the thumb is now, so the drag takes hold of the thumb.
        float from = bar.getPaddingLeft() + length * bar.getProgress() / bar.getMax();
        float to = bar.getPaddingLeft() + fraction * length;
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, to, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, to, y, 0));
        rig.settle();
    }

    /** The texts of the toasts shown so far in the program's toast view. */
    private static List<String> toasts(AppRig rig) {
        List<String> texts = new ArrayList<>();
        for (Toast toast : shadowOf(rig.app).getShownToasts()) {
            // A toast with no view, or whose view lacks the app's toast text view, is skipped, so
            // plain system toasts are not counted.
            TextView text = toast.getView() == null ? null : toast.getView().findViewById(R.id.layout_text_toast_view_id);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    /**
     * Both conditions must hold in the same check: the helper names the expected track, and at
     * least one media player is started.
     */
    private static void awaitPlaying(AppRig rig, ServiceTestSupport.Players players, ModPlaybackServiceHelper mod, String trackId)
            throws Exception {
        rig.await(() -> {
            Track track = mod.getCurrentTrack();
            return track != null && trackId.equals(track.getTrackId()) && !players.playing().isEmpty();
        });
    }
}
