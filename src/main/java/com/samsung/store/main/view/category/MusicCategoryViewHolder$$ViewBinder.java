/*
 * Looks up the category holder's title text and item frame by id and stores them in the holder's
 * fields. Clicks on the header layout go to onHeaderClick through a debouncing listener. bind must
 * run before the holder touches those fields, and unbind only clears the two fields, leaving the
 * header listener on its view.
 */
package com.samsung.store.main.view.category;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.samsung.radio.R;

public class MusicCategoryViewHolder$$ViewBinder<T extends MusicCategoryViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, with the quoted description in its message, when the id is missing
    // from the inflated layout.
    view = (View) finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.titleView = (TextView) finder.castView(view, R.id.title, "field 'mTitle'");
    view = (View) finder.findRequiredView(source, R.id.category_item_frame, "field 'itemFrame'");
    target.itemFrame = (LinearLayout) finder.castView(view, R.id.category_item_frame, "field 'itemFrame'");
    view = (View) finder.findRequiredView(source, R.id.layout_main_category_header, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onHeaderClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.titleView = null;
    target.itemFrame = null;
  }
}
