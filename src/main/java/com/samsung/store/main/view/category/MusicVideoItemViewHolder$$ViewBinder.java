/*
 * Binds the music-video card's container, image, title, artist and explicit-label views by id into
 * the holder's fields. Debounced clicks on the container go to onContainerClick. The container
 * view is looked up once and serves both as a field and as the click source. unbind clears all
 * five fields but leaves the listener on the container view.
 */
package com.samsung.store.main.view.category;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.samsung.radio.R;
import com.samsung.common.view.NetworkImageView;

public class MusicVideoItemViewHolder$$ViewBinder<T extends MusicVideoItemViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // This one lookup is reused for the cast and for the listener below, so both apply to the same
    // container view.
    view = (View) finder.findRequiredView(source, R.id.layout_mv_container, "field 'mContainer' and method 'onClick'");
    target.containerLayout = (RelativeLayout) finder.castView(view, R.id.layout_mv_container, "field 'mContainer'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onContainerClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.image, "field 'mImage'");
    target.imageView = (NetworkImageView) finder.castView(view, R.id.image, "field 'mImage'");
    view = (View) finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.titleView = (TextView) finder.castView(view, R.id.title, "field 'mTitle'");
    view = (View) finder.findRequiredView(source, R.id.artist, "field 'mArtist'");
    target.artistView = (TextView) finder.castView(view, R.id.artist, "field 'mArtist'");
    view = (View) finder.findRequiredView(source, R.id.txt_explicit, "field 'mExplicit'");
    target.explicitView = (TextView) finder.castView(view, R.id.txt_explicit, "field 'mExplicit'");
  }

  @Override public void unbind(T target) {
    target.containerLayout = null;
    target.imageView = null;
    target.titleView = null;
    target.artistView = null;
    target.explicitView = null;
  }
}
