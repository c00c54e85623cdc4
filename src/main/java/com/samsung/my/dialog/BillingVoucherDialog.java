/*
 * Shows a voucher's promotion notice in the base yes/no dialog. The title, content and message
 * areas are hidden and a custom voucher layout takes their place. newInstance stores the Voucher
 * in the arguments under "voucher", and onCreateDialog reads it back from there, so instances must
 * be built through newInstance. The positive button is labelled cancel; it dismisses and calls
 * onPositiveClick. The confirm button is labelled OK; it cancels and calls onNegativeClick.
 */
package com.samsung.my.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.samsung.common.model.purchase.Voucher;
import com.samsung.common.util.MLog;
import com.samsung.radio.R;
import com.samsung.radio.dialog.base.RadioYesNoDialog;

public class BillingVoucherDialog extends RadioYesNoDialog {

    /**
     * The voucher goes into the arguments bundle rather than a field because the fragment
     * framework restores arguments when it recreates the dialog.
     */
    public static BillingVoucherDialog newInstance(Voucher voucher) {
        BillingVoucherDialog dialog = new BillingVoucherDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("voucher", voucher);
        dialog.setArguments(bundle);

        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);

        Bundle args = getArguments();
        Voucher voucher = null;
        if (args != null) {
            voucher = args.getParcelable("voucher");
        } else {
            MLog.debug("BillingVoucherDialog", "onCreateDialog", "args is null");
            dialog.dismiss();
        }
        setTitleVisibility(View.GONE);
        setContentVisibility(View.GONE);
        setMessageVisibility(View.GONE);
        View custom = inflateCustomView(R.layout.billing_voucher);
        TextView voucherText = (TextView) custom.findViewById(R.id.voucher_text);

        String voucherTextStr = voucher.getPromotionNotice();

        // An empty or null notice falls back to coupon_description, with the voucher's title
        // filling its placeholder. For example, a voucher titled "Gold" with no notice shows the
        // description formatted with "Gold".
        if (TextUtils.isEmpty(voucherTextStr)) {
            MLog.error("BillingVoucherDialog", "Vocher has no promotion notice", "voucher : " + voucher.toString());
            voucherTextStr = String.format(getString(R.string.coupon_description), voucher.getVoucherTitle());
        }
        voucherText.setText(voucherTextStr);

        // An outside tap cannot close the dialog. It ends through a button, so one of the listener
        // callbacks runs.
        dialog.setCanceledOnTouchOutside(false);

        final Button button = getPositiveButton();
        button.setText(R.string.cancel);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // The listener is optional, and the dialog is dismissed before the listener is
                // checked.
                if (getButtonListener() != null) {
                    getButtonListener().onPositiveClick();
                }
            }
        });

        // The confirm button uses cancel(), so cancel callbacks run before onNegativeClick, which
        // goes on to buy with the voucher.
        final Button confirmButton = getConfirmButton();
        confirmButton.setText(R.string.ok);
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
                if (getButtonListener() != null) {
                    getButtonListener().onNegativeClick();
                }
            }
        });

        return dialog;
    }
}
