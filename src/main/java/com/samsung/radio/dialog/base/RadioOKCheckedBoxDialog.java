/*
 * Abstract OK dialog that uses a layout with a checkbox and its label, hides the divider and
 * zeroes the content area's bottom margin. Subclasses reach the checkbox and label through the
 * getters, which return null until onCreateDialog has run.
 */
package com.samsung.radio.dialog.base;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.radio.R;

public abstract class RadioOKCheckedBoxDialog extends RadioOKDialog {

    private CheckBox checkBox;
    private TextView checkBoxText;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Hidden here, but RadioOKDialog.setMessageVisibility sets the divider to whatever
        // visibility it is given.
        dialog.findViewById(R.id.divider).setVisibility(View.GONE);

        RelativeLayout contentLayout = getContentLayout();
        ViewGroup.MarginLayoutParams contentLayoutParam = (ViewGroup.MarginLayoutParams)contentLayout.getLayoutParams();
        // Uses the default0dp dimension, converted to pixels and truncated to an int.
        contentLayoutParam.bottomMargin = (int)context.getResources().getDimension(R.dimen.default0dp);
        contentLayout.setLayoutParams(contentLayoutParam);

        checkBox = (CheckBox)dialog.findViewById(R.id.checked_text_check_box_checkbox);
        checkBoxText = (TextView)dialog.findViewById(R.id.checked_text_check_box_text);

        return dialog;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_dialog_ok_with_checkbox_layout;
    }

    protected CheckBox getCheckBox() {
        return checkBox;
    }

    protected TextView getCheckBoxText() {
        return checkBoxText;
    }
}
