/*
 * Asks the user to confirm removing several stations from My Stations, taking their ids from the
 * fragment arguments and reporting the answer through an optional listener. The message shows how
 * many ids there are. Cancel cancels the dialog and then calls onKeep, while Remove calls onRemove
 * with the same list and then dismisses.
 */
package com.samsung.radio.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.samsung.radio.R;
import com.samsung.radio.dialog.base.MilkServiceYesNoDialog;

import java.util.List;

public class ConfirmRemoveMyStationsDialog extends MilkServiceYesNoDialog {

    private ConfirmRemoveMyStationsListener listener;
    private List<String> stationIds;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);

        getTitleText().setText(R.string.remove_from_my_stations);

        // Precondition: the arguments carry the id list under DELETE_STATION_ID_LIST_TAG, because
        // the message below calls size() on it; for 3 ids the string is formatted with "3".
        Bundle argu = getArguments();
        if (argu != null) {
            stationIds = argu.getStringArrayList("DELETE_STATION_ID_LIST_TAG");
        }

        String message = context.getResources().getString(R.string.remove_from_my_stations_message, String.valueOf(stationIds.size()));

        getMessageText().setText(message);

        // The base class's confirm button serves as Cancel here; the dialog is cancelled before
        // the listener is told, so onKeep runs after the cancel.
        Button button = getConfirmButton();
        button.setText(R.string.cancel);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                if (listener != null) {
                    listener.onKeep();
                }
            }
        });

        button = getPositiveButton();
        button.setText(R.string.remove);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRemove(stationIds);
                }
                dialog.dismiss();
            }
        });

        return dialog;
    }


    /**
     * Can be set after creation, because each click reads the field when it happens; with no
     * listener, both buttons just close the dialog.
     */
    public void setListener(ConfirmRemoveMyStationsListener listener) {
        this.listener = listener;
    }


    /**
     * The listener interface to receive the user's choice in the remove-my-stations dialog.
     */
    public interface ConfirmRemoveMyStationsListener {
        void onKeep();
        void onRemove(List<String> deleteStationIds);
    }
}
