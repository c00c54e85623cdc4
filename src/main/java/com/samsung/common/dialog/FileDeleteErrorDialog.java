/*
 * Shows an error notice whose single button broadcasts DELETE_FILE_FINISHED with delete_result
 * false through BroadcastCompat on the application context, then closes. Only that click sends the
 * broadcast; dismissal by any other route broadcasts nothing.
 */
package com.samsung.common.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.samsung.common.framework.compat.BroadcastCompat;
import com.samsung.radio.MilkApplication;
import com.samsung.radio.dialog.base.RadioOKDialog;

@SuppressLint("ValidFragment")
public class FileDeleteErrorDialog extends RadioOKDialog {

    public FileDeleteErrorDialog() {
        super();
    }

    /**
     * Plain factory that sets no arguments or other state.
     */
    public static FileDeleteErrorDialog newInstance() {
        return new FileDeleteErrorDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);

        // The content area is hidden, and the message is moved down by the same dimension resource
        // that FileDeleteConfirmDialog uses.
        setContentVisibility(View.GONE);

        getMessageText().setText(getString(2131296419));
        
        final RelativeLayout.LayoutParams messageTextParams = (RelativeLayout.LayoutParams)getMessageText().getLayoutParams(); 

        int topMargin = (int) getResources().getDimension(2131362780);
        messageTextParams.topMargin = topMargin; 
        getMessageText().setLayoutParams(messageTextParams);
        
        // The button keeps the base dialog's label; only its click behaviour is replaced.
        getPositiveButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent("com.samsung.radio.ondevice.DELETE_FILE_FINISHED");
                intent.putExtra("delete_result", false);
                
                Context context = MilkApplication.getContext().getApplicationContext();
                BroadcastCompat.sendBroadcastIncludingStopped(context, intent);
                
                dialog.dismiss();
            }
        });
        
        return dialog;
    }

}
