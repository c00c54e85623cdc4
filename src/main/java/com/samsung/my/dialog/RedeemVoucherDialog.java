/*
 * Asks the user to confirm using a voucher, filling the message from a title and a date given as
 * arguments. Touching outside does not close it. Confirm cancels the dialog and reports a negative
 * click, and positive dismisses it and reports a positive click, each only if a button listener is
 * set.
 */
package com.samsung.my.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.samsung.radio.dialog.base.RadioYesNoDialog;

/**
 * 이용권 사용 확인 다이얼로그
 */
public class RedeemVoucherDialog extends RadioYesNoDialog {


    /**
     * Both values go into the arguments bundle; either may be null and is then formatted as-is.
     */
    public static RedeemVoucherDialog newInstance(String title, String date) {
        RedeemVoucherDialog dialog = new RedeemVoucherDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("date", date);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);

        Bundle args = getArguments();
        // Without arguments the title and message are left as the base dialog set them.
        if (args != null) {
            // Title
            String title = getResources().getString(2131297075);
            getTitleText().setText(title);

            // Message
            String message = String.format(getString(2131297130), args.getString("title"), args.getString("date"));
            getMessageText().setText(message);
        }

        // 추가 설정
        dialog.setCanceledOnTouchOutside(false);

        // Confirm
        Button confirm = getConfirmButton();
        confirm.setText(2131296865);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() also runs any cancel listener before dismissing; the button listener is
                // told only afterwards.
                dialog.cancel();
                if (getButtonListener() != null) {
                    getButtonListener().onNegativeClick();
                }
            }
        });

        // Positive
        Button positive = getPositiveButton();
        positive.setText(2131296654);
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (getButtonListener() != null) {
                    getButtonListener().onPositiveClick();
                }
            }
        });
        return dialog;
    }

}
