/*
 * Holds a track list header row built by TrackViewInflater from a set of header controls. create
 * shows only the select control, while createWithTypes lets callers choose. The constructor looks
 * up the select, play and action views once, and the getters return those cached references.
 */
package com.samsung.store.common.track;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.samsung.radio.R;

import java.util.EnumSet;

public class TrackListHeaderViewHolder extends RecyclerView.ViewHolder {
    private TextView selectView;
    private View playView;
    private View actionView;

    public static TrackListHeaderViewHolder create(Context context) {
        return createWithTypes(context, EnumSet.of(com.samsung.store.common.track.TrackListHeaderType.SELECT));
    }

    public static TrackListHeaderViewHolder createWithTypes(Context context, EnumSet<TrackListHeaderType> types) {
        return new TrackListHeaderViewHolder(TrackViewInflater.inflateHeaderView(context, types));
    }

    public TrackListHeaderViewHolder(View itemView) {
        super(itemView);

        // Cast to TextView, so the header layout's icon view must be a TextView.
        selectView = (TextView) itemView.findViewById(R.id.icon);
        playView = itemView.findViewById(R.id.play_btn);
        actionView = itemView.findViewById(R.id.album_sub_header_action);
    }

    public TextView getSelectView() {
        return selectView;
    }

    public View getPlayView() {
        return playView;
    }

    public View getActionView() {
        return actionView;
    }
}
