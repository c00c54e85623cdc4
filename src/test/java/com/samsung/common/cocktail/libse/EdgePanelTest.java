package com.samsung.common.cocktail.libse;

import static com.samsung.store.main.model.StoreMainModelTest.inRow;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.samsung.common.activity.EosSplashActivity;
import com.samsung.common.cocktail.libinterface.CockTailConstants;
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

/**
 * Edge panel, both SDK flavours, as the device's edge panel host shows them: the empty panel opens the app; with
 * the player state the host hands over, the panel shows the song and its buttons control the playback.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = ServiceTestSupport.MediaPlayerWithParams.class)
public class EdgePanelTest {

    @Test
    public void emptyPanelOpensTheAppAndPanelsControlWhatPlays() throws Exception {
        try (AppRig rig = AppRig.install()) {
            ServiceTestSupport.Players players = new ServiceTestSupport.Players();
            CockTailListPanel panel = new CockTailListPanel(rig.app);
            View newPanel = host(rig, panel.getView());
            View open = rig.await("Tap to start the radio.");
            AppRig.assertOnScreen(open);
            ((View) open.getParent()).performClick();
            Intent launch = shadowOf(rig.app).getNextStartedActivity();
            assertEquals(EosSplashActivity.class.getName(), rig.app.getPackageManager().resolveActivity(launch, 0).activityInfo.name);
            rig.launch(launch.getData());

            ModPlaybackServiceHelper mod = ModPlaybackServiceHelper.getInstance(rig.app);
            rig.signIn("alice@example.com");
            rig.tap("Store");
            rig.tap("Top chart");
            rig.tap(inRow(rig, "Neon Rain", R.id.track_play_btn));
            awaitPlaying(rig, players, mod, "t0202");

            panel.onReceiveContentInfo(playerState(mod));
            rig.idle(300);
            assertEquals("Neon Rain - Silver Harbor", shownText(newPanel, R.id.tv_item));
            rig.tap(newPanel.findViewById(R.id.mr_btn_player_toggle));
            rig.await(() -> players.playing().isEmpty() && !mod.isPlaying());

            com.samsung.common.cocktail.libsdl.CockTailListPanel oldPanel = new com.samsung.common.cocktail.libsdl.CockTailListPanel(rig.app);
            View oldPanelView = host(rig, oldPanel.getView());
            oldPanel.setData(playerState(mod));
            rig.idle(300);
            assertEquals("Neon Rain - Silver Harbor", shownText(oldPanelView, R.id.tv_item));
            rig.tap(oldPanelView.findViewById(R.id.mr_btn_player_toggle));
            awaitPlaying(rig, players, mod, "t0202");
        }
    }

    /** The host puts the panel on the screen's edge. */
    private static View host(AppRig rig, View panel) throws Exception {
        WindowManager windows = (WindowManager) rig.app.getSystemService(Context.WINDOW_SERVICE);
        windows.addView(panel, new WindowManager.LayoutParams(400, 1600, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, 0,
                PixelFormat.TRANSLUCENT));
        rig.idle(100);
        return panel;
    }

    /** The text of the shown view with that id (the panel keeps a hidden copy of its title for its slide). */
    private static String shownText(View view, int id) {
        if (view.getId() == id && view.isShown()) {
            return ((TextView) view).getText().toString();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = shownText(((ViewGroup) view).getChildAt(i), id);
            if (text != null) {
                return text;
            }
        }
        return null;
    }

    /** The player state the panel takes, read from what the app plays. */
    private static Bundle playerState(ModPlaybackServiceHelper mod) {
        Track track = mod.getCurrentTrack();
        Bundle state = new Bundle();
        state.putInt(CockTailConstants.BUNDLE_KEY_TYPE, CockTailConstants.PLAYER_CHANGED);
        state.putBoolean(CockTailConstants.BUNDLE_KEY_IS_RADIO_PLAYER, false);
        state.putString(CockTailConstants.BUNDLE_KEY_CURRENT_TRACK_TITLE, track.getTrackTitle());
        state.putString(CockTailConstants.BUNDLE_KEY_CURRENT_ARTIST_NAME, track.getArtistName());
        state.putBoolean(CockTailConstants.BUNDLE_KEY_PLAYER_IS_PLAYING, mod.isPlaying());
        state.putBoolean(CockTailConstants.BUNDLE_KEY_PLAYER_IS_SKIPABLE, true);
        return state;
    }

    private static void awaitPlaying(AppRig rig, ServiceTestSupport.Players players, ModPlaybackServiceHelper mod, String trackId)
            throws Exception {
        rig.await(() -> {
            Track track = mod.getCurrentTrack();
            return track != null && trackId.equals(track.getTrackId()) && !players.playing().isEmpty();
        });
    }
}
