/*
 * Extends the parent cart binder so that, after the base fields are bound, four more views of the
 * individual-purchase layout are looked up by id and cast into the fragment's fields. Unbind
 * reverses this after the parent's unbind. Because findRequiredView is used, a layout missing any
 * of these ids fails at bind time rather than leaving a null field.
 */
package com.samsung.store.cart.view;

import com.samsung.radio.R;
import android.view.View;

import butterknife.ButterKnife;

public class CartIndividualFragment$$ViewBinder<T extends CartIndividualFragment>
    extends CartFragment$$ViewBinder<T> {

    @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
        // The base fields are bound first; this subclass only adds its own four.
        super.bind(finder, target, source);

        target.nowPurchasingText =
            finder.castView((View) finder.findRequiredView(source, R.id.tvNowPurchasing, "field 'mTvNowPurchasing'"), R.id.tvNowPurchasing, "field 'mTvNowPurchasing'");
        target.alreadyPurchasedText =
            finder.castView((View) finder.findRequiredView(source, R.id.tvAlreadyPurchased, "field 'mTvAlreadyPurchased'"), R.id.tvAlreadyPurchased, "field 'mTvAlreadyPurchased'");
        target.totalAmountText =
            finder.castView((View) finder.findRequiredView(source, R.id.tvTotal, "field 'mTvTotalAmount'"), R.id.tvTotal, "field 'mTvTotalAmount'");
        target.promotionBanner =
            finder.castView((View) finder.findRequiredView(source, R.id.promotion_banner, "field 'mPromotionBanner'"), R.id.promotion_banner, "field 'mPromotionBanner'");
    }

    @Override public void unbind(T target) {
        super.unbind(target);

        target.nowPurchasingText = null;
        target.alreadyPurchasedText = null;
        target.totalAmountText = null;
        target.promotionBanner = null;
    }
}
