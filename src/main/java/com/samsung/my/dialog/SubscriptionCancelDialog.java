/*
 * Explains how a recurring subscription is cancelled, choosing its title and message by the order
 * status detail of the Subscription passed in. Touching outside does not close it. Confirm cancels
 * and reports a negative click, and positive dismisses and reports a positive click, each only
 * when a button listener is set.
 */
package com.samsung.my.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.samsung.radio.R;
import com.samsung.common.model.purchase.Subscription;
import com.samsung.radio.dialog.base.RadioYesNoDialog;

/**
 * 정기 구독 취소 안내 다이얼로그
 */
public class SubscriptionCancelDialog extends RadioYesNoDialog {

    private Subscription subscription;

    /**
     * The subscription is stored in the arguments bundle, which onCreateDialog reads without a
     * null check, so this factory is the expected way to build the dialog.
     */
    public static SubscriptionCancelDialog newInstance(Subscription subscription) {
        SubscriptionCancelDialog dialog = new SubscriptionCancelDialog();
        Bundle args = new Bundle();
        args.putParcelable("subscription", subscription);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);

        // 추가 설정
        dialog.setCanceledOnTouchOutside(false);

        // 이용권 상품 정보
        subscription = getArguments().getParcelable("subscription");

        // Status detail "02" picks one title and a message formatted with the app name. Any other
        // value, including null, falls to the other pair, which takes no argument.
        if ("02".equals(subscription.getOrderStatusDetail())) {
            getTitleText().setText(2131297020);
            String message = String.format(getString(2131296983), getString(R.string.app_name));
            getMessageText().setText(message);
        }
        else {
            getTitleText().setText(2131297021);
            getMessageText().setText(getString(2131296984));
        }

        // Confirm
        Button confirm = getConfirmButton();
        confirm.setText(2131296865);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() runs any cancel listener before dismissing, and the button listener is
                // told only after the dialog closes.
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
