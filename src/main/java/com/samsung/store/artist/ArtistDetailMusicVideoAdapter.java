/*
 * Adapts a list of music videos to a RecyclerView, keeping adapter position 0 for a blank header
 * row and shifting every later position down by one to reach the backing list.
 * createItemViewHolder picks a header or item holder by view type. bindItemViewHolder fills item
 * holders from the video at the shifted position, and only item rows report as clickable.
 */
package com.samsung.store.artist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.common.model.artistdetail.ArtistDetailMusicVideo;
import com.samsung.store.common.widget.ArrayRecyclerAdapter;
import com.samsung.store.common.widget.RecyclerFakeHeaderViewHolder;

import java.util.List;

public class ArtistDetailMusicVideoAdapter extends ArrayRecyclerAdapter {


    public ArtistDetailMusicVideoAdapter(List<ArtistDetailMusicVideo> items) {
        super(items);
    }


    @Override
    public Object getItem(int position) {
        // Goes through getMusicVideo, so callers get the element one below the adapter position;
        // for example, adapter position 3 returns list element 2.
        return getMusicVideo(position);
    }

    // view types: 0 is the fake header, 100 is a music video item
    @Override
    public int getItemViewType(int position) {
        // The header is always the first row, whatever the list holds; every other position is a
        // video row.
        if (position == 0) {
            return 0;
        }
        return 100;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 0:
                holder = createHeaderViewHolder(parent.getContext());
                break;
            default:
                holder = createItemViewHolder(parent.getContext());
                break;
        }
        return holder;
    }

    protected RecyclerView.ViewHolder createHeaderViewHolder(Context context) {
        return RecyclerFakeHeaderViewHolder.create(context);
    }

    protected ArtistDetailMusicVideoViewHolder createItemViewHolder(Context context) {
        return ArtistDetailMusicVideoViewHolder.create(context);
    }


    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header holders reach this method too and are skipped. A null list element leaves the
        // holder's views as they were last bound.
        if (holder instanceof ArtistDetailMusicVideoViewHolder) {
            ArtistDetailMusicVideoViewHolder thisHolder = (ArtistDetailMusicVideoViewHolder) holder;
            ArtistDetailMusicVideo musicVideo = getMusicVideo(position);
            if (musicVideo != null) {
                String imageUrl = musicVideo.getImageUrl();
                thisHolder.getImage().loadImage(imageUrl);
                thisHolder.getTitle().setText(musicVideo.getMvTitle());
                thisHolder.getArtistName().setText(musicVideo.getArtistName());
                // Both branches are needed because holders are recycled: a badge shown for an
                // explicit video would otherwise stay on a non-explicit one reusing the same
                // holder.
                if (musicVideo.isExplicit()) {
                    thisHolder.getExplicitBadge().setVisibility(View.VISIBLE);
                } else {
                    thisHolder.getExplicitBadge().setVisibility(View.GONE);
                }
            }
        }
    }


    private int getHeaderCount() {
        return 1;
    }


    @Override
    public int getItemCount() {
        // One extra row covers the header, so 5 videos give 6 adapter rows.
        return super.getItemCount() + getHeaderCount();
    }


    protected int toDataPosition(int position) {
        // Converts an adapter position to a list index, for example 1 to 0. Position 0, the
        // header, would give -1, so it must not reach the data lookup.
        return position - getHeaderCount();
    }


    @Override
    public boolean isItemLongClickable(int position) {
        return false;
    }

    @Override
    public boolean isItemClickable(int position) {
        // Keeps taps on the header row from being treated as video selections.
        return getItemViewType(position) == 100;
    }

    public ArtistDetailMusicVideo getMusicVideo(int position) {
        return (ArtistDetailMusicVideo) super.getItem(toDataPosition(position));
    }
}
