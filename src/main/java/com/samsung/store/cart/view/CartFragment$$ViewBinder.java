/*
 * Connects a CartFragment to its inflated layout: bind looks up five required views by id, casts
 * them into the fragment's fields, and attaches a click handler to the done view that calls
 * onClickInstallUsm. unbind clears those five fields, which is why the fragment checks some of
 * them for null after its view is destroyed.
 */
package com.samsung.store.cart.view;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.samsung.radio.R;
import com.samsung.common.view.TrackSelectionPopup;
import com.samsung.store.common.widget.NoNetworkLayout;
import com.samsung.store.common.widget.RecyclerListView;

public class CartFragment$$ViewBinder<T extends CartFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when an id is missing, so the layout must contain every one of these
    // views.
    view = finder.findRequiredView(source, R.id.cart_recycler_view, "field 'mRecyclerView'");
    target.recyclerView = (RecyclerListView) finder.castView(view, R.id.cart_recycler_view, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.progress_layout, "field 'mProgressBar'");
    target.progressBar = (ProgressBar) finder.castView(view, R.id.progress_layout, "field 'mProgressBar'");
    view = finder.findRequiredView(source, R.id.network_layout, "field 'mNoNetworkLayout'");
    target.noNetworkLayout = (NoNetworkLayout) finder.castView(view, R.id.network_layout, "field 'mNoNetworkLayout'");
    view = finder.findRequiredView(source, R.id.list_option_popup, "field 'mTrackOptionPopup'");
    target.trackOptionPopup = (TrackSelectionPopup) finder.castView(view, R.id.list_option_popup, "field 'mTrackOptionPopup'");
    view = finder.findRequiredView(source, R.id.icon, "field 'mSelect'");
    target.selectButton = (TextView) finder.castView(view, R.id.icon, "field 'mSelect'");
    view = finder.findRequiredView(source, R.id.done, "method 'onClickGoPremium'");
    // The debouncing listener drops rapid repeat clicks before they reach the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickInstallUsm();
      }
    });
  }

  /**
   * The click listener on the done view is not removed here. Only the five field references are
   * cleared.
   */
  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.progressBar = null;
    target.noNetworkLayout = null;
    target.trackOptionPopup = null;
    target.selectButton = null;
  }
}
