/*
 * Shows the tracks of one playlist from a Cursor given at construction. The base cursor adapter
 * calls onCreateViewHolder and bindViewHolder, which forward to track-specific methods. These
 * methods build rows with an image and a short divider, then fill in the title, artist, thumbnail
 * and type view from named columns. Tracks whose is_valid column is not 1 are faded, and tapping
 * any row shows the same long toast.
 */
package com.samsung.my.adapter.playlist;

import android.app.FragmentManager;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.samsung.common.view.NetworkImageView;
import com.samsung.radio.view.widget.RecyclerViewCursorAdapter;
import com.samsung.store.common.track.TrackViewType;

import java.util.EnumSet;

public class PlaylistDetailAdapter extends RecyclerViewCursorAdapter {
    private FragmentManager fragmentManager;
    private Context context;

    public PlaylistDetailAdapter(Context context, Cursor cursor, FragmentManager fragmentManager) {
        super(context, cursor);
        this.context = context;
        this.fragmentManager = fragmentManager;
    }

    protected PlaylistTrackViewHolder createPlaylistTrackViewHolder(Context context) {
        return PlaylistTrackViewHolder.create(context, 0, EnumSet.of(TrackViewType.IMAGE, TrackViewType.SHORT_DIVIDER), -1);
    }

    public void bindTrackViewHolder(PlaylistTrackViewHolder holder, Cursor t) {
        // The background is reset to transparent on every bind, so each recycled holder starts
        // with the same look.
        holder.itemView.setBackgroundColor(Color.TRANSPARENT);

        String trackTitle = t.getString(t.getColumnIndex("track_title"));
        String artist = t.getString(t.getColumnIndex("display_artist"));
        holder.getTitleView().setText(trackTitle);
        holder.getArtistView().setText(artist);

        // Only exactly 1 counts as valid. A value of 0 or any other number fades the row.
        int isValidInt = t.getInt(t.getColumnIndex("is_valid"));
        boolean isValid = (isValidInt == 1);

        String trackImgUrl = t.getString(t.getColumnIndex("thumbnail_img_url"));
        NetworkImageView imageView = (NetworkImageView) holder.getImageView();
        imageView.loadImage(trackImgUrl, false, null);

        String trackTypeCode = t.getString(t.getColumnIndex("track_type"));
        View typeView = holder.itemView.findViewById(2131756091);
        // The type view is shown only when track_type is "3".
        typeView.setVisibility("3".equals(trackTypeCode) ? View.VISIBLE : View.GONE);

        String trackSeqId = t.getString(t.getColumnIndex("track_seq_id"));

        // Invalid tracks drop the title, artist and type view to 30% opacity, while the thumbnail
        // keeps full opacity. Starting from 1 on each bind stops a recycled row from staying
        // faded.
        float alpha = 1;
        if (!isValid) {
            alpha = 0.3f;
        }
        holder.getTitleView().setAlpha(alpha);
        holder.getArtistView().setAlpha(alpha);
        typeView.setAlpha(alpha);

        // The tag holds this row's track_seq_id string.
        holder.itemView.setTag(trackSeqId);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every click shows the same string resource in a long toast, whichever row is
                // tapped.
                Toast.makeText(v.getContext(), 2131296683, Toast.LENGTH_LONG).show();
            }
        });
    }

    public PlaylistTrackViewHolder onCreateTrackViewHolder(ViewGroup vg, int viewType) {
        return createPlaylistTrackViewHolder(vg.getContext());
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
        bindTrackViewHolder((PlaylistTrackViewHolder) holder, cursor);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateTrackViewHolder(parent, viewType);
    }
}
