/*
 * A RecyclerView decoration that pads the bottom of the last item by a fixed pixel amount, only
 * while the adapter is a SelectableAdapter with at least one item selected.
 */
package com.samsung.common.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.samsung.common.util.MLog;
import com.samsung.store.common.widget.SelectableAdapter;

public class EndLineSpacingDecoration extends RecyclerView.ItemDecoration {
    private int bottomSpacing;

    public EndLineSpacingDecoration(int bottomSpacing) {
        this.bottomSpacing = bottomSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Other adapters get only what the base class sets, which leaves every offset at zero.
        if (parent.getAdapter() instanceof SelectableAdapter) {
            int selectedCount = ((SelectableAdapter) parent.getAdapter()).getSelectedItemCount();
            int pos = parent.getChildAdapterPosition(view);
            int count = state.getItemCount();
            // Example: with 10 items and 2 selected, position 9 gets bottomSpacing and positions 0
            // to 8 get 0.
            if (pos == (count - 1) && selectedCount > 0) {
                MLog.debug("EndLineSpacingDecoration", "getItemOffsets", "expand. pos - " + pos + ", count - " + count);
                outRect.bottom = bottomSpacing;
            } else {
                outRect.bottom = 0;
            }
        }
    }
}
