/*
 * Places the scrolling list directly under the collapsible header in a CoordinatorLayout. It
 * depends on any PickDetailHeaderLayout sibling, and each time that header moves, the list's
 * offset follows the header's bottom edge. When the list asks for full parent height, it is
 * measured tall enough to fill the parent once the header has collapsed by its scroll range.
 */
package com.samsung.store.pick.detail;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

import com.samsung.common.view.ViewOffsetBehavior;

import java.util.List;

public class PickDetailListBehavior extends ViewOffsetBehavior {

    private static final String logTag = PickDetailListBehavior.class.getSimpleName();

    public PickDetailListBehavior() {
        super();
    }

    public PickDetailListBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        return super.onLayoutChild(parent, child, layoutDirection);
    }

    @Override
    public boolean onMeasureChild(CoordinatorLayout parent, View child,
                                  int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        boolean handled = false;

        // Now measure the scrolling view with the correct height
        if (child.getLayoutParams().height == CoordinatorLayout.LayoutParams.MATCH_PARENT) {
            // Each early exit returns false and leaves measurement to CoordinatorLayout's default:
            // heights other than MATCH_PARENT, no dependencies, or a header missing or not yet
            // laid out.
            final List<View> dependencies = parent.getDependencies(child);
            if (!dependencies.isEmpty()) {
                final View header = findHeaderLayout(dependencies);
                if (header == null || !ViewCompat.isLaidOut(header)) {
                    return handled;
                }

                final int availableHeight =  parent.getHeight() - header.getMeasuredHeight(); ;
                // The height grows by the header's scroll range so the list still fills the parent
                // after the header collapses. With parent 1920, header 600 and range 544, the
                // limit is 1864 px AT_MOST.
                final int height = availableHeight + ((PickDetailHeaderLayout) header).getScrollRange();

                final int heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST);

                parent.onMeasureChild(child, parentWidthMeasureSpec, widthUsed, heightSpec, heightUsed);
                handled = true;

            }
        }

        return handled;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {

        final CoordinatorLayout.Behavior behavior =
            ((CoordinatorLayout.LayoutParams) dependency.getLayoutParams()).getBehavior();
        if (behavior instanceof PickDetailHeaderScrollBehavior) {
            // The offset equals the header's bottom edge, its height plus its own non-positive
            // offset; a 600 px header at offset -200 puts the list top at 400.
            setTopAndBottomOffset(dependency.getHeight() + ((PickDetailHeaderScrollBehavior) behavior).getTopAndBottomOffset());
        }

        return false;
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependency instanceof PickDetailHeaderLayout;
    }

    /**
     * Returns the first PickDetailHeaderLayout in the list, or null if there is none.
     */
    private static PickDetailHeaderLayout findHeaderLayout(List<View> views) {
        final int size = views.size();
        for (int i = 0; i < size; i++) {
            final View view = views.get(i);
            if (view instanceof PickDetailHeaderLayout) {
                return (PickDetailHeaderLayout) view;
            }
        }
        return null;
    }
}
