/*
 * Header view that hides its title once scrolled far enough and reports how much of its height can
 * scroll under the action bar. The title view is looked up once after inflation.
 * updateScrollOffset does nothing when no card_title child exists.
 */
package com.samsung.store.pick.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.common.util.MLog;
import com.samsung.common.util.UiUtils;
import com.samsung.radio.R;

/**
 * Header layout
 */
public class PickDetailHeaderLayout extends LinearLayout {

    TextView titleView;

    protected PickDetailHeaderLayout() {
        super(null);
    }

    public PickDetailHeaderLayout(Context context) {
        super(context);
    }

    public PickDetailHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        if (titleView == null) {
            titleView = (TextView) findViewById(R.id.card_title);
        }
        MLog.info("PickDetailHeaderLayout", "onFinishInflate", "getScrollRange() :" + getScrollRange());

    }

    /**
     * Hides the title once the header has scrolled past twice the action bar height.
     */
    public void updateScrollOffset(int scrollOffset) {
        if (titleView != null) {

            MLog.debug("PickDetailHeaderLayout", "onUpdate", "scrollOffset : " + scrollOffset + " actionbarSize :" + UiUtils.getActionBarHeight(getContext()));

            // The title hides at or below minus twice the action bar height. With a 56px bar, for
            // example, an offset of -112 or lower hides it and -111 shows it.
            if (scrollOffset + UiUtils.getActionBarHeight(getContext()) * 2 <= 0) {
                titleView.setVisibility(View.INVISIBLE);
            } else {
                titleView.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Scrollable height of the header below the action bar.
     */
    public int getScrollRange() {
        // A 400px header under a 56px bar gives 344. Before layout the height is 0, so the value
        // is negative.
        return getHeight() - UiUtils.getActionBarHeight(getContext());
    }
}
