/*
 * A paged recycler adapter for lyric search results. Each row shows an album thumbnail, the track
 * title and artists, and a lyrics excerpt with matches of the search keyword coloured. Taps go to
 * parts of the row rather than the row itself: the thumbnail opens the album page, the track area
 * opens a track detail popup and the excerpt opens a lyrics popup. The two popups use a fragment
 * manager taken from the activity while the adapter is attached to a list. The keyword must be set
 * before rows bind.
 */
package com.samsung.common.search;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.common.model.search.SearchLyrics;
import com.samsung.common.util.MLog;
import com.samsung.common.view.LoadMoreArrayRecyclerAdapter;
import com.samsung.common.view.NetworkImageView;
import com.samsung.radio.R;
import com.samsung.store.common.popup.SimpleLyricPopup;
import com.samsung.store.common.popup.TrackDetailPopup;
import com.samsung.store.main.view.main.StorePageLauncher;

import java.util.List;

public class SearchLyricsAdapter extends LoadMoreArrayRecyclerAdapter<SearchLyrics> {

    private String keyword;
    /**
     * Set while attached to a RecyclerView whose context is an Activity, and null otherwise; when
     * null, the popups are skipped and an error is logged.
     */
    private FragmentManager fragmentManager;

    static class SearchLyricsViewHolder extends RecyclerView.ViewHolder {

        private NetworkImageView thumbView;
        private TextView titleView;
        private TextView artistView;
        private View divider;
        private TextView lyricsView;
        private LinearLayout lyricsContainer;

        public static SearchLyricsViewHolder create(Context context) {
            View rootView = View.inflate(context, R.layout.lyrics_item_view,
                    null);
            // Inflated with no parent, the row keeps none of its layout's width: it fills the list's.
            rootView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            ((ViewStub) rootView.findViewById(R.id.album_image_layout_stub)).inflate();
            ((ViewStub) rootView.findViewById(R.id.menu_layout_stub)).inflate();

            // The stubs above are inflated before the holder is built, because its constructor
            // looks up views by id.
            return new SearchLyricsViewHolder(rootView);
        }

        public SearchLyricsViewHolder(View itemView) {
            super(itemView);

            thumbView = (NetworkImageView) itemView.findViewById(R.id.album_image_view);
            titleView = (TextView) itemView.findViewById(R.id.text1);
            artistView = (TextView) itemView.findViewById(R.id.text2);
            // This field holds the track layout, which bindItemViewHolder uses as the tap target
            // for track details.
            divider = itemView.findViewById(R.id.track_layout);
            lyricsView = (TextView) itemView.findViewById(R.id.lyrics_view);
            lyricsContainer = (LinearLayout) itemView.findViewById(R.id.lyrics_container);
        }

        public NetworkImageView getThumbView() {
            return thumbView;
        }

        public TextView getTitleView() {
            return titleView;
        }

        public TextView getArtistView() {
            return artistView;
        }

        public View getDivider() {
            return divider;
        }

        public TextView getLyricsView() {
            return lyricsView;
        }

        public LinearLayout getLyricsContainer() {
            return lyricsContainer;
        }
    }

    public SearchLyricsAdapter(List<SearchLyrics> items) {
        super(items);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        Context context = recyclerView.getContext();
        // Takes the framework fragment manager from the Activity; a context that isn't an Activity
        // leaves the field null.
        if (context instanceof Activity) {
            MLog.debug(getAdapterName(), "onAttachedToRecyclerView", "context is activity");
            fragmentManager = ((Activity) context).getFragmentManager();
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);

        fragmentManager = null;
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

    protected SearchLyricsViewHolder createViewHolder(Context context) {
        return SearchLyricsViewHolder.create(context);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SearchLyricsViewHolder) {
            SearchLyricsViewHolder viewHolder = (SearchLyricsViewHolder) holder;
            final SearchLyrics lyrics = getItem(position);
            String imageUrl = lyrics.getThumbImgUrl();

            viewHolder.getThumbView().loadImage(imageUrl);
            // Listeners are set again on each bind, so a recycled holder always acts on the item
            // now bound to it.
            viewHolder.getThumbView().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    StorePageLauncher.moveToPage(v.getContext(),
                            StorePageLauncher.StorePageType.ALBUM, lyrics.getAlbumId());
                }
            });

            viewHolder.getTitleView().setText(lyrics.getTrackTitle());
            viewHolder.getArtistView().setText(lyrics.getArtistsName());

            viewHolder.getDivider().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (fragmentManager != null) {
                        TrackDetailPopup.show(fragmentManager, lyrics.toSimpleTrack());
                    } else {
                        MLog.error("SearchLyricsAdapter", "onClick", "track detail fragment manager is null");
                    }

                }
            });

            TextView lyricsView = viewHolder.getLyricsView();
            String lyricsOrig = lyrics.getPartialLyrics();
            String highlight;

            if (lyricsOrig.contains(keyword.toLowerCase())) {
                highlight = keyword.toLowerCase();
            } else {
                highlight = keyword.toUpperCase();
            }

            Spannable spanText = new SpannableString(lyricsOrig);

            // Starting at -1 makes the first search begin at 0, and each later search starts one
            // past the last match, so overlapping matches are found too: "aa" in "aaa" colours 0
            // to 2 and 1 to 3.
            int index = -1;

            while ((index = lyricsOrig.indexOf(highlight, index + 1)) != -1) {
                spanText.setSpan(new ForegroundColorSpan(0xFFFF00EA), index, index
                        + highlight.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            lyricsView.setText(spanText);
            lyricsView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (fragmentManager != null) {
                        SimpleLyricPopup.showWithDetails(fragmentManager, lyrics.getTrackId(),
                                lyrics.getTrackTitle(), lyrics.getArtistsName(), null);
                    } else {
                        MLog.error("SearchLyricsAdapter", "onClick", "lyric fragment manager is null");
                    }

                }
            });

            // Both branches set the visibility because holders are recycled; a holder last bound
            // as the final row would otherwise stay GONE.
            if (position != getItemCount() - 1) { // if not last item
                viewHolder.getLyricsContainer().setVisibility(View.VISIBLE);
            } else {
                viewHolder.getLyricsContainer().setVisibility(View.GONE);
            }

        }
    }

    /**
     * Must be given a non-null keyword before rows bind, since binding changes its case.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public boolean isItemClickable(int position) {
        // Whole rows aren't clickable; the parts of each row carry their own listeners.
        return false;
    }

    @Override
    public boolean isItemLongClickable(int position) {
        return false;
    }

    @Override
    protected boolean isLoadMoreOnScroll() {
        // Turns on the base adapter's load-more-on-scroll option.
        return true;
    }

    @Override
    protected void clearItems(boolean isNotify) {
        // Overriding in this package lets the other classes here call this protected method.
        super.clearItems(isNotify);
    }

}
