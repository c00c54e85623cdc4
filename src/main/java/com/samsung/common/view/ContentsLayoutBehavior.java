package com.samsung.common.view;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

import com.samsung.common.util.MLog;

import java.util.List;

public class ContentsLayoutBehavior extends ViewOffsetBehavior {
    private static final String TAG = ContentsLayoutBehavior.class.getSimpleName();

    public ContentsLayoutBehavior(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public ContentsLayoutBehavior() {
    }

    public boolean onLayoutChild(CoordinatorLayout coordinatorLayout, View view, int i) {
        return super.onLayoutChild(coordinatorLayout, view, i);
    }

    /**
     * Only for match_parent children with a laid-out HeaderLayout dependency, the child is
     * measured with an AT_MOST height. That height is the parent height minus the header height
     * plus the header's scroll range. Otherwise false lets the parent measure the child as usual.
     */
    public boolean onMeasureChild(CoordinatorLayout coordinatorLayout, View view, int i, int i2, int i3, int i4) {
        int height = view.getLayoutParams().height;
        if (height == -1) {
            List<View> dependencies = coordinatorLayout.getDependencies(view);
            if (!dependencies.isEmpty()) {
                HeaderLayout header = findHeaderLayout(dependencies);
                if (header != null && ViewCompat.isLaidOut(header)) {
                    // For example, a parent of 1000, a header of 300 and a scroll range of 200
                    // give 900.
                    int scrollRange = header.getScrollRange() + (coordinatorLayout.getHeight() - header.getMeasuredHeight());
                    coordinatorLayout.onMeasureChild(view, i, i2, View.MeasureSpec.makeMeasureSpec(scrollRange, Integer.MIN_VALUE), i4);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Places the content just below the header. That position is the header's offset plus its
     * height, so content follows the header as it scrolls.
     */
    public boolean onDependentViewChanged(CoordinatorLayout coordinatorLayout, View view, View view2) {
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) view2.getLayoutParams()).getBehavior();
        if (behavior instanceof HeaderScrollBehavior) {
            HeaderScrollBehavior headerScrollBehavior = (HeaderScrollBehavior) behavior;
            int offset = headerScrollBehavior.getTopAndBottomOffset();
            int contentOffset = offset + view2.getHeight();
            MLog.debug(TAG, "onDependentViewChanged", "header offset - " + offset + ", content offset - " + contentOffset);
            setTopAndBottomOffset(contentOffset);
        }
        // false is returned even after moving the offset.
        return false;
    }

    public boolean layoutDependsOn(CoordinatorLayout coordinatorLayout, View view, View view2) {
        return view2 instanceof HeaderLayout;
    }

    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View view, View view2, View view3, int i) {
        MLog.debug(TAG, "onStartNestedScroll", "");
        // The value 2 is the vertical axis flag, so only vertical nested scrolls are accepted.
        return (i & 2) != 0;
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
