/*
 * Holds the title view of a related artist section title row, inflated from its own layout by
 * create. The constructor also sets the title's typeface once: bold condensed sans-serif on
 * tablets and medium sans-serif elsewhere. As a result every title row shares a device-dependent
 * style, and the adapter only needs to set the text when it binds.
 */
package com.samsung.store.artist;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.samsung.common.util.UiUtils;
import com.samsung.radio.R;

public class ArtistDetailRelatedArtistHeaderViewHolder extends RecyclerView.ViewHolder {
    private TextView title;

    public static ArtistDetailRelatedArtistHeaderViewHolder create(Context context) {
        View view = View.inflate(context, R.layout.list_item_artist_detail_related_artist_header, null);
        return new ArtistDetailRelatedArtistHeaderViewHolder(view);
    }

    public ArtistDetailRelatedArtistHeaderViewHolder(View view) {
        super(view);
        title = (TextView) view.findViewById(R.id.artist_detail_related_artist_header_title);
        // Set once per holder rather than on each bind; the style depends only on the device, not
        // on the section, so recycled holders keep the correct font.
        if (UiUtils.isDeviceTablet(view.getContext())) {
            title.setTypeface(Typeface.create("sans-serif-condensed", Typeface.BOLD));
        } else {
            title.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        }
    }

    public TextView getTitle() {
        return title;
    }
}
