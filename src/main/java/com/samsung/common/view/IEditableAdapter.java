package com.samsung.common.view;

import com.samsung.radio.view.widget.EditableRecyclerView;

/**
 * IEditableAdapter for use with {@link EditableRecyclerView}
 */
public interface IEditableAdapter {
    
    /**
     * Moves the item at index to destIndex.
     */
    public void moveItem(int index, int destIndex);

    public void attachRecyclerView(EditableRecyclerView recyclerView);

}
