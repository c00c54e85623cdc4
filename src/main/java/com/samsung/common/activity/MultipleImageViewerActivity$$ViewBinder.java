/*
 * Copies the pager, close view and position indexer of MultipleImageViewerActivity from the
 * inflated layout into its fields, and clears them again on unbind. Each lookup is required, so a
 * missing id fails at bind time, and the error names the quoted field.
 */
package com.samsung.common.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.samsung.common.view.BaseViewPager;
import com.samsung.radio.R;

public class MultipleImageViewerActivity$$ViewBinder<T extends MultipleImageViewerActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.popup_viewer_view, "field 'mViewPager'");
        target.viewPager = finder.castView(view, R.id.popup_viewer_view, "field 'mViewPager'");
        view = finder.findRequiredView(source, R.id.popup_close, "field 'mCancel'");
        target.cancelView = view;
        view = finder.findRequiredView(source, R.id.popup_position_indexer, "field 'mIndexer'");
        target.indexerView = finder
                .castView(view, R.id.popup_position_indexer, "field 'mIndexer'");
    }

    @Override
    public void unbind(T target) {
        // Nulling the fields drops the activity's view references once ButterKnife.unbind runs in
        // onDestroy.
        target.viewPager = null;
        target.cancelView = null;
        target.indexerView = null;
    }
}
