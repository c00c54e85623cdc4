/*
 * Tells the user the saved-station limit has been reached. The limit is exposed statically so
 * callers can check counts against the same number the message shows.
 */
package com.samsung.radio.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.samsung.radio.R;
import com.samsung.radio.dialog.base.RadioOKDialog;

public class RadioMaximumMyStationReachedDialog extends RadioOKDialog {

    private static final int MY_STATION_LIMIT = 100;

    public static int getMyStationLimit() {
        return MY_STATION_LIMIT;
    }

    public void setListener(OnDialogBtnClickListener listener) {
        setButtonListener(listener);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        getTitleText().setText(R.string.maximum_number_title_text);
        // The message is formatted with the limit itself, so changing MY_STATION_LIMIT changes the
        // text too.
        getMessageText().setText(getString(R.string.max_my_stations_reached_message, MY_STATION_LIMIT));

        getPositiveButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional, and the dialog closes after notifying it either way.
                if (getButtonListener() != null) {
                    getButtonListener().onPositiveClick();
                }
                dialog.dismiss();
            }
        });
        return dialog;
    }
}
