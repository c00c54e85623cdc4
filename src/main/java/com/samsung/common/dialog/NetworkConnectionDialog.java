/*
 * Asks whether mobile data may be used, saves the answer under the "mobile_data" setting and then
 * forwards the choice to the button listener. newInstance stores a hasCheckBox flag in the
 * arguments, and onCreateDialog reads it to decide whether a terms view with a check box is added
 * to the custom container. Checking or clearing that box writes "mobile_data_do_not_show_again" at
 * once, whichever button is pressed later. The dialog cannot be cancelled, so one of the two
 * buttons must close it.
 */
package com.samsung.common.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.samsung.common.view.TermsTextView;
import com.samsung.radio.dialog.base.RadioYesNoDialog;
import com.samsung.radio.settings.SettingManager;

public class NetworkConnectionDialog extends RadioYesNoDialog {
    /**
     * Created on every onCreateDialog call, and its check box listener is attached even when the
     * view is not added to the container.
     */
    private TermsTextView termsView;

    public static NetworkConnectionDialog newInstance(boolean hasCheckBox) {
        NetworkConnectionDialog dialog = new NetworkConnectionDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean("hasCheckBox", hasCheckBox);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        getTitleText().setText(getString(2131296397));
        getMessageText().setText(getString(2131296548));
        Bundle args = getArguments();
        // Defaults to true, so a dialog built without newInstance, or without arguments, still
        // shows the check box.
        boolean hasCheckBox = true;
        if (args != null) {
            hasCheckBox = args.getBoolean("hasCheckBox", true);
        }
        ViewGroup parent = getCustomContainer();
        termsView = new TermsTextView(context, null);
        termsView.setText(getString(2131296552));
        if (hasCheckBox) {
            parent.addView(termsView);
        }

        //negative
        Button confirm = getConfirmButton();
        confirm.setText(2131296654);
        // Stores false for mobile data and then reports onPositiveClick, so the listener receives
        // a refusal through the positive callback.
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingManager.getInstance(context).putBoolean("mobile_data", false);
                dialog.dismiss();
                if (null != buttonListener)
                    buttonListener.onPositiveClick();
            }
        });

        //positive
        Button positive = getPositiveButton();
        positive.setText(2131296395);
        // Stores true and reports onNegativeClick, the opposite pairing to the confirm button.
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingManager.getInstance(context).putBoolean("mobile_data", true);
                dialog.dismiss();
                if (null != buttonListener)
                    buttonListener.onNegativeClick();
            }
        });
        termsView.setOnCheckBoxStateListener(new TermsTextView.OnCheckBoxStateListener() {
            @Override
            public void onCheckBoxStateChanged(View v, boolean isChecked) {
                SettingManager.getInstance(context).putBoolean("mobile_data_do_not_show_again", isChecked);
            }
        });
        // Cancellation is turned off on both the dialog and the fragment, because DialogFragment
        // applies the fragment's own flag to its dialog, so setting only the dialog would not
        // last.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        setCancelable(false);
        return dialog;
    }

}
