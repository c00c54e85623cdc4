/*
 * Sets the server's latest version, launches, and inspects the launch through the duringLaunch
 * hook. The hook records every shown text while the update dialog is up, then clicks its button.
 * The first launch announces a newer version and expects the dialog's title and message among the
 * texts. The second announces the installed one and expects nothing recorded. shown is cleared in
 * between because the same hook serves both launches.
 */
package com.samsung.common.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.samsung.common.dialog.AppUpdateDialog;
import com.samsung.radio.AppRig;
import com.samsung.radio.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The app-update launch flow: when the market names a newer version the launch shows the update dialog, and the
 * user goes on to the main screen with its button; when the market has the installed version the launch skips it.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppUpdateTest {

    @Test
    public void newerVersionShowsTheUpdateDialogAndTheSameVersionSkipsIt() throws Exception {
        try (AppRig rig = AppRig.install()) {
            List<String> shown = new ArrayList<>();
            rig.duringLaunch = activity -> {
                Fragment update = activity.getFragmentManager().findFragmentByTag("AppUpdateDialog");
                // Only a dialog that is showing counts; a missing fragment, one without a dialog,
                // or a hidden one records nothing.
                Dialog dialog = update instanceof AppUpdateDialog ? ((DialogFragment) update).getDialog() : null;
                if (dialog != null && dialog.isShowing()) {
                    // rig.texts() is read while the dialog is up, so its title and message are in
                    // the list.
                    shown.addAll(rig.texts());
                    View done = dialog.findViewById(R.id.ok_button);
                    AppRig.assertOnScreen(done);
                    assertEquals("Cancel", ((TextView) done).getText().toString()); // it goes on without updating
                    // Clicking the button lets the launch go on to the main screen.
                    done.performClick();
                }
            };

            rig.server.getApi().setLatestVersion(2, "1.1.0");
            rig.launch(null);
            assertTrue(shown.toString(), shown.contains(rig.app.getString(R.string.update_app_title)));
            assertTrue(shown.toString(), shown.contains(rig.app.getString(R.string.update_app_popup_message)));

            shown.clear();
            rig.server.getApi().setLatestVersion(1, "1.0.0");
            rig.launch(null);
            // Comparing with an empty list makes a failure print any texts a dialog showed.
            assertEquals(new ArrayList<String>(), shown);
        }
    }
}
