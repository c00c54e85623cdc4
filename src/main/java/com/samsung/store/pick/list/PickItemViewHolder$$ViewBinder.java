/*
 * Wires a PickItemViewHolder's four view fields through ButterKnife: bind looks up each required
 * view under its id in the given source and assigns it, casting where the field has a narrower
 * type, and unbind clears the same four fields.
 */
package com.samsung.store.pick.list;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.samsung.common.view.NetworkImageView;

public class PickItemViewHolder$$ViewBinder<T extends PickItemViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * A missing view makes findRequiredView fail instead of returning null, so a completed bind
   * leaves every field set.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131756126, "field 'pickImageView'");
    target.pickImageView = finder.castView(view, 2131756126, "field 'pickImageView'");
    view = finder.findRequiredView(source, 2131756115, "field 'pickTitleView'");
    target.pickTitleView = finder.castView(view, 2131756115, "field 'pickTitleView'");
    view = finder.findRequiredView(source, 2131755906, "field 'pickDescriptionView'");
    target.pickDescriptionView = finder.castView(view, 2131755906, "field 'pickDescriptionView'");
    view = finder.findRequiredView(source, 2131756125, "field 'pickItemLayout'");
    // pickItemLayout is a plain View field, so no cast is needed.
    target.pickItemLayout = view;
  }

  @Override public void unbind(T target) {
    target.pickImageView = null;
    target.pickTitleView = null;
    target.pickDescriptionView = null;
    target.pickItemLayout = null;
  }
}
