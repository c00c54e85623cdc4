/*
 * Wires PickListActivity's four view fields through ButterKnife: bind finds each required view
 * under its id in the source, casts the list, no-network and progress views to their field types
 * and stores the layout as a plain View, and unbind nulls all four.
 */
package com.samsung.store.pick.list;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.samsung.store.common.widget.NoNetworkLayout;
import com.samsung.store.common.widget.RecyclerGridView;

public class PickListActivity$$ViewBinder<T extends PickListActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * A missing view makes findRequiredView fail, so bind either sets every field or stops with an
   * error.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131756124, "field 'pickListView'");
    target.pickListView = finder.castView(view, 2131756124, "field 'pickListView'");
    view = finder.findRequiredView(source, 2131755394, "field 'noNetworkLayout'");
    target.noNetworkLayout = finder.castView(view, 2131755394, "field 'noNetworkLayout'");
    view = finder.findRequiredView(source, 2131755470, "field 'progressBar'");
    target.progressBar = finder.castView(view, 2131755470, "field 'progressBar'");
    view = finder.findRequiredView(source, 2131756123, "field 'pickListLayout'");
    target.pickListLayout = view;
  }

  @Override public void unbind(T target) {
    target.pickListView = null;
    target.noNetworkLayout = null;
    target.progressBar = null;
    target.pickListLayout = null;
  }
}
