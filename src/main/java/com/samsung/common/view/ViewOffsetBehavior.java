/*
 * Lays out a CoordinatorLayout child normally and then shifts it vertically through a
 * ViewOffsetHelper, which keeps the shift across later layouts. An offset set before the first
 * layout waits in pendingOffset until the helper exists.
 */
package com.samsung.common.view;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

public class ViewOffsetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

    private int pendingOffset = 0;
    private ViewOffsetHelper offsetHelper;

    public ViewOffsetBehavior() {
    }

    public ViewOffsetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns true to tell the parent the child is placed; onViewLayout records the new top and
     * applies the stored offset again, so a layout pass does not undo it.
     */
    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        parent.onLayoutChild(child, layoutDirection);

        if (offsetHelper == null) {
            offsetHelper = new ViewOffsetHelper(child);
        }
        offsetHelper.onViewLayout();

        if (pendingOffset != 0) {
            offsetHelper.setOffset(pendingOffset);
            pendingOffset = 0;
        }

        return true;
    }

    /**
     * Returns true only when the helper exists and the offset changed. A value saved for later
     * returns false, and saving 0 clears any pending offset.
     */
    public boolean setTopAndBottomOffset(int offset) {
        if (offsetHelper != null) {
            return offsetHelper.setOffset(offset);
        } else {
            // Applied on the next layout pass.
            pendingOffset = offset;
        }
        return false;
    }

    public int getTopAndBottomOffset() {
        return offsetHelper != null ? offsetHelper.getOffset() : 0;
    }
}
