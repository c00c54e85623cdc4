/*
 * Holds the views of one track row, inflated by TrackViewInflater from a set of TrackViewType
 * flags. The static create method inflates the row and passes it to the constructor. The
 * constructor looks up the title, artist, image and other child views by id once, so the adapters
 * can reach them through getters on every bind.
 */
package com.samsung.my.adapter.playlist;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.radio.R;
import com.samsung.common.view.EditableViewHolder;
import com.samsung.store.common.track.TrackViewInflater;
import com.samsung.store.common.track.TrackViewType;

import java.util.EnumSet;

public class PlaylistTrackViewHolder extends EditableViewHolder {

    private TextView titleView;
    private TextView artistView;
    private ImageView imageView;
    private View trackTypeView;
    private View dragView;
    private View handleView;

    /**
     * Inflates the row from the TrackViewType set and passes it, with the given resource value, to
     * the constructor.
     */
    public static PlaylistTrackViewHolder create(Context ctx, int origin, EnumSet<TrackViewType> trackType, int resource) {
        return new PlaylistTrackViewHolder(TrackViewInflater.inflateTrackView(ctx, trackType), 0, resource);
    }

    /**
     * findViewById returns null for any id that is missing from the inflated layout, so a getter
     * can return null for some TrackViewType sets.
     */
    public PlaylistTrackViewHolder(View v, int origin, int resource) {
        super(v, 0, resource);
        this.titleView = (TextView) v.findViewById(2131755713);
        this.artistView = (TextView) v.findViewById(R.id.text2);
        this.imageView = (ImageView) v.findViewById(R.id.ic_track);
        trackTypeView = v.findViewById(2131755735);
        dragView = v.findViewById(2131756073);
        handleView = v.findViewById(2131755734);
    }

    public ImageView getImageView() {
        return imageView;
    }

    public TextView getArtistView() {
        return artistView;
    }

    public TextView getTitleView() {
        return titleView;
    }
}
