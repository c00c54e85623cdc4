/*
 * Offsets a RelativeLayout header whose first child slides as a vertical nested scroll passes.
 * onStartNestedScroll accepts only vertical scrolls. onNestedPreScroll fades the header according
 * to this behavior's offset, then moves the inner child by translation and mirrors that movement
 * into the offset, clamped between 0 and collapseRange. onNestedScroll subtracts the list's
 * unconsumed forward scroll from pendingScroll. The no-argument constructor leaves collapseRange
 * at 0.
 */
package com.samsung.common.view.behavior;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.samsung.common.util.MLog;
import com.samsung.common.view.ViewOffsetBehavior;
import com.samsung.radio.MilkApplication;

/**
 * Moves the first child of a RelativeLayout header down as the list scrolls, up to collapseRange,
 * and holds scroll beyond that in pendingScroll to be paid back first when scrolling back.
 */
public class HeaderBehavior extends ViewOffsetBehavior {

    private ValueAnimator offsetAnimator;

    /**
     * Scroll beyond collapseRange that the child did not follow. It is added back into dy before
     * the child moves again.
     */
    private int pendingScroll;

    /**
     * The difference of two dimension resources read in the two-argument constructor.
     */
    private int collapseRange;

    public HeaderBehavior() {
        super();
    }

    public HeaderBehavior(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // header padding and top area height dimension resources
        int padding = context.getResources().getDimensionPixelOffset(2131362567);
        int topHeight = context.getResources().getDimensionPixelOffset(2131362837);
        collapseRange = topHeight - padding;
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target,
            int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        MLog.debug("HeaderBehavior", "onNestedScroll",
                "dyConsumed : " + dyConsumed + " dyUnconsumed : " + dyUnconsumed);

        // Only positive unconsumed scroll, left over after the list could not take it, reduces the
        // pending amount.
        if (dyUnconsumed > 0) {
            pendingScroll -= dyUnconsumed;
        }
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child, View target,
            int dx, int dy, int[] consumed) {
        MLog.debug("HeaderBehavior", "onNestedPreScroll",
                "dy : " + dy + " consumed[0] : " + consumed[0] + " consumed[1] :" + consumed[1]);
        if (child instanceof RelativeLayout) {
            updateViewAlpha(child);
            child = ((RelativeLayout) child).getChildAt(0);

            // This would move above the start, so the child and offset snap to 0 and nothing is
            // consumed.
            if (child.getY() + dy < 0) {
                child.setTranslationY(0);
                setTopAndBottomOffset(0);

            } else if (child.getY() + dy + pendingScroll <= collapseRange) {
                // Still within range once pending is counted. The pending amount is folded into dy
                // and cleared. With range 100, y 40, dy 30 and pending 0, the child moves to 70,
                // the offset drops by 30 and 30 is consumed.
                if (pendingScroll != 0) {
                    dy += pendingScroll;
                    pendingScroll = 0;
                }
                // Uses getY as the translation, which matches only while the child's layout top is
                // 0.
                child.setTranslationY(child.getY() + dy);
                setTopAndBottomOffset(getTopAndBottomOffset() - dy);
                consumed[1] = dy;
            } else {
                // Overshoot: with y 80, dy 40 and range 100, pendingOffset is 20. The child is
                // pinned at 100, the offset at -100, pending becomes 20 and 20 is consumed. Once
                // pending is nonzero, later dy is only added to it and nothing is consumed.
                if (pendingScroll == 0) {
                    int pendingOffset = (int) child.getY() + dy - collapseRange;
                    child.setTranslationY(collapseRange);
                    setTopAndBottomOffset(-collapseRange);
                    pendingScroll += pendingOffset;
                    consumed[1] = dy - pendingOffset;
                } else {
                    pendingScroll += dy;
                }
            }
        }
    }

    /**
     * Uses the same fade formula as AppbarCustomBehavior.updateHeaderAlpha, but driven by this
     * behavior's offset.
     */
    private void updateViewAlpha(View view) {
        // header padding dimension resource
        int headerPadding = MilkApplication.getContext().getResources()
                .getDimensionPixelOffset(2131362567);
        int fadeOutRange = view.getHeight() - headerPadding * 2;
        if (fadeOutRange < Math.abs(getTopAndBottomOffset())) {
            view.setAlpha(1F - ((float) (Math.abs(getTopAndBottomOffset()) - fadeOutRange)
                    / (float) headerPadding));
        } else {
            view.setAlpha(1F);
        }

    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, View child, View target,
            float velocityX, float velocityY, boolean consumed) {
        MLog.debug("HeaderBehavior", "onNestedFling",
                " velocityY : " + velocityY + " consumed : " + consumed);

        // Every fling is reported consumed, whatever its velocity.
        return true;
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, View child, final View target,
            float velocityX, float velocityY) {
        RecyclerView recyclerView = (RecyclerView) target;
        // Casts the target to RecyclerView and fills its single legacy listener slot with a
        // listener that only logs.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                MLog.debug("HeaderBehavior", "onNestedFling", "onScrolled dx : " + dx + " dy : " + dy);
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child,
            View directTargetChild, View target, int nestedScrollAxes) {
        MLog.debug("HeaderBehavior", "onStartNestedScroll",
                "nestedScrollAxes : " + nestedScrollAxes);
        if (offsetAnimator != null) {
            offsetAnimator.cancel();
        }
        // Only a request with exactly the vertical axis is accepted.
        final boolean started = nestedScrollAxes == View.SCROLL_AXIS_VERTICAL;

        return started;
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target) {
        MLog.debug("HeaderBehavior", "onStopNestedScroll", " ");

        super.onStopNestedScroll(coordinatorLayout, child, target);
    }
}
