/*
 * A paged recycler adapter for music video search results that reuses the artist-detail music
 * video row holder. Each row shows a thumbnail, the video title and the artists' names, plus a
 * badge shown only for explicit videos. Rows are clickable as a whole, so taps go to the list's
 * item click listener. The load-more-on-scroll option is on.
 */
package com.samsung.common.search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.common.model.search.SearchMusicVideo;
import com.samsung.common.view.LoadMoreArrayRecyclerAdapter;
import com.samsung.store.artist.ArtistDetailMusicVideoViewHolder;

import java.util.List;

public class SearchMusicVideosAdapter extends LoadMoreArrayRecyclerAdapter<SearchMusicVideo> {

    // Here for this class get data set from outside
    public SearchMusicVideosAdapter(List<SearchMusicVideo> items) {
        super(items);
    }

    @Override
    public int getDataItemViewType(int position) {
        // Every data row shares one view type.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createViewHolder(parent.getContext());
    }

    protected ArtistDetailMusicVideoViewHolder createViewHolder(Context context) {
        // The row layout and view lookups come from ArtistDetailMusicVideoViewHolder, so changing
        // that holder changes these rows too.
        return ArtistDetailMusicVideoViewHolder.create(context);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Any holder that isn't a music video holder is left unbound.
        if (holder instanceof ArtistDetailMusicVideoViewHolder) {
            ArtistDetailMusicVideoViewHolder viewHolder = (ArtistDetailMusicVideoViewHolder) holder;
            SearchMusicVideo musicVideo = getItem(position);

            String thumbImageUrl = musicVideo.getThumbImageUrl();
            viewHolder.getImage().loadImage(thumbImageUrl);
            viewHolder.getTitle().setText(musicVideo.getMvTitle());
            viewHolder.getArtistName().setText(musicVideo.getArtistsName());

            // Both states are set because holders are recycled; a holder last bound to an explicit
            // video would otherwise keep its badge.
            if (musicVideo.isExplicit()) {
                viewHolder.getExplicitBadge().setVisibility(View.VISIBLE);
            } else {
                viewHolder.getExplicitBadge().setVisibility(View.GONE);
            }
        }

    }

    @Override
    public boolean isItemClickable(int position) {
        return true;
    }

    @Override
    public boolean isItemLongClickable(int position) {
        return false;
    }

    @Override
    protected void clearItems(boolean isNotify) {
        // Overriding in this package lets the other classes here call this protected method.
        super.clearItems(isNotify);
    }

    @Override
    protected boolean isLoadMoreOnScroll() {
        return true;
    }
}
