/*
 * Base click handler that opens a popup menu anchored to the clicked view. Subclasses supply the
 * labels, the item listener, and whether the menu appears at or near the anchor. Each subclass
 * must call createPopupMenu in its constructor, since onClick uses popupMenu without creating it.
 * The labels are read again on every click, so the menu reflects any change since it was built.
 * isClickBlocked lets a subclass show other feedback instead of the menu.
 */
package com.samsung.my.tab.option;

import android.app.Activity;
import android.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;

import com.samsung.radio.view.common.StyleablePopupMenu;

public abstract class MyTabAbstractContextMenuClickListener implements View.OnClickListener{

    protected Activity activity;
    protected FragmentManager fragmentManager;
    private StyleablePopupMenu popupMenu;

    public MyTabAbstractContextMenuClickListener(Activity activity) {
        this.activity = activity;
        // The fragment manager is taken once, at construction, so activity must not be null.
        this.fragmentManager = activity.getFragmentManager();
    }

    @Override
    public void onClick(View view) {
        if (!isClickBlocked()) {
        	popupMenu.setItems(getMenuItems());

        	AdapterView.OnItemClickListener listener = getItemClickListener();
        	// A null listener leaves any listener set on an earlier click in place.
        	if (null != listener) {
            	popupMenu.setItemClickListener(listener);
        	}

        	popupMenu.setAnchorView(view);

        	if (useDialogStyle()) {
        		popupMenu.showAtAnchor();
        	} else {
        		popupMenu.showNearAnchor();
        	}
        } else {
            onClickBlocked();
        }

    }

    protected void createPopupMenu() {
        // Builds the menu once; later calls do nothing.
        if (null == popupMenu) {
            popupMenu = new StyleablePopupMenu(activity, getMenuItems());
        }
    }

    protected boolean isClickBlocked() {
        return false;
    }

    protected void onClickBlocked() {
        // does nothing by default.
    }

    protected abstract String[] getMenuItems();
    protected abstract AdapterView.OnItemClickListener getItemClickListener();
    protected abstract boolean useDialogStyle();

}
