/*
 * Binds the new-release card's cover image, title, artist text and play button by id into the
 * holder's fields. Debounced clicks from both the play button and the card container go to the one
 * onItemClick handler, which tells them apart by view id. The container is not stored in a field.
 * unbind clears the four stored fields, and both listeners stay on their views.
 */
package com.samsung.store.main.view.category;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.samsung.radio.R;
import com.samsung.common.view.NetworkImageView;

public class NewReleasesItemViewHolder$$ViewBinder<T extends NewReleasesItemViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The cover image is looked up by a numeric id instead of an R.id constant, and the holder's
    // @Bind uses the same value.
    view = (View) finder.findRequiredView(source, 2131755867, "field 'mSongImage'");
    target.imageView = (NetworkImageView) finder.castView(view, 2131755867, "field 'mSongImage'");
    view = (View) finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.titleView = (TextView) finder.castView(view, R.id.title, "field 'mTitle'");
    view = (View) finder.findRequiredView(source, R.id.artist, "field 'mArtist'");
    target.artistView = (TextView) finder.castView(view, R.id.artist, "field 'mArtist'");
    view = (View) finder.findRequiredView(source, R.id.play, "field 'mSongPlay' and method 'onClick'");
    target.playButton = (ImageView) finder.castView(view, R.id.play, "field 'mSongPlay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.layout_mv_container, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.imageView = null;
    target.titleView = null;
    target.artistView = null;
    target.playButton = null;
  }
}
