/*
 * Binds a period's years into a grid, where each cell shows the year's image and name. Tapping a
 * cell opens the category detail screen for that period with the tapped year selected. Holders
 * come from MusicCategoryYearViewHolder.inflateView, and items are read back through the base
 * class's getItem as YearInfo.
 */
package com.samsung.store.category.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.common.model.category.YearInfo;
import com.samsung.store.common.widget.ArrayRecyclerAdapter;
import com.samsung.store.main.view.main.StorePageLauncher;

import java.util.List;

public class MusicCategoryYearAdapter extends ArrayRecyclerAdapter {

    private Context context;

    public MusicCategoryYearAdapter(List<YearInfo> data, Context context) {
        super(data);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every item uses the same holder.
        return createHolderFor(parent, viewType);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((MusicCategoryYearViewHolder) holder, position);
    }

    public MusicCategoryYearViewHolder createHolderFor(ViewGroup parent, int viewType) {
        return createHolder(parent.getContext());
    }

    @Override
    public boolean isItemClickable(int position) {
        return true;
    }

    @Override
    public boolean isItemLongClickable(int position) {
        return false;
    }

    @Override
    protected void onItemClicked(View itemView, int position) {
        super.onItemClicked(itemView, position);
    }

    protected MusicCategoryYearViewHolder createHolder(Context context) {
        return MusicCategoryYearViewHolder.inflateView(context);
    }

    public void bindHolder(MusicCategoryYearViewHolder holder, int position) {
        if (holder instanceof MusicCategoryYearViewHolder) {
            // The list must hold YearInfo objects, because any other element fails this cast.
            final YearInfo item = (YearInfo) getItem(position);
            holder.getImage().loadImage(item.getImageUrl());
            holder.getName().setText(item.getYearName());

            holder.getFrame().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Built at click time from every item, in adapter order. With three years the
                    // extra carries three names, and the tapped year is identified separately by
                    // its year id.
                    String[] datas = new String[getItemCount()];
                    for (int i = 0; i < getItemCount(); i++) {
                        datas[i] = ((YearInfo) getItem(i)).getYearName();
                    }

                    Intent intent = new Intent(StorePageLauncher.StorePageType.MUSIC_CATEGORY_DETAIL.getAction());
                    // Needed for startActivity when the view's context is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("key_category_detail_title", item.getPeriodName());
                    // Type 11 is the period type, for which the detail albums fragment shows its
                    // sort spinner.
                    intent.putExtra("key_category_type", 11);
                    intent.putExtra("key_category_id", item.getPeriodId());
                    intent.putExtra("key_category_year_list", datas);
                    intent.putExtra("key_category_year_id", item.getYearId());
                    v.getContext().startActivity(intent);
                }
            });
        }
    }

}
