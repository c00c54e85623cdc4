/*
 * Pager adapter that turns a list of BannerItem entries into image pages for the rolling banner
 * and handles taps on them. instantiateItem inflates a page per position, loads the image, applies
 * an optional scale type and tags the image with its position; onClick reads that tag to find the
 * item, follows its deep link through StorePageLauncher and logs the click when a source id was
 * given. setItems swaps the list and refreshes the pager; a scale type set later only affects
 * pages created afterwards.
 */
package com.samsung.store.common.banner;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.samsung.radio.R;
import com.samsung.common.deeplink.DeepLinkConstant;
import com.samsung.common.deeplink.DeepLinkUtils;
import com.samsung.common.submitlog.SubmitLog;
import com.samsung.common.util.MLog;
import com.samsung.common.view.NetworkImageView;
import com.samsung.store.main.view.main.StorePageLauncher;

import java.util.HashMap;
import java.util.List;

public class BannerPagerAdapter extends PagerAdapter implements View.OnClickListener {
    private final Context context;
    private final LayoutInflater inflater;
    private List<? extends BannerItem> items;

    private String sourceId;

    /**
     * The inflater is taken from the given context once; that same context is later used for click
     * logging, while navigation uses the tapped view's context.
     */
    public BannerPagerAdapter(Context context, List<? extends BannerItem> items, String sourceId) {

        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
        this.sourceId = sourceId;
    }

    public void setItems(List<? extends BannerItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        // Only View objects are removed; instantiateItem returns the page view, or null when there
        // is no item.
        if (object instanceof View)
            container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = null;

        // With a null or empty list, or a null item at this position, nothing is added to the
        // container and null is returned.
        if (items != null && items.size() != 0) {
            BannerItem item = items.get(position);
            if (item == null)
                return null;

            view = inflater.inflate(com.samsung.radio.R.layout.view_holder_banner_item, null, false);
            MLog.debug("BannerPagerAdapter", "instantiateItem", "banner - " + item);
            NetworkImageView imageView = (NetworkImageView) view.findViewById(R.id.image);
            if (scaleType != null) {
                imageView.setScaleType(scaleType);
            }

            imageView.loadImage(item.getImageUrl());
            container.addView(view, FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);

            // the position is read back in onClick to find the clicked banner
            imageView.setTag(com.samsung.radio.R.id.banner_row_position, position);

            imageView.setOnClickListener(this);
        }

        return view;
    }

    private ImageView.ScaleType scaleType = null;

    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();

    }

    /**
     * Pages are matched by identity against the view that instantiateItem returned for them.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((RelativeLayout) object);
    }


    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        // Only the banner image's id is handled; taps on any other view that uses this listener
        // are ignored.
        switch (v.getId()) {
            case R.id.image:
                Integer index = (Integer) v.getTag(com.samsung.radio.R.id.banner_row_position);
                if (index != null) {
                    BannerItem item = items.get(index);
                    if (item != null) {
                        // Deep link navigation needs an Activity; any other context is only logged
                        // and no page is opened.
                        if (context instanceof Activity) {
                            boolean isMoved = StorePageLauncher.moveByDeepLink((Activity) context, StorePageLauncher.StorePageType.BANNER,
                                    item.getLinkType(), item.getLinkUrl());

                            if (isMoved) {
                                // 재생 중에 재생이 되는 경우에는 현재 페이지를 종료 하도록 한다.
                                Uri linkUri = Uri.parse(item.getLinkUrl());
                                // The action type parsed from the link decides the close; actions
                                // other than the three play variants, or a null type, leave the
                                // activity open.
                                DeepLinkConstant.ActionType actionType = DeepLinkUtils.parseActionType(linkUri);
                                MLog.debug("BannerPagerAdapter", "onClick", "linkUri - " + linkUri);
                                if (actionType != null) {
                                    switch (actionType) {
                                        case PLAY:
                                        case ADD_AND_PLAY:
                                        case CREATE_AND_PLAY:
                                            ((Activity) context).finish();
                                            break;
                                    }
                                }
                            }

                            // The click is logged whenever a source id was supplied, even if the
                            // deep link did not move to a page.
                            if (!TextUtils.isEmpty(sourceId)) {
                                SubmitLog.getInstance(this.context).logClickEvent(sourceId, "2137", new HashMap<String, String>());
                            }

                        } else {
                            MLog.debug("BannerPagerAdapter", "onClick", "but context is not instance of activity");
                        }
                    }

                }
                break;
        }
    }
}
