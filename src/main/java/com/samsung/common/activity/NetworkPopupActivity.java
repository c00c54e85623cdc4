/*
 * Has no layout of its own and only shows a network connection dialog from the platform
 * FragmentManager, tagged "network".
 */
package com.samsung.common.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.samsung.common.dialog.NetworkConnectionDialog;
import com.samsung.radio.dialog.base.RadioOKDialog;

public class NetworkPopupActivity extends Activity {
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        showNetworkDialog();
    }

    private void showNetworkDialog() {
        NetworkConnectionDialog dialog = NetworkConnectionDialog.newInstance(false);
        // Both buttons finish the activity, which is what removes this otherwise empty screen once
        // the dialog is answered.
        dialog.setButtonListener(new RadioOKDialog.OnDialogBtnClickListener() {
            @Override
            public void onPositiveClick() {
                NetworkPopupActivity.this.finish();
            }

            @Override
            public void onNegativeClick() {
                NetworkPopupActivity.this.finish();
            }
        });
        dialog.show(getFragmentManager(), "network");
    }

}
