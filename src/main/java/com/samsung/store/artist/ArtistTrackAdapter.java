/*
 * Lists an artist's tracks, with two rows ahead of the data: a fake header at position 0, and
 * position 1, which getHeaderPosition reports as the header position. Track rows show an image, a
 * play control, a more menu and a short divider; the header offers select and play. Because
 * getLoadingPosition always returns true, getHeaderCount is always 2, and the list asks to load
 * more on scroll.
 */
package com.samsung.store.artist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.samsung.common.model.SimpleTrack;
import com.samsung.store.common.track.TrackBaseAdapter;
import com.samsung.store.common.track.TrackListHeaderType;
import com.samsung.store.common.track.TrackListHeaderViewHolder;
import com.samsung.store.common.track.TrackViewHolder;
import com.samsung.store.common.track.TrackViewType;
import com.samsung.store.common.widget.RecyclerFakeHeaderViewHolder;

import java.util.EnumSet;
import java.util.List;

public class ArtistTrackAdapter extends TrackBaseAdapter<SimpleTrack> {

    public ArtistTrackAdapter(List<SimpleTrack> items) {
        super(items);
    }

    /**
     * Example: position 0 gives type 1, position 1 gives type 2, and position 5 gives type 2000.
     */
    @Override
    public int getDataItemViewType(int position) {
        if (position == 0) {
            return 1;
        }
        return position == 1 && getLoadingPosition() ? 2 : 2000;
    }

    @Override
    protected boolean isLoadMoreOnScroll() {
        return true;
    }

    @Override
    protected int getHeaderPosition() {
        return 1;
    }

    @Override
    protected boolean getLoadingPosition() {
        return true;
    }

    @Override
    protected int getHeaderCount() {
        return getLoadingPosition() ? 2 : 1;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Type 1 becomes the fake header; TrackBaseAdapter builds every other type.
        if (viewType == 1) {
            return createFakeHeaderViewHolder(parent.getContext());
        } else {
            return super.createItemViewHolder(parent, viewType);
        }
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Position 0, the fake header, is never bound; every other position goes to the base
        // class.
        if (position > 0) {
            super.bindItemViewHolder(holder, position);
        }
    }

    protected RecyclerView.ViewHolder createFakeHeaderViewHolder(Context con) {
        return RecyclerFakeHeaderViewHolder.create(con);
    }

    @Override
    protected TrackViewHolder createTrackViewHolder(Context con) {
        return TrackViewHolder.createWithTypes(con, EnumSet.of(
                TrackViewType.IMAGE,
                TrackViewType.PLAY,
                TrackViewType.MORE_MENU,
                TrackViewType.SHORT_DIVIDER));
    }

    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(Context con) {
        return TrackListHeaderViewHolder.createWithTypes(con, EnumSet.of(
                TrackListHeaderType.SELECT,
                TrackListHeaderType.PLAY));
    }
}
