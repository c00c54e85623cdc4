/*
 * Finds the title and flowing-text views by id in the given source and assigns them to the
 * holder's fields. Unbind nulls both fields so the holder no longer references the views.
 */
package com.samsung.store.pick.detail;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.samsung.radio.R;

public class PickTextOnlyViewHolder$$ViewBinder<T extends PickTextOnlyViewHolder> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // If the id is missing from the layout, findRequiredView fails and names the field in its
    // message; it does not leave the field null.
    view = finder.findRequiredView(source, R.id.pick_title, "field 'pickTitle'");
    target.pickTitle = finder.castView(view, R.id.pick_title, "field 'pickTitle'");
    view = finder.findRequiredView(source, R.id.pick_text, "field 'pickText'");
    target.pickText = finder.castView(view, R.id.pick_text, "field 'pickText'");
  }

  @Override public void unbind(T target) {
    target.pickTitle = null;
    target.pickText = null;
  }
}
