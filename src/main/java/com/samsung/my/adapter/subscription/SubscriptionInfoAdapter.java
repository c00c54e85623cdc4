/*
 * Reads a flat list of strings as consecutive pairs and shows each pair as one RecyclerView row.
 * Row n uses index 2n as its title and 2n+1 as its value, so a list of six strings gives three
 * rows.
 */
package com.samsung.my.adapter.subscription;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.samsung.radio.R;

import java.util.ArrayList;

/**
 * This class is adapter for subscription info, shown as title/value pairs.
 */
public class SubscriptionInfoAdapter extends RecyclerView.Adapter {

    private ArrayList<String> items;

    /**
     * The list is stored, not copied, so later edits by the caller change what is bound.
     */
    public SubscriptionInfoAdapter(ArrayList<String> items) {
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(2130968965, parent, false);
        return  new ListItemViewHolder(view);
    }

    /**
     * Position 1, for example, shows items 2 and 3.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ListItemViewHolder) holder).getTitleView().setText(items.get(position * 2));
        ((ListItemViewHolder) holder).getValueView().setText(items.get(position * 2 + 1));
    }

    @Override
    public int getItemCount() {
        // Integer division drops an unpaired last string. Five items give two rows, and the fifth
        // item is never shown.
        return items.size() / 2;
    }

    public static final class ListItemViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView valueView;

        /**
         * Both views are found by id once, in the inflated row.
         */
        public ListItemViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(2131755713);
            valueView = (TextView) itemView.findViewById(R.id.text2);
        }

        public TextView getValueView() {
            return valueView;
        }

        public TextView getTitleView() {
            return titleView;
        }
    }
}
