/*
 * Caches the views of one music video grid item, found once in the store_main_mv_item layout, so
 * the adapter can fill them on each bind without searching the tree again. The static inflate
 * factory builds the view with no parent and wraps it, and the getters hand back the cached views.
 */
package com.samsung.store.musicvideo.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.common.view.NetworkImageView;
import com.samsung.radio.R;

public class MusicVideoContentViewHolder extends RecyclerView.ViewHolder {

    private RelativeLayout layout;

    private NetworkImageView image;

    private TextView title;

    private TextView artist;

    private TextView explicitLabel;

    public static MusicVideoContentViewHolder inflate(Context context) {
        // With a null root, no parent layout params are applied at inflation time.
        View view = View.inflate(context, R.layout.store_main_mv_item, null);
        MusicVideoContentViewHolder holder = new MusicVideoContentViewHolder(view);
        return holder;
    }

    public MusicVideoContentViewHolder(View itemView) {
        super(itemView);

        // Each cast throws ClassCastException if its id holds another widget type; for an id that
        // is not in the layout, findViewById returns null, and the getter passes that null on.
        layout = (RelativeLayout) itemView.findViewById(R.id.layout);
        image = (NetworkImageView) itemView.findViewById(R.id.thumbnail);
        title = (TextView) itemView.findViewById(R.id.title);
        artist = (TextView) itemView.findViewById(R.id.artist);
        explicitLabel = (TextView) itemView.findViewById(R.id.explicit_label);
    }

    public RelativeLayout getLayout() {
        return layout;
    }

    public NetworkImageView getImage() {
        return image;
    }

    public TextView getTitle() {
        return title;
    }

    public TextView getArtist() {
        return artist;
    }

    public TextView getExplicitLabel() {
        return explicitLabel;
    }

}
