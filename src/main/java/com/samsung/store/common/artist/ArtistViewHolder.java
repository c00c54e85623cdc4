/*
 * Row holder for one artist: create inflates the view_holder_artist layout without a parent, and
 * the constructor caches the thumbnail, play button, name text and click area so an adapter can
 * bind them through the getters.
 */
package com.samsung.store.common.artist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.samsung.common.view.NetworkImageView;
import com.samsung.radio.R;

public class ArtistViewHolder extends RecyclerView.ViewHolder {

    public static ArtistViewHolder create(Context context) {
        View view;

        view = View.inflate(context, R.layout.view_holder_artist, null);

        return new ArtistViewHolder(view);
    }

    private NetworkImageView thumbnail;
    private View playButton;
    private TextView nameView;
    private View clickArea;

    /**
     * Each child is looked up once here; the getters return these cached references.
     */
    public ArtistViewHolder(View itemView) {
        super(itemView);

        thumbnail = (NetworkImageView) itemView.findViewById(R.id.a_h_artist_thumbnail);
        playButton = itemView.findViewById(2131756060);
        nameView = (TextView) itemView.findViewById(R.id.a_h_name);
        clickArea = itemView.findViewById(2131756058);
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

    public TextView getNameView() {
        return nameView;
    }
}
