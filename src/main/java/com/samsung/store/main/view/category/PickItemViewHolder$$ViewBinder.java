/*
 * Connects a pick item layout to a PickItemViewHolder. bind looks up the image, title and
 * description views by id, casts each one to its field type and stores it. It then puts a
 * debounced click listener on the contents view that forwards taps to onPickClick. unbind nulls
 * the three view fields, but the click listener stays on the contents view.
 */
package com.samsung.store.main.view.category;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.samsung.radio.R;
import com.samsung.common.view.NetworkImageView;

public class PickItemViewHolder$$ViewBinder<T extends PickItemViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'mImage'");
    target.image = finder.castView(view, R.id.image, "field 'mImage'");
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.title = finder.castView(view, R.id.title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.description, "field 'mDescription'");
    target.description = finder.castView(view, R.id.description, "field 'mDescription'");
    // The contents view is looked up only to receive the listener and is not stored on the holder.
    view = finder.findRequiredView(source, R.id.contents, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onPickClick(clickedView);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.image = null;
    target.title = null;
    target.description = null;
  }
}
