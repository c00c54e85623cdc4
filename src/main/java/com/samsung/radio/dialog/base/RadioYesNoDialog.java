/*
 * Two-button dialog that uses the OK/cancel layout and also finds the second button and the
 * separator between the buttons. The second button is looked up by the cancel_button id but
 * exposed through getConfirmButton.
 */
package com.samsung.radio.dialog.base;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.samsung.radio.R;

public class RadioYesNoDialog extends RadioOKDialog {
    private Button confirmButton;
    private View separator;
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);

        separator = dialog.findViewById(R.id.button_separator);
        confirmButton = (Button)dialog.findViewById(R.id.cancel_button);
        confirmButton.setAllCaps(true);

        return dialog;
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.common_dialog_ok_cancel_layout;
    }
    
    protected Button getConfirmButton() {
        return  confirmButton;
    }
    
    /**
     * Ignored before onCreateDialog, while the separator is still null.
     */
    protected void setSeparatorVisibility(int visibility) {
        if (separator != null)  {
            separator.setVisibility(visibility);
        }
    }
}
