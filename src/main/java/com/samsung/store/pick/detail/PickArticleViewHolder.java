/*
 * Renders one article entry of the pick detail list: an optional title, an optional image and the
 * description as flowing text. ButterKnife fills the three view fields in the constructor.
 * bindData then runs for each item shown. Because holders are recycled, every view is set either
 * to the new item's content or to hidden or empty.
 */
package com.samsung.store.pick.detail;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.samsung.common.service.utils.ImageUtil;
import com.samsung.common.util.MLog;
import com.samsung.common.util.TypefaceUtils;
import com.samsung.common.view.NetworkImageView;
import com.samsung.radio.MilkApplication;
import com.samsung.radio.R;
import com.samsung.store.pick.list.PickAbsViewHolder;

import uk.co.deanwild.flowtextview.FlowTextView;

/**
 * Pick Article View Holder
 */
public class PickArticleViewHolder extends RecyclerView.ViewHolder implements PickAbsViewHolder<PickArticleItem> {

    private static final String TAG = "ArticleViewHolder";
    @Bind(R.id.pick_title)
    TextView pickTitle;

    @Bind(R.id.pick_article)
    FlowTextView articleText;

    @Bind(R.id.pick_image)
    NetworkImageView pickImage;

    public PickArticleViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bindData(PickArticleItem pickDetailListArticleItem, int position) {

        MLog.debug(TAG, "", "bindView pickDetailListArticleItem : " + pickDetailListArticleItem.toString());

        // A missing title hides the view. A titled item sets it back to VISIBLE on a recycled holder.
        if (pickDetailListArticleItem.getArticleTitle() != null && !pickDetailListArticleItem.getArticleTitle().isEmpty()) {
            pickTitle.setVisibility(View.VISIBLE);
            pickTitle.setText(pickDetailListArticleItem.getArticleTitle());

        } else {
            pickTitle.setVisibility(View.GONE);
        }

        if (pickDetailListArticleItem.getImageUrl() != null && !pickDetailListArticleItem.getImageUrl().isEmpty()) {
            // Only images placed above or below the text get a height-to-width ratio. Other
            // placements keep the view's own sizing.
            if (pickDetailListArticleItem.getHolderType() == PickDetailHolderType.TOP_IMAGE
                    || pickDetailListArticleItem.getHolderType() == PickDetailHolderType.BOTTOM_IMAGE) {
                // Width and height default to 1 when unset. A 600 by 300 image gives 300 / 600 =
                // 0.5, and a missing size gives 1.0. A non-numeric size string makes
                // Integer.parseInt throw.
                pickImage.setDimensRatio((pickDetailListArticleItem.getImageHeightValue() * 1.0f)/ (float) (pickDetailListArticleItem.getImageWidthValue()));
            }
            // Visibility is restored before loading because a recycled holder may have hidden the
            // image for an earlier item that had none.
            pickImage.setVisibility(View.VISIBLE);
            pickImage.loadImage(pickDetailListArticleItem.getImageUrl());
        } else {
            pickImage.setVisibility(View.GONE);
        }

        // An empty description clears the text view, so nothing from a previous item remains.
        if (pickDetailListArticleItem.getDescription() != null && !pickDetailListArticleItem.getDescription().isEmpty()) {
            articleText.setText(pickDetailListArticleItem.getDescription());
            // Colour, 13dp size and the light typeface are applied each time text is set. The
            // empty branch below only clears the text and leaves the last styling in place.
            articleText.setColor(ContextCompat.getColor(MilkApplication.getContext(), R.color.pck_grey_shade_88));
            articleText.setTextSize(ImageUtil.dipToPixels(13));
            articleText.setTypeface(TypefaceUtils.getSansSerifLight());
        } else {
            articleText.setText("");
        }
    }

}
