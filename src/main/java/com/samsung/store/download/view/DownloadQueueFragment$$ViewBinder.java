/*
 * Connects the fragment's layout views to its fields and its click handler. bind looks up each
 * required view in the source by numeric id, casts it to the field's type and stores it on the
 * target. It then attaches a click listener to the select text that forwards to onSelectClick.
 * unbind clears the same five fields, so the fragment holds no views once its layout is gone.
 */
package com.samsung.store.download.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.samsung.radio.R;
import com.samsung.store.common.widget.NoNetworkLayout;

public class DownloadQueueFragment$$ViewBinder<T extends com.samsung.store.download.view.DownloadQueueFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, 2131755391, "field 'mRecyclerView'");
        target.recyclerView = (RecyclerView) finder.castView(view, 2131755391, "field 'mRecyclerView'");
        view = finder.findRequiredView(source, 2131755470, "field 'mProgressBar'");
        target.progressBar = (ProgressBar) finder.castView(view, 2131755470, "field 'mProgressBar'");
        view = finder.findRequiredView(source, 2131755394, "field 'mNoNetworkLayout'");
        target.noNetworkLayout = (NoNetworkLayout) finder.castView(view, 2131755394, "field 'mNoNetworkLayout'");
        view = finder.findRequiredView(source, 2131756100, "field 'mDownloading'");
        target.downloadingText = (TextView) finder.castView(view, 2131756100, "field 'mDownloading'");
        view = finder.findRequiredView(source, R.id.icon, "field 'mSelect' and method 'onClickSelect'");
        target.selectText = (TextView) finder.castView(view, R.id.icon, "field 'mSelect'");
        // The debouncing listener ignores repeat clicks that arrive before the first one has been
        // handled, so a rapid double tap reaches onSelectClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View clicked) {
                target.onSelectClick(clicked);
            }
        });
    }

    /**
     * Must mirror bind: each field set there is nulled here, so any field added to bind needs a
     * matching line.
     */
    @Override public void unbind(T target) {
        target.recyclerView = null;
        target.progressBar = null;
        target.noNetworkLayout = null;
        target.downloadingText = null;
        target.selectText = null;
    }
}
