package com.samsung.store.common.widget;

/**
 * Pairs a check for whether more items can be loaded with the call that loads them.
 */
public interface OnLoadMoreListener {
    boolean isLoadMore();

    void onLoadMore();
}
