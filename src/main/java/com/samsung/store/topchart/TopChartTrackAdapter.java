/*
 * Adapts a SimpleTrack list into a chart list, with an optional rolling banner row on top. When
 * bannerItems is non-empty, position 0 becomes the banner (view type 1001) and the header moves to
 * position 1. getItemCount, getHeaderOffset and toTrackPosition all shift by getBannerCount, so
 * track rows still map to the right items. setBannerItems triggers the full refresh that brings
 * these counts into effect.
 */
package com.samsung.store.topchart;

import com.samsung.radio.R;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.common.model.SimpleTrack;
import com.samsung.common.util.MLog;
import com.samsung.store.common.banner.BannerItem;
import com.samsung.store.common.banner.RollingBanner;
import com.samsung.store.common.track.TrackBaseAdapter;
import com.samsung.store.common.track.TrackListHeaderType;
import com.samsung.store.common.track.TrackListHeaderViewHolder;
import com.samsung.store.common.track.TrackViewHolder;
import com.samsung.store.common.track.TrackViewType;
import com.samsung.store.common.widget.RankView;

import java.util.EnumSet;
import java.util.List;

public class TopChartTrackAdapter extends TrackBaseAdapter<SimpleTrack> {
    private String trackListTag;

    @Override
    protected boolean isLoadMoreOnScroll() {
        // Load-more on scroll starts only once at least one track is present.
        return getItems().size() > 0;
    }

    @Override
    protected String getAdapterName() {
        // Appends the tag so adapters for different chart tabs log under distinct names.
        return super.getAdapterName() + trackListTag;
    }

    public TopChartTrackAdapter(String tag, List<SimpleTrack> tracks, String sourceId) {
        super(tracks);
        trackListTag = tag;
        this.sourceId = sourceId;
    }

    public void setBannerItems(List<? extends BannerItem> bannerItems) {
        this.bannerItems = bannerItems;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {

        // The banner row gets a constant id, so it keeps the same id across refreshes.
        return getDataItemViewType(position) == 1001 ?
                ("BANNER").hashCode() : super.getItemId(position);
    }

    @Override
    protected boolean getLoadingPosition() {
        return true;
    }

    // 1001: view type of the banner row shown above the header
    @Override
    public int getDataItemViewType(int position) {
        if (position == 0 && hasBanner())
            return 1001;

        return super.getDataItemViewType(position);
    }

    @Override
    public int getHeaderOffset() {
        return getHeaderCount() + getBannerCount();
    }

    public int getBannerCount() {
        return hasBanner() ? 1 : 0;
    }

    protected boolean hasBanner() {
        // Null and empty lists both mean no banner row.
        return this.bannerItems != null && this.bannerItems.size() > 0;
    }

    @Override
    public int getItemCount() {
        // Adds one row for the banner when present.
        return super.getItemCount() + getBannerCount();
    }

    @Override
    public int toTrackPosition(int position) {
        // With a banner, each track index from the base class moves down by one to skip the banner
        // row.
        return super.toTrackPosition(position) - getBannerCount();
    }

    @Override
    protected int getHeaderPosition() {
        return hasBanner() ? 1 : super.getHeaderPosition();
    }

    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(Context context) {

        return TrackListHeaderViewHolder
                .createWithTypes(context, EnumSet.of(TrackListHeaderType.SELECT, TrackListHeaderType.PLAY));
    }

    @Override
    protected TrackViewHolder createTrackViewHolder(Context context) {
        return TrackViewHolder
                .createWithTypes(context, EnumSet.of(TrackViewType.IMAGE,
                        TrackViewType.PLAY,
                        TrackViewType.MORE_MENU,
                        TrackViewType.SHORT_DIVIDER,
                        TrackViewType.NUBMER));
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;

        switch (viewType) {
            case 1001:
                holder = BannerViewHolder.create(parent.getContext());
                ((BannerViewHolder) holder).getBanner().setBannerList(bannerItems, sourceId);
                break;
            default:
                holder = super.createItemViewHolder(parent, viewType);
                break;
        }
        return holder;
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.bindItemViewHolder(holder, position);

        if (holder instanceof BannerViewHolder) {
            MLog.debug(getAdapterName(), "onBindItemViewHolder", "banner~");
            RollingBanner banner = ((BannerViewHolder) holder).getBanner();
            banner.setBanners(bannerItems);
            banner.startAutoScroll();
        } else if (holder instanceof TrackViewHolder) {
            SimpleTrack track = getItem(toTrackPosition(position));

            TextView indexView = ((TrackViewHolder) holder).getIndexView();
            if (indexView != null) {
                // One-based rank number whose text size switches at 100: track position 98 gives
                // 99 and the two-digit size, while position 99 gives 100 and the three-digit size.
                int index = toTrackPosition(position) + 1;
                int textDimenId = index < 100 ?
                        R.dimen.track_var_number_size_2digits : R.dimen.number_side_dimension_3digits;
                indexView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        indexView.getResources().getDimensionPixelSize(textDimenId));
                indexView.setText(String.valueOf(index));
                // The number is shown disabled for tracks that are not playable.
                if (toTrackPosition(position) >= 0 &&
                        getItem(toTrackPosition(position)).isPlayable()) {
                    indexView.setEnabled(true);
                } else {
                    indexView.setEnabled(false);
                }
            }

            // The rank view is only ever made visible here, showing the track's ranking change.
            if (track.isRankVisible()) {
                RankView rankView = ((TrackViewHolder) holder).getRankView();
                if (rankView != null) {
                    rankView.setVisibility(View.VISIBLE);
                    rankView.setRankChange(track.getRankingChg());
                }
            }

        }
    }

    @Override
    protected boolean isNumbered() {
        return false;
    }

    private static class BannerViewHolder extends RecyclerView.ViewHolder {

        private RollingBanner banner;

        public BannerViewHolder(View itemView) {
            super(itemView);

            banner = (RollingBanner) itemView.findViewById(R.id.banner);
            banner.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        public RollingBanner getBanner() {
            return banner;
        }

        public static BannerViewHolder create(Context context) {

            // Inflated without a parent; the layout must contain a RollingBanner with id banner.
            View view = View.inflate(context, R.layout.layout_album_header, null);

            return new BannerViewHolder(view);
        }
    }

    /**
     * Null or empty means no banner row.
     */
    private List<? extends BannerItem> bannerItems;
    /**
     * Passed to the banner along with its list when the banner holder is created.
     */
    private String sourceId;
}
