/*
 * Implements ButterKnife binding for the four view fields of NewReleaseFragment. bind looks up
 * each required view under the source by id and assigns it to the target's field. unbind nulls the
 * same fields so that the fragment keeps no views once its view is destroyed.
 */
package com.samsung.store.newrelease;

import android.view.View;

import butterknife.ButterKnife;

import com.samsung.radio.R;
import com.samsung.store.common.widget.NoNetworkLayout;
import com.samsung.store.common.widget.RecyclerGridView;

public class NewReleaseFragment$$ViewBinder<T extends NewReleaseFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the given field description when the id is absent, so a
        // layout must contain all four ids to be bound.
        view = finder.findRequiredView(source, R.id.grid_view, "field 'mGridView'");
        target.gridView = finder.castView(view, R.id.grid_view, "field 'mGridView'");
        view = finder.findRequiredView(source, R.id.progress, "field 'mProgress'");
        target.progressView = view;
        view = finder.findRequiredView(source, R.id.no_network, "field 'mNoNetworkLayout'");
        target.noNetworkLayout = finder.castView(view, R.id.no_network, "field 'mNoNetworkLayout'");
        view = finder.findRequiredView(source, R.id.content, "field 'mContent'");
        target.contentView = view;
    }

    @Override public void unbind(T target) {
        target.gridView = null;
        target.progressView = null;
        target.noNetworkLayout = null;
        target.contentView = null;
    }
}
