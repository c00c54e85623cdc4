/*
 * TextView that ignores a click arriving within 1000 ms of the last accepted one.
 */
package com.samsung.common.view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

public class DelayTextView extends TextView {
    private long lastClickTime = 0;

    public DelayTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public DelayTextView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    public DelayTextView(Context context) {
        super(context);
    }

    public boolean performClick() {
        boolean performClick;
        long elapsedRealtime = SystemClock.elapsedRealtime();
        // Rejected clicks do not move lastClickTime. With a click accepted at 5000, one at 5800 is
        // ignored and one at 6001 is accepted.
        if (elapsedRealtime - this.lastClickTime > 1000) {
            this.lastClickTime = elapsedRealtime;
            performClick = super.performClick();
        } else {
            performClick = false;
        }
        return performClick;
    }
}
