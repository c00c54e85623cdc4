package com.samsung.common.service.playback;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.samsung.common.model.Track;
import com.samsung.common.provider.dao.CurrentPlaylistDAO;
import com.samsung.common.service.ServiceTestSupport;
import com.samsung.stubserver.StubServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowMediaPlayer;

@ConscryptMode(ConscryptMode.Mode.OFF)
@RunWith(RobolectricTestRunner.class)
public class ModPlaybackTest {

    @Test
    public void albumPlayedOnDemandFillsTheQueuePlaysAndSkipsToTheNextTrack() throws Exception {
        StubServer server = ServiceTestSupport.startServer();
        try {
            Application app = RuntimeEnvironment.getApplication();
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
            ServiceTestSupport.bindMilkService();
            ServiceTestSupport.startService(PlaybackService.class, "com.samsung.common.service.playback.mod.BIND_SERVICE");
            ModPlaybackServiceHelper mod = ServiceTestSupport.bind(ModPlaybackServiceHelper.getInstance(app));

            mod.playStoreAlbums("al04", true);
            ServiceTestSupport.await(() -> mod.isPlaying() && !mod.isBuffering() && mod.getCurrentTrack() != null);
            assertEquals("t0401", mod.getCurrentTrack().getTrackId());
            List<String> queue = new ArrayList<>();
            for (Track track : CurrentPlaylistDAO.getInstance().getTracks(null, new ArrayList<Track>())) {
                queue.add(track.getTrackId());
            }
            assertEquals("[t0401, t0402, t0403]", queue.toString());

            mod.skipToNext(false);
            ServiceTestSupport.await(() -> mod.isPlaying() && !mod.isBuffering()
                    && "t0402".equals(mod.getCurrentTrack().getTrackId()));
        } finally {
            server.stop();
        }
    }
}
