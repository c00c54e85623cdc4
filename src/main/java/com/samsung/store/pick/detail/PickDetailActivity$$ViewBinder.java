/*
 * Assigns the five view fields of a PickDetailActivity from its content view, and clears them on
 * unbind. Each lookup goes through findRequiredView, which fails with the quoted field name when
 * the id is missing. All but pickDetailLayout are then cast to their concrete widget types, while
 * that one stays a plain View.
 */
package com.samsung.store.pick.detail;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.samsung.common.view.TrackSelectionPopup;
import com.samsung.radio.R;
import com.samsung.store.common.widget.NoNetworkLayout;
import com.samsung.store.common.widget.RecyclerGridView;

/**
 * PickDetailBinder
 *
 */
public class PickDetailActivity$$ViewBinder<T extends PickDetailActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.noNetworkLayout =
                (NoNetworkLayout) finder.castView((View) finder.findRequiredView(source, R.id.no_network_layout, "field 'noNetworkLayout'"), R.id.no_network_layout, "field 'noNetworkLayout'");

        target.pickDetailList =
                (RecyclerGridView) finder.castView((View) finder.findRequiredView(source, R.id.pick_detail_list, "field 'pickDetailList'"), R.id.pick_detail_list, "field 'pickDetailList'");

        target.progressBar =
                (ProgressBar) finder.castView((View) finder.findRequiredView(source, R.id.progress_bar, "field 'progressBar'"), R.id.progress_bar, "field 'progressBar'");

        target.pickDetailLayout =
                (View) finder.findRequiredView(source, R.id.pick_detail_layout, "field 'pickDetailLayout'");

        target.trackOptionPopup =
                (TrackSelectionPopup) finder.castView((View) finder.findRequiredView(source, R.id.track_option, "field 'trackOptionPopup'"), R.id.track_option, "field 'trackOptionPopup'");
    }

    @Override
    public void unbind(T target) {
        // Every field set by bind is nulled here. Code that runs afterwards must tolerate null
        // views, as showLoading does for the progress bar and the content layout.
        target.noNetworkLayout = null;
        target.pickDetailList = null;
        target.progressBar = null;
        target.pickDetailLayout = null;
        target.trackOptionPopup = null;
    }
}
