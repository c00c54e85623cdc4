/*
 * Copies the two views that CartActivity marks with @Bind from the found view tree into its
 * viewPager and tabLayout fields. findRequiredView fails when an id is missing, and unbind nulls
 * both fields again.
 */
package com.samsung.store.cart;

import android.view.View;

import butterknife.ButterKnife;

import com.samsung.radio.view.widget.MusicViewPager;
import com.samsung.radio.view.widget.SlidingTabLayout;

public class CartActivity$$ViewBinder<T extends com.samsung.store.cart.CartActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, 2131755986, "field 'mViewPager'");
        target.viewPager = (MusicViewPager) finder.castView(view, 2131755986, "field 'mViewPager'");
        view = finder.findRequiredView(source, 2131755984, "field 'mSlidingTabLayout'");
        target.tabLayout = (SlidingTabLayout) finder.castView(view, 2131755984, "field 'mSlidingTabLayout'");
    }

    @Override
    public void unbind(T target) {
        // Reached through ButterKnife.unbind, which CartActivity calls in onDestroy.
        target.viewPager = null;
        target.tabLayout = null;
    }
}
