/*
 * Asks the user to confirm removing one personal station, taking its id from the fragment
 * arguments. Cancel calls onKeep and then cancels the dialog, and Remove calls onDelete and then
 * dismisses. With no listener set, both buttons only close the dialog.
 */
package com.samsung.radio.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.samsung.radio.R;
import com.samsung.radio.dialog.base.MilkServiceYesNoDialog;

public class ConfirmRemovePersonalStationDialog extends MilkServiceYesNoDialog {

    private ConfirmRemovePersonalStationListener listener;
    private String stationId;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);

        getTitleText().setText(R.string.remove_from_my_stations);
        getMessageText().setText(R.string.remove_from_my_stations_message2);

        Bundle argu = getArguments();
        if (argu != null) {
            stationId = (String) argu.get("DELETE_STATION_ID_TAG");
        }

        // Here the listener is told before the dialog is cancelled, the reverse of the order used
        // in the multi-station dialog.
        Button button = getConfirmButton();
        button.setText(R.string.cancel);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onKeep();
                }
                dialog.cancel();
            }
        });

        button = getPositiveButton();
        button.setText(R.string.remove);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDelete();
                }
                dialog.dismiss();
            }
        });

        return dialog;
    }


    /**
     * The field is read on each click, so a later call replaces the earlier receiver for any taps
     * still to come.
     */
    public void setListener(ConfirmRemovePersonalStationListener listener) {
        this.listener = listener;
    }


    /**
     * The listener interface to receive confirmRemovePersonalStation events.
     */
    public interface ConfirmRemovePersonalStationListener {
        void onDelete();
        void onKeep();
    }
}
