/*
 * Shows an age-restricted-content prompt whose message and button labels depend on an integer
 * type. The type comes from the constructor, is written to the instance state in
 * onSaveInstanceState and is read back in onCreateDialog. The message itself is applied in onStart
 * through applySettingData, after onCreateDialog has built the views. Each button dismisses and
 * then calls the listener's onPositiveClick or onNegativeClick, so a listener must be set.
 */
package com.samsung.my.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.samsung.common.preferences.Pref;
import com.samsung.common.util.MLog;
import com.samsung.radio.R;
import com.samsung.radio.dialog.base.RadioYesNoDialog;

/**
 * Age-restricted content dialog; the message depends on the explicit type.
 */

public class ExplicitDialog extends RadioYesNoDialog {

    private final static String logTag = ExplicitDialog.class.getSimpleName();

    /**
     * Stays 0 when built with the no-argument constructor and nothing is restored. 0 matches no
     * case in applySettingData, so no message is set.
     */
    private int explicitType;

    public ExplicitDialog() {
        super();
    }

    public ExplicitDialog(int type) {
        this.explicitType = type;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // a restored instance is dismissed
            this.dismiss();
        }

        Dialog dialog = super.onCreateDialog(savedInstanceState);
        getTitleText().setText(R.string.restricted_content);

        Button positiveButton = getPositiveButton();
        Button confirmButton = getConfirmButton();
        positiveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                getButtonListener().onPositiveClick();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                getButtonListener().onNegativeClick();
            }
        });

        // The framework recreates fragments with the no-argument constructor. This saved value is
        // then the only source of the type.
        if (savedInstanceState != null && savedInstanceState.containsKey("explicitType")) {
            explicitType = savedInstanceState.getInt("explicitType");
        }
        
        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key that onCreateDialog checks when restoring.
        outState.putInt("explicitType", explicitType);
    }

    @Override
    public void onStart() {
        // onStart runs after onCreateDialog, so the text view and buttons that applySettingData
        // changes already exist.
        super.onStart();
        MLog.debug(logTag, "onStart", "");
        applySettingData();
    }

    private void applySettingData() {
        MLog.debug(logTag, "setSettingData", "mExplicitType : " + explicitType);
        // Falls back to 18 when the age-limit preference is unset. With a stored 19, types 1, 2
        // and 5 put 19 into their message's placeholder.
        int agelimit = Pref.getInt("com.samsung.radio.settings.agelimit", 18);
        // Type 2 hides the confirm button, leaving a single button. Types other than 1, 2, 5, 6
        // and 7 set no message and leave the buttons as the base dialog set them. The confirm
        // button does what the listener's onNegativeClick does for the type; the positive button
        // only closes.
        switch (explicitType) {
            case 1:
                getMessageText().setText(
                        String.format(getString(R.string.dialog_message_age_limit_install_pin), agelimit));
                getConfirmButton().setText(R.string.sign_in);
                getPositiveButton().setText(R.string.cancel);
                break;
            case 2:
                getMessageText().setText(
                        String.format(getString(R.string.dialog_message_age_limit_website), agelimit));
                getConfirmButton().setVisibility(View.GONE);
                break;
            case 5:
                getMessageText().setText(
                        String.format(getString(2131296769), agelimit));
                getConfirmButton().setText(R.string.explicit_verify_age_button);
                getPositiveButton().setText(R.string.cancel);
                break;
            // Types 6 and 7 set fixed messages that take no age value.
            case 6:
                getMessageText().setText(2131296767);
                getConfirmButton().setText(R.string.explicit_verify_age_button);
                getPositiveButton().setText(R.string.cancel);
                break;
            case 7:
                getMessageText().setText(2131296766);
                getConfirmButton().setText(2131296560);
                getPositiveButton().setText(R.string.cancel);
                break;
            default:
                break;
        }
    }
}
