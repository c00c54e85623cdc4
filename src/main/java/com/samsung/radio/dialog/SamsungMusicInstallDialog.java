/*
 * Offers to install a music app by opening the app store page for the package named in the launch
 * call. The caller supplies the message text through newInstance.
 */
package com.samsung.radio.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.samsung.common.util.PackageLauncher;
import com.samsung.radio.R;
import com.samsung.radio.dialog.base.RadioYesNoDialog;

public class SamsungMusicInstallDialog extends RadioYesNoDialog {

    public static SamsungMusicInstallDialog newInstance(String message) {
        SamsungMusicInstallDialog dialog = new SamsungMusicInstallDialog();
        Bundle args = new Bundle();
        // Passing the message as a fragment argument keeps it when the system recreates the
        // dialog.
        args.putString("key_message", message);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        getTitleText().setText(R.string.install_samsung_music_title);
        // Only newInstance sets the arguments, so the dialog must be built through it.
        getMessageText().setText(getArguments().getString("key_message"));

        getPositiveButton().setText(R.string.install);
        getPositiveButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PackageLauncher.launchAppStore(getActivity(), "com.sec.android.app.music", null);
                dialog.dismiss();
            }
        });
        // The confirm button only closes the dialog and reports nothing to a listener.
        getConfirmButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }
}
