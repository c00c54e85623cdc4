/*
 * Callbacks for track rows, keyed by adapter position; onItemClick also receives the row's holder.
 */
package com.samsung.store.pick.detail;

public interface PickTrackViewHolderListener {
    void onItemClick(int position, PickTrackViewHolder viewHolder);

    boolean isSelected(int position);

    void onMenuClick(int position);
}
