/*
 * Connects a radio item layout to a RadiosItemViewHolder. bind stores the image view and makes
 * taps on it call onItemClick through a debounced listener, and unbind clears the image field.
 */
package com.samsung.store.main.view.category;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.samsung.radio.R;
import com.samsung.common.view.RoundedImageView;

public class RadiosItemViewHolder$$ViewBinder<T extends RadiosItemViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'mImage' and method 'onClick'");
    // The image is both the stored field and the click target.
    target.image = finder.<RoundedImageView>castView(view, R.id.image, "field 'mImage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onItemClick(clickedView);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.image = null;
  }
}
