/*
 * A spinner adapter over a String array, where each position's displayed text is the string
 * itself.
 */
package com.samsung.store.category.adapter;

import android.content.Context;

import com.samsung.common.view.BaseSpinnerAdapter;

public class MusicCategoryDetailSortSpinnerAdapter extends BaseSpinnerAdapter<String> {

    public MusicCategoryDetailSortSpinnerAdapter(Context context, String[] items) {
        super(context, items);
    }

    @Override
    public String getItemText(int position) {
        return getItem(position);
    }
}
