/*
 * Binds PickHeaderViewHolder's pickHeaderImg: bind looks the view up by its resource id, failing
 * when it is absent, and casts it into the field; unbind clears the field.
 */
package com.samsung.store.pick.detail;

import android.view.View;

import butterknife.ButterKnife;

public class PickHeaderViewHolder$$ViewBinder<T extends PickHeaderViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131756119, "field 'pickHeaderImg'");
    target.pickHeaderImg = finder.castView(view, 2131756119, "field 'pickHeaderImg'");
  }

  @Override public void unbind(T target) {
    target.pickHeaderImg = null;
  }
}
