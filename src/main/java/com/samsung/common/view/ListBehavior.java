/*
 * CoordinatorLayout behavior that snaps its child fully shown or fully hidden when a nested scroll
 * ends with the child partly scrolled off the top. It records the offset when a nested scroll
 * starts and compares it with the offset at the end. The change is driven through one reusable
 * ValueAnimator, which a newly accepted scroll cancels.
 */
package com.samsung.common.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

public class ListBehavior extends ViewOffsetBehavior {

    private boolean nestedScrollAccepted = false;

    private int startOffset;
    private int stopOffset;

    private ValueAnimator offsetAnimator;

    public ListBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild,
                                       View target, int nestedScrollAxes) {
        nestedScrollAccepted = super.onStartNestedScroll(coordinatorLayout, child, directTargetChild,
                target, nestedScrollAxes);
        // Recorded even when the scroll is refused; onStopNestedScroll only uses it after an
        // accepted scroll.
        startOffset = getTopAndBottomOffset();

        if (nestedScrollAccepted && offsetAnimator != null) {
            offsetAnimator.cancel();
        }

        return nestedScrollAccepted;
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, View abl, View target) {
        super.onStopNestedScroll(coordinatorLayout, abl, target);
        if (nestedScrollAccepted) {
            nestedScrollAccepted = false;

            final int abHeight = abl.getHeight();
            stopOffset = getTopAndBottomOffset();

            // Snaps only when the child is partly hidden and the offset increased during the
            // gesture. With a height of 100 the cut-off is -80: ending at -50 animates back to 0,
            // and ending at -90 animates to -100.
            if ((stopOffset > -abHeight) && stopOffset < 0) {
                if (stopOffset > startOffset) {
                    float stop = -(abHeight * 4 / 5.0f);
                    if (stopOffset > stop) {
                        animateOffsetTo(0);
                    } else {
                        animateOffsetTo(-abHeight);
                    }
                }
            }
        }
    }

    private void animateOffsetTo(int offset) {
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

        // Starts from the live offset, so a cancelled animation continues from wherever it
        // stopped.
        offsetAnimator.setIntValues(getTopAndBottomOffset(), offset);
        offsetAnimator.start();
    }
}
