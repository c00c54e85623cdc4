/*
 * Spinner adapter over a fixed string array whose entries can each be turned off; every position
 * starts enabled, and setItemEnabled changes the flag isEnabled reports.
 */
package com.samsung.my.ondevice.adapter;

import android.content.Context;

import com.samsung.common.view.BaseSpinnerAdapter;

import java.util.Arrays;

public class SortSpinnerAdapter extends BaseSpinnerAdapter<String> {

    private boolean[] enabledFlags;

    public SortSpinnerAdapter(Context context, String[] items) {
        super(context, items);

        // Sized from the items at construction, so positions passed later must stay within that
        // array.
        enabledFlags = new boolean[items.length];
        Arrays.fill(enabledFlags, true);
    }

    @Override
    public String getItemText(int position) {
        return getItem(position);
    }

    @Override
    public boolean isEnabled(int position) {
        return enabledFlags[position];
    }

    public void setItemEnabled(int position, boolean enable) {
        enabledFlags[position] = enable;
    }

}
