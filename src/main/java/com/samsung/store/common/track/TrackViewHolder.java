/*
 * Holds one track row's views so binding needs no lookups. createWithTypes inflates the row
 * through TrackViewInflater, and only the optional parts named in the type set are inflated. The
 * constructor looks up every view id once; a part that was not inflated is not in the layout, so
 * findViewById leaves its field null. Callers check the optional getters for null before use.
 */
package com.samsung.store.common.track;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.radio.R;
import com.samsung.store.common.widget.RankView;

import java.util.EnumSet;

public class TrackViewHolder extends RecyclerView.ViewHolder {
    private View checkBoxView;
    private TextView titleView;
    private TextView numberView;
    private TextView artistView;
    private TextView explicitView;
    private View moreMenuView;
    private ImageView albumImageView;
    private TextView indexView;
    private View playView;
    private View albumClickView;

    /**
     * Unlike the other views, these two are public fields as well as having getters.
     */
    public View extraView;
    public RankView rankView;

    public static TrackViewHolder createWithTypes(Context context, EnumSet<TrackViewType> types) {
        return new TrackViewHolder(TrackViewInflater.inflateTrackView(context, types));
    }

    public static TrackViewHolder create(Context context) {
        // The default row has an album image, a more menu and a short divider, with no number,
        // play button or check box.
        return TrackViewHolder.createWithTypes(context, EnumSet.of(TrackViewType.IMAGE, TrackViewType.MORE_MENU,
            TrackViewType.SHORT_DIVIDER));
    }

    public TrackViewHolder(View itemView) {
        super(itemView);

        // The check box view is looked up here but has no getter.
        checkBoxView = itemView.findViewById(R.id.checkbox_view);
        titleView = (TextView) itemView.findViewById(R.id.title);
        numberView = (TextView) itemView.findViewById(R.id.index_number);
        artistView = (TextView) itemView.findViewById(R.id.text2);
        explicitView = (TextView) itemView.findViewById(R.id.explicit_view);
        moreMenuView = itemView.findViewById(R.id.more);
        indexView = (TextView) itemView.findViewById(R.id.track_item_index);
        // Cast to ImageView, so the image stub's layout must provide an ImageView under this id.
        albumImageView = (ImageView) itemView.findViewById(R.id.ic_track);
        playView = itemView.findViewById(R.id.track_play_btn);
        albumClickView = itemView.findViewById(R.id.album_click_view);
        extraView = itemView.findViewById(R.id.extra);
        rankView = (RankView) itemView.findViewById(R.id.rank_view);
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getNumberView() {
        return numberView;
    }

    public TextView getArtistView() {
        return artistView;
    }

    public TextView getExplicitView() {
        return explicitView;
    }

    public View getMoreMenuView() {
        return moreMenuView;
    }

    public ImageView getAlbumImageView() {
        return albumImageView;
    }

    public View getAlbumClickView() {
        return albumClickView;
    }

    public TextView getIndexView() {
        return indexView;
    }

    public View getPlayView() {
        return playView;
    }

    public View getExtraView() {
        return extraView;
    }

    public RankView getRankView() {
        return rankView;
    }
}
