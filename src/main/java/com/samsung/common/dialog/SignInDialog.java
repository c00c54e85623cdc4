/*
 * Shows a two-button sign-in prompt whose texts and yes-button action depend on a mode chosen at
 * creation. In positive mode the yes button starts an add-account activity for a result.
 * onActivityResult then dismisses the dialog and, on success, tells the host activity through the
 * OnSignInDialogListener that onAttach captured. In negative mode the yes button just dismisses.
 * Both buttons also report to the base class's button listener when one is set.
 */
package com.samsung.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.samsung.common.util.MLog;
import com.samsung.common.util.PackageLauncher;
import com.samsung.radio.R;
import com.samsung.radio.dialog.base.RadioYesNoDialog;

public class SignInDialog extends RadioYesNoDialog {
    private static final String TAG = "SignInDialog";
    private static final int REQUEST_CODE_SIGN_IN = 1010101;
    private static final int MODE_NEGATIVE = 0;
    private static final int MODE_POSITIVE = 1;
    /**
     * Static, so each createWithMode call sets the mode read by every instance, including one
     * already showing.
     */
    private static int mode = MODE_POSITIVE;

    private OnSignInDialogListener listener;

    public static SignInDialog create() {
        return createWithMode(MODE_POSITIVE);
    }

    public static SignInDialog createWithMode(int mode) {
        SignInDialog dialog = new SignInDialog();
        SignInDialog.mode = mode;
        return dialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that doesn't implement the interface leaves listener null, so a successful
        // sign-in is then only logged as an error.
        if (activity instanceof OnSignInDialogListener) {
            listener = (OnSignInDialogListener) activity;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(false);

        Bundle args = getArguments();
        int titleId = 0, messageId = 0;
        if (mode == MODE_POSITIVE) {
            titleId = R.string.dialog_aws_popup_sign_in_title;
            messageId = R.string.dialog_aws_popup_sign_in_subtitle;
        } else {
            titleId = R.string.popup_login_required;
            messageId = R.string.popup_please_login_to_play;
        }

        // Any arguments bundle replaces both texts. A missing key falls back to the positive-mode
        // strings, even in negative mode.
        if (args != null) {
            titleId = args.getInt("key_title", R.string.dialog_aws_popup_sign_in_title);
            messageId = args.getInt("key_message", R.string.dialog_aws_popup_sign_in_subtitle);
        }

        getTitleText().setText(titleId);
        getMessageText().setText(messageId);

        // The confirm button is relabelled as the "later" choice and acts as the negative answer:
        // it cancels the dialog, then calls onNegativeClick.
        final Button confirmButton = getConfirmButton();
        confirmButton.setText(R.string.previously_played_later);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                if (getButtonListener() != null) {
                    getButtonListener().onNegativeClick();
                }
            }
        });

        // Negative mode with no arguments shows only the yes button.
        if (mode == MODE_NEGATIVE && args == null) {
            getConfirmButton().setVisibility(View.GONE);
        }

        Button positiveButton = getPositiveButton();
        positiveButton.setText(R.string.yes);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In positive mode the dialog stays open while the account screen runs and is
                // dismissed in onActivityResult.
                if (mode == MODE_POSITIVE) {
                    if (getActivity() != null) {
                        Intent intent = PackageLauncher.createAddAccountIntent(getActivity()
                                .getPackageName());
                        startActivityForResult(intent, REQUEST_CODE_SIGN_IN);
                    }
                } else {
                    dismiss();
                }

                // onPositiveClick fires right after the click in both modes, before any sign-in
                // result arrives.
                if (getButtonListener() != null) {
                    getButtonListener().onPositiveClick();
                }
            }
        });
        return dialog;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        MLog.info(TAG, "onActivityResult", "requestCode - + " + requestCode + ", resultCode - "
                + resultCode);

        switch (requestCode) {
            case REQUEST_CODE_SIGN_IN:
                // Dismissed whatever the result code, so a cancelled sign-in also closes the
                // prompt.
                getDialog().dismiss();
                if (resultCode == Activity.RESULT_OK) {
                    if (listener != null) {
                        listener.onSignIn();
                    } else {
                        MLog.error(TAG, "onActivityResult", "listener is null");
                    }
                }
                break;
        }
    }

    /**
     * Implemented by the hosting activity to learn that the add-account screen returned RESULT_OK.
     */
    public interface OnSignInDialogListener {
        public void onSignIn();
    }
}
