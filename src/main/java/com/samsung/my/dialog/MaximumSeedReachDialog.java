/*
 * Single-button notice that the seed limit has been reached. The message formats a fixed count of
 * 6 into its string. OK notifies the listener, if one is set, and then dismisses.
 */
package com.samsung.my.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.samsung.radio.R;
import com.samsung.radio.dialog.base.RadioOKDialog;

public class MaximumSeedReachDialog extends RadioOKDialog {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);

        getTitleText().setText(R.string.maximum_seed_reach);

        String message = String.format(getString(R.string.maximum_seed_reach_body), 6);
        getMessageText().setText(message);

        final Button button = getPositiveButton();
        button.setText(R.string.ok);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so it is called while the dialog is still
                // showing.
                if (getButtonListener() != null) {
                    getButtonListener().onPositiveClick();
                }
                dialog.dismiss();
            }
        });

        return dialog;
    }
}
