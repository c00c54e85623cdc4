/*
 * EditText that asks the input method to turn off emoticon input and rejects any typed or pasted
 * text containing surrogate characters. Every constructor applies both.
 */
package com.samsung.common.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

public class DisableEmoticonEditText extends EditText {
    public DisableEmoticonEditText(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        setupInputRestrictions();
    }

    public DisableEmoticonEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setupInputRestrictions();
    }

    public DisableEmoticonEditText(Context context) {
        super(context);
        setupInputRestrictions();
    }

    private void setupInputRestrictions() {
        setPrivateImeOptions("disableEmoticonInput=true");
        // setFilters replaces any filters set before, including one from a maxLength attribute.
        setFilters(new InputFilter[]{getEditTextFilterEmoji()});
    }

    private InputFilter getEditTextFilterEmoji() {
        return new InputFilter() {
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // rejects input containing surrogate characters
                for (int i = start; i < end; i++) {
                    if (Character.getType(source.charAt(i)) == Character.SURROGATE) {
                        // Returning an empty string drops the whole inserted range, so pasting
                        // "hi" followed by an emoji inserts nothing. Returning null keeps the
                        // input unchanged.
                        return "";
                    }
                }
                return null;
            }
        };
    }
}
