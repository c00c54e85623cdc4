/*
 * Connects the pick section layout to a PickViewHolder. bind stores the header, title, indicator
 * and view pager views, and makes header taps call onHeaderClick through a debounced listener.
 * unbind clears all four fields.
 */
package com.samsung.store.main.view.category;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.samsung.radio.R;
import com.samsung.store.common.widget.CircleIndicator;
import com.samsung.store.common.widget.GridViewPager;

public class PickViewHolder$$ViewBinder<T extends PickViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header, "field 'mHeader' and method 'onClick'");
    // The header field is typed View, so it is stored without a cast, and the same view then gets
    // the click listener.
    target.header = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onHeaderClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.title = finder.castView(view, R.id.title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.indicator, "field 'mIndicator'");
    target.indicator = finder.castView(view, R.id.indicator, "field 'mIndicator'");
    view = finder.findRequiredView(source, R.id.viewpager, "field 'mViewpager'");
    target.viewPager = finder.castView(view, R.id.viewpager, "field 'mViewpager'");
  }

  @Override
  public void unbind(T target) {
    target.header = null;
    target.title = null;
    target.indicator = null;
    target.viewPager = null;
  }
}
