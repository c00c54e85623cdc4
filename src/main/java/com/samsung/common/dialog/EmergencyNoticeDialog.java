/*
 * Shows a notice whose title, message and type come from the fragment arguments. The positive
 * button always appears and reports onPositiveClick. The confirm button appears only for type "2"
 * and reports onNegativeClick.
 */
package com.samsung.common.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.samsung.common.deeplink.DeepLinkConstant;
import com.samsung.radio.dialog.base.RadioYesNoDialog;

public class EmergencyNoticeDialog extends RadioYesNoDialog {
    private String title;
    private String message;
    private String type;

    public EmergencyNoticeDialog() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        Bundle arg = getArguments();
        if (arg != null) {
            title = arg.getString(DeepLinkConstant.ParameterType.TITLE.getString());
            message = arg.getString(DeepLinkConstant.ParameterType.MESSAGE.getString());
            type = arg.getString(DeepLinkConstant.ParameterType.TYPE.getString());
        }

        // Without arguments the fields stay null, and the texts are set to null.
        getTitleText().setText(title);
        getMessageText().setText(message);

        Button btn = getPositiveButton();
        btn.setText(2131296865);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // getButtonListener() is used without a null check, so a listener must be set
                // before either button can be tapped.
                getButtonListener().onPositiveClick();
            }
        });

        // Any type other than "2", a missing one included, hides the confirm button so the dialog
        // offers a single action.
        if ("2".equals(type)) {
            btn = getConfirmButton();
            btn.setText(2131296556);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    getButtonListener().onNegativeClick();
                }
            });
        } else {
            getConfirmButton().setVisibility(Button.GONE);
        }

        return dialog;
    }
}
