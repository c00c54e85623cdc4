/*
 * Adds item selection on top of ArrayRecyclerAdapter. Both holder-creation entry points go through
 * createItemHolder to the subclass's newItemHolder. Binding runs the base bind first, then
 * bindItemSelection. That step sets listeners, checkbox state and the row's position tag according
 * to the select mode. The listeners read the tag back to find their row, and change selection
 * through the base adapter's setItemSelected, isItemSelected and onSelectModeChanged. In checkbox
 * mode a long click turns selection on. In normal-touch mode a tap turns it on, and deselecting
 * the last item turns it off.
 */
package com.samsung.common.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.common.util.MLog;
import com.samsung.radio.R;
import com.samsung.radio.view.widget.MultiSelectViewHolder;
import com.samsung.store.common.widget.ArrayRecyclerAdapter;
import com.samsung.store.common.widget.SelectableAdapter;

import java.util.List;

public abstract class MultiSelectArrayRecyclerAdapter<Item, VH extends MultiSelectViewHolder> extends ArrayRecyclerAdapter<Item, VH> {

    public enum SelectModeType {
        CHECK_BOX_TYPE,
        NORMAL_TOUCH_TYPE
    }

    private static final String logTag = MultiSelectArrayRecyclerAdapter.class.getSimpleName();

    /**
     * bindItemSelection and both listeners branch on this value.
     */
    private SelectModeType selectMode = SelectModeType.CHECK_BOX_TYPE;

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // In checkbox mode a plain click only toggles while select mode is on.
            if (getSelectMode() == SelectModeType.CHECK_BOX_TYPE && !isSelectModeEnabled()) {
                return;
            }
            if (getSelectMode() == SelectModeType.NORMAL_TOUCH_TYPE) {
                if (!isSelectModeEnabled()) {
                    onSelectModeChanged(true);
                }
            }

            // The tag is written in bindItemSelection, so this is the row position from the view's
            // latest bind.
            Integer position = (Integer) v.getTag(R.id.position);
            setItemSelected(position, !isItemSelected(position), true);

            if (getSelectMode() == SelectModeType.NORMAL_TOUCH_TYPE) {
                // Example: with one item selected, tapping it clears it. The count drops to 0, so
                // select mode is switched off in the same click.
                if (getSelectedItemCount() == 0) {
                    onSelectModeChanged(false);
                }
            }
            MLog.debug(logTag, "onClick", "Position : " + position);
        }
    };

    private View.OnLongClickListener itemLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (getSelectMode() == SelectModeType.CHECK_BOX_TYPE) {
                if (!isSelectModeEnabled()) {
                    MLog.debug(logTag, "onLongClick", "Enable MultiSelect mode");
                    onSelectModeChanged(true);
                    // The long-pressed row becomes the first selected item. Returning true
                    // consumes the long press, so no click follows it.
                    Integer position = (Integer) v.getTag(R.id.position);
                    setItemSelected(position, true, true);
                    return true;
                }
            }
            // Returning false in every other case leaves the press to normal click handling.
            return false;
        }
    };

    public MultiSelectArrayRecyclerAdapter(List<Item> items, SelectableAdapter.SelectableCallback selectableCallback){
        super(items);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public VH createItemViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public VH createItemHolder(ViewGroup parent, int viewType) {
        return newItemHolder(parent, viewType);
    }

    @Override
    public void bindItemViewHolder(VH holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        super.onBindViewHolder(holder, position);
        bindItemSelection(holder, position);
    }

    protected void bindItemSelection(VH holder , int position){
        switch (getSelectMode()) {
            case CHECK_BOX_TYPE:
                // The long-click listener is armed only while select mode is off, because its only
                // job is to turn selection on.
                holder.itemView.setOnLongClickListener(isSelectModeEnabled() ? null : itemLongClickListener);
                // Outside select mode the click listener is left unchanged. A recycled row may
                // still carry itemClickListener from an earlier bind, and its early return in
                // checkbox mode makes that click do nothing.
                if (isSelectModeEnabled()) {
                    holder.itemView.setOnClickListener(itemClickListener);
                }
                // Checkbox mode shows selection through the checkbox, so the row's own selected
                // state is reset.
                holder.itemView.setSelected(false);

                if (holder.checkBox != null) {
                    holder.checkBox.setVisibility(isSelectModeEnabled() ? View.VISIBLE : View.GONE);
                    holder.checkBox.setChecked(isItemSelected(position));
                }

                break;

            case NORMAL_TOUCH_TYPE:
                holder.itemView.setOnLongClickListener(null);
                holder.itemView.setOnClickListener(itemClickListener);
                // Normal-touch mode hides the checkbox and shows selection through the view's
                // selected state instead.
                holder.itemView.setSelected((isItemSelected(position)) ? true : false);

                if (holder.checkBox != null) {
                    holder.checkBox.setVisibility(View.GONE);
                }

                break;
        }

        // The tag is rewritten on every bind, so a recycled view always reports the row it
        // currently shows.
        holder.itemView.setTag(R.id.position, position);
    }

    public SelectModeType getSelectMode(){
        return selectMode;
    }

    /**
     * Subclass fills in the row content; it is reached through bindItemViewHolder.
     */
    public abstract void bindItem(VH holder, int position);
    /**
     * Subclass creates the holder; both creation entry points end here.
     */
    public abstract VH newItemHolder(ViewGroup parent, int viewType);
}
