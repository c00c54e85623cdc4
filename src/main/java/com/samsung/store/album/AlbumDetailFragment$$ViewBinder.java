/*
 * Assigns AlbumDetailFragment's six bound view fields by looking each id up in source, which
 * ButterKnife.bind(this, view) in the fragment supplies, and sets the same fields back to null on
 * unbind.
 */
package com.samsung.store.album;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.samsung.common.view.TrackSelectionPopup;
import com.samsung.radio.R;
import com.samsung.store.common.widget.NoNetworkLayout;
import com.samsung.store.common.widget.RecyclerListView;

public class AlbumDetailFragment$$ViewBinder<T extends AlbumDetailFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // Each lookup is required, so the inflated layout must contain every one of these ids; the
        // quoted text only names the field in a failure message.
        target.recyclerView = (RecyclerListView) finder.castView((View) finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'"), R.id.recycler_view, "field 'mRecyclerView'");
        target.trackOptionPopup = (TrackSelectionPopup) finder.castView((View) finder.findRequiredView(source, R.id.playlist_select_popup, "field 'mTrackOptionPopup'"), R.id.playlist_select_popup, "field 'mTrackOptionPopup'");
        target.loadingProgress = (ProgressBar) finder.castView((View) finder.findRequiredView(source, R.id.loading_progress, "field 'mLoadingProgress'"), R.id.loading_progress, "field 'mLoadingProgress'");
        target.noNetworkLayout = (NoNetworkLayout) finder.castView((View) finder.findRequiredView(source, R.id.no_network_layout, "field 'mNoNetworkLayout'"), R.id.no_network_layout, "field 'mNoNetworkLayout'");
        // These two targets are plain View fields, so they need no cast check.
        target.contentView = (View) finder.findRequiredView(source, R.id.content_layout, "field 'mContent'");
        target.scrollHeader = (View) finder.findRequiredView(source, R.id.scroll_header_layout, "field 'mScrollHeader'");
    }

    @Override
    public void unbind(T target) {
        // Reached through ButterKnife.unbind in the fragment's onDestroyView, after which these
        // fields must not be used.
        target.recyclerView = null;
        target.trackOptionPopup = null;
        target.loadingProgress = null;
        target.noNetworkLayout = null;
        target.contentView = null;
        target.scrollHeader = null;
    }
}
