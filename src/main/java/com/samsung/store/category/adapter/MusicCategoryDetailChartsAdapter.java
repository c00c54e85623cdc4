/*
 * Specializes TrackBaseAdapter for SimpleTrack rows in category detail charts. It builds header
 * and track view holders with fixed feature sets and gives banner rows a constant id. After the
 * base binding, it writes a one-based rank into each track row's index view, sizes it by rank, and
 * enables it only for playable tracks. Several other overrides just return the base class result.
 */
package com.samsung.store.category.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.samsung.common.model.SimpleTrack;
import com.samsung.radio.R;
import com.samsung.store.common.track.TrackBaseAdapter;
import com.samsung.store.common.track.TrackListHeaderType;
import com.samsung.store.common.track.TrackListHeaderViewHolder;
import com.samsung.store.common.track.TrackViewHolder;
import com.samsung.store.common.track.TrackViewType;

import java.util.EnumSet;
import java.util.List;

public class MusicCategoryDetailChartsAdapter extends TrackBaseAdapter<SimpleTrack> {

    private String keySuffix;

    @Override
    protected String getAdapterName() {
        return super.getAdapterName() + keySuffix;
    }

    public MusicCategoryDetailChartsAdapter(List<SimpleTrack> items) {
        super(items);
    }

    @Override
    public long getItemId(int position) {
        final int itemViewType = getDataItemViewType(position);
        // 1001: banner item
        if (itemViewType == 1001) {
            // Every banner row shares one id derived from the string BANNER; all other view types
            // use the base id.
            return "BANNER".hashCode();
        }
        return super.getItemId(position);
    }

    @Override
    protected boolean getLoadingPosition() {
        return true;
    }

    @Override
    public int getDataItemViewType(int position) {
        return super.getDataItemViewType(position);
    }

    @Override
    public int getHeaderOffset() {
        // The header offset equals the header count, so track positions begin right after any
        // headers.
        return getHeaderCount();
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    @Override
    public int toTrackPosition(int position) {
        return super.toTrackPosition(position);
    }

    @Override
    protected int getHeaderPosition() {
        return super.getHeaderPosition();
    }

    @Override
    protected boolean isNumbered() {
        // Returns false; the rank text is written directly in bindItemViewHolder below.
        return false;
    }

    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(Context context) {
        // The header row is built with only the SELECT and PLAY header types.
        return TrackListHeaderViewHolder.createWithTypes(context,
                EnumSet.of(TrackListHeaderType.SELECT, TrackListHeaderType.PLAY));
    }

    @Override
    protected TrackViewHolder createTrackViewHolder(Context context) {
        // Track rows are built with exactly the TrackViewType values listed here.
        return TrackViewHolder.createWithTypes(context,
                EnumSet.of(TrackViewType.IMAGE, TrackViewType.PLAY, TrackViewType.MORE_MENU, TrackViewType.SHORT_DIVIDER, TrackViewType.NUBMER));
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = super.createItemViewHolder(parent, viewType);

        return viewHolder;
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The base binding runs first, so the rank text and size set below replace whatever it
        // wrote to the index view.
        super.bindItemViewHolder(holder, position);

        if (holder instanceof TrackViewHolder) {
            final SimpleTrack data = getItem(toTrackPosition(position));
            final TrackViewHolder trackViewHolder = (TrackViewHolder) holder;
            final TextView indexView = trackViewHolder.getIndexView();
            if (indexView != null) {
                // Ranks are one-based: track position 0 shows 1, and track position 99 shows 100,
                // which is the first rank to use the position_number_3 dimension.
                int displayPosition = toTrackPosition(position) + 1;

                int numberSizeTarget = 0;

                if (displayPosition < 100) {
                    numberSizeTarget = R.dimen.position_number_size;
                } else {
                    numberSizeTarget = R.dimen.position_number_3;
                }

                // getDimensionPixelSize returns pixels, so the size is applied with
                // COMPLEX_UNIT_PX instead of the default sp unit.
                indexView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        indexView.getResources().getDimensionPixelSize(numberSizeTarget));
                indexView.setText(String.valueOf(displayPosition));

                // The index view is disabled for a negative track position or for a track whose
                // isPlayable is false. The position test runs first, so this line never calls
                // getItem with a negative index.
                if (toTrackPosition(position) >= 0
                        && getItem(toTrackPosition(position)).isPlayable()) {
                    indexView.setEnabled(true);

                } else {
                    indexView.setEnabled(false);
                }
            }
        }
    }
}
