/*
 * Shows a login-failure dialog with one button, whose message depends on an integer "type"
 * argument read in onCreateDialog. Pressing the button dismisses the dialog and reports
 * onNegativeClick to the button listener.
 */
package com.samsung.common.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.samsung.common.util.MLog;
import com.samsung.radio.dialog.base.RadioOKDialog;

public class LoginFailedDialog extends RadioOKDialog {
    /**
     * Defaults to 1, which selects the first message. Any other value from the "type" argument
     * selects the other message.
     */
    private int loginFailType = 1;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // Both the fragment and the dialog are made non-cancellable, so back presses and outside
        // taps cannot close it and only the button can.
        setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        if (getArguments() != null) {
            loginFailType = getArguments().getInt("type", 1);
            MLog.error("LoginFailedDialog", "loginFailType ", ": " + loginFailType);
        }

        getTitleText().setText(getString(2131296718));
        if (1 == loginFailType) {
            getMessageText().setText(getString(2131296717));
        } else {
            getMessageText().setText(getString(2131296624));
        }
        Button ok = getPositiveButton();
        ok.setText(2131296865);
        // The single OK button reports onNegativeClick, not onPositiveClick, so listeners receive
        // the acknowledgement through that callback.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (null != getButtonListener())
                    getButtonListener().onNegativeClick();
            }
        });
        return dialog;
    }
}
