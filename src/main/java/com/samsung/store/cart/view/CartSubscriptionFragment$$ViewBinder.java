/*
 * Wires the subscription cart's three count labels into the fragment on bind and releases them on
 * unbind, layered on the parent cart binder, which handles its own views first.
 */
package com.samsung.store.cart.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

public class CartSubscriptionFragment$$ViewBinder<T extends CartSubscriptionFragment> extends CartFragment$$ViewBinder<T> {
  /**
   * Each view is looked up as required, so a missing one makes the finder fail instead of leaving
   * a field null.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, 2131756051, "field 'mTvAvailable'");
    target.availableView = finder.castView(view, 2131756051, "field 'mTvAvailable'");
    view = finder.findRequiredView(source, 2131756052, "field 'mTvAlreadyPurchased'");
    target.alreadyPurchasedView = finder.castView(view, 2131756052, "field 'mTvAlreadyPurchased'");
    view = finder.findRequiredView(source, 2131756053, "field 'mTvNowPurchasing'");
    target.nowPurchasingView = finder.castView(view, 2131756053, "field 'mTvNowPurchasing'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Nulling the fields lets the fragment's null checks skip text updates once the views are
    // gone.
    target.availableView = null;
    target.alreadyPurchasedView = null;
    target.nowPurchasingView = null;
  }
}
