/*
 * Prompts the user to renew a subscription. The positive button either hands the click to a
 * caller-supplied listener or simply closes the dialog.
 */
package com.samsung.radio.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.samsung.radio.R;
import com.samsung.radio.dialog.base.RadioOKDialog;

public class RenewSubscriptionDialog extends RadioOKDialog {

    private View.OnClickListener renewListener;

    public void setRenewListener(View.OnClickListener listener) {
        renewListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        getTitleText().setText(R.string.renew_subscription_title);
        getMessageText().setText(R.string.renew_subscription_message);

        getPositiveButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When a renew listener is set the dialog is not dismissed here, so that listener
                // decides whether to close it.
                if (renewListener != null) {
                    renewListener.onClick(v);
                } else {
                    dialog.dismiss();
                }
            }
        });
        return dialog;
    }
}
