/*
 * Tells the user that an app, identified by its package name, is needed, and offers to open that
 * app's system details screen. The two-argument constructor supplies the caller context and
 * package name. After recreation the no-argument constructor is used, so the package name comes
 * back from saved state and the context falls back to the host activity. The title and message are
 * filled in only when a label for the package can be found.
 */
package com.samsung.radio.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import com.samsung.common.util.MilkUtils;
import com.samsung.radio.R;
import com.samsung.radio.dialog.base.RadioYesNoDialog;

public class DisabledDialog extends RadioYesNoDialog {

    private static final String KEY_PACKAGE_NAME = "package_name";

    /**
     * Holds the context used to start the settings screen; it is not saved, so onCreateDialog
     * refills it from getActivity after recreation.
     */
    private Context callerContext;
    private String packageName;

    public DisabledDialog() {
        super();
    }

    public DisabledDialog(Context context, String packageName) {
        super();
        callerContext = context;
        this.packageName = packageName;
    }

    /**
     * Saves only the package name, because a Context cannot be put into a Bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_PACKAGE_NAME, packageName);
    }

    @Override
    @SuppressLint("StringFormatMatches")
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A package name already set by the constructor wins over the saved value.
        if (packageName == null && savedInstanceState != null) {
            packageName = savedInstanceState.getString(KEY_PACKAGE_NAME);
        }
        if (callerContext == null) {
            callerContext = getActivity();
        }
        // Back cancels the dialog, but a touch outside it does not.
        setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);

        // When the label lookup returns null, the title and message are not set here.
        String label = MilkUtils.getAppLabel(callerContext, packageName);
        if (label != null) {
            getTitleText().setText(getString(R.string.about_hamburg_version));
            // The label is passed as both format arguments.
            getMessageText().setText(String.format(getString(R.string.about_please_install_msg), label, label));
        }

        Button button = getConfirmButton();
        button.setText(R.string.cancel);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        button = getPositiveButton();
        button.setText(R.string.disable_radio);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismisses first, then opens the details screen for a package: URI. NEW_TASK lets
                // the start work from a non-activity context, and a missing settings screen is
                // caught and logged instead of crashing.
                dialog.dismiss();
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + packageName));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                try {
                    callerContext.startActivity(intent);
                }
                catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        return dialog;
    }
}
