/*
 * Shows a non-cancellable yes/no dialog whose title and message are hard-coded Korean text rather
 * than string resources. The yes button reports onNegativeClick and the no button reports
 * onPositiveClick to the button listener.
 */
package com.samsung.common.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.samsung.radio.dialog.base.RadioYesNoDialog;

public class PowerSavingDialog extends RadioYesNoDialog {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        getTitleText().setText("절전모드");
        getMessageText().setText("절전모드를 유지하면 음악이 정지될 수 있습니다. 해제하시겠습니까?");
        getPositiveButton().setText(android.R.string.yes);
        getPositiveButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != buttonListener)
                    buttonListener.onNegativeClick();
                dialog.dismiss();
            }
        });
        getConfirmButton().setText(android.R.string.no);
        getConfirmButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != buttonListener)
                    buttonListener.onPositiveClick();
                dialog.dismiss();
            }
        });
        return dialog;
    }
}
