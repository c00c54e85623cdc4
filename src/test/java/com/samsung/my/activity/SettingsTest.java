/*
 * Drives the app as a user would, from launch and sign-in into settings, and checks each row
 * against what it changes or opens: the audio quality picks in the summary and the streaming
 * bitrate, the playlist order and version texts, the confirm dialogs for mobile data and explicit
 * content, the devices list and the licence screen. Each step depends on the state the step before
 * it left, such as the signed-in user, the last picked qualities or a back press returning to
 * settings. pickQuality and option find quality options by their shown titles. The two summary
 * helpers build the expected summary text and read the shown one.
 */
package com.samsung.my.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.samsung.common.util.MilkUtils;
import com.samsung.common.constant.AppConstants;
import com.samsung.radio.AppRig;
import com.samsung.radio.R;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * Settings from the My tab, signed in: the audio quality and playlist order picked show in their summaries, the
 * mobile data and explicit content rows ask first with buttons that say what they do, manage devices lists this phone,
 * About leads to the licences.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SettingsTest {

    @Test
    public void audioQualityShowsWhatWasPickedDevicesListThisPhoneAndAboutShowsTheLicences() throws Exception {
        // The rig is closed by try-with-resources, so activities are destroyed and its server
        // stops even when an assertion fails midway.
        try (AppRig rig = AppRig.install()) {
            Settings.Secure.putString(rig.app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e77a1b2c3d4e5f6"); // the phone's id
            shadowOf(rig.app.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_READY); // it has a SIM
            // launch(null) starts from the launcher with no link data and returns only once the
            // main screen is in front, which signIn needs.
            rig.launch(null);
            rig.signIn("alice@example.com");
            // scrollTo comes first because the Settings row may sit below the fold, and tap would
            // fail its on-screen check on a row out of view.
            rig.tap(rig.scrollTo(rig.app.getString(R.string.settings)));
            assertTrue(rig.top() instanceof SettingsActivity);
            // find passes over hidden views and their subtrees, so null here means no shown window
            // carries the text.
            assertNull("the cache popup shows only while the cache is cleared", rig.find(rig.app.getString(R.string.settings_clearing_cache)));
            // The expected text is built from the same quality_summary format, so only the chosen
            // names are compared: before any pick, both mobile data and Wi-Fi name the low
            // quality.
            assertEquals(summary(rig, R.string.quality_low, R.string.quality_low), summary(rig));

            // The option titles tapped and the names shown in the summary are different strings;
            // for example, high_quality_title_str is checked as quality_high.
            pickQuality(rig, R.string.high_quality_title_str, R.string.low_quality_title_str);
            assertEquals(summary(rig, R.string.quality_high, R.string.quality_low), summary(rig));
            // After each pick the streaming bitrate must equal the short bitrate of a fixed entry
            // of AppConstants.audioQualities.
            assertEquals(AppConstants.audioQualities[0].getBitrateShort(), MilkUtils.getStreamingBitrate());

            // The auto option shows in the summary under the quality_normal name, as the next
            // assertion expects.
            pickQuality(rig, R.string.auto_quality_title_str, R.string.high_quality_title_str);
            assertEquals(summary(rig, R.string.quality_normal, R.string.quality_high), summary(rig));
            assertEquals(AppConstants.audioQualities[2].getBitrateShort(), MilkUtils.getStreamingBitrate());

            // The playlist order picked shows in its summary; the version line names the version.
            rig.tap(rig.scrollTo(rig.app.getString(R.string.settings_playlist_order)));
            // Its one-button dialog reads from the top: title, guide, options, then the button.
            View guide = rig.await(rig.app.getString(R.string.play_list_order_guide));
            // The guide is awaited first so the dialog is up, and assertAbove idles half a second
            // so the dialog has come to rest before screen positions are compared.
            rig.assertAbove(rig.find(rig.app.getString(R.string.play_list_order_title)), guide);
            rig.assertAbove(guide, rig.find("Artist"));
            rig.assertAbove(rig.find("Artist"), rig.view(R.id.ok_button));
            rig.tap("Artist");
            // rig.view searches the shown windows front-most first, so this reads the first shown
            // playlist_order_text it meets after the pick.
            assertEquals("Artist", ((TextView) rig.view(R.id.playlist_order_text)).getText().toString());
            assertEquals("Version 1.0.0", ((TextView) rig.view(R.id.version_text)).getText().toString());

            // Turning mobile data on asks first: Turn on turns it on, Cancel beside it.
            rig.tap(rig.scrollTo(rig.app.getString(R.string.settings_mobile_data)));
            // await fails after 20 s with the texts on screen when the confirm dialog never shows.
            rig.await("Use mobile data?");
            assertNotNull(rig.find("Cancel"));
            rig.tap("Turn on");
            // The switch is looked up within the mobile data row, so the setting_switch read is
            // that row's even if other rows use the same id.
            assertTrue(((CompoundButton) rig.view(R.id.mobile_data_layout).findViewById(R.id.setting_switch)).isChecked());

            // Explicit content needs the age check: the restricted content dialog's button says so and starts it.
            rig.tap(rig.scrollTo(rig.app.getString(R.string.settings_explicit_content)));
            rig.await(rig.app.getString(R.string.restricted_content));
            // The age limit text must show inside the restricted content dialog before its buttons
            // are tried.
            assertNotNull("the shop's age limit", rig.find("You must be 19 or older."));
            assertNotNull(rig.find("Cancel"));
            // The tap's settle brings the activity started by Verify age to the front, and back()
            // then returns to settings.
            rig.tap("Verify age");
            assertTrue(rig.top() instanceof CertificationAcitivity);
            rig.back();

            // This opens ManageDevicesActivity, which fills its list after it opens, so the test
            // waits for the phone's unique id before reading the row.
            rig.tap(rig.scrollTo(rig.app.getString(R.string.SMBODY_MANAGE_DEVICES)));
            assertTrue(rig.top() instanceof ManageDevicesActivity);
            rig.await(MilkUtils.getUniqueId());
            // The first row's first_device_delete view carries the device id as its text.
            assertEquals(MilkUtils.getUniqueId(), ((TextView) rig.view(R.id.first_device_delete)).getText().toString());
            rig.back();

            rig.tap(rig.scrollTo(rig.app.getString(R.string.settings_about)));
            assertTrue(rig.top() instanceof AboutActivity);
            rig.tap(R.id.licenses_button);
            assertTrue(rig.top() instanceof OpenSourceLicenseActivity);
            String licences;
            // The delimiter \A matches only at the start of input, so next() returns the whole
            // asset in one token.
            try (InputStream in = rig.app.getAssets().open("Lincense.txt");
                 Scanner scanner = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A")) {
                licences = scanner.next();
            }
            // The licence screen must show the asset text exactly, character for character.
            assertEquals(licences, ((TextView) rig.view(R.id.open_src_lics)).getText().toString());
        }
    }

    /** Opens audio quality from settings, picks one option for mobile data and one for Wi-Fi, and goes back. */
    private static void pickQuality(AppRig rig, int mobile, int wifi) throws Exception {
        // This is tapped without scrollTo, so the audio quality row must already be on screen when
        // pickQuality is called from settings.
        rig.tap(rig.app.getString(R.string.settings_audio_quality));
        assertTrue(rig.top() instanceof AudioQualityActivity);
        // Both network sections use the same three option ids, so option() searches only within
        // the given section to tell them apart.
        rig.tap(option(rig, R.id.audio_quality_when_mobile_network, mobile));
        rig.tap(option(rig, R.id.audio_quality_when_wifi_network, wifi));
        // Back must return to SettingsActivity, whose summary the caller reads next.
        rig.back();
        assertTrue(rig.top() instanceof SettingsActivity);
    }

    /**
     * Checks the option_high, option_middle and option_low rows of a section in that order and
     * returns the first title view whose text equals the wanted string. Titles are matched by
     * text, not by row id. When none matches, it throws an AssertionError naming the wanted title.
     */
    private static TextView option(AppRig rig, int section, int title) {
        for (int id : new int[] {R.id.option_high, R.id.option_middle, R.id.option_low}) {
            TextView option = rig.view(section).findViewById(id).findViewById(R.id.title);
            if (rig.app.getString(title).contentEquals(option.getText())) {
                return option;
            }
        }
        throw new AssertionError(rig.app.getString(title));
    }

    /** The summary that names those two qualities. */
    private static String summary(AppRig rig, int mobile, int wifi) {
        // The quality_summary format takes the mobile data name first and the Wi-Fi name second.
        return rig.app.getString(R.string.quality_summary, rig.app.getString(mobile), rig.app.getString(wifi));
    }

    private static String summary(AppRig rig) {
        // This reads listen_quality_text from the front-most shown window that has it, which is
        // the settings screen once the quality screen has closed.
        return ((TextView) rig.view(R.id.listen_quality_text)).getText().toString();
    }
}
