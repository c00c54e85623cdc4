package com.samsung.common.advertise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.view.ViewGroup;

import com.dorretec.android.util.AdPreferences;
import com.dorretec.android.view.AdVideoPlayer;
import com.samsung.common.service.ServiceTestSupport;
import com.samsung.common.service.playback.RadioPlaybackServiceHelper;
import com.samsung.radio.AppRig;
import com.samsung.radio.R;
import com.samsung.radio.activity.MainActivity;
import com.samsung.store.main.model.StoreMainModelTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.util.ReflectionHelpers;

/**
 * Ads from the ad server stand-in: a link tunes to a station with video ads; the store's radio page shows a banner ad;
 * the ending-ad popup shows its ad and its Close button closes it; once the station plays, stopping it and pressing
 * play opens its video ad instead; the ad plays to its end, closes, and the station plays.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = ServiceTestSupport.MediaPlayerWithParams.class)
public class AdTest {

    @Test
    public void bannerEndingAdAndStationVideoAd() throws Exception {
        new ServiceTestSupport.Players();
        try (AppRig rig = AppRig.install()) {
            rig.launch(Uri.parse("radio://main?action=play&stationid=st08"));
            rig.await(() -> RadioPlaybackServiceHelper.getSharedHelper(rig.app).getCurrentStation() != null);
            assertEquals("st08", RadioPlaybackServiceHelper.getSharedHelper(rig.app).getCurrentStation().getStationId());

            // the store's radio page carries an ad banner
            rig.tap(rig.app.getString(R.string.main_tab_store));
            StoreMainModelTest.scrollTo(rig, R.id.main_recyclerview, "Radios");
            rig.tap(StoreMainModelTest.onScreen(rig, "Radios"));
            rig.await(() -> rig.view(R.id.ad_view) instanceof AdBannerBand);
            AdBannerBand band = rig.view(R.id.ad_view);
            ViewGroup bannerAds = (ViewGroup) band.getChildAt(0);
            rig.await(() -> bannerAds.getChildCount() > 0 && !band.isLayoutRequested()); // its ad arrived and laid out
            AppRig.assertOnScreen(band); // with no advertising id to be had (the host has no Play services)
            rig.back();

            // the advertising id a phone's Play services give, as the ad client keeps it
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

            // signed in, the station the link tuned to plays on the radio tab; the user stops it and starts it again
            rig.signIn("user@example.com");
            rig.tap(rig.app.getString(R.string.main_tab_radio));
            RadioPlaybackServiceHelper radio = RadioPlaybackServiceHelper.getSharedHelper(rig.app);
            rig.await(() -> radio.isPlaying() && radio.getCurrentTrack() != null);
            rig.tap(R.id.playpause_container);
            rig.await(() -> !radio.isPlaying());
            rig.tap(R.id.playpause_container);
            rig.await(() -> rig.top() instanceof AdPopupActivity);
            rig.await(rig.app.getString(R.string.ad_popup_go_premium));
            assertTrue(rig.view(R.id.player_video_vast) instanceof AdVastPlayer);
            // the phone shows the video (its surface comes up, its player tells its size) to its end; then the station
            // plays, and with the ad's time kept, stopping and starting it again plays it with no ad
            AdVideoPlayer video = ReflectionHelpers.getField(rig.view(R.id.player_video_vast), "player");
            rig.await(() -> ReflectionHelpers.getField(video, "surfaceHolder") != null);
            video.surfaceCreated(ReflectionHelpers.getField(video, "surfaceHolder"));
            rig.await(() -> ReflectionHelpers.getField(video, "preparedFlag"));
            video.onVideoSizeChanged(video.mediaPlayer, 640, 360);
            rig.idle(30000);
            rig.awaitScreen(MainActivity.class);
            rig.await(radio::isPlaying);
            rig.tap(R.id.playpause_container);
            rig.await(() -> !radio.isPlaying());
            rig.tap(R.id.playpause_container);
            rig.await(radio::isPlaying);
            assertTrue(String.valueOf(rig.top()), rig.top() instanceof MainActivity);
        }
    }
}
