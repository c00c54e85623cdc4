/*
 * Serves as the base for the playlist dialogs and decides on attach whether the dialog may stay
 * open. With a usable network it reads the user from the host activity. A missing user or a user
 * type of "-1" brings up the sign-in dialog, unless one is already shown under the "SignInDialog"
 * tag, and then closes this dialog. Without a network it shows a toast and closes.
 */
package com.samsung.my.dialog;

import android.app.Activity;
import android.app.Fragment;
import android.widget.Toast;

import com.samsung.common.activity.BaseAppCompatActivity;
import com.samsung.common.dialog.SignInDialog;
import com.samsung.common.model.UserInfo;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkToast;
import com.samsung.common.util.MilkUtils;
import com.samsung.common.util.NetworkUtils;
import com.samsung.radio.dialog.base.MilkServiceYesNoDialog;

public class PlaylistBaseDialog extends MilkServiceYesNoDialog {

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (NetworkUtils.isNetworkUsable()) {
            // check login
            BaseAppCompatActivity baseActivity = ((BaseAppCompatActivity) getActivity());
            UserInfo user = baseActivity.getMilkServiceHelper().getUser();
            if (user == null || user.getUserType().equals("-1")) {
                // need login
                Fragment prevFragment = getFragmentManager().findFragmentByTag("SignInDialog");
                if (prevFragment != null && prevFragment instanceof SignInDialog) {
                    MLog.error(getLogTag(), "showDialog", "Already showing");
                } else {
                    // Sign-in mode 0 is used when an account name is available, otherwise mode 1.
                    SignInDialog.createWithMode(MilkUtils.getSamsungAccountName() != null ? 0 : 1).show(getFragmentManager(), "SignInDialog");
                }

                // close dialog
                dismiss();
            }
        } else {
            MilkToast.makeToastFromResId(context, 2131296656, Toast.LENGTH_SHORT).show();
            dismiss();
        }
    }

}
