/*
 * Shows one radio station as a rounded image and starts playback when it is tapped. RadiosAdapter
 * creates these holders, and bindContent stores the StoreMainContent and loads its image.
 * onItemClick later uses that stored content to start the station and log the tap.
 */
package com.samsung.store.main.view.category;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.samsung.radio.R;
import com.samsung.common.model.store.StoreMainContent;
import com.samsung.common.submitlog.SubmitLog;
import com.samsung.common.util.MLog;
import com.samsung.common.view.RoundedImageView;
import com.samsung.store.main.common.HolderUtils;
import com.samsung.store.main.view.main.StorePlayerLauncher;

import java.util.HashMap;

public class RadiosItemViewHolder extends RecyclerView.ViewHolder {
  private static final String logTag = RadiosItemViewHolder.class.getSimpleName();

  @Bind(R.id.image)
  RoundedImageView image;

  /**
   * Set by bindContent and read by onItemClick; it is null until the first bind.
   */
  StoreMainContent content;

  public static RadiosItemViewHolder create(LayoutInflater inflater, ViewGroup parent) {
    View view = inflater.inflate(R.layout.store_radios_item_view, parent, false);
    return new RadiosItemViewHolder(view);
  }

  public RadiosItemViewHolder(View itemView) {
    super(itemView);
    ButterKnife.bind(this, itemView);
  }

  public void bindContent(int position, StoreMainContent content) {
    this.content = content;
    // content must be non-null, since it is dereferenced here without a check.
    MLog.debug(logTag, "changeContents", "pos:"+position + ", url - "+ this.content.getImageUrl());

    HolderUtils.loadImage(image, this.content.getImageUrl(), null);
  }

  @OnClick(R.id.image)
  public void onItemClick(View view) {
    Context context = view.getContext();
    switch (view.getId()) {
    case R.id.image: {
      // Unlike the pick and header taps, this click is logged every time, with no check on whether
      // playback started.
      StorePlayerLauncher.playStation(context, content);
      HashMap<String, String> map = new HashMap<>();
      map.put("StationName", content.getContentTitle());
      map.put("StationID", content.getContentId());
      SubmitLog.getInstance(context).logClickEvent("1012",
          "2110", map);
      break;
    }
    }
  }

}
