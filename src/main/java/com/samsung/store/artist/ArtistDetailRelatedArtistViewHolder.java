/*
 * Holds the image, name and divider views of one related artist row, found once in the constructor
 * after create inflates the row layout without a parent. The related artist adapter loads the
 * image with its own display options, sets the name, and shows or hides the divider on every bind
 * depending on whether a title row or the end of the list follows.
 */
package com.samsung.store.artist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.samsung.common.view.NetworkImageView;
import com.samsung.radio.R;

public class ArtistDetailRelatedArtistViewHolder extends RecyclerView.ViewHolder {
    private NetworkImageView image;
    private TextView name;
    private View divider;

    public static ArtistDetailRelatedArtistViewHolder create(Context context) {
        View view = View.inflate(context, R.layout.list_item_artist_detail_related_artist, null);
        return new ArtistDetailRelatedArtistViewHolder(view);
    }

    public ArtistDetailRelatedArtistViewHolder(View view) {
        super(view);
        image = (NetworkImageView) view.findViewById(R.id.artist_detail_related_artist_item_artist_image);
        name = (TextView) view.findViewById(R.id.artist_detail_related_artist_item_artist_name);
        // Kept as a plain View because only its visibility is changed, never its content.
        divider = view.findViewById(R.id.ad_divider_horizontal);
    }

    public NetworkImageView getImage() {
        return image;
    }

    public TextView getName() {
        return name;
    }

    public View getDivider() {
        return divider;
    }
}
