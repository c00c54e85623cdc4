/*
 * RecyclerView row holder that finds the row's Spinner once, at creation, so binding code can
 * reach it without another view search.
 */
package com.samsung.store.common.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import com.samsung.radio.R;

public class SpinnerViewHolder extends RecyclerView.ViewHolder {

    protected Spinner spinner;

    public SpinnerViewHolder(View itemView) {
        super(itemView);
        spinner = (Spinner) itemView.findViewById(R.id.spinner);
    }
}
