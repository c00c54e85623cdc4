/*
 * CoordinatorLayout behavior that keeps a content view directly below a HeaderLayout and sizes it
 * to fill the space the header leaves as it scrolls. The content depends on any HeaderLayout
 * sibling. Each time the header changes, its HeaderScrollBehavior offset plus its height becomes
 * the content's top offset. Measurement uses the header's scroll range as the height limit, and
 * vertical nested scrolls are accepted.
 */
package com.samsung.common.view;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.common.util.MLog;

import java.util.List;

public class ContentsLayoutBehavior extends ViewOffsetBehavior {
    private static final String TAG = ContentsLayoutBehavior.class.getSimpleName();

    public ContentsLayoutBehavior(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public ContentsLayoutBehavior() {
    }

    public boolean onLayoutChild(CoordinatorLayout coordinatorLayout, View view, int layoutDirection) {
        return super.onLayoutChild(coordinatorLayout, view, layoutDirection);
    }

    /**
     * Only MATCH_PARENT children with a laid-out HeaderLayout dependency are measured here.
     * Returning false in every other case lets CoordinatorLayout measure the child itself.
     */
    public boolean onMeasureChild(CoordinatorLayout coordinatorLayout, View view, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        int height = view.getLayoutParams().height;
        if (height == ViewGroup.LayoutParams.MATCH_PARENT) {
            List<View> dependencies = coordinatorLayout.getDependencies(view);
            if (!dependencies.isEmpty()) {
                HeaderLayout header = findHeaderLayout(dependencies);
                if (header != null && ViewCompat.isLaidOut(header)) {
                    // Example: a 1000 px parent and a 300 px header with scroll range 200 give a
                    // limit of 200 + 700 = 900 px. With the header offset at -200, the content
                    // then starts at -200 + 300 = 100 and reaches the parent's bottom.
                    int scrollRange = header.getScrollRange() + (coordinatorLayout.getHeight() - header.getMeasuredHeight());
                    coordinatorLayout.onMeasureChild(view, parentWidthMeasureSpec, widthUsed, View.MeasureSpec.makeMeasureSpec(scrollRange, View.MeasureSpec.AT_MOST), heightUsed);
                    return true;
                }
            }
        }
        return false;
    }

    public boolean onDependentViewChanged(CoordinatorLayout coordinatorLayout, View view, View dependency) {
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) dependency.getLayoutParams()).getBehavior();
        if (behavior instanceof HeaderScrollBehavior) {
            HeaderScrollBehavior headerScrollBehavior = (HeaderScrollBehavior) behavior;
            // With offset 0 and a header height of 300, the content starts at 300. As the header
            // offset falls, the content moves up by the same amount.
            int offset = headerScrollBehavior.getTopAndBottomOffset();
            int contentOffset = offset + dependency.getHeight();
            MLog.debug(TAG, "onDependentViewChanged", "header offset - " + offset + ", content offset - " + contentOffset);
            setTopAndBottomOffset(contentOffset);
        }
        return false;
    }

    public boolean layoutDependsOn(CoordinatorLayout coordinatorLayout, View view, View dependency) {
        // Only HeaderLayout siblings trigger onDependentViewChanged and appear in getDependencies
        // for this view.
        return dependency instanceof HeaderLayout;
    }

    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View view, View directTargetChild, View target, int nestedScrollAxes) {
        MLog.debug(TAG, "onStartNestedScroll", "");
        // Accepts nested scrolls that include the vertical axis and declines horizontal-only ones.
        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    /**
     * Returns the first HeaderLayout in the list, or null if there is none.
     */
    private static HeaderLayout findHeaderLayout(List<View> list) {
        for (View view : list) {
            if (view instanceof HeaderLayout) {
                return (HeaderLayout) view;
            }
        }
        return null;
    }
}
