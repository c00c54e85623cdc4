/*
 * ClickableSpan that forwards clicks to the View.OnClickListener given at construction. A null
 * listener throws when the span is clicked.
 */
package com.samsung.common.view;

import android.text.style.ClickableSpan;
import android.view.View;

public class ClickableSpanString extends ClickableSpan {
    protected View.OnClickListener listener;

    public ClickableSpanString(View.OnClickListener onClickListener) {
        this.listener = onClickListener;
    }

    public void onClick(View view) {
        this.listener.onClick(view);
    }
}
