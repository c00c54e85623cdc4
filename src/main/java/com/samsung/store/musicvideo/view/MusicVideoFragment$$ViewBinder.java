/*
 * Implements ButterKnife's ViewBinder for MusicVideoFragment. bind looks up each of the five ids
 * in the source and stores the view, cast where needed, into the matching field of the target.
 * unbind sets the same five fields back to null.
 */
package com.samsung.store.musicvideo.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;

import butterknife.ButterKnife;

import com.samsung.radio.R;
import com.samsung.store.common.widget.NoNetworkLayout;
import com.samsung.store.common.widget.RecyclerGridView;

public class MusicVideoFragment$$ViewBinder<T extends MusicVideoFragment> implements butterknife.ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws if the id is absent; the quoted text is used only in that error
        // message.
        view = finder.findRequiredView(source, R.id.period_spinner, "field 'mSpinner'");
        target.spinner = finder.castView(view, R.id.period_spinner, "field 'mSpinner'");
        view = finder.findRequiredView(source, R.id.period_spinner_img, "field 'mSpinnerImage'");
        target.spinnerImage = finder.castView(view, R.id.period_spinner_img, "field 'mSpinnerImage'");
        view = finder.findRequiredView(source, R.id.main_list, "field 'mRecyclerView'");
        target.recyclerView = finder.castView(view, R.id.main_list, "field 'mRecyclerView'");
        view = finder.findRequiredView(source, R.id.progress, "field 'mProgress'");
        // The progress field is a plain View, so no cast is needed.
        target.progressView = view;
        view = finder.findRequiredView(source, R.id.no_network_layout, "field 'mNoNetworkLayout'");
        target.noNetworkLayout = finder.castView(view, R.id.no_network_layout, "field 'mNoNetworkLayout'");
    }

    @Override public void unbind(T target) {
        // Clearing the fields drops the fragment's references to a destroyed view hierarchy.
        target.spinner = null;
        target.spinnerImage = null;
        target.recyclerView = null;
        target.progressView = null;
        target.noNetworkLayout = null;
    }
}
