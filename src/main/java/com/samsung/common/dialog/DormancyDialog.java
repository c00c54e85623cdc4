/*
 * Shows a non-cancelable notice whose single button resumes playback. The button sends a play
 * command to PlaybackService, choosing the radio or the MOD player action by which service
 * ActiveServiceStateManager reports as active, and then closes.
 */
package com.samsung.common.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.samsung.common.service.playback.ActiveServiceStateManager;
import com.samsung.common.service.playback.PlaybackService;
import com.samsung.common.util.MLog;
import com.samsung.radio.dialog.base.RadioOKDialog;

public class DormancyDialog extends RadioOKDialog {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        getTitleText().setText(2131296562);
        getMessageText().setText(2131296563);

        Button btn = getPositiveButton();
        btn.setText(2131296865);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PlaybackService.class);

                // Active service 2 selects the radio play action; every other value selects the
                // MOD player play action.
                if (ActiveServiceStateManager.getInstance().getActiveService() == 2) {
                    intent.setAction("com.samsung.common.service.playback.ACTION_RADIO_PLAYER_COMMAND_PLAY");
                } else {
                    intent.setAction("com.samsung.common.service.playback.ACTION_MOD_PLAYER_COMMAND_PLAY");
                }
                // The command is sent before dismissal, so playback is requested even if the
                // dismiss below fails.
                context.startService(intent);

                // An IllegalStateException from dismiss is logged and swallowed, so the click
                // handler still returns normally.
                try {
                    dialog.dismiss();
                } catch (IllegalStateException e) {
                    MLog.error("DormancyDialog", "onClick", e.getMessage(), e);
                }
            }
        });
        return dialog;
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
