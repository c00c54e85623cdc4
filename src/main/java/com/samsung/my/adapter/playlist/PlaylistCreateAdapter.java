/*
 * Lists an ArrayList of SimpleTrack in a RecyclerView and lets the user remove rows while building
 * a playlist. The adapter stores the list passed to the constructor and does not copy it. That
 * same list is edited by addTracks and by each row's remove control, and getTracks hands it back,
 * so the caller sees every change. Each bind fills in the title, artists and image, and shows the
 * type view only for audio type "3".
 */
package com.samsung.my.adapter.playlist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.common.model.SimpleTrack;
import com.samsung.common.util.MLog;
import com.samsung.common.view.NetworkImageView;
import com.samsung.store.common.track.TrackViewType;

import java.util.ArrayList;
import java.util.EnumSet;

public class PlaylistCreateAdapter extends RecyclerView.Adapter {
    private ArrayList<SimpleTrack> tracks;
    private ArrayList<Integer> positions;
    private Context context;

    public PlaylistCreateAdapter(Context context, ArrayList<SimpleTrack> tracks) {
        this.context = context;
        this.tracks = tracks;
        positions = new ArrayList<Integer>();
    }

    public PlaylistTrackViewHolder onCreateTrackViewHolder(ViewGroup parent, int viewType) {
        // Each row gets an image, a short divider and a REMOVE view from the inflater.
        final PlaylistTrackViewHolder viewHolder = PlaylistTrackViewHolder.create(context, 0, EnumSet.of(TrackViewType.IMAGE, TrackViewType.SHORT_DIVIDER, TrackViewType.REMOVE), 0);
        return viewHolder;
    }

    /**
     * New tracks are appended after the current ones and every row is redrawn. Duplicates are not
     * filtered out.
     */
    public void addTracks(ArrayList<SimpleTrack> others) {
        tracks.addAll(others);
        notifyDataSetChanged();
    }

    public void onBindTrackViewHolder(final PlaylistTrackViewHolder holder, final int p) {
        MLog.debug("PlaylistCreateAdapter", "onBindViewHolder", "p : " + p);

        final SimpleTrack track = tracks.get(p);
        holder.getTitleView().setText(track.getTrackTitle());
        holder.getArtistView().setText(track.getArtistNames());
        ((NetworkImageView) holder.getImageView()).loadImage(track.getImageUrl());

        // show the track type view only for audio type "3"
        View typeView = holder.itemView.findViewById(2131756091);
        typeView.setVisibility("3".equals(track.getAudioType()) ? View.VISIBLE : View.GONE);

        // on clicked, remove item
        holder.itemView.findViewById(2131756076).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time instead of using the p from bind, because
                // earlier removals shift the rows below them while their holders stay bound. A
                // negative value, such as RecyclerView's -1 for a holder with no layout position,
                // is ignored.
                int p = holder.getLayoutPosition();
                MLog.debug("PlaylistCreateAdapter", "remove item ", "p : " + p);
                if (p >= 0) {
                    tracks.remove(p);
                    // notifyItemRemoved updates only the single removed row, which keeps the item
                    // count in step with the list that was just shortened.
                    notifyItemRemoved(p);
                }
            }
        });
    }

    public int getItemCount() {
        return tracks.size();
    }

    /**
     * Returns the same list the adapter edits, not a copy.
     */
    public ArrayList<SimpleTrack> getTracks() {
        return tracks;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindTrackViewHolder((PlaylistTrackViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateTrackViewHolder(parent, viewType);
    }
}
