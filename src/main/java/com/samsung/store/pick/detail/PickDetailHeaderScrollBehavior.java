/*
 * Moves the pick detail header up and down inside a CoordinatorLayout in response to vertical
 * nested scrolling and flinging of a sibling scroll view. The overridden CoordinatorLayout
 * callbacks cast the child to PickDetailHeaderLayout and forward to public methods, while layout,
 * measurement and dependency handling go straight to ViewOffsetBehavior. startHeaderNestedScroll
 * must come first for each gesture: it records the target, resets the drag slop and sets the fling
 * offset range. preScrollHeader then shifts the header offset and reports what it consumed.
 * flingHeader hands the velocity to ViewFlinger, which on each animation frame splits the motion
 * between the header offset and scrolling the target.
 */
package com.samsung.store.pick.detail;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ScrollingView;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ScrollerCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;

import com.samsung.common.util.MLog;
import com.samsung.common.util.UiUtils;
import com.samsung.common.view.ViewOffsetBehavior;

public class PickDetailHeaderScrollBehavior extends ViewOffsetBehavior {

    private static final String logTag = PickDetailHeaderScrollBehavior.class.getSimpleName();

    /**
     * Running sum of pre-scroll dy since the current nested scroll started, grown only until its
     * magnitude reaches touchSlop; touchSlopReached then stays true until the next start resets
     * both.
     */
    private int accumulatedDy;
    private boolean touchSlopReached;

    /**
     * Velocity limits used by ViewFlinger.fling; like touchSlop, they are set only by the
     * attribute constructor and stay 0 with the no-argument one.
     */
    private int maxFlingVelocity;
    private int minFlingVelocity;

    private int touchSlop;

    /**
     * Created on the first fling and reused afterwards; starting a nested scroll or another fling
     * aborts its running animation.
     */
    private ViewFlinger flinger;

    /**
     * Header offset bounds applied during a fling, set at each nested scroll start; maxOffset 0 is
     * fully expanded and minOffset is the most collapsed offset.
     */
    private int minOffset;
    private int maxOffset;

    /**
     * Recorded at nested scroll start; ViewFlinger.run scrolls it by whatever share of each fling
     * step the header does not take, so a vertical nested scroll must start before the first
     * fling.
     */
    private View nestedScrollTarget;

    public PickDetailHeaderScrollBehavior() {
        super();
    }

    public PickDetailHeaderScrollBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);

        final ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        minFlingVelocity = vc.getScaledMinimumFlingVelocity();
    }

    /**
     * Each typed hook casts the child to PickDetailHeaderLayout, so attaching this behavior to any
     * other view type throws ClassCastException.
     */
    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, View child,
                                 int layoutDirection) {
        return layoutHeaderChild(parent, (PickDetailHeaderLayout) child, layoutDirection);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependsOnView(parent, (PickDetailHeaderLayout) child, dependency);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        return handleDependentViewChanged(parent, (PickDetailHeaderLayout) child, dependency);
    }

    @Override
    public boolean onMeasureChild(CoordinatorLayout parent, View child,
                                  int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        return measureHeaderChild(parent, (PickDetailHeaderLayout) child, parentWidthMeasureSpec, widthUsed,
            parentHeightMeasureSpec, heightUsed);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, View child, View directTargetChild, View target,
                                       int nestedScrollAxes) {
        return startHeaderNestedScroll(parent, (PickDetailHeaderLayout) child, directTargetChild, target,
            nestedScrollAxes);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dx, int dy,
                                  int[] consumed) {
        preScrollHeader(coordinatorLayout, (PickDetailHeaderLayout) child, target, dx, dy, consumed);
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, View child, View target, float velocityX,
                                    float velocityY) {
        return flingHeader(coordinatorLayout, (PickDetailHeaderLayout) child, target, velocityX, velocityY);
    }

    public boolean layoutHeaderChild(CoordinatorLayout parent, PickDetailHeaderLayout abl,
                                     int layoutDirection) {
        return super.onLayoutChild(parent, abl, layoutDirection);
    }

    public boolean dependsOnView(CoordinatorLayout parent, PickDetailHeaderLayout abl, View view) {
        return super.layoutDependsOn(parent, abl, view);
    }

    public boolean measureHeaderChild(CoordinatorLayout parent, PickDetailHeaderLayout abl, int parentWidthMeasureSpec, int widthUsed,
                                      int parentHeightMeasureSpec, int heightUsed) {
        return super.onMeasureChild(parent, abl, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
    }

    public boolean handleDependentViewChanged(CoordinatorLayout parent, PickDetailHeaderLayout abl, View view) {
        return super.onDependentViewChanged(parent, abl, view);
    }

    public boolean startHeaderNestedScroll(CoordinatorLayout coordinatorLayout, PickDetailHeaderLayout child,
                                                  View directTargetChild, View target, int nestedScrollAxes) {
        // Return true if we're nested scrolling on the Y axis
        if (flinger != null) {
            // A touch that starts a new nested scroll stops a running fling; a pending run then
            // finds the scroller finished and does nothing.
            flinger.abort();
        }

        final boolean started = (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
        if (started) {
            nestedScrollTarget = target;
            touchSlopReached = false;
            accumulatedDy = 0;
            // Collapses all but the action bar height: a 600 px header with a 56 px action bar
            // gives minOffset -544.
            minOffset = -(child.getHeight() - UiUtils.getActionBarHeight(child.getContext()));
            maxOffset = 0;
            MLog.debug(logTag, "onStartNestedScroll", "mMinOffset : " + minOffset);
        }

        return started;
    }

    public void preScrollHeader(final CoordinatorLayout coordinatorLayout, final PickDetailHeaderLayout child, View target, int dx,
                                       int dy, int[] consumed) {

        // Pre-scrolls are not consumed until their running sum reaches the slop, and the call that
        // crosses it is applied in full below. With touchSlop 8 and dy 5 then 4, the first call
        // leaves the header alone and the second moves it by 4.
        if (!touchSlopReached) {
            accumulatedDy += dy;
            if (Math.abs(accumulatedDy) >= touchSlop) {
                touchSlopReached = true;
                // Stops ancestors from intercepting the rest of this gesture once it counts as a
                // drag.
                target.getParent().requestDisallowInterceptTouchEvent(true);
            }
        }

        if (touchSlopReached) {
            if (dy != 0) {
                // Dragging clamps to the header's own scroll range, [-scrollRange, 0], not to
                // minOffset and maxOffset, which only bound flings.
                final int minScroll = -child.getScrollRange();
                final int currentScroll = getTopAndBottomOffset();
                final int newTop = Math.min(Math.max(minScroll, currentScroll - dy), 0);
                // Reports only the part the header took; the nested child scrolls by the rest. For
                // offset -100, dy 30 and range 400, newTop is -130 and consumed is 30.
                consumed[1] = currentScroll - newTop;
                setTopAndBottomOffset(newTop);
                MLog.debug(logTag, "onNestedPreScroll", "currentOffset : " + currentScroll);
                MLog.debug(logTag, "onNestedPreScroll", "newOffset : " + newTop);
                // Lets the header layout react to the new offset after the behavior has applied
                // it.
                child.updateScrollOffset(newTop);
            }
        }
    }

    public boolean flingHeader(CoordinatorLayout coordinatorLayout, PickDetailHeaderLayout child, View target,
                                      float velocityX, float velocityY) {
        // Only one fling runs at a time: a running one is aborted, otherwise the flinger is
        // created lazily with this parent for posting frames.
        if (flinger != null) {
            flinger.abort();
        } else {
            flinger = new ViewFlinger(coordinatorLayout);
        }

        int targetScrollRange;
        int targetScroll;
        // ScrollingView targets report content range and offset directly, with padding added to
        // cover the whole scrollable extent; other views use how far their height exceeds the
        // parent, never below 0.
        if (target instanceof ScrollingView) {
            targetScrollRange = target.getPaddingTop() + ((ScrollingView) target).computeVerticalScrollRange()
                                + target.getPaddingBottom();
            targetScroll = ((ScrollingView) target).computeVerticalScrollOffset();
        } else {
            targetScrollRange = Math.max(0, target.getHeight() - coordinatorLayout.getHeight());
            targetScroll = target.getScrollY();
        }

        MLog.info(logTag, "onNestedPreFling", "targetOffset : " + targetScroll);
        MLog.info(logTag, "onNestedPreFling", "targetOffsetRange : " + targetScrollRange);
        MLog.info(logTag, "onNestedPreFling", "coordinatorLayout getHeight : " + coordinatorLayout.getHeight());
        MLog.info(logTag, "onNestedPreFling", "target getHeight : " + target.getHeight());

        // The fling is driven by the flinger; it is always consumed here
        flinger.fling((int) velocityY, targetScroll, targetScrollRange);
        return true;
    }

    /**
     * Runnable posted on the parent once per animation frame; it shares the outer behavior's
     * offset bounds, nestedScrollTarget and header offset.
     */
    private class ViewFlinger implements Runnable {

        private int lastFlingY;
        private final ScrollerCompat scroller;
        private final CoordinatorLayout parent;

        public ViewFlinger(CoordinatorLayout p) {
            scroller = ScrollerCompat.create(p.getContext());
            parent = p;
        }

        public void fling(int velocityY, int targetScroll, int targetScrollRange) {
            // Flings slower than the minimum are dropped: no frame is posted and the header and
            // target stay where they are.
            if (Math.abs(velocityY) >= minFlingVelocity) {

                // Trigger a nested fling on the layout
                final int clampedDy = Math.max(-maxFlingVelocity, Math.min(velocityY, maxFlingVelocity));
                // Starts from 0 with unbounded limits, so the scroller only supplies a distance
                // curve; clamping happens per frame in run.
                scroller.fling(0, 0, 0, clampedDy, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
                parent.postOnAnimation(this);

                // Reset so the first run measures dy from the scroller's origin; postOnAnimation
                // defers run to a later frame, so this assignment comes first.
                lastFlingY = 0;
            }
        }

        public void abort() {
            scroller.abortAnimation();
        }

        @Override
        public void run() {
            // Each frame advances the scroller and turns its position into a delta since the last
            // frame; once the scroller is done or aborted nothing is reposted.
            if (scroller.computeScrollOffset()) {
                final int dy = scroller.getCurrY() - lastFlingY;

                // Move the header within its offset range and scroll the target by the rest
                final int currentScroll = getTopAndBottomOffset();
                final int newTop = Math.max(minOffset, Math.min(maxOffset, currentScroll - dy));
                // The part of dy the header could not take goes to the target. With minOffset
                // -544, offset -530 and dy 50, newTop is -544 and consumed is 36; at offset -100
                // the header takes all 50 and consumed is 0. Scrolling back, the header expands
                // before the target scrolls.
                final int consumed = newTop - currentScroll + dy;

                // A false return from setTopAndBottomOffset is taken as the header not moving this
                // frame.
                final boolean interruptScroll = !setTopAndBottomOffset(newTop);

                boolean viewScrollFinished;
                if (nestedScrollTarget instanceof ScrollingView) {
                    int scrollOffset = ((ScrollingView) nestedScrollTarget).computeVerticalScrollOffset();
                    nestedScrollTarget.scrollBy(0, consumed);
                    // Comparing the offset before and after scrollBy shows whether the target
                    // moved; an unchanged offset means it hit its limit or was asked to move 0.
                    viewScrollFinished = scrollOffset == ((ScrollingView) nestedScrollTarget)
                        .computeVerticalScrollOffset();
                }
                else {
                    int scrollOffset = nestedScrollTarget.getScrollY();
                    nestedScrollTarget.scrollBy(0, consumed);
                    viewScrollFinished = scrollOffset == nestedScrollTarget.getScrollY();

                }

                final boolean finished = scroller.isFinished();

                // Keeps animating while the scroller runs and either the header or the target
                // moved; the fling ends early once both are stuck.
                if (!finished && (!interruptScroll || !viewScrollFinished)) {
                    parent.postOnAnimation(this);
                    lastFlingY = scroller.getCurrY();
                }
            }
        }
    }
}
