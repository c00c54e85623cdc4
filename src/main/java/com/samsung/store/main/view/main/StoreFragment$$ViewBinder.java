/*
 * Finds the progress bar, the main list and the no-network panel in the inflated view by id and
 * stores them in the fragment's fields. A required view that is absent makes the lookup fail with
 * the quoted field description. unbind clears the same three fields.
 */
package com.samsung.store.main.view.main;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.samsung.radio.R;
import com.samsung.store.common.widget.NoNetworkLayout;

public class StoreFragment$$ViewBinder<T extends StoreFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {    
    View view;
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'mProgressBar'");
    target.progressBar = finder.castView(view, R.id.progress_bar, "field 'mProgressBar'");
    view = finder.findRequiredView(source, R.id.main_recyclerview, "field 'mRecyclerView'");
    target.recyclerView = finder.castView(view, R.id.main_recyclerview, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.no_network_layout, "field 'mNoNetworkLayout'");
    target.noNetworkLayout = finder.castView(view, R.id.no_network_layout, "field 'mNoNetworkLayout'");
  }

  /**
   * Nulling the fields drops the fragment's references to the views of a torn-down layout.
   */
  @Override public void unbind(T target) {
    target.progressBar = null;
    target.recyclerView = null;
    target.noNetworkLayout = null;
  }
}
