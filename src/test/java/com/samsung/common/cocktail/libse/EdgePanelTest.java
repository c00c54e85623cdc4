package com.samsung.common.cocktail.libse;

import static com.samsung.store.main.model.StoreMainModelTest.inRow;
import static com.samsung.store.main.model.StoreMainModelTest.shows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.samsung.common.activity.EosSplashActivity;
import com.samsung.common.cocktail.libinterface.CockTailConstants;
import com.samsung.common.model.Station;
import com.samsung.common.model.Track;
import com.samsung.common.provider.dao.StationDAO;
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

/**
 * Edge panel, both SDK flavours, as the device's edge panel host shows them: the empty panel opens the app; with the
 * stations and player state the host hands over, a slide over the station title plays the next station, and the
 * play button pauses and resumes the song that plays.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = ServiceTestSupport.MediaPlayerWithParams.class)
public class EdgePanelTest {

    @Test
    public void emptyPanelOpensTheAppAndPanelsControlWhatPlays() throws Exception {
        try (AppRig rig = AppRig.install()) {
            new ServiceTestSupport.Players(); // each song the players open is 30 s of audio
            CockTailListPanel panel = new CockTailListPanel(rig.app);
            View newPanel = host(rig, panel.getView());
            View open = rig.await("Tap to start the radio.");
            AppRig.assertOnScreen(open);
            ((View) open.getParent()).performClick();
            Intent launch = shadowOf(rig.app).getNextStartedActivity();
            assertEquals(EosSplashActivity.class.getName(), rig.app.getPackageManager().resolveActivity(launch, 0).activityInfo.name);
            rig.launch(launch.getData());

            rig.signIn("alice@example.com");
            RadioPlaybackServiceHelper radio = RadioPlaybackServiceHelper.getSharedHelper(rig.app);
            rig.tap(rig.app.getString(R.string.main_tab_radio));
            rig.await(() -> ((TextView) rig.view(R.id.main_dial_top_song_label)).length() > 0);
            rig.tap(R.id.playpause_container);
            rig.await(() -> radio.isPlaying() && radio.getCurrentTrack() != null && "st01".equals(radio.getCurrentTrack().getStationId()));

            // The stations the app holds, and its radio player, as the panel takes them.
            panel.onReceiveContentInfo(stationList("st01", "st02", "st03"));
            Bundle radioState = new Bundle();
            radioState.putInt(CockTailConstants.BUNDLE_KEY_TYPE, CockTailConstants.PLAYER_CHANGED);
            radioState.putBoolean(CockTailConstants.BUNDLE_KEY_IS_RADIO_PLAYER, true);
            radioState.putString(CockTailConstants.BUNDLE_KEY_CURRENT_STATION_ID, radio.getCurrentStation().getStationId());
            radioState.putString(CockTailConstants.BUNDLE_KEY_CURRENT_TRACK_TITLE, radio.getCurrentTrack().getTrackTitle());
            radioState.putString(CockTailConstants.BUNDLE_KEY_CURRENT_ARTIST_NAME, radio.getCurrentTrack().getArtistNames());
            radioState.putBoolean(CockTailConstants.BUNDLE_KEY_PLAYER_IS_PLAYING, true);
            panel.onReceiveContentInfo(radioState);
            rig.idle(300);
            assertEquals("Pop Hits", shownText(newPanel, R.id.tv_station_name));
            // A finger slides the station title up: the next station on the panel plays.
            View title = newPanel.findViewById(R.id.trans_panel);
            AppRig.assertOnScreen(title);
            long now = SystemClock.uptimeMillis();
            title.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, title.getHeight() - 1, 0));
            title.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, -title.getHeight() * 3, 0));
            rig.await(() -> radio.isPlaying() && "st02".equals(radio.getCurrentTrack().getStationId()));
            assertEquals("Rock Drive", shownText(newPanel, R.id.tv_station_name));

            ModPlaybackServiceHelper mod = ModPlaybackServiceHelper.getInstance(rig.app);
            rig.tap("Store");
            rig.tap("Top chart");
            shows(rig, "Neon Rain");
            rig.tap(inRow(rig, "Neon Rain", R.id.track_play_btn));
            awaitPlaying(rig, mod, "t0202");

            com.samsung.common.cocktail.libsdl.CockTailListPanel oldPanel = new com.samsung.common.cocktail.libsdl.CockTailListPanel(rig.app);
            View oldPanelView = host(rig, oldPanel.getView());
            oldPanel.setData(playerState(mod));
            rig.idle(300);
            assertEquals("Neon Rain - Silver Harbor", shownText(oldPanelView, R.id.tv_item));
            rig.tap(oldPanelView.findViewById(R.id.mr_btn_player_toggle));
            rig.await(() -> !mod.isPlaying());
            rig.tap(oldPanelView.findViewById(R.id.mr_btn_player_toggle));
            awaitPlaying(rig, mod, "t0202");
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

    /** The station list the panel takes, from the stations the app holds. */
    private static Bundle stationList(String... ids) {
        int count = ids.length;
        String[] names = new String[count];
        String[] types = new String[count];
        int[] ordinals = new int[count];
        for (int i = 0; i < count; i++) {
            Station station = StationDAO.getInstance().getStation(ids[i]);
            names[i] = station.getStationName();
            types[i] = station.getStationType();
            ordinals[i] = i + 1;
        }
        Bundle list = new Bundle();
        list.putInt(CockTailConstants.BUNDLE_KEY_TYPE, 1001);
        list.putStringArray(CockTailConstants.BUNDLE_KEY_STATION_NAME_LIST, names);
        list.putStringArray(CockTailConstants.BUNDLE_KEY_SONG_TITLE_LIST, new String[count]);
        list.putStringArray(CockTailConstants.BUNDLE_KEY_SONG_ARTIST_LIST, new String[count]);
        list.putStringArray(CockTailConstants.BUNDLE_KEY_STATION_ID_LIST, ids);
        list.putBooleanArray(CockTailConstants.BUNDLE_KEY_STATION_MYSTATION_LIST, new boolean[count]);
        list.putStringArray(CockTailConstants.BUNDLE_KEY_STATION_TYPE_LIST, types);
        list.putIntArray(CockTailConstants.BUNDLE_KEY_STATION_ORDINAL, ordinals);
        return list;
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

    private static void awaitPlaying(AppRig rig, ModPlaybackServiceHelper mod, String trackId) throws Exception {
        rig.await(() -> {
            Track track = mod.getCurrentTrack();
            return track != null && trackId.equals(track.getTrackId()) && mod.isPlaying();
        });
    }
}
