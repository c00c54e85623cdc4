/*
 * Adapter for artist search results. Each row shows an artist image, loaded through Universal
 * Image Loader with one fallback drawable, and the artist name. It reuses the album row layout but
 * inflates only one ViewStub and hides one view. Clicks are refused for the load-more position,
 * for null items and for various-artists entries, and more items load on scroll.
 */
package com.samsung.common.search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.samsung.common.model.search.SearchArtist;
import com.samsung.common.service.utils.ImageUtil;
import com.samsung.common.view.LoadMoreArrayRecyclerAdapter;
import com.samsung.common.view.NetworkImageView;

import java.util.List;

public class SearchArtistsAdapter extends LoadMoreArrayRecyclerAdapter<SearchArtist> {

    public SearchArtistsAdapter(List<SearchArtist> data) {
        super(data);
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createViewHolder(parent.getContext());
    }

    /**
     * A protected factory, so subclasses can supply a different holder.
     */
    protected SearchArtistsViewHolder createViewHolder(Context context) {
        return SearchArtistsViewHolder.create(context);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SearchArtistsViewHolder) {
            final SearchArtistsViewHolder viewHolder = (SearchArtistsViewHolder) holder;
            final SearchArtist artist = getItem(position);
            String imgUrl = artist.getThumbImgUrl();

            // The same drawable is shown on failure, while loading and for an empty URL. The
            // options are built again on every bind.
            DisplayImageOptions options = ImageUtil.createDisplayOptions(1, 0)
                    .showImageOnFail(2130837828).showImageOnLoading(2130837828).showImageForEmptyUri(2130837828)
                    .build();
            ImageLoader.getInstance().displayImage(imgUrl, viewHolder.getThumbnail(), options);

            viewHolder.getTitleView().setText(artist.getArtistName());
        }
    }

    @Override
    public boolean isItemClickable(int position) {
        // While load-more is enabled, any position at or past super.getItemCount() - 1 is not
        // clickable. For example, with a count of 21, position 20 returns false.
        if (isLoadMoreEnabled() && position >= super.getItemCount() - 1) {
            return false;
        }
        SearchArtist artist = getItem(position);
        // Null items and various-artists entries cannot be clicked.
        return artist != null && !artist.isVariousArtists();
    }

    @Override
    public int getDataItemViewType(int position) {
        return 0;
    }

    @Override
    public boolean isItemLongClickable(int position) {
        return false;
    }

    @Override
    protected void clearItems(boolean b) {
        super.clearItems(b);
    }

    static class SearchArtistsViewHolder extends RecyclerView.ViewHolder {
        private NetworkImageView thumbnail;
        private TextView titleView;


        public static SearchArtistsViewHolder create(Context context) {
            // Same row layout as the album adapter, but only the first ViewStub is inflated here.
            View view = View.inflate(context, 2130968998, null);
            ((ViewStub) view.findViewById(2131756066)).inflate();

            return new SearchArtistsViewHolder(view);
        }

        public SearchArtistsViewHolder(View itemView) {
            super(itemView);
            thumbnail = (NetworkImageView) itemView.findViewById(2131756079);
            // Fallback images are also set on the NetworkImageView itself, although binding loads
            // through ImageLoader with its own options.
            thumbnail.setShowImageOnError(2130837828);
            thumbnail.setShowImageOnLoading(2130837828);
            titleView = (TextView) itemView.findViewById(2131755713);
            // Hides a view that the shared layout provides but artist rows do not use.
            itemView.findViewById(2131756090).setVisibility(View.GONE);
        }

        public NetworkImageView getThumbnail() {
            return thumbnail;
        }

        public TextView getTitleView() {
            return titleView;
        }
    }

    @Override
    protected boolean isLoadMoreOnScroll() {
        // Makes the base adapter fetch more items as the list scrolls.
        return true;
    }
}
