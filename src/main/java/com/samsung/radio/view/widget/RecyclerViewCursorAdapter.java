/*
 * Backs a RecyclerView adapter with a Cursor whose _ID column supplies stable item ids. Subclasses
 * implement bindViewHolder, which onBindViewHolder calls after moving the cursor to the row. A
 * DataSetObserver on the current cursor marks the data valid or invalid and refreshes the list.
 * swapCursor moves that observer to the new cursor, and changeCursor also closes the old one.
 */
package com.samsung.radio.view.widget;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.provider.BaseColumns;
import android.support.v7.widget.RecyclerView;

public abstract class RecyclerViewCursorAdapter<VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> {
    protected Context context;
    private Cursor cursor;
    /**
     * False when the cursor is null or has been invalidated; getItemCount then reports 0.
     */
    private boolean hasValidCursor;
    private int rowIdColumn;
    private DataSetObserver dataSetObserver;

    public RecyclerViewCursorAdapter(Context context, Cursor cursor) {
        this.context = context;
        this.cursor = cursor;
        this.hasValidCursor = cursor != null;
        // getColumnIndex gives -1 when the cursor has no _ID column, while swapCursor uses the
        // lookup that throws instead.
        this.rowIdColumn = hasValidCursor ? this.cursor.getColumnIndex(BaseColumns._ID) : -1;
        this.dataSetObserver = new MyDataSetObserver();

        if (this.cursor != null) {
            this.cursor.registerDataSetObserver(this.dataSetObserver);
        }

        setHasStableIds(true);
    }

    public Cursor getCursor() {
        return cursor;
    }

    @Override
    public int getItemCount() {
        return hasValidCursor && cursor != null ? cursor.getCount() : 0;
    }

    /**
     * Returns the shared cursor itself, positioned at the row, so the result is only valid until
     * the cursor moves again.
     */
    public Object getItem(int position) {
        Object result;

        if (hasValidCursor && cursor != null) {
            cursor.moveToPosition(position);
            result = cursor;
        } else {
            result = null;
        }

        return result;
    }

    /**
     * Returns 0 for an invalid cursor or for a position the cursor cannot reach.
     */
    @Override
    public long getItemId(int position) {
        long result;

        if (hasValidCursor && cursor != null && moveCursorToPosition(position)) {
            result = cursor.getLong(rowIdColumn);
        } else {
            result = 0;
        }

        return result;
    }

    /**
     * Ignores the argument and keeps stable ids on, since every id comes from the _ID column.
     */
    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(true);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        if (!hasValidCursor) {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        }

        if (moveCursorToPosition(position)) {
            bindViewHolder(holder, cursor);
        } else {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }
    }

    protected boolean moveCursorToPosition(int position) {
        return cursor.moveToPosition(position);
    }

    /**
     * Closes the cursor that was replaced; passing the current cursor makes swapCursor return
     * null, so nothing is closed.
     */
    public void changeCursor(Cursor cursor) {
        Cursor oldCursor = swapCursor(cursor);
        if (oldCursor != null) {
            oldCursor.close();
        }
    }

    /**
     * Does not close the old cursor, so the caller owns whatever is returned. Swapping in null
     * makes getItemCount report 0.
     */
    public Cursor swapCursor(Cursor newCursor) {
        Cursor oldCursor;
        if (newCursor == cursor) {
            oldCursor = null;
        } else {
            oldCursor = cursor;

            if (oldCursor != null && dataSetObserver != null) {
                oldCursor.unregisterDataSetObserver(dataSetObserver);
            }

            cursor = newCursor;

            if (cursor != null) {
                if (dataSetObserver != null) {
                    cursor.registerDataSetObserver(dataSetObserver);
                }

                rowIdColumn = newCursor.getColumnIndexOrThrow(BaseColumns._ID);
                hasValidCursor = true;
                notifyDataSetChanged();
            } else {
                rowIdColumn = -1;
                hasValidCursor = false;
                notifyDataSetChanged();
            }
        }

        return oldCursor;
    }

    public abstract void bindViewHolder(VH holder, Cursor cursor);

    private class MyDataSetObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            super.onChanged();
            // A change after an invalidation makes the data readable again and rebinds all rows.
            hasValidCursor = true;
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
            hasValidCursor = false;
            notifyDataSetChanged();
        }
    }
}
