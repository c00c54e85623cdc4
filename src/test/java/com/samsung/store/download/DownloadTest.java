package com.samsung.store.download;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.samsung.common.model.purchase.TrackDownloadVerificationInfo;
import com.samsung.common.provider.RadioMediaStore;
import com.samsung.common.service.MilkServiceHelper;
import com.samsung.common.service.MilkServiceRig;
import com.samsung.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

/** The cart's download check (CartActivity.requestCartContent): an unpaid track is not queued for download. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class DownloadTest {

    @Test
    public void unpaidTrackIsNotQueuedForDownload() throws Exception {
        StubServer server = MilkServiceRig.start();
        try {
            MilkServiceRig.Reply check = MilkServiceRig.call(r -> MilkServiceHelper.getInstance().getOrderTrackDownloadVerification(r, "t0101"));
            assertEquals(1, check.type);
            TrackDownloadVerificationInfo info = (TrackDownloadVerificationInfo) check.data;
            assertEquals("t0101", info.getTrackDownloadVerificationList().get(0).getTrackId());
            assertEquals("01", info.getTrackDownloadVerificationList().get(0).getStatusCode());
            assertEquals(0, rows(RadioMediaStore.DownloadItems.getContentUri()));
            assertEquals(0, rows(RadioMediaStore.PurchasedTracks.getContentUri()));
        } finally {
            server.stop();
        }
    }

    private static int rows(android.net.Uri uri) {
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null)) {
            return cursor.getCount();
        }
    }
}
