/*
 * Shows a yes/no prompt titled from samsung_pay_title and forwards the answer to the base class's
 * button listener. The positive button reports onPositiveClick and the confirm button reports
 * onNegativeClick.
 */
package com.samsung.radio.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.samsung.radio.R;
import com.samsung.radio.dialog.base.RadioYesNoDialog;

public class RedirectSamsungPayInstallDialog extends RadioYesNoDialog {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        getTitleText().setText(R.string.samsung_pay_title);
        getMessageText().setText(R.string.redirect_samsung_pay_install_message);

        getPositiveButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getButtonListener() != null) {
                    getButtonListener().onPositiveClick();
                }
                dialog.dismiss();
            }
        });
        // The confirm button reports a negative answer. Both buttons call the optional listener
        // before dismissing the dialog.
        getConfirmButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getButtonListener() != null) {
                    getButtonListener().onNegativeClick();
                }
                dialog.dismiss();
            }
        });
        return dialog;
    }
}
