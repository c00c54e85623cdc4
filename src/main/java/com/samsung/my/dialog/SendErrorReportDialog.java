/*
 * Asks whether to send an error report and, on confirmation, starts an upload of the error log
 * through the service helper taken from the host activity. The positive button routes through
 * onClick, and the confirm button only reports a negative click and closes. The "sent" toast is
 * shown as soon as the upload is started, and the upload result is only logged.
 */
package com.samsung.my.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.common.activity.BaseAppCompatActivity;
import com.samsung.common.service.MilkServiceHelper;
import com.samsung.common.service.OnApiHandleCallback;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkToast;
import com.samsung.radio.dialog.base.RadioYesNoDialog;

public class SendErrorReportDialog extends RadioYesNoDialog implements View.OnClickListener, OnApiHandleCallback {
    /**
     * Set in onAttach; onClick depends on it being present.
     */
    protected MilkServiceHelper serviceHelper;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final Dialog dialog = super.onCreateDialog(savedInstanceState);

        // title
        TextView title = getTitleText();
        title.setText(getString(2131296852));

        // message
        getMessageText().setText(getString(2131296727));

        // confirm
        Button confirm = getConfirmButton();
        confirm.setText(context.getResources().getString(2131296654));
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is told before the dialog closes.
                if (buttonListener != null)
                    buttonListener.onNegativeClick();
                dialog.dismiss();
            }
        });

        // positive
        Button positive = getPositiveButton();
        positive.setText(2131296850);
        positive.setOnClickListener(this);

        return dialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must be a BaseAppCompatActivity for this cast to succeed.
        serviceHelper = ((BaseAppCompatActivity) activity).getMilkServiceHelper();
    }

    @Override
    public void onClick(View v) {

        // Only a view with this id triggers the upload; the positive button uses this method as
        // its listener.
        if (v.getId() == 2131755529) {
            if (buttonListener != null)
                buttonListener.onPositiveClick();

            // Listener first, then the upload with this dialog as callback, then dismissal, then
            // the toast; none of these waits for the upload to finish.
            serviceHelper.uploadErrorLog(this);
            dismiss();
            MilkToast.makeToastFromResId(context, 2131296728, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onApiCalled(int msgType, int reqType) {

    }

    @Override
    public void onApiHandled(int msgType, int reqType, int rspType, Object requestObj, Object[] response) {
        // Success and failure are handled the same way: both are only logged.
        MLog.debug("SendErrorReportDialog", "onApiHandled", " reqType : " + reqType + "  rspType: " + rspType);
    }
}
