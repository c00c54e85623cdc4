/*
 * Warns before using mobile data at launch; on any other network type, or when the user chose not
 * to be asked again, the flow completes silently.
 */
package com.samsung.common.activity.launchflow;

import android.app.Activity;

import com.samsung.common.dialog.NetworkConnectionDialog;
import com.samsung.common.util.NetworkUtils;
import com.samsung.radio.dialog.base.RadioOKDialog;

public class MobileNetworkFlow extends BaseActionFlow {

    public MobileNetworkFlow(Activity activity, OnActionFlowStateListener listener) {
        super(activity, listener, 0, 1);
    }

    @Override
    public void run() {
        // Both must hold: an active mobile connection, and the "mobile_data_do_not_show_again"
        // setting unset or false.
        if (NetworkUtils.getActiveNetworkType() == NetworkUtils.TYPE_MOBILE
                && !settings.getBoolean("mobile_data_do_not_show_again", false)) {
            NetworkConnectionDialog dialog = new NetworkConnectionDialog();
            dialog.setButtonListener(new RadioOKDialog.OnDialogBtnClickListener() {

                @Override
                public void onPositiveClick() {
                    // Here the positive button cancels and the negative button completes, the
                    // opposite of the legal dialog.
                    cancel();
                }

                @Override
                public void onNegativeClick() {
                    complete();
                }
            });
            dialog.show(getFragmentManager(), "network");
        } else {
            // nothing to do
            complete();
        }
    }

    @Override
    public String getName() {
        return "MobileNetworkFlow";
    }
}
