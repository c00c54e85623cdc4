/*
 * Holds the views of one playlist row, inflated by TrackViewInflater from a set of TrackViewType
 * flags. create inflates the layout and passes it to the constructor together with origin and
 * resource. The constructor then finds the title, subtitle, image, checkbox and other child views
 * by id, once. PlaylistAdapter uses the getters to write each playlist's title and track count
 * into the title and artist views.
 */
package com.samsung.my.adapter.playlist;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.radio.R;
import com.samsung.common.view.EditableViewHolder;
import com.samsung.store.common.track.TrackViewInflater;
import com.samsung.store.common.track.TrackViewType;

import java.util.EnumSet;

public class PlaylistViewHolder extends EditableViewHolder {

    private TextView titleView;
    private TextView artistView;
    private ImageView thumbnailView;
    private ImageView imageView;
    private View badgeView;
    private View iconView;
    private CheckBox checkBox2;

    /**
     * Both origin and resource are passed on to EditableViewHolder.
     */
    public static PlaylistViewHolder create(Context ctx, int origin, int resource, EnumSet<TrackViewType> trackType) {
        return new PlaylistViewHolder(TrackViewInflater.inflateTrackView(ctx, trackType), origin, resource);
    }

    /**
     * Lookups happen once per holder. Any id that is not in the inflated layout leaves its field
     * null, and a getter then returns null.
     */
    public PlaylistViewHolder(View v, int origin, int resource) {
        super(v, origin, resource);
        this.titleView = (TextView) v.findViewById(2131755713);
        this.artistView = (TextView) v.findViewById(R.id.text2);
        this.imageView = (ImageView) v.findViewById(R.id.ic_track);
        this.badgeView = v.findViewById(2131755735);
        this.iconView = (ImageView) v.findViewById(2131755734);
        this.checkBox2 = (CheckBox) v.findViewById(R.id.checkbox);
        this.thumbnailView = (ImageView) v.findViewById(2131755512);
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
