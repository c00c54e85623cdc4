/*
 * Shows a one-time notice after a spotlight station is added. shouldShowDialog reads a stored flag
 * and pressing the positive button sets it, so callers that check first will not show the notice
 * again.
 */
package com.samsung.radio.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.samsung.common.preferences.Pref;
import com.samsung.radio.R;
import com.samsung.radio.dialog.base.RadioOKDialog;

public class RadioSpotlightStationAddedDialog extends RadioOKDialog {

    /**
     * Preference key for the shown-once flag. It stays absent, and reads as false, until the
     * positive button is pressed.
     */
    private static final String PREF_SHOWN = "com.samsung.radio.spotlight_station_added_popup_shown";

    public interface SpotlightAddedDialogListener {
        void onSpotlightAdded(RadioSpotlightStationAddedDialog dialog);
    }

    private SpotlightAddedDialogListener listener;

    public static boolean shouldShowDialog() {
        return !Pref.getBoolean(PREF_SHOWN, false);
    }

    public void setListener(SpotlightAddedDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        getTitleText().setText(R.string.spotlight_station_added_title);
        getMessageText().setText(R.string.spotlight_station_added_message);

        getPositiveButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is written before the listener runs, so the listener already sees
                // shouldShowDialog() return false.
                Pref.putBoolean(PREF_SHOWN, true);
                if (listener != null) {
                    listener.onSpotlightAdded(RadioSpotlightStationAddedDialog.this);
                }
                dialog.dismiss();
            }
        });
        return dialog;
    }
}
