/*
 * A dialog that lists artists and opens the store page of the one the user taps. The static
 * factories copy the artists into the fragment arguments. onDialogReady reads them back, builds
 * the adapter and wires the list and the close button. A row click navigates to that artist's page
 * and then dismisses the dialog. The nested view holder and adapter render each artist's name as
 * one row.
 */
package com.samsung.store.common.popup;

import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.samsung.common.dialog.RadioBaseDialog;
import com.samsung.common.model.Artist;
import com.samsung.common.util.MLog;
import com.samsung.store.common.widget.AbsRecyclerView;
import com.samsung.store.common.widget.ArrayRecyclerAdapter;
import com.samsung.store.common.widget.RecyclerListView;
import com.samsung.store.main.view.main.StorePageLauncher;

import java.util.ArrayList;
import java.util.List;

public class ArtistSelectPopup extends RadioBaseDialog {

    private ArrayList<Artist> artists;
    private ArtistListAdapter adapter;

    /**
     * Copies the caller's list into a new ArrayList, because putParcelableArrayList takes an
     * ArrayList. Adding to or removing from the caller's list afterwards doesn't change what the
     * dialog shows. The arguments are what onDialogReady reads, so they are kept if the
     * FragmentManager recreates the dialog.
     */
    public static ArtistSelectPopup newInstance(List<Artist> artistList) {
        ArtistSelectPopup dlg = new ArtistSelectPopup();
        Bundle b = new Bundle();
        ArrayList<Artist> artists = new ArrayList<Artist>();
        artists.addAll(artistList);
        b.putParcelableArrayList("key_artist_list", artists);
        dlg.setArguments(b);
        return dlg;
    }

    @Override
    protected int getBottomInset(Context context) {
        return context.getResources().getDimensionPixelSize(2131362403);
    }

    /**
     * With a null manager the call only logs and returns. The string passed to show is the
     * fragment tag.
     */
    public static void show(FragmentManager manager, List<Artist> artists) {
        if (manager == null) {
            MLog.error("ArtistSelectPopup", "show", "manager is null");
            return;
        }
        newInstance(artists).show(manager, "ArtistSelectPopup");
    }

    @Override
    protected int getLayoutId() {
        return 2130968918;
    }

    @Override
    protected void onDialogReady(Dialog dlg) {
        super.onDialogReady(dlg);
        Bundle b = getArguments();
        if (b != null) {
            artists = b.getParcelableArrayList("key_artist_list");
        }
        // Outside touches don't close the dialog; the close button and row clicks below call
        // dismiss.
        dlg.setCanceledOnTouchOutside(false);
        adapter = new ArtistListAdapter(artists);
        RecyclerListView listView = (RecyclerListView) dlg.findViewById(2131755996);
        listView.setOnItemClickListener(new AbsRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(AbsRecyclerView parent, View view, RecyclerView.ViewHolder holder, int position) {
                // The item is looked up in the adapter at click time. A null item is only logged,
                // and the dialog is dismissed in either case after any navigation.
                Artist artist = (Artist) adapter.getItem(position);
                if (artist != null) {
                	StorePageLauncher.moveToPage(getActivity(), StorePageLauncher.StorePageType.ARTIST, artist.getArtistID());
                } else {
                    MLog.error("ArtistSelectPopup", "onItemClick", "artist is null!!");
                }
                dismiss();
            }
        });
        listView.setAdapter(adapter);
        View closeBtn = dlg.findViewById(2131755989);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }


    /**
     * Keeps the row's title TextView so binding doesn't search the view tree again; create
     * inflates the row layout without attaching it to a parent.
     */
    private static class ArtistViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        public ArtistViewHolder(View v) {
            super(v);
            titleView = (TextView) v.findViewById(2131755713);
        }

        public static ArtistViewHolder create(Context context) {
            View v = View.inflate(context, 2130968875, null);
            return new ArtistViewHolder(v);
        }
    }

    /**
     * Every position reports clickable and none long-clickable, so only the click listener set in
     * onDialogReady reacts to rows.
     */
    private static class ArtistListAdapter extends ArrayRecyclerAdapter {
        public ArtistListAdapter(List data) {
            super(data);
        }

        @Override
        public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int position) {
            return createArtistViewHolder(parent, position);
        }

        @Override
        public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindViewHolder((ArtistViewHolder) holder, position);
        }

        @Override
        public boolean isItemLongClickable(int position) {
            return false;
        }

        @Override
        public boolean isItemClickable(int position) {
            return true;
        }

        public ArtistViewHolder createArtistViewHolder(ViewGroup parent, int position) {
            return ArtistViewHolder.create(parent.getContext());
        }

        /**
         * Casts the item at this position to Artist and shows its name in the row's title view.
         */
        public void bindViewHolder(ArtistViewHolder holder, int position) {
            Artist item = (Artist) getItem(position);
            holder.titleView.setText(item.getArtistName());
        }


    }
}
