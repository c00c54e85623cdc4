/*
 * Holds a list row's views for multi-select lists, adding an icon looked up by the given id at
 * construction and an editable flag that callers set and read back.
 */
package com.samsung.common.view;

import android.view.View;
import android.widget.ImageView;

import com.samsung.radio.view.widget.MultiSelectViewHolder;

public class EditableViewHolder extends MultiSelectViewHolder {

    public ImageView icon;
    private boolean editable;

    public EditableViewHolder(View itemView, int type, int iconId) {
        super(itemView, type);
        icon = (ImageView) itemView.findViewById(iconId);
    }

    public void setEditable(boolean bEditable) {
        editable = bEditable;
    }

    public boolean getEditable() {
        return editable;
    }
}
