/*
 * Binds the top chart section layout into a TopChartViewHolder. The header container and the
 * play-all container are stored in fields and both forward debounced clicks to the holder's
 * onClick. The title, page indicator and grid pager are only looked up and cast into their fields.
 * unbind nulls the same five fields, and the click listeners stay on the views.
 */
package com.samsung.store.main.view.category;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.samsung.radio.R;
import com.samsung.store.common.widget.CircleIndicator;
import com.samsung.store.common.widget.GridViewPager;

public class TopChartViewHolder$$ViewBinder<T extends TopChartViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header_container, "field 'mHeader' and method 'onClick'");
    // header is a plain View field, so it is assigned without a cast.
    target.header = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.title = finder.castView(finder.findRequiredView(source, R.id.title, "field 'mTitle'"), R.id.title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.play_container, "field 'mPlayAllContainer' and method 'onClick'");
    target.playAllContainer = finder.castView(view, R.id.play_container, "field 'mPlayAllContainer'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.indicator = finder.castView(finder.findRequiredView(source, R.id.indicator, "field 'mIndicator'"), R.id.indicator, "field 'mIndicator'");
    target.viewPager = finder.castView(finder.findRequiredView(source, R.id.category_pager, "field 'mViewpager'"), R.id.category_pager, "field 'mViewpager'");
  }

  /**
   * Clearing these fields is why the holder's recycle checks the indicator for null.
   */
  @Override public void unbind(T target) {
    target.header = null;
    target.title = null;
    target.playAllContainer = null;
    target.indicator = null;
    target.viewPager = null;
  }
}
