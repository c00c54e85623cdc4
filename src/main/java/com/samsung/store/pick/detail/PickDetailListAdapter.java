/*
 * Feeds the pick detail rows to a RecyclerView with a parallax header. A ParallaxHeaderAdapterImpl
 * supplies view types and holders: content rows use each item's holder type id, and a header
 * holder created once in the constructor is installed as the parallax header. Track rows and the
 * track header call back into this adapter to toggle, select or deselect ranges, play tracks and
 * open the track menu, with selection state kept through the base class's setItemSelected and
 * isItemSelected. setItems replaces the whole row list and refreshes every row.
 */
package com.samsung.store.pick.detail;

import android.app.Activity;
import android.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.common.model.SimpleTrack;
import com.samsung.common.service.playback.ModPlaybackServiceHelper;
import com.samsung.common.util.MLog;
import com.samsung.common.view.ParallaxHeaderAdapter;
import com.samsung.common.view.ParallaxHeaderAdapterImpl;
import com.samsung.radio.MilkApplication;
import com.samsung.radio.R;
import com.samsung.store.common.popup.TrackDetailPopup;
import com.samsung.store.common.widget.ArrayRecyclerAdapter;
import com.samsung.store.pick.list.PickAbsViewHolder;

import java.util.ArrayList;
import java.util.List;

public class PickDetailListAdapter extends ArrayRecyclerAdapter<PickDetailListItem, RecyclerView.ViewHolder> implements
        ParallaxHeaderAdapter<RecyclerView.ViewHolder>, PickTrackHeaderViewHolderListener, PickTrackViewHolderListener {

    /**
     * Content positions index detailItems directly, so position 0 is the header item, and the view type
     * comes from the item's holder type.
     */
    private ParallaxHeaderAdapterImpl parallaxHelper = new ParallaxHeaderAdapterImpl() {
        @Override
        public int getContentItemType(int i) {
            PickDetailListItem item = detailItems.get(i);

            return item.getHolderType().getId();
        }

        @Override
        public RecyclerView.ViewHolder createContentViewHolder(ViewGroup viewGroup, int i) {
            // The view type received here is a PickDetailHolderType id, so the factory can rebuild
            // the row kind from it.
            return PickDetailHolderFactory.createHolder(viewGroup.getContext(), i);

        }
    };

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder = parallaxHelper.onCreateViewHolder(viewGroup, viewType);

        return holder;
    }

    private ArrayList<PickDetailListItem> detailItems = new ArrayList<>();

    @Override
    public int getItemCount() {
        return detailItems.size();
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Listeners are set on every bind because holders are recycled across positions.
        if (viewHolder instanceof PickTrackViewHolder) {
            ((PickTrackViewHolder) viewHolder).setListener(this);
        } else if (viewHolder instanceof PickTrackHeaderViewHolder) {
            ((PickTrackHeaderViewHolder) viewHolder).setListener(this);
            // Pick info reaches the track header only after the parallax header has been bound and
            // stored its item; before that the track header is left without it.
            if (headerHolder != null) {
                if (headerHolder.item != null) {
                    ((PickTrackHeaderViewHolder) viewHolder).setPickInfo(headerHolder.item.getPickInfo());

                }
            }
        }

        if (viewHolder instanceof ParallaxHeaderAdapterImpl.ParallaxHeaderViewHolder) {
            // The parallax header always binds detailItems[0]; this needs the list to start with a
            // PickHeaderItem, as buildListItems does.
            headerHolder.bindData((PickHeaderItem) detailItems.get(0), 0);
        } else if (viewHolder instanceof PickAbsViewHolder) {
            ((PickAbsViewHolder) viewHolder).bindData(detailItems.get(i), i);
        }

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        parallaxHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        parallaxHelper.detachFromRecyclerView(recyclerView);
    }

    @Override
    public int getItemViewType(int i) {
        return parallaxHelper.getItemViewType(i);
    }

    @Override
    public boolean isItemClickable(int position) {

        // Only PickTrackItem rows with a playable track are clickable; null items and all other
        // kinds return false.
        PickDetailListItem item = detailItems.get(position);

        if (item != null) {
            if ( item instanceof PickTrackItem) {

                return ((PickTrackItem) item).getTrack().isPlayable();

            }
        }

        return false;

    }

    public void addHeaderView(View view) {
        // Installs the header holder's view as the parallax header, with R.id.buttonPane as the
        // view the helper translates.
        parallaxHelper.setHeaderAndTranslatedView(view, R.id.buttonPane);
    }

    public void setParallaxOffset(float parallaxOffset) {
        parallaxHelper.setParallaxRatio(parallaxOffset);
    }

    public void setParallaxScrollListener(OnParallaxScrollListener listener) {
        parallaxHelper.setParallaxScrollListener(listener);
    }

    public void setItems(List<PickDetailListItem> items) {

        // Null or empty input is ignored and the current rows stay; lists from buildListItems
        // always hold at least the header and title.
        if ( items == null || items.isEmpty()) {
            return;
        }

        detailItems.clear();
        detailItems.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public void onItemClick(int position, PickTrackViewHolder holder) {
        // Toggles the row, then redraws both it and the nearest track header above it.
        toggleItem(position, holder, false);
        notifyItemChanged(findHeaderPosition(position));
        notifyItemChanged(position);
    }

    @Override
    public boolean isSelected(int pos) {
        return isItemSelected(pos);
    }

    @Override
    public void onMenuClick(int pos) {
        // Requires the RecyclerView's context to be an Activity; only track rows open the track
        // detail popup.
        FragmentManager manager = ((Activity) getRecyclerView().getContext()).getFragmentManager();
        if (manager != null) {

            if (detailItems.get(pos) == null) {
                return;
            }

            if (detailItems.get(pos) instanceof PickTrackItem) {
                TrackDetailPopup.show(manager, ((PickTrackItem) detailItems.get(pos)).getTrack());
            }
        }
    }

    @Override
    public void select(int start, int end) {
        // Ranges are half-open: start is included and end is not.
        for (int i = start; i < end; i++) {
            setItemSelected(i, true, false);
            MLog.debug("PickDetailListAdapter", "onSelectedTracks", "pos :" + i + " selected :"
                    + isItemSelected(i));
        }
        notifyItemRangeChanged(start, end);
        // After the per-row updates the selection count is reported and the whole list rebinds.
        notifySelectionChanged(getSelectedItemCount());
        notifyDataSetChanged();
    }

    @Override
    public void deselect(int start, int end) {
        for (int i = start; i < end; i++) {
            setItemSelected(i, false, false);
        }
        notifyItemRangeChanged(start, end);
        notifySelectionChanged(getSelectedItemCount());
        notifyDataSetChanged();
    }

    @Override
    public void play(int start, int end) {

        List<SimpleTrack> trackList = new ArrayList<>();

        // Every track row in [start, end) is queued, playable or not; other rows are skipped, and
        // an empty list is still handed to playback.
        for (int i = start; i < end; i++) {
            if (detailItems.get(i) instanceof PickTrackItem) {
                trackList.add(((PickTrackItem) detailItems.get(i)).getTrack());
            }
        }

        ModPlaybackServiceHelper.getAppInstance().playTrackList(trackList, true);
    }

    @Override
    public boolean isSelected(int start, int end) {
        // True only when every position in [start, end) is selected; an empty range returns true.
        for (int i = start; i < end; i++) {
            MLog.debug("PickDetailListAdapter", "isSelectedTracks", "pos : " + i + " isSelected : "
                    + isItemSelected(i));
            if (!isItemSelected(i)) {
                return false;
            }
        }
        return true;
    }

    private PickHeaderViewHolder headerHolder;

    public PickDetailListAdapter() {

        // Built once with the application context, outside RecyclerView's holder recycling, and
        // kept both for binding the parallax header and for reading its item later.
        headerHolder = (PickHeaderViewHolder) PickDetailHolderFactory.createHolder(MilkApplication.getContext(), PickDetailHolderType.HEADER.getId());

        addHeaderView(headerHolder.itemView);
    }

    private int findHeaderPosition(int pos) {
        // Walks back from pos to index 1 for the nearest track header, never checking the page
        // header at 0; with none found it returns 1. For rows [header, title, article,
        // trackHeader, track, track], pos 5 returns 3.
        for (int i = pos; i >= 1; i--) {
            if (detailItems.get(i).getHolderType() == PickDetailHolderType.PICK_TRACK_HEADER) {
                return i;
            }
        }

        return 1;
    }

    @Override
    public boolean isItemLongClickable(int position) {
        PickDetailListItem item = detailItems.get(position);

        if (item != null) {
            if ( item instanceof PickTrackItem) {

                return ((PickTrackItem) item).getTrack().isPlayable();

            }
        }

        return false;
    }

    /**
     * Selection follows the long-click rule, so only playable track rows can be selected.
     */
    @Override
    public boolean isItemSelectable(int position) {
        return isItemLongClickable(position);
    }

    public List<SimpleTrack> getSelectedTracks() {
        List<SimpleTrack> trackList = new ArrayList<>();
        // Positions come from the base class's selection state; non-track positions add nothing.
        for (Integer i : getSelectedPositions()) {
            if (detailItems.get(i) instanceof PickTrackItem) {
                trackList.add(((PickTrackItem) detailItems.get(i)).getTrack());
            }
        }

        return trackList;
    }
}
