package com.samsung.store.download;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.net.Uri;

import com.samsung.common.model.purchase.TrackDownloadVerification;
import com.samsung.common.model.purchase.TrackDownloadVerificationInfo;
import com.samsung.common.provider.RadioMediaStore;
import com.samsung.common.service.MilkServiceHelper;
import com.samsung.common.service.ServiceTestSupport;
import com.samsung.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

/** The cart's download check (CartActivity.requestCartContent): an unpaid track is refused and not queued for download. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class DownloadTest {

    @Test
    public void unpaidTrackIsNotQueuedForDownload() throws Exception {
        StubServer server = ServiceTestSupport.startServer();
        try {
            ServiceTestSupport.Reply check = new ServiceTestSupport.Reply();
            MilkServiceHelper.getInstance().getOrderTrackDownloadVerification(check, "t0101");
            TrackDownloadVerification track = ((TrackDownloadVerificationInfo) check.get(1)).getTrackDownloadVerificationList().get(0);
            assertEquals("t0101", track.getTrackId());
            assertEquals("01", track.getStatusCode());
            assertEquals(0, rows(RadioMediaStore.DownloadItems.getContentUri()));
            assertEquals(0, rows(RadioMediaStore.PurchasedTracks.getContentUri()));
        } finally {
            server.stop();
        }
    }

    private static int rows(Uri uri) {
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null)) {
            return cursor.getCount();
        }
    }
}
