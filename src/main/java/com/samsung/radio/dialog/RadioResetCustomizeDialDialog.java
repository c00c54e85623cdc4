/*
 * Asks the user to confirm a dial reset and reports the answer to the base class's button
 * listener. The "whole" argument chooses between the partial-reset message and the whole-dial
 * message.
 */
package com.samsung.radio.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.samsung.radio.R;
import com.samsung.radio.dialog.base.RadioYesNoDialog;

public class RadioResetCustomizeDialDialog extends RadioYesNoDialog {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Missing arguments and a missing "whole" key both count as false, which gives the
        // partial-reset message.
        boolean whole = getArguments() != null && getArguments().getBoolean("whole", false);
        getTitleText().setText(R.string.reset_dial_title);
        int messageId = whole ? R.string.reset_whole_dial_message : R.string.reset_dial_message;
        getMessageText().setText(messageId);

        // The positive button reports onPositiveClick and the confirm button reports
        // onNegativeClick. Each button runs the optional listener first and then dismisses the
        // dialog.
        getPositiveButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getButtonListener() != null) {
                    getButtonListener().onPositiveClick();
                }
                dialog.dismiss();
            }
        });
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
