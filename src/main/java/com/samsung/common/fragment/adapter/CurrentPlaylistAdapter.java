/*
 * Binds a cursor of current-playlist tracks to rows. For each row it decides whether the track can
 * be chosen, how the row is colored, whether the equalizer animates and which of the download and
 * reorder icons show. The base editable adapter calls inflateViewHolder and bindItem, which route
 * to createPlaylistViewHolder and bindPlaylistViewHolder. setReloading loads the network state and
 * play mode that isSelectable reads. setCurrentPosition marks the playing row, offset by the
 * header count. The selection queries walk the whole cursor and return positions or sequence ids
 * as strings.
 */
package com.samsung.common.fragment.adapter;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.radio.R;
import com.samsung.common.fragment.CurrentPlaylistViewHolder;
import com.samsung.common.model.SimpleTrack;
import com.samsung.common.service.playback.ModPlaybackServiceHelper;
import com.samsung.common.util.MLog;
import com.samsung.common.util.NetworkUtils;
import com.samsung.common.view.EqualizerAnimationView;
import com.samsung.radio.MilkApplication;
import com.samsung.radio.settings.SettingManager;
import com.samsung.radio.view.widget.EditableCursorAdapter;
import com.samsung.radio.view.widget.MultiSelectViewHolder;
import com.samsung.store.common.track.TrackViewType;
import com.samsung.store.common.widget.SelectableAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

public class CurrentPlaylistAdapter extends EditableCursorAdapter {
    private static final String TAG = "CurrentPlaylistAdapter";

    /**
     * Interface to handle list click
     */
    public interface OnCurrentPlaylistClickListener {
        /**
         * Called with the adapter position captured when the row was bound, not one read again at
         * click time.
         */
        public void onItemClick(int position);
        /**
         * Receives the download icon view itself, along with the row position captured at bind
         * time.
         */
        public void onDownloadClick(View v, int position);
    }

    private Context mContext;

    private OnCurrentPlaylistClickListener mClickListener;
    /**
     * Defaults to true, so rows are treated as online until setReloading first reads the real
     * network state.
     */
    private boolean mNetworkUsable = true;
    /**
     * Adapter position of the playing row, already shifted by the header count;
     * bindPlaylistViewHolder compares it against holder positions.
     */
    private int mCurrentPosition;
    /**
     * Play mode read from settings under the key play_mode. Any value other than 0 makes
     * non-excluded tracks that are not downloaded unselectable.
     */
    private int mPlayMode = 0;
    /**
     * When true, tracks of the excluded type 3 are unselectable.
     */
    private boolean mRestricted = false;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Per-position flag set during binding, true when the row was found unselectable. It stays
     * null until setReloading allocates it, and while it is null setItemFlag does nothing.
     */
    private boolean[] mSelectedFlags;

    public CurrentPlaylistAdapter(final Context context, final Cursor cursor, final SelectableAdapter.SelectableCallback callback) {
        super(context, cursor, callback);
        mContext = context;
    }

    /**
     * Get view Type
     *
     * {@inheritDoc}
     */
    @Override
    public int getItemViewType(int position) {
        // Type 0 marks the header row, which exists only when hasHeader returns true; every other
        // row is type 100.
        if ((position == 0) && hasHeader()) {
            return 0;
        } else {
            return 100;
        }
    }

    public CurrentPlaylistViewHolder createPlaylistViewHolder(ViewGroup parent, int viewType) {
        // Only type 100 produces a holder; type 0 or any other type yields null.
        switch (viewType) {
            case 100:
                return newPlaylistViewHolder(parent.getContext());
        }

        return null;
    }

    public void bindPlaylistViewHolder(final CurrentPlaylistViewHolder holder, Cursor cursor) {
        // Captured once, so the click listeners below report the position the row had when it was
        // bound.
        final int position = holder.getAdapterPosition();
        String trackName = cursor.getString(cursor.getColumnIndex("track_track_title"));
        String artistName = cursor.getString(cursor.getColumnIndex("track_artist_name"));
        String explicit = cursor.getString(cursor.getColumnIndex("track_is_explicit"));

        // The explicit flag is stored as text, and only the exact string 1 shows the badge; null
        // or any other value hides it.
        if ("1".equals(explicit)) {
            holder.getExplicitView().setVisibility(View.VISIBLE);
        } else {
            holder.getExplicitView().setVisibility(View.GONE);
        }

        holder.getTitleView().setText(trackName);
        holder.getArtistView().setText(artistName);

        // An unselectable row gets no new item click listener, and its flag is set to true. Its
        // text uses the disabled color unless it is the playing row, which keeps the highlight
        // color.
        if (!isSelectable(cursor)) {
            if (mCurrentPosition == holder.getAdapterPosition()) {
                holder.getTitleView().setTextColor(ContextCompat.getColor(mContext, R.color.list_selected_color));
                holder.getArtistView().setTextColor(ContextCompat.getColor(mContext, R.color.list_selected_color));
            } else {
                holder.getTitleView().setTextColor(ContextCompat.getColor(mContext, R.color.list_item_primary_text_light_disable));
                holder.getArtistView().setTextColor(ContextCompat.getColor(mContext, R.color.list_item_primary_text_light_disable));
            }
            setItemFlag(position, true);
        } else {
            // In multi-select mode no item click listener is attached here.
            if (!isMultiSelectMode()) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MLog.debug(TAG, "onClick", "Clicked item - " + position);
                        mClickListener.onItemClick(position);
                    }
                });
            }

            setItemFlag(position, false);
            if (mCurrentPosition == holder.getAdapterPosition()) {
                holder.getTitleView().setTextColor(ContextCompat.getColor(mContext, R.color.list_selected_color));
                holder.getArtistView().setTextColor(ContextCompat.getColor(mContext, R.color.list_selected_color));
            } else {
                holder.getTitleView().setTextColor(ContextCompat.getColor(mContext, R.color.list_item_primary_text_light_new));
                holder.getArtistView().setTextColor(ContextCompat.getColor(mContext, R.color.list_item_primary_text_light_new));
            }
        }

        // The background follows the base adapter's selection state, independently of the text
        // color chosen above.
        if (isItemSelected(position)) {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.mr_list_selected_color));
        } else {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.list_background_color));
        }

        if (holder.getEqualizerView() != null) {
            View v = holder.getEqualizerView();
            int equalizerVisibility = View.INVISIBLE;
            // The equalizer shows only on the playing row and never in multi-select mode.
            // Otherwise it is INVISIBLE rather than GONE, so it still takes up its space in the
            // row.
            if (!isMultiSelectMode() && mCurrentPosition == position) {
                equalizerVisibility = View.VISIBLE;
            }
            v.setVisibility(equalizerVisibility);
            if (equalizerVisibility == View.VISIBLE && v instanceof EqualizerAnimationView) {
                // The animation follows the playback service: it runs while the service is playing
                // and is paused otherwise.
                if (ModPlaybackServiceHelper.getInstance(mContext).isPlaying()) {
                    ((EqualizerAnimationView)v).start();
                } else {
                    ((EqualizerAnimationView)v).pause();
                }
            }
        }

        String trackType = cursor.getString(cursor.getColumnIndex("track_type"));
        int downState = cursor.getInt(cursor.getColumnIndex("download_state"));
        // The download state picks the trailing icons. State 3 hides both reorder and download,
        // state 1 shows reorder only, and state 0 shows the download icon. Any other value leaves
        // both icons as the reused view last had them.
        switch (downState) {
            case 3:
                if (holder.getReorderView() != null) {
                    holder.getReorderView().setVisibility(View.GONE);
                }

                if (holder.getDownloadView() != null) {
                    holder.getDownloadView().setVisibility(View.GONE);
                }
                break;
            case 1:
                if (holder.getReorderView() != null) {
                    holder.getReorderView().setVisibility(View.VISIBLE);
                }

                if (holder.getDownloadView() != null) {
                    holder.getDownloadView().setVisibility(View.GONE);
                }
                break;
            case 0:
                if (holder.getReorderView() != null) {
                    holder.getReorderView().setVisibility(View.GONE);
                }

                if (holder.getDownloadView() != null) {
                    // The download icon is hidden in multi-select mode and for the excluded track
                    // type 3. For example, a type 3 track with state 0 gets no download icon.
                    holder.getDownloadView().setVisibility(isMultiSelectMode() || isExcludedType(trackType) ? View.GONE : View.VISIBLE);

                    // Without a usable network the icon keeps its visibility but is disabled, and
                    // no new listener is attached.
                    if (mNetworkUsable) {
                        holder.getDownloadView().setEnabled(true);
                        holder.getDownloadView().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MLog.debug(TAG, "onClick", "Clicked download.");
                                mClickListener.onDownloadClick(v, position);
                            }
                        });
                    } else {
                        holder.getDownloadView().setEnabled(false);
                    }
                }
                break;
            default:
                break;
        }

        MLog.debug(TAG, "onBindItemViewHolder", "Song : " + trackName + " Artist : " + artistName);
    }

    protected CurrentPlaylistViewHolder newPlaylistViewHolder(Context context) {
        // Rows are built with equalizer, download and reorder parts; getIconId supplies the handle
        // id and getEditableId supplies the check id.
        return CurrentPlaylistViewHolder.create(context,
                EnumSet.of(TrackViewType.EQUALIZER, TrackViewType.DOWNLOAD, TrackViewType.REORDER), getIconId(), getEditableId());
    }

    @Override
    public void toggleSelectAll() {
        // When every row is already selected, this clears them all; otherwise it first turns
        // select mode on and then selects all rows.
        if (isAllSelected()) {
            deselectAll();
        } else {
            setSelectMode(true);
            selectAll();
        }
    }

    @Override
    public boolean isItemSelectable(int position) {
        // Every position counts as selectable for the base adapter. The track-level rules in
        // isSelectable only affect coloring, click listeners and flags.
        return true;
    }

    @Override
    public int getItemCount() {
        // Adds one for the header when it is present, so adapter positions run one past cursor
        // positions.
        return super.getItemCount() + getHeaderCount();
    }

    protected int toCursorPosition(int position) {
        // Maps an adapter position back to a cursor row. For example, with a header, adapter
        // position 3 is cursor row 2; without one, the two are equal.
        return position - getHeaderCount();
    }

    /**
     * Get view header count.
     * @return the header count.
     */
    protected int getHeaderCount() {
        return hasHeader() ? 1 : 0;
    }

    /**
     * Whether has header view.
     * @return true if has a header view, false no header view.
     */
    protected boolean hasHeader() {
        return false;
    }

    public int getIconId() {
        return 0;
    }

    public int getEditableId() {
        return R.id.check;
    }

    /**
     * Set current playing position.
     * @param position the playing song position.
     */
    public void setCurrentPosition(int position, boolean isRefresh) {
        // Stored as an adapter position: cursor position 4 with a header becomes 5, which matches
        // holder.getAdapterPosition() during binding.
        mCurrentPosition = position + getHeaderCount();
        if (isRefresh) {
            // Rebinds every row, so both the old and the new playing rows update their colors and
            // equalizer.
            refreshItems();
        }
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    protected void refreshItems() {
        notifyDataSetChanged();
    }

    /**
     * Set the Click Listener.
     *
     * @param listener click listener
     */
    public void setClickListener(final OnCurrentPlaylistClickListener listener) {
        mClickListener = listener;
    }

    /**
     * Get the Selected Tracks
     *
     * @return SelectedTrackList
     */
    public List<SimpleTrack> getSelectedTracks() {
        // Each selected index string is parsed, passed through toCursorPosition and fetched with
        // getItem, then turned into a SimpleTrack. A NullPointerException for one row is logged
        // and that row is left out of the result.
        List<SimpleTrack> result = new ArrayList<SimpleTrack>();
        ArrayList<String> selectedItems = getSelectedPositionStrings();
        Cursor c = null;

        for (String item : selectedItems) {
            c = (Cursor)getItem(toCursorPosition(Integer.parseInt(item)));
            try {
                result.add(SimpleTrack.createSimpleTrackFromCursor(c));
            } catch (NullPointerException e) {
                e.printStackTrace();
                MLog.error(TAG, "getSelectedTracks", "How can trackID is null?");
            }
        }

        return result;
    }

    /**
     *
     * get the position string selected
     * @return result
     */
    public ArrayList<String> getSelectedPositionStrings() {
        ArrayList<String> result = new ArrayList<String>();

        Cursor c = getCursor();
        // Checks indexes 0 through the cursor count minus one with isItemSelectedBase; the cursor
        // must not be null.
        for (int i = 0; i < c.getCount(); i++) {
            if (isItemSelectedBase(i)) {
                result.add(Integer.toString(i));
            }
        }

        return result;
    }

    /**
     *
     * get the sequence id selected
     * @return result
     */
    public ArrayList<String> getSelectedSequenceIds() {
        ArrayList<String> result = new ArrayList<String>();

        Cursor c = getCursor();
        for (int i = 0; i < c.getCount(); i++) {
            if (isItemSelectedBase(i)) {
                // The cursor is moved once for each selected row. After the call it rests on the
                // last selected row, or stays where it was if no row is selected.
                c.moveToPosition(i);
                result.add(c.getString(c.getColumnIndex("sequence_id")));
            }
        }

        return result;
    }

    /**
     * Reload the network state and the play mode.
     *
     * @param enqued whether to refresh the list afterwards
     */
    public void setReloading(boolean enqued) {
        // Both values feed isSelectable. Play mode 0 is the normal mode, and it is also the
        // default when the setting is absent.
        mNetworkUsable = NetworkUtils.isNetworkUsable();
        mPlayMode = SettingManager.getInstance(MilkApplication.getContext())
                .getInt("play_mode", 0);

        // The flag array is sized once from the count at first call and grows when a row beyond
        // it is bound.
        if (mSelectedFlags == null) {
            mSelectedFlags = new boolean[getItemCount()];
        }

        if (enqued) {
            notifyDataSetChanged();
        }
    }

    public void setRestricted(boolean restricted, boolean isRefresh) {
        mRestricted = restricted;
        // The restriction only affects rows bound after this call, so pass true to rebind now; the
        // call also rereads the network state and play mode.
        setReloading(isRefresh);
    }

    private boolean isSelectable(Cursor cursor) {
        boolean selectable = true;
        int stateInt = 0;

        String trackType = cursor.getString(cursor.getColumnIndex("track_type"));
        String mediaData = cursor.getString(cursor.getColumnIndex("media_data"));
        int downloadState = cursor.getInt(cursor.getColumnIndex("download_state"));

        // Any positive download state counts as downloaded for the checks below; 0 or a negative
        // value does not.
        if (downloadState > 0) {
            stateInt = 1;
        }

        // Offline, a non-excluded track is selectable only if it has been downloaded.
        if (!mNetworkUsable
                && !isExcludedType(trackType)
                && stateInt == 0) {
            selectable = false;
        }

        // Locked tracks are only selectable when they have media data.
        if (isExcludedType(trackType)
                && (mediaData == null || mediaData.isEmpty())) {
            // For example, a type 3 track with null or empty media data gives false here, whatever
            // the network state or play mode.
            selectable = false;
        }

        // In any play mode other than 0, a non-excluded track that is not downloaded is
        // unselectable. For example, mode 1, type 2 and download state 0 give false.
        if (!isNormalPlayMode()
                && !isExcludedType(trackType)
                && stateInt == 0) {
            selectable = false;
        }

        // Under restriction, type 3 tracks are unselectable even when they have media data.
        if (mRestricted && isExcludedType(trackType)) {
            selectable = false;
        }

        return selectable;
    }

    private boolean isNormalPlayMode() {
        return mPlayMode == 0;
    }

    private void setItemFlag(int position, boolean flag) {
        // Does nothing until the array exists and is non-empty. A position past the end grows the
        // array to cover that position or the item count, whichever is larger. For example, length
        // 5, position 7 and item count 6 give a new length of 8.
        if (mSelectedFlags != null && mSelectedFlags.length > 0) {
            if (position >= mSelectedFlags.length) {
                mSelectedFlags = Arrays.copyOf(mSelectedFlags, Math.max(position + 1, getItemCount()));
            }
            mSelectedFlags[position] = flag;
        }
    }

    private boolean isExcludedType(String enableList) {
        // The track type is compared as text, so only the exact string 3 matches; null does not.
        return "3".equals(enableList);
    }

    public ArrayList<String> getSequenceIds(int startPosition, int endPosition) {
        ArrayList<String> result = new ArrayList<String>();

        Cursor c = getCursor();
        if (c != null && c.getCount() > 0) {
            // Both bounds are inclusive and are passed through getMappedPosition; a null or empty
            // cursor gives an empty list.
            for (int i = startPosition; i <= endPosition; i++) {
                c.moveToPosition(getMappedPosition(i));
                result.add(c.getString(c.getColumnIndex("sequence_id")));
            }
        }

        return result;
    }

    /**
     * Set the Editing Mode.
     *
     * @param enableEdit editing current list or not
     */
    public void setReorderEnabled(boolean enableEdit) {
        setEditable(enableEdit);
    }

    @Override
    public void bindItem(MultiSelectViewHolder holder, Cursor cursor) {
        // Entry point from the base adapter. The cast holds because inflateViewHolder only ever
        // creates CurrentPlaylistViewHolder instances.
        bindPlaylistViewHolder((CurrentPlaylistViewHolder) holder, cursor);
    }

    @Override
    public MultiSelectViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        return createPlaylistViewHolder(parent, viewType);
    }
}
