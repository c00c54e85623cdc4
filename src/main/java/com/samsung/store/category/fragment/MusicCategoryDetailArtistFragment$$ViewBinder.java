/*
 * Copies four views from the inflated layout onto the fragment's fields by resource id, and nulls
 * those fields again on unbind. Each lookup uses findRequiredView, so a layout that lacks one of
 * these ids fails during bind instead of leaving a null field. The quoted field name is the text
 * used in that failure.
 */
package com.samsung.store.category.fragment;

import com.samsung.radio.R;
import android.view.View;

import butterknife.ButterKnife;

public class MusicCategoryDetailArtistFragment$$ViewBinder<T extends MusicCategoryDetailArtistFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.grid_view, "field 'mGridView'");
    target.mGridView = finder.castView(view, R.id.grid_view, "field 'mGridView'");
    view = finder.findRequiredView(source, R.id.progress, "field 'mProgress'");
    target.mProgress = view;
    view = finder.findRequiredView(source, R.id.no_network_layout, "field 'mNoNetworkLayout'");
    target.mNoNetworkLayout = finder.castView(view, R.id.no_network_layout, "field 'mNoNetworkLayout'");
    view = finder.findRequiredView(source, R.id.content, "field 'mContent'");
    target.mContent = view;
  }

  @Override
  public void unbind(T target) {
    target.mGridView = null;
    target.mProgress = null;
    target.mNoNetworkLayout = null;
    target.mContent = null;
  }
}
