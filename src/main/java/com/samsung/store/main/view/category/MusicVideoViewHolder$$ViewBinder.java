/*
 * Binds the music-video section's header, title, page indicator and grid pager by id into the
 * holder's fields. Debounced header clicks go to onHeaderClick. The header is kept both as a field
 * and as the click source. The indicator and pager must be of their declared widget types, or the
 * cast fails. unbind clears the four fields, and the header listener stays on its view.
 */
package com.samsung.store.main.view.category;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.samsung.radio.R;
import com.samsung.store.common.widget.CircleIndicator;
import com.samsung.store.common.widget.GridViewPager;

public class MusicVideoViewHolder$$ViewBinder<T extends MusicVideoViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.layout_main_category_header, "field 'mHeader' and method 'onClick'");
    target.headerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onHeaderClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.titleView = (TextView) finder.castView(view, R.id.title, "field 'mTitle'");
    view = (View) finder.findRequiredView(source, R.id.indicator, "field 'mIndicator'");
    target.indicator = (CircleIndicator) finder.castView(view, R.id.indicator, "field 'mIndicator'");
    view = (View) finder.findRequiredView(source, R.id.viewpager, "field 'mViewpager'");
    target.viewPager = (GridViewPager) finder.castView(view, R.id.viewpager, "field 'mViewpager'");
  }

  @Override public void unbind(T target) {
    target.headerView = null;
    target.titleView = null;
    target.indicator = null;
    target.viewPager = null;
  }
}
