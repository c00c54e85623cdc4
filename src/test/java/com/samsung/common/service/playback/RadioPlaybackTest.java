package com.samsung.common.service.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;

import com.samsung.common.model.Track;
import com.samsung.common.preferences.Pref;
import com.samsung.common.service.ServiceTestSupport;
import com.samsung.common.service.worker.PrefetchWorker;
import com.samsung.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowMediaPlayer;

@ConscryptMode(ConscryptMode.Mode.OFF)
@RunWith(RobolectricTestRunner.class)
public class RadioPlaybackTest {

    @Test
    public void genreStationPlaysServedSongsAndSkipMovesToTheNextTrack() throws Exception {
        StubServer server = ServiceTestSupport.startServer();
        try {
            Application app = RuntimeEnvironment.getApplication();
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
            ServiceTestSupport.bindMilkService();
            new PrefetchWorker(app, -1, 0, null, false).doWork2();
            ServiceTestSupport.await(() -> Pref.getBoolean("com.samsung.radio.prefetch.manager.prefetch_stations_fetched", false));

            ServiceTestSupport.startService(PlaybackService.class, "com.samsung.common.service.playback.radio.BIND_SERVICE");
            RadioPlaybackServiceHelper radio = ServiceTestSupport.bind(RadioPlaybackServiceHelper.getSharedHelper(app));
            radio.playStation("st01", null, 1, 1, null);
            ServiceTestSupport.await(() -> radio.isPlaying() && !radio.isBuffering() && radio.getCurrentTrack() != null);
            Track first = radio.getCurrentTrack();
            assertEquals("st01", radio.getCurrentStation().getStationId());

            radio.skipToNext(true);
            ServiceTestSupport.await(() -> radio.isPlaying() && !radio.isBuffering()
                    && !first.getTrackId().equals(radio.getCurrentTrack().getTrackId()));
            assertNotEquals(first.getTrackId(), radio.getCurrentTrack().getTrackId());
        } finally {
            server.stop();
        }
    }
}
