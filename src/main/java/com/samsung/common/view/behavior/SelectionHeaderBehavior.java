/*
 * Keeps a view placed right below an AppBarLayout that uses AppbarCustomBehavior. On each bar
 * change, this view's offset becomes the bar height plus the bar's current offset, so height 300
 * with offset -100 puts it at 200. When the bar's offset has moved since the last call, it also
 * asks the bar to update its alpha. The nested scroll and fling overrides only log and defer to
 * the parent class.
 */
package com.samsung.common.view.behavior;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

import com.samsung.common.util.MLog;
import com.samsung.common.view.ViewOffsetBehavior;

public class SelectionHeaderBehavior extends ViewOffsetBehavior {

    /**
     * Starts at 0, so a first callback with the bar at offset 0 skips the alpha update.
     */
    private int previousOffset = 0;

    public SelectionHeaderBehavior() {
        super();
    }

    public SelectionHeaderBehavior(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // Any AppBarLayout counts as a dependency, but onDependentViewChanged acts only when its
        // behavior is AppbarCustomBehavior.
        return dependency instanceof AppBarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        CoordinatorLayout.Behavior behavior =
                ((CoordinatorLayout.LayoutParams) dependency.getLayoutParams()).getBehavior();

        if (behavior instanceof AppbarCustomBehavior) {
            int appOffset = ((AppbarCustomBehavior) behavior).getTopAndBottomOffset();
            int offset = dependency.getHeight() + appOffset;
            setTopAndBottomOffset(offset);
            MLog.debug("SelectionHeaderBehavior", "onDependentViewChanged",
                    "dependency height : " + dependency.getHeight() + "contentOffset : " + offset);
            if (previousOffset != appOffset) {
                ((AppbarCustomBehavior) behavior).updateHeaderAlpha();
            }
            previousOffset = appOffset;
        }
        return false;
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target,
            int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        MLog.debug("SelectionHeaderBehavior", "onNestedScroll",
                "dxConsumed : " + dxConsumed +" dyConsumed : " + dyConsumed + " dxUnconsumed : " + dxUnconsumed +
                        " dyUnconsumed : " + dyUnconsumed);
        // Adds only logging before the parent class's handling.
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, View child, View target,
            float velocityX, float velocityY, boolean consumed) {
        MLog.debug("SelectionHeaderBehavior", "onNestedFling",
                "velocityX : " + velocityX +" velocityY : " + velocityY + " consumed : " + consumed);
        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }
}
