/*
 * Wires the title holder to its layout. It stores the date/editor text view in the holder and
 * sends clicks on the play-all view to onPlayAll. Unbind clears only the text field, since the
 * click listener is not stored in a field.
 */
package com.samsung.store.pick.detail;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import com.samsung.radio.R;

public class PickTitleViewHolder$$ViewBinder<T extends PickTitleViewHolder> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.date_editor_name, "field 'dateEditorName'");
    target.dateEditorName = finder.castView(view, R.id.date_editor_name, "field 'dateEditorName'");
    view = finder.findRequiredView(source, R.id.play_all, "method 'onPlayAll'");
    // DebouncingOnClickListener ignores further clicks until the main thread has handled the
    // first, so a fast double tap calls onPlayAll once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onPlayAll(v);
      }
    });
  }

  @Override public void unbind(T target) {
    target.dateEditorName = null;
  }
}
