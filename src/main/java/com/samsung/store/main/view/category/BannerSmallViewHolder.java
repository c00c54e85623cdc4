/*
 * Shows the first banner of a store group as one clickable image and opens that banner's link when
 * it is tapped. create inflates the item layout and sizes it relative to the screen width, the
 * constructor binds the image view and sizes it too, and bindGroup loads the image and keeps the
 * banner for onImageClick.
 */
package com.samsung.store.main.view.category;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.samsung.radio.R;
import com.samsung.common.model.store.StoreMainBanner;
import com.samsung.common.model.store.StoreMainGroup;
import com.samsung.common.util.MLog;
import com.samsung.common.view.NetworkImageView;
import com.samsung.store.main.common.HolderUtils;
import com.samsung.store.main.view.main.StorePageLauncher;

import java.util.List;

/**
 * Small Banner 타입
 */
public class BannerSmallViewHolder extends CategoryViewHolder {
    private static final String TAG = BannerSmallViewHolder.class.getSimpleName();
    @Bind(R.id.image)
    NetworkImageView imageView;

    private StoreMainBanner banner;

    /**
     * Used when the item view still needs inflating; the item width is applied before the holder
     * is built.
     */
    public static CategoryViewHolder create(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(2130968926, parent, false);
        HolderUtils.setViewWidthFromScreen(view, 0.15625F, 0, 7);
        return new BannerSmallViewHolder(view);
    }

    public BannerSmallViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);

        HolderUtils.setViewWidthFromScreen(imageView, 0.15625F, 0, 0);
    }

    @Override
    public void bindParent(ViewGroup parent) {
    }

    @Override
    public void bindGroup(StoreMainGroup group) {
        List<StoreMainBanner> banners = group.getBannerList();

        // With a null or empty list nothing is loaded and the held banner stays as it was.
        if (banners != null && banners.size() != 0) {
            banner = banners.get(0);
            HolderUtils.loadImage(imageView, banner.getImageUrl(), null);
        }
    }

    @Override
    public void recycle() {
    }

    /**
     * Opening the link needs an Activity, since moveByDeepLink takes one; with any other context
     * the tap is only logged.
     */
    @OnClick(R.id.image)
    public void onImageClick() {
        if (banner == null) {
            MLog.error(TAG, "move", "banner is null");
            return;
        }
        Context context = imageView.getContext();
        if (context instanceof Activity) {
            StorePageLauncher.moveByDeepLink((Activity) context,
                    StorePageLauncher.StorePageType.BANNER_SMALL,
                    banner.getLinkType(),
                    banner.getLinkUrl());
        } else {
            MLog.debug(TAG, "onClick", "but context is not instance of activity");
        }
    }
}
