/*
 * Binds the fragment's annotated view fields from a view tree in bind and clears them in unbind.
 * Each findRequiredView call fails when its id is absent, and castView converts the found view to
 * the field's declared type.
 */
package com.samsung.store.topchart;

import com.samsung.radio.R;
import android.view.View;

import butterknife.ButterKnife;

public class TopChartFragment$$ViewBinder<T extends TopChartFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131756030, "field 'mRefreshLayout'");
    target.refreshLayout = finder.castView(view, 2131756030, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, 2131755397, "field 'mTrackOptionPopup'");
    target.trackOptionPopup = finder.castView(view, 2131755397, "field 'mTrackOptionPopup'");
    view = finder.findRequiredView(source, 2131755996, "field 'mListView'");
    target.listView = finder.castView(view, 2131755996, "field 'mListView'");
    view = finder.findRequiredView(source, 2131755470, "field 'mProgress'");
    // progress, header and content are plain View fields, so the found view is assigned without a
    // cast.
    target.progress = view;
    view = finder.findRequiredView(source, 2131756031, "field 'mHeader'");
    target.header = view;
    view = finder.findRequiredView(source, 2131755394, "field 'mNoNetworkLayout'");
    target.noNetworkLayout = finder.castView(view, 2131755394, "field 'mNoNetworkLayout'");
    view = finder.findRequiredView(source, 2131755390, "field 'mContent'");
    target.content = view;
  }

  /**
   * Reached through ButterKnife.unbind in the fragment's onDestroyView; nulling the fields drops
   * the references to the destroyed view tree.
   */
  @Override public void unbind(T target) {
    target.refreshLayout = null;
    target.trackOptionPopup = null;
    target.listView = null;
    target.progress = null;
    target.header = null;
    target.noNetworkLayout = null;
    target.content = null;
  }
}
