/*
 * Tells the user a favorites list has reached its limit. The title names the kind of item and the
 * message states the maximum count, both read from the arguments that newInstance writes. The
 * single button only dismisses.
 */
package com.samsung.my.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.samsung.radio.R;
import com.samsung.radio.dialog.base.RadioOKDialog;

public class FavoriteMaximumReachedDialog extends RadioOKDialog {

    /**
     * Both fields are refilled from the arguments on each onCreateDialog. Without arguments,
     * maxCount stays 0 and requestType stays null.
     */
    private int maxCount;
    private String requestType;

    public static FavoriteMaximumReachedDialog newInstance(String favoriteType, int maxCount) {
        FavoriteMaximumReachedDialog dialog = new FavoriteMaximumReachedDialog();
        Bundle args = new Bundle();
        args.putString("request_type", favoriteType);
        args.putInt("max_count", maxCount);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        Bundle arg = getArguments();
        if (arg != null) {
            requestType = arg.getString("request_type");
            maxCount = arg.getInt("max_count");
        }

        // Codes "1" to "4" pick the track, artist, album and muse labels. Any other code, or null,
        // leaves type null, and null is then passed to the title format.
        String type = null;
        if (requestType != null) {
            if (requestType.equals("1")) {
                type = getString(R.string.track);
            } else if (requestType.equals("2")) {
                type = getString(R.string.menu_artist);
            } else if (requestType.equals("3")) {
                type = getString(R.string.action_menu_album);
            } else if (requestType.equals("4")) {
                type = getString(R.string.muse);
            }
        }

        String s1 = String.format(getResources().getString(R.string.maximum_number_title_text), type);
        getTitleText().setText(s1);

        // With maxCount 100, the contents string's placeholder is filled with 100.
        String s2 = String.format(getResources().getString(R.string.maximum_number_contents_text), maxCount);
        getMessageText().setText(s2);

        getPositiveButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        return dialog;
    }
}
