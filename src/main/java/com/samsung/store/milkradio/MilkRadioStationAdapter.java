/*
 * Shows MilkRadioStation items as rows of a RecyclerView on top of ArrayRecyclerAdapter. The
 * nested holder inflates milk_radio_list_item and looks up its child views once; binding then
 * loads the station image, sets the title, and shows the subtitle only when the station's display
 * title is non-empty. Rows report themselves as clickable but not long-clickable.
 */
package com.samsung.store.milkradio;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.samsung.common.model.milkradio.MilkRadioStation;
import com.samsung.common.view.RoundedImageView;
import com.samsung.radio.R;
import com.samsung.store.common.widget.ArrayRecyclerAdapter;

import java.util.List;

public class MilkRadioStationAdapter extends ArrayRecyclerAdapter<MilkRadioStation, RecyclerView.ViewHolder> {
    public MilkRadioStationAdapter(MilkRadioPresenter presenter, List<MilkRadioStation> items) {
        super(items);
        this.presenter = presenter;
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
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored; every row uses the same holder and layout.
        return MilkRadioStationViewHolder.create(parent.getContext());
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders of another type, or a null station, leave the row as it is.
        if (holder instanceof MilkRadioStationViewHolder) {
            MilkRadioStationViewHolder radioStationHolder = (MilkRadioStationViewHolder) holder;
            MilkRadioStation station = getItem(position);
            if (station != null) {
                radioStationHolder.getImageView().loadImage(station.getImageUrl());
                radioStationHolder.getTitleView().setText(station.getStationTitle());
                String dpTitle = station.getStationDPTitle();
                // Visibility is set in both branches because holders are reused, so a subtitle
                // hidden for an earlier station would otherwise stay hidden.
                if (TextUtils.isEmpty(dpTitle)) {
                    radioStationHolder.getSubtitleView().setVisibility(View.GONE);
                } else {
                    radioStationHolder.getSubtitleView().setVisibility(View.VISIBLE);
                    radioStationHolder.getSubtitleView().setText(dpTitle);
                }
            }
        }
    }

    private MilkRadioPresenter presenter;

    static class MilkRadioStationViewHolder extends RecyclerView.ViewHolder {
        public static MilkRadioStationViewHolder create(Context context) {
            // Inflated with a null root, so no layout parameters from the parent are applied at
            // inflation.
            View view = View.inflate(context, R.layout.milk_radio_list_item, null);
            return new MilkRadioStationViewHolder(view);
        }

        private View container;
        private RoundedImageView imageView;
        private TextView titleView;
        private TextView subtitleView;
        private View divider;

        /**
         * Child views are looked up once here, so binding reuses them instead of searching the
         * layout again.
         */
        public MilkRadioStationViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.item_container);
            imageView = (RoundedImageView) view.findViewById(R.id.radio_img);
            titleView = (TextView) view.findViewById(R.id.fir_tv);
            subtitleView = (TextView) view.findViewById(R.id.sec_tv);
            divider = view.findViewById(R.id.divider);
        }

        public RoundedImageView getImageView() {
            return imageView;
        }

        public TextView getTitleView() {
            return titleView;
        }

        public TextView getSubtitleView() {
            return subtitleView;
        }
    }
}
