/*
 * Asks whether to remove a number of items and reports the answer to a Handler as an empty message
 * whose what is 1 for remove and 0 otherwise. newInstance stores the count and handler in fields,
 * and onCreateDialog formats the count into the message, hides the content area and moves the
 * message down. The buttons only set result and dismiss; onDismiss then sends result. The public
 * no-argument constructor leaves the handler null, which onCreate treats as a signal to close at
 * once.
 */
package com.samsung.common.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.samsung.common.util.MLog;
import com.samsung.radio.dialog.base.RadioYesNoDialog;

/**
 * The count and handler are not saved in a Bundle, so a copy that the system recreates has no
 * handler and closes itself.
 */
@SuppressLint("ValidFragment")
public class FileDeleteConfirmDialog extends RadioYesNoDialog {

    private int deletedItems = 0;
    private Handler handler = null;
    private int result = 0;

    /**
     * Used only by newInstance. result starts at 0, so a dismissal without a button press reads as
     * cancel.
     */
    private FileDeleteConfirmDialog(int deletedItems, Handler hander) {
        super();

        MLog.info("FileDeleteConfirmDialog", "FileDeleteConfirmDialog", "deletedItems : " + deletedItems);

        this.deletedItems = deletedItems;
        this.handler = hander;
        this.result = 0;
    }

    public FileDeleteConfirmDialog() {
    }

    public static FileDeleteConfirmDialog newInstance(int deletedItems, Handler hander) {
        return new FileDeleteConfirmDialog(deletedItems, hander);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (handler == null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);

        setContentVisibility(View.GONE);

        String message; 
        
        // Both the KITKAT-and-later string and the older one are formatted with the count; for
        // example, 3 items puts 3 into the placeholder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            message = String.format(getResources().getString(2131296416), this.deletedItems);
        }
        else
        {
            message = String.format(getResources().getString(2131296417), this.deletedItems);
        }
            
        getMessageText().setText(message);
        
        final RelativeLayout.LayoutParams messageTextParams = (RelativeLayout.LayoutParams)getMessageText().getLayoutParams(); 

        // With the content area hidden, the message gets its own top margin from a dimension
        // resource, and the params are set again so the change takes effect.
        int topMargin = (int) getResources().getDimension(2131362780);
        messageTextParams.topMargin = topMargin; 
        getMessageText().setLayoutParams(messageTextParams);

        Button btn = getConfirmButton();
        btn.setText(getResources().getString(2131296654));
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only records 0; the handler receives it later in onDismiss, not here.
                result = 0; // Cancel
                dismiss();
            }
        });

        btn = getPositiveButton();
        btn.setText(getResources().getString(2131296418));
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                result = 1; // Remove
                dismiss();
            }
        });

        return dialog;
    }

    /**
     * Every dismissal, including back-key cancel, sends the last result, which is 0 unless remove
     * was pressed; a recreated copy has no handler and sends nothing.
     */
    @Override
    public void onDismiss(final DialogInterface dialog) {
        MLog.debug("FileDeleteConfirmDialog", "onDismiss", "sendMsg : " + result);
        if (handler != null) {
            handler.sendEmptyMessage(result);
        }
        super.onDismiss(dialog);
    }
}
