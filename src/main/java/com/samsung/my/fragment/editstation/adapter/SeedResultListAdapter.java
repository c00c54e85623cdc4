/*
 * Lists search results as clickable seed rows and passes a click's fields back to an
 * ISeedResultListAdapter listener. setResults swaps in a batch and records the search type, which
 * each click reports as its id so the listener can tell which search produced the row. setResults
 * and clearResults edit the constructor's list in place, so it must be mutable.
 */
package com.samsung.my.fragment.editstation.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.common.util.MLog;
import com.samsung.my.fragment.editstation.common.SearchResultWrapper;
import com.samsung.my.fragment.editstation.viewholder.SeedViewHolder;
import com.samsung.radio.MilkApplication;
import com.samsung.radio.R;

import java.util.ArrayList;
import java.util.List;

public class SeedResultListAdapter extends RecyclerView.Adapter {

    private ISeedResultListAdapter listener;

    private List<SearchResultWrapper> results;

    /**
     * Sent as the click id; 0 until setResults runs.
     */
    private int searchType;

    private boolean showCoverArt;

    private Context context;

    public SeedResultListAdapter(List<SearchResultWrapper> results,
                                 ISeedResultListAdapter listener) {
        this.results = results;
        context = MilkApplication.getContext();
        this.listener = listener;
        // Cover art stays off until setShowCoverArt(true).
        showCoverArt = false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSeedViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindResultViewHolder((SeedViewHolder) holder, position);
    }

    public SeedViewHolder createSeedViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.seed_item_layout, null);
        return new SeedViewHolder(view);
    }

    public void bindResultViewHolder(SeedViewHolder holder, final int position) {

        final SearchResultWrapper result = results.get(position);

        // Null wrappers or ones without a seed result are left unbound.
        if (result != null && result.hasSeedResult()) {
            // The image loader is used only for seed type "01".
            holder.setUseImageLoader(TextUtils.equals(result.getSeedType(), "01"));

            // Art loads only when enabled and the seed type is non-empty; otherwise the image is
            // cleared so a recycled row shows no stale art.
            if (showCoverArt && !TextUtils.isEmpty(result.getSeedType())) {
                holder.loadImage(result.getCoverArtUrl());
            } else {
                holder.clearImage();
            }

            holder.setBadgeVisible(result.isExplicit());
            holder.setDescription(result.getSubtitle());
            holder.setTitle(result.getTitle());
            // Result rows have no remove action; the whole row is the click target.
            holder.setActionVisible(false);
            holder.setRootClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MLog.debug("SeedResultListAdapter", "onClick", "Position(" + position
                            + ") " + result.getTitle());
                    if (listener != null) {
                        // The track name fills the listener's quick-play track id slot.
                        listener.onItemClicked(searchType, result.getTitle(), result.getSeedType(),
                                result.getSeedId(), result.getCoverArtUrl(), result.getTrackName(),
                                result.isExplicit(), result.getArtists());
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return results == null ? 0 : results.size();
    }

    public void setResults(int searchType, List<SearchResultWrapper> newResults) {
        // Set before the refresh so rebound rows report the new type.
        this.searchType = searchType;
        results.clear();
        // Copies into the existing list instead of replacing it, keeping the caller's list as the
        // one shown.
        results.addAll(newResults);
        notifyDataSetChanged();
    }

    public void clearResults() {
        results.clear();
        notifyDataSetChanged();
    }

    public void setShowCoverArt(boolean show) {
        // No refresh here, so the change shows only on rows bound afterwards.
        showCoverArt = show;
    }
}
