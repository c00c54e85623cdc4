/*
 * Shows the user's playlists as a horizontal strip of up to 12 item views, with a header that
 * carries the playlist count. updateUI restarts the playlist-list loader. onLoadFinished then
 * switches between the empty layout and the strip, rebinds the item views and rewrites the header
 * count. Each item's play button restarts a second loader with that playlist's id in a Bundle.
 * When that loader's tracks arrive, they are read into a list and handed to the playback service.
 * This one object is the callback for both loaders, and every callback picks its branch by loader
 * id.
 */
package com.samsung.my.tab.viewholder;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.radio.R;
import com.samsung.common.model.playlist.PlaylistTrack;
import com.samsung.common.model.playlist.SimplePlaylist;
import com.samsung.common.provider.RadioMediaStore;
import com.samsung.common.service.playback.ModPlaybackServiceHelper;
import com.samsung.common.util.MLog;
import com.samsung.common.view.NetworkImageView;
import com.samsung.my.tab.MyTabViewAdapter;
import com.samsung.radio.MilkApplication;

import java.util.ArrayList;

public class MyTabPlayListsViewHolder extends MyTabAbstractViewHolder implements
LoaderManager.LoaderCallbacks<Cursor> {

    private LinearLayout playlistContainer;
    private RelativeLayout headerLayout;
    private LinearLayout countLayout;
    private TextView titleText;
    private LinearLayout addButton;
    private RelativeLayout noContentsLayout;
    private HorizontalScrollView playlistScrollView;
    
    /**
     * Application context, set before the constructor body runs; it supplies strings, dimensions,
     * inflation and the loader queries.
     */
    private Context context = MilkApplication.getContext();
    
    public MyTabPlayListsViewHolder(View fragmentView, MyTabViewAdapter.IMyTabViewAdapter itemAdapter) {
        super(fragmentView, itemAdapter);

        addButton = (LinearLayout) fragmentView.findViewById(2131755856);
        titleText = (TextView) fragmentView.findViewById(2131755855);
        noContentsLayout = (RelativeLayout) fragmentView.findViewById(2131755862);
        playlistScrollView = (HorizontalScrollView) fragmentView.findViewById(2131755860);
        playlistContainer = (LinearLayout) fragmentView.findViewById(2131755861);
        headerLayout = (RelativeLayout) fragmentView.findViewById(2131755854);
        countLayout = (LinearLayout) fragmentView.findViewById(2131755858);
        
        headerLayout.setOnClickListener(new View.OnClickListener() {            
            @Override
            public void onClick(View v) {
                MLog.debug("MyTabPlayListsViewHolder", "onClick", "Click My Playlist title");
                // The header opens the playlist screen through the shared adapter without
                // arguments.
                MyTabPlayListsViewHolder.this.adapter.launchScreen("My Playlist", null);
            }
        });
        
        String bodyFormal = context.getString(2131296644);
        // The upper-cased label is substituted into the format string's placeholder to build the
        // hint shown in the empty layout.
        String addCondition = String.format(bodyFormal, context.getString(2131296649).toUpperCase());
        TextView addText = (TextView) fragmentView.findViewById(2131755864);
        addText.setText(addCondition);
        
        // The section starts in the empty state until a finished load reports at least one row.
        showNoContents();
    }

    @Override
    public void updateUI() {
        // With no adapter or loader manager nothing is queried, but the add button below is still
        // labelled and wired.
        if(adapter != null) {
            LoaderManager loaderManager = adapter.getLoaderManager();
            if (loaderManager != null) {
                MLog.debug("MyTabPlayListsViewHolder", "updateUI", "laod loader - PlayList cursor");
                // restartLoader discards any existing loader with this id, so every updateUI call
                // runs a fresh query that reports back to this holder.
                loaderManager.restartLoader(2131755038, null, this);
            }
        }
        addButton.setContentDescription(context.getResources().getString(2131296649) + ", " +
                context.getResources().getString(2131296463));
        // The listener is set again on each updateUI call and replaces the previous one.
        addButton.setOnClickListener(new View.OnClickListener() {            
            @Override
            public void onClick(View v) {
                MLog.debug("MyTabPlayListsViewHolder", "onClick", "Click Add on My Playlist");
                adapter.launchOverlay("Create PlayList", null);
            }
        });
    }
    
    @Override
    public void stopWaitThread() {
        if (adapter != null) {
            LoaderManager loaderManager = adapter.getLoaderManager();
            if (loaderManager != null) {
                MLog.debug("MyTabPlayListsViewHolder", "release", "Destroy loader - PlayList cursor");
                // Only the playlist-list loader is destroyed here; the track loader started from a
                // play button is left as is.
                loaderManager.destroyLoader(2131755038);
            }
        }
    }
    
    @Override
    public Loader<Cursor> onCreateLoader(int loaderID, Bundle bundle) {
        if (loaderID == 2131755038) {
            // Queries every playlist with no selection, highest display_order first.
            return RadioMediaStore.Playlist.loadPlaylist(context, null, null, null, "display_order DESC");
        } else if (loaderID == 2131755036) {
            // The bundle must carry PlayListID, which loadPlaylistDetail always supplies; a null
            // bundle would fail with a NullPointerException on getString.
            String playListID = bundle.getString("PlayListID");
            if (TextUtils.isEmpty(playListID))
                throw new IllegalArgumentException("playlist is empty ");
            
            MLog.debug("MyTabPlayListsViewHolder", "onCreateLoader", "my_playlist_loader ");
            String selection = null;
            if(null != playListID)
                selection = "playlist_id = '" + playListID + "'";
            // Tracks of the one playlist come back in ascending display_order, and that order
            // becomes the play order.
            return RadioMediaStore.PlaylistTrack.loadPlaylistTracks(context, null, selection, null, "display_order ASC");
        } else {
            // Any other id is rejected, so only the two ids above ever get a loader.
            throw new IllegalArgumentException("loader id not recognized: " + loaderID);
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        MLog.debug("MyTabPlayListsViewHolder", "onCreateLoader", "Loading is finished");
        int loaderID = loader.getId();
        if (loaderID == 2131755038) {
            int cursorCount = cursor.getCount();
            MLog.debug("MyTabPlayListsViewHolder", "onLoadFinished", "Item Count is (" + cursorCount + ")");
            if (cursorCount == 0) {
                showNoContents();
                setCountText(0);
            } else {
                // The header count is the full row count, even though the strip shows at most 12
                // items; 15 playlists give 12 items and a count of 15.
                showContentWithinMaxCount();
                updatePlaylistList(cursor);
                setCountText(cursorCount);
            }
        } else if(loaderID == 2131755036) {
            // A track result with no rows plays nothing.
            if (cursor != null && cursor.getCount() > 0) {
                playSelectedTracks(cursor);
            }
        }
    }
    
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }
    
    private void setCountText(int count) {
        String title = context.getResources().getString(2131296999);
        String counts = context.getResources().getString(2131296475);
        
        // For example, a count of 3 appends " (3)" to the title, and the same count fills the
        // count string in the content description.
        title = title + " (" + count + ")";
        titleText.setText(title);
        countLayout.setContentDescription(title + ", " + String.format(counts, count));
    }
    
    private void showNoContents() {
        MLog.debug("MyTabPlayListsViewHolder", "setNoContents", "UI set as No Contents");
        playlistScrollView.setVisibility(View.GONE);
        noContentsLayout.setVisibility(View.VISIBLE);
    }
    
    private void showContentWithinMaxCount() {
        MLog.debug("MyTabPlayListsViewHolder", "setContentWithinMaxCount", "UI set as Within Max Count");
        playlistScrollView.setVisibility(View.VISIBLE);
        noContentsLayout.setVisibility(View.GONE);
    }
    
    /**
     * Rebinds the container's children by index, reusing existing views and inflating only the
     * extra ones. With 5 children and 3 rows, views 0 to 2 are rebound and the last 2 children are
     * removed. With 5 children and 8 rows, 5 views are reused and 3 are inflated.
     */
    private void updatePlaylistList(Cursor cursor) {
        try {
            int i = 0;
            if (cursor != null) {
                int childCount = playlistContainer.getChildCount();
                FrameLayout.LayoutParams containerParams = (FrameLayout.LayoutParams) playlistContainer.getLayoutParams();
                // A gravity of 0 clears any gravity the layout gave the container inside its
                // frame.
                containerParams.gravity = 0;
                playlistContainer.setLayoutParams(containerParams);

                // Reuse existing item views, inflating new ones as needed; at most 12 items are shown
                cursor.moveToFirst();
                do {
                    String playListID = cursor.getString(cursor.getColumnIndex("playlist_id"));
                    String title = cursor.getString(cursor.getColumnIndex("playlist_title"));
                    
                    FrameLayout playlistItem = null;
                    if (i < childCount) {
                        playlistItem = (FrameLayout)playlistContainer.getChildAt(i);
                    } else {
                        playlistItem = (FrameLayout)LayoutInflater.from(context).inflate(2130968791, null, false);
                        playlistContainer.addView(playlistItem);
                    }
                    bindPlaylistItem(cursor, playlistItem, new SimplePlaylist(playListID, title));
                    i++;
                } while (cursor.moveToNext() && i < 12);
                
                // Remove item views left over from a previous, longer list
                for(; i < childCount; i++) {
                    // Each pass removes the current last child, which takes off childCount minus i
                    // views in total.
                    int lastIndex = playlistContainer.getChildCount() - 1;
                    if(playlistContainer.getChildAt(lastIndex) != null) {
                        playlistContainer.removeViewAt(lastIndex);
                    }
                }
                // Margins are recomputed after every rebind because the first and last positions
                // may now hold different views.
                updateItemMargins();
            } else {
                playlistContainer.removeAllViews();
            }
        } catch(Exception e) {
            MLog.error("MyTabPlayListsViewHolder", "updateMyPlayList", "Cursor has some error");
            e.printStackTrace();
            showNoContents();
        }
    }
    
    /**
     * The first item gets its own left margin and no right margin. Later items share one left
     * margin, and the last of them also gets it as a right margin. With 3 items, only item 2 has a
     * right margin. A single item takes the first-item branch and gets no right margin.
     */
    private void updateItemMargins() {
        int count = playlistContainer.getChildCount();        
        LinearLayout.LayoutParams itemParams = null;
        int margin = (int)context.getResources().getDimension(2131362095);
        for(int i = 0; i < count; i++) {
            View playlistItem = playlistContainer.getChildAt(i);
            itemParams = (LinearLayout.LayoutParams) playlistItem.getLayoutParams();
            if(i == 0) {
                itemParams.leftMargin = (int)context.getResources().getDimension(2131362097);
                itemParams.rightMargin = 0;
            } else {
                itemParams.leftMargin = margin;
                if(i == count - 1)
                    itemParams.rightMargin = margin;
                else
                    itemParams.rightMargin = 0;
            }
            playlistItem.setLayoutParams(itemParams);
        }
    }
        
    private void bindPlaylistItem(Cursor cursor, FrameLayout playlistItem, final SimplePlaylist playlist) {
        final NetworkImageView thumbView = (NetworkImageView) playlistItem.findViewById(2131755867);
        ImageView playButton = (ImageView) playlistItem.findViewById(2131755739);
        TextView titleView = (TextView) playlistItem.findViewById(R.id.title);
        TextView countView = (TextView) playlistItem.findViewById(2131755868);
        bindThumbnail(cursor, thumbView, playButton, playlist.getPlaylistId());
        bindTitleAndCount(cursor, titleView, countView);
        // The listener captures this row's playlist and replaces the one set when a reused view
        // was last bound, so a click always opens the current row.
        playlistItem.setOnClickListener(new View.OnClickListener() {           
            @Override
            public void onClick(View v) {
                MLog.debug("MyTabPlayListsViewHolder", "onClick", "Click Description area PlaylistID(" + playlist.getPlaylistId() + ")");
                Bundle playlistData = new Bundle();
                playlistData.putParcelable("playlist", playlist);
                adapter.launchScreen("My Playlist Detail", playlistData);
            }
        });
    }
    
    private void bindThumbnail(Cursor cursor, NetworkImageView thumbImage, ImageView playBtn, String playListID) {
        // The count column is read here as a string, for the visibility test, and again as an int
        // in bindTitleAndCount, for the label.
        String url = cursor.getString(cursor.getColumnIndex("thumbnail_img_url"));
        String countString = cursor.getString(cursor.getColumnIndex("count"));
        
        thumbImage.loadImage(url);
        
        // A count of "0", an empty string or null hides the play button and attaches no listener.
        if ("0".equals(countString) || TextUtils.isEmpty(countString)) {
            playBtn.setVisibility(View.GONE);
        } else {
            playBtn.setVisibility(View.VISIBLE);
            // The playlist id is kept in the view's tag, and the listener reads it from there when
            // clicked.
            playBtn.setTag(playListID);
            playBtn.setOnClickListener(new View.OnClickListener() {                
                @Override
                public void onClick(View v) {
                    String playlistID = (String)v.getTag();
                    MLog.debug("MyTabPlayListsViewHolder", "onClick", "Click play btn in Thumb Area - " + playlistID);
                    loadPlaylistDetail(playlistID);
                }
            });
        }
    }
    
    private void bindTitleAndCount(Cursor cursor, TextView titleView, TextView countView) {
        titleView.setText(cursor.getString(cursor.getColumnIndex("playlist_title")));
        int trackCount = 0;
        try {
            // If getInt throws, trackCount stays 0 and the label shows the zero-track text.
            trackCount = cursor.getInt(cursor.getColumnIndex("count"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Three label cases: zero tracks, exactly one track, and anything else, where the number
        // is formatted in (5 gives the plural string with 5).
        if (trackCount == 0) {
            countView.setText(2131296640);
        } else if (trackCount == 1) {
            countView.setText(2131296642);
        } else {
            countView.setText(String.format(context.getResources().getString(2131296641), trackCount));
        }
    }
    
    /**
     * Restarting the track loader re-queries on every tap, including repeat taps on the same
     * playlist. The result reaches playSelectedTracks through onLoadFinished.
     */
    private void loadPlaylistDetail(String playListID) {
        if(adapter != null) {
            LoaderManager loaderManager = adapter.getLoaderManager();
            if (loaderManager != null) {
                MLog.debug("MyTabPlayListsViewHolder", "loadDetailPlaylist", "laod loader - get Play detail List cursor");
                Bundle bundle = new Bundle();
                bundle.putString("PlayListID", playListID);
                loaderManager.restartLoader(2131755036, bundle, this);
            }
        }
    }
    
    private void playSelectedTracks(Cursor cursorTracks) {
        ArrayList tracks = new ArrayList<>();
        if (cursorTracks != null) {
            try {
                // Rows are converted in order. If reading fails partway, the tracks read before
                // the failure are kept and still played.
                cursorTracks.moveToFirst();
                do{
                    tracks.add(PlaylistTrack.getSimpleTrackToCursor(cursorTracks));
                } while (cursorTracks.moveToNext());
                
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursorTracks.close();
            }
        }
        
        // Nothing is sent to the playback service when no track could be read.
        if (tracks.size() > 0) {
            MLog.debug("MyTabPlayListsViewHolder", "playSelectedTrack", "Track Size - " + tracks.size());
            ModPlaybackServiceHelper.getInstance(context).playTrackList(tracks, true);
        }
    }
}
