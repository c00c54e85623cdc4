/*
 * Shows a pick article that has only a title and a flowing text block, as one RecyclerView row.
 * The constructor binds both views through ButterKnife. Each later bindData call fills them from a
 * PickArticleItem and restyles the text with the default colour, a 13 dip size and a light
 * sans-serif typeface.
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
import com.samsung.radio.MilkApplication;
import com.samsung.radio.R;
import com.samsung.store.pick.list.PickAbsViewHolder;

import uk.co.deanwild.flowtextview.FlowTextView;

public class PickTextOnlyViewHolder extends RecyclerView.ViewHolder implements PickAbsViewHolder<PickArticleItem> {

    @Bind(R.id.pick_title)
    TextView pickTitle;

    @Bind(R.id.pick_text)
    FlowTextView pickText;

    public PickTextOnlyViewHolder(View itemView) {
        super(itemView);
        // Must run before bindData, because it assigns pickTitle and pickText, which bindData
        // dereferences.
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bindData(PickArticleItem data, int position) {
        // Title and text are rebound on every call; a null description is shown as empty text so a
        // recycled holder does not keep the item it last showed.
        if (data != null) {
            // A null item skips every update, so the views keep whatever they last showed.
            MLog.debug("TextOnlyViewHolder", "", "bindView data :" + data.toString());
            pickTitle.setText(data.getArticleTitle());
            pickText.setText(data.getDescription() != null ? data.getDescription() : "");
            pickText.setColor(ContextCompat.getColor(MilkApplication.getContext(), R.color.text_default));
            pickText.setTextSize(ImageUtil.dipToPixels(13));
            pickText.setTypeface(TypefaceUtils.getSansSerifLight());
        }
    }
}
