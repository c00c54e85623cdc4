/*
 * A RecyclerView item decoration that gives every item the same padding along the list's axis. It
 * adds extra space before the first item and after the last. It reads orientation and reverse
 * layout from the list's LinearLayoutManager on each call and throws if the list uses any other
 * layout manager.
 */
package com.samsung.store.main.common;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int startSpace;
    private final int endSpace;

    /**
     * Only the sides on the scroll axis are read: left and right when horizontal, top and bottom
     * when vertical.
     */
    private Rect padding;

    public SpaceItemDecoration(Rect padding, int startSpace, int endSpace) {
        this.padding = padding;
        this.startSpace = startSpace;
        this.endSpace = endSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView
            parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int itemPosition = parent.getChildAdapterPosition(view);
        // A view with no adapter position keeps whatever offsets super left in outRect.
        if (itemPosition == RecyclerView.NO_POSITION) {
            return;
        }

        final int listOrientation = getListOrientation(parent);
        // The count comes from the RecyclerView state, not from the adapter.
        final int childCount = state.getItemCount();
        int top = 0;
        int bot = 0;
        int right = 0;
        int left = 0;
        if (listOrientation == LinearLayoutManager.HORIZONTAL) {
            left = padding.left;
            right = padding.right;
            // With 5 horizontal items, item 0 gets padding.left + startSpace and item 4 gets
            // padding.right + endSpace. Because of the else-if, a single-item list gets only
            // startSpace.
            if (itemPosition == 0) {
                left += startSpace;
            } else if (childCount > 0 && itemPosition == childCount - 1) {
                right += endSpace;
            }
        } else {
            top = padding.top;
            bot = padding.bottom;
            if (itemPosition == 0) {
                top += startSpace;
            } else if (childCount > 0 && itemPosition == childCount - 1) {
                bot += endSpace;
            }
        }

        // For a reversed layout, left swaps with right and top swaps with bottom, so startSpace
        // stays at the visual start of the list.
        if (!isReversed(parent)) {
            outRect.set(left, top, right, bot);
        } else {
            outRect.set(right, bot, left, top);
        }
    }

    private boolean isReversed(RecyclerView parent) {
        if (parent.getLayoutManager() instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) parent.getLayoutManager()).getReverseLayout();
        }
        throw new IllegalStateException("PaddingItemDecoration can only be used with a LinearLayoutManager.");
    }

    private int getListOrientation(RecyclerView parent) {
        if (parent.getLayoutManager() instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) parent.getLayoutManager()).getOrientation();
        }
        throw new IllegalStateException("PaddingItemDecoration can only be used with a LinearLayoutManager.");
    }
}
