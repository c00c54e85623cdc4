/*
 * Warns that playback will use mobile data and, when closed, broadcasts that the data-usage error
 * dialog has closed. Callers show it through showDelayed or showForced, which put the fragment
 * manager and this instance in static fields and post one shared Runnable to the main thread. When
 * the Runnable runs, it adds the dialog under a fixed tag unless a fragment with that tag already
 * exists. onDismiss clears the static fields under the same class lock, so a later request starts
 * fresh. Each new request removes the queued Runnable first, so only the latest request before the
 * delay expires is shown.
 */
package com.samsung.radio.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.samsung.common.framework.compat.BroadcastCompat;
import com.samsung.common.model.ResultCode;
import com.samsung.common.util.MLog;
import com.samsung.radio.MilkApplication;
import com.samsung.radio.R;
import com.samsung.radio.dialog.base.RadioYesNoDialog;

/**
 * The Class PlaybackDataUsageWarningDialog.
 *
 */
public class PlaybackDataUsageWarningDialog extends RadioYesNoDialog {
    private Boolean confirmed = false;
    private Boolean forceShow = false;
    /**
     * A handler on the main looper, so the fragment transaction runs on the UI thread whichever
     * thread calls showDelayed.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static FragmentManager fragmentManager = null;
    /**
     * These static fields hold one pending request for the whole process and are read and written
     * only while holding the class lock.
     */
    private static DialogFragment pendingDialog = null;

    private static Runnable showDialogTask = new Runnable(){
        @Override
        public void run() {
            synchronized (PlaybackDataUsageWarningDialog.class) {
                // Both are null if the dialog was dismissed before the delay ran out, and then
                // nothing is shown.
                if(fragmentManager == null || pendingDialog == null){
                    MLog.error("PlaybackDataUsageWarningDialog", "run", "manager or dialog is null");
                }else{
                    try{
                        // Skip if a warning dialog is already attached, to avoid duplicates
                        Fragment alreadyShowingDialog = fragmentManager.findFragmentByTag("DATA_USAGE_WARNING_DIALOG_FRAGMENT_TAG");
                        if(alreadyShowingDialog == null){
                            MLog.info("PlaybackDataUsageWarningDialog", "run", "show dialog");
                            FragmentTransaction ft = fragmentManager.beginTransaction();
                            ft.add(pendingDialog, "DATA_USAGE_WARNING_DIALOG_FRAGMENT_TAG");
                            // commitAllowingStateLoss lets the add go through even after the
                            // activity has saved its state, where a plain commit would throw; the
                            // dialog may then be lost on restore.
                            ft.commitAllowingStateLoss();
                        }else {
                            MLog.info("PlaybackDataUsageWarningDialog", "run", "dialog already exist");
                        }
                    }catch(Exception e){
                        // Any failure while adding is logged and ignored, so the main thread keeps
                        // running.
                        e.printStackTrace();
                    }
                }

            }
        }
    };

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        getTitleText().setText(R.string.via_mobile_data);
        // One specific package name selects the _cn variant of the message text.
        if ("com.samsung.android.app.music.chn".equals(context.getPackageName())) {
            getMessageText().setText(R.string.via_mobile_data_not_premium_cn);
        } else {
            getMessageText().setText(R.string.via_mobile_data_not_premium);
        }

        // Retaining the instance keeps this fragment across configuration changes instead of
        // having it recreated.
        setRetainInstance(true);

        Button button = getConfirmButton();
        button.setText(R.string.cancel);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        button = getPositiveButton();
        button.setText(R.string.do_not_show_again);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only this button sets confirmed before dismissing.
                confirmed = true;
                dialog.dismiss();
            }
        });

        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs however the dialog closes, because cancelling also ends in a dismiss, so the
        // broadcast below is always sent.
        super.onDismiss(dialog);

        MLog.info("PlaybackDataUsageWarningDialog", "onDismiss", "dialog dismissed");

        synchronized (PlaybackDataUsageWarningDialog.class) {
            // Clearing the pending request means a Runnable still in the queue finds nulls and
            // shows nothing.
            pendingDialog = null;
            fragmentManager = null;
        }

        if (confirmed) {
        }

        // The broadcast carries the data-usage result code as the error number and, through
        // BroadcastCompat, also reaches stopped packages.
        Intent intent = new Intent();
        intent.setAction("com.samsung.common.service.indicate_close_error_dialog");
        intent.putExtra("com.samsung.common.service.errorNo", ResultCode.SAP_NETWORK_DATA_USAGE_WARNING_MSG);
        BroadcastCompat.sendBroadcastIncludingStopped(MilkApplication.getContext(), intent);
    }

    public void showDelayed(FragmentManager manager, long delay) {
        MLog.info("PlaybackDataUsageWarningDialog", "showAsync", "show dialog async. delay - " + delay);

        synchronized (PlaybackDataUsageWarningDialog.class) {
            fragmentManager = manager;
            pendingDialog = this;
        }

        // Removing first collapses repeated calls: for two calls 50 ms apart with a 100 ms delay,
        // only the second request runs, 100 ms after it was made.
        mainHandler.removeCallbacks(showDialogTask);
        mainHandler.postDelayed(showDialogTask, delay);
    }

    /**
     * Records the forced flag and then shows the dialog after a fixed 100 ms delay.
     */
    public void showForced(FragmentManager manager, boolean forced) {
        forceShow = forced;
        this.showDelayed(manager, 100L);
    }

}
