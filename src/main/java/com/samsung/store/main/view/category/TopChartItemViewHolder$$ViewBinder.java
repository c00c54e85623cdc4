/*
 * Wires the views of a top-chart item layout into a TopChartItemViewHolder. bind looks up each
 * required view by resource id and casts it into the holder's field. It also sends clicks from the
 * song image, and from two more views known only by numeric id, to the holder's single onClick.
 * unbind clears the view fields so the holder stops referencing the layout, while listeners set
 * during bind remain on the views. bind must run before the holder reads any of these fields.
 */
package com.samsung.store.main.view.category;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.samsung.radio.R;
import com.samsung.common.view.NetworkImageView;
import com.samsung.store.common.widget.RankView;

public class TopChartItemViewHolder$$ViewBinder<T extends TopChartItemViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description if the layout lacks the id, so every id
    // bound here must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.songImage, "field 'mSongImage' and method 'onClick'");
    target.songImage = finder.castView(view, R.id.songImage, "field 'mSongImage'");
    // The debouncing listener drops a click that arrives while an earlier one is still being
    // handed on, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.titleNumber = finder.castView(finder.findRequiredView(source, R.id.title_number, "field 'mTitleNumber'"), R.id.title_number, "field 'mTitleNumber'");
    target.rankView = finder.castView(finder.findRequiredView(source, R.id.rankView, "field 'mRankView'"), R.id.rankView, "field 'mRankView'");
    target.explicitBadge = finder.castView(finder.findRequiredView(source, R.id.explicit, "field 'mExplicit'"), R.id.explicit, "field 'mExplicit'");
    target.title = finder.castView(finder.findRequiredView(source, R.id.title, "field 'mTitle'"), R.id.title, "field 'mTitle'");
    target.artist = finder.castView(finder.findRequiredView(source, R.id.artist, "field 'mArtist'"), R.id.artist, "field 'mArtist'");
    target.songPlay = finder.castView(finder.findRequiredView(source, R.id.song_play, "field 'mSongPlay'"), R.id.song_play, "field 'mSongPlay'");
    // divider is declared as a plain View, so no cast is needed.
    target.divider = finder.findRequiredView(source, R.id.divider, "field 'mDivider'");
    // These two views are not kept in fields; they only forward clicks, and onClick tells them
    // apart by id.
    view = finder.findRequiredView(source, 2131756179, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, 2131755738, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.songImage = null;
    target.titleNumber = null;
    target.rankView = null;
    target.explicitBadge = null;
    target.title = null;
    target.artist = null;
    target.songPlay = null;
    target.divider = null;
  }
}
