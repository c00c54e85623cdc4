/*
 * Gets the app's runtime permissions at launch on API levels above 22. Denied permissions are
 * requested one at a time through the system prompt, and onRequestPermissionResult either chains
 * to the next or ends the flow. A permanent denial sets a preference, so the next attempt shows a
 * custom dialog pointing to the app's settings page; returning from there reruns the check.
 */
package com.samsung.common.activity.launchflow;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.samsung.android.sdk.bixby.data.NlgRequestInfo;
import com.samsung.common.activity.ActivityResultCallback;
import com.samsung.common.activity.BaseAppCompatActivity;
import com.samsung.common.dialog.PermissionSettingDialog;
import com.samsung.common.preferences.Pref;
import com.samsung.common.util.MLog;
import com.samsung.common.util.PermissionCheckUtil;
import com.samsung.radio.dialog.base.RadioOKDialog;

public class PermissionFlow extends BaseActionFlow implements ActivityResultCallback {

    public PermissionFlow(Activity activity, OnActionFlowStateListener listener) {
        super(activity, listener, 0, 0);
    }

    @Override
    public void run() {
        // With every permission already held, the flow completes without prompting.
        if (!PermissionCheckUtil.checkPermissions(context)) {
            requestPermission();
        } else {
            complete();
        }
    }

    @SuppressLint("NewApi")
    private void requestPermission() {
        // Only API 23 and above use runtime permissions; on older levels this method does nothing.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {

            NlgRequestInfo info = new NlgRequestInfo("NLG_PRECONDITION");
            info.addScreenParam("Milk", "Permission ", "notallowed");
            requestPreconditionNLG(info);

            if (!PermissionCheckUtil.hasAllPermissions(this.context)) {
                final String[] permissions = PermissionCheckUtil.getDeniedPermissions(this.context);

                // The flag is set after a permanent denial, when the system prompt would no longer
                // appear.
                if (Pref.getBoolean("com.samsng.radio.need_custom_popup", false)) {
                    MLog.debug(getName(), "checkPermission", "KEY_NEED_CUSTOM_POPUP : true");
                    if (permissions.length > 0) {
                        PermissionSettingDialog dialog = new PermissionSettingDialog(this.context, permissions);
                        dialog.setListener(new RadioOKDialog.OnDialogBtnClickListener() {

                            @Override
                            public void onPositiveClick() {
                                // finish activity
                                activity.finish();
                            }

                            @Override
                            public void onNegativeClick() {
                                // Opens this app's details page; handleResult then reruns run to
                                // check again.
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
                                ((BaseAppCompatActivity) activity).startActivityForResultWithCallback(intent, 20001, PermissionFlow.this);
                            }
                        });
                        dialog.show();
                    }
                } else {
                    // Only the first denied permission is requested, and the rest follow from
                    // onRequestPermissionResult. For example, with A and B denied, A is asked
                    // first, then B after A is granted.
                    final String[] PERMISSIONS = {permissions[0]};
                    MLog.debug(getName(), "checkPermission", "0. " + PERMISSIONS[0]);
                    PermissionCheckUtil.requestPermissions(activity, PERMISSIONS, 3);
                }
            } else {
                MLog.debug(getName(), "checkPermission", "hasEssentialPermissions");
                // Holding all permissions clears the custom popup flag.
                Pref.putBoolean("com.samsng.radio.need_custom_popup", false);
            }
        }
    }

    @Override
    public String getName() {
        return "PermissionFlow";
    }

    @TargetApi(23)
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 3: {
                for (int i = 0; i < permissions.length; i++) {
                    String permission = permissions[i];
                    int grantResult = grantResults[i];
                    // Re-read on each pass so the next request reflects what is still denied.
                    String[] permissions_r = PermissionCheckUtil.getDeniedPermissions(context);

                    if (grantResult == PackageManager.PERMISSION_GRANTED) {
                        // If this one was granted but others are still denied, ask for the next;
                        // if nothing is left denied, clear the flag and complete.
                        if (permissions_r != null && permissions_r.length > 0) {
                            MLog.debug(getName(), "onRequestPermissionResult", "o");
                            String[] PERMISSIONS = {permissions_r[0]};
                            PermissionCheckUtil.requestPermissions(activity, PERMISSIONS, 3);
                        } else {
                            MLog.debug(getName(), "onRequestPermissionResult", "t");
                            Pref.putBoolean("com.samsng.radio.need_custom_popup", false);
                            complete();
                        }
                    } else {
                        if (permissions_r != null && permissions_r.length > 0) {
                            String[] PERMISSIONS = {permissions_r[0]};
                            // A false rationale after a denial means the system will not prompt
                            // again, so the flag switches the next attempt to the settings dialog
                            // and the launch is cancelled. Otherwise an explanation dialog is
                            // shown for the first denied permission.
                            if (!activity.shouldShowRequestPermissionRationale(permission)) {
                                MLog.debug(getName(), "onRequestPermissionResult", "tr");
                                Pref.putBoolean("com.samsng.radio.need_custom_popup", true);
                                cancel();
                            } else {
                                MLog.debug(getName(), "onRequestPermissionResult", "f");
                                AlertDialog alertDialog = PermissionCheckUtil.createPermissionDialog(activity, PERMISSIONS);
                                if (alertDialog != null) {
                                    alertDialog.show();
                                }
                            }
                        }
                    }
                }
                break;
            }
        }
    }

    @Override
    public void handleResult(int requestCode, int resultCode, Intent data) {
        // Any returned result, such as from the settings page (20001), just repeats the full
        // check.
        run();
    }
}
