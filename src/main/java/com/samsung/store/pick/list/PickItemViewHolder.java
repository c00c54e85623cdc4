/*
 * Shows one pick as a list row: bindData copies a Pick's title, description and image into the
 * views bound in the constructor and keeps the Pick, and a click on the row opens that pick's
 * detail page by its id, logging a click event only when the launch reports success.
 */
package com.samsung.store.pick.list;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.samsung.common.model.pick.Pick;
import com.samsung.common.submitlog.SubmitLog;
import com.samsung.common.util.MLog;
import com.samsung.common.view.NetworkImageView;
import com.samsung.radio.MilkApplication;
import com.samsung.radio.R;
import com.samsung.store.main.view.main.StorePageLauncher;

/**
 * 아이템 뷰를 표시하는 홀더를 나타낸다.
 */
public class PickItemViewHolder extends RecyclerView.ViewHolder implements PickAbsViewHolder<Pick> {

    @Bind(R.id.pick_item_image)
    NetworkImageView pickImageView;
    @Bind(R.id.pick_item_title)
    TextView pickTitleView;
    @Bind(R.id.pick_item_description)
    TextView pickDescriptionView;
    @Bind(R.id.pick_item_layout)
    View pickItemLayout;

    /**
     * Set by bindData for non-null data and read by the click listener, so a click targets the
     * pick last bound to this reused holder.
     */
    private Pick pick;

    public PickItemViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MLog.debug("PIck.PickItemViewHolder", "onClick", "launcher pickdetail pickid : " + pick.getPickId());
                boolean ret = StorePageLauncher.moveToPage(MilkApplication.getContext(), StorePageLauncher.StorePageType.PICK_DETAIL, pick.getPickId());
                // moveToPage returning false skips the log, so failed navigations are not counted.
                if (ret)
                    SubmitLog.getInstance(MilkApplication.getContext()).logClickEvent("1058", "2115", null);
            }
        });
    }

    @Override
    public void bindData(Pick data, int position) {
        MLog.debug("PIck.PickItemViewHolder", "", "bindView data :" + data);
        // Null data leaves the views and the kept pick as the previous binding left them.
        if (data != null) {
            pick = data;
            pickTitleView.setText(data.getPickTitle());
            pickDescriptionView.setText(data.getDescription());
            pickImageView.setDimensRatio(0.32317072F);
            pickImageView.loadImage(data.getImageUrl());
        }
    }
}
