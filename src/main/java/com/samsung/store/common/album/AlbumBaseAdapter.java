/*
 * Binds Album entries from an array-backed list into RecyclerView rows built by AlbumViewHolder,
 * showing thumbnail, title and artists. Each row position passes through getPosition2 before the
 * album is looked up, so a subclass can shift positions and binding, item clicks and ids stay
 * consistent. A tap on the row's click area opens the album page through StorePageLauncher, and
 * the play button asks ModPlaybackServiceHelper to play the album. Stable ids come from the
 * album's hashCode.
 */
package com.samsung.store.common.album;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.samsung.common.model.Album;
import com.samsung.common.service.playback.ModPlaybackServiceHelper;
import com.samsung.common.view.NetworkImageView;
import com.samsung.radio.R;
import com.samsung.store.common.widget.ArrayRecyclerAdapter;
import com.samsung.store.main.view.main.StorePageLauncher;

import java.util.List;

public class AlbumBaseAdapter extends ArrayRecyclerAdapter {

    /**
     * Routes generic item lookups to getAlbum; getAlbum calls super.getItem, so this override does
     * not recurse.
     */
    @Override
    public Object getItem(int position) {
        return getAlbum(position);
    }

    /**
     * Stable ids are enabled here, so getItemId must keep returning the same id for the same album
     * across data changes.
     */
    public AlbumBaseAdapter(List dataList) {
        super(dataList);
        setHasStableIds(true);
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createViewHolder(parent.getContext());
    }

    /**
     * Hook for subclasses to supply a different row holder; bindItemViewHolder binds only
     * AlbumViewHolder instances.
     */
    protected AlbumViewHolder createViewHolder(Context context) {
        return AlbumViewHolder.create(context);
    }

    /**
     * Maps an adapter position to an album index; identity here, e.g. 3 gives 3, and a negative
     * result tells getItemId the row holds no album.
     */
    protected int getPosition2(int position) {
        return position;
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AlbumViewHolder) {
            final AlbumViewHolder albumHolder = (AlbumViewHolder) holder;

            final Album album = getAlbum(getPosition2(position));

            album.getImageUrl();

            final NetworkImageView imageView = albumHolder.getThumbnail();

            // Once the image arrives the thumbnail switches to FIT_XY so the loaded bitmap fills
            // the view; the other callbacks do nothing.
            ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            };

            albumHolder.getThumbnail().loadImage(album.getImageUrl(), imageLoadingListener);

            albumHolder.getTitleView().setText(album.getAlbumTitle());

            albumHolder.getArtistView().setText(album.getDisplayArtistsName());

            albumHolder.getClickArea().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    StorePageLauncher.moveToPage(v.getContext(),
                            StorePageLauncher.StorePageType.ALBUM, album.getAlbumId());
                }
            });

            // Starts playback of the whole album straight from the row without opening its page.
            albumHolder.getPlayButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ModPlaybackServiceHelper.getInstance(v.getContext()).playStoreAlbums(album.getAlbumId(), true);
                }
            });

            if (albumHolder.getPlayButton().getContext() != null) {
                albumHolder.getPlayButton().setContentDescription(albumHolder.getPlayButton().getContext().getResources().getString(R.string.play));
            }

        }
    }

    @Override
    protected void onItemClicked(View v, int position) {

        Album album = getAlbum(getPosition2(position));
        StorePageLauncher.moveToPage(v.getContext(),
                StorePageLauncher.StorePageType.ALBUM, album.getAlbumId());
    }

    /**
     * For AlbumViewHolder rows the base adapter is given the click area rather than the whole row
     * as the item's view.
     */
    @Override
    protected View getItemView(RecyclerView.ViewHolder holder) {
        if (holder instanceof AlbumViewHolder) {
            return ((AlbumViewHolder) holder).getClickArea();
        }

        return super.getItemView(holder);
    }

    @Override
    public boolean isItemClickable(int position) {
        return true;
    }

    @Override
    public boolean isItemLongClickable(int position) {
        return false;
    }

    public Album getAlbum(int position) {
        return (Album) super.getItem(position);
    }

    /**
     * If getPosition2 returns -1, say for a header row, the base id is used; otherwise the id is
     * the album's hashCode, so albums with equal hashes share an id.
     */
    @Override
    public long getItemId(int position) {
        long itemId;

        int albumPosition = getPosition2(position);
        if (albumPosition >= 0) {
            Album album = getAlbum(albumPosition);
            itemId = album.hashCode();
        } else {
            itemId = super.getItemId(position);
        }

        return itemId;
    }
}
