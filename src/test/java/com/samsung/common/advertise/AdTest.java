package com.samsung.common.advertise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.dorretec.android.network.UrlManager;
import com.dorretec.android.util.AdPreferences;
import com.samsung.radio.MilkApplication;
import com.samsung.radio.R;
import com.samsung.stubserver.StubServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Ads from the ad server (the stand-in): a banner, and the ending ad popup. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AdTest {
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        // what MilkApplication.onCreate sets from application.json's adserver key
        UrlManager.HOST = server.getBaseUrl().substring(0, server.getBaseUrl().length() - 1);
        Context app = MilkApplication.getContext();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // the advertising id an earlier run fetched (Play services are absent under Robolectric)
        new AdPreferences(app).putString("ad_id", "test-ad-id");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void bannerIsRequestedAndShown() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdBannerBand band = new AdBannerBand(activity);
        activity.setContentView(band);
        ViewGroup adView = (ViewGroup) band.getChildAt(0);
        waitFor(() -> adView.getChildCount() > 0 || band.getVisibility() != View.VISIBLE);
        assertEquals(View.VISIBLE, band.getVisibility());
        assertTrue("no ad shown", adView.getChildCount() > 0);
    }

    @Test
    public void endingAdPopupShowsTheEndingAd() throws Exception {
        Intent intent = new Intent().putExtra("EXTRA_AD_POPUP_TYPE", AdPopupDlgFactory.ADPOPUP_TYPE.POSTROLL.getValue());
        Robolectric.buildActivity(AdPopupActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog popup = ShadowDialog.getLatestDialog();
        View banner = popup.findViewById(R.id.bannerView);
        assertEquals(AdBannerEnding.class, banner.getClass());
        ViewGroup adView = (ViewGroup) ((ViewGroup) banner).getChildAt(0);
        // the ad image is shown as the background of the ad view's layout
        BooleanSupplier shown = () -> adView.getChildCount() > 0 && adView.getChildAt(0).getBackground() != null;
        waitFor(() -> shown.getAsBoolean() || !popup.isShowing());
        assertTrue("popup dismissed", popup.isShowing());
        assertTrue("no ending ad shown", shown.getAsBoolean());
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
