/*
 * Tells the user that the app with package com.osp.app.signin is disabled and offers to open its
 * app-details page in system settings. The app's display label, looked up with the activity
 * context saved in onAttach, is inserted twice into the message. The cancel button only dismisses
 * the dialog, while the other button dismisses it and then starts the settings activity.
 */
package com.samsung.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.samsung.common.util.MilkUtils;
import com.samsung.radio.dialog.base.RadioYesNoDialog;

public class SamsungAccountDisableDialog extends RadioYesNoDialog {
    /**
     * Set in onAttach, which runs before onCreateDialog, so it is already available when the label
     * is looked up and when the settings page is started.
     */
    Context activityContext;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        activityContext = activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // The back button can close this dialog, but touches outside it cannot.
        setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);

        final String samsungAccountAppName = MilkUtils.getAppLabel(activityContext, "com.osp.app.signin");

        getTitleText().setText(getString(2131296561));
        // String.format fills both placeholders with the same label.
        getMessageText().setText(String.format(getString(2131296559), samsungAccountAppName, samsungAccountAppName));

        Button cancel = getConfirmButton();
        cancel.setText(2131296654);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button ok = getPositiveButton();
        ok.setText(2131296560);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent();
                // Targets the platform's application-details screen for the package given in the
                // data URI.
                intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:com.osp.app.signin"));
                // FLAG_ACTIVITY_NEW_TASK starts the settings screen in its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                try {
                    activityContext.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        return dialog;
    }
}
