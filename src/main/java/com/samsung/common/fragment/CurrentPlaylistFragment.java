/*
 * Shows the playback service's current playlist in a recycler list fed by a cursor loader, with a
 * sort spinner, drag reordering, multi-select actions and an empty state with a Reload button. The
 * chosen sort is stored as the setting "current_playlist_sort_type" and mirrored in mSortOrder.
 * getSortOrderClause turns it into an SQL order clause that onCreateLoader reads, so every sort
 * change stores the value, tells the service and restarts the loader. Loader results switch
 * between content and empty views, resync the spinner and move the highlighted row. Selection
 * callbacks from the adapter drive the button labels and the popup for add, download and delete.
 */
package com.samsung.common.fragment;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.ComponentName;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.view.AccessibilityDelegateCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.samsung.common.activity.BaseAppCompatActivity;
import com.samsung.common.activity.FullPlayerActivity;
import com.samsung.common.fragment.adapter.CurrentPlaylistAdapter;
import com.samsung.common.model.SimpleTrack;
import com.samsung.common.model.SimpleTrackList;
import com.samsung.common.model.Track;
import com.samsung.common.provider.RadioMediaStore;
import com.samsung.common.provider.resolver.CurrentPlaylistResolver;
import com.samsung.common.samsungcast.service.CastManager;
import com.samsung.common.service.OnApiHandleCallback;
import com.samsung.common.service.playback.ModPlaybackServiceHelper;
import com.samsung.common.submitlog.SubmitLog;
import com.samsung.common.util.MLog;
import com.samsung.common.view.FullPlayerView;
import com.samsung.common.view.TrackSelectionPopup;
import com.samsung.my.dialog.PlaylistAddDialog;
import com.samsung.my.ondevice.adapter.SortSpinnerAdapter;
import com.samsung.radio.MilkApplication;
import com.samsung.radio.fragment.BaseServiceFragment;
import com.samsung.radio.settings.SettingManager;
import com.samsung.radio.view.widget.EditableRecyclerView;
import com.samsung.radio.view.widget.MultiSelectRecyclerViewCursorAdapter;
import com.samsung.store.cart.CartInterface;
import com.samsung.store.common.widget.SelectableAdapter;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import com.samsung.radio.R;

/**
 * The fragment is its own row click listener, API callback, player listener and selection
 * callback; onCreateView registers it with the adapter in the first and last of these roles.
 */
public class CurrentPlaylistFragment extends BaseServiceFragment implements
        CurrentPlaylistAdapter.OnCurrentPlaylistClickListener, OnApiHandleCallback,
        FullPlayerView.OnPlayerChangedListener, SelectableAdapter.SelectableCallback {
    private static final String TAG = "CurrentPlaylistFragment";

    /**
     * Set once in onCreate and used by the position, click and API-result methods; the other
     * methods call getModPlaybackService() each time instead.
     */
    private ModPlaybackServiceHelper mPlaybackService;
    private EditableRecyclerView mRecyclerView;
    private CurrentPlaylistAdapter mPlaylistAdapter;
    private TextView mPositionText;
    private Spinner mSpinner;
    private SortSpinnerAdapter mSpinnerAdapter;
    private ImageView mSpinnerButton;
    private TextView mSelectionButton;
    private TextView mSelectAllButton;
    private TrackSelectionPopup mSelectionPopup;

    // empty state
    private View mContentView;
    /**
     * setEmptyState keeps exactly one of mEmptyView and mContentView visible; the spinner listener
     * reads mEmptyView's visibility to ignore sort changes while nothing is listed.
     */
    private View mEmptyView;
    /**
     * Disabled while a reload request is pending; enabled again when the request fails or a load
     * returns no rows.
     */
    private View mReloadBtn;

    /**
     * The spinner position, the stored sort type and these constants are matched by hand in the
     * switch statements below, in this order from 0 to 4.
     */
    public enum OrderBy {
        SEQUENCE_ID,RECENTLY_ADDED, TRACK_TITLE, ARTIST_NAME, DEVICE_SONG
    }

    /**
     * Read by getSortOrderClause when a loader is created, so it must be set before the loader is
     * started or restarted.
     */
    private OrderBy mSortOrder = OrderBy.SEQUENCE_ID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPlaybackService = getModPlaybackService();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Acts only when the chosen position differs from the stored sort type. Selecting the current
     * entry again does nothing, and so does syncSortSpinner moving the spinner to the stored
     * value, which keeps a finished load from starting another.
     */
    AdapterView.OnItemSelectedListener mSpinnerItemSelectListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position,
                long id) {
            if (mEmptyView.getVisibility() == View.VISIBLE) {
                MLog.info(TAG, "mSpinnerItemSelectListener", "No song view is visible.");
                return;
            }

            MLog.info(TAG, "mSpinnerItemSelectListener", "onItemClick - position" + position);
            int previousPosition = SettingManager.getInstance(MilkApplication.getInstance()).getInt("current_playlist_sort_type", 0);
            if (previousPosition != position) {
                // Example: choosing position 2 while play_mode is 1 sets play_mode to 0, stores 2
                // and sends "track_track_title COLLATE LOCALIZED ASC" to the service. Only
                // position 4 sets play_mode to 1.
                switch (position) {
                    case 0:
                        // CUSTOM SORT
                        mSortOrder = OrderBy.SEQUENCE_ID;
                        updatePlayMode(true);
                        SettingManager.getInstance(MilkApplication.getInstance()).putInt("current_playlist_sort_type", 0);
                        // Sync current playlist
                        getModPlaybackService().updateCurrentPlaylistSortOrder(getSortOrderClause());
                        break;
                    case 1:
                        // Recently added
                        mSortOrder = OrderBy.RECENTLY_ADDED;
                        updatePlayMode(true);
                        SettingManager.getInstance(MilkApplication.getInstance()).putInt("current_playlist_sort_type", 1);
                        // Sync current playlist
                        getModPlaybackService().updateCurrentPlaylistSortOrder(getSortOrderClause());
                        break;
                    case 2:
                        // TITLE sort
                        mSortOrder = OrderBy.TRACK_TITLE;
                        updatePlayMode(true);
                        SettingManager.getInstance(MilkApplication.getInstance()).putInt("current_playlist_sort_type", 2);
                        // Sync current playlist
                        getModPlaybackService().updateCurrentPlaylistSortOrder(getSortOrderClause());
                        break;
                    case 3:
                        // ARTIST sort
                        mSortOrder = OrderBy.ARTIST_NAME;
                        updatePlayMode(true);
                        SettingManager.getInstance(MilkApplication.getInstance()).putInt("current_playlist_sort_type", 3);
                        // Sync current playlist
                        getModPlaybackService().updateCurrentPlaylistSortOrder(getSortOrderClause());
                        break;
                    case 4:
                        // On-device sort
                        mSortOrder = OrderBy.DEVICE_SONG;
                        updatePlayMode(false);
                        SettingManager.getInstance(MilkApplication.getInstance()).putInt("current_playlist_sort_type", 4);
                        // Sync current playlist
                        getModPlaybackService().updateCurrentPlaylistSortOrder(getSortOrderClause());
                        break;
                    default:
                        break;
                }
                // Any open selection menu is closed. Drag reordering stays on only in sequence
                // order, because a drag is saved to the service as new sequence ids.
                mSelectionPopup.hideTrackMenu();
                mSelectionButton.setText(getString(R.string.select_all));
                mPlaylistAdapter.setReorderEnabled(mSortOrder == OrderBy.SEQUENCE_ID);
                LoaderManager manager = getLoaderManager();
                // A new loader is needed because onCreateLoader is where the new order clause is
                // read. initLoader covers the case where no loader exists yet.
                if (null == manager.getLoader(com.samsung.radio.R.id.loader_current_playlist)) {
                    manager.initLoader(com.samsung.radio.R.id.loader_current_playlist, null,
                            mLoaderCallbacks);
                } else {
                    manager.restartLoader(com.samsung.radio.R.id.loader_current_playlist, null,
                            mLoaderCallbacks);
                }

                // handleLoadFinished clears this flag when rows arrive, except when not in
                // multi-select mode and the adapter reports zero items.
                mPlaylistAdapter.setReloading(true);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            MLog.info(TAG, "mSpinnerItemSelectListener", "onNothingSelected");
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        final View v = inflater.inflate(R.layout.current_playlist_fragment,
                container, false);

        mContentView = v.findViewById(R.id.content_view);
        mEmptyView = v.findViewById(R.id.list_state_no_song);
        mReloadBtn = v.findViewById(R.id.btn_reload);

        mRecyclerView = (EditableRecyclerView) v.findViewById(R.id.current_playlist);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setOnReorderListener(reorderListener);

        mSpinner = (Spinner) v.findViewById(R.id.current_playlist_sort_spinner);
        // Spinner entries come from the sort_spinner string array; their order must match
        // positions 0 to 4 in the listener.
        mSpinnerAdapter = new SortSpinnerAdapter(
                v.getContext(),
                v.getResources().getStringArray(R.array.sort_spinner));
        mSpinner.setOnItemSelectedListener(mSpinnerItemSelectListener);
        mSpinner.setAdapter(mSpinnerAdapter);

        mSpinnerButton = (ImageView) v.findViewById(R.id.current_playlist_sort_button);
        // The arrow image only forwards its click, so the spinner opens just as if it were tapped.
        mSpinnerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSpinner != null) {
                    // Opens the spinner through a view click
                    mSpinner.performClick();
                }
            }
        });

        // The adapter starts without a cursor; rows arrive later through changeCursor in
        // handleLoadFinished.
        mPlaylistAdapter = new CurrentPlaylistAdapter(getActivity(), null, this);
        mPlaylistAdapter.setSelectableCallback((SelectableAdapter.SelectableCallback) this);
        mPlaylistAdapter.setClickListener((CurrentPlaylistAdapter.OnCurrentPlaylistClickListener) this);
        // Seeds the highlighted row from the service before any data is loaded, without animation.
        mPlaylistAdapter.setCurrentPosition(getModPlaybackService().getCurrentPlaylistPosition(),false);
        mPlaylistAdapter.setSelectMode(MultiSelectRecyclerViewCursorAdapter.SelectModeType.CHECK_BOX_TYPE);
        mRecyclerView.setAdapter(mPlaylistAdapter);

        mPositionText = (TextView) v.findViewById(R.id.current_playlist_position);

        mSelectionButton = (TextView) v.findViewById(R.id.current_playlist_menu_selection);
        // Selects or deselects every row; onSelectedCountChanged then updates this button's label.
        mSelectionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPlaylistAdapter.toggleSelectAll();
            }
        });

        mSelectAllButton = (TextView) v.findViewById(R.id.current_playlist_menu_select_all);
        // Switches multi-select mode on or off; onSelectAllChanged sets this button's label to
        // cancel or select.
        mSelectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectionMode(!mPlaylistAdapter.isMultiSelectMode());
            }
        });

        mSelectionPopup = (TrackSelectionPopup) v.findViewById(R.id.current_playlist_menu_popup);
        mSelectionPopup.setMenuItem(
                EnumSet.of(TrackSelectionPopup.TrackMenu.DOWNLOAD, TrackSelectionPopup.TrackMenu.ADD,
                        TrackSelectionPopup.TrackMenu.DELETE));
        // Returns true when the option was handled. DOWNLOAD with no downloadable tracks returns
        // false before selection mode is switched off, so the selection stays.
        mSelectionPopup.setOnMenuSelectedListener(new TrackSelectionPopup.OnMenuSelectedListener() {
            @Override
            public boolean onMenuSelected(TrackSelectionPopup.TrackMenu option) {
                MLog.debug(TAG, "onMenuSelected", "option - " + option);
                if (mPlaylistAdapter == null) {
                    MLog.error(TAG, "onMenuSelected", "adapter is null");
                    return true;
                }

                mSelectionPopup.hideTrackMenu();

                // The selection is read before setSelectionMode(false) at the end, which leaves
                // multi-select mode.
                List<SimpleTrack> checked = mPlaylistAdapter.getSelectedTracks();

                switch (option) {
                    case ADD:
                    {
                        MLog.debug(TAG, "handleMenu", "context - " + getActivity());
                        if (getActivity() instanceof BaseAppCompatActivity) {
                            // The dialog gets its own copy of the selected tracks.
                            PlaylistAddDialog playlistAddDialog = PlaylistAddDialog.newInstance(new ArrayList<SimpleTrack>(checked), false);
                            playlistAddDialog.show(((BaseAppCompatActivity) getActivity()).getFragmentManager(), "tag");
                        }
                        break;
                    }
                    case DOWNLOAD:
                    {
                        List<String> trackList = getDownloadableTrackIds(checked);
                        if (trackList.size() <= 0) {
                            return false;
                        }
                        CartInterface.openCartFromActivity(getActivity(), trackList);
                        break;
                    }
                    case DELETE:
                    {
                        // The service removes rows by adapter position and sequence id and returns
                        // the new current position, which is then scrolled to with animation.
                        List<String> selectedIndexList = mPlaylistAdapter.getSelectedPositionStrings();
                        ArrayList<String> selectedTitleList = mPlaylistAdapter.getSelectedSequenceIds();
                        int currentPosition = getModPlaybackService().removeTracks(selectedIndexList, selectedTitleList);
                        setCurrentPosition(currentPosition, true, true);
                        // When the number of selected positions equals the adapter's item count,
                        // the hosting activity is closed.
                        if (selectedIndexList.size() == mPlaylistAdapter.getItemCount()) {
                            getActivity().finish();
                        }
                        break;
                    }
                    default:
                        break;
                }

                // At last, turn OFF the selection mode
                setSelectionMode(false);
                return true;
            }
        });

        // Must follow the adapter's creation, since it sets the adapter's reorder flag, and come
        // before initLoader so the first query already uses the stored order.
        initSortOrder();
        LoaderManager manager = getLoaderManager();
        // The arguments bundle is passed on, but onCreateLoader does not read it.
        manager.initLoader(com.samsung.radio.R.id.loader_current_playlist,
                getArguments(),
                mLoaderCallbacks);

        ViewCompat.setAccessibilityDelegate(mSelectionButton, mAccessibilityDelegate);
        return v;
    }

    /**
     * SEQUENCE_ID and any other value fall through to "sequence_id ASC". For DEVICE_SONG the
     * boolean expression sorted DESC puts rows with download_state '3' or track_type '3' first,
     * each group kept in sequence order.
     */
    private String getSortOrderClause() {
        return mSortOrder == OrderBy.RECENTLY_ADDED ? "_id DESC"
                : mSortOrder == OrderBy.TRACK_TITLE ? "track_track_title COLLATE LOCALIZED ASC"
                : mSortOrder == OrderBy.ARTIST_NAME ? "track_artist_name COLLATE LOCALIZED ASC"
                : mSortOrder == OrderBy.DEVICE_SONG ? "download_state = '3' OR track_type = '3' DESC, sequence_id ASC"
                : "sequence_id ASC";
    }

    /**
     * Only moves between 0 and 1: sequence, title, artist and recently added orders turn a stored
     * 1 into 0, the on-device order turns a stored 0 into 1, and any other value is left alone.
     */
    private void updatePlayMode(boolean isNowOrder) {
        int prefPlayMode = SettingManager.getInstance(MilkApplication.getInstance()).getInt("play_mode", 0);
        if (isNowOrder && prefPlayMode == 1) {
            SettingManager.getInstance(MilkApplication.getInstance()).putInt("play_mode", 0);
        } else if (!isNowOrder && prefPlayMode == 0) {
            SettingManager.getInstance(MilkApplication.getInstance()).putInt("play_mode", 1);
        }
    }

    /**
     * A drag is summed up as the first source index and the last target index reported during it.
     * Example: moving a row from 5 up to 2 gives small 2 and bigger 5. The service gets the
     * sequence ids of rows 2 to 5 together with 2, 5 and 2, and a non-negative return becomes the
     * highlighted row.
     */
    public EditableRecyclerView.IReorderListener reorderListener = new EditableRecyclerView.IReorderListener() {
        private int from = -1;
        private int to = 0;

        @Override
        public void onReorderEnd() {
            MLog.debug(TAG, "onDragEnd", "");
            if (mPlaylistAdapter != null) {
                // from stays -1 when no move was reported after onReorderStart, and equal indices
                // mean the row ended where it started; neither case reaches the service.
                if (from >= 0 && from != to) {
                    MLog.debug(TAG, "onDragEnd", "from :" + from + " to:" + to);
                    int small = from;
                    int bigger = to;
                    if (from > to){
                        small = to;
                        bigger = from;
                    }
                    int newPosition = getModPlaybackService().updateCurrentPlaylistSequenceIds(mPlaylistAdapter.getSequenceIds(small, bigger), small, from, to);
                    if(newPosition >= 0){
                        mPlaylistAdapter.setCurrentPosition(newPosition, false);
                    }
                    mPlaylistAdapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onReorderStart() {
            MLog.debug(TAG, "onDragStart", "");
            // Only from is reset; to is always set by onItemMoved before from can become valid.
            from = -1;
        }

        @Override
        public void onItemMoved(int i, int j) {
            MLog.debug(TAG, "onItemMoved", "from :" + i + " to:" + j);
            // Only the first move of a drag sets from, so intermediate positions are ignored.
            if (from == -1) {
                from = i;
            }
            to = j;
        }
    };

    /**
     * The Reload button gets its listener only when the connected component has this class name,
     * so it does nothing before that service connects.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        super.onServiceConnected(name, service);

        if ("com.samsung.common.service.MilkService".equals(name.getClassName())) {
            // Listener for 'Reload` button click.
            mReloadBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button stays disabled until onApiHandled or an empty load enables it
                    // again, so repeated taps send no extra requests.
                    mReloadBtn.setEnabled(false);
                    getRadioService().getTopChartTracks(CurrentPlaylistFragment.this,
                            null, "2");
                }
            });
        }
    }

    /**
     * When leaving selection mode the label and popup are reset first. With no adapter nothing
     * happens.
     */
    public void setSelectionMode(boolean isSelectionMode) {
        if (mPlaylistAdapter != null) {
            if (!isSelectionMode) {
                mSelectionButton.setText(getString(R.string.select_all));
                if (mSelectionPopup != null) {
                    mSelectionPopup.hideTrackMenu();
                }
            }
            mPlaylistAdapter.setSelectMode(isSelectionMode);
        }

    }

    public CurrentPlaylistAdapter getPlaylistAdapter() {
        return mPlaylistAdapter;
    }

    /**
     * Reads the position from the service kept in mPlaybackService, so it follows playback rather
     * than the list.
     */
    public void updateCurrentPosition(boolean needToScroll, boolean animate) {
        int pos = mPlaybackService.getCurrentPlaylistPosition();
        MLog.debug(TAG, "setCurrentPosition", "[2NE]current - " + pos);
        setCurrentPosition(pos, needToScroll, animate);
    }

    /**
     * Example with 20 rows and row 7 as the last visible one: target 9 scrolls to 10, bringing 9
     * into view with one row below it, while target 19, the last row, scrolls to 19. When last is
     * 0 or -1 the plain scroll is used.
     */
    public void setCurrentPosition(int to, boolean needToScroll, boolean animate) {
        if (needToScroll) {
            int last = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findLastVisibleItemPosition();
            MLog.debug(TAG, "setCurrentPosition", "[2NE]last - " + last);
            int lastPosition = mPlaylistAdapter.getItemCount()-1;
            if(to == lastPosition){
                mRecyclerView.offsetTopAndBottom(0);
                mRecyclerView.scrollToPosition(to);
            }else if (last > 0 && to >= last) {
                mRecyclerView.scrollToPosition(to + 1);
            } else {
                mRecyclerView.scrollToPosition(to);
            }
        }
        // The highlight and the position text are refreshed only when the target differs from the
        // adapter's current position.
        if (mPlaylistAdapter != null && to != mPlaylistAdapter.getCurrentPosition()) {
            mPlaylistAdapter.setCurrentPosition(to, animate);
            updatePositionText();
        }

    }

    /**
     * The shown number is 1-based and comes from the service, while the total comes from the
     * adapter. Example: service position 0 with 12 rows gives "1 / 12".
     */
    private void updatePositionText() {
        int current = mPlaybackService.getCurrentPlaylistPosition() + 1;
        int total = mPlaylistAdapter.getItemCount();
        mPositionText.setText(String.format("%1$d / %2$d", current, total));
    }

    @Override
    public void onSelectAllChanged(boolean isSelectAllMode) {
        MLog.debug(TAG, "onSelectAllModeChanged", " is called : " + isSelectAllMode);
        if (isSelectAllMode) {
            mSelectAllButton.setText(R.string.cancel);
        } else {
            mSelectAllButton.setText(R.string.select);
        }

        Activity activity = getActivity();
        if (activity instanceof FullPlayerActivity) {
            MLog.debug(TAG, "onSelectModeChanged", "Update cover art image on action bar.");
            ((FullPlayerActivity)activity).updateActionBarCoverArt();
        }
    }

    @Override
    public void onSelectModeChanged(boolean isSelectMode) {
        MLog.debug(TAG, "onSelectModeChanged", " is called : " + isSelectMode);
        onSelectAllChanged(isSelectMode);
    }

    @Override
    public void onSelectedCountChanged(int count) {
        MLog.debug(TAG, "onSelectCountChanged", "count - " + count);
        if (count > 0) {
            // textview of selection
            if (count == mPlaylistAdapter.getItemCount()) {
                mSelectionButton.setText(getString(R.string.deselect_all));
            } else {
                mSelectionButton.setText(getString(R.string.select_all));
            }

            mSelectionPopup.showTrackMenu(count);

            // Set item count
            mSelectionPopup.setMenuCount(TrackSelectionPopup.TrackMenu.DOWNLOAD, getDownloadableTrackIds(mPlaylistAdapter.getSelectedTracks()).size());
            SubmitLog.getInstance(getActivity().getApplicationContext()).logPageCustom("1078","0102");
        } else {
            mSelectionButton.setText(getString(R.string.select_all));
            mSelectionPopup.hideTrackMenu();
        }
    }

    @Override
    public void onTrackChanged(Track track, int position) {
        // Update position text.
        try {
            updatePositionText();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Activity activity = getActivity();
        if (activity instanceof FullPlayerActivity) {
            MLog.debug(TAG, "onMetaChanged", "Update cover art image on action bar.");
            ((FullPlayerActivity)activity).updateActionBarCoverArt();
            // Scrolls to the new track with animation, only when hosted by FullPlayerActivity.
            updateCurrentPosition(true,true);
        }
    }

    @Override
    public void onPlayStateChanged(Track track, int playState, boolean isPlaying, boolean isVideoMode) {
        if(mPlaylistAdapter != null) {
            mPlaylistAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPositionReset() {
        // No-op
    }

    @Override
    public void onItemClick(int position) {
        if (mPlaybackService != null) {
            MLog.debug(TAG, "onItemClick", "Play " + position + "th track.");
            mPlaybackService.setCurrentTrack(position, true);
        }
    }

    @Override
    public void onDownloadClick(View view, int position) {
        switch (view.getId()) {
            case R.id.imbtn_cart:
                if (mPlaylistAdapter == null) {
                    return;
                }

                Cursor cursor = (Cursor) mPlaylistAdapter.getItem(position);
                String trackId = cursor.getString(cursor
                        .getColumnIndex("track_id"));
                List<String> trackIds = new ArrayList<String>();
                trackIds.add(trackId);
                CartInterface.openCartFromActivity(getActivity(), trackIds);
                break;
        }
    }

    /**
     * Keeps the order of the input. Tracks with audio type "3" are logged and skipped, and an
     * empty input gives an empty list.
     */
    private List<String> getDownloadableTrackIds(List<SimpleTrack> checkTracks) {
        List<String> trackId = new ArrayList<String>();
        for (SimpleTrack track : checkTracks) {
            if (!track.getAudioType().equals("3")) {
                trackId.add(track.getTrackId());
            } else {
                MLog.debug(TAG, "getDownloadableTrackList", track.getTrackTitle() + " is local track.");
            }
        }
        return trackId;
    }

    @Override
    public void onApiCalled(int apiId, int type) {
        // No op
    }

    @Override
    public void onApiHandled(int apiId, int type, int rspCode, Object obj,
            Object[] argv) {
        MLog.debug(TAG, "onApiHandled", "id - " + apiId + ", type - " + type + ", rsp - " + rspCode);
        // Only type 11102 with response code 0 and a SimpleTrackList payload is used: the service
        // track list is replaced and the content view is shown again. Any other 11102 result
        // enables Reload again.
        switch (type) {
            case 11102:
                switch (rspCode) {
                    case 0:
                        if (obj instanceof SimpleTrackList) {
                            mPlaybackService.playTrackList(((SimpleTrackList) obj).getTrackList(), true);
                            setEmptyState(false);
                        } else {
                            mReloadBtn.setEnabled(true);
                        }
                        break;
                    default:
                        mReloadBtn.setEnabled(true);
                        break;
                }
                break;

        }

    }

    /**
     * Handles one loader id only. handleLoadFinished does all the work when a result arrives.
     */
    LoaderManager.LoaderCallbacks<Cursor> mLoaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
            handleLoadFinished(loader, cursor);
        }

        @Override
        public void onLoaderReset(Loader<Cursor> arg0) {
        }

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // Any other id is rejected with an exception.
            if (id != com.samsung.radio.R.id.loader_current_playlist) {
                throw new IllegalArgumentException("loader id not recognized: "
                        + id);
            }
            MLog.debug(TAG, "onCreateLoader", "id : " + id);
            // The clause is read here, at creation time, which is why sort changes restart the
            // loader instead of reusing it.
            String sortOrder = getSortOrderClause();
            return RadioMediaStore.CurrentPlaylist.loadCurrentPlaylist(getActivity(), null, null,
                    null, sortOrder);
        }

        // Rows present: the content view is shown, the spinner is synced, the highlight is moved,
        // the cursor is swapped in and the count text is refreshed. No cursor or no rows: Reload
        // is enabled and the empty view is shown.
        public void handleLoadFinished(Loader<Cursor> loader, Cursor cursor) {
            int id = loader.getId();
            MLog.debug(TAG, "onLoadFinished", "id : " + loader.getId());
            switch (id) {
                case com.samsung.radio.R.id.loader_current_playlist:
                    if (cursor != null && cursor.getCount() > 0) {
                        setEmptyState(false);
                        // update sort spinner
                        syncSortSpinner();
                        // In multi-select mode the list is not scrolled, so the user's view of the
                        // selection stays where it is.
                        if (!mPlaylistAdapter.isMultiSelectMode()) {
                            if (mPlaylistAdapter.getItemCount() == 0) {
                                updateCurrentPosition(true,false);
                            } else {
                                updateCurrentPosition(true,false);
                                mPlaylistAdapter.setReloading(false);
                            }
                        } else {
                            updateCurrentPosition(false,false);
                            mPlaylistAdapter.setReloading(false);
                        }

                        mPlaylistAdapter.changeCursor(cursor);

                        // Runs after changeCursor so the total counts the new rows.
                        updatePositionText();
                    } else {
                        mReloadBtn.setEnabled(true);
                        setEmptyState(true);
                    }
                    break;
            }

        }

    };

    /**
     * Disables the on-device entry (index 4) while casting or the current playlist is
     * empty, and resets a stored play_mode of 1 together with the sort type back to 0. It then
     * moves the spinner to the stored sort type only when the two differ. A stored value outside
     * 0..4 leaves the spinner where it is.
     */
    public void syncSortSpinner() {
        ModPlaybackServiceHelper service = getModPlaybackService();
        // A connected cast session or an empty playlist makes the on-device entry unavailable. A
        // stored play_mode of 1 then also resets the sort to sequence order.
        if ((service != null && service.getCastState() == CastManager.STATE_CONNECTED)
                || CurrentPlaylistResolver.getCurrentPlaylistCount(getActivity()
                .getApplicationContext()) == 0) {

            if (SettingManager.getInstance(MilkApplication.getInstance()).getInt("play_mode",
                    0) == 1) {
                SettingManager.getInstance(MilkApplication.getInstance()).putInt("play_mode", 0);
                SettingManager.getInstance(MilkApplication.getInstance()).putInt(
                        "current_playlist_sort_type", 0);
                mSortOrder = OrderBy.SEQUENCE_ID;
                if (service != null) {
                    service.updateCurrentPlaylistSortOrder(getSortOrderClause());
                }
                mPlaylistAdapter.setReorderEnabled(true);
                // Restarted so the query uses the sequence order just stored.
                getLoaderManager().restartLoader(com.samsung.radio.R.id.loader_current_playlist, null,
                        mLoaderCallbacks);
            }
            mSpinnerAdapter.setItemEnabled(4, false);
        }
        int position = SettingManager.getInstance(MilkApplication.getInstance()).getInt("current_playlist_sort_type", 0);
        // The spinner listener sees a value equal to the stored one and does not reload again.
        if (position == 0 && mSpinner.getSelectedItemPosition() != 0) {
            mSpinner.setSelection(0);
        } else if (position == 1 && mSpinner.getSelectedItemPosition() != 1) {
            mSpinner.setSelection(1);
        } else if (position == 2 && mSpinner.getSelectedItemPosition() != 2) {
            mSpinner.setSelection(2);
        } else if (position == 3 && mSpinner.getSelectedItemPosition() != 3) {
            mSpinner.setSelection(3);
        } else if (position == 4 && mSpinner.getSelectedItemPosition() != 4) {
            mSpinner.setSelection(4);
        }
    }

    /**
     * Switches between the content and empty views; nothing else changes.
     */
    private void setEmptyState(boolean empty) {
        if (empty) {
            mEmptyView.setVisibility(View.VISIBLE);
            mContentView.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.GONE);
            mContentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * For the selection button only, it adds a "viva" extra to the node info holding the spoken
     * select-all or deselect-all text, chosen by whether every row is selected. With no adapter or
     * cursor it only logs an error.
     */
    AccessibilityDelegateCompat mAccessibilityDelegate = new AccessibilityDelegateCompat() {
        @Override
        public void onInitializeAccessibilityNodeInfo(View host,
                AccessibilityNodeInfoCompat info) {
            super.onInitializeAccessibilityNodeInfo(host, info);
            int id = host.getId();
            MLog.info(TAG, "onInitializeAccessibilityNodeInfo", "id : " + id);
            final Bundle infoBundle = info.getExtras();
            switch (id) {
                case R.id.current_playlist_menu_selection:
                    if (mPlaylistAdapter != null
                            && mPlaylistAdapter.getCursor() != null) {
                        if (!mPlaylistAdapter.isAllSelected()) {
                            infoBundle.putString("viva", getResources()
                                    .getString(R.string.tts_select_all));
                        } else {
                            infoBundle.putString("viva", getResources()
                                    .getString(R.string.tts_deselect_all));
                        }
                    } else {
                        MLog.error(TAG, "onInitializeAccessibilityNodeInfo",
                                "mTrackAdapter is null");
                    }
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Maps the stored value to mSortOrder. A value outside 0 to 4 leaves the field as it was,
     * which is SEQUENCE_ID on a new fragment. Reordering is then enabled only for sequence order.
     */
    private void initSortOrder() {
        // Gets sort order from pref
        int sort = SettingManager.getInstance(MilkApplication.getInstance()).getInt("current_playlist_sort_type", 0);
        if (sort == 0) {
            mSortOrder = OrderBy.SEQUENCE_ID;
        } else if (sort == 1) {
            mSortOrder = OrderBy.RECENTLY_ADDED;
        } else if (sort == 2) {
            mSortOrder = OrderBy.TRACK_TITLE;
        } else if (sort == 3) {
            mSortOrder = OrderBy.ARTIST_NAME;
        } else if (sort == 4) {
            mSortOrder = OrderBy.DEVICE_SONG;
        }
        mPlaylistAdapter.setReorderEnabled(mSortOrder == OrderBy.SEQUENCE_ID);
    }
}
