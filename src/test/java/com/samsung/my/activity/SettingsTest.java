package com.samsung.my.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.widget.RadioButton;
import android.widget.TextView;

import com.samsung.common.constant.AppConstants;
import com.samsung.common.service.MilkServiceHelper;
import com.samsung.common.service.MilkServiceRig;
import com.samsung.common.util.MilkUtils;
import com.samsung.radio.R;
import com.samsung.stubserver.StubServer;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;

/** Settings: audio quality chosen there is what streaming uses, manage devices lists this device, sign-in without an account signs in the device; about leads to the licences. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SettingsTest {

    @Test
    public void wifiAudioQualityChosenInSettingsIsUsedForStreamingDeviceListedAndSignInFindsNoAccount() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e77a1b2c3d4e5f6");
        StubServer server = MilkServiceRig.start();
        try {
            ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
            settings.get().findViewById(R.id.listen_quality_layout).performClick();
            Intent next = shadowOf(settings.get()).getNextStartedActivity();
            AudioQualityActivity quality = Robolectric.buildActivity(AudioQualityActivity.class, next).setup().get();
            quality.findViewById(R.id.audio_quality_when_wifi_network).findViewById(R.id.option_high).performClick();
            assertEquals(true, ((RadioButton) quality.findViewById(R.id.audio_quality_when_wifi_network)
                    .findViewById(R.id.option_high).findViewById(R.id.radio)).isChecked());
            assertEquals(AppConstants.audioQualities[2].getBitrateShort(), MilkUtils.getStreamingBitrate());
            assertEquals(AppConstants.audioQualities[2].getCodec(), MilkUtils.getStreamingCodec());

            shadowOf(settings.get()).receiveResult(next, Activity.RESULT_CANCELED, null);
            String text = ((TextView) settings.get().findViewById(R.id.listen_quality_text)).getText().toString();
            assertEquals(settings.get().getString(2131296812, settings.get().getString(2131296745), settings.get().getString(2131296743)), text);

            settings.get().findViewById(R.id.device_management_layout).performClick();
            ManageDevicesActivity devices = Robolectric.buildActivity(ManageDevicesActivity.class,
                    shadowOf(settings.get()).getNextStartedActivity()).setup().get();
            TextView firstDevice = (TextView) devices.findViewById(R.id.first_device_delete);
            MilkServiceRig.waitFor(() -> MilkUtils.getUniqueId().equals(firstDevice.getText().toString()));

            // sign-in finds no account on the device, so it signs in as the device and starts no account screen
            settings.get().startLogin();
            MilkServiceRig.waitFor(() -> MilkServiceHelper.getInstance().getUser() != null);
            assertNull(MilkUtils.getSamsungAccountName());
            assertNull(MilkServiceHelper.getInstance().getUser().getEmail());
            assertNull(shadowOf(settings.get()).getNextStartedActivity());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aboutOpensTheOpenSourceLicencesFromTheAsset() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.licenses_button).performClick();
        Intent next = shadowOf(about).getNextStartedActivity();
        OpenSourceLicenseActivity licences = Robolectric.buildActivity(OpenSourceLicenseActivity.class, next).setup().get();
        String asset;
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("Lincense.txt");
             Scanner scanner = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A")) {
            asset = scanner.next();
        }
        assertEquals(asset, ((TextView) licences.findViewById(R.id.open_src_lics)).getText().toString());
    }
}
