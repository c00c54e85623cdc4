/*
 * Holds the cover image, title, artist name and explicit badge views of one inflated music video
 * row. The views are looked up once in the constructor so that each bind only calls the getters.
 * create inflates the row layout and wraps it, and the music video adapter fills the views on
 * every bind.
 */
package com.samsung.store.artist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.samsung.common.view.NetworkImageView;
import com.samsung.radio.R;

public class ArtistDetailMusicVideoViewHolder extends RecyclerView.ViewHolder {
    private NetworkImageView image;
    private TextView title;
    private TextView artistName;
    private TextView explicitBadge;

    public static ArtistDetailMusicVideoViewHolder create(Context context) {
        // Inflated with no parent, so the row is not attached here; the RecyclerView attaches it
        // when the holder is laid out.
        View view = View.inflate(context, R.layout.list_item_artist_detail_mv, null);
        return new ArtistDetailMusicVideoViewHolder(view);
    }

    public ArtistDetailMusicVideoViewHolder(View view) {
        super(view);
        image = (NetworkImageView) view.findViewById(R.id.artist_detail_mv_cover);
        title = (TextView) view.findViewById(R.id.artist_detail_mv_title);
        artistName = (TextView) view.findViewById(R.id.artist_detail_mv_artist_name);
        explicitBadge = (TextView) view.findViewById(R.id.artist_detail_mv_explicit_badge);
    }

    public NetworkImageView getImage() {
        return image;
    }

    public TextView getTitle() {
        return title;
    }

    public TextView getArtistName() {
        return artistName;
    }

    public TextView getExplicitBadge() {
        return explicitBadge;
    }
}
