/*
 * CoordinatorLayout behavior that slides a HeaderLayout up and down by changing its top/bottom
 * offset as nested vertical scrolls arrive. Before the scrolling child moves, it takes as much dy
 * as the header can absorb. The offset is kept between minus the header's scroll range and 0, and
 * whatever is left of the scroll goes to the child.
 */
package com.samsung.common.view;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

import com.samsung.common.util.MLog;

public class HeaderScrollBehavior extends ViewOffsetBehavior<HeaderLayout> {
    private static final String TAG = HeaderScrollBehavior.class.getSimpleName();

    public HeaderScrollBehavior() {
    }

    public HeaderScrollBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, HeaderLayout header, View directTargetChild, View target, int nestedScrollAxes) {
        return canStartNestedScroll(parent, header, directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, HeaderLayout header, View target, int dx, int dy, int[] consumed) {
        applyPreScroll(coordinatorLayout, header, target, dx, dy, consumed);
    }

    public boolean canStartNestedScroll(CoordinatorLayout parent, HeaderLayout header, View directTargetChild, View target, int nestedScrollAxes) {
        // Any nested scroll that includes the vertical axis is accepted. Horizontal-only scrolls
        // are refused, so they never move the header.
        if ((nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0) {
            MLog.debug(TAG, "onStartNestedScroll", "");
            return true;
        }
        return false;
    }

    public void applyPreScroll(CoordinatorLayout coordinatorLayout, HeaderLayout header, View target, int dx, int dy, int[] consumed) {
        if (dy != 0) {
            MLog.debug(TAG, "onNestedPreScroll", "");
            int scrollRange = -header.getScrollRange();
            // Example with a 300 px header: from offset -100, dy 50 moves it to -150 and consumes
            // 50. From -300, it stays put and consumes 0. From -50, dy -80 stops at 0 and consumes
            // -50.
            int min = getTopAndBottomOffset();
            // offset stays between the collapsed header and its resting position
            final int curTranslationY = Math.min(Math.max(scrollRange, min - dy), 0);
            if (consumed != null) {
                // Only the dy actually applied is reported as consumed. It has the same sign as dy,
                // and the child scrolls any remainder.
                consumed[1] = min - curTranslationY;
            }
            setTopAndBottomOffset(curTranslationY);
        }
    }
}
