/*
 * Binds PickProgressViewHolder's single progress bar through ButterKnife: bind finds the required
 * view under its id and casts it to the field's type, and unbind clears it again.
 */
package com.samsung.store.pick.list;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

public class PickProgressViewHolder$$ViewBinder<T extends PickProgressViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131756112, "field 'progressBar'");
    target.progressBar = finder.castView(view, 2131756112, "field 'progressBar'");
  }

  @Override public void unbind(T target) {
    target.progressBar = null;
  }
}
