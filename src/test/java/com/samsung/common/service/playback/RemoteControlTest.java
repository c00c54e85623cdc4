/*
 * Plays a station and then an album's tracks, and each time drives playback from outside the app
 * through the four steps in controlFromOutside: the posted notification, media-button broadcasts,
 * a media session controller and the lock-screen player. The rig and Players live in fields so the
 * step methods can reach them. Four shadows supply system services: AudioFocus hands focus to one
 * holder at a time, and ConnectedSession, ConnectedController and ConnectedTransportControls join
 * a controller to the session it names so its reads and commands reach the app. Every skip goes
 * through next, which waits until a skip is allowed and then waits for new audio.
 */
package com.samsung.common.service.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.samsung.common.model.Track;
import com.samsung.common.service.ServiceTestSupport;
import com.samsung.common.service.playback.remote.control.MetadataUpdater;
import com.samsung.common.service.utils.MediaSessionRadioUtils;
import com.samsung.radio.AppRig;
import com.samsung.radio.R;
import com.samsung.store.main.model.StoreMainModelTest;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaSession;
import org.robolectric.util.ReflectionHelpers;

/**
 * A station and then a track, started from the main screen, each controlled from outside the app: the notification
 * player, media buttons, the media session and the lock-screen player.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = {ServiceTestSupport.MediaPlayerWithParams.class, RemoteControlTest.AudioFocus.class, RemoteControlTest.ConnectedSession.class,
        RemoteControlTest.ConnectedController.class, RemoteControlTest.ConnectedTransportControls.class})
public class RemoteControlTest {
    // Set at the start of the test and read by every step method; it is null before that.
    private AppRig rig;
    // A field initializer runs when the test object is made, so Players is recording before the
    // rig starts the app.
    private final ServiceTestSupport.Players players = new ServiceTestSupport.Players();

    @Test
    public void stationThenTrackAreControlledFromNotificationMediaButtonsSessionAndLockScreen() throws Exception {
        try (AppRig rig = AppRig.startToMainScreen()) {
            this.rig = rig;
            rig.signIn("alice@example.com");

            RadioPlaybackServiceHelper radio = RadioPlaybackServiceHelper.getSharedHelper(rig.app);
            rig.tap(rig.app.getString(R.string.main_tab_radio));
            rig.await(() -> ((TextView) rig.view(R.id.main_dial_top_song_label)).length() > 0);
            rig.tap(R.id.playpause_container);
            rig.await(() -> radio.isPlaying() && !players.playing().isEmpty());
            // The steps go through the helper's IPlaybackServiceHelper view, first for the radio.
            controlFromOutside(radio);

            ModPlaybackServiceHelper mod = ModPlaybackServiceHelper.getInstance(rig.app);
            rig.tap(rig.app.getString(R.string.main_tab_store));
            // Scrolls the store's main list to the Road Trip entry, opens it and plays all its
            // tracks.
            StoreMainModelTest.scrollTo(rig, R.id.main_recyclerview, "Road Trip");
            rig.tap(StoreMainModelTest.onScreen(rig, "Road Trip"));
            rig.tap(rig.app.getString(R.string.my_play_all_button));
            rig.await(() -> mod.isPlaying() && mod.getCurrentTrack() != null);
            // The same four steps again, now for on-demand playback.
            controlFromOutside(mod);

            // The notification's close button stops playback and takes the notification away.
            press(true, R.id.notification_list);
            rig.await(() -> !mod.isPlaying() && notification() == null);
        }
    }

    private void controlFromOutside(IPlaybackServiceHelper player) throws Exception {
        notificationShowsAndActs(player);
        mediaButtonsAct(player);
        sessionShowsAndActs(player);
        lockScreenPausesAndResumes(player);
    }

    /** The status bar draws the posted notification: title and artist of what plays; next, pause and play act. */
    private void notificationShowsAndActs(IPlaybackServiceHelper player) throws Exception {
        // Waits until a notification exists and its small view shows the current title.
        rig.await(() -> notification() != null && title(player).equals(shown(false, R.id.now_playing_artist_name)));
        // The small and big views must both show the same title and artist.
        for (boolean big : new boolean[] {false, true}) {
            assertEquals(player.getCurrentTrack().getTrackTitle(), shown(big, R.id.now_playing_artist_name));
            assertEquals(player.getCurrentTrack().getArtistNames(), shown(big, R.id.notification_ment));
        }
        // The skip is pressed in the big view, and the small view must then follow with the new
        // title.
        next(player, () -> press(true, R.id.notification_skip));
        rig.await(() -> title(player).equals(shown(false, R.id.now_playing_artist_name)));
        // Play and pause are one toggle: the first press pauses and the second resumes.
        press(false, R.id.notification_play_pause);
        rig.await(() -> !player.isPlaying());
        press(false, R.id.notification_play_pause);
        rig.await(player::isPlaying);
    }

    /** Headset and keyboard media keys reach the app's media button receiver. */
    private void mediaButtonsAct(IPlaybackServiceHelper player) throws Exception {
        mediaKey(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        rig.await(() -> !player.isPlaying());
        mediaKey(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        rig.await(player::isPlaying);
        // Next is tried only after play has resumed.
        next(player, () -> mediaKey(KeyEvent.KEYCODE_MEDIA_NEXT));
    }

    /** A controller of the app's media session (as a watch or a car has) sees what plays, and its keys and transport controls act. */
    private void sessionShowsAndActs(IPlaybackServiceHelper player) throws Exception {
        // A controller of the app's own media session, so it reads whatever the app set on that
        // session.
        MediaControllerCompat controller = MediaSessionRadioUtils.getMediaSession(rig.app).getController();
        rig.await(() -> controller.getMetadata() != null
                && title(player).equals(controller.getMetadata().getString(MediaMetadataCompat.METADATA_KEY_TITLE)));
        assertEquals(player.getCurrentTrack().getArtistNames(), controller.getMetadata().getString(MediaMetadataCompat.METADATA_KEY_ARTIST));
        // The state is checked as well as the metadata, so the session reports playing before any
        // key is sent.
        rig.await(() -> controller.getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING);

        // A play/pause key sent through the controller reaches the session callback; both the
        // helper and the session state must show the pause.
        controller.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        rig.await(() -> !player.isPlaying() && controller.getPlaybackState().getState() == PlaybackStateCompat.STATE_PAUSED);
        controller.getTransportControls().play();
        rig.await(() -> player.isPlaying() && controller.getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING);
        next(player, () -> controller.getTransportControls().skipToNext());
    }

    /** The lock-screen player, opened as the playback service opens it, shows what plays, its buttons spoken as Previous, Pause (Play) and Next, pauses and resumes, and a swipe puts it away. */
    private void lockScreenPausesAndResumes(IPlaybackServiceHelper player) throws Exception {
        // Opens the lock screen through the playback service that the metadata updater holds, not
        // through an intent of the test's own.
        MetadataUpdater.getInstance().getPlaybackService().launchLockScreenActivity(false);
        rig.settle();
        Activity lockScreen = rig.top();
        // The current title must show on the lock screen.
        rig.await(player.getCurrentTrack().getTrackTitle());
        assertEquals("Previous", rig.view(R.id.button_prev).getContentDescription().toString());
        assertEquals("Next", rig.view(R.id.button_next).getContentDescription().toString());
        rig.await(() -> "Pause".contentEquals(rig.view(R.id.button_playpause).getContentDescription()));
        rig.tap(R.id.button_playpause);
        rig.await(() -> !player.isPlaying() && "Play".contentEquals(rig.view(R.id.button_playpause).getContentDescription()));
        rig.tap(R.id.button_playpause);
        rig.await(player::isPlaying);
        // Focus is given before the swipe, so the swipe goes to a window that has it.
        lockScreen.getWindow().getDecorView().dispatchWindowFocusChanged(true);
        swipe(lockScreen.findViewById(R.id.lockscreen_player_touch_area));
        rig.settle();
        // The lock-screen activity finishing shows that the swipe put it away.
        assertTrue(lockScreen.isFinishing());
    }

    // Like Runnable, but run may throw checked exceptions, so lambdas that wait can be passed in.
    private interface Action {
        void run() throws Exception;
    }

    /** Once the next track is ready (the app allows a skip), the action moves to it and its audio starts. */
    private void next(IPlaybackServiceHelper player, Action action) throws Exception {
        // Waits until the helper allows a skip before reading the track id and started players
        // that the skip will be compared with.
        rig.await(player::isSkipable);
        String before = player.getCurrentTrack().getTrackId();
        // playing() returns a new list, so this snapshot is not touched by later changes.
        List<ShadowMediaPlayer> playedBefore = players.playing();
        action.run();
        // Done when the track id differs, the helper plays and at least one started player is not
        // in the snapshot, meaning new audio started rather than the old player resuming.
        rig.await(() -> player.getCurrentTrack() != null && !before.equals(player.getCurrentTrack().getTrackId())
                && player.isPlaying() && !playedBefore.containsAll(players.playing()));
    }

    /** The title of what plays; empty while the player moves between tracks. */
    private static String title(IPlaybackServiceHelper player) {
        Track track = player.getCurrentTrack();
        return track == null ? "" : track.getTrackTitle();
    }

    private Notification notification() {
        NotificationManager manager = (NotificationManager) rig.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Looks up the posted notification by its fixed id; the result is null when none is
        // posted, as after the close button.
        return shadowOf(manager).getNotification(117506050);
    }

    /** The notification's small or big view as the status bar draws it, laid out on a phone-wide row. */
    private View apply(boolean big) {
        Notification notification = notification();
        // RemoteViews.apply inflates a fresh view on each call, so every read reflects the
        // notification as it is posted now.
        View view = (big ? notification.bigContentView : notification.contentView).apply(rig.app, new FrameLayout(rig.app));
        // The width is fixed at exactly 1080 px and the height left unspecified, so the row takes
        // whatever height its content needs.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Layout gives every child its size, which press then checks to know a button has room.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return view;
    }

    private String shown(boolean big, int id) {
        return ((TextView) apply(big).findViewById(id)).getText().toString();
    }

    /** A finger on a notification button once the notification shows it enabled: it has room and takes the click. */
    private void press(boolean big, int id) throws Exception {
        // Each poll uses a fresh view, since an older one would not reflect a newer notification;
        // the click goes to yet another fresh view.
        rig.await(() -> apply(big).findViewById(id).isEnabled());
        View button = apply(big).findViewById(id);
        assertTrue("no room for " + button, button.getWidth() > 0 && button.getHeight() > 0);
        // performClick returns true only when a click listener ran, so a button with no click
        // action fails here.
        assertTrue(button.performClick());
    }

    private void mediaKey(int keyCode) throws Exception {
        // A down and then an up, as a real key press sends, each in its own broadcast.
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            rig.app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, keyCode)));
        }
        // Idling 100 ms lets the receiver act before the caller's next wait.
        rig.idle(100);
    }

    /** A quick sideways swipe across the lock screen (its window has the focus the system gives the front window). */
    private static void swipe(View area) {
        long down = SystemClock.uptimeMillis();
        // Moves 360 px sideways, from x 100 to 460 at a fixed y of 400, within 70 ms: about 5 px
        // per ms.
        area.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 400, 0));
        area.dispatchTouchEvent(MotionEvent.obtain(down, down + 30, MotionEvent.ACTION_MOVE, 250, 400, 0));
        area.dispatchTouchEvent(MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_MOVE, 450, 400, 0));
        area.dispatchTouchEvent(MotionEvent.obtain(down, down + 70, MotionEvent.ACTION_UP, 460, 400, 0));
    }

    /**
     * Audio focus as a device gives it, which the host leaves out (it grants every request and tells no one of a loss):
     * one holder at a time, and a new holder's request tells the one before, on the main thread, that it lost the focus.
     */
    @Implements(AudioManager.class)
    public static class AudioFocus extends ShadowAudioManager {
        /**
         * Static, so every AudioManager in the process shares one holder.
         */
        private static AudioManager.OnAudioFocusChangeListener holder;

        @Implementation
        protected int requestAudioFocus(AudioManager.OnAudioFocusChangeListener listener, int streamType, int durationHint) {
            AudioManager.OnAudioFocusChangeListener before = holder;
            // A repeat request by the current holder notifies no one. When a different listener
            // takes the focus, the old holder is told of the loss.
            if (before != null && before != listener) {
                // Posted rather than called at once, so the old holder hears of its loss only
                // after this request returns and the main looper runs.
                new Handler(Looper.getMainLooper()).post(() -> before.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS));
            }
            holder = listener;
            // The superclass still records the request, so the recorded focus requests stay
            // readable.
            return super.requestAudioFocus(listener, streamType, durationHint);
        }

        @Implementation
        protected int abandonAudioFocus(AudioManager.OnAudioFocusChangeListener listener) {
            // Only the current holder clears the slot; abandoning by any other listener leaves it
            // as it is.
            if (holder == listener) {
                holder = null;
            }
            return super.abandonAudioFocus(listener);
        }
    }

    /**
     * The system's media session service, which the host leaves out (its sessions have no service behind them, and its
     * controllers answer only what a test sets): a controller reads the state and metadata its session set last, and
     * its media keys and transport controls reach that session's callback on the callback's thread.
     */
    @Implements(MediaSession.class)
    public static class ConnectedSession extends ShadowMediaSession {
        /**
         * Keyed by identity, so a controller finds its session only if it returns the very token
         * object the session registered.
         */
        private static final Map<Object, ConnectedSession> SESSIONS = new IdentityHashMap<>();
        @RealObject private MediaSession session;
        private PlaybackState state;
        private MediaMetadata metadata;
        private MediaSession.Callback callback;
        private Handler handler;

        @Implementation
        protected void setCallback(MediaSession.Callback callback, Handler handler) {
            this.callback = callback;
            // Without a handler, callbacks go to a handler on the thread that calls setCallback,
            // which needs a looper there.
            this.handler = handler != null ? handler : new Handler();
            // A session is registered only once it sets a callback; before that, of returns null
            // for its controllers.
            SESSIONS.put(session.getSessionToken(), this);
        }

        @Implementation
        protected void setPlaybackState(PlaybackState state) {
            // Kept so controllers read the last state set; it stays null until the app sets one.
            this.state = state;
        }

        @Implementation
        protected void setMetadata(MediaMetadata metadata) {
            this.metadata = metadata;
        }

        static ConnectedSession of(MediaController controller) {
            return SESSIONS.get(controller.getSessionToken());
        }

        /**
         * Posted to the callback's handler, so the callback runs on that thread after the caller
         * returns.
         */
        void send(Consumer<MediaSession.Callback> call) {
            handler.post(() -> call.accept(callback));
        }
    }

    @Implements(MediaController.class)
    public static class ConnectedController extends ShadowMediaController {
        @RealObject private MediaController controller;

        @Implementation
        protected PlaybackState getPlaybackState() {
            // Reads straight from the registered session, so it sees the latest state the app set
            // without keeping a copy of its own.
            return ConnectedSession.of(controller).state;
        }

        @Implementation
        protected MediaMetadata getMetadata() {
            return ConnectedSession.of(controller).metadata;
        }

        @Implementation
        protected boolean dispatchMediaButtonEvent(KeyEvent event) {
            // Wraps the key in a media-button intent, the form onMediaButtonEvent takes, and
            // always reports the key as handled.
            ConnectedSession.of(controller).send(callback -> callback.onMediaButtonEvent(
                    new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, event)));
            return true;
        }
    }

    // There is no shadow class to extend here; the real object leads to the controller that owns
    // these controls.
    @Implements(MediaController.TransportControls.class)
    public static class ConnectedTransportControls {
        @RealObject private MediaController.TransportControls controls;

        private void send(Consumer<MediaSession.Callback> call) {
            // The owning MediaController is read by reflection from the controls' field named
            // this$0.
            ConnectedSession.of(ReflectionHelpers.<MediaController>getField(controls, "this$0")).send(call);
        }

        @Implementation
        protected void play() {
            send(MediaSession.Callback::onPlay);
        }

        @Implementation
        protected void skipToNext() {
            send(MediaSession.Callback::onSkipToNext);
        }
    }
}
