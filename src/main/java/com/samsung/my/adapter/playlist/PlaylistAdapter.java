/*
 * Shows a list of playlists from a Cursor in a RecyclerView, with one row for each cursor
 * position. The base cursor adapter calls onCreateViewHolder and bindViewHolder, and each one
 * forwards to a playlist-specific method. Those methods build a PlaylistViewHolder with an image
 * and a short divider, then fill in the title, the track-count text and the thumbnail from named
 * cursor columns. Each row carries a SimplePlaylist tag, and a click on the row passes that tag to
 * the IPlaylistEventListener given to the constructor.
 */
package com.samsung.my.adapter.playlist;

import android.app.FragmentManager;
import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.common.model.playlist.SimplePlaylist;
import com.samsung.common.util.MLog;
import com.samsung.common.view.NetworkImageView;
import com.samsung.radio.view.common.StyleablePopupMenu;
import com.samsung.radio.view.widget.RecyclerViewCursorAdapter;
import com.samsung.store.common.track.TrackViewType;

import java.util.EnumSet;

public class PlaylistAdapter extends RecyclerViewCursorAdapter {
    private IPlaylistEventListener listener;
    private StyleablePopupMenu popupMenu;
    private FragmentManager fragmentManager;

    public PlaylistAdapter(Context context, FragmentManager fragmentManager, IPlaylistEventListener listener) {
        super(context, null);
        this.listener = listener;
        // The popup menu is built from a string-array resource.
        popupMenu = new StyleablePopupMenu(context, context.getResources().getStringArray(2131492872));
        this.fragmentManager = fragmentManager;
    }

    protected PlaylistViewHolder createPlaylistViewHolder(Context context) {
        return PlaylistViewHolder.create(context, -1, -1, EnumSet.of(TrackViewType.IMAGE, TrackViewType.SHORT_DIVIDER));
    }

    /**
     * Columns are looked up by name on every bind, so the cursor must contain playlist_title,
     * count, thumbnail_img_url and playlist_id. getColumnIndex returns -1 for a name it cannot
     * find.
     */
    public void bindPlaylistViewHolder(PlaylistViewHolder holder, Cursor cursor) {
        MLog.debug("PlaylistAdapter", "onBindItemViewHolder", "position : " + cursor.getPosition());
        String titleString = cursor.getString(cursor.getColumnIndex("playlist_title"));
        holder.getTitleView().setText(titleString);
        int count = cursor.getInt(cursor.getColumnIndex("count"));
        // Zero and one each get their own fixed string resource. Any other count, e.g. 7, is
        // passed to String.format with the third string resource as the pattern.
        if (count == 0) {
            holder.getArtistView().setText(2131296640);
        } else if (count == 1) {
            holder.getArtistView().setText(2131296642);
        } else {
            holder.getArtistView().setText(String.format(context.getResources().getString(2131296641), count));
        }
        String uri = cursor.getString(cursor.getColumnIndex("thumbnail_img_url"));
        ((NetworkImageView) holder.getImageView()).loadImage(uri);
        // The tag is rebuilt on every bind, so a recycled row always holds the playlist of its
        // current cursor position. The click handler reads the tag instead of keeping a position.
        final SimplePlaylist playlist = new SimplePlaylist(cursor.getString(cursor.getColumnIndex("playlist_id")), cursor.getString(cursor.getColumnIndex("playlist_title")));
        holder.itemView.setTag(playlist);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object o = v.getTag();
                if (o != null && o instanceof SimplePlaylist && listener != null)
                    listener.onPlaylistClick((SimplePlaylist) o);
            }
        });
    }

    public PlaylistViewHolder onCreatePlaylistViewHolder(ViewGroup vg, int viewType) {
        return createPlaylistViewHolder(vg.getContext());
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
        bindPlaylistViewHolder((PlaylistViewHolder) holder, cursor);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreatePlaylistViewHolder(parent, viewType);
    }

    /**
     * Receives a SimplePlaylist built from the clicked row's playlist_id and playlist_title.
     */
    public interface IPlaylistEventListener {
        public void onPlaylistClick(SimplePlaylist playlist);
    }
}
