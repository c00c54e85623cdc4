/*
 * Shows a single-button notice whose title and description come from the arguments that
 * newInstance writes under "title" and "description". Without arguments the base title and message
 * texts stay as they were. The OK button only dismisses, with no listener callback.
 */
package com.samsung.my.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.samsung.radio.R;
import com.samsung.radio.dialog.base.RadioOKDialog;

public class DuplicatedNameDialog extends RadioOKDialog {

    public static DuplicatedNameDialog newInstance(String title, String description) {
        DuplicatedNameDialog dialog = new DuplicatedNameDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("description", description);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        Bundle arg = getArguments();
        if (arg != null) {
            getTitleText().setText(arg.getString("title"));
            getMessageText().setText(arg.getString("description"));
        }
        // Outside touches are disabled so the notice stays until OK is pressed.
        dialog.setCanceledOnTouchOutside(false);

        Button button = getPositiveButton();
        button.setText(R.string.ok);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

}
