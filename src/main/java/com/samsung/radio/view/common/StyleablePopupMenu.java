/*
 * A modal list popup of plain string items that is as wide as its widest row and dismisses itself
 * before passing a click on. The two show methods differ only in vertical offset: showAtAnchor
 * places the list over the anchor and showNearAnchor places it below.
 */
package com.samsung.radio.view.common;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;

public class StyleablePopupMenu extends ListPopupWindow {

    private final Context context;

    public StyleablePopupMenu(Context context, String[] items) {
        super(context);
        this.context = context;
        setModal(true);
        setItems(items);
    }

    public void setItems(String[] items) {
        // Each call replaces the adapter and measures again, so the width follows the new items.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items);
        setAdapter(adapter);
        setContentWidth(widestRow(context, adapter));
    }

    /** The width of the adapter's widest row, each row measured at its own size: the menu is as wide as it. */
    static int widestRow(Context context, ListAdapter adapter) {
        int width = 0;
        // A parent is passed so that rows inflate with layout params. The shown code never
        // attaches it.
        FrameLayout parent = new FrameLayout(context);
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, parent);
            row.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            width = Math.max(width, row.getMeasuredWidth());
        }
        return width;
    }

    public void setItemClickListener(final AdapterView.OnItemClickListener listener) {
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                listener.onItemClick(parent, view, position, id);
            }
        });
    }

    public void showAtAnchor() {
        View anchor = getAnchorView();
        // Moving up by the anchor's height puts the list's top at the anchor's top, so the list
        // covers the anchor. With no anchor the offset is 0.
        setVerticalOffset(anchor != null ? -anchor.getHeight() : 0);
        show();
    }

    public void showNearAnchor() {
        setVerticalOffset(0);
        show();
    }
}
