/*
 * Shows a station's current seeds in a RecyclerView and lets the user remove them. Rows bind from
 * the backing list by position; each remove button carries its position as a tag, removes that
 * entry, refreshes the whole list and tells the listener through onNameEdited, which addSeed also
 * calls. The constructor keeps the caller's list, so getSeeds returns the same list the rows edit.
 */
package com.samsung.my.fragment.editstation.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.common.model.Seed;
import com.samsung.my.fragment.editstation.EditStationFragment;
import com.samsung.my.fragment.editstation.viewholder.SeedViewHolder;
import com.samsung.radio.MilkApplication;
import com.samsung.radio.R;

import java.util.ArrayList;

public class SeedListAdapter extends RecyclerView.Adapter {
    private EditStationFragment.IEditStationFragment listener;

    private ArrayList<Seed> seeds;

    private boolean editable;

    private Context context;

    public SeedListAdapter(boolean editable, ArrayList<Seed> seeds,
            EditStationFragment.IEditStationFragment listener) {
        this.seeds = seeds;
        context = MilkApplication.getContext();
        this.listener = listener;
        this.editable = editable;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSeedViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSeedViewHolder((SeedViewHolder) holder, position);
    }

    public SeedViewHolder createSeedViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the parent's layout params are not applied.
        View view = View.inflate(context, R.layout.seed_item_layout, null);
        return new SeedViewHolder(view);
    }

    public void bindSeedViewHolder(SeedViewHolder holder, int position) {
        Seed seed = seeds.get(position);

        if (seed != null) {
            holder.setTitle(seed.getSeedName());
            // Position stored on the action view and read back by the remove click below.
            holder.setActionTag(position);
            // The image loader is used only for seed types "01" and "1".
            holder.setUseImageLoader(TextUtils.equals(seed.getSeedType(), "01") ||
                    TextUtils.equals(seed.getSeedType(), "1"));
            holder.loadImage(seed.getCoverArtUrl());
            holder.setDescription(seed.getSeedSubName());
            holder.setBadgeVisible(seed.isExplictSeed());

            // A non-editable list with one seed hides remove, so its last seed stays; with two or
            // more seeds, or when editable, remove is shown.
            if (!editable && getItemCount() < 2) {
                holder.setActionVisible(false);
            } else {
                holder.setActionVisible(true);
                holder.setActionClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // intValue makes this the index-based remove(int) rather than
                        // remove(Object) on a boxed Integer.
                        seeds.remove(((Integer) view.getTag()).intValue());
                        // A full refresh rebinds every row, so the remaining tags take their new
                        // positions.
                        notifyDataSetChanged();
                        if (listener != null) {
                            listener.onNameEdited();
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return seeds == null ? 0 : seeds.size();
    }

    public void setSeeds(ArrayList<Seed> seeds) {
        // Empties the old list, which any caller still holding it sees, then adopts the new list.
        this.seeds.clear();
        this.seeds = seeds;
        notifyDataSetChanged();
    }

    public void addSeed(Seed seed) {
        // With no list nothing is added and the listener is not told.
        if (seeds != null) {
            seeds.add(seed);
            notifyDataSetChanged();
            if (listener != null) {
                listener.onNameEdited();
            }
        }
    }

    public ArrayList<Seed> getSeeds() {
        return seeds;
    }

    public void setListener(EditStationFragment.IEditStationFragment listener) {
        this.listener = listener;
    }
}
