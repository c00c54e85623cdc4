/*
 * Turns the fragment's list of store groups into one row per group. getItemViewType reports each
 * group's type value, and createCategoryViewHolder builds the matching holder for that value and
 * hands it its root view. bindCategoryViewHolder then finds the group to show by the holder's
 * class. setMainGroups replaces the list and redraws every row.
 */
package com.samsung.store.main.view.main;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.samsung.common.model.store.StoreMainGroup;
import com.samsung.common.util.MLog;
import com.samsung.store.main.common.StoreMainConstant.StoreMainGroupType;
import com.samsung.store.main.view.category.BannerSmallViewHolder;
import com.samsung.store.main.view.category.BannerViewHolder;
import com.samsung.store.main.view.category.CategoryViewHolder;
import com.samsung.store.main.view.category.MusicCategoryViewHolder;
import com.samsung.store.main.view.category.MusicVideoViewHolder;
import com.samsung.store.main.view.category.NewReleasesViewHolder;
import com.samsung.store.main.view.category.PickViewHolder;
import com.samsung.store.main.view.category.RadiosViewHolder;
import com.samsung.store.main.view.category.TheNoticeCompanyViewHolder;
import com.samsung.store.main.view.category.TopChartViewHolder;

import java.util.ArrayList;
import java.util.List;

public class StoreMainRecyclerViewAdapter extends RecyclerView.Adapter {

    private static final String TAG = StoreMainRecyclerViewAdapter.class.getSimpleName();
    private List<StoreMainGroup> groups;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return createCategoryViewHolder(parent, viewType);
    }

    public CategoryViewHolder createCategoryViewHolder(final ViewGroup parent, final int viewType) {
        CategoryViewHolder result = null;
        // -1 is what getItemViewType returns for a null group; such a row gets no holder.
        if (viewType == -1) {
            MLog.error(TAG, "onCreateViewHolder", "Unknown type");
            return result;
        }
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        StoreMainGroupType groupType = StoreMainGroupType.fromValue(viewType);
        // Each type needs its own case both here and in bindCategoryViewHolder; a type missing
        // from this switch throws.
        switch (groupType) {
            case BANNER:
                result = BannerViewHolder.create(inflater, parent);
                break;

            case TOP_CHART:
                result = TopChartViewHolder.create(inflater, parent);
                break;

            case NEW_RELEASE:
                result = NewReleasesViewHolder.create(inflater, parent);
                break;

            case BANNER_SMALL:
                result = BannerSmallViewHolder.create(inflater, parent);
                break;

            case PICK:
                result = PickViewHolder.create(inflater, parent);
                break;

            case RADIO:
                result = RadiosViewHolder.create(inflater, parent);
                break;

            case MUSIC_CATEGORY:
                result = MusicCategoryViewHolder.create(inflater, parent);
                break;
            case MUSIC_VIDEO:
                result = MusicVideoViewHolder.create(inflater, parent);
                break;
            case THE_NOTICE_COMPANY:
                result = TheNoticeCompanyViewHolder.create(inflater, parent);
                break;

            default:
                throw new RuntimeException("Unknown type !! " + groupType.toString());
        }
        // Every holder's root has to be a ViewGroup, which is handed to bindParent before first
        // use; any other root throws.
        if (result.itemView instanceof ViewGroup) {
            result.bindParent((ViewGroup) result.itemView);
        } else {
            throw new RuntimeException();
        }

        return result;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        bindCategoryViewHolder((CategoryViewHolder) holder, position);
    }

    /**
     * Binds by holder class, starting at the position. Each holder receives the first group of its
     * type at or after its position, so two groups of the same type each show their own data.
     */
    public void bindCategoryViewHolder(final CategoryViewHolder holder, final int position) {
        StoreMainGroupType type = null;
        // Holder classes not listed here fall back to BANNER.
        if (holder instanceof BannerViewHolder) {
            type = StoreMainGroupType.BANNER;
        } else if (holder instanceof TopChartViewHolder) {
            type = StoreMainGroupType.TOP_CHART;
        } else if (holder instanceof NewReleasesViewHolder) {
            type = StoreMainGroupType.NEW_RELEASE;
        } else if (holder instanceof BannerSmallViewHolder) {
            type = StoreMainGroupType.BANNER_SMALL;
        } else if (holder instanceof PickViewHolder) {
            type = StoreMainGroupType.PICK;
        } else if (holder instanceof RadiosViewHolder) {
            type = StoreMainGroupType.RADIO;
        } else if (holder instanceof MusicCategoryViewHolder) {
            type = StoreMainGroupType.MUSIC_CATEGORY;
        } else if (holder instanceof MusicVideoViewHolder) {
            type = StoreMainGroupType.MUSIC_VIDEO;
        } else if (holder instanceof TheNoticeCompanyViewHolder) {
            type = StoreMainGroupType.THE_NOTICE_COMPANY;
        } else {
            type = StoreMainGroupType.BANNER;
        }

        StoreMainGroup bindItem = null;

        int size = groups.size();
        // For groups [BANNER, TOP_CHART, PICK, TOP_CHART], the TopChart holder at position 1 gets
        // the group at 1, and the one at 3 gets the group at 3. If no group of the type lies at or
        // after the position, bindGroup receives null.
        for (int i = position; i < size; i++) {
            StoreMainGroup item = groups.get(i);
            if (item.getGroupType() == type) {
                bindItem = item;
                break;
            }
        }

        holder.bindGroup(bindItem);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        // Zero before the first setMainGroups, while the list is still null.
        if (groups == null) {
            count = 0;
        } else {
            count = groups.size();
        }
        MLog.info(TAG, "getItemCount", "checkPosition count : " + count);
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int groupTypeInt = -1;
        // Reads the list without a null check. RecyclerView asks only for positions below
        // getItemCount, which is 0 while the list is null.
        StoreMainGroup genericGroup = this.groups.get(position);
        if (genericGroup != null) {
            StoreMainGroupType groupType = genericGroup.getGroupType();
            groupTypeInt = groupType.toValue();
            MLog.debug(TAG, "getViewType", "Pos : " + position + "  Group type:" + groupType.toString());
        } else {
            groupTypeInt = -1;
            MLog.error(TAG, "getViewType", "Pos : " + position + "  Group type: unknown");
        }
        return groupTypeInt;
    }

    public void setMainGroups(final List<StoreMainGroup> groups) {
        // Copied: the model refills the list it handed over while the next page load runs.
        this.groups = new ArrayList<>(groups);
        this.notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, not a copy, and null before the first setMainGroups;
     * StoreFragment uses that null to defer page launches. Changes made through the returned list
     * trigger no notify call.
     */
    public List<StoreMainGroup> getMainGroups() {
        return this.groups;
    }
}
