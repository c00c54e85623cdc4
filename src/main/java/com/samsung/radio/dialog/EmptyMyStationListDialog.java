/*
 * Tells the user there are no favourite stations and shows a single button that closes the dialog.
 * It switches on the base class's dismiss-on-email and dismiss-on-user-type flags and keeps the
 * attaching activity as a context field.
 */
package com.samsung.radio.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.samsung.radio.R;
import com.samsung.radio.dialog.base.RadioDialogWithSA;

public class EmptyMyStationListDialog extends RadioDialogWithSA {
    private Context attachedContext;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        attachedContext = activity;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Both flags are acted on by the base class; this dialog only turns them on.
        setDismissOnEmail(true);
        setDismissOnUserType(true);
        TextView tv = (TextView) dialog.findViewById(R.id.message1);
        tv.setText(R.string.add_favorite_stations);
        tv = (TextView) dialog.findViewById(R.id.message2);
        tv.setText(R.string.message_no_favorite_stations);

        // The confirm button is hidden, so the positive button is the only button shown.
        getConfirmButton().setVisibility(View.GONE);
        getPositiveButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        return dialog;
    }

}
