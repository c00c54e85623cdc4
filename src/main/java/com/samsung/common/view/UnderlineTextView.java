/*
 * Draws its text underlined when built from XML, controlled by a boolean attribute in the
 * UnderlineTextView styleable; the constructor that takes only a context reads no attributes and
 * leaves the text plain.
 */
package com.samsung.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.samsung.radio.R;

public class UnderlineTextView extends TextView {

    public UnderlineTextView(Context context) {
        super(context);
    }

    public UnderlineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    public UnderlineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        // Getting Custom Attributes
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.UnderlineTextView);
        // Index 0 is the first attribute of the styleable; a missing value counts as true, so XML
        // instances are underlined unless it is set to false.
        if (a.getBoolean(0, true)) {
            // Adds the underline flag to the existing paint flags.
            setPaintFlags(getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }
        // Returns the TypedArray for reuse; it must not be read after this.
        a.recycle();
    }
}
