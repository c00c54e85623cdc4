/*
 * Builds an empty, full-width RecyclerView row whose height comes from a dimension resource, so
 * the row only takes up space.
 */
package com.samsung.store.common.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class RecyclerFakeHeaderViewHolder extends RecyclerView.ViewHolder {

    public RecyclerFakeHeaderViewHolder(View itemView) {
        super(itemView);
    }

    public static RecyclerFakeHeaderViewHolder create(Context context) {
        View view = new View(context);
        // The params must be RecyclerView.LayoutParams for the RecyclerView to accept the view as
        // a child; the height is a pixel size resolved from the resource.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                context.getResources().getDimensionPixelSize(2131362844)));
        return new RecyclerFakeHeaderViewHolder(view);
    }
}
