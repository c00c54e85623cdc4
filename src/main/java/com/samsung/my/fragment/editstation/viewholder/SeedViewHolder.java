/*
 * Binds one row of a RecyclerView list: a title, an optional badge and description, an action icon
 * and an optional network image in front of a content container. The text setters hide their view
 * when it is empty or not wanted. The image methods keep the container's left margin in step with
 * the image, so loadImage pushes the content right and clearImage pulls it back to the edge. The
 * image is fetched by one of two paths, chosen by the useImageLoader flag, which must be set
 * before loadImage to affect that call.
 */
package com.samsung.my.fragment.editstation.viewholder;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.samsung.common.service.utils.ImageUtil;
import com.samsung.common.view.NetworkImageView;
import com.samsung.radio.MilkApplication;

public class SeedViewHolder extends RecyclerView.ViewHolder {
    private View rootView;
    private TextView titleView;
    private TextView badgeView;
    private TextView descriptionView;
    private ImageView actionIcon;
    private NetworkImageView imageView;
    private View contentContainer;
    /**
     * Chooses the image path in loadImage. It defaults to false, so without
     * setUseImageLoader(true) the NetworkImageView's own loader is used.
     */
    private boolean useImageLoader;

    public SeedViewHolder (View itemView) {
        super(itemView);
        rootView = itemView;
        titleView = (TextView)itemView.findViewById(2131755942);
        badgeView = (TextView)itemView.findViewById(2131755941);
        descriptionView = (TextView)itemView.findViewById(2131755943);
        actionIcon = (ImageView)itemView.findViewById(2131755944);
        imageView = (NetworkImageView)itemView.findViewById(2131755939);
        contentContainer = itemView.findViewById(2131755945);
    }

    /**
     * Stores the adapter position on the action icon so that one shared click listener can read it
     * back with getTag and tell which row was tapped.
     */
    public void setActionTag(int position) {
        actionIcon.setTag(position);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setDescription(String text) {
        // Null and empty text both hide the view with GONE, so it takes no space instead of
        // leaving a blank line.
        if (TextUtils.isEmpty(text)) {
            descriptionView.setVisibility(View.GONE);
        } else {
            descriptionView.setVisibility(View.VISIBLE);
            descriptionView.setText(text);
        }
    }

    public void setUseImageLoader(boolean useImageLoader) {
        this.useImageLoader = useImageLoader;
    }

    public void setBadgeVisible(boolean visible) {
        if (visible) {
            badgeView.setVisibility(View.VISIBLE);
        } else {
            badgeView.setVisibility(View.GONE);
        }
    }

    public void loadImage(String imageUri) {
        // Made visible first because clearImage may have hidden it while this holder was bound to
        // an earlier row.
        imageView.setVisibility(View.VISIBLE);
        // load image
        if (useImageLoader) {
            // The same drawable is shown while loading, on failure and for an empty URI, so the
            // image slot never appears blank.
            DisplayImageOptions options = ImageUtil
                    .createDisplayOptions(1, 0)
                    .showImageOnFail(2130837828)
                    .showImageOnLoading(2130837828)
                    .showImageForEmptyUri(2130837828)
                    .build();
            ImageLoader.getInstance().displayImage(imageUri, imageView, options);
        } else {
            imageView.loadImage(imageUri, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        }
        // Runs on both paths right after the load starts, so the content is offset by the image
        // width whether or not the image arrives.
        applyLeftMargin(2131362737);
    }

    public void clearImage() {
        imageView.setVisibility(View.GONE);
        // Zero takes the no-resource branch of applyLeftMargin, so the content moves back to the
        // left edge where the image was.
        applyLeftMargin(0);
    }

    public void setRootClickListener(View.OnClickListener clickListener) {
        rootView.setOnClickListener(clickListener);
    }

    public void setActionClickListener(View.OnClickListener actionClickListener) {
        actionIcon.setOnClickListener(actionClickListener);
    }

    public void setActionVisible(boolean visible) {
        if (visible) {
            actionIcon.setVisibility(View.VISIBLE);
        } else {
            actionIcon.setVisibility(View.GONE);
        }

    }

    // 0 clears the margin, any other value is a dimension resource id
    private void applyLeftMargin(int imageSizePx) {
        // The same params object is edited and set back so the container lays itself out again
        // with the new margin.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentContainer.getLayoutParams();
        if (imageSizePx == 0) {
            layoutParams.leftMargin = 0;
        } else {
            // getDimension returns a float pixel size for the current display, and the cast
            // truncates it.
            layoutParams.leftMargin = (int)MilkApplication.getContext().getResources().getDimension(imageSizePx);
        }
        contentContainer.setLayoutParams(layoutParams);
    }
}
