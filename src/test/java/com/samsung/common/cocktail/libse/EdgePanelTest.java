/*
 * Drives the running program the way an edge panel host would. A station is started on the dial
 * first. The nested Host then broadcasts the update action to the provider component, builds the
 * panel class the program names, adds its view to the window manager and replays each bundle the
 * program sent. Every check after a user action goes through Host.await or rig.await, so it keeps
 * polling instead of asserting at once. The newer manager's panel ids are set again with only the
 * provider before the older manager's ids are set, so the older host's panel is the one that
 * receives content from then on.
 */
package com.samsung.common.cocktail.libse;

import static com.samsung.store.main.model.StoreMainModelTest.inRow;
import static com.samsung.store.main.model.StoreMainModelTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.cocktailbar.SemCocktailBarManager;
import com.samsung.android.sdk.look.cocktailbar.SlookCocktailManager;
import com.samsung.common.cocktail.libinterface.CockTailSender;
import com.samsung.common.model.Track;
import com.samsung.common.service.ServiceTestSupport;
import com.samsung.common.service.playback.ModPlaybackServiceHelper;
import com.samsung.common.service.playback.RadioPlaybackServiceHelper;
import com.samsung.radio.AppRig;
import com.samsung.radio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Edge panel, both SDK flavours, as the device's edge panel host runs it: a panel bound for the program's component is
 * shown with what the program sends it: the dial's stations and the song that plays; its next plays the next song; a station picked on the dial moves
 * the panel, a slide over the panel's station title plays the next station, a pause in the app shows on the panel, and
 * the panel's play button pauses the on-demand song.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = ServiceTestSupport.MediaPlayerWithParams.class)
public class EdgePanelTest {

    @Test
    public void boundPanelsShowAndControlWhatPlays() throws Exception {
        // try-with-resources closes the rig even when an assertion inside fails.
        try (AppRig rig = AppRig.startToMainScreen()) {
            new ServiceTestSupport.Players(); // each song the players open is 30 s of audio
            rig.signIn("alice@example.com");
            RadioPlaybackServiceHelper radio = RadioPlaybackServiceHelper.getSharedHelper(rig.app);
            rig.tap(rig.app.getString(R.string.main_tab_radio));
            // Play is tapped only once the dial shows a song title, so the tap acts on a loaded
            // dial.
            rig.await(() -> ((TextView) rig.view(R.id.main_dial_top_song_label)).length() > 0);
            rig.tap(R.id.playpause_container);
            // Station st01 must be playing before any panel is bound, because the first panel
            // check compares against this very track.
            rig.await(() -> radio.isPlaying() && radio.getCurrentTrack() != null && "st01".equals(radio.getCurrentTrack().getStationId()));

            // The newer SDK's host binds a panel for the program and shows it.
            ComponentName provider = new ComponentName(rig.app, CockTailSender.Provider.class);
            // Binds panel id 1 for the provider in the newer manager; the Host below reads the
            // panel class and the sent content back by that same id.
            SemCocktailBarManager.setCocktailIds(provider, 1);
            // The receive method differs per SDK: onReceiveContentInfo here, setData for the older
            // host. Host invokes it reflectively with one Bundle.
            Host newer = new Host(rig, provider, "com.samsung.android.cocktail.v2.action.COCKTAIL_UPDATE", "onReceiveContentInfo",
                    () -> SemCocktailBarManager.getPanelClass(1), () -> SemCocktailBarManager.getContentInfos(1));
            Track first = radio.getCurrentTrack();
            // The item line is the title, a spaced hyphen, then the artists; a track Neon Rain by
            // Silver Harbor reads "Neon Rain - Silver Harbor", as checked later for the on-demand
            // song.
            newer.await(() -> "Pop Hits".equals(shownText(newer.view, R.id.tv_station_name))
                    && (first.getTrackTitle() + " - " + first.getArtistNames()).equals(shownText(newer.view, R.id.tv_item)));

            // The panel's previous and next show; a tap on next plays the station's next song, and the panel shows it.
            for (int id : new int[] {R.id.mr_btn_player_prev, R.id.mr_btn_player_skip}) {
                // A drawable must be set, not just a view present, for the button to count as
                // shown.
                assertNotNull(((ImageView) newer.view.findViewById(id)).getDrawable());
            }
            // The tapped view lives in the overlay window added by Host, not in the activity.
            rig.tap(newer.view.findViewById(R.id.mr_btn_player_skip));
            // Tracks are compared by id, so two songs sharing a title still count as a change.
            rig.await(() -> !first.getTrackId().equals(radio.getCurrentTrack().getTrackId()));
            Track second = radio.getCurrentTrack();
            newer.await(() -> (second.getTrackTitle() + " - " + second.getArtistNames()).equals(shownText(newer.view, R.id.tv_item)));

            // A station picked on the dial moves the panel to it.
            rig.tap(R.id.mr_control);
            // scrollTo brings the Rock Drive entry into view before it is tapped.
            rig.tap(rig.scrollTo("Rock Drive"));
            rig.await(() -> radio.isPlaying() && "st02".equals(radio.getCurrentTrack().getStationId()));
            // The panel must follow a change made in the app, not only one made on the panel.
            newer.await(() -> "Rock Drive".equals(shownText(newer.view, R.id.tv_station_name)));

            // A finger slides the panel's station title up: the next station of the panel's list plays.
            View title = newer.view.findViewById(R.id.trans_panel);
            AppRig.assertOnScreen(title);
            long now = SystemClock.uptimeMillis();
            // The slide starts on the title's bottom row (height minus 1) and ends three title
            // heights above its top, 100 ms later; for a 60 px title, y goes from 59 to -180.
            title.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, title.getHeight() - 1, 0));
            title.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, -title.getHeight() * 3, 0));
            // A second of program time lets the slide and the station change run before the shown
            // title is read.
            rig.idle(1000);
            // Whatever title the panel now shows is taken as the expected station, so the test
            // does not fix which station follows st02.
            String next = shownText(newer.view, R.id.tv_station_name);
            rig.await(() -> radio.isPlaying() && !"st02".equals(radio.getCurrentTrack().getStationId())
                    && next.equals(radio.getCurrentStation().getStationName()));

            // Once the dial has followed to that station, a pause in the app: the panel's button offers play.
            rig.await(() -> radio.getCurrentTrack().getTrackTitle().contentEquals(((TextView) rig.view(R.id.main_dial_top_song_label)).getText()));
            // A further 1.5 s lets pending dial updates finish before the tap.
            rig.idle(1500);
            rig.tap(R.id.playpause_container);
            rig.await(() -> !radio.isPlaying());
            // The toggle's content description, not its icon, tells which action it offers.
            newer.await(() -> "Play".contentEquals(newer.view.findViewById(R.id.mr_btn_player_toggle).getContentDescription()));

            // The older SDK's host instead: its panel shows the stations, then the on-demand song that plays.
            SemCocktailBarManager.setCocktailIds(provider);
            SlookCocktailManager.setCocktailIds(provider, 2);
            // The older host learns the panel class from the content key of the first bundle sent.
            // The class therefore exists only after a bundle has arrived, which is why Host.await
            // checks for an empty list first.
            Host older = new Host(rig, provider, "com.samsung.android.cocktail.action.COCKTAIL_UPDATE", "setData",
                    () -> Class.forName(SlookCocktailManager.getContentInfos(2).get(0).getString("content")),
                    () -> SlookCocktailManager.getContentInfos(2));
            // The older panel must open on the station chosen by the slide above.
            older.await(() -> next.equals(shownText(older.view, R.id.tv_station_name)));

            // From here on, playback is on-demand: track t0202 is started from the store's top
            // chart.
            ModPlaybackServiceHelper mod = ModPlaybackServiceHelper.getInstance(rig.app);
            rig.tap("Store");
            rig.tap("Top chart");
            shows(rig, "Neon Rain");
            rig.tap(inRow(rig, "Neon Rain", R.id.track_play_btn));
            awaitPlaying(rig, mod, "t0202");
            older.await(() -> "Neon Rain - Silver Harbor".equals(shownText(older.view, R.id.tv_item)));
            // The same toggle pauses and, tapped again, resumes the same track.
            rig.tap(older.view.findViewById(R.id.mr_btn_player_toggle));
            rig.await(() -> !mod.isPlaying());
            rig.tap(older.view.findViewById(R.id.mr_btn_player_toggle));
            awaitPlaying(rig, mod, "t0202");

            // The queue emptied in the full player: the panel the phone shows again reads no "null".
            rig.back();
            // The playlist button opens the current queue; select all and delete empty it, after
            // which there is no current track.
            rig.tap(R.id.miniplayer_playlist_button);
            rig.tap(R.id.current_playlist_menu_select_all);
            rig.tap(R.id.current_playlist_menu_selection);
            rig.tap(R.id.menu_delete);
            rig.await(() -> mod.getCurrentTrack() == null);
            // A fresh panel id 3 makes a new Host build a new panel from scratch, as when the
            // phone shows the panel again.
            SlookCocktailManager.setCocktailIds(provider, 3);
            Host again = new Host(rig, provider, "com.samsung.android.cocktail.action.COCKTAIL_UPDATE", "setData",
                    () -> Class.forName(SlookCocktailManager.getContentInfos(3).get(0).getString("content")),
                    () -> SlookCocktailManager.getContentInfos(3));
            // With only the first bundle, the player's state would not yet be on the panel, so at
            // least two are awaited.
            again.await(() -> SlookCocktailManager.getContentInfos(3).size() >= 2); // the list, then the player's state
            List<String> texts = new ArrayList<>();
            // All texts in the panel's view tree are gathered; the assertion message prints them
            // all if any contains null.
            AppRig.collectTexts(again.view, texts);
            assertFalse(texts.toString(), texts.toString().contains("null"));
        }
    }

    /**
     * The panel host: it sends the program's component its update broadcast, makes the panel class the program named,
     * puts it on the screen's edge and hands it, in order, each bundle the program sent the bound panel.
     */
    private static final class Host {
        /**
         * Each Host drives one panel; the test keeps one Host per bound id.
         */
        private final AppRig rig;
        /**
         * Name of the panel's method that takes one Bundle.
         */
        private final String receive;
        private final Callable<Class<?>> panelClass;
        /**
         * Called again on every poll, since the program keeps adding bundles.
         */
        private final Callable<List<Bundle>> sent;
        /**
         * Null until the first bundle arrives; then built once and reused for all later bundles.
         */
        private Object panel;
        private View view;
        /**
         * Count of bundles already delivered, so each poll hands over only the new ones, in order.
         */
        private int handed;

        Host(AppRig rig, ComponentName provider, String action, String receive, Callable<Class<?>> panelClass,
                Callable<List<Bundle>> sent) throws Exception {
            this.rig = rig;
            this.receive = receive;
            this.panelClass = panelClass;
            this.sent = sent;
            // The update intent is addressed to the provider component directly; the short idle
            // lets the receiver run before the first poll.
            rig.app.sendBroadcast(new Intent(action).setComponent(provider));
            rig.idle(100);
        }

        /** Hands the panel what the program sent until done answers true. */
        void await(Callable<Boolean> done) throws Exception {
            rig.await(() -> {
                List<Bundle> bundles = sent.call();
                if (panel == null && !bundles.isEmpty()) {
                    // The panel class needs a public constructor taking a Context; the application
                    // is passed.
                    panel = panelClass.call().getConstructor(Context.class).newInstance(rig.app);
                    view = (View) panel.getClass().getMethod("getView").invoke(panel);
                    WindowManager windows = (WindowManager) rig.app.getSystemService(Context.WINDOW_SERVICE);
                    // Adding the view as a 400 by 1600 translucent overlay attaches and lays it
                    // out, so isShown in shownText can be true for its children.
                    windows.addView(view, new WindowManager.LayoutParams(400, 1600,
                            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, 0, PixelFormat.TRANSLUCENT));
                }
                // Starting from handed means no bundle is delivered twice across polls.
                for (; handed < bundles.size(); handed++) {
                    panel.getClass().getMethod(receive, Bundle.class).invoke(panel, bundles.get(handed));
                }
                rig.idle(100);
                // False until a panel exists, so done never reads a null view.
                return panel != null && done.call();
            });
        }
    }

    /** The text of the shown view with that id (the panel keeps a hidden copy of its title for its slide). */
    private static String shownText(View view, int id) {
        // Only a shown view counts: a hidden copy with the same id is skipped and the search goes
        // on.
        if (view.getId() == id && view.isShown()) {
            return ((TextView) view).getText().toString();
        }
        // Depth-first in child order, and the first shown match wins. A view that is not a
        // ViewGroup ends the loop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = shownText(((ViewGroup) view).getChildAt(i), id);
            if (text != null) {
                return text;
            }
        }
        // Null means no shown view has that id, which makes the callers' equals checks false
        // instead of throwing.
        return null;
    }

    /**
     * Waits until the on-demand helper has the given track current and playing; a null current
     * track keeps it waiting.
     */
    private static void awaitPlaying(AppRig rig, ModPlaybackServiceHelper mod, String trackId) throws Exception {
        rig.await(() -> {
            Track track = mod.getCurrentTrack();
            return track != null && trackId.equals(track.getTrackId()) && mod.isPlaying();
        });
    }
}
