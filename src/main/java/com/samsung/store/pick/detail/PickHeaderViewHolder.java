/*
 * Holds the page header image; the constructor binds pickHeaderImg through ButterKnife, and
 * bindData loads the item's image URL into it.
 */
package com.samsung.store.pick.detail;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.samsung.common.view.NetworkImageView;
import com.samsung.radio.R;
import com.samsung.store.pick.list.PickAbsViewHolder;

public class PickHeaderViewHolder extends RecyclerView.ViewHolder implements PickAbsViewHolder<PickHeaderItem> {

    @Bind(R.id.pick_header_img)
    NetworkImageView pickHeaderImg;

    public PickHeaderViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    /**
     * Kept after bindData so the adapter can pass its pick info to track header rows; null until
     * the first bind.
     */
    PickHeaderItem item;

    @Override
    public void bindData(PickHeaderItem pickHeaderItem, int i) {
        item = pickHeaderItem;
        String imageUrl = pickHeaderItem.getImageUrl();
        pickHeaderImg.loadImage(imageUrl);

    }
}
