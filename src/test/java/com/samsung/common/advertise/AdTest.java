package com.samsung.common.advertise;

import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.view.ViewGroup;

import com.dorretec.android.util.AdPreferences;
import com.samsung.common.service.ServiceTestSupport;
import com.samsung.radio.AppRig;
import com.samsung.radio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * Ads from the ad server stand-in: the ending-ad popup shows its ad and its Close button closes it; a station with
 * video ads, played from a link, opens the video ad when the user starts it again with the play button.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = ServiceTestSupport.MediaPlayerWithParams.class)
public class AdTest {

    @Test
    public void endingAdClosesByItsButtonAndVideoAdOpensFromPlay() throws Exception {
        try (AppRig rig = AppRig.startToMainScreen()) {
            ServiceTestSupport.Players players = new ServiceTestSupport.Players();
            // the advertising id a phone's Play services give (absent from the host), as the ad client keeps it
            new AdPreferences(rig.app).putString("ad_id", "38400000-8cf0-11bd-b23e-10b96e40000d");
            // nothing in the program opens the ending-ad popup yet; it is opened through its own entry
            AdPopupActivity.start(AdPopupDlgFactory.ADPOPUP_TYPE.POSTROLL);
            rig.settle();
            rig.await(() -> rig.top() instanceof AdPopupActivity);
            rig.await(rig.app.getString(R.string.ad_popup_go_premium));
            ViewGroup ending = rig.view(R.id.bannerView);
            rig.await(() -> ending.getChildCount() > 0 && ((ViewGroup) ending.getChildAt(0)).getChildCount() > 0);
            rig.tap(rig.app.getString(R.string.close));
            rig.await(() -> !(rig.top() instanceof AdPopupActivity));

            rig.signIn("user@example.com");
            rig.launch(Uri.parse("radio://main?action=play&stationid=st08"));
            rig.await(() -> !players.playing().isEmpty());
            rig.tap(R.id.playpause_container);
            rig.await(() -> players.playing().isEmpty());
            rig.tap(R.id.playpause_container);
            rig.await(() -> rig.top() instanceof AdPopupActivity);
            rig.await(rig.app.getString(R.string.ad_popup_go_premium));
            assertTrue(rig.view(R.id.player_video_vast) instanceof AdVastPlayer);
        }
    }
}
