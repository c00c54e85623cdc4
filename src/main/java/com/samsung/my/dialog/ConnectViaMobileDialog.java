/*
 * Asks the user to agree to connecting over the mobile network by setting the title and message of
 * the base yes/no dialog. The positive button is labelled cancel, and the confirm button keeps its
 * base label. Each button dismisses first and then reports onPositiveClick or onNegativeClick to
 * the button listener. A listener must be set before either button is tapped.
 */
package com.samsung.my.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.samsung.radio.R;
import com.samsung.radio.dialog.base.RadioYesNoDialog;

/**
 * 이동 통신망 접속 동의
 */
public class ConnectViaMobileDialog extends RadioYesNoDialog {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        getTitleText().setText(R.string.dlg_title_use_wireless);
        getMessageText().setText(R.string.dlg_contents_use_wireless);
        Button positiveButton = getPositiveButton();
        Button confirmButton = getConfirmButton();
        positiveButton.setText(R.string.dlg_cancel);
        positiveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                getButtonListener().onPositiveClick();
            }
        });

        // Only the positive button's label is changed here, so the confirm button shows whatever
        // text the base dialog gave it.
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                getButtonListener().onNegativeClick();
            }
        });

        return dialog;
    }
}
