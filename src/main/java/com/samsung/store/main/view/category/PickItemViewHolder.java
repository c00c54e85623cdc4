/*
 * Shows one pick entry (image, title and description) and opens its detail page when tapped.
 * create inflates the item layout and the constructor binds the views. updateContents must then be
 * called to store the StoreMainContent, because onPickClick reads that stored content for the id
 * and title it navigates to and logs.
 */
package com.samsung.store.main.view.category;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.samsung.radio.R;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.samsung.common.model.store.StoreMainContent;
import com.samsung.common.submitlog.SubmitLog;
import com.samsung.common.util.MLog;
import com.samsung.common.view.NetworkImageView;
import com.samsung.store.main.common.HolderUtils;
import com.samsung.store.main.view.main.StorePageLauncher;

import java.util.HashMap;

public class PickItemViewHolder extends RecyclerView.ViewHolder {
  private static final String logTag = TopChartItemViewHolder.class.getSimpleName();

  @Bind(R.id.image)
  NetworkImageView image;
  @Bind(R.id.title)
  TextView title;
  @Bind(R.id.description)
  TextView description;

  /**
   * Null until updateContents runs; onPickClick dereferences it, so a tap before the first update
   * would throw.
   */
  StoreMainContent content;

  public static PickItemViewHolder create(LayoutInflater inflater, ViewGroup parent) {
    // attachToRoot is false, so the parent only supplies layout params and the view is returned
    // unattached for its adapter to place.
    View view = inflater.inflate(R.layout.store_pick_item_view, parent, false);
    return new PickItemViewHolder(view);
  }

  public PickItemViewHolder(View itemView) {
    super(itemView);
    ButterKnife.bind(this, itemView);
  }

  /**
   * content must be non-null, since its getters are called without a check.
   */
  public void updateContents(int position, StoreMainContent content, ImageLoadingListener listener) {
    MLog.debug(logTag, "changeContents", "pos:" + position);

    this.content = content;
    HolderUtils.loadImage(image, this.content.getImageUrl(), null);
    HolderUtils.setTextOrEmpty(title, this.content.getContentTitle());
    HolderUtils.setTextOrEmpty(description, this.content.getDescription());

  }

  @OnClick(R.id.contents)
  public void onPickClick(View view) {
    final Context context = view.getContext();
    switch (view.getId()) {
      case R.id.contents:
        // The click is logged, with the pick's title and id, only when moveToPage reports that it
        // navigated.
        if(StorePageLauncher.moveToPage(context, StorePageLauncher.StorePageType.PICK_DETAIL, content.getContentId())) {
          HashMap<String, String> map = new HashMap<>();
          map.put("PickName", content.getContentTitle());
          map.put("PickID", content.getContentId());
          SubmitLog.getInstance(context).logClickEvent("1012",
            "2115", map);
        }
        break;
    }
  }


}
