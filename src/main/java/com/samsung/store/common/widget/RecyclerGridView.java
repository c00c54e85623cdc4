/*
 * Grid form of AbsRecyclerView that supplies a two-column GridLayoutManager, along with helpers
 * that change its column count and top padding.
 */
package com.samsung.store.common.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;

public class RecyclerGridView extends AbsRecyclerView {

    public RecyclerGridView(Context context) {
        super(context);
    }

    public RecyclerGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected String getLogTag() {
        return "RecyclerGridView";
    }

    @Override
    public LayoutManager createLayoutManager() {
        // Starts with two columns; setNumColums changes the span count afterwards.
        return new GridLayoutManager(getContext(), 2);
    }

    public void setNumColums(int columns) {
        getGridLayoutManager().setSpanCount(columns);
    }

    /**
     * The cast holds only while the layout manager is the one createLayoutManager made; any other
     * manager set from outside would throw ClassCastException here and in setNumColums.
     */
    public GridLayoutManager getGridLayoutManager() {
        return (GridLayoutManager) getLayoutManager();
    }

    /**
     * Only the top padding changes; the other three sides keep their current values.
     */
    public void setTopInset(int inset) {
        setPadding(getPaddingLeft(), inset, getPaddingRight(), getPaddingBottom());
    }
}
