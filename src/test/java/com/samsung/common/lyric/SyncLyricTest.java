package com.samsung.common.lyric;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.samsung.common.provider.resolver.LyricResolver;
import com.samsung.common.service.MilkServiceHelper;
import com.samsung.common.service.ServiceTestSupport;
import com.samsung.stubserver.StubServer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

@ConscryptMode(ConscryptMode.Mode.OFF)
@RunWith(RobolectricTestRunner.class)
public class SyncLyricTest {

    @Test
    public void syncLyricIsFetchedStoredAndParsedIntoTimedLines() throws Exception {
        StubServer server = ServiceTestSupport.startServer();
        try {
            Application app = RuntimeEnvironment.getApplication();
            MilkServiceHelper helper = MilkServiceHelper.getInstance(app);
            ServiceTestSupport.Reply reply = new ServiceTestSupport.Reply();
            helper.requestLyric(reply, "t0401", server.getBaseUrl() + "lyric/t0401?sync=1", 2);
            reply.get();

            assertEquals(1, LyricResolver.getLyricSyncSupport(app, "t0401"));
            List<SyncLyricInfo> lines = SyncLyricManager.getInstance().parseLyrics(LyricResolver.getLyricData(app, "t0401"));
            assertEquals(5, lines.size());
            assertEquals(500L, lines.get(0).getTime());
            assertEquals("Orbit", lines.get(0).getText());
            assertEquals(5000L, lines.get(1).getTime());
            assertEquals("la la la, the first line", lines.get(1).getText());
        } finally {
            server.stop();
        }
    }
}
