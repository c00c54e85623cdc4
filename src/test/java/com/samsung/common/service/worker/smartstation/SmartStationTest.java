/*
 * Plays three store songs until each passes 16.5 s, waits for the seed resolver to report a seed
 * list, then starts a station from the Radio tab's banner. Playback is checked through the shared
 * helper singletons rather than the screen, while the rig drives the UI.
 * ServiceTestSupport.Players is constructed before the app starts, and the MediaPlayerWithParams
 * shadow is set on the class. After switching to another station from the dial, the banner is
 * tapped again and must bring back the same station by id.
 */
package com.samsung.common.service.worker.smartstation;

import static com.samsung.store.main.model.StoreMainModelTest.inRow;
import static com.samsung.store.main.model.StoreMainModelTest.shows;
import static org.junit.Assert.assertEquals;

import com.samsung.common.model.Station;
import com.samsung.common.provider.resolver.SmartStationSeedResolver;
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
 * The smart station: signed in, three songs played from the store long enough to count as seeds, the banner on the
 * Radio tab makes a station from them that the dial then plays; after another station, the banner goes back to it.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = ServiceTestSupport.MediaPlayerWithParams.class)
public class SmartStationTest {

    @Test
    public void bannerMakesAStationFromPlayedSongsThatTheDialPlays() throws Exception {
        // Constructed before the rig starts the app, ahead of any playback the taps trigger.
        new ServiceTestSupport.Players();
        try (AppRig rig = AppRig.startToMainScreen()) {
            rig.signIn("alice@example.com");
            // Song playback is read from this helper, while the rig's taps drive it.
            ModPlaybackServiceHelper mod = ModPlaybackServiceHelper.getInstance(rig.app);
            rig.tap(rig.app.getString(R.string.main_tab_store));
            rig.tap("Top chart");
            for (String song : new String[] {"Sunrise Avenue", "Neon Rain", "Glass Garden"}) {
                shows(rig, song);
                rig.tap(inRow(rig, song, R.id.track_play_btn));
                // The song plays on the program's clock: each step moves it 100 ms on beyond await's own 20 ms, so 16.5 s of
                // play takes a fraction of await's 20 s while its stream still comes in ahead of it.
                rig.await(() -> {
                    rig.idle(100);
                    // Title and position are both checked, so a position still counting from the
                    // previous song cannot satisfy the wait.
                    return mod.getCurrentTrack() != null && song.equals(mod.getCurrentTrack().getTrackTitle())
                            && mod.getCurrentPosition() > 16500;
                });
            }
            // The banner is tapped only once the resolver reports an available seed list.
            rig.await(() -> SmartStationSeedResolver.hasAvailableSeedList(rig.app));
            rig.back();

            RadioPlaybackServiceHelper radio = RadioPlaybackServiceHelper.getSharedHelper(rig.app);
            rig.tap(rig.app.getString(R.string.main_tab_radio));
            rig.tap(R.id.smart_station_banner);
            // Waits for a playing station of type "05", which is then kept so it can be compared
            // by id after switching away.
            rig.await(() -> radio.getCurrentStation() != null && "05".equals(radio.getCurrentStation().getStationType())
                    && radio.isPlaying());
            Station smart = radio.getCurrentStation();
            assertEquals("My smart station", smart.getStationName());
            AppRig.assertOnScreen(rig.await("My smart station"));

            // mr_control opens the list where Rock Drive is chosen; the wait after it expects
            // station id st02 to be current and playing.
            rig.tap(R.id.mr_control);
            rig.tap(rig.scrollTo("Rock Drive"));
            rig.await(() -> "st02".equals(radio.getCurrentStation().getStationId()) && radio.isPlaying());
            // The banner is tapped only once it has a click listener again; a tap on a view
            // without one would do nothing.
            rig.await(() -> rig.view(R.id.smart_station_banner).hasOnClickListeners());
            rig.tap(R.id.smart_station_banner);
            // The same station id must come back, so the banner returns to the earlier station and
            // does not make another.
            rig.await(() -> smart.getStationId().equals(radio.getCurrentStation().getStationId()) && radio.isPlaying());
        }
    }
}
