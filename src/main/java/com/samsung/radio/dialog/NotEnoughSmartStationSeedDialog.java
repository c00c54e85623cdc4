/*
 * Explains that more seed songs are needed for a smart station. When the OK button is tapped, it
 * stores the current day count since the epoch in preferences, then notifies the base listener if
 * one is set and dismisses.
 */
package com.samsung.radio.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.samsung.common.preferences.Pref;
import com.samsung.common.util.DateTimeUtil;
import com.samsung.radio.R;
import com.samsung.radio.dialog.base.RadioOKDialog;

public class NotEnoughSmartStationSeedDialog extends RadioOKDialog {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A dialog recreated from saved state is dismissed at once, so it does not come back after
        // a restore; super.onCreateDialog still runs so that a Dialog is returned.
        if (savedInstanceState != null) {
            dismiss();
        }

        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        getTitleText().setText(R.string.smart_stations);
        getMessageText().setText(R.string.to_add_songs_from_artist_thumbs_up_a_song);

        getPositiveButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stores whole days rather than a timestamp, so code reading this key can compare
                // it with the current day count.
                Pref.putInt("com.samsung.radio.date_of_click_not_available_seed_popup",
                        DateTimeUtil.getCurrentDaysSinceEpoch());
                if (getButtonListener() != null) {
                    getButtonListener().onPositiveClick();
                }
                dialog.dismiss();
            }
        });

        return dialog;
    }
}
