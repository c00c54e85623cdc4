/*
 * A button that drops any click arriving less than 500 ms after the last accepted one.
 */
package com.samsung.radio.view.common;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.Button;

public class InclusiveDelayButton extends Button {

    private static final long CLICK_DELAY = 500;

    private long lastClickTime;

    public InclusiveDelayButton(Context context) {
        super(context);
    }

    public InclusiveDelayButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InclusiveDelayButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean performClick() {
        long now = SystemClock.elapsedRealtime();
        // Dropped clicks do not move lastClickTime. With clicks at 1000, 1300 and 1600 ms, the
        // 1300 click is dropped and the 1600 click passes, 600 ms after the last accepted one.
        if (now - lastClickTime < CLICK_DELAY) {
            return false;
        }
        lastClickTime = now;
        return super.performClick();
    }
}
