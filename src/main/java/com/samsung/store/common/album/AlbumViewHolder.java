/*
 * Row holder for one album: create inflates the view_holder_album layout without a parent, and the
 * constructor looks up the thumbnail, play button, title, artist text and click area once so
 * AlbumBaseAdapter can rebind them through the getters without repeated lookups.
 */
package com.samsung.store.common.album;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.samsung.common.view.NetworkImageView;
import com.samsung.radio.R;

public class AlbumViewHolder extends RecyclerView.ViewHolder {

    /**
     * Inflating with a null parent means the row's root layout parameters are not taken from the
     * RecyclerView at inflate time.
     */
    public static AlbumViewHolder create(Context context) {
        View view;

        view = View.inflate(context, R.layout.view_holder_album, null);

        return new AlbumViewHolder(view);
    }

    private NetworkImageView thumbnail;
    private View playButton;
    private TextView titleView;
    private TextView artistView;
    private View clickArea;

    public AlbumViewHolder(View itemView) {
        super(itemView);

        thumbnail = (NetworkImageView) itemView.findViewById(R.id.a_h_album_thumbnail);
        playButton = itemView.findViewById(R.id.a_h_play);
        titleView = (TextView) itemView.findViewById(R.id.a_h_title);
        artistView = (TextView) itemView.findViewById(R.id.v_h_artist);
        clickArea = itemView.findViewById(R.id.a_h_click_area);
    }

    public View getClickArea() {
        return clickArea;
    }

    public NetworkImageView getThumbnail() {
        return thumbnail;
    }

    public View getPlayButton() {
        return playButton;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getArtistView() {
        return artistView;
    }
}
