/*
 * Snaps a partly collapsed app bar to fully expanded or fully collapsed once a nested scroll ends,
 * by animating the behavior's top-and-bottom offset. onStartNestedScroll() records whether the
 * scroll was accepted and the offset it began at, and cancels any running snap.
 * onStopNestedScroll() compares the end offset with that start and, if the bar moved toward
 * expanded but stopped partway, picks a target for animateToOffset(). One ValueAnimator is reused
 * for every snap.
 */
package com.samsung.store.common.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

public class AppBarLayoutSnapBehavior extends AppBarLayout.Behavior {
    private boolean scrollStarted = false;
    private ValueAnimator snapAnimator;
    private int startOffset, endOffset;

    public AppBarLayoutSnapBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, AppBarLayout child,
                                       View directTargetChild, View target, int
                                               nestedScrollAxes) {
        // remember whether this nested scroll was accepted and where it started;
        // the flag is reset in onStopNestedScroll()
        scrollStarted = super.onStartNestedScroll(parent, child, directTargetChild, target,
                nestedScrollAxes);

        startOffset = getTopAndBottomOffset();
        if (scrollStarted && snapAnimator != null) {
            snapAnimator.cancel();
        }
        return scrollStarted;
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View
            target) {
        super.onStopNestedScroll(coordinatorLayout, child, target);
        if (scrollStarted) {
            scrollStarted = false;
            int totalRange = child.getTotalScrollRange();
            endOffset = getTopAndBottomOffset();
            // Offsets run from 0 (expanded) down to -totalRange (collapsed), so this acts only
            // when the bar is partly shown, and endOffset > startOffset means it was scrolled
            // toward expanded; a scroll toward collapsed gets no snap. With totalRange 200 the cut
            // is -160: ending at -100 expands to 0, ending at -180 collapses to -200.
            if (endOffset > -totalRange && endOffset < 0) {
                if (endOffset > startOffset) {
                    if (endOffset > -(totalRange * 4 / 5f)) {
                        // expand fully
                        animateToOffset(0);
                    } else {
                        // collapse fully
                        animateToOffset(-totalRange);
                    }
                }
            }
        }
    }

    /**
     * The animator and its update listener are built on first use; after that each snap only
     * cancels the run in progress and sets new values from the current offset to the target.
     */
    private void animateToOffset(int offset) {
        if (snapAnimator != null) {
            snapAnimator.cancel();
        } else {
            snapAnimator = new ValueAnimator();
            snapAnimator.setInterpolator(new DecelerateInterpolator());
            snapAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    setTopAndBottomOffset((int) animation.getAnimatedValue());
                }
            });
        }

        snapAnimator.setIntValues(getTopAndBottomOffset(), offset);
        snapAnimator.start();
    }
}
