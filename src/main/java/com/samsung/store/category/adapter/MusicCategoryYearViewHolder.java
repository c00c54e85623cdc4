/*
 * Holds the three views of one year cell, looked up once when the holder is created.
 */
package com.samsung.store.category.adapter;

import com.samsung.radio.R;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.samsung.common.view.NetworkImageView;

public class MusicCategoryYearViewHolder extends RecyclerView.ViewHolder {

    public static MusicCategoryYearViewHolder inflateView(Context context) {
        // Inflating with a null parent means this inflate ignores the layout_ attributes on the
        // item layout's root. The view is attached to the grid later.
        View view = View.inflate(context, R.layout.item_music_category_year, null);
        return new MusicCategoryYearViewHolder(view);
    }

    public MusicCategoryYearViewHolder(View view) {
        super(view);
        // findViewById returns null when the layout lacks an id, and the getters pass that null on
        // as is.
        this.frame = (FrameLayout) view.findViewById(R.id.frame);
        this.image = (NetworkImageView) view.findViewById(R.id.image);
        this.name = (TextView) view.findViewById(R.id.name);
    }

    private FrameLayout frame;
    private NetworkImageView image;
    private TextView name;

    public FrameLayout getFrame() {
        return frame;
    }

    public NetworkImageView getImage() {
        return image;
    }

    public TextView getName() {
        return name;
    }

}
