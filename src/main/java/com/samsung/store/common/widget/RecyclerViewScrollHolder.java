/*
 * Callback contract for a host that is told of each RecyclerView scroll with its deltas and a
 * scrollY value, and of a scroll to a tab position.
 */
package com.samsung.store.common.widget;

import android.support.v7.widget.RecyclerView;

public interface RecyclerViewScrollHolder {
    void onRecyclerViewScroll(RecyclerView recyclerView, int dx, int dy, int scrollY);

    void onRecyclerViewScrollToTab(int newY);
}
