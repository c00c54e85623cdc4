/*
 * Binds rows of a local-music cursor into song list items that support multi-selection, and builds
 * a playable track from a row when its click area is tapped. newView inflates a row and keeps a
 * ViewHolder in its tag. bindView reads the cursor at its current position to fill title, artist,
 * album art and selection state, and it records that position in the holder. The click listener
 * later uses that position to move the cursor back to the row through getTrackAt. updateSections
 * walks the whole cursor to build a first-letter section index, and getInternalFileCount counts
 * selected rows by their save location.
 */
package com.samsung.my.ondevice.adapter;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.radio.R;
import com.samsung.common.localmusic.LocalMusicManager;
import com.samsung.common.model.SimpleTrack;
import com.samsung.common.service.playback.ModPlaybackServiceHelper;
import com.samsung.common.util.MLog;
import com.samsung.common.view.MultiSelectCursorAdapter;
import com.samsung.common.view.NetworkImageView;
import com.samsung.radio.MilkApplication;
import com.samsung.radio.view.widget.MultiSelectViewHolder;

import java.util.regex.Pattern;

public class OnDeviceSongsAdapter extends MultiSelectCursorAdapter {

    /**
     * Static, so the value passed by the most recently constructed adapter applies to every
     * instance of this class.
     */
    private static boolean isSelectMode;
    private int sourceType;

    public OnDeviceSongsAdapter(Context context, Cursor c, boolean isSelectMode, int sourceType) {
        super(context, c, 0);
        OnDeviceSongsAdapter.isSelectMode = isSelectMode;
        this.sourceType = sourceType;
    }

    @Override
    public View newView(Context context, final Cursor c, ViewGroup parent) {
        // Inflating against the parent with attachToRoot false keeps the parent's layout params
        // while leaving the list to attach the row itself.
        View v = LayoutInflater.from(context).inflate(2130968802, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        // Keeping the holder in the tag lets bindView reuse the looked-up child views each time
        // the row is recycled.
        v.setTag(viewHolder);
        return v;
    }

    @Override
    public void bindView(View view, final Context context, final Cursor cursor) {
        final ViewHolder holder = (ViewHolder) view.getTag();

        int savedPath = this.cursor.getInt(this.cursor.getColumnIndex("media_save_location"));

        String value = cursor.getString(cursor.getColumnIndex("media_title"));
        holder.titleView.setText(value);
        value = cursor.getString(cursor.getColumnIndex("media_artist"));
        holder.artistView.setText(value);


        long id = cursor.getLong(cursor.getColumnIndex("media_album_id"));

        // Art is reloaded only when the recycled row last showed a different album. Clearing the
        // bitmap first keeps the old cover from showing while the new one loads. A fresh holder
        // starts at -1, so its first bind always loads.
        if(holder.albumId != id) {
            holder.albumArtView.setImageBitmap(null);
            holder.albumId = id;

            holder.albumArtView.loadImage(String.valueOf(LocalMusicManager.getInstance().getAlbumArtUri(id)));
        }


        // The selected colour and the checkbox both follow isSelected for this cursor position, so
        // a recycled row never keeps a stale selection look.
        if(isSelected(cursor.getPosition())) {
            holder.container.setBackgroundColor(ContextCompat.getColor(context, R.color.mr_list_selected_color));
        } else {
            holder.container.setBackgroundColor(ContextCompat.getColor(context, 2131689673));
        }
        holder.checkBox.setChecked(isSelected(cursor.getPosition()));

        // A new listener is set on each bind. It reads the position from the holder when clicked
        // rather than capturing it, so a recycled row plays the track it currently shows. A null
        // track from getTrackAt is ignored.
        holder.clickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SimpleTrack track = getTrackAt(holder.getItemPosition());
                if(track != null) {
                    ModPlaybackServiceHelper.getInstance(MilkApplication.getContext()).playTrack(track, true);
                }

            }
        });

        holder.setItemPosition(cursor.getPosition());

    }

    /**
     * Moves the adapter's cursor to position and builds a SimpleTrack from that row. It returns
     * null when the cursor is null or closed, and it leaves the cursor on that row afterwards.
     */
    private SimpleTrack getTrackAt(int position) {
        SimpleTrack track = null;

        if (cursor != null && !cursor.isClosed()) {
            cursor.moveToPosition(position);

            String trackId = cursor.getString(cursor.getColumnIndex("media_orginal_track_id"));
            String contentType = "3";
            // A row with an original track id uses that id with content type "0". Otherwise it
            // falls back to media_track_id with type "3". For example, an empty
            // media_orginal_track_id and a media_track_id of "42" give trackId "42" and
            // contentType "3".
            if(TextUtils.isEmpty(trackId)) {
                trackId = cursor.getString(cursor.getColumnIndex("media_track_id"));
            } else {
                contentType = "0";
            }

            String title = cursor.getString(cursor.getColumnIndex("media_title"));
            long albumId = cursor.getLong(cursor.getColumnIndex("media_album_id"));
            String album = cursor.getString(cursor.getColumnIndex("media_album"));
            String artist = cursor.getString(cursor.getColumnIndex("media_artist"));
            // Built the same way as the URI bindView loads into the album art view, so the track
            // and the row show the same cover.
            String albumArtUri = String.valueOf(LocalMusicManager.getInstance().getAlbumArtUri(albumId));

            String data = cursor.getString(cursor.getColumnIndex("media_data"));

            track = new SimpleTrack(trackId, title, albumArtUri, String.valueOf(albumId), album, data, contentType, artist);
            track.setArtistNameArray(artist);
            track.setExplicit(0);
        }

        return track;
    }

    @Override
    public void updateSections() {
        sectionIndexMap.clear();
        sectionNames.clear();
        sectionPositions.clear();

        // With a null or empty cursor the collections stay cleared and sectionTitles keeps its
        // previous array.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                // A null or empty title makes this line throw, so every row needs a non-empty
                // title. Example: if "A" and "B" both match sectionPattern, titles "Abc", "ace",
                // "Bee" give sectionNames [A, B], map {A=0, B=2} and sectionPositions [0, 0, 1].
                String ch = cursor.getString(cursor.getColumnIndex("media_title")).substring(0, 1).toUpperCase();
                MLog.debug("OnDeviceSongsAdapter", "makeIndexer", "ch: " + ch);
                if (!Pattern.matches(sectionPattern, ch)) {
                    ch = "#";
                }

                if (!sectionIndexMap.containsKey(ch)) {
                    sectionIndexMap.put(ch, cursor.getPosition());
                    sectionNames.add(ch);
                }

                sectionPositions.add(sectionIndexMap.size() - 1);

            } while (cursor.moveToNext());

            sectionIndexMap.keySet();
            sectionTitles = new String[sectionNames.size()];
            sectionNames.toArray(sectionTitles);
        }
    }

    /**
     * On KITKAT and later, walks every row and counts the selected ones whose media_save_location
     * is not 3. Below KITKAT it returns getSelectedCount unchanged. A null cursor gives 0, and the
     * walk leaves the cursor past the last row.
     */
    public int getInternalFileCount() {
        MLog.info("OnDeviceSongsAdapter", "getInternalFileCount", "DELETE SDK VERSION : " + Build.VERSION.SDK_INT);
        int count = 0;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Cursor c = getCursor();
            if(c == null)
                return 0;
            int savedPath;
            c.moveToFirst();
            // The index i and the cursor advance together, so isSelected(i) always refers to the
            // row c is on.
            for (int i = 0; i < getCursor().getCount(); i++) {
                if(isSelected(i)) {
                    savedPath = c.getInt(c.getColumnIndex("media_save_location"));
                    MLog.debug("OnDeviceSongsAdapter", "getInternalFileCount", "savedPath : " + savedPath);
                    if(savedPath != 3) {
                        count++;
                    }
                }
                c.moveToNext();
            }
        } else {    // up to 4.3
            count = getSelectedCount();
        }

        MLog.info("OnDeviceSongsAdapter", "getInternalFileCount", "count : " + count);
        return count;
    }


    /**
     * Looks up the row's child views once. The id passed to super is the same view kept here as
     * checkView.
     */
    public static class ViewHolder extends MultiSelectViewHolder {
        private NetworkImageView albumArtView;
        private ImageView iconView;
        private TextView titleView;
        private TextView artistView;
        private LinearLayout container;
        private RelativeLayout rootLayout;
        private FrameLayout extraLayout;
        private View checkView;
        private View moreView;
        private View clickArea;
        /**
         * -1 marks a holder that has loaded no art yet, so its first bindView always starts a
         * load.
         */
        private long albumId = -1;

        public ViewHolder(View view) {
            super(view, 2131755741);
            container = (LinearLayout) view.findViewById(2131755728);
            rootLayout = (RelativeLayout) view.findViewById(2131755729);

            titleView = (TextView) view.findViewById(2131755732);
            artistView = (TextView) view.findViewById(2131755737);
            albumArtView = (NetworkImageView) view.findViewById(2131755730);
            iconView = (ImageView) view.findViewById(2131755896);
            iconView.setVisibility(View.VISIBLE);
            extraLayout = (FrameLayout) view.findViewById(2131755740);
            extraLayout.setVisibility(View.GONE);
            checkView = view.findViewById(2131755741);
            checkView.setVisibility(View.VISIBLE);
            moreView = view.findViewById(2131755742);
            moreView.setVisibility(View.VISIBLE);
            clickArea = view.findViewById(2131755738);
            clickArea.setVisibility(View.VISIBLE);
        }
    }

}
