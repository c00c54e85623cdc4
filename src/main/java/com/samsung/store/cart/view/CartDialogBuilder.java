/*
 * Builds cart dialogs by collecting title, message, description, button labels and an optional
 * layout id through chained setters, then packing them into a fragment arguments Bundle.
 * CartOkDialog reads that Bundle to show a single dismiss button. CartYesNoDialog reads it to show
 * a confirm and a cancel button, and can inflate a custom layout that takes over the message and
 * description. In both dialogs every button first notifies the optional listener and then
 * dismisses the dialog, and neither closes on an outside touch.
 */
package com.samsung.store.cart.view;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.samsung.radio.R;
import com.samsung.radio.dialog.base.RadioOKDialog;
import com.samsung.radio.dialog.base.RadioYesNoDialog;

public class CartDialogBuilder {
    /**
     * Each field is copied into the Bundle by createArguments. An unset string goes in as null,
     * and an unset customViewResId goes in as 0, which the Yes/No dialog reads as "no custom
     * view".
     */
    protected String title;
    protected String message;
    protected String description;
    protected String positiveButton;
    protected String negativeButton;
    protected int customViewResId;

    public CartDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public CartDialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public CartDialogBuilder setDescription(String description) {
        this.description = description;
        return this;
    }

    public CartDialogBuilder setPositiveButton(String title) {
        this.positiveButton = title;
        return this;
    }

    public CartDialogBuilder setCustomViewResId(int id) {
        customViewResId = id;
        return this;
    }

    /**
     * Returns a new fragment on every call. The values travel as fragment arguments, so they are
     * still available if the system recreates the dialog.
     */
    public RadioOKDialog buildOkDialog() {
        CartOkDialog dialog = new CartOkDialog();
        dialog.setArguments(createArguments());
        return dialog;
    }

    public RadioYesNoDialog buildYesNoDialog() {
        CartYesNoDialog dialog = new CartYesNoDialog();
        dialog.setArguments(createArguments());
        return dialog;
    }

    private Bundle createArguments() {
        Bundle b = new Bundle();
        b.putString("dialog_title", title);
        b.putString("dialog_message", message);
        b.putString("dialog_description", description);
        b.putString("pos_btn", positiveButton);
        b.putString("neg_btn", negativeButton);
        b.putInt("custom_view_res_id", customViewResId);
        return b;
    }

    public static class CartOkDialog extends RadioOKDialog {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Dialog dialog = super.onCreateDialog(savedInstanceState);
            // Cancelling with the back key stays allowed. Only outside touches are blocked below.
            setCancelable(true);

            // Keep the dialog open on outside touches
            dialog.setCanceledOnTouchOutside(false);

            String posBtnStr = null;
            Bundle bundle = getArguments();
            // Without arguments, the title and message keep whatever the base dialog set, and the
            // button falls back to its default label.
            if (bundle != null) {
                getTitleText().setText(bundle.getString("dialog_title"));
                getMessageText().setText(bundle.getString("dialog_message"));
                posBtnStr = bundle.getString("pos_btn");
            }

            Button btn = getPositiveButton();

            // A null or empty pos_btn uses the default label resource.
            if (TextUtils.isEmpty(posBtnStr) == true) {
                btn.setText(2131296865);
            } else {
                btn.setText(posBtnStr);
            }

            // OK
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is optional, and the dialog is dismissed whether or not one is
                    // set.
                    if (getButtonListener() != null) {
                        getButtonListener().onPositiveClick();
                    }
                    dialog.dismiss();
                }
            });
            return dialog;
        }

    }

    /**
     * Two-button variant. The confirm button reports onNegativeClick and the other button reports
     * onPositiveClick.
     */
    public static class CartYesNoDialog extends RadioYesNoDialog {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Dialog dialog = super.onCreateDialog(savedInstanceState);
            setCancelable(true);

            // Keep the dialog open on outside touches
            dialog.setCanceledOnTouchOutside(false);

            String posBtnStr = null;
            String negBtnStr = null;

            Bundle bundle = getArguments();
            if (bundle != null) {
                getTitleText().setText(bundle.getString("dialog_title"));

                String msg = bundle.getString("dialog_message");
                // A null or empty message hides the standard message view rather than leaving a
                // blank line.
                if (msg != null && msg.isEmpty() == false) {
                    getMessageText().setText(msg);
                } else {
                    getMessageText().setVisibility(View.GONE);
                }

                negBtnStr = bundle.getString("neg_btn");
                posBtnStr = bundle.getString("pos_btn");

                int customViewResId = bundle.getInt("custom_view_res_id");
                // The builder's default and getInt on a missing key are both 0, so only a non-zero
                // id inflates a custom layout.
                if (customViewResId != 0) {
                    ViewGroup view = inflateCustomView(customViewResId);

                    // The custom layout must contain skip_txt and skip_desc. The message moves
                    // into skip_txt, and the standard message view is hidden even if it was just
                    // filled above.
                    TextView txtView = (TextView) view.findViewById(R.id.skip_txt);
                    getMessageText().setVisibility(View.GONE);
                    txtView.setText(msg);

                    TextView descView = (TextView) view.findViewById(R.id.skip_desc);
                    String descMsg = bundle.getString("dialog_description");
                    // Only null hides the description. An empty string still leaves the view
                    // visible with no text.
                    if (descMsg != null) {
                        descView.setVisibility(View.VISIBLE);
                        descView.setText(descMsg);
                    } else {
                        descView.setVisibility(View.GONE);
                    }
                }
            }

            // The confirm button is labelled from neg_btn and falls back to the same default label
            // resource that CartOkDialog uses.
            Button btn = getConfirmButton();

            // OK: the cart's callers act in onNegativeClick
            if (TextUtils.isEmpty(negBtnStr) == true) {
                btn.setText(2131296865);
            } else {
                btn.setText(negBtnStr);
            }

            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getButtonListener() != null) {
                        getButtonListener().onNegativeClick();
                    }
                    dialog.dismiss();
                }
            });

            // The same variable is reused for the positive button. It is labelled from pos_btn,
            // with its own default label resource.
            btn = getPositiveButton();

            // Cancel: onPositiveClick only closes
            if (TextUtils.isEmpty(posBtnStr) == true) {
                btn.setText(2131296654);
            } else {
                btn.setText(posBtnStr);
            }

            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getButtonListener() != null) {
                        getButtonListener().onPositiveClick();
                    }
                    // Dismissal comes after the listener, so the listener runs while the dialog is
                    // still showing.
                    dialog.dismiss();
                }
            });

            return dialog;
        }

    }
}
