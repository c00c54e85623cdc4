/*
 * Adds multi-selection to a cursor-backed RecyclerView adapter, with two interaction styles. In
 * CHECK_BOX_TYPE a long press enters select mode and selects that row; after that, plain taps
 * toggle rows and check boxes are shown. In NORMAL_TOUCH_TYPE every tap toggles a row, the first
 * tap enters select mode, and deselecting the last row leaves it. Selections live in a position
 * map, are reported through an optional SelectableCallback, and are cleared when select mode ends
 * or the cursor is swapped; bindItemState, run on every row bind, installs the listeners and tags
 * each row with its position.
 */
package com.samsung.radio.view.widget;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.common.util.MLog;
import com.samsung.radio.R;
import com.samsung.store.common.widget.SelectableAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public abstract class MultiSelectRecyclerViewCursorAdapter<VH extends MultiSelectViewHolder>
        extends RecyclerViewCursorAdapter implements SelectableAdapter <VH> {

    private static final String logTag = MultiSelectRecyclerViewCursorAdapter.class.getSimpleName();
    private SelectableAdapter.SelectableCallback mSpec;
    private boolean multiSelectMode = false;
    private SelectModeType selectMode = SelectModeType.CHECK_BOX_TYPE;
    /**
     * Enters select mode before toggling, so the first tap in NORMAL_TOUCH_TYPE is kept; calling
     * setSelectMode(false) would clear the map.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if( getSelectMode() == SelectModeType.NORMAL_TOUCH_TYPE && !isMultiSelectMode()) {
                setSelectMode(true);
            }
            // bindItemState writes this tag; a missing or non-Integer tag makes the tap do nothing
            // beyond the mode change above.
            Object tag = v.getTag(R.id.position_key);
            if (tag != null && (tag instanceof Integer)) {
                int position = (Integer) tag;

                selectItem(position, !isItemSelected(position));

                // Example: with one row selected, tapping it again drops the count to 0, so select
                // mode ends, which also clears the map.
                if( getSelectMode() == SelectModeType.NORMAL_TOUCH_TYPE && getSelectedItemCount() == 0 ) {
                    setSelectMode(false);
                }

                MLog.debug(logTag, "onClick", "Position : " + position);
            }

        }
    };

    private View.OnLongClickListener itemLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            boolean retValue = false;
            // Acts only in CHECK_BOX_TYPE outside select mode; in every other case it returns
            // false and leaves the long press unconsumed.
            if( getSelectMode() == SelectModeType.CHECK_BOX_TYPE && !isMultiSelectMode() ) {
                MLog.debug(logTag, "onLongClick", "Enable MultiSelect mode");
                setSelectMode(true);

                Object tag = v.getTag(R.id.position_key);
                if (tag != null && (tag instanceof Integer)) {
                    int position = (Integer) tag;
                    selectItem(position, true);
                }

                retValue = true;
            }

            return retValue;
        }
    };

    /**
     * Holds only true values, because updateSelection removes the key on deselect; the map's size
     * therefore equals the selected count.
     */
    private HashMap<Integer, Boolean> selectedPositions = new HashMap<Integer, Boolean>();

    public MultiSelectRecyclerViewCursorAdapter(Context context, Cursor cursor, SelectableAdapter.SelectableCallback spec) {
        super(context, cursor);
        mSpec = spec;
    }

    public SelectModeType getSelectMode() {
        return selectMode;
    }

    /**
     * A null mode falls back to CHECK_BOX_TYPE without a refresh; any other mode rebinds all rows
     * so their listeners and check boxes match it.
     */
    public void setSelectMode(SelectModeType mode) {
        if( mode == null ) {
            selectMode = SelectModeType.CHECK_BOX_TYPE;
        } else {
            selectMode = mode;
            notifyDataSetChanged();
        }
    }

    public boolean isMultiSelectMode() {
        return multiSelectMode;
    }

    /**
     * Leaving select mode clears every selection first. The callback fires only when the mode
     * really changes, but rows are rebound every time so check box visibility stays current.
     */
    @Override
    public void setSelectMode(boolean selectMode) {
        MLog.debug(logTag, "setMultiSelectMode", "Mode : " + selectMode);
        if (!selectMode) {
            selectedPositions.clear();
        }

        if( mSpec != null ) {
            if( multiSelectMode != selectMode ) {
                mSpec.onSelectModeChanged(selectMode);
            }
        }

        multiSelectMode = selectMode;
        notifyDataSetChanged();
    }

    /**
     * Selects every cursor row without per-row notifications, then sends one count update and one
     * full refresh. Does nothing outside select mode.
     */
    public void selectAll() {
        if( isMultiSelectMode() ) {
            for (int i = 0; i < getCursor().getCount(); i++) {
                setItemSelected(i, true, false);
            }

            if( mSpec != null ) {
                mSpec.onSelectedCountChanged(getSelectedItemCount());
            }
            notifyDataSetChanged();
        }
    }

    public void deselectAll() {
        if( isMultiSelectMode() ) {
            for (int i = 0; i < getCursor().getCount(); i++) {
                setItemSelected(i, false, false);
            }

            if( mSpec != null ) {
                mSpec.onSelectedCountChanged(getSelectedItemCount());
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Counts the true values in the map; for example, selecting 0 and 2 and then deselecting 0
     * leaves {2=true}, which gives 1.
     */
    @Override
    public int getSelectedItemCount() {
        int selectedCount = 0;
        Iterator iterator = selectedPositions.values().iterator();
        while (iterator.hasNext()) {
            if ((Boolean) iterator.next()) {
                selectedCount++;
            }
        }
        return selectedCount;
    }

    /**
     * Returns selected positions in ascending order, limited to rows of the current cursor; a
     * closed cursor gives an empty list, and a selected position at or beyond getCount is left
     * out.
     */
    public ArrayList<Integer> getSelectedPositions() {
        ArrayList<Integer> retArray = new ArrayList<Integer>();

        if( !getCursor().isClosed() ) {
            for (int i = 0; i < getCursor().getCount(); i++) {
                if (selectedPositions.containsKey(i) && selectedPositions.get(i)) {
                    retArray.add(i);
                }
            }
        }
        return retArray;
    }

    protected  void updateSelection(int position, boolean isSelected) {
        if (isSelected) {
            selectedPositions.put(position, isSelected);
        }  else {
            selectedPositions.remove(position);
        }
    }

    public void toggleSelectAll() {
        if (isAllSelected()) {
            deselectAll();
        } else {
            selectAll();
        }
    }

    /**
     * True only when the selected count equals the row count of an open cursor. With zero rows and
     * nothing selected this compares 0 with 0 and is true, so toggleSelectAll takes the deselect
     * branch.
     */
    public boolean isAllSelected() {
        if (getCursor() == null || getCursor().isClosed() || getSelectedItemCount() != getCursor().getCount()) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public boolean isItemSelected(int position) {
        return (selectedPositions.containsKey(position)) && selectedPositions.get(position);
    }

    @Override
    public boolean isItemSelectable(int position) {
        return true;
    }

    public void selectItem(int position, boolean isSelected) {
        setItemSelected(position, isSelected, true);
    }

    /**
     * With updateSelectMenu false only the map changes, which lets selectAll and deselectAll batch
     * their notifications into one.
     */
    public void setItemSelected(int position, boolean isSelected, boolean updateSelectMenu) {
        updateSelection(position, isSelected);
        if (updateSelectMenu) {
            notifyItemChanged(position);
            if( mSpec != null ) {
                mSpec.onSelectedCountChanged(getSelectedItemCount());
            }
        }
    }

    public void setSelectableCallback(SelectableAdapter.SelectableCallback spec) {
        mSpec = spec;
    }

    /**
     * Stored positions would point at rows of the previous cursor, so the selections are dropped
     * before the swap.
     */
    @Override
    public Cursor swapCursor(Cursor newCursor) {
        selectedPositions.clear();
        return super.swapCursor(newCursor);
    }

    public abstract VH inflateViewHolder(ViewGroup parent, int viewType);
    public abstract void bindItem(VH holder, Cursor cursor);

    public VH createSelectableHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public void bindItemState(VH holder, Cursor cursor) {
        boolean isChecked = false;
        // Reads the cursor's current row, which onBindViewHolder has already moved to the position
        // being bound.
        if (selectedPositions.containsKey(cursor.getPosition())) {
            isChecked = selectedPositions.get(cursor.getPosition());
        }

        switch (getSelectMode()) {
            case CHECK_BOX_TYPE:
                // Outside select mode a row responds only to a long press, and inside it only to
                // taps. The item view's selected state is cleared because the check box shows the
                // selection instead.
                holder.itemView.setOnLongClickListener(isMultiSelectMode() ? null : itemLongClickListener);
                holder.itemView.setOnClickListener(isMultiSelectMode() ? itemClickListener : null);
                holder.itemView.setSelected(false);

                if (holder.checkBox != null) {
                    holder.checkBox.setVisibility(isMultiSelectMode() ? View.VISIBLE : View.GONE);
                    holder.checkBox.setChecked(isChecked);
                }
                break;

            case NORMAL_TOUCH_TYPE:
                // Taps always toggle in this mode, and the item view's selected state shows the
                // selection instead of a check box.
                holder.itemView.setOnLongClickListener(null);
                holder.itemView.setOnClickListener(itemClickListener);
                holder.itemView.setSelected(isChecked);

                if (holder.checkBox != null) {
                    holder.checkBox.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }

        // The listeners read this tag to learn which row they belong to. It is rewritten on every
        // bind because holders are recycled between positions.
        holder.itemView.setTag(R.id.position_key, holder.getAdapterPosition());
        bindItem(holder, cursor);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSelectableHolder(parent, viewType);
    }

    /**
     * Unchecked cast: every holder comes from inflateViewHolder through onCreateViewHolder, so it
     * is a VH.
     */
    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
        bindItemState((VH) holder, cursor);
    }

    public enum SelectModeType {
        CHECK_BOX_TYPE,
        NORMAL_TOUCH_TYPE,
    }
}
