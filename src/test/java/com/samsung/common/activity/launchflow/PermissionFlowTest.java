/*
 * Drives the splash activity through two launches under Robolectric. The first launch denies the
 * phone-state permission in the shadow application and answers the activity's own request with a
 * denial, which must finish it. The second launch goes through AppRig.launch, whose duringLaunch
 * hook checks the dialog's text inset, clicks Settings, checks the started intent, grants the
 * permission and returns the result to the activity. The rig is closed by try-with-resources, so
 * what it installed is released even when an assertion fails.
 */
package com.samsung.common.activity.launchflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.samsung.common.activity.EosSplashActivity;
import com.samsung.radio.AppRig;
import com.samsung.radio.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;

/**
 * The permission launch flow after the phone permission was denied for good: the next launch asks for it in a dialog whose
 * words stand clear of its rounded corner, and its Settings button opens the app's settings; granted there, the start goes
 * on to the main screen. (A class of its own: each launch test needs a JVM of its own, see the pom.)
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PermissionFlowTest {

    @Test
    public void afterAPermanentDenialTheDialogLeadsToTheAppSettingsAndOnToTheMainScreen() throws Exception {
        try (AppRig rig = AppRig.install()) {
            // First launch (it stops at the permission, so not through rig.launch): the phone permission is not granted and
            // the system's request is answered "denied, don't ask again".
            shadowOf(rig.app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
            // The launch intent for the package starts the splash as the launcher would; setup
            // runs create, start and resume, and the permission request read back on the next line
            // is made during them.
            ActivityController<EosSplashActivity> first = Robolectric.buildActivity(EosSplashActivity.class,
                    rig.app.getPackageManager().getLaunchIntentForPackage(rig.app.getPackageName())).setup();
            // Reading the request back lets its own request code and permission array be fed into
            // onRequestPermissionsResult, as the system answers it.
            ShadowActivity.PermissionsRequest request = shadowOf(first.get()).getLastRequestedPermission();
            shadowOf(first.get()).getNextStartedActivity(); // the system's request screen, answered here
            // One result per requested permission; the assertion below requires the activity to
            // finish on this denial.
            first.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
            assertTrue(first.get().isFinishing());
            // The rest of the lifecycle is run so the first activity is gone before the second
            // launch starts a fresh splash.
            first.pause().stop().destroy();

            // Next launch: the dialog's words start clear of its panel's rounded corner, as the other dialogs' words do; its
            // Settings button opens the app's settings, where the permission is granted, and the start goes on.
            rig.duringLaunch = activity -> {
                // The hook acts only while the description view exists, so its checks and clicks
                // happen once the dialog is up.
                View words = rig.view(R.id.description_text_view);
                if (words != null) {
                    int[] at = new int[2], panel = new int[2]; // the panel: the window's content, on its rounded background
                    words.getLocationInWindow(at);
                    words.getRootView().findViewById(android.R.id.content).getLocationInWindow(panel);
                    // Both positions are window coordinates, so subtracting the content view's
                    // origin and adding the padding gives where the text starts inside the panel:
                    // a view at x 40 with left padding 8, in content at x 24, starts 24 px in.
                    int left = at[0] + words.getPaddingLeft() - panel[0], top = at[1] + words.getPaddingTop() - panel[1];
                    // 16 dp in pixels through the display density: at density 2.0 the text must
                    // start at least 32 px in; the minimum checks left and top at once.
                    assertTrue("words start " + left + "," + top + " px in", Math.min(left, top) >= 16 * words.getResources().getDisplayMetrics().density);
                    View settingsButton = rig.find(rig.app.getString(R.string.permission_setting_button));
                    AppRig.assertOnScreen(settingsButton);
                    settingsButton.performClick();
                    // Idling the main looper lets work posted by the click run before the started
                    // activity is read.
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    Intent settings = shadowOf(activity).getNextStartedActivity();
                    assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
                    assertEquals("package:" + rig.app.getPackageName(), settings.getDataString());
                    // Granted before the result is delivered, so the activity finds the permission
                    // held when it comes back from settings.
                    shadowOf(rig.app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
                    // Delivers the settings intent's result to the activity as if the user had
                    // returned from that screen.
                    shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, null);
                }
            };
            // No link is given this time; the launch has to get through once the hook has granted
            // the permission.
            rig.launch(null);
        }
    }
}
