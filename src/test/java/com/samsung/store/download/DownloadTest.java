package com.samsung.store.download;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.samsung.my.activity.PurchasedTrackActivity;
import com.samsung.radio.AppRig;
import com.samsung.radio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowInstrumentation;

/**
 * Purchased songs and downloads from the My tab: the song the account bought (on another phone; the billing stand-in
 * sells nothing here) is listed, and downloading it puts it in the download list.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DownloadTest {

    @Test
    public void purchasedSongIsListedAndDownloadingItFillsTheDownloadList() throws Exception {
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        try (AppRig rig = AppRig.startToMainScreen()) {
            rig.server.getApi().store.recordOrder("t0301");
            rig.signIn("alice@example.com");
            rig.tap(rig.app.getString(R.string.purchased_songs));
            rig.await(() -> rig.top() instanceof PurchasedTrackActivity);
            rig.await("Blue Corner");

            rig.tap(rig.app.getString(R.string.select_all));
            rig.tap(rig.app.getString(R.string.download));
            // The download list opens once the server has checked the song (the rig brings up what the app starts).
            rig.await(() -> {
                rig.settle();
                return rig.top() instanceof DownloadActivity;
            });
            rig.await("Blue Corner");
            rig.await("Blue Quarter Trio");
            assertEquals(String.format(rig.app.getString(R.string.downloading_pattern), 0, 1),
                    ((TextView) rig.top().findViewById(R.id.downloading)).getText().toString());
        }
    }
}
