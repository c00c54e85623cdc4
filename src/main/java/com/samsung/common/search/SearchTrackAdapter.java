/*
 * Adapts SimpleTrack items to track rows, where each row holder gets an image, a play button, a
 * more menu and a short divider, and more items are requested on scroll. The addItems and
 * clearItems overrides only pass through to TrackBaseAdapter.
 */
package com.samsung.common.search;

import android.content.Context;

import com.samsung.common.model.SimpleTrack;
import com.samsung.store.common.track.TrackBaseAdapter;
import com.samsung.store.common.track.TrackViewHolder;
import com.samsung.store.common.track.TrackViewType;

import java.util.EnumSet;
import java.util.List;

public class SearchTrackAdapter extends TrackBaseAdapter<SimpleTrack> {
    public SearchTrackAdapter(List<SimpleTrack> data) {
        super(data);
    }

    @Override
    protected TrackViewHolder createTrackViewHolder(Context context) {
        return TrackViewHolder.createWithTypes(context, EnumSet.of(TrackViewType.IMAGE,
                TrackViewType.PLAY, TrackViewType.MORE_MENU, TrackViewType.SHORT_DIVIDER));
    }

    @Override
    protected boolean getLoadingPosition() {
        return false;
    }

    @Override
    public void addItems(List<SimpleTrack> items) {
        super.addItems(items);
    }

    @Override
    protected void clearItems(boolean keepSelection) {
        super.clearItems(keepSelection);
    }

    @Override
    protected boolean isLoadMoreOnScroll() {
        return true;
    }
}
