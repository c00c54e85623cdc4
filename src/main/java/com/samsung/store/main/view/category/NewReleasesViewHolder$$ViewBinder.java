/*
 * Binds the new-releases section's title and horizontal RecyclerView by id into the holder's
 * fields, and routes debounced clicks on the header layout to onHeaderClick. The header is looked
 * up only to attach the listener and is not stored. unbind clears the two fields, leaving the
 * header listener on its view.
 */
package com.samsung.store.main.view.category;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.samsung.radio.R;

public class NewReleasesViewHolder$$ViewBinder<T extends NewReleasesViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.titleView = (TextView) finder.castView(view, R.id.title, "field 'mTitle'");
    view = (View) finder.findRequiredView(source, R.id.recycler, "field 'mRecycler'");
    target.listView = (RecyclerView) finder.castView(view, R.id.recycler, "field 'mRecycler'");
    view = (View) finder.findRequiredView(source, R.id.layout_main_category_header, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onHeaderClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.titleView = null;
    target.listView = null;
  }
}
