/*
 * ArrayAdapter base for spinners whose labels come from the subclass's getItemText instead of the
 * items' toString. The closed spinner and the dropdown rows use separate layouts but write the
 * label into the same TextView id. Dropdown rows also get a background for their first, middle or
 * last position, plus a text color and enabled state taken from isEnabled.
 */
package com.samsung.common.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.samsung.common.util.MLog;

public abstract class BaseSpinnerAdapter<Item> extends ArrayAdapter<Item> {
    /**
     * Kept for the color lookups in getDropDownView.
     */
    private Context context;

    /**
     * Returns the label for the item at position. If it returns null, the row's text is left
     * unchanged.
     */
    public abstract String getItemText(int position);

    public BaseSpinnerAdapter(Context context, Item[] itemArr) {
        // The layout resource given to ArrayAdapter is the same one getView inflates.
        super(context, 2130969007, itemArr);
        this.context = context;
    }

    public View getView(int position, View view, ViewGroup viewGroup) {
        String itemText;
        if (view == null) {
            // Recycled views are reused. New ones are inflated without a parent, so the layout
            // root's layout params are not applied.
            view = ((LayoutInflater) getContext().getSystemService("layout_inflater")).inflate(2130969007, null);
        }
        itemText = getItemText(position);
        if (itemText != null) {
            TextView textView = (TextView) view.findViewById(2131756318);
            if (textView != null) {
                textView.setText(itemText);
            }
        }
        return view;
    }

    public View getDropDownView(int position, View view, ViewGroup viewGroup) {
        String itemText;
        if (view == null) {
            view = ((LayoutInflater) getContext().getSystemService("layout_inflater")).inflate(2130969006, null);
        }
        itemText = getItemText(position);
        if (itemText != null) {
            TextView textView = (TextView) view.findViewById(2131756318);
            if (textView != null) {
                textView.setText(itemText);
                MLog.debug("SortSpinnerAdapter", "getDropDownView", "position" + position);
                MLog.debug("SortSpinnerAdapter", "getDropDownView", "getCount() -1:" + (getCount() - 1));
                MLog.debug("SortSpinnerAdapter", "getDropDownView", "sort" + itemText);
                // In a list of one item, position 0 also equals getCount() - 1. The first branch
                // wins, so that row gets the first-row background.
                if (position == 0) {
                    textView.setBackgroundResource(2130838145);
                } else if (position == getCount() - 1) {
                    textView.setBackgroundResource(2130838138);
                } else {
                    textView.setBackgroundResource(2130838143);
                }
                // Background and color are set on every call, so a recycled row never keeps the
                // look of its earlier position, as long as getItemText returned non-null.
                if (isEnabled(position)) {
                    textView.setTextColor(ContextCompat.getColor(this.context, 2131689633));
                    textView.setEnabled(true);
                } else {
                    textView.setTextColor(ContextCompat.getColor(this.context, 2131689632));
                    textView.setEnabled(false);
                }
            }
        }
        return view;
    }
}
