/*
 * Binds CategoryDetailArtistInfo items to ArtistViewHolder rows. Each row loads the artist image,
 * shows the name, opens the artist page from its click area and plays the artist's tracks from its
 * play button. Stable ids come from each item's hashCode. Unlike the album adapter in this
 * package, onItemClicked and getItemId check for a null item before using it.
 */
package com.samsung.store.category.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.common.model.category.CategoryDetailArtistInfo;
import com.samsung.common.service.playback.ModPlaybackServiceHelper;
import com.samsung.store.common.artist.ArtistViewHolder;
import com.samsung.store.common.widget.ArrayRecyclerAdapter;
import com.samsung.store.main.view.main.StorePageLauncher;
import com.samsung.store.main.view.main.StorePageLauncher.StorePageType;

import java.util.List;

public class MusicCategoryDetailArtistsAdapter extends ArrayRecyclerAdapter{

    @Override
    public Object getItem(int position) {
        return getArtistInfo(position);
    }

    public MusicCategoryDetailArtistsAdapter(List<?> items) {
        super(items);
        setHasStableIds(true);
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createViewHolder(parent.getContext());
    }

    /**
     * An overridable factory; createItemViewHolder ignores viewType and always calls it.
     */
    protected ArtistViewHolder createViewHolder(Context context) {
        return ArtistViewHolder.create(context);
    }

    protected int getDataPosition(int position) {
        return position;
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        if (viewHolder instanceof ArtistViewHolder) {
            final ArtistViewHolder artistHolder = (ArtistViewHolder) viewHolder;

            final CategoryDetailArtistInfo info = getArtistInfo(getDataPosition(position));

            String imgUrl = info.getImageUrl();

            // Unlike the album rows, the image loads without a listener, so the scale type is not
            // changed here.
            artistHolder.getThumbnail().loadImage(imgUrl);
            artistHolder.getNameView().setText(info.getArtistName());

            artistHolder.getClickArea().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StorePageLauncher.moveToPage(v.getContext(), StorePageType.ARTIST, info.getArtistId());
                }
            });

            // Playback passes the artist id to playStoreArtistTracks with true, the same flag the
            // album adapter gives playStoreAlbums.
            artistHolder.getPlayButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ModPlaybackServiceHelper.getInstance(v.getContext()).playStoreArtistTracks(info.getArtistId(), true);
                }
            });
        }
    }

    @Override
    protected void onItemClicked(View view, int position) {
        position = getDataPosition(position);
        final CategoryDetailArtistInfo info = getArtistInfo(position);
        // A null item at that position means no navigation happens.
        if (info != null) {
            StorePageLauncher.moveToPage(view.getContext(), StorePageType.ARTIST, info.getArtistId());
        }
    }

    @Override
    protected View getItemView(RecyclerView.ViewHolder holder) {
        if (holder instanceof ArtistViewHolder) {
            return ((ArtistViewHolder) holder).getClickArea();
        }
        return super.getItemView(holder);
    }

    @Override
    public boolean isItemClickable(int position) {
        return true;
    }

    @Override
    public boolean isItemSelectable(int position) {
        return false;
    }

    public CategoryDetailArtistInfo getArtistInfo(int position) {
        return (CategoryDetailArtistInfo) super.getItem(position);
    }


    @Override
    public long getItemId(int position) {
        final int dataPosition = getDataPosition(position);
        // Falls back to the base id when the position is negative or the item is null; otherwise
        // the id is the item's hashCode.
        if (dataPosition >= 0) {
            final CategoryDetailArtistInfo data = getArtistInfo(dataPosition);
            if (data != null) {
                return data.hashCode();
            }
        }
        return super.getItemId(position);
    }
}
