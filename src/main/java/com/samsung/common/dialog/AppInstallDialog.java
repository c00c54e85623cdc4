/*
 * Asks about an app install on the yes/no base dialog. The confirm button reports onNegativeClick
 * and the positive button onPositiveClick; each notifies the optional buttonListener first and
 * then dismisses.
 */
package com.samsung.common.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.samsung.radio.dialog.base.RadioYesNoDialog;

public class AppInstallDialog extends RadioYesNoDialog {
    public static final String TAG = AppInstallDialog.class.getSimpleName();
    
    public AppInstallDialog() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);

        // Back key and outside touches are both disabled, so short of removal in code the dialog
        // closes only through one of its two buttons.
        setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        getTitleText().setText(getString(2131297083));
        getMessageText().setText(getString(2131297082));

        Button btn = getConfirmButton();
        btn.setText(2131296444);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing listener is tolerated, and the dialog still closes.
                if (buttonListener != null) {
                    buttonListener.onNegativeClick();
                }
                dialog.dismiss();
            }
        });

        btn = getPositiveButton();
        btn.setText(2131296654);
        btn.setOnClickListener(new View.OnClickListener() {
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
