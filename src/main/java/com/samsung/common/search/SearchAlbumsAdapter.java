/*
 * Adapter for album search results. Each row shows a thumbnail, the album title, the artist names
 * and a play button that starts store playback of that album. Paging comes from the load-more base
 * class, and isLoadMoreOnScroll makes it load the next page while scrolling. Every data row uses
 * view type 0 and is clickable but not long-clickable.
 */
package com.samsung.common.search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.radio.R;
import com.samsung.common.model.search.SearchAlbum;
import com.samsung.common.service.playback.ModPlaybackServiceHelper;
import com.samsung.common.view.LoadMoreArrayRecyclerAdapter;
import com.samsung.common.view.NetworkImageView;

import java.util.List;

public class SearchAlbumsAdapter extends LoadMoreArrayRecyclerAdapter<SearchAlbum> {

    public SearchAlbumsAdapter(List<SearchAlbum> data) {
        super(data);
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createViewHolder(parent.getContext());
    }

    /**
     * A protected factory, so subclasses can supply a different holder.
     */
    protected SearchAlbumsViewHolder createViewHolder(Context context) {
        return SearchAlbumsViewHolder.create(context);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders of other types are left as they are.
        if (holder instanceof SearchAlbumsViewHolder) {
            final SearchAlbumsViewHolder viewHolder = (SearchAlbumsViewHolder) holder;
            final SearchAlbum album = getItem(position);
            String imgUrl = album.getImageUrl();
            viewHolder.getThumbnail().loadImage(imgUrl);
            viewHolder.getTitleView().setText(album.getAlbumTitle());
            viewHolder.getArtistView().setText(album.getArtistsName());
            // The listener is set again on every bind. A recycled row therefore plays the album
            // bound most recently, which the final local captures.
            viewHolder.getPlayButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ModPlaybackServiceHelper.getInstance(v.getContext())
                            .playStoreAlbums(album.getAlbumId(), true);
                }
            });
        }
    }

    @Override
    public int getDataItemViewType(int position) {
        return 0;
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
    protected void clearItems(boolean b) {
        super.clearItems(b);
    }

    /**
     * Looks up the row's child views once, so binding does not search the view tree again.
     */
    static class SearchAlbumsViewHolder extends RecyclerView.ViewHolder {
        private NetworkImageView thumbnail;
        private TextView titleView;
        private TextView artistView;
        private ImageView playButton;


        public static SearchAlbumsViewHolder create(Context context) {
            // Both ViewStubs are inflated before the constructor runs, so that findViewById can
            // reach views that only exist after inflation.
            View view = View.inflate(context, 2130968998, null);
            ((ViewStub) view.findViewById(2131756066)).inflate();
            ((ViewStub) view.findViewById(2131756070)).inflate();

            return new SearchAlbumsViewHolder(view);
        }

        public SearchAlbumsViewHolder(View itemView) {
            super(itemView);
            thumbnail = (NetworkImageView) itemView.findViewById(2131756079);
            titleView = (TextView) itemView.findViewById(2131755713);
            artistView = (TextView) itemView.findViewById(R.id.text2);
            playButton = (ImageView) itemView.findViewById(2131755734);
        }

        public NetworkImageView getThumbnail() {
            return thumbnail;
        }

        public TextView getTitleView() {
            return titleView;
        }

        public TextView getArtistView() {
            return artistView;
        }

        public ImageView getPlayButton() {
            return playButton;
        }
    }

    @Override
    protected boolean isLoadMoreOnScroll() {
        // Makes the base adapter fetch more items as the list scrolls.
        return true;
    }
}
