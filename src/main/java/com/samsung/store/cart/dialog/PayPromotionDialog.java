/*
 * Shows a purchase-promotion dialog with a description, an original price drawn struck through,
 * and a discounted price, both formatted through one string resource. newInstance puts the texts
 * into fragment arguments, and onCreateDialog reads them back from there. Each of the three
 * buttons reports its index to an optional listener, and only the download button dismisses the
 * dialog itself.
 */
package com.samsung.store.cart.dialog;

import android.app.Dialog;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.samsung.common.dialog.RadioBaseDialog;
import com.samsung.radio.MilkApplication;
import com.samsung.radio.R;

public class PayPromotionDialog extends RadioBaseDialog {

    /**
     * The indexes are fixed by the click handlers in onCreateDialog, so a listener can switch on
     * 0, 1 and 2.
     */
    public interface OnButtonClickListener {
        void onButtonClick(int buttonIndex); //0 : Download, 1 : Download in Cart, 2 : Close
    }

    private OnButtonClickListener buttonClickListener;

    /**
     * minPrice is stored under "origin_price" and shown struck through, and maxPrice is stored
     * under "discount_price". Arguments are restored when the fragment is re-created, which plain
     * fields are not.
     */
    public static PayPromotionDialog newInstance(String description, String minPrice, String maxPrice) {
        PayPromotionDialog dialog = new PayPromotionDialog();
        Bundle args = new Bundle();
        args.putString("desc", description);
        args.putString("origin_price", minPrice);
        args.putString("discount_price", maxPrice);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected int getLayoutId() {
        return 2130968960;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);

        TextView dialogSubTitle = (TextView) dialog.findViewById(R.id.dialog_title);
        TextView dialogDecs = (TextView) dialog.findViewById(R.id.txt_description);
        TextView dialogNormalPrice = (TextView) dialog.findViewById(R.id.txt_normal_price);
        TextView dialogDiscountPrice = (TextView) dialog.findViewById(R.id.txt_discount_price);

        // The OR adds the strike-through flag and keeps the flags already set.
        dialogNormalPrice.setPaintFlags(dialogNormalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        Bundle args = getArguments();
        String description = args.getString("desc");
        String normalPrice = args.getString("origin_price");
        String discountPrice = args.getString("discount_price");
        args.getString("promotionId");

        dialogSubTitle.setText(MilkApplication.getInstance().getString(R.string.individual_purchase));
        dialogDecs.setText(description);
        // The format string is trimmed before each price is put into it.
        dialogNormalPrice.setText(String.format(MilkApplication.getInstance().getString(2131296908).trim(), normalPrice));
        dialogDiscountPrice.setText(String.format(MilkApplication.getInstance().getString(2131296908).trim(), discountPrice));

        Button downloadBtn = (Button) dialog.findViewById(R.id.btn_download);
        downloadBtn.setAllCaps(true);
        // The listener is read at click time, so it can be set before or after the dialog is
        // shown; with no listener this button still dismisses.
        downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonClickListener != null) {
                    buttonClickListener.onButtonClick(0);
                }
                PayPromotionDialog.this.dismiss();
            }
        });
        Button downloadInCartBtn = (Button) dialog.findViewById(R.id.btn_download_in_cart);
        downloadInCartBtn.setAllCaps(true);
        // This button does not dismiss the dialog, so closing it is left to the listener.
        downloadInCartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonClickListener != null) {
                    buttonClickListener.onButtonClick(1);
                }
            }
        });
        ImageButton closeBtn = (ImageButton) dialog.findViewById(R.id.btn_close);
        // As with the cart button, only the listener is notified and the dialog is not dismissed
        // here.
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonClickListener != null) {
                    buttonClickListener.onButtonClick(2);
                }
            }
        });
        return dialog;
    }

    /**
     * The listener is kept only in this field and not in the arguments, so a re-created fragment
     * has no listener until this is called again.
     */
    public void setOnButtonClickListener(OnButtonClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }
}
