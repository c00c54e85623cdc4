/*
 * Shows a two-button notice with a fixed title and message. Each button dismisses the dialog and,
 * if a button listener is set, forwards one callback to it.
 */
package com.samsung.common.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.samsung.radio.R;
import com.samsung.radio.dialog.base.RadioYesNoDialog;

public class OneMonthLimitDialog extends RadioYesNoDialog {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        getTitleText().setText(getString(2131296568));
        getMessageText().setText(getString(2131296569));

        //negative
        Button confirm = getConfirmButton();
        confirm.setText(R.string.ask_msg);
        // The confirm button reports onPositiveClick and the positive button reports
        // onNegativeClick, the same pairing that the other yes/no dialogs in this package use.
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal comes before the callback, so the listener runs after the dialog has
                // started closing.
                dialog.dismiss();
                if (null != buttonListener)
                    buttonListener.onPositiveClick();
            }
        });

        //positive
        Button positive = getPositiveButton();
        positive.setText(2131296565);
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (null != buttonListener)
                    buttonListener.onNegativeClick();
            }
        });
        return dialog;
    }
}
