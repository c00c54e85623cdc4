/*
 * Shows a yes/no dialog with its title, message and labels from string resources. The confirm
 * button reports onNegativeClick and the positive button reports onPositiveClick on the optional
 * buttonListener.
 */
package com.samsung.common.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.samsung.radio.dialog.base.RadioYesNoDialog;

public class DeleteDownloadableDeviceDialog extends RadioYesNoDialog {

    public DeleteDownloadableDeviceDialog() {

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Title and message come from fixed string resources; no arguments are read.
        getTitleText().setText(getString(2131296568));
        getMessageText().setText(getString(2131296567));

        Button btn = getConfirmButton();
        btn.setText(2131296654);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons dismiss before notifying the listener, so the callback runs while
                // the dialog is already closing.
                dialog.dismiss();
                if (buttonListener != null) {
                    buttonListener.onNegativeClick();
                }
            }
        });

        btn = getPositiveButton();
        btn.setText(2131296572);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (buttonListener != null) {
                    buttonListener.onPositiveClick();
                }
            }
        });

        return dialog;
    }
}
