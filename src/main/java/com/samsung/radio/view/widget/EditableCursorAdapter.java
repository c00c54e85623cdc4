/*
 * A multi-select RecyclerView cursor adapter that supports drag reordering without touching the
 * cursor. It keeps a map from displayed position to cursor row, and selection, selection updates
 * and cursor positioning all go through that map, so state follows the row rather than the slot.
 * Binding sets each holder's editable state from the select mode and adds a drag handle that
 * starts a drag on the attached EditableRecyclerView.
 */
package com.samsung.radio.view.widget;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.samsung.common.view.EditableViewHolder;
import com.samsung.common.view.IEditableAdapter;
import com.samsung.radio.R;
import com.samsung.store.common.widget.SelectableAdapter;

import java.util.HashMap;

public abstract class EditableCursorAdapter<VH extends EditableViewHolder> extends MultiSelectRecyclerViewCursorAdapter
        implements IEditableAdapter {

    private static final String TAG = EditableCursorAdapter.class.getSimpleName();

    private boolean editable = true;

    private EditableRecyclerView recyclerView;

    /**
     * Maps displayed position to cursor row. It is reset to identity for rows 0 to count-1
     * whenever a cursor is set.
     */
    private HashMap<Integer, Integer> positionMap = new HashMap<>();

    public EditableCursorAdapter(Context context, Cursor cursor,
            SelectableAdapter.SelectableCallback callback) {
        super(context, cursor, callback);
        rebuildPositionMap(cursor);
    }

    private void rebuildPositionMap(Cursor cursor) {
        if (cursor != null) {
            for (int i = 0; i < cursor.getCount(); i++) {
                positionMap.put(i, i);
            }
        }
    }

    /**
     * The position must be a mapped key. A missing key unboxes null and throws
     * NullPointerException.
     */
    public int getMappedPosition(int position) {
        return positionMap.get(position);
    }

    @Override
    public void attachRecyclerView(EditableRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void moveItem(int fromPosition, int toPosition) {
        // Swaps the two entries. From identity 0 to 3, moving 1 to 2 maps 1 to row 2 and 2 to row
        // 1, and the cursor itself is not reordered.
        int prevFrom = positionMap.get(fromPosition);
        int prevTo = positionMap.get(toPosition);

        positionMap.put(fromPosition, prevTo);
        positionMap.put(toPosition, prevFrom);

        super.notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Asks about the raw cursor row, bypassing the map.
     */
    public boolean isItemSelectedBase(int position) {
        return super.isItemSelected(position);
    }

    @Override
    public boolean isItemSelected(int position) {
        return super.isItemSelected(positionMap.get(position));
    }

    @Override
    protected void updateSelection(int position, boolean checked) {
        super.updateSelection(positionMap.get(position), checked);
    }

    @Override
    protected boolean moveCursorToPosition(int position) {
        return super.moveCursorToPosition(positionMap.get(position));
    }

    /**
     * The map is rebuilt before the base adapter takes the new cursor.
     */
    @Override
    public Cursor swapCursor(Cursor cursor) {
        rebuildPositionMap(cursor);
        return super.swapCursor(cursor);
    }

    @Override
    public void bindViewHolder(final RecyclerView.ViewHolder holder, Cursor c) {
        // Unchecked cast, so the created holders must be instances of VH.
        bindEditableViewHolder((VH) holder, c);
    }

    @Override
    public void bindItemState(MultiSelectViewHolder holder, Cursor cursor) {
        bindEditableViewHolder((VH) holder, cursor);
    }

    public void bindEditableViewHolder(final VH holder, Cursor c) {
        // Check-box mode is never editable, and normal-touch mode is editable only in
        // multi-select. Any other mode leaves the holder's editable state as it was.
        switch (getSelectMode()) {
            case CHECK_BOX_TYPE:
                holder.setEditable(false);
                break;
            case NORMAL_TOUCH_TYPE:
                holder.setEditable(isMultiSelectMode());
                break;
        }

        if (holder.icon != null) {
            // The handle is visible only in multi-select while editing is allowed, but its touch
            // listener depends on multi-select alone.
            holder.icon.setVisibility(isMultiSelectMode() && editable ? View.VISIBLE : View.GONE);
            holder.icon.setContentDescription(context.getString(R.string.cont_desc_drag_reorder));
            holder.icon.setOnTouchListener(isMultiSelectMode() ? new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    boolean handled = false;
                    // The mode is checked again because the listener stays attached until the
                    // holder is bound again. Starting a drag requires attachRecyclerView to have
                    // been called.
                    if (isMultiSelectMode() && MotionEventCompat.getActionMasked(event) ==
                            MotionEvent.ACTION_DOWN) {
                        holder.setEditable(true);
                        recyclerView.startDrag(holder);
                        handled = true;
                    }
                    return handled;
                }
            } : null);
        }

        // The base class binds the selection state after the editable state and handle are set.
        super.bindItemState(holder, c);
    }

    protected void setEditable(boolean editable) {
        this.editable = editable;
    }
}
