/*
 * Base view holder for rows of MultiSelectRecyclerViewCursorAdapter; it can hold a check box found
 * by id and a stored item position.
 */
package com.samsung.radio.view.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.samsung.radio.R;

public abstract class MultiSelectViewHolder extends RecyclerView.ViewHolder {
    private int itemPosition;

    /**
     * Null when the one-argument constructor is used or the id is not found; the adapter checks
     * for null before using it.
     */
    public CheckBox checkBox;

    public  MultiSelectViewHolder(View itemView) {
        super(itemView);
    }

    public MultiSelectViewHolder(View itemView, int resId) {
        super(itemView);

        // The check box ignores its own clicks and mirrors the row's drawable state, so taps reach
        // the row view, whose listener toggles the selection.
        checkBox = (CheckBox) itemView.findViewById(resId);
        if( checkBox != null ) {
            checkBox.setButtonDrawable(R.drawable.list_btn_check);
            checkBox.setDuplicateParentStateEnabled(true);
            checkBox.setClickable(false);
        }
    }

    public int getItemPosition() {
        return itemPosition;
    }

    public void setItemPosition(int position) {
        this.itemPosition = position;
    }
}
