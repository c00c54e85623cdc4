/*
 * Text watcher that trims input to a maximum length. Each time it trims, it shows a toast with the
 * limit, replacing any toast still on screen.
 */
package com.samsung.common.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.samsung.radio.MilkApplication;

public class TextLengthWatcher implements TextWatcher {
    private final int maxLength;
    private Toast toast;

    public TextLengthWatcher(int maxLength) {
        this.maxLength = maxLength;
        this.toast = null;
    }

    public void afterTextChanged(Editable editable) {
        String text = editable.toString();
        if (text.length() > this.maxLength) {
            if (this.toast != null) {
                this.toast.cancel();
            }
            // The resource string is formatted with maxLength as its only argument.
            this.toast = MilkToast.makeToastFromText(MilkApplication.getContext(), String.format(MilkApplication.getContext().getString(2131296863), new Object[]{Integer.valueOf(this.maxLength)}), Toast.LENGTH_SHORT);
            this.toast.show();
            // Removes one trailing character. Changing the Editable here calls afterTextChanged
            // again, so text several characters over the limit loses one character per nested call
            // until it fits.
            editable.delete(editable.length() - 1, editable.length());
        } else if (text.length() < 23 && this.toast != null) {
            this.toast.cancel();
            this.toast = null;
        }
    }

    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }
}
