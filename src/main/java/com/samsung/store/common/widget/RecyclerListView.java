/*
 * List form of AbsRecyclerView that can pin a separate header view to the row its adapter marks as
 * selected. Any scroll, any layout, and any change to the header or its settings recomputes the
 * header's translationY from that row's position, clamped so the header never rises above the top
 * range. Scroll state changes are also passed on to a load-more adapter.
 */
package com.samsung.store.common.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.View;

import com.samsung.common.view.LoadMoreArrayRecyclerAdapter;

public class RecyclerListView extends AbsRecyclerView {

    public interface ScrollableHeaderAdapter {
        int getSelectionPosition();
    }

    private View scrollHeader;
    /**
     * Smallest translationY the header may take; the header stops here once the selected row
     * scrolls up past it.
     */
    private int scrollHeaderTopRange;
    /**
     * Subtracted from the row's top, so the header sits this many pixels above the row.
     */
    private int scrollHeaderOffset;

    public RecyclerListView(Context context) {
        super(context);
    }

    public RecyclerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected String getLogTag() {
        return "RecyclerListView";
    }

    @Override
    public LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    public void setScrollHeader(View header) {
        scrollHeader = header;
        updateScrollHeader();
    }

    public void setScrollHeaderTopRange(int topRange) {
        scrollHeaderTopRange = topRange;
        updateScrollHeader();
    }

    public void setScrollHeaderOffset(int offset) {
        scrollHeaderOffset = offset;
        updateScrollHeader();
    }

    /** A list whose adapter loads more asks it for the next page when a scroll settles. */
    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (getAdapter() instanceof LoadMoreArrayRecyclerAdapter) {
            ((LoadMoreArrayRecyclerAdapter) getAdapter()).handleScrollStateChanged(this, state);
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        updateScrollHeader();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        updateScrollHeader();
    }

    private void updateScrollHeader() {
        // Without a header, or with an adapter that cannot name a selected row, nothing moves;
        // this also covers calls made before an adapter is set.
        if (scrollHeader == null || !(getAdapter() instanceof ScrollableHeaderAdapter)) {
            return;
        }

        int pos = ((ScrollableHeaderAdapter) getAdapter()).getSelectionPosition();
        ViewHolder holder = findViewHolderForAdapterPosition(pos);
        // Three cases: if the row is laid out, its top is used; if the first visible row comes
        // after the selected one, the row is above the screen and the header pins to the top
        // range; otherwise the row is below the screen or nothing is shown, and the header goes to
        // the list's bottom edge.
        int rowTop;
        if (holder != null) {
            rowTop = holder.itemView.getTop();
        } else if (getChildCount() > 0 && getChildAdapterPosition(getChildAt(0)) > pos) {
            rowTop = scrollHeaderTopRange;
        } else {
            rowTop = getHeight();
        }
        // Example: a row top of 300 with offset 50 and top range 0 gives 250; a row top of 20
        // gives -30, which is clamped to 0.
        scrollHeader.setTranslationY(Math.max(rowTop - scrollHeaderOffset, scrollHeaderTopRange));
    }
}
