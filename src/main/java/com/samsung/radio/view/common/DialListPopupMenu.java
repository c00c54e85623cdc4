/*
 * A modal list popup built from a menu, either passed in or inflated from a menu resource. An
 * IDialListPopupMenu callback can hide some items and grey out others. show() rebuilds the visible
 * item list from the menu on every call, so changes to the menu or to the callback's answers take
 * effect on the next show.
 */
package com.samsung.radio.view.common;

import android.content.Context;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class DialListPopupMenu extends ListPopupWindow {

    private final Context context;
    private final Menu menu;
    private final IDialListPopupMenu callback;

    public DialListPopupMenu(Context context, int menuRes, View anchorView, Menu menu, IDialListPopupMenu callback) {
        super(context);
        this.context = context;
        this.callback = callback;
        // When no menu is given, a throwaway PopupMenu supplies a Menu to inflate menuRes into,
        // and only that Menu is kept.
        if (menu == null) {
            PopupMenu popupMenu = new PopupMenu(context, anchorView);
            popupMenu.getMenuInflater().inflate(menuRes, popupMenu.getMenu());
            menu = popupMenu.getMenu();
        }
        this.menu = menu;
        setAnchorView(anchorView);
        setModal(true);
    }

    /**
     * A click dismisses the popup first and then forwards. The position counts within the filtered
     * list, not the menu. Example: menu items A, B and C with B hidden put A at 0 and C at 1.
     * parent.getItemAtPosition(position) returns the MenuItem.
     */
    public void setItemClickListener(final AdapterView.OnItemClickListener listener) {
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                listener.onItemClick(parent, view, position, id);
            }
        });
    }

    /**
     * Passing false leaves the current gravity unchanged rather than resetting it.
     */
    public void setAlignAnchorStart(boolean alignStart) {
        if (alignStart) {
            setDropDownGravity(Gravity.START);
        }
    }

    public void setAlignAnchorEnd(boolean alignEnd) {
        if (alignEnd) {
            setDropDownGravity(Gravity.END);
        }
    }

    @Override
    public void show() {
        final List<MenuItem> items = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // With no callback every item is shown and enabled.
            if (callback == null || callback.shouldShowItem(item)) {
                items.add(item);
            }
        }
        ArrayAdapter<MenuItem> adapter = new ArrayAdapter<MenuItem>(context, android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setText(getItem(position).getTitle());
                view.setEnabled(isEnabled(position));
                return view;
            }

            @Override
            public boolean areAllItemsEnabled() {
                return false;
            }

            @Override
            public boolean isEnabled(int position) {
                return callback == null || callback.isItemEnabled(getItem(position));
            }
        };
        setAdapter(adapter);
        setContentWidth(StyleablePopupMenu.widestRow(context, adapter));
        super.show();
    }
}
