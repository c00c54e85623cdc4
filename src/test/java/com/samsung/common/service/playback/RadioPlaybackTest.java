/*
 * Drives radio playback end to end in one test. It covers the mini player before anything plays,
 * the first station's play and download, ducking on a focus loss, picking two stations and
 * skipping within each, the radio mini player, and the dial's More menu. Players is created before
 * the rig so every media player is recorded, and playback is judged by started players as well as
 * by the radio helper. Native graphics with ShadowNativePaint make text measure as it does on a
 * device, so the width checks on the station list and the menu row are meaningful.
 */
package com.samsung.common.service.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.samsung.common.activity.FullPlayerActivity;
import com.samsung.common.model.Track;
import com.samsung.common.service.ServiceTestSupport;
import com.samsung.radio.AppRig;
import com.samsung.radio.R;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNativePaint;
import org.robolectric.shadows.ShadowToast;

/**
 * Radio from the main screen: the mini player's queue button opens the full player; signed out, the Radio tab, play,
 * the station name above the dial lists the stations, two stations picked in turn each play and skip moves to the
 * station's next track; the mini player then shows what plays and a tap on it asks for the radio screen, where the
 * dial's More menu reads whole (text measured as a phone does), bans the song, and Undo says the ban was undone.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ServiceTestSupport.MediaPlayerWithParams.class, ShadowNativePaint.class})
public class RadioPlaybackTest {

    @Test
    public void stationsPickedAboveTheDialPlayAndSkipToTheirNextTrack() throws Exception {
        ServiceTestSupport.Players players = new ServiceTestSupport.Players();
        try (AppRig rig = AppRig.startToMainScreen()) {
            // Before anything plays, the mini player is the on-demand one: its queue button opens the full player.
            rig.tap(R.id.miniplayer_playlist_button);
            // The check runs right after the tap, so the full player must already be on top.
            assertTrue(rig.top() instanceof FullPlayerActivity);
            rig.back();

            RadioPlaybackServiceHelper radio = RadioPlaybackServiceHelper.getSharedHelper(rig.app);
            rig.tap(rig.app.getString(R.string.main_tab_radio));
            // The dial loads the first station and shows its song above the dial; then play.
            rig.await(() -> ((TextView) rig.view(R.id.main_dial_top_song_label)).length() > 0);
            rig.tap(R.id.playpause_container);
            rig.await(() -> !players.playing().isEmpty());
            // The first song came in part with its genre's prefetched chunk: as it plays, the rest is fetched to its last byte.
            Track first = radio.getCurrentTrack();
            // The song's full size is taken from the content length its audio URL reports.
            long songBytes = new URL(first.getAudioUrl()).openConnection().getContentLengthLong();
            // Stream files carry _stationId_trackId. in their names, so this finds the file of the
            // playing song; stream[0] throws if there is none.
            File[] stream = new File(rig.app.getFilesDir(), "streams").listFiles(
                    (dir, name) -> name.contains("_" + first.getStationId() + "_" + first.getTrackId() + "."));
            // Up to 20 rounds of idling 1000 ms and sleeping 20 ms for the file to reach full
            // size; the assertion then fails, naming the track id, if it did not.
            for (int i = 0; i < 20 && stream[0].length() < songBytes; i++) {
                rig.idle(1000);
                Thread.sleep(20);
            }
            assertEquals(first.getTrackId(), songBytes, stream[0].length());
            // Another app's short sound ducks the station: its volume falls to the floor and comes back.
            ShadowMediaPlayer song = players.playing().get(0);
            AudioManager.OnAudioFocusChangeListener focus = shadowOf((AudioManager) rig.app.getSystemService(Context.AUDIO_SERVICE))
                    .getLastAudioFocusRequest().listener;
            focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
            // The ducked volume must come within 0.01 of 0.2, and the regained focus must restore
            // exactly 1.
            rig.await(() -> Math.abs(song.getLeftVolume() - 0.2f) < 0.01f);
            focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
            rig.await(() -> song.getLeftVolume() == 1f);

            for (String[] station : new String[][] {{"Rock Drive", "st02"}, {"Jazz Lounge", "st03"}}) {
                rig.tap(R.id.mr_control);
                View name = rig.scrollTo(station[0]);
                // The tapped name must be at least half as wide as the window: a 1080 px window
                // needs a 540 px name.
                assertTrue("a list wide enough to read", name.getWidth() * 2 >= rig.top().getWindow().getDecorView().getWidth());
                rig.tap(name);
                List<ShadowMediaPlayer> pickedPlayers = new ArrayList<>();
                // addAll is last in the condition, so it runs only once the picked station plays.
                // It returns true only if some player is started, and it fills pickedPlayers with
                // the players of the picked track.
                rig.await(() -> radio.getCurrentTrack() != null && station[1].equals(radio.getCurrentTrack().getStationId())
                        && radio.isPlaying() && pickedPlayers.addAll(players.playing()));
                // The picked station's name must also show on screen.
                AppRig.assertOnScreen(rig.await(station[0]));
                Track picked = radio.getCurrentTrack();

                rig.await(() -> rig.view(R.id.skip_container).isEnabled());
                rig.tap(R.id.skip_container);
                // The skip counts only when the track id changes and some started player is not
                // among those recorded for the picked track, which shows new audio started.
                rig.await(() -> !picked.getTrackId().equals(radio.getCurrentTrack().getTrackId())
                        && !pickedPlayers.containsAll(players.playing()));
                // Skipping stays within the picked station: both the new track and the current
                // station keep its id.
                assertEquals(station[1], radio.getCurrentTrack().getStationId());
                assertEquals(station[1], radio.getCurrentStation().getStationId());
            }

            // The mini player under the pages now is the radio one and shows what plays; a tap on it asks for the radio.
            View miniPlayer = rig.top().findViewById(R.id.container);
            Track playing = radio.getCurrentTrack();
            rig.await(() -> playing.getTrackTitle().contentEquals(((TextView) miniPlayer.findViewById(R.id.song_name)).getText()));
            AppRig.assertOnScreen(miniPlayer.findViewById(R.id.song_name));
            assertEquals(playing.getArtistNames(), ((TextView) miniPlayer.findViewById(R.id.artist_name)).getText().toString());
            // Moving to the Store tab first means the tap on the mini player has to bring the
            // radio page back.
            rig.tap(rig.app.getString(R.string.main_tab_store));
            rig.tap(miniPlayer.findViewById(R.id.launch_area));
            assertEquals("com.samsung.radio.intent.action.LAUNCH_RADIO", rig.top().getIntent().getAction());
            // The radio page must become the pager's current item, index 1.
            rig.await(() -> ((ViewPager) rig.top().findViewById(R.id.main_view_pager)).getCurrentItem() == 1);

            // The More menu is as wide as its widest row, which reads whole; Undo of its ban says it undid.
            rig.tap(R.id.dial_option_menu);
            TextView ban = (TextView) rig.await(rig.app.getString(R.string.menu_ban_song));
            AppRig.assertReadsWhole(ban); // its widest row
            rig.tap(ban);
            // Undo is offered after the ban, and the latest toast must confirm it.
            rig.tap(rig.app.getString(R.string.dial_ban_undo));
            assertEquals("Ban undone. This song can play again.", ShadowToast.getTextOfLatestToast());
        }
    }
}
