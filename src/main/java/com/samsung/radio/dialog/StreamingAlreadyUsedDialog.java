/*
 * Tells the user that streaming is already in use elsewhere and offers either to close the notice
 * or to stop the other stream, passing the choice to the button listener from RadioYesNoDialog.
 * While the dialog is open it listens for a broadcast asking it to close and treats that broadcast
 * like the stop-other choice. On dismiss it removes that receiver and broadcasts that the error
 * dialog has closed, with CANNOT_ISSUE_STREAMING_URL_ERROR as the error number.
 */
package com.samsung.radio.dialog;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.samsung.common.framework.compat.BroadcastCompat;
import com.samsung.common.model.ServerError;
import com.samsung.common.util.MLog;
import com.samsung.radio.MilkApplication;
import com.samsung.radio.R;
import com.samsung.radio.dialog.base.RadioYesNoDialog;

public class StreamingAlreadyUsedDialog  extends RadioYesNoDialog {

    private BroadcastReceiver closeErrorReceiver;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // A non-null state means the fragment is being recreated; it asks to dismiss, but the
        // dialog below is still built, returned and given its receiver.
        if(savedInstanceState != null)
            dismiss();

        final Dialog dialog = super.onCreateDialog(savedInstanceState);

        // The back key can cancel the dialog, but a tap outside it cannot.
        setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);

        getTitleText().setText(getString(R.string.STREAM_ALREADY_USED));
        getMessageText().setText(R.string.STREAM_ALREADY_USED_SUMMARY);

        // The confirm button is labeled OK and reports a negative click; getButtonListener() is
        // called without a null check, so a listener must be set before any button is tapped.
        Button cancelButton = getConfirmButton();
        cancelButton.setText(R.string.OK);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getButtonListener().onNegativeClick();
                dialog.cancel();
            }
        });

        Button stopOtherButton = getPositiveButton();
        stopOtherButton.setText(R.string.STOP_OTHER);
        stopOtherButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getButtonListener().onPositiveClick();
                // An IllegalStateException from dismiss is logged and not rethrown, so the
                // positive click already reported still stands.
                try {
                    dialog.dismiss();
                } catch (IllegalStateException e) {
                    MLog.error("StreamingAlreadyUsedDialog", "onClick", e.getMessage(), e);
                }
            }
        });

        closeErrorReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("com.samsung.common.service.request_close_error_dialog".equals(intent.getAction())) {
                    getButtonListener().onPositiveClick();
                    dialog.dismiss();
                }
            }
        };

        // Registered on the application context and not on the activity, so onDismiss must
        // unregister it or it would outlive the dialog.
        MilkApplication.getContext().registerReceiver(closeErrorReceiver, new IntentFilter("com.samsung.common.service.request_close_error_dialog"));

        return dialog;
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        MLog.info("StreamingAlreadyUsedDialog", "onDismiss", "dialog dismissed.");

        MilkApplication.getContext().unregisterReceiver(closeErrorReceiver);

        // Sent on every dismissal, whether from a button, the back key or the close broadcast, so
        // listeners learn that the dialog for this error number has closed.
        Intent intent = new Intent();
        intent.setAction("com.samsung.common.service.indicate_close_error_dialog");
        intent.putExtra("com.samsung.common.service.errorNo", ServerError.ErrorCodes.CANNOT_ISSUE_STREAMING_URL_ERROR);
        BroadcastCompat.sendBroadcastIncludingStopped(MilkApplication.getContext(), intent);

    }
}
