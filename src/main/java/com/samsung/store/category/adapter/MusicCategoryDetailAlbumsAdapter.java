/*
 * Binds CategoryDetailAlbumInfo items to AlbumViewHolder rows in a RecyclerView. Each row loads
 * its cover, shows the title and artist names, opens the album page from its click area and starts
 * album playback from its play button. Item ids come from each item's hashCode, and the
 * constructor enables stable ids. getDataPosition maps an adapter position to a list index; here
 * it is the identity, and it is protected, so a subclass can override the mapping.
 */
package com.samsung.store.category.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.samsung.common.model.category.CategoryDetailAlbumInfo;
import com.samsung.common.service.playback.ModPlaybackServiceHelper;
import com.samsung.common.view.NetworkImageView;
import com.samsung.store.common.album.AlbumViewHolder;
import com.samsung.store.common.widget.ArrayRecyclerAdapter;
import com.samsung.store.main.view.main.StorePageLauncher;
import com.samsung.store.main.view.main.StorePageLauncher.StorePageType;

import java.util.List;

public class MusicCategoryDetailAlbumsAdapter extends ArrayRecyclerAdapter {

    @Override
    public Object getItem(int position) {
        // Returns the same object as the base getItem, cast to CategoryDetailAlbumInfo.
        return getAlbumInfo(position);
    }

    public MusicCategoryDetailAlbumsAdapter(List<?> items) {
        super(items);
        setHasStableIds(true);
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createViewHolder(parent.getContext());
    }

    protected AlbumViewHolder createViewHolder(Context context) {
        return AlbumViewHolder.create(context);
    }

    protected int getDataPosition(int position) {
        return position;
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        // Holders of any other type are left unbound.
        if (viewHolder instanceof AlbumViewHolder) {

            final AlbumViewHolder albumHolder = (AlbumViewHolder) viewHolder;

            final CategoryDetailAlbumInfo info = getAlbumInfo(getDataPosition(position));

            String imgUrl = info.getImageUrl();

            final NetworkImageView thumbnail = albumHolder.getThumbnail();
            // The scale type switches to FIT_XY only after a successful load. The other callbacks
            // do nothing, so a failed or cancelled load keeps the holder's current scale type.
            albumHolder.getThumbnail().loadImage(info.getImageUrl(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    thumbnail.setScaleType(ImageView.ScaleType.FIT_XY);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });

            albumHolder.getTitleView().setText(info.getAlbumTitle());
            albumHolder.getArtistView().setText(info.getDisplayArtistsName());

            // The click area and the play button get separate listeners: the area opens the album
            // page, and the button passes the album id to playStoreAlbums with true.
            albumHolder.getClickArea().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StorePageLauncher.moveToPage(v.getContext(), StorePageType.ALBUM, info.getAlbumId());
                }
            });
            albumHolder.getPlayButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ModPlaybackServiceHelper.getInstance(v.getContext()).playStoreAlbums(info.getAlbumId(), true);
                }
            });
        }
    }

    @Override
    protected void onItemClicked(View view, int position) {
        // Performs the same navigation as the click-area listener, for clicks the base adapter
        // dispatches on the view returned by getItemView.
        position = getDataPosition(position);
        final CategoryDetailAlbumInfo info = getAlbumInfo(position);
        StorePageLauncher.moveToPage(view.getContext(), StorePageType.ALBUM, info.getAlbumId());
    }

    @Override
    protected View getItemView(RecyclerView.ViewHolder holder) {
        // For album rows, the click area is the view the base adapter treats as the item view.
        if (holder instanceof AlbumViewHolder) {
            return ((AlbumViewHolder) holder).getClickArea();
        }
        return super.getItemView(holder);
    }

    @Override
    public boolean isItemClickable(int position) {
        // Every position is clickable, and none is selectable.
        return true;
    }

    @Override
    public boolean isItemSelectable(int position) {
        return false;
    }

    public CategoryDetailAlbumInfo getAlbumInfo(int position) {
        return (CategoryDetailAlbumInfo) super.getItem(position);
    }


    @Override
    public long getItemId(int position) {
        // Negative data positions fall back to the base id; because getDataPosition returns its
        // input unchanged, only a negative position takes that path. Otherwise the id is the info
        // object's hashCode.
        final int dataPosition = getDataPosition(position);
        if (dataPosition >= 0) {
            return getAlbumInfo(dataPosition).hashCode();
        }
        return super.getItemId(position);
    }

}
