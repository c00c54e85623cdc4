/*
 * Looks up the pager, the page indicator and the gradient overlay in a BannerViewHolder root and
 * stores them in the holder's fields; unbind sets all three back to null. ButterKnife's
 * findRequiredView throws, naming the given field description, when a view is missing, so a layout
 * lacking any of these ids fails at bind time.
 */
package com.samsung.store.main.view.category;

import android.view.View;

import butterknife.ButterKnife;

import com.samsung.radio.R;
import com.samsung.store.common.widget.CircleIndicator;
import com.samsung.store.common.widget.LoopViewPager;

public class BannerViewHolder$$ViewBinder<T extends BannerViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.viewpager, "field 'mViewpager'");
        target.viewPager = (LoopViewPager) finder.castView(view, R.id.viewpager, "field 'mViewpager'");

        view = (View) finder.findRequiredView(source, R.id.indicator, "field 'mIndicator'");
        target.indicator = (CircleIndicator) finder.castView(view, R.id.indicator, "field 'mIndicator'");

        target.gradientView = (View) finder.findRequiredView(source, R.id.gradient_fg, "field 'mGradientFg'");
    }

    @Override
    public void unbind(T target) {
        target.viewPager = null;
        target.indicator = null;
        target.gradientView = null;
    }
}
