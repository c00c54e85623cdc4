/*
 * Binds a cursor of on-device tracks to list rows showing album art, title, artist, a selection
 * highlight and a play button, on top of MultiSelectCursorAdapter. newView inflates the row and
 * its two view stubs and stores a view holder as the row's tag. bindView fills that holder from
 * the current cursor row and records the row's position in it. When the play button is tapped, its
 * listener reads the stored position, and getTrackAt rebuilds a SimpleTrack from the cursor row at
 * that position and hands it to the playback service helper.
 */
package com.samsung.common.search;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.radio.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.samsung.common.localmusic.LocalMusicManager;
import com.samsung.common.model.SimpleTrack;
import com.samsung.common.service.playback.ModPlaybackServiceHelper;
import com.samsung.common.service.utils.ImageUtil;
import com.samsung.common.view.MultiSelectCursorAdapter;
import com.samsung.radio.MilkApplication;
import com.samsung.radio.view.widget.MultiSelectViewHolder;

public class SearchOnDeviceAdapter extends MultiSelectCursorAdapter {

    /**
     * Built once per adapter and reused for every album-art load.
     */
    private DisplayImageOptions displayOptions = ImageUtil.createOptionsWithStub(2130838083);

    /**
     * Caches a row's child views so that each bind reuses them instead of looking them up again.
     */
    public static class SearchOnDeviceViewHolder extends MultiSelectViewHolder {
        private RelativeLayout rootLayout;
        private ImageView albumArt;
        private ImageView badgeView;
        private TextView titleView;
        private TextView artistView;
        private ImageView actionButton;

        public SearchOnDeviceViewHolder(View viewitem) {
            super(viewitem, 0);
            rootLayout = (RelativeLayout) viewitem.findViewById(R.id.rootView);
            albumArt = (ImageView) viewitem.findViewById(R.id.album_art);
            titleView = (TextView) viewitem.findViewById(R.id.text1);
            artistView = (TextView) viewitem.findViewById(R.id.text2);
            badgeView = (ImageView) viewitem.findViewById(R.id.badge);
            // newView inflates both view stubs before it builds the holder, so the badge and
            // button views can be found here.
            badgeView.setVisibility(View.VISIBLE);
            actionButton = (ImageView) viewitem.findViewById(R.id.button);
        }

        public RelativeLayout getRootLayout() {
            return rootLayout;
        }

        public ImageView getAlbumArt() {
            return albumArt;
        }

        public TextView getTitleView() {
            return titleView;
        }

        public TextView getArtistView() {
            return artistView;
        }

        public ImageView getActionButton() {
            return actionButton;
        }

    }

    public SearchOnDeviceAdapter(Context context, Cursor cursor) {
        super(context, cursor, 0);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewgroup) {
        // Inflates with the parent for layout parameters but without attaching, as adapter rows
        // must be returned unattached.
        View viewitem = LayoutInflater.from(viewgroup.getContext()).inflate(2130968998, viewgroup, false);

        // inflate
        ((ViewStub) viewitem.findViewById(R.id.stub_badge)).inflate();
        ((ViewStub) viewitem.findViewById(R.id.stub_button)).inflate();

        viewitem.setTag(new SearchOnDeviceViewHolder(viewitem));

        return viewitem;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Rows whose tag is not this holder are left unbound.
        if (!(view.getTag() instanceof SearchOnDeviceViewHolder)) {
            return;
        }

        final SearchOnDeviceViewHolder holder = (SearchOnDeviceViewHolder) view.getTag();

        final long albumId = cursor.getLong(cursor.getColumnIndex("media_album_id"));
        // The art URI is derived from the row's album id, so all tracks of one album share the
        // same image.
        ImageLoader.getInstance().displayImage(String.valueOf(LocalMusicManager.getInstance().getAlbumArtUri(albumId)), holder.getAlbumArt(), displayOptions);

        String title = cursor.getString(cursor.getColumnIndex("media_title"));
        holder.getTitleView().setText(title);

        String artist = cursor.getString(cursor.getColumnIndex("media_artist"));
        holder.getArtistView().setText(artist);

        //set background and item selector
        RelativeLayout rootLayout = holder.getRootLayout();
        // The highlight follows the selection state of the row's cursor position, so it is reset
        // on every bind of a recycled row.
        if (isSelected(cursor.getPosition())) {
            rootLayout.setBackgroundResource(2131689728);
        } else {
            rootLayout.setBackgroundResource(android.R.color.transparent);
        }

        ImageView actionButton = holder.getActionButton();
        // The listener reads the holder's position at click time, not at bind time, so a recycled
        // row plays the track it currently shows.
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SimpleTrack track = getTrackAt(holder.getItemPosition());
                if (track != null) {
                    ModPlaybackServiceHelper.getInstance(MilkApplication.getContext()).playTrack(track, true);
                }
            }
        });

        // Set after the listener is attached; this is fine because the listener reads the position
        // lazily.
        holder.setItemPosition(cursor.getPosition());
    }

    /**
     * Returns null if the cursor is missing or closed; otherwise it moves the adapter's cursor to
     * the position and leaves it there.
     */
    private SimpleTrack getTrackAt(int position) {
        SimpleTrack result = null;

        if (cursor != null && !cursor.isClosed()) {

            cursor.moveToPosition(position);
            String trackId = cursor.getString(cursor.getColumnIndex("media_orginal_track_id"));
            // Prefers the original track id with origin type "0". If that column is null or empty,
            // it falls back to media_track_id with type "3", so a row with no original id but a
            // media_track_id of 42 yields track 42 of type "3".
            String originType = "0";
            if(TextUtils.isEmpty(trackId)) {
                trackId = cursor.getString(cursor.getColumnIndex("media_track_id"));
                originType =  "3";
            }

            String title = cursor
                    .getString(cursor.getColumnIndex("media_title"));
            long  albumId = cursor.getLong(cursor.getColumnIndex("media_album_id"));
            String albumName = cursor.getString(cursor
                    .getColumnIndex("media_album"));

            String artistName = cursor.getString(cursor.getColumnIndex("media_artist"));

            String albumArtUri = String.valueOf(LocalMusicManager.getInstance().getAlbumArtUri(albumId));
            String path = cursor.getString(cursor.getColumnIndex("media_data"));
            // The album id is passed as a string, the single artist name also fills the artist
            // array, and explicit is always set to 0 for local tracks.
            result = new SimpleTrack(trackId, title, albumArtUri, String.valueOf(albumId), albumName, path, originType, artistName);
            result.setArtistNameArray(artistName);
            result.setExplicit(0);
        }
        return result;
    }

    @Override
    public void updateSections() {

    }
}
