/*
 * Adapts a fixed array of sort items for a spinner. Each row shows the text of the item's string
 * resource.
 */
package com.samsung.common.search;

import android.content.Context;

import com.samsung.common.view.BaseSpinnerAdapter;

public class SearchSortSpinnerAdapter extends BaseSpinnerAdapter<SearchSortSpinnerAdapter.SearchSortItem> {
    public SearchSortSpinnerAdapter(Context context, SearchSortItem[] strings) {
        super(context, strings);
    }

    @Override
    public String getItemText(int position) {
        // Looks up the item's resource id through the context on every call.
        return getContext().getString(getItem(position).resourceId);
    }

    public static class SearchSortItem {
        int resourceId;
        String order;

        public SearchSortItem(int resourceId, String label) {
            this.resourceId = resourceId;
            // The order field holds the constructor's label argument.
            this.order = label;
        }
    }
}
