/*
 * Holds the child views of one current-playlist row so the adapter can bind them without repeated
 * lookups. The static factory inflates a row laid out for the requested track view types and wraps
 * it. The constructor looks up the title, artist, explicit badge, equalizer, download and reorder
 * views once, and the getters hand them out.
 */
package com.samsung.common.fragment;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.samsung.radio.R;
import com.samsung.common.view.EditableViewHolder;
import com.samsung.store.common.track.TrackViewInflater;
import com.samsung.store.common.track.TrackViewType;

import java.util.EnumSet;

/**
 * Viewholder for current Playlist
 */
public class CurrentPlaylistViewHolder extends EditableViewHolder {

    private TextView titleView;
    private TextView artistView;
    private View equalizerView;
    private View downloadView;
    private View reorderView;
    private TextView explicitView;

    /**
     * Builds the row view from the given set of track view types, then passes the handle and check
     * ids on to the holder. Any view the chosen layout lacks is left null in the holder.
     */
    public static CurrentPlaylistViewHolder create(Context context, EnumSet<TrackViewType> types, int handleId, int checkId) {
        View view = TrackViewInflater.inflateTrackView(context, types);
        return new CurrentPlaylistViewHolder(view, handleId, checkId);
    }

    public CurrentPlaylistViewHolder(View itemView, int handleId, int checkId) {
        super(itemView, checkId, handleId);

        explicitView = (TextView)itemView.findViewById(R.id.explicit_icon);
        titleView = (TextView)itemView.findViewById(R.id.text1);
        artistView = (TextView)itemView.findViewById(R.id.text2);
        equalizerView = itemView.findViewById(R.id.equalizer);
        downloadView = itemView.findViewById(R.id.view_downloadicon);
        reorderView = itemView.findViewById(R.id.reorder);
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getArtistView() {
        return artistView;
    }

    public View getEqualizerView() {
        return equalizerView;
    }

    public View getDownloadView() {
        return downloadView;
    }

    public View getReorderView() {
        return reorderView;
    }

    public TextView getExplicitView() {
        return explicitView;
    }
}
