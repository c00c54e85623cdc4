/*
 * Fills the ten view fields of a DownloadItemViewHolder from its item view and clears them again.
 * bind looks up each view in source by its numeric id, casts it to the field's type and stores it.
 * unbind sets the same fields back to null, so the holder no longer references those views.
 */
package com.samsung.store.download.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.samsung.common.view.NetworkImageView;

// Generated code from Butter Knife. Do not modify!
public class DownloadItemViewHolder$$ViewBinder<T extends DownloadItemViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws an exception naming the field if the id is not found in source, so
    // every one of these views must be present in the bound layout.
    view = finder.findRequiredView(source, 2131756043, "field 'ivThumbnail'");
    target.thumbnail = finder.castView(view, 2131756043, "field 'ivThumbnail'");
    view = finder.findRequiredView(source, 2131756097, "field 'tvTitle'");
    target.title = finder.castView(view, 2131756097, "field 'tvTitle'");
    view = finder.findRequiredView(source, 2131755581, "field 'tvArtist'");
    target.artist = finder.castView(view, 2131755581, "field 'tvArtist'");
    view = finder.findRequiredView(source, 2131756062, "field 'tvExplicit'");
    target.explicitBadge = finder.castView(view, 2131756062, "field 'tvExplicit'");
    view = finder.findRequiredView(source, 2131756044, "field 'tvFileType'");
    target.fileType = finder.castView(view, 2131756044, "field 'tvFileType'");
    view = finder.findRequiredView(source, 2131756099, "field 'tvDownloadedByte'");
    target.downloadedBytes = finder.castView(view, 2131756099, "field 'tvDownloadedByte'");
    view = finder.findRequiredView(source, 2131756098, "field 'tvThroughput'");
    target.throughput = finder.castView(view, 2131756098, "field 'tvThroughput'");
    view = finder.findRequiredView(source, 2131755989, "field 'ivCancel'");
    target.cancelButton = finder.castView(view, 2131755989, "field 'ivCancel'");
    view = finder.findRequiredView(source, 2131756095, "field 'ivPause'");
    target.pauseButton = finder.castView(view, 2131756095, "field 'ivPause'");
    view = finder.findRequiredView(source, 2131755510, "field 'progressBar'");
    target.progressBar = finder.castView(view, 2131755510, "field 'progressBar'");
  }

  /**
   * Clears exactly the fields that bind sets; any field added to bind needs a matching line here.
   */
  @Override public void unbind(T target) {
    target.thumbnail = null;
    target.title = null;
    target.artist = null;
    target.explicitBadge = null;
    target.fileType = null;
    target.downloadedBytes = null;
    target.throughput = null;
    target.cancelButton = null;
    target.pauseButton = null;
    target.progressBar = null;
  }
}
