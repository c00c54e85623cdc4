/*
 * Limits how far an AppBarLayout can collapse to what the list below it actually needs.
 * onLayoutChild caches the bar and an inner content view. When the coordinator's second child is a
 * RecyclerView, it posts a delayed measurement that sets collapsible, contentScrollable and
 * targetScrollRange. Those three fields then gate the touch, pre-scroll and pre-fling overrides:
 * drags past the range are clamped, and flings on short content become a brief animation to either
 * end. Every offset change goes through setTopAndBottomOffset, which moves the content view the
 * opposite way. Per-list scroll listeners replay a weaker fling when a list settles back at its
 * start.
 */
package com.samsung.common.view.behavior;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.samsung.common.util.MLog;
import com.samsung.radio.MilkApplication;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class AppbarCustomBehavior extends AppBarLayout.Behavior {

    /**
     * Both flags default to true, so the stock behavior applies until measureScrollRange has run.
     */
    private boolean contentScrollable = true;
    private boolean collapsible = true;

    /**
     * The furthest the bar may move up, in pixels. It is used as the negative offset limit
     * -targetScrollRange.
     */
    private int targetScrollRange;

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, AppBarLayout child,
            View target, float velocityX, float velocityY) {
        // The fling logic lives in handleNestedPreFling, which is public and can also be called
        // directly.
        return handleNestedPreFling(coordinatorLayout, child, target,
                velocityX, velocityY);
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        return handleTouchEvent(parent, child, ev);
    }
    /**
     * Assigned on each layout pass; updateHeaderAlpha reads it, so it needs at least one
     * onLayoutChild first.
     */
    private View appBarView;

    private View contentView;

    private ValueAnimator offsetAnimator;

    /**
     * Only the two-argument constructor creates this handler, and measureScrollRange posts through
     * it.
     */
    private Handler mainHandler;

    /**
     * Holds one listener per RecyclerView, so repeated nested-scroll starts on the same list do
     * not attach duplicates.
     */
    private Map<RecyclerView, AppbarCustomBehavior.RecyclerViewScrollListener> scrollListeners =
            new HashMap<>();

    public AppbarCustomBehavior() {
        super();
    }

    public AppbarCustomBehavior(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        mainHandler = new Handler(context.getMainLooper());
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, AppBarLayout child,
            int layoutDirection) {
        MLog.debug("AppbarCustomBehavior", "onLayoutChild", "layoutDirection : " + layoutDirection);
        appBarView = child;
        // Assumes the bar's first child is a ViewGroup. Its first child is the view that
        // setTopAndBottomOffset counter-translates.
        contentView = ((ViewGroup) child.getChildAt(0)).getChildAt(0);
        if (parent.getChildAt(1) instanceof RecyclerView) {
            // The 50 ms delay lets the list finish this layout before its height and scroll range
            // are read.
            measureScrollRange((RecyclerView) parent.getChildAt(1), child, 50);
        }
        return super.onLayoutChild(parent, child, layoutDirection);
    }

    private void measureScrollRange(final RecyclerView scrollableView,
            final AppBarLayout appLayout, long delay) {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Example: a list 1000 high, a bar 300 high with a minimum of 100 (collapsible
                // part 200) and content 900 give diff -100. That makes the bar collapsible with a
                // range of 100, and contentScrollable false because 900 is not above 1000. With
                // content 700 the diff is +100 and the bar does not collapse.
                int toolbarHeight = appLayout.getHeight() - appLayout.getMinimumHeight();
                int heightDiff = scrollableView.getHeight() - toolbarHeight
                        - scrollableView.computeVerticalScrollRange();
                collapsible = heightDiff < 0;
                targetScrollRange = Math.abs(heightDiff);
                contentScrollable =
                        scrollableView.computeVerticalScrollRange() > scrollableView.getHeight();

                MLog.debug("AppbarCustomBehavior", "measureScrollRange", "mTargetScrollRange : "
                        + targetScrollRange + " computeVerticalScrollRange : "
                        + scrollableView.computeVerticalScrollRange()
                        + " height : " + scrollableView.getHeight() + " offset :"
                        + getTopAndBottomOffset());
                // If the bar already sits past the new range, such as offset -200 with range 100,
                // it eases back to -100 over 250 ms.
                if (targetScrollRange < Math.abs(getTopAndBottomOffset())) {
                    animateOffsetTo(250, -targetScrollRange);
                }
            }
        }, delay);
    }

    /**
     * Fades the bar over the last headerPadding pixels of travel. With height 300 and padding 40,
     * fadeOutRange is 220, so offset -240 gives alpha 1 - 20/40 = 0.5 and offset -260 gives 0.
     */
    public void updateHeaderAlpha() {
        // header padding dimension resource
        int headerPadding = MilkApplication.getContext().getResources()
                .getDimensionPixelOffset(2131362567);
        int fadeOutRange = appBarView.getHeight() - headerPadding * 2;
        if (fadeOutRange < Math.abs(getTopAndBottomOffset())) {
            appBarView.setAlpha(1F - ((float) (Math.abs(getTopAndBottomOffset()) - fadeOutRange)
                    / (float) headerPadding));
        } else {
            appBarView.setAlpha(1F);
        }
    }

    public boolean handleTouchEvent(CoordinatorLayout parent, AppBarLayout child,
            MotionEvent ev) {
        MLog.debug("AppbarCustomBehavior", "onTouchEvent", "action : " + ev.getAction());
        // When the bar cannot collapse, touches are reported handled without reaching the stock
        // drag logic, so the bar stays put.
        if (collapsible) {
            return super.onTouchEvent(parent, child, ev);
        }
        return true;
    }

    @Override
    public boolean onStartNestedScroll(final CoordinatorLayout parent, final AppBarLayout child,
            View directTargetChild, View target, int nestedScrollAxes) {
        MLog.debug("AppbarCustomBehavior", "onStartNestedScroll",
                "nestedScrollAxes : " + nestedScrollAxes);
        // The listener is registered on the first nested scroll from each list, so it can track
        // that list's scroll position for the fling replay.
        if (target instanceof  RecyclerView) {
            RecyclerView scrollableView = (RecyclerView) target;
            if (scrollListeners.get(scrollableView) == null) {
                RecyclerViewScrollListener scrollListener = new
                        RecyclerViewScrollListener(parent, child, this);
                scrollListeners.put(scrollableView, scrollListener);
                scrollableView.addOnScrollListener(scrollListener);
            }
        }
        return super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child,
            View target, int dx, int dy, int[] consumed) {
        MLog.debug("AppbarCustomBehavior", "onNestedPreScroll", "dy : " + dy + " offset : " + getTopAndBottomOffset());
        // If the bar is not collapsible, nothing is consumed and the list takes the whole scroll.
        // Otherwise, for example, offset -80, dy 30 and range 100 give 110, which is more than
        // 100. If the content cannot scroll, the offset is then pinned at -100 instead of going
        // further.
        if (collapsible) {
            int remainRange = Math.abs(getTopAndBottomOffset() - dy);
            if (!contentScrollable && remainRange > targetScrollRange) {
                MLog.debug("AppbarCustomBehavior", "onNestedPreScroll", "scroll over");
                setTopAndBottomOffset(-targetScrollRange);
            } else {
                super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
            }
        }
    }

    @Override
    public boolean setTopAndBottomOffset(int offset) {
        // Offset -50 sets translation 50, so the content view keeps its on-screen position while
        // the bar moves.
        contentView.setTranslationY(-offset);
        return super.setTopAndBottomOffset(offset);
    }

    private void animateOffsetTo(long duration, int offset) {
        // The animator is created once and reused. A running animation is cancelled before it is
        // retargeted, so two runs never write the offset at once.
        if (offsetAnimator == null) {
            offsetAnimator = new ValueAnimator();
            offsetAnimator.setInterpolator(new DecelerateInterpolator());
            offsetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    setTopAndBottomOffset((Integer) animation.getAnimatedValue());
                }
            });
        } else {
            offsetAnimator.cancel();
        }

        // The animation always starts from the current offset, so it is continuous wherever the
        // bar is.
        offsetAnimator.setIntValues(getTopAndBottomOffset(), offset);
        offsetAnimator.setDuration(duration);
        offsetAnimator.start();
    }

    public boolean handleNestedPreFling(CoordinatorLayout coordinatorLayout, AppBarLayout child,
            View target, float velocityX, float velocityY) {
        MLog.debug("AppbarCustomBehavior", "onNestedPreFling",
                "velocityY : " + velocityY);
        // Only when both flags are true does the stock fling run. Otherwise the fling is reported
        // consumed. A collapsible bar animates over 200 ms to -targetScrollRange for positive
        // velocity or to 0 for negative velocity.
        if (collapsible && contentScrollable) {
            return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
        } else {
            if (collapsible) {
                animateOffsetTo(200, velocityY > 0 ? -targetScrollRange : 0);
            }
            return true;
        }
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout child,
            View target, float velocityX, float velocityY, boolean consumed) {
        MLog.debug("AppbarCustomBehavior", "onNestedFling",
                "velocityY : " + velocityY + " consumed : " + consumed);
        // Stores the velocity for a possible replay. It replaces the caller's consumed flag with
        // whether the list has scrolled forward from its start.
        if (target instanceof RecyclerView) {
            RecyclerView scrollableView = (RecyclerView) target;
            if (scrollListeners.get(scrollableView) != null) {
                scrollListeners.get(scrollableView).setFlingVelocity(velocityY);
                consumed = scrollListeners.get(scrollableView).getScrolledY() > 0;
            }

        }
        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }

    /**
     * Weak references keep a listener held by the RecyclerView from keeping the layout, the bar or
     * the behavior alive.
     */
    private static class RecyclerViewScrollListener extends RecyclerView.OnScrollListener {
        /**
         * The running sum of dy since the listener was attached. A value of zero or less means the
         * list is back at or before where it started.
         */
        private int scrolledY;
        private WeakReference<CoordinatorLayout> layoutRef;
        private WeakReference<AppBarLayout> appBarRef;
        private WeakReference<AppbarCustomBehavior> behaviorRef;
        private float flingVelocity;
        private boolean dragging;

        public RecyclerViewScrollListener(CoordinatorLayout coordinatorLayout,
                AppBarLayout appBarLayout, AppbarCustomBehavior behavior) {
            layoutRef = new WeakReference<CoordinatorLayout>(coordinatorLayout);
            appBarRef = new WeakReference<AppBarLayout>(appBarLayout);
            behaviorRef = new WeakReference<AppbarCustomBehavior>(behavior);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // state 1 means the user is dragging the list
            dragging = newState == RecyclerView.SCROLL_STATE_DRAGGING;
        }

        public void setFlingVelocity(float flingVelocity) {
            this.flingVelocity = flingVelocity;
        }

        public int getScrolledY() {
            return scrolledY;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            MLog.debug("AppbarCustomBehavior", "onScrolled",
                    "dy : " + dy + " scrolledY : " + scrolledY + " draggaing : " + dragging);
            scrolledY += dy;

            // When a scroll that is not a drag brings the list back to its start, the stored fling
            // is sent again at a third of its speed with consumed false. For example, -3000
            // becomes -1000, and onNestedFling then hands it to the stock fling. This repeats on
            // each such onScrolled call.
            if (behaviorRef.get() != null
                    && scrolledY <= 0
                    && !dragging
                    && appBarRef.get() != null && layoutRef.get() != null) {
                MLog.debug("AppbarCustomBehavior", "onScrolled",
                        "onNestedFling again : " + flingVelocity);
                behaviorRef.get().onNestedFling(layoutRef.get(), appBarRef.get(), recyclerView, 0,
                        flingVelocity / 3, false);
            }
        }
    }
}
