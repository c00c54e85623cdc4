/*
 * Shows a list of drop-down items in a dimmed window placed below the player controls and passes
 * the tapped item to a listener. newInstance puts the items and the selected cursor index into the
 * arguments. onCreateDialog builds the window and finds the list, and onCreateView, which runs
 * after it, fills the list, scrolls to the selected item and sets up the click handler.
 * mapCursorPositions turns the stored cursor index into a list position, because header rows make
 * the two differ.
 */
package com.samsung.radio.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.samsung.common.model.DropDownItem;
import com.samsung.common.util.MLog;
import com.samsung.radio.R;
import com.samsung.radio.view.widget.AllStationsSpinnerAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class SpinnerDialog extends DialogFragment {

    private ListView listView;
    private AllStationsSpinnerAdapter adapter;
    /**
     * Maps each non-header item's cursorIndex to its position in the list; it is rebuilt on every
     * onCreateView.
     */
    private HashMap<Integer, Integer> positionByCursor = new HashMap<Integer, Integer>();

    /**
     * Optional; while it is null, taps on the list do nothing.
     */
    private OnItemClickListener itemClickListener;

    public static SpinnerDialog newInstance(final ArrayList<DropDownItem> item, int index) {
        SpinnerDialog dialog = new SpinnerDialog();
        Bundle args = new Bundle();
        args.putParcelableArrayList("listItem", item);
        args.putInt("selectIndex", index);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.songTitleDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_all_stations);
        configureWindow(dialog);

        listView = (ListView) dialog.findViewById(R.id.spinner_list);

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            ArrayList<DropDownItem> stations = args.getParcelableArrayList("listItem");
            mapCursorPositions(stations);

            adapter = new AllStationsSpinnerAdapter(getActivity(), stations);

            int index = args.getInt("selectIndex");
            adapter.setSelectedCursorIndex(index);

            listView.setAdapter(adapter);

            MLog.debug("SpinnerDialog", "onCreateView", "selectedIndex:" + index);

            int position = 0;
            // An index that is not in the map leaves position at 0; a mapped position of 1 becomes
            // 0, so a single header row before the first item stays visible at the top.
            if (positionByCursor != null && positionByCursor.containsKey(index)) {
                position = positionByCursor.get(index);
                if (position == 1)
                    position = 0;
            }

            MLog.debug("SpinnerDialog", "onCreateView", "position:" + position);

            listView.setSelectionFromTop(position, 0);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                    if (itemClickListener != null) {
                        DropDownItem item = (DropDownItem)adapter.getItem(position);

                        itemClickListener.onItemSelected(item);
                    }
                }
            });
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * The window starts y pixels from the top, where y is the action bar plus the play icon height
     * plus medium spacing; its height is the screen height minus y and the skip icon height, so y
     * = 300 with a 100-pixel skip icon on a 1920-pixel screen gives 1520.
     */
    protected void configureWindow(Dialog dialog) {
        Window window = dialog.getWindow();

        WindowManager.LayoutParams wlmp = window.getAttributes();
        DisplayMetrics metrics = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        TypedValue tv = new TypedValue();
        getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true);
        int actionBarSize = getResources().getDimensionPixelOffset(tv.resourceId);

        int y = actionBarSize;
        y += getResources().getDimensionPixelSize(R.dimen.albumart_control_playicon_height);
        y += getResources().getDimensionPixelSize(R.dimen.spacing_medium);

        int skipIconHeight = getResources().getDimensionPixelSize(R.dimen.albulmart_control_skipicon_height);
        int tabHeight = y + skipIconHeight;

        int height = metrics.heightPixels;
        int width = getResources().getDimensionPixelSize(R.dimen.nowplaying_width);

        if (tabHeight >= 0) {
            wlmp.height = height - tabHeight;
        }

        wlmp.width = width;

        // TOP | LEFT makes x and y offsets from the top-left corner of the screen and not from its
        // center.
        wlmp.gravity = Gravity.TOP | Gravity.LEFT;
        wlmp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wlmp.x = getResources().getDimensionPixelSize(R.dimen.spacing_statusbar);
        wlmp.y = y;

        window.setAttributes(wlmp);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Example: [header, A (cursor 0), B (cursor 1)] gives {0: 1, 1: 2}; when two items share a
     * cursorIndex, the later position replaces the earlier one.
     */
    private void mapCursorPositions(ArrayList<DropDownItem> stations) {
        if (positionByCursor.size() > 0) {
            positionByCursor.clear();
        }

        for (int i = 0; i < stations.size(); i++) {
            DropDownItem item = stations.get(i);
            if (item.type != DropDownItem.HEADER) {
                positionByCursor.put(item.cursorIndex, i);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemSelected(final DropDownItem item);
    }
}
