/*
 * Splits a flat list of items into pages of rowCount by columnCount cells, here three rows of one
 * column. Each page's views are built when the pager asks for that page. Subclasses override
 * getItemCount and createItemView; with the defaults there are no items and no pages. Pages are
 * plain LinearLayouts that instantiateItem adds to the container and destroyItem removes.
 */
package com.samsung.store.common.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public abstract class GridPagerAdapter extends PagerAdapter {

    protected final LayoutInflater inflater;
    private final int rowCount = 3;
    private final int columnCount = 1;

    public GridPagerAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public int getItemCount() {
        return 0;
    }

    public View createItemView(ViewGroup parent, int position) {
        return null;
    }

    public int getPageCount() {
        int perPage = rowCount * columnCount;
        // Ceiling division. Example: 7 items at 3 per page give (7 + 2) / 3 = 3 pages.
        return (getItemCount() + perPage - 1) / perPage;
    }

    public View createPage(ViewGroup parent, int page) {
        LinearLayout pageView = new LinearLayout(parent.getContext());
        pageView.setOrientation(LinearLayout.VERTICAL);
        int itemCount = getItemCount();
        int position = page * rowCount * columnCount;
        // Rows stop once the items run out, so with 7 items page 2 starts at position 6 and holds
        // one row. Within a row, a cell past the end, or one where createItemView returns null,
        // gets an empty View so the equal weights keep the columns aligned.
        for (int r = 0; r < rowCount && position < itemCount; r++) {
            LinearLayout row = new LinearLayout(parent.getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            for (int c = 0; c < columnCount; c++, position++) {
                View item = position < itemCount ? createItemView(row, position) : null;
                if (item == null) {
                    item = new View(parent.getContext());
                }
                row.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            }
            pageView.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return pageView;
    }

    @Override
    public int getCount() {
        return getPageCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = createPage(container, position);
        if (page == null) {
            page = new View(container.getContext());
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
