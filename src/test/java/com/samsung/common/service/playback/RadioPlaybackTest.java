package com.samsung.common.service.playback;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.samsung.common.model.Track;
import com.samsung.common.preferences.Pref;
import com.samsung.common.service.ServiceTestSupport;
import com.samsung.common.service.worker.PrefetchWorker;
import com.samsung.stubserver.StubServer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowMediaPlayer;

@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(shadows = ServiceTestSupport.MediaPlayerWithParams.class)
@RunWith(RobolectricTestRunner.class)
public class RadioPlaybackTest {

    @Test
    public void genreStationPlaysServedSongsAndSkipMovesToTheNextTrack() throws Exception {
        StubServer server = ServiceTestSupport.startServer();
        try {
            Application app = RuntimeEnvironment.getApplication();
            ServiceTestSupport.Players players = new ServiceTestSupport.Players();
            new PrefetchWorker(app, -1, 0, null, false).doWork2();
            ServiceTestSupport.await(() -> Pref.getBoolean("com.samsung.radio.prefetch.manager.prefetch_stations_fetched", false));

            ServiceTestSupport.startService(PlaybackService.class, "com.samsung.common.service.playback.radio.BIND_SERVICE");
            RadioPlaybackServiceHelper radio = ServiceTestSupport.bind(RadioPlaybackServiceHelper.getSharedHelper(app));
            radio.playStation("st01", null, 1, 1, null);
            ServiceTestSupport.await(() -> !players.playing().isEmpty() && radio.getCurrentTrack() != null);
            Track first = radio.getCurrentTrack();
            assertEquals("st01", radio.getCurrentStation().getStationId());

            List<ShadowMediaPlayer> playedFirst = players.playing();
            radio.skipToNext(false);
            ServiceTestSupport.await(() -> !first.getTrackId().equals(radio.getCurrentTrack().getTrackId()));
            ServiceTestSupport.await(() -> !playedFirst.containsAll(players.playing()));
        } finally {
            server.stop();
        }
    }
}
