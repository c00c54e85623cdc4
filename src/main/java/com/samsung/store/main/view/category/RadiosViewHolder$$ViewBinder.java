/*
 * Connects the radios section layout to a RadiosViewHolder. bind stores the title and the
 * horizontal recycler, and routes header taps to onHeaderClick through a debounced listener.
 * unbind clears the two stored fields.
 */
package com.samsung.store.main.view.category;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.samsung.radio.R;

public class RadiosViewHolder$$ViewBinder<T extends RadiosViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.title = finder.<TextView>castView(view, R.id.title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.recycler, "field 'mRecycler'");
    target.recycler = finder.<RecyclerView>castView(view, R.id.recycler, "field 'mRecycler'");
    // The header is looked up only to attach the listener; the holder has no field for it, so
    // unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.header, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onHeaderClick(clickedView);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.title = null;
    target.recycler = null;
  }
}
