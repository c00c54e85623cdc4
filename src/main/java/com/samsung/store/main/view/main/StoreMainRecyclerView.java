/*
 * Vertical list of store groups that stops a running fling as soon as a finger goes down. It also
 * declines to intercept gestures that have moved more sideways than vertically, so horizontally
 * scrolling rows inside it receive them. refreshCategoryHolders lets the fragment recycle every
 * attached category holder on pause.
 */
package com.samsung.store.main.view.main;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.samsung.store.main.view.category.CategoryViewHolder;

public class StoreMainRecyclerView extends RecyclerView {
    private static final String TAG = StoreMainRecyclerView.class.getSimpleName();
    /**
     * Last pointer position, plus the absolute movement summed on each axis since the last
     * ACTION_DOWN; only onInterceptTouchEvent reads or writes these fields.
     */
    private float lastX;
    private float lastY;
    private float totalDx;
    private float totalDy;

    public StoreMainRecyclerView(final Context context) {
        super(context);
    }

    public StoreMainRecyclerView(final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
    }

    public StoreMainRecyclerView(final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void refreshCategoryHolders() {
        // Walks the attached children, wherever the list is scrolled.
        final int itemCount = getChildCount();
        for (int i = 0; i < itemCount; i++) {
            final ViewHolder viewHolder = getChildViewHolder(getChildAt(i));
            if (viewHolder != null && viewHolder instanceof CategoryViewHolder) {
                ((CategoryViewHolder) viewHolder).recycle();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                totalDx = 0;
                totalDy = 0;
                lastX = event.getX();
                lastY = event.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                final float newX = event.getX();
                final float newY = event.getY();

                // Absolute values are summed, so back-and-forth motion still counts. Moves of (5,
                // 2) then (4, 3) give totalDx 9 and totalDy 5, so the list leaves the gesture to
                // the child. A tie falls through to the default handling.
                final float deltaX = Math.abs(newX - lastX);
                final float deltaY = Math.abs(newY - lastY);

                totalDx += deltaX;
                totalDy += deltaY;

                lastX = newX;
                lastY = newY;

                // Leave mostly horizontal gestures to the children
                if (totalDx > totalDy) {
                    return false;
                }
                break;

            default:
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Because the list stops on every down event, a tap during a fling halts the list
            // before the touch is dispatched.
            stopScroll();
        }
        return super.dispatchTouchEvent(event);
    }
}
