/*
 * Asks whether to stay on the current station, with a positive button to stay and a cancel button.
 * When a base-class button listener is set, each button reports to it before dismissing, so the
 * caller decides what each choice does.
 */
package com.samsung.radio.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.samsung.radio.R;
import com.samsung.radio.dialog.base.RadioYesNoDialog;

public class LoginForSmartStationDialog extends RadioYesNoDialog {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);

        getTitleText().setText(R.string.smart_stations);
        getMessageText().setText(R.string.smartstation_create_new_and_return);

        getPositiveButton().setText(R.string.stay_on_this_station);
        getPositiveButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getButtonListener() != null) {
                    getButtonListener().onPositiveClick();
                }
                dialog.dismiss();
            }
        });

        // The confirm button is used as Cancel and reports onNegativeClick.
        getConfirmButton().setText(R.string.cancel);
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
