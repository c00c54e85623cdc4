/*
 * Builds a two-button notice on the shared yes/no dialog base. The title, message and labels come
 * from string resources, and each button notifies the base's buttonListener before closing.
 */
package com.samsung.common.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.samsung.radio.dialog.base.RadioYesNoDialog;

public class AlreadyUsedPromotionDialog extends RadioYesNoDialog {

    public AlreadyUsedPromotionDialog() {

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);

        // set title and message
        getTitleText().setText(2131296918);
        getMessageText().setText(2131296517);

        // Neither the back key nor a touch outside closes it, so one of the two buttons is the
        // only way out.
        setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        // The positive button shows the platform cancel label and reports onPositiveClick. The
        // listener may be null, and the dialog closes either way.
        Button btn = getPositiveButton();
        btn.setText(android.R.string.cancel);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonListener != null) {
                    buttonListener.onPositiveClick();
                }
                dialog.dismiss();
            }
        });

        btn = getConfirmButton();
        // The confirm button goes on without the promotion and reports onNegative.
        btn.setText(2131297070);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonListener != null) {
                    buttonListener.onNegativeClick();
                }
                dialog.dismiss();
            }
        });

        return dialog;

    }
}
