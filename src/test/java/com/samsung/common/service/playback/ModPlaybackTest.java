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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowMediaPlayer;

@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(shadows = ServiceTestSupport.MediaPlayerWithParams.class)
@RunWith(RobolectricTestRunner.class)
public class ModPlaybackTest {

    @Test
    public void albumPlayedOnDemandFillsTheQueuePlaysAndSkipsToTheNextTrack() throws Exception {
        StubServer server = ServiceTestSupport.startServer();
        try {
            Application app = RuntimeEnvironment.getApplication();
            ServiceTestSupport.Players players = new ServiceTestSupport.Players();
            ServiceTestSupport.startService(PlaybackService.class, "com.samsung.common.service.playback.mod.BIND_SERVICE");
            ModPlaybackServiceHelper mod = ServiceTestSupport.bind(ModPlaybackServiceHelper.getInstance(app));

            mod.playStoreAlbums("al01", true);
            ServiceTestSupport.await(() -> !players.playing().isEmpty() && mod.getCurrentTrack() != null);
            assertEquals("t0101", mod.getCurrentTrack().getTrackId());
            List<String> queue = new ArrayList<>();
            for (Track track : CurrentPlaylistDAO.getInstance().getTracks(null, new ArrayList<Track>())) {
                queue.add(track.getTrackId());
            }
            assertEquals("[t0101, t0102, t0103]", queue.toString());

            List<ShadowMediaPlayer> playedFirst = players.playing();
            mod.skipToNext(false);
            ServiceTestSupport.await(() -> "t0102".equals(mod.getCurrentTrack().getTrackId()));
            ServiceTestSupport.await(() -> !playedFirst.containsAll(players.playing()));
        } finally {
            server.stop();
        }
    }
}
