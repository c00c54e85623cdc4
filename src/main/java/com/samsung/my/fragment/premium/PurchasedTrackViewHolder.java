/*
 * Holds the child views of one purchased-track row, each looked up once by id in the constructor
 * so the adapter can bind rows without searching again. create inflates the row through
 * TrackViewInflater with the image, short-divider and inside-header options. It then passes edit
 * id 0 and the given order id to the EditableViewHolder base.
 */
package com.samsung.my.fragment.premium;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.samsung.common.view.EditableViewHolder;
import com.samsung.common.view.NetworkImageView;
import com.samsung.radio.R;
import com.samsung.store.common.track.TrackViewInflater;
import com.samsung.store.common.track.TrackViewType;

import java.util.EnumSet;

public class PurchasedTrackViewHolder extends EditableViewHolder {

    public NetworkImageView albumArtView;
    public TextView titleText;
    public TextView subtitleText;
    public TextView infoText;
    public View menuView;
    public TextView countText;
    public View dividerView;
    public View headerView;
    public View contentView;

    public PurchasedTrackViewHolder(View v, int editId, int orderId) {
        super(v, editId, orderId);

        titleText = (TextView) v.findViewById(R.id.title);
        subtitleText = (TextView) v.findViewById(R.id.text2);
        infoText = (TextView) v.findViewById(R.id.info_text);
        menuView = v.findViewById(R.id.btn_menu);

        // Any id missing from the inflated layout leaves its field null.
        albumArtView = (NetworkImageView) v.findViewById(R.id.ic_track);
        countText = (TextView) v.findViewById(R.id.count);
        dividerView = v.findViewById(R.id.divider);

        headerView = v.findViewById(R.id.item_header);
        contentView = v.findViewById(R.id.content);
    }

    public static PurchasedTrackViewHolder create(Context context, int orderId) {
        View v = TrackViewInflater.inflateTrackView(context, EnumSet.of(TrackViewType.IMAGE, TrackViewType.SHORT_DIVIDER, TrackViewType.INSIDE_HEADER));
        PurchasedTrackViewHolder holder = new PurchasedTrackViewHolder(v, 0, orderId);
        return holder;
    }
}
