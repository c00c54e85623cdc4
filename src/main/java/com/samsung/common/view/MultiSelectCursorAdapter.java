/*
 * Keeps a per-position selection map and a section index on top of a CursorAdapter. selectItem
 * records one row's flag and can report the new selected count to an optional SelectableCallback.
 * selectAll and deselectAll loop over every cursor row with that report suppressed, then report
 * once and refresh the list. The subclass's updateSections runs in the constructor and after every
 * changeCursor. It must fill sectionTitles, sectionIndexMap and sectionPositions for the
 * SectionIndexer methods. Selections are keyed by row position and are not cleared when the cursor
 * changes.
 */
package com.samsung.common.view;

import android.content.Context;
import android.database.Cursor;
import android.widget.CursorAdapter;
import android.widget.SectionIndexer;

import com.samsung.common.util.MLog;
import com.samsung.store.common.widget.SelectableAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class MultiSelectCursorAdapter extends CursorAdapter implements SectionIndexer {
    /**
     * Set to true whenever a row is selected. After a deselect it is recomputed from the count, so
     * deselecting one of two selected rows leaves it true.
     */
    private boolean anySelected = false;
    /**
     * Matches strings made only of Hangul jamo or syllables, digits and ASCII letters; the star
     * also lets it match the empty string.
     */
    protected String sectionPattern = "^[ㄱ-ㅎ가-힣0-9a-zA-Z]*$";
    /**
     * A deselected row keeps an entry set to false, so the map size is not the selected count.
     */
    private HashMap<Integer, Boolean> selectedItems = new HashMap<Integer, Boolean>();
    protected HashMap<String, Integer> sectionIndexMap = new HashMap<String, Integer>();
    protected ArrayList<String> sectionNames = new ArrayList<String>();
    protected ArrayList<Integer> sectionPositions = new ArrayList<Integer>();
    protected String[] sectionTitles;
    private SelectableAdapter.SelectableCallback selectableCallback;
    private Context context;
    /**
     * Held apart from the base adapter's cursor and replaced in changeCursor; getCursorCount and
     * subclasses read it.
     */
    protected Cursor cursor;

    public MultiSelectCursorAdapter(Context context, Cursor cursor, int flags) {
        super(context, cursor, flags);

        this.context = context;
        this.cursor = cursor;
        updateSections();
    }

    protected Context getAdapterContext() {
        return context;
    }

    /**
     * Only true entries are counted, so rows set to false or never touched are left out.
     */
    public int getSelectedCount() {
        int count = 0;
        for (Boolean isSelected: selectedItems.values()) {
            if(isSelected) {
                count ++;
            }
        }
        MLog.debug("MultiSelectCursorAdapter", "getSelectedItemCount", "count:" + count);
        return count;
    }

    public ArrayList<Integer> getAllPositions() {
        ArrayList<Integer> positions = new ArrayList<Integer>();
        for (int position = 0; position < getCursor().getCount(); position ++) {
            positions.add(position);
        }

        return  positions;
    }

    public ArrayList<Integer> getSelectedPositions() {
        ArrayList<Integer> positions = new ArrayList<Integer>();
        for (int position = 0; position < getCursor().getCount(); position ++) {
            if (isSelected(position)) {
                positions.add(position);
            }
        }

        return positions;
    }

    public void selectAll() {
        for (int position = 0; position < getCursor().getCount(); position ++) {
            // The callback is off for each row so that it fires once below with the final count,
            // rather than once per row.
            this.selectItem(position, true, false);
        }

        if (selectableCallback != null) {
            selectableCallback.onSelectedCountChanged(getSelectedCount());
        }

        // Redraws every row so each one reflects the new selection state.
        this.notifyDataSetChanged();
    }

    public void setSelectableCallback(SelectableAdapter.SelectableCallback selectableListener) {
        this.selectableCallback = selectableListener;
    }

    public void selectItem(int position, boolean isSelected, boolean useCallback) {
        MLog.debug("MultiSelectCursorAdapter", "selectItem", "position:"+ position +", selected: " + isSelected);
        selectedItems.put(position, isSelected);

        if (isSelected) {
            anySelected = true;
        } else {
            // The count scan runs only on a deselect, because another row may still be selected.
            if (getSelectedCount() == 0) {
                anySelected = false;
            } else {
                anySelected = true;
            }
        }

        if (useCallback) {
            if (selectableCallback != null) {
                selectableCallback.onSelectedCountChanged(getSelectedCount());
            }
        }
    }

    public void deselectAll() {
        // With no cursor, or a closed one, nothing is deselected, reported or refreshed.
        if (getCursor() != null && !getCursor().isClosed()) {
            for (int position = 0; position < getCursor().getCount(); position ++) {
                this.selectItem(position, false, false);
            }

            if (selectableCallback != null) {
                selectableCallback.onSelectedCountChanged(getSelectedCount());
            }

            this.notifyDataSetChanged();
        }
    }

    public boolean isAllSelected() {
        // Compares the number of true flags with the row count. For example, 5 rows with 5
        // selected gives true, and a null cursor gives false.
        return (getCursor() != null && (getSelectedCount() == getCursor().getCount()));
    }

    public boolean isSelected(int position) {
        // containsKey is checked first because unboxing the null returned for a missing position
        // would throw.
        return (selectedItems.containsKey(position) && selectedItems.get(position));
    }

    public int getCursorCount() {
        // A null or closed cursor reports 0 instead of being queried.
        return (cursor != null && !cursor.isClosed()) ? cursor.getCount() : 0;
    }

    @Override
    public void changeCursor(Cursor cursor) {
        super.changeCursor(cursor);
        this.cursor = cursor;
        // updateSections runs after the field is replaced, so the subclass builds sections from
        // the new cursor.
        updateSections();
    }

    /**
     * Called from this class's constructor, so a subclass implementation runs before the
     * subclass's own field initializers and must not rely on them.
     */
    abstract public void updateSections();

    @Override
    public Object[] getSections() {
        return sectionTitles;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Looks up the title at sectionIndex in sectionIndexMap. It returns 0 when the titles or
        // map are null or the title has no entry. An index outside sectionTitles throws
        // ArrayIndexOutOfBoundsException.
        return (sectionIndexMap != null && sectionTitles != null && sectionIndexMap.containsKey(sectionTitles[sectionIndex]))
                ? sectionIndexMap.get(sectionTitles[sectionIndex]) : 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        // sectionPositions must hold one entry for each row position, or get throws
        // IndexOutOfBoundsException.
        return sectionPositions.get(position);
    }
}
