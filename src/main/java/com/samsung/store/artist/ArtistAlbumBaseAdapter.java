/*
 * Turns an album list into rows for a recycler grid, with two fixed rows in front: a fake header
 * at position 0 and a sort spinner at position 1. The albums follow from position 2. View types 1
 * and 2 mark the fixed rows and 2000 marks albums. The item count adds 2 and getPosition2
 * subtracts 2, so the base adapter still indexes its own list. Picking a sort option in the
 * spinner asks the presenter to request the artist's albums again with that option's sort code.
 */
package com.samsung.store.artist;

import com.samsung.radio.R;
import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.samsung.common.model.Album;
import com.samsung.common.util.MLog;
import com.samsung.my.ondevice.adapter.SortSpinnerAdapter;
import com.samsung.store.common.album.AlbumBaseAdapter;
import com.samsung.store.common.album.AlbumViewHolder;
import com.samsung.store.common.widget.RecyclerFakeHeaderViewHolder;
import com.samsung.store.common.widget.SpinnerViewHolder;

import java.util.List;

public class ArtistAlbumBaseAdapter extends AlbumBaseAdapter {
    private static final String logTag = ArtistAlbumBaseAdapter.class.getSimpleName();
    private ArtistDetailPresenter presenter;
    private String artistId;
    private int selectedIndex;

    public ArtistAlbumBaseAdapter(ArtistDetailPresenter presenter, String artistId, List<Album> items) {
        super(items);
        this.presenter = presenter;
        this.artistId = artistId;
        selectedIndex = -1;
    }


    // Position 0 is the fake header, position 1 the sort spinner, the rest are albums.
    @Override
    public int getItemViewType(int position) {
        // Only positions 0 and 1 are fixed. Every other position reports 2000, so an empty album
        // list still yields the two fixed rows.
        switch (position) {
            case 0:
                return 1;
            case 1:
                return 2;
        }
        return 2000;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Types 1 and 2 get the header and spinner holders. Any other type, such as 2000, falls
        // through to the base adapter's album holder.
        switch (viewType) {
            case 1: {
                return createHeaderViewHolder(parent.getContext());
            }
            case 2: {
                return createSpinnerViewHolder(parent.getContext());
            }
        }
        return super.createItemViewHolder(parent, viewType);
    }

    /**
     * Protected factory, so a subclass can supply its own header row.
     */
    protected RecyclerView.ViewHolder createHeaderViewHolder(Context context) {
        return RecyclerFakeHeaderViewHolder.create(context);
    }

    protected RecyclerView.ViewHolder createSpinnerViewHolder(Context context) {
        return ArtistAlbumSpinnerViewHolder.create(context, presenter, artistId);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only album holders are bound by the base class. The header and spinner rows take no
        // per-position data here, so binding them is skipped.
        if (holder instanceof AlbumViewHolder) {
            super.bindItemViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // Adds the two fixed rows, e.g. 5 albums give 7 rows.
        int cnt = super.getItemCount();
        cnt += 2;
        return cnt;
    }

    @Override
    protected int getPosition2(int position) {
        // Removes the two leading rows from the base mapping, e.g. a base value of 2 becomes 0,
        // the first album.
        return super.getPosition2(position) - 2;
    }

    @Override
    public boolean isItemClickable(int position) {
        // Only album rows (type 2000) are clickable, never the header or the spinner.
        int viewType = getItemViewType(position);
        boolean result = viewType == 2000;
        return result;
    }


    @Override
    public long getItemId(int position) {
        // Fixed rows get ids from constant string hashes, so their ids stay the same on every
        // call. Album rows use the base adapter's ids.
        if (getItemViewType(position) == 1) {
            return "HEADER".hashCode();
        } else if (getItemViewType(position) == 2) {
            return "SPINNER".hashCode();
        } else {
            return super.getItemId(position);
        }
    }

    public static class ArtistAlbumSpinnerViewHolder extends SpinnerViewHolder {
        View spacer;

        public ArtistAlbumSpinnerViewHolder(View itemView, ArtistDetailPresenter presenter, String artistId) {
            super(itemView);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    MLog.debug(logTag, "onItemSelected", "" + (position+1));
                    // Spinner positions are 0-based, and the sort code is "0" followed by position
                    // + 1, e.g. position 0 sends "01" and position 2 sends "03".
                    presenter.requestAlbums(artistId, String.valueOf("0" + (position + 1)));
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            // The options come from a string-array resource. Their order must match the codes
            // built in onItemSelected.
            SortSpinnerAdapter adapter = new SortSpinnerAdapter(itemView.getContext(), itemView.getContext().getResources().getStringArray(2131492873));
            spinner.setAdapter(adapter);

            Resources resources = itemView.getContext().getResources();
            int spinnerArrowWidth = resources.getDimensionPixelSize(2131362863);
            int spinnerMinWidth = resources.getDimensionPixelOffset(2131362842);
            spacer = itemView.findViewById(R.id.spacer);
            // Copies the spacer's current params and then overrides only the height and the left
            // margin.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(spacer.getLayoutParams());
            params.height = resources.getDimensionPixelOffset(2131362791);
            // Left margin is one dimension minus the spinner arrow width and the spinner minimum
            // width.
            params.setMargins(resources.getDimensionPixelSize(2131362796) - spinnerArrowWidth - spinnerMinWidth, 0, 0, 0);
            spacer.setLayoutParams(params);
        }

        public static ArtistAlbumSpinnerViewHolder create(Context context, ArtistDetailPresenter presenter, String artistId) {
            // Inflated with no parent. The holder is built around the inflated row.
            View itemView = View.inflate(context, 2130968923, null);
            return new ArtistAlbumSpinnerViewHolder(itemView, presenter, artistId);
        }
    }
}
