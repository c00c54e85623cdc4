/*
 * Shows songs stored on the device that match a search keyword, in a list where the user can
 * select tracks to play them or add them to a playlist. A presenter built from the keyword loads
 * the results and pushes a cursor back through showResult, which swaps the adapter's cursor and
 * switches between the empty view and the result container. Tapping rows or the select-all button
 * changes the adapter's selection; the adapter's count callback updates the track popup and button
 * label, and the fragment animates a list footer open on the first selection and closed after the
 * last. Bixby states are handled separately by reading rows from the current cursor on a worker
 * thread and playing them.
 */
package com.samsung.common.search;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.sdk.bixby.data.NlgRequestInfo;
import com.samsung.common.BaseSupportFragment;
import com.samsung.radio.R;
import com.samsung.common.intelligence.IAManager;
import com.samsung.common.localmusic.LocalMusicManager;
import com.samsung.common.model.SimpleTrack;
import com.samsung.common.preferences.Pref;
import com.samsung.common.service.playback.ModPlaybackServiceHelper;
import com.samsung.common.submitlog.SubmitLog;
import com.samsung.common.util.MLog;
import com.samsung.common.util.UiUtils;
import com.samsung.common.view.TrackSelectionPopup;
import com.samsung.radio.MilkApplication;
import com.samsung.store.common.widget.SelectableAdapter;
import com.samsung.store.common.widget.TabPageChange;

import java.util.ArrayList;
import java.util.EnumSet;

public class SearchOnDeviceFragment extends BaseSupportFragment
        implements SearchResultView<Cursor>, TabPageChange {

    /**
     * Tag used for every log call made from this fragment except those inside the worker thread,
     * which logs under its own literal tag.
     */
    private static final String logTag = SearchOnDeviceFragment.class.getSimpleName();
    private SearchOnDeviceAdapter adapter;
    private SearchOnDevicePresenter presenter;

    private ListView listView;
    private RelativeLayout emptyView;
    private LinearLayout resultContainer;
    private TextView selectAllButton;
    private TrackSelectionPopup trackSelectionPopup;
    private ProgressBar progressBar;
    /**
     * Taken from the "keyword" argument in onCreate and replaced by updateKeyword; it is only held
     * here, and the presenter receives its own copy.
     */
    private String keyword;
    /**
     * The progress view inside the list footer, not the footer layout itself; its height is what
     * the footer animations change.
     */
    private View footerView;

    /**
     * Stores the keyword in the arguments bundle under "keyword", which onCreate reads back, so
     * the value is restored when the system recreates the fragment.
     */
    public static SearchOnDeviceFragment newInstance(String keyword) {
        SearchOnDeviceFragment frag = new SearchOnDeviceFragment();

        Bundle bundle = new Bundle();
        bundle.putString("keyword", keyword);
        frag.setArguments(bundle);

        return frag;
    }

    public SearchOnDeviceFragment() {
        // The adapter starts with no cursor and is created here so that callers of getAdapter and
        // the presenter's callbacks find a non-null adapter before any view exists.
        adapter = new SearchOnDeviceAdapter(getContext(), null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle args = getArguments();
        if (args != null) {
            keyword = args.getString("keyword");
        }

        // The presenter is built once per fragment instance, so it holds the keyword read just
        // above; later keyword changes reach it through setKeyword.
        presenter = new SearchOnDevicePresenter(keyword);
        presenter.attachView(this, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with attachView in onCreate so the presenter stops calling back into this fragment
        // once it is destroyed.
        presenter.detachView();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View layout = inflater.inflate(R.layout.fragment_search_on_device, container, false);

        resultContainer = (LinearLayout) layout.findViewById(R.id.result_container);
        // Hidden until showResult receives a cursor with at least one row.
        resultContainer.setVisibility(View.GONE);

        emptyView = (RelativeLayout) layout.findViewById(R.id.empty_frame);

        progressBar = (ProgressBar) layout.findViewById(R.id.progress_bar);

        listView = (ListView) layout.findViewById(R.id.list);
        listView.setFastScrollEnabled(true);

        // The footer is added before setAdapter; its progress view is the part that grows and
        // shrinks as selection starts and ends.
        View footerLayout = inflater.inflate(R.layout.buffering_more_progress, null, false);
        footerView =footerLayout.findViewById(R.id.progress);
        listView.addFooterView(footerLayout);

        ViewCompat.setNestedScrollingEnabled(listView, true);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Rows without a container view, such as the footer, do not change selection.
                View layout = view.findViewById(R.id.container);
                if (layout != null) {
                    if (adapter.isSelected(position)) {
                        adapter.selectItem(position, false, true);

                        // On deselect the count is read after the change, so zero means the row
                        // just deselected was the last one and the footer can close.
                        final int selectedCount = adapter.getSelectedCount();
                        if (selectedCount == 0) {
                            hideFooter();
                        }

                        layout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.mr_background_color));
                        view.invalidate();
                    } else {
                        // On select the count is read before the change, so zero means this is the
                        // first selection and the footer opens exactly once, e.g. selecting rows 2
                        // then 5 opens it only on row 2.
                        int selectedCount = adapter.getSelectedCount();
                        if (selectedCount == 0) {
                            showFooter();
                        }
                        adapter.selectItem(position, true, true);

                        layout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.mr_list_selected_color));
                        view.invalidate();
                    }
                }
            }
        });
        adapter.setSelectableCallback(new SelectableAdapter.SelectableCallback() {

            @Override
            public void onSelectAllChanged(boolean selectedAll) {
                MLog.debug(logTag, "onSelectAllModeChanged", "selectedAll - " + selectedAll);
            }

            @Override
            public void onSelectModeChanged(boolean enabled) {
            }

            @Override
            public void onSelectedCountChanged(int count) {
                // Returns early when the popup has not been found in the layout yet, since the
                // menu and label updates below depend on it.
                if (trackSelectionPopup == null) {
                    return;
                }

                MLog.debug(logTag, "onSelectCountChanged", "count - " + count);
                trackSelectionPopup.showTrackMenu(count);

                if (count > 0) {
                    // Every row selected flips the button to "deselect all"; e.g. 3 of 3 rows
                    // selected shows deselect, 2 of 3 shows select.
                    if(adapter.getCursorCount() == adapter.getSelectedCount()) {
                        selectAllButton.setText(R.string.deselect_all);
                    } else {
                        selectAllButton.setText(R.string.select_all);
                    }
                }
                else {
                    hideTrackMenu();
                    selectAllButton.setText(R.string.select_all);
                }
            }
        });

        trackSelectionPopup = (TrackSelectionPopup) layout.findViewById(R.id.popup_track_menu);

        final FragmentActivity activity = getActivity();
        // Opened from a playlist, the popup offers only ADD; otherwise it offers both PLAY and
        // ADD.
        if (activity != null && activity instanceof SearchActivity) {
            boolean isSecondTab = ((SearchActivity)activity).isFromPlaylist();
            if(isSecondTab){
                trackSelectionPopup.setMenuItem(EnumSet.of(TrackSelectionPopup.TrackMenu.ADD));
            }
            else {
                trackSelectionPopup.setMenuItem(EnumSet.of(TrackSelectionPopup.TrackMenu.PLAY, TrackSelectionPopup.TrackMenu.ADD));
            }
        }

        trackSelectionPopup.setOnMenuSelectedListener(new TrackSelectionPopup.OnMenuSelectedListener() {
            @Override
            public boolean onMenuSelected(TrackSelectionPopup.TrackMenu option) {
                MLog.debug(logTag, "onMenuSelected", "option - " + option);

                // All branches return true, so the popup treats the menu selection as handled even
                // when nothing could be done.
                if (adapter == null) {
                    MLog.error(logTag, "onMenuSelected", "adapter is null");
                    return true;
                }

                Cursor cursor = adapter.getCursor();
                if (cursor == null) {
                    MLog.error(logTag, "onMenuSelected", "cursor is null");
                    return true;
                }

                switch (option) {
                    case PLAY:
                        presenter.playSelectedTrack();
                        break;
                    case ADD:
                        presenter.addSelectedToPlaylist();
                        break;
                }
                return true;
            }
        });

        selectAllButton = (TextView) layout.findViewById(R.id.icon);
        if (selectAllButton != null) {
            selectAllButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles between selecting and clearing every row and opens or closes the
                    // footer to match; the label is then read back from the adapter's resulting
                    // state.
                    if (adapter.isAllSelected()) {
                        adapter.deselectAll();
                        hideFooter();
                    } else {
                        adapter.selectAll();
                        showFooter();
                    }

                    selectAllButton.setText(adapter.isAllSelected() ? R.string.deselect_all : R.string.select_all);
                }
            });
        }

        View playAllButton = layout.findViewById(R.id.play_all);
        if (playAllButton != null) {
            playAllButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.playAllTracks();
                }
            });
        }

        // Requested only after the adapter, listeners and popup are wired, so the first result
        // arriving through showResult finds the views in place.
        presenter.loadSearchResult();

        return layout;
    }

    @Override
    public void showResult(Cursor cursor) {
        // The cursor is handed to the adapter before the visibility check; a null or zero-row
        // cursor shows the empty view instead of the list.
        adapter.changeCursor(cursor);

        if (cursor == null || cursor.getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            resultContainer.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            resultContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showLoading(boolean isLoading)
    {
        // The progress bar exists only after onCreateView, so calls made before that are ignored.
        if(progressBar != null) {
            MLog.debug(logTag, "showLoading", "show - " + isLoading);

            progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showError(int count, int state, String from) {

    }

    @Override
    public void setResultVisible(boolean enabled) {

    }

    @Override
    public void setHasMoreResults(boolean isBusy) {

    }
    @Override
    public void onPageHidden() {
        // Nothing to undo when no row is selected; otherwise leaving the tab drops the selection
        // and hides the track menu.
        if (adapter == null || adapter.getSelectedCount() == 0) {
            return;
        }

        clearSelection();
        hideTrackMenu();
    }

    @Override
    public void onPageShown() {
        // Logs a page view and answers Bixby with the tab name each time this page becomes
        // visible.
        SubmitLog.getInstance(MilkApplication.getContext()).logPageCustom("1032", "0102");
        IAManager.getInstance().respondIfCurrent("SearchOnDeviceTab", 0);
    }

    /**
     * Resets selection, footer and button label together so the three stay consistent.
     */
    public void clearSelection(){
        adapter.deselectAll();
        hideFooter();
        selectAllButton.setText(R.string.select_all);
    }

    private void hideTrackMenu() {
        if (trackSelectionPopup == null) {
            return;
        }
        trackSelectionPopup.hideTrackMenu();
    }

    /**
     * Exposes the adapter created in the constructor, which is the same instance the list uses.
     */
    public SearchOnDeviceAdapter getAdapter() {
        return adapter;
    }

    private void showFooter() {

        // Runs only when the footer is not already visible, so repeated calls do not restart the
        // animation.
        if (footerView != null && footerView.getVisibility() != View.VISIBLE) {
            // 57 dp converted to pixels is the open height; at a density of 3 that is 171 px.
            final int targetHeight = (int)UiUtils.dpToPx(57,getContext());

            // Grows from 0 so the footer slides open; it becomes visible when the animation starts
            // rather than popping in at full height.
            final HeightAnimation anim = new HeightAnimation(footerView, 0, targetHeight);
            anim.setDuration(500);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation arg0) {
                    footerView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {
                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                }
            });
            // The animation is started on the list, but each frame resizes footerView through
            // HeightAnimation.
            listView.startAnimation(anim);
        }
    }

    private void hideFooter() {

        // Shrinks from the footer's current height to 0 and only then marks it GONE, so it stays
        // visible while collapsing.
        if (footerView != null && footerView.getVisibility() != View.GONE) {
            final int targetHeight = footerView.getHeight();

            final HeightAnimation anim = new HeightAnimation(footerView, targetHeight, 0);
            anim.setDuration(500);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation arg0) {
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {
                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    footerView.setVisibility(View.GONE);
                }
            });
            listView.startAnimation(anim);
        }
    }


    /**
     * Resizes a view by rewriting its layout height on every frame; the view the animation is
     * started on only drives the timing.
     */
    public class HeightAnimation extends Animation {
        protected int heightDelta;
        protected final int startHeight;
        protected final View targetView;

        public HeightAnimation(View targetView, int startHeight, int targetHeight) {
            this.targetView = targetView;
            this.startHeight = startHeight;
            // Stored as a difference so the frame height is start plus a fraction of it; shrinking
            // gives a negative delta.
            this.heightDelta = targetHeight - startHeight;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {

            // E.g. start 0 and target 171 with an interpolated time of 0.5 gives (int)(0 + 171 *
            // 0.5) = 85 px.
            targetView.getLayoutParams().height = (int) (startHeight + heightDelta * interpolatedTime);

            targetView.requestLayout();
        }

        @Override
        public boolean willChangeBounds() {
            // Reports that layout bounds change during the animation.
            return true;
        }
    }

    public boolean isLoading() {
        // Returns the presenter's ready-to-show flag.
        return presenter.isReadyToShow();
    }

    public void handleState(com.samsung.android.sdk.bixby.data.State state) {
        MLog.debug(getLogTag(), "onStateReceived", "State received in base activity.");
        String stateId = state.getStateId();
        MLog.debug(logTag, "onStateReceived", "State ID : " + stateId);
        // Only the "PlayFirstSong" state is acted on; any other state gets a keyword-missing
        // response with result 1.
        if (TextUtils.equals(stateId, "PlayFirstSong")) {
            String stateResponse = "SearchOnDeviceTab";
            // The fake-mode flag is consumed here: it is read, and if set it changes the response
            // name to "SearchSongsTab" and is written back as false, so it affects only one
            // request.
            boolean isFakeMode = Pref.getBoolean("com.samsung.radio.KEY_BIXBY_SEARCH_FAKE", false);
            if (isFakeMode) {
                stateResponse = "SearchSongsTab";
                Pref.putBoolean("com.samsung.radio.KEY_BIXBY_SEARCH_FAKE", false);
            }
            // With rows present, the cursor is passed to a worker thread that builds tracks and
            // starts playback; without rows Bixby is told the search result does not exist and the
            // state is answered with 0.
            if (adapter != null && adapter.getCursorCount() > 0) {
                Cursor mCursor = adapter.getCursor();
                if (mCursor == null) {
                    IAManager.getInstance().requestNlg(new NlgRequestInfo(stateResponse).addScreenParam("SearchKeyword", "Exist", "no"), 0);
                    IAManager.getInstance().respondIfCurrent(stateId, 1);
                } else {
                    // The callback runs on the worker thread once tracks are built; playback
                    // starts only when at least one track was produced, and the NLG parameter
                    // tells whether fake mode or normal playing succeeded.
                    new PlayDeviceTrack(mCursor, new LocalMusicManager.ListTrackCallback() {
                        @Override
                        public void onTracksReady(ArrayList<SimpleTrack> tracks, int mode) {
                            if (tracks != null && tracks.size() > 0) {
                                ModPlaybackServiceHelper.getInstance(MilkApplication.getContext()).playTrackList(tracks, true);

                                if (isFakeMode) {
                                    IAManager.getInstance().requestNlg(new NlgRequestInfo("PlayFirstSong").addScreenParam("Subscription", "Valid", "yes"), 0);
                                } else {
                                    IAManager.getInstance().requestNlg(new NlgRequestInfo("PlayFirstSong").addScreenParam("SucceedPlaying", "Valid", "yes"), 0);
                                }
                            } else {
                                IAManager.getInstance().requestNlg(new NlgRequestInfo("PlayFirstSong").addScreenParam("ExceedMaxNumber", "Valid", "yes"), 0);
                            }
                            // The state is answered with 0 whether or not tracks were played.
                            IAManager.getInstance().respondIfCurrent("PlayFirstSong", 0);
                        }

                        @Override
                        public void onTracksChanged(ArrayList<SimpleTrack> artistTracks, ArrayList<SimpleTrack> albumTracks, int mode) {
                        }
                    }, 0).start();
                }
            } else {
                IAManager.getInstance().requestNlg(new NlgRequestInfo(stateResponse).addScreenParam("SearchResult", "Exist", "no"), 0);
                IAManager.getInstance().respondIfCurrent(stateId, 0);
                MLog.debug(logTag, "onStateReceived", "Adapter is not normal");
            }
        } else {
            IAManager.getInstance().requestNlg(new NlgRequestInfo("SearchSongsTab").addScreenParam("SearchKeyword", "Exist", "no"), 0);
            IAManager.getInstance().respondIfCurrent(stateId, 1);
            MLog.debug(logTag, "onStateReceived", "Not Expected State (" + stateId + ")");
        }
    }

    /**
     * Background thread that turns rows of a search cursor into SimpleTrack objects and passes the
     * list to the callback, first waiting for a search status stored in preferences.
     */
    public static class PlayDeviceTrack extends Thread{

        private Cursor mCursor;
        private LocalMusicManager.ListTrackCallback mCallback;
        /**
         * Passed through unchanged to onTracksReady.
         */
        private int mMode;
        private ArrayList<SimpleTrack> simpleTracks = new ArrayList<SimpleTrack>();

        public PlayDeviceTrack(Cursor cursor, LocalMusicManager.ListTrackCallback callback, int mode){
            mCursor = cursor;
            mCallback = callback;
            mMode = mode;
        }

        /**
         * A status counts as answered when it is non-empty and not "WaitForServerRsp".
         */
        private boolean isServerResponded(String status) {
            return !TextUtils.isEmpty(status) && !TextUtils.equals("WaitForServerRsp", status);
        }

        /**
         * A status counts as having data when it is non-empty and not "EmptyResult".
         */
        private boolean hasResultData(String status) {
            return !TextUtils.isEmpty(status) && !TextUtils.equals("EmptyResult", status);
        }

        @Override
        public void run(){
            //get simple track
            if(mCursor != null) {
                //get track max count
                int count;

                if (mCursor != null && !mCursor.isClosed()) {

                    // Polls at most 20 times with 500 ms sleeps, about 10 seconds, for the status
                    // to leave its waiting value.
                    int sleep = 20;
                    String searchStatus = Pref.getString("com.samsung.store.search_result_target_artist", "");
                    try {
                        // The status is re-read before each sleep, so the value used below is the
                        // last one read even if the loop stopped because the count reached zero.
                        while (!isServerResponded(searchStatus) && sleep > 0) {
                            MLog.debug(logTag, "run", "Count (" + sleep + ") Status (" + searchStatus + ")");
                            sleep--;
                            searchStatus = Pref.getString("com.samsung.store.search_result_target_artist", "");
                            Thread.sleep(500);

                        }
                    } catch (InterruptedException e) {
                        // An interruption ends the wait early and processing continues with the
                        // last status read.
                        e.printStackTrace();
                    }

                    // With data, up to the preference's count of rows are taken (default 10, and 0
                    // is raised to 1); without data only the first row is taken.
                    if (hasResultData(searchStatus)) {
                        count = Pref.getInt("com.samsung.radio.KEY_BIXBY_EXCUTABLE_SEARCH_RESULT_MAX_COUNT", 10);
                        if (count == 0) {
                            count = 1;
                        }
                    } else {
                        count = 1;
                    }
                    mCursor.moveToFirst();

                    // The do-while always reads the first row; e.g. a limit of 10 over a 4-row
                    // cursor yields 4 tracks, and over 30 rows yields 10.
                    do {
                        String obtained = mCursor.getString(mCursor.getColumnIndex("media_orginal_track_id"));
                        String trackId = null;
                        String albumType = "3";

                        // A non-empty original track ID is used with album type "0"; otherwise the
                        // local media track ID is used with type "3".
                        if (!TextUtils.isEmpty(obtained)) {
                            trackId = obtained;
                            albumType = "0";
                        } else {
                            trackId = mCursor.getString(mCursor.getColumnIndex("media_track_id"));
                        }
                        String trackName = mCursor.getString(mCursor.getColumnIndex("media_title"));
                        long artRes = mCursor.getLong(mCursor.getColumnIndex("media_album_id"));
                        String albumName = mCursor.getString(mCursor.getColumnIndex("media_album"));
                        String artistName = mCursor.getString(mCursor.getColumnIndex("media_artist"));
                        // The album ID doubles as the album art source: its art URI is converted
                        // to a string and the ID itself is passed as a string.
                        Uri artUri = LocalMusicManager.getInstance().getAlbumArtUri(artRes);
                        String albumArtUrl = String.valueOf(artUri);
                        final String path = mCursor.getString(mCursor.getColumnIndex("media_data"));

                        final SimpleTrack st = new SimpleTrack(trackId, trackName, albumArtUrl, String.valueOf(artRes), albumName, path, albumType, artistName);
                        st.setArtistNameArray(artistName);
                        st.setExplicit(0);

                        simpleTracks.add(st);
                        MLog.debug("PlayDeviceTrack", "run", "TrackNum (" + count + ")" + st.toString());

                        count--;
                    } while (mCursor.moveToNext() && count > 0);
                }

                MLog.debug("PlayDeviceTrack", "run","simpleTracks size : "+simpleTracks.size());

                // Called on this worker thread, not the UI thread, with an empty list when the
                // cursor was already closed.
                mCallback.onTracksReady(simpleTracks, mMode);
            }

            MLog.debug("PlayDeviceTrack", "run", "PlaySingleDeviceFirstTrack finish");
        }

    }

    /**
     * True whenever the adapter's cursor has at least one row; the selected count is not checked.
     */
    public boolean hasSelection() {
        if (adapter == null || adapter.getCursorCount() <= 0) {
            return false;
        }
        return true;
    }

    /**
     * Returns true and clears the selection only when the popup's menu is currently visible, so
     * callers can tell whether anything was dismissed.
     */
    public boolean hideTrackMenuIfShown() {
        if (trackSelectionPopup != null && trackSelectionPopup.isMenuVisible()) {
            clearSelection();
            return true;
        }

        return false;
    }

    public void updateKeyword(String keyword) {
        this.keyword = keyword;

        // The old rows are cleared first, showing the empty view until the presenter delivers
        // results for the new keyword.
        showResult(null);
        presenter.setKeyword(keyword);
    }

}
