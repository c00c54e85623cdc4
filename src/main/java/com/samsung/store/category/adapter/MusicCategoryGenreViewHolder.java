/*
 * Holds the views of one genre tile: the image container that takes clicks, the network image and
 * the title, each looked up once in the constructor. The checkbox id goes to
 * MultiSelectViewHolder.
 */
package com.samsung.store.category.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.samsung.common.util.MLog;
import com.samsung.common.view.NetworkImageView;
import com.samsung.radio.R;
import com.samsung.radio.view.widget.MultiSelectViewHolder;

public class MusicCategoryGenreViewHolder extends MultiSelectViewHolder {

    private NetworkImageView imageView;
    private TextView titleView;
    private FrameLayout imageContainer;

    public MusicCategoryGenreViewHolder(View view, int checkId) {
        super(view, checkId);
        imageContainer = (FrameLayout) view.findViewById(R.id.image_container);
        imageView = (NetworkImageView) view.findViewById(R.id.imageView);
        titleView = (TextView) view.findViewById(R.id.titleView);
    }

    public NetworkImageView getImageView() {
        // Logs the image view each time it is fetched.
        MLog.debug("MusicCategoryGenreViewHolder", "getmImageView", "mImageView:" +imageView);
        return imageView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public FrameLayout getImageContainer(){
        return imageContainer;
    }
}
