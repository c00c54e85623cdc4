/*
 * Contract for a RecyclerView adapter with a selection mode: callers turn the mode on or off and
 * ask, per position, whether an item can be selected and whether it is selected, plus the selected
 * count, while the nested callback reports changes to the mode, to select-all and to the count.
 */
package com.samsung.store.common.widget;

import android.support.v7.widget.RecyclerView;

public interface SelectableAdapter<VH extends RecyclerView.ViewHolder> {

    interface SelectableCallback {
        void onSelectModeChanged(boolean selectMode);

        void onSelectAllChanged(boolean allSelected);

        void onSelectedCountChanged(int count);
    }

    void setSelectMode(boolean selectMode);

    boolean isItemSelectable(int pos);

    boolean isItemSelected(int pos);

    int getSelectedItemCount();
}
