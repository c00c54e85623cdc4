/*
 * Starts the playback service, binds the on-demand helper to it and registers a cast observer that
 * records every search count it is sent. Starting and then stopping a search must each add one
 * count. With no TV present, both counts are zero and the device list stays empty.
 */
package com.samsung.common.samsungcast.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.samsung.common.service.ICastStateChangeObserver;
import com.samsung.common.service.ServiceTestSupport;
import com.samsung.common.service.playback.ModPlaybackServiceHelper;
import com.samsung.common.service.playback.PlaybackService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A TV search started through the playback service reports its device count to cast observers; with no TV it finds none. */
@RunWith(RobolectricTestRunner.class)
public class CastSearchTest {

    @Test
    public void castSearchFindsNoTvAndReportsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServiceTestSupport.startService(PlaybackService.class, "com.samsung.common.service.playback.mod.BIND_SERVICE");
        ModPlaybackServiceHelper mod = ServiceTestSupport.bind(ModPlaybackServiceHelper.getInstance(app));
        // Counts are kept in arrival order so the start and stop reports can be told apart.
        List<Integer> counts = new ArrayList<>();
        mod.registerCastStateObserver(new ICastStateChangeObserver.Stub() {
            @Override
            public void onCastStatusChange(int status) {
            }

            @Override
            public void onCastSearchCount(int count) {
                counts.add(count);
            }

            @Override
            public void onVolumeChanged(int status, String volume) {
            }
        });

        mod.startCastSearch();
        // The count may arrive after startCastSearch returns, so the test waits for it.
        ServiceTestSupport.await(() -> !counts.isEmpty());
        assertEquals(Integer.valueOf(0), counts.get(0));
        assertTrue(mod.getCastDeviceList().isEmpty());

        mod.stopCastSearch();
        // Stopping must add exactly one more report, bringing the list to size 2.
        ServiceTestSupport.await(() -> counts.size() == 2);
        assertEquals(Integer.valueOf(0), counts.get(1));
    }
}
