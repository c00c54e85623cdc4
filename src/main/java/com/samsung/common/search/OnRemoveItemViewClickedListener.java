/*
 * Callback for removing one item by position, or removing all items.
 */
package com.samsung.common.search;

public interface OnRemoveItemViewClickedListener {
    public void onAllItemsRemoved();
    public void onItemRemoved(int position);
}
