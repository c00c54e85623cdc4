/*
 * Tells the user a list limit was reached. The title and message are chosen by an integer type,
 * and the maximum count comes from the arguments. showAsync records the fragment manager and this
 * dialog in static fields under the class lock. It then posts a shared runnable to the main thread
 * after a delay, and the runnable adds the dialog under a fixed tag unless a fragment with that
 * tag already exists. Reposting removes any earlier pending post, so only the latest request runs,
 * and onDismiss clears the static fields. Type 1 adds a cancel button and opens the playlist
 * screen on OK.
 */
package com.samsung.my.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.samsung.common.util.MLog;
import com.samsung.my.activity.PlaylistActivity;
import com.samsung.radio.R;
import com.samsung.radio.dialog.base.RadioYesNoDialog;

public class MaximumReachedDialog extends RadioYesNoDialog {

    /**
     * Bound to the main looper, so the runnable runs on the UI thread whatever thread calls
     * showAsync.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private Boolean confirmed = false;

    /**
     * Shared by all instances and guarded by the class lock. A later showAsync replaces the dialog
     * an earlier call left pending.
     */
    private static FragmentManager fragmentManager = null;
    private static DialogFragment pendingDialog = null;

    private static Runnable showDialogRunnable = new Runnable() {

        @Override
        public void run() {
            synchronized (MaximumReachedDialog.class) {
                // If onDismiss cleared the fields before the delay ran out, the post does nothing.
                if (fragmentManager == null || pendingDialog == null) {
                    MLog.error("MaximumReachedDialog", "run", "manager or dialog is null");
                    return;
                }
                try {
                    // The tag check prevents adding a second copy. commitAllowingStateLoss lets
                    // the add go through even after the activity has saved its state.
                    if (fragmentManager.findFragmentByTag("MAXIMUM_TRACK_REACHED_DIALOG_FRAGMENT_TAG") == null) {
                        MLog.info("MaximumReachedDialog", "run", "show dialog");
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        transaction.add(pendingDialog, "MAXIMUM_TRACK_REACHED_DIALOG_FRAGMENT_TAG");
                        transaction.commitAllowingStateLoss();
                    } else {
                        MLog.info("MaximumReachedDialog", "run", "dialog already exist");
                    }
                } catch (Exception e) {
                    // Failures in the transaction are printed rather than thrown. The static
                    // fields stay set until a dismiss.
                    e.printStackTrace();
                }
            }
        }
    };

    public static MaximumReachedDialog newInstance(int type, int maxCount) {
        MaximumReachedDialog dlg = new MaximumReachedDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("count", maxCount);
        dlg.setArguments(bundle);
        return dlg;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        Bundle bundle = getArguments();
        // Requires non-null arguments, so instances must come from newInstance.
        final int type = bundle.getInt("type");
        int maxCount = bundle.getInt("count");
        getTitleText().setText(getString(getTitleResId(type)));

        String message = null;
        // Type 4's message takes the count twice, so maxCount 50 fills both placeholders with 50.
        // Every other type formats the count once.
        if (type == 4) {
            message = String.format(getString(getMessageResId(type)), maxCount, maxCount);
        } else {
            message = String.format(getString(getMessageResId(type)), maxCount);
        }
        getMessageText().setText(message);

        Button confirmButton = getConfirmButton();
        confirmButton.setText(context.getResources().getString(R.string.cancel));
        // Only type 1 shows this cancel button, which dismisses without calling the listener.
        confirmButton.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button positiveButton = getPositiveButton();
        positiveButton.setText(context.getResources().getString(R.string.ok));
        positiveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener runs first, then the playlist screen opens for type 1, and only
                // then is the dialog dismissed.
                if (buttonListener != null) {
                    buttonListener.onPositiveClick();
                }
                if (type == 1) {
                    Intent callPlaylist =
                            new Intent(MaximumReachedDialog.this.getActivity(), PlaylistActivity.class);
                    MaximumReachedDialog.this.getActivity().startActivity(callPlaylist);
                }
                confirmed = true;
                dialog.dismiss();
            }
        });

        return dialog;
    }

    /**
     * Types 0 and 5 share a title, as do types 4 and 6. Any other value returns 0.
     */
    private int getTitleResId(int type) {
        int resId = 0;
        switch (type) {
            case 5:
            case 0:
                resId = R.string.title_maximum_number_music_deleted;
                break;
            case 1:
                resId = R.string.title_maximum_number_playlist;
                break;
            case 4:
            case 6:
                resId = R.string.title_maximum_number_followed;
                break;
            case 3:
                resId = R.string.title_maximum_number_artist;
                break;
            case 2:
                resId = R.string.title_maximum_number_favorites;
                break;
            default:
                break;
        }

        return resId;
    }

    /**
     * Each type from 0 to 6 has its own message. Any other value returns 0.
     */
    private int getMessageResId(int type) {
        int resId = 0;
        switch (type) {
            case 1:
                resId = R.string.maximum_number_playlist_contents;
                break;
            case 0:
                resId = R.string.maximum_number_music_deleted_contents;
                break;
            case 4:
                resId = R.string.maximum_number_followed_album_contents;
                break;
            case 3:
                resId = R.string.maximum_number_followed_artist_contents;
                break;
            case 2:
                resId = R.string.maximum_number_followed_contents;
                break;
            case 5:
                resId = R.string.track_deleted;
                break;
            case 6:
                resId = R.string.maximum_number_current_tracks_contents;
                break;
        }

        return resId;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        MLog.info("MaximumReachedDialog", "onDismiss", "dialog dismissed");
        // Clearing under the same lock that run() takes means a post still waiting finds null
        // fields and returns.
        synchronized (MaximumReachedDialog.class) {
            pendingDialog = null;
            fragmentManager = null;
        }
    }

    public void showAsync(FragmentManager fragmentManager, long delayMs) {
        MLog.info("MaximumReachedDialog", "showAsync", "show dialog async. delay - " + delayMs);
        synchronized (MaximumReachedDialog.class) {
            MaximumReachedDialog.fragmentManager = fragmentManager;
            pendingDialog = this;
        }

        // Removing the earlier post first collapses repeated calls into one show, after the last
        // delay given.
        mainHandler.removeCallbacks(showDialogRunnable);
        mainHandler.postDelayed(showDialogRunnable, delayMs);
    }

    /**
     * Shows the dialog asynchronously after a 100 ms delay.
     */
    public void show3(FragmentManager manager) {
        showAsync(manager, 100);
    }
}
