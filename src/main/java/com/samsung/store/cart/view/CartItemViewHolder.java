/*
 * Holds the six views of one cart row for a multi-select list. create inflates the row layout with
 * no parent, the constructor binds the fields through ButterKnife, and the getters then hand the
 * views to whatever fills them.
 */
package com.samsung.store.cart.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.samsung.radio.R;
import com.samsung.common.view.NetworkImageView;
import com.samsung.radio.view.widget.MultiSelectViewHolder;

public class CartItemViewHolder extends MultiSelectViewHolder {

    @Bind(R.id.ivThumbnail) NetworkImageView thumbnail;
    @Bind(R.id.tvTitle) TextView titleText;
    @Bind(R.id.text2) TextView artistText;
    @Bind(R.id.tvExplicit) TextView explicitText;
    @Bind(R.id.tvFileType) TextView fileTypeText;
    @Bind(R.id.tvPrice) TextView priceText;

    public static CartItemViewHolder create(Context context) {
        // Inflating with a null root means the root element's own layout parameters are not
        // applied here.
        View itemView = View.inflate(context, R.layout.view_cart_item, null);
        return new CartItemViewHolder(itemView);
    }

    public CartItemViewHolder(View view) {
        super(view);
        // Binding runs right after the base constructor, so the fields are set before any getter
        // can be called.
        ButterKnife.bind(this, view);
    }

    public TextView getTitleText() {
        return titleText;
    }

    public NetworkImageView getThumbnail() {
        return thumbnail;
    }

    public TextView getArtistText() {
        return artistText;
    }

    public TextView getExplicitText() {
        return explicitText;
    }

    public TextView getFileTypeText() {
        return fileTypeText;
    }

    public TextView getPriceText() {
        return priceText;
    }
}
