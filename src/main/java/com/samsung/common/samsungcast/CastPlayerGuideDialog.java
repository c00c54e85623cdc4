/*
 * Shows the cast player guide using the base dialog's title, message, do-not-show-again checkbox
 * and OK button. Pressing OK with the box ticked stores false under the guide popup preference key
 * and then dismisses the dialog.
 */
package com.samsung.common.samsungcast;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.samsung.common.preferences.Pref;
import com.samsung.radio.R;
import com.samsung.radio.dialog.base.RadioOKCheckedBoxDialog;

public class CastPlayerGuideDialog extends RadioOKCheckedBoxDialog {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        getTitleText().setText(R.string.cast_player_guide_title);
        getMessageText().setText(R.string.cast_player_guide_message);
        getCheckBoxText().setText(R.string.do_not_show_again);

        getPositiveButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An unticked box writes nothing, so the key keeps whatever value it already
                // holds.
                if (getCheckBox().isChecked()) {
                    Pref.putBoolean("com.samsung.radio.SHOW_SMARTVIEW_GUIDE_POPUP", false);
                }
                dialog.dismiss();
            }
        });
        return dialog;
    }
}
