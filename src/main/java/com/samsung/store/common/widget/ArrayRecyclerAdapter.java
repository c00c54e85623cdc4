/*
 * A list-backed RecyclerView adapter that adds position-based multi-selection to the click wiring
 * of ClickableAdapter. Selection is kept in a SparseBooleanArray keyed by adapter position, so it
 * holds only while positions stay put, and replaceItems() drops it when the new list moves
 * existing items. Every change goes through updateSelection() or deselectAll(), which fire the
 * SelectableCallback for select-all transitions and count changes and refresh the trailing rows
 * given by rangeOffset. By default no item is selectable or long-clickable, so a subclass
 * overrides those checks to use selection.
 */
package com.samsung.store.common.widget;

import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.ViewGroup;

import com.samsung.common.util.MLog;

import java.util.ArrayList;
import java.util.List;

public abstract class ArrayRecyclerAdapter<Item, V extends RecyclerView.ViewHolder>
        extends ClickableAdapter<V>
        implements SelectableAdapter<V> {

    protected List<Item> items = new ArrayList<>();
    /**
     * How many rows at the end notifySelectionChanged() refreshes when the selected count changes;
     * 1 by default.
     */
    private int rangeOffset = 1;

    public ArrayRecyclerAdapter() {
        super();
    }

    /**
     * The given list is copied into this adapter's own list; null leaves it empty.
     */
    public ArrayRecyclerAdapter(List<Item> items) {
        super();
        if (items != null) {
            this.items.addAll(items);
        }
    }

    public abstract V createItemViewHolder(ViewGroup parent, int viewType);
    public abstract void bindItemViewHolder(V holder, int pos);

    @Override
    public V onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(V holder, int pos) {
        // super.onBindViewHolder() wires the click and long-click listeners before the subclass
        // binds its own content.
        super.onBindViewHolder(holder, pos);

        bindItemViewHolder(holder, pos);
    }

    /**
     * Example: current [a, b] and new [a, b, c] keep the selection, while new [b, c] or [c] clears
     * it because positions 0 and 1 now hold other items. The list is then emptied without a
     * notification and refilled, so one notifyDataSetChanged() covers both steps; a null list
     * leaves the adapter empty with no notification.
     */
    public void replaceItems(List<Item> items) {
        // A list that keeps the current items at their positions, as a loaded next page does,
        // keeps the selection.
        boolean samePositions = items != null && items.size() >= this.items.size()
                && items.subList(0, this.items.size()).equals(this.items);
        if (getSelectedItemCount() > 0 && !samePositions) {
            deselectAll();
        }
        clearItems(false);
        if (items != null) {
            addItems(items);
        }
    }

    /**
     * Appends and rebinds every row; selection keys are not shifted, so appended items start
     * unselected.
     */
    public void addItems(List<Item> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setRangeOffset(int rangeOffset) {
        this.rangeOffset = rangeOffset;
    }

    protected void clearItems(boolean isNotify) {
        items.clear();
        if (isNotify) {
            notifyDataSetChanged();
        }
    }

    public List<Item> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public boolean isItemLongClickable(int pos) {
        return false;
    }

    @Override
    public boolean isItemSelectable(int pos) {
        return false;
    }

    /**
     * Out-of-range positions, including -1, give null instead of throwing.
     */
    public Item getItem(int pos) {
        return pos >= 0 && pos < items.size() ? items.get(pos) : null;
    }

    private SparseBooleanArray selectedItems = new SparseBooleanArray();
    private boolean selectMode = false;
    private boolean selectAllPending = false;
    private SelectableCallback selectableCallback = null;
    /**
     * Count last handled by notifySelectionChanged(), used to decide whether the trailing rows
     * need a refresh.
     */
    private int lastSelectedCount = 0;

    public int getSelectedCount() {
        return getSelectedItemCount();
    }

    /**
     * Counts selectable items; isAllSelected() compares this with the selected count.
     */
    private int getSelectableCount() {
        int count = 0;
        for (int i = 0; i < getItemCount(); i++) {
            count += isItemSelectable(i) ? 1 : 0;
        }
        return count;
    }

    public void setSelectableCallback(SelectableCallback selectableCallback) {
        this.selectableCallback = selectableCallback;
    }

    public boolean isSelectModeEnabled() {
        return selectMode;
    }

    @Override
    public void setSelectMode(boolean selectMode) {
        MLog.info(getAdapterName(), "setSelectMode", "select mode - " + selectMode + ", prev - " + this.selectMode);
        if (this.selectMode != selectMode) {
            selectedItems.clear();
            onSelectModeChanged(selectMode);
        }
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }

    public void toggleSelectAll() {
        if (this.isAllSelected()) {
            deselectAll();
        } else {
            selectAll();
        }
    }

    public boolean isAllSelected() {
        // With no selectable items this is false, so toggleSelectAll() then calls selectAll(),
        // which selects nothing.
        return getSelectableCount() != 0 && getSelectableCount() == getSelectedItemCount();
    }

    public void selectAll() {
        // Each position goes through updateSelection() without a rebind; only the last one passes
        // updateRange, so the callback hears one final count and the rows are rebound once at the
        // end. Unselectable items are skipped inside updateSelection().
        for (int i = 0; i < getItemCount(); i++) {
            updateSelection(i, true, false, i + 1 == getItemCount());
        }
        notifyDataSetChanged();
    }

    public void deselectAll() {
        // Select-all listeners hear only a real transition, for example from all selected to none;
        // the count is reported and all rows rebound on every call.
        final boolean wasAllSelected = isAllSelected();
        selectedItems.clear();
        if (wasAllSelected != isAllSelected()) {
            onSelectAllChanged(isAllSelected());
        }

        notifySelectionChanged(getSelectedItemCount());
        notifyDataSetChanged();
    }

    public void toggleItem(int pos, V holder, boolean isNotify) {
        updateSelection(pos, !isItemSelected(pos), isNotify, true);
    }

    @Override
    public boolean isItemSelected(int pos) {
        return selectedItems.get(pos);
    }

    public void setItemSelected(int pos, boolean selected, boolean isNotify) {
        updateSelection(pos, selected, isNotify, false);
    }

    /**
     * Deselecting always removes pos, while selecting adds it only if the item is selectable. A
     * select-all change is reported whenever it flips; the count is reported when isNotify or
     * updateRange is set, and rows are rebound only with isNotify. Example: setItemSelected(pos,
     * true, false) stores the selection with no callback except a possible select-all change.
     */
    public void updateSelection(int pos, boolean selected, boolean isNotify, boolean updateRange) {
        final boolean wasAllSelected = isAllSelected();
        if (!selected) {
            selectedItems.delete(pos);
        } else if (isItemSelectable(pos)) {
            selectedItems.put(pos, true);
        }

        if (wasAllSelected != isAllSelected()) {
            onSelectAllChanged(isAllSelected());
        }
        if (isNotify || updateRange) {
            notifySelectionChanged(getSelectedItemCount());
        }

        if (isNotify) {
            notifyDataSetChanged();
        }
    }

    /**
     * The callback gets the count on every call; the trailing rows are refreshed only when the
     * count differs from the last one seen, starting at getItemCount() - rangeOffset, e.g.
     * position 9 for 10 items and offset 1, and not when that start is 0 or less.
     */
    protected void notifySelectionChanged(int selectedCount) {
        if (selectableCallback != null) {
            selectableCallback.onSelectedCountChanged(getSelectedItemCount());
        }
        if (lastSelectedCount != selectedCount) {
            lastSelectedCount = selectedCount;
            int last = getItemCount() - rangeOffset;
            if (last > 0) {
                notifyItemRangeChanged(last, getItemCount() - 1);
            }
        }
    }

    protected void onSelectAllChanged(boolean selected) {
        if (selectableCallback != null) {
            selectableCallback.onSelectAllChanged(selected);
        }
    }

    protected void onSelectModeChanged(boolean selected) {
        if (selectableCallback != null) {
            selectableCallback.onSelectModeChanged(selected);
        }
    }

    @Override
    public int getSelectedItemCount() {
        return selectedItems.size();
    }

    /**
     * Positions come out in ascending order, since SparseBooleanArray keeps its keys sorted.
     */
    public int[] getSelectedPositions() {
        int[] selection = new int[selectedItems.size()];
        for (int i = 0; i < selection.length; i++) {
            selection[i] = selectedItems.keyAt(i);
        }
        return selection;
    }
}
