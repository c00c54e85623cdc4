/*
 * Shows a non-cancelable yes/no prompt about updating payment. Each button first reports its
 * choice to the base class's buttonListener, if one is set, and then dismisses the dialog, so the
 * two buttons are the only way to close it.
 */
package com.samsung.common.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.samsung.radio.R;
import com.samsung.radio.dialog.base.RadioYesNoDialog;

public class UpdateBillingDialog extends RadioYesNoDialog {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Turns off back-key cancel on the fragment, and together with the touch-outside setting
        // below leaves only the two buttons able to close the dialog.
        setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        getTitleText().setText(getString(R.string.dmp_radio_payment_upgrade_toast01));
        getMessageText().setText(getString(R.string.dmp_radio_payment_upgrade_toast02));

        Button confirmButton = getConfirmButton();
        confirmButton.setText(R.string.previously_played_later);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is notified before dismissing, so it runs while the dialog is still
                // showing.
                if (buttonListener != null) {
                    buttonListener.onNegativeClick();
                }

                dialog.dismiss();
            }
        });

        Button positiveButton = getPositiveButton();
        positiveButton.setText(R.string.available);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonListener != null) {
                    buttonListener.onPositiveClick();
                }

                dialog.dismiss();
            }
        });
        return dialog;
    }
}
