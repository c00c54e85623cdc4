/*
 * Builds the RecyclerView holder for a detail row from its view-type id, mapping the id through
 * PickDetailHolderType.create(int) and inflating the layout for that row kind. The four image
 * positions share PickArticleViewHolder and differ only in layout, while track and track-header
 * rows use their holders' own createDefault factories.
 */
package com.samsung.store.pick.detail;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.samsung.radio.R;

public class PickDetailHolderFactory {

    public static RecyclerView.ViewHolder createHolder(Context context, int viewType) {

        // Unknown ids map to ERROR, for which no holder is built and null is returned.
        PickDetailHolderType holderType = PickDetailHolderType.create(viewType);

        RecyclerView.ViewHolder holder = null;

        switch (holderType) {
            case ONLY_TEXT:
                // Inflated without a parent, so the root layout parameters from the XML are not
                // applied here.
                holder = new PickTextOnlyViewHolder(View.inflate(context, R.layout.item_pick_text_only, null));
                break;
            case TOP_LEFT_IMAGE:
                holder = new PickArticleViewHolder(View.inflate(context, R.layout.item_pick_image_left, null));
                break;
            case TOP_RIGHT_IMAGE:
                holder = new PickArticleViewHolder(View.inflate(context, R.layout.item_pick_image_right, null));
                break;
            case TOP_IMAGE:
                holder = new PickArticleViewHolder(View.inflate(context, R.layout.item_pick_image_top, null));
                break;
            case BOTTOM_IMAGE:
                holder = new PickArticleViewHolder(View.inflate(context, R.layout.item_pick_image_bottom, null));
                break;
            case PICK_TRACK:
                holder = PickTrackViewHolder.createDefault(context);
                break;
            case PICK_TRACK_HEADER:
                holder = PickTrackHeaderViewHolder.createDefault(context);
                break;
            case TITLE:
                holder = new PickTitleViewHolder(View.inflate(context, R.layout.item_pick_title, null));
                break;

            case HEADER:
                holder = new PickHeaderViewHolder(View.inflate(context, R.layout.item_pick_header, null));
                break;
            case ERROR:
                break;

        }

        return holder;
    }
}
