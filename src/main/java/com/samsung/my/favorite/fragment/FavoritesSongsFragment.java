/*
 * Shows the user's favorite songs in a selectable list, filled by a CursorLoader over the
 * favorite-songs content URI and sorted by one of two orders that persist through
 * SongSortResolver. onResume calls reloadFavorites, which may first refresh favorites through the
 * service. The loader callbacks then fill the adapter or show the empty view, and
 * notifyLoadFinished reports the outcome to the IAManager state. Play, add and delete start a
 * MakeTrackInfo thread that reads the chosen cursor rows and hands back tracks or ids through the
 * ListDataCallback methods. Around that work, uiHandler messages disable and then re-enable the
 * toolbar. The isLoading, loadFinished and needRefresh flags tie lifecycle, loading and back
 * handling together.
 */
package com.samsung.my.favorite.fragment;

import android.content.ComponentName;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.AccessibilityDelegateCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.sdk.bixby.data.NlgRequestInfo;
import com.samsung.android.sdk.bixby.data.State;
import com.samsung.common.BaseSupportFragment;
import com.samsung.radio.R;
import com.samsung.common.dialog.RadioBaseDialog;
import com.samsung.common.feature.MilkUIFeature;
import com.samsung.common.intelligence.IAManager;
import com.samsung.common.model.SimpleTrack;
import com.samsung.common.model.Track;
import com.samsung.common.provider.RadioMediaStore;
import com.samsung.common.provider.resolver.SongSortResolver;
import com.samsung.common.provider.resolver.TrackResolver;
import com.samsung.common.service.MilkServiceHelper;
import com.samsung.common.service.OnApiHandleCallback;
import com.samsung.common.service.manager.FavoriteManager;
import com.samsung.common.service.playback.ModPlaybackServiceHelper;
import com.samsung.common.submitlog.SubmitLog;
import com.samsung.common.uiworker.IMilkUIWorker;
import com.samsung.common.uiworker.MilkUIWorker;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkToast;
import com.samsung.common.util.MilkUtils;
import com.samsung.common.view.TrackSelectionPopup;
import com.samsung.my.dialog.PlaylistAddDialog;
import com.samsung.my.favorite.adapter.FavoritesSongsAdapter;
import com.samsung.my.ondevice.adapter.SortSpinnerAdapter;
import com.samsung.radio.MilkApplication;
import com.samsung.store.common.widget.SelectableAdapter;
import com.samsung.store.common.widget.TabPageChange;

import java.util.ArrayList;
import java.util.EnumSet;

/**
 * My favorites songs fragment.
 */

public class FavoritesSongsFragment extends BaseSupportFragment implements View.OnClickListener, FavoriteManager.ListDataCallback, TabPageChange {
    private static final String TAG = FavoritesSongsFragment.class.getSimpleName();

    private ListView listView = null;

    private FavoritesSongsAdapter adapter;

    private Spinner sortSpinner;
    private RelativeLayout emptyView;
    private RelativeLayout listContainer;

    private LinearLayout toolbarLayout;
    private TextView selectAllText;
    private TextView playAllText;

    private TrackSelectionPopup trackSelectionPopup;


    /**
     * Chosen sort: 1 orders by latest update date descending, and any other value orders by title.
     * The spinner listener sets it and onCreateLoader reads it, so it must be assigned before
     * restartLoader builds a new query.
     */
    private int sortOrder;

    /**
     * Only the empty-view timeout runnables from setLoadingWithTimeout are posted here.
     * onCursorLoaded and onDestroyView clear them all at once with
     * removeCallbacksAndMessages(null).
     */
    private Handler loadingHandler;
    /**
     * Bound to the main looper so that MakeTrackInfo threads and service callbacks can change
     * toolbar views by sending one of the three message codes below.
     */
    private Handler uiHandler;

    private ImageView sortIcon;

    private View loadingView = null;

    /**
     * The what codes uiHandler dispatches on, so they must stay distinct. Reload clears selection
     * and reloads, disable greys the toolbar and shows the loading view, and enable undoes
     * disable.
     */
    private int reloadMessage = 0;
    private int disableMessage = 1;
    private int enableMessage = 2;

    private View footerView;
    private View footerContent;

    /**
     * Assigned in onCreateView, so it stays null until a view exists, and onPageShown checks for
     * that before logging.
     */
    private FavoritesSongsFragment fragmentInstance;

    /**
     * Set when onResume cannot reload because the service is not yet available.
     * onMilkServiceChanged clears it and performs the deferred reload.
     */
    private boolean needRefresh = false;
    /**
     * False from view creation until notifyLoadFinished runs for a completed or failed load.
     * External callers poll it through isLoadFinished.
     */
    private boolean loadFinished = false;

    /**
     * Mirrors whether the loading view is visible. handleBackPressed uses it to refuse back while
     * a load or action is in progress.
     */
    private boolean isLoading = false;

    /**
     * create instance
     *
     * @return instance
     */
    public static FavoritesSongsFragment newInstance() {
        FavoritesSongsFragment fragment = new FavoritesSongsFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Each new view starts unloaded, so isLoadFinished reports false until this view's first
        // load reports back.
        loadFinished = false;

        View view = inflater.inflate(R.layout.my_favorite_songs_list_fragment, container, false);

        fragmentInstance = this;

        listContainer = (RelativeLayout) view.findViewById(R.id.list_container);
        emptyView = (RelativeLayout) view.findViewById(R.id.empty_wrapper);
        TextView emptyContent = (TextView) view.findViewById(R.id.no_songs_txt);
        emptyContent.setText(R.string.no_songs_text);

        loadingView = view.findViewById(R.id.loading);

        toolbarLayout = (LinearLayout) view.findViewById(R.id.toolbar_layout);
        toolbarLayout.setVisibility(View.VISIBLE);
        selectAllText = (TextView) view.findViewById(R.id.select_all_button);

        selectAllText.setOnClickListener(this);
        // Content descriptions join the visible label with a spoken button suffix, separated by a
        // comma. The same pattern is rebuilt whenever the select-all label flips.
        StringBuffer temp = new StringBuffer().append(getResources().getString(R.string.my_select_all_button)).append(", ").append(getResources().getString(R.string.my_tts_button));
        selectAllText.setContentDescription(temp.toString());
        playAllText = (TextView) view.findViewById(R.id.play_all_button);
        playAllText.setOnClickListener(this);
        temp = new StringBuffer().append(getResources().getString(R.string.my_play_all_button)).append(", ").append(getResources().getString(R.string.my_tts_button));
        playAllText.setContentDescription(temp.toString());


        listView = (ListView) view.findViewById(R.id.list_view);
        // Fast scroll starts on, but the spinner listener turns it off for the date order and back
        // on for the title order.
        listView.setFastScrollEnabled(true);

        // Inflated once with no parent so the same footer can be attached and detached repeatedly.
        // showFooter and hideFooter attach it only while at least one row is selected.
        footerView = inflater.inflate(R.layout.my_common_list_footer, null, false);
        footerContent = footerView.findViewById(R.id.footer_content);
        footerContent.setVisibility(View.VISIBLE);


        ViewCompat.setNestedScrollingEnabled(listView, true);

        // The adapter starts without a cursor until the loader delivers one. dialogStateListener
        // lets a dialog opened from the adapter trigger a reload when it is dismissed.
        adapter = new FavoritesSongsAdapter(getActivity(), null, dialogStateListener);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Tapping a row toggles its selection and paints the row background directly.
                // Selected-count callbacks from the adapter also manage the footer and popup.
                if (adapter != null) {
                    if (adapter.isSelected(position)) {
                        if (adapter.getSelectedCount() == 0) {
                            hideFooter();
                        }
                        adapter.selectItem(position, false, true);
                        view.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.default_bg));
                    } else {
                        // A count of zero before selecting means this tap is the first selection,
                        // so the footer is attached before the row is marked.
                        if (adapter.getSelectedCount() == 0) {
                            showFooter();
                        }
                        adapter.selectItem(position, true, true);
                        view.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.mr_list_selected_color));
                    }
                }
            }
        });


        // Keeps the select-all label in step with the selection. For example, with 5 rows, 5
        // selected shows the deselect text, 3 selected shows the select text, and 0 selected hides
        // the footer and popup.
        adapter.setSelectableCallback(new SelectableAdapter.SelectableCallback() {

            @Override
            public void onSelectAllChanged(boolean isSelectableMode) {
                MLog.debug(TAG, "onSelectAllModeChanged", "selectedAll - " + isSelectableMode);

            }

            @Override
            public void onSelectedCountChanged(int selected) {
                MLog.debug(TAG, "onSelectCountChanged", "count - " + selected);

                if (selected > 0) {
                    showFooter();

                    if (selected == adapter.getCursorCount()) {
                        selectAllText.setText(getString(R.string.my_deselect_all_button));
                        StringBuffer description = new StringBuffer().append(getResources().getString(R.string.my_deselect_all_button)).append(", ").append(getResources().getString(R.string.my_tts_button));
                        selectAllText.setContentDescription(description.toString());
                    } else if (selected < adapter.getCursorCount()) {
                        selectAllText.setText(getString(R.string.my_select_all_button));
                        StringBuffer description = new StringBuffer().append(getResources().getString(R.string.my_select_all_button)).append(", ").append(getResources().getString(R.string.my_tts_button));
                        selectAllText.setContentDescription(description.toString());
                    }

                    // The popup receives the current count so its menu reflects how many tracks an
                    // action would affect.
                    trackSelectionPopup.showTrackMenu(selected);
                } else {
                    hideFooter();
                    trackSelectionPopup.hideTrackMenu();
                    selectAllText.setText(getString(R.string.my_select_all_button));
                    StringBuffer description = new StringBuffer().append(getResources().getString(R.string.my_select_all_button)).append(", ").append(getResources().getString(R.string.my_tts_button));
                    selectAllText.setContentDescription(description.toString());
                }
            }

            @Override
            public void onSelectModeChanged(boolean selectedAll) {
            }
        });

        // The spinner's listener starts a load, which posts its timeout on this handler.
        loadingHandler = new Handler();
        sortSpinner = (Spinner) view.findViewById(R.id.sort_spinner);

        SortSpinnerAdapter sortSpinnerAdapter = new SortSpinnerAdapter(view.getContext(), view.getResources().getStringArray(
                R.array.songs_sort));

        sortIcon = (ImageView) view.findViewById(R.id.dropdown_icon);

        // The listener is attached before the adapter and before setSelection, so restoring the
        // saved order also goes through onItemSelected and starts a load with the matching
        // sortOrder.
        sortSpinner.setOnItemSelectedListener(sortSpinnerListener);
        sortSpinner.setAdapter(sortSpinnerAdapter);


        temp = new StringBuffer();
        // The description is built once from the item selected when the view is created. Both the
        // spinner and the icon share that text.
        temp.append(sortSpinner.getSelectedItem());
        temp.append(", ");
        temp.append(getResources().getString(R.string.my_tts_drop_down_list));
        sortSpinner.setContentDescription(temp.toString());
        // The icon has no menu of its own and only opens the spinner's dropdown.
        sortIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sortSpinner != null) {
                    sortSpinner.performClick();
                }
            }
        });
        sortIcon.setContentDescription(temp.toString());

        // Restores the saved sort type: 1 selects position 1 (title order) and 2 selects position
        // 0 (date order). Any other value leaves the spinner on its default item.
        int prevOrder = SongSortResolver.getSortType(getActivity(), 5, 2);

        if (prevOrder == 1) {
            sortSpinner.setSelection(1);
        } else if (prevOrder == 2) {
            sortSpinner.setSelection(0);
        }


        trackSelectionPopup = (TrackSelectionPopup) view.findViewById(R.id.track_selection_popup);
        // These three entries are exactly the cases the switch below handles.
        trackSelectionPopup.setMenuItem(EnumSet.of(TrackSelectionPopup.TrackMenu.PLAY,
                TrackSelectionPopup.TrackMenu.ADD,
                TrackSelectionPopup.TrackMenu.DELETE));

        trackSelectionPopup.setOnMenuSelectedListener(new TrackSelectionPopup.OnMenuSelectedListener() {

            @Override
            public boolean onMenuSelected(TrackSelectionPopup.TrackMenu option) {
                MLog.debug(TAG, "onMenuSelected", "option - " + option);

                // The listener returns true on every path, including when nothing can be done
                // because there is no adapter or cursor.
                if (adapter == null) {
                    MLog.error(TAG, "onMenuSelected", "adapter is null");
                    return true;
                }
                Cursor cursor = adapter.getCursor();
                if (cursor == null) {
                    MLog.error(TAG, "onMenuSelected", "cursor is null");
                    return true;
                }

                switch (option) {
                    case PLAY:
                        playSelectedTracks();
                        break;
                    case ADD:
                        addSelectedToPlaylist();
                        break;
                    case DELETE:
                        deleteSelected();
                        break;
                    default:
                        break;
                }
                return true;
            }
        });

        uiHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Reload can arrive after a dialog closes, so it only runs while the fragment is
                // still added. This also keeps getString and the loader manager from being used
                // without an activity.
                if (msg.what == reloadMessage) {
                    if (isAdded()) {
                        adapter.deselectAll();
                        selectAllText.setText(getString(R.string.my_select_all_button));
                        reloadFavorites();
                    }
                } else if (msg.what == disableMessage) {
                    setLoadingIndicator(true);
                    // Alpha 0.37 gives a disabled look while setEnabled(false) blocks clicks. The
                    // enable message restores full alpha and clickability.
                    playAllText.setAlpha(0.37f);
                    playAllText.setEnabled(false);
                    selectAllText.setAlpha(0.37f);
                    selectAllText.setEnabled(false);

                } else if (msg.what == enableMessage) {
                    setLoadingIndicator(false);
                    playAllText.setAlpha(1f);
                    playAllText.setEnabled(true);

                    selectAllText.setAlpha(1f);
                    selectAllText.setEnabled(true);
                }
            }
        };

        // One delegate serves both toolbar buttons and chooses its spoken extra by view id.
        ViewCompat.setAccessibilityDelegate(selectAllText, accessibilityDelegate);
        ViewCompat.setAccessibilityDelegate(playAllText, accessibilityDelegate);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Detaching the cursor here, without closing it, keeps the loader's cursor usable when
        // the views are recreated.
        adapter.swapCursor(null);
        // Dropping pending timeout runnables and queued messages keeps them from touching views of
        // the layout that was just destroyed.
        if (loadingHandler != null) {
            loadingHandler.removeCallbacksAndMessages(null);
        }
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloading needs the service, so while it is unavailable the refresh is only remembered
        // and is performed from onMilkServiceChanged.
        if (MilkServiceHelper.getInstance(getContext()).isServiceAvailable()) {
            reloadFavorites();
        } else {
            needRefresh = true;
        }
    }

    @Override
    protected void onMilkServiceChanged(ComponentName name) {
        super.onMilkServiceChanged(name);
        // Only a connection change for this exact service class runs the deferred reload.
        // needRefresh is cleared first so the reload happens once.
        if (name.getClassName().equals("com.samsung.common.service.MilkService")) {
            MLog.debug(TAG, "onResume", "needRefresh : " + needRefresh);
            if (needRefresh) {
                needRefresh = false;
                reloadFavorites();
            }
        }
    }

    /**
     * Ending loading here posts no new timeout, because setLoadingWithTimeout arms one only when
     * loading is true.
     */
    private void showEmptyView() {
        setLoading(false);
        emptyView.setVisibility(View.VISIBLE);
        listContainer.setVisibility(View.GONE);
    }

    /**
     * Delay before the fallback empty view appears. If no cursor arrives within 4500 ms of a load
     * starting, the list is hidden and the empty view shown.
     */
    private long LOADING_TIMEOUT = 4500L;

    /**
     * Set the visibility state of the loading view according to {@code loading}.
     *
     * @param loading      whether the loading view is shown
     * @param milliSeconds timeout in milliseconds
     */
    protected void setLoadingVisibility(boolean loading, long milliSeconds) {
        // Updates isLoading together with the loading view so handleBackPressed always sees what
        // the user sees.
        isLoading = loading;
        if (loading) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }

    }

    /**
     * Set the state of the loading view to {@code loading}.
     *
     * @param loading whether the loading view is shown
     */
    public void setLoading(boolean loading) {
        // Routing through the timeout variant means every setLoading(true) arms the empty-view
        // fallback.
        setLoadingWithTimeout(loading, LOADING_TIMEOUT);
    }

    /**
     * Shows or hides the loading view without arming a timeout. The disable and enable messages
     * use it so a long play, add or delete never flips to the empty view.
     */
    public void setLoadingIndicator(boolean loading) {
        setLoadingVisibility(loading, LOADING_TIMEOUT);
    }

    /**
     * Set the state of the loading view to {@code loading} and specify the timeout limit.
     *
     * @param loading      whether the loading view is shown
     * @param milliSeconds time to attempt loading in milliseconds
     */
    public void setLoadingWithTimeout(boolean loading, long milliSeconds) {
        MLog.info(TAG, "showLoading", "show - " + loading + ", time - " + milliSeconds);

        // Each true call posts another runnable, and all of them stay queued until cleared
        // together. Example: a load starting at 0 s whose cursor arrives at 1 s has its runnable
        // removed in onCursorLoaded; otherwise showEmptyView runs at 4.5 s.
        if (loading) {
            loadingHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showEmptyView();
                }
            }, milliSeconds);
        }
        setLoadingVisibility(loading, milliSeconds);
    }

    @Override
    public void onClick(View v) {
        // Only the two toolbar buttons register this fragment as their click listener.
        if (v.getId() == R.id.select_all_button) {
            toggleSelectAll();
        } else if (v.getId() == R.id.play_all_button) {
            playAllTracks();
        }
    }

    /**
     * Declared with the raw interface type, so onLoadFinished receives an Object and casts it to
     * Cursor before delegating.
     */
    LoaderManager.LoaderCallbacks<Cursor> favoritesLoaderCallbacks = new LoaderManager.LoaderCallbacks() {

        @Override
        public Loader onCreateLoader(int id, Bundle args) {
            // Only this one loader id is supported; any other id throws.
            switch (id) {
                case 2131755031:
                    String[] projection = new String[]{"_id",
                            "favorite_id",
                            "favorite_title",
                            "favorite_subtitle",
                            "favorite_thumb_img_url",
                            "favorite_explicit",
                            "favorite_latest_update_date"};
                    // Title order uses localized collation, ascending. sortOrder 1 replaces it
                    // with the latest update date, newest first.
                    String sortOrderString = "favorite_title COLLATE LOCALIZED ASC";
                    if (sortOrder == 1) {
                        sortOrderString = "favorite_latest_update_date DESC";
                    }
                    return new CursorLoader(getActivity(), RadioMediaStore.FavoriteSongListInfos.getContentUri(),
                            projection, null, null, sortOrderString);
                default:
                    throw new IllegalArgumentException("loader id not recognized: " + id);
            }
        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            onCursorLoaded(loader, (Cursor) data);
        }

        // Stops loading and cancels the pending timeout before deciding. A cursor with rows shows
        // the list, and an empty cursor shows the empty view; both report success. A null cursor
        // shows the empty view and reports failure.
        public void onCursorLoaded(Loader<Cursor> loader, Cursor data) {
            switch (loader.getId()) {
                case 2131755031:
                    setLoading(false);
                    if (loadingHandler != null) {
                        loadingHandler.removeCallbacksAndMessages(null);
                    }
                    if (data != null) {
                        if (data.getCount() > 0) {
                            MLog.debug(TAG, "onLoadFinished", "data count : " + data.getCount());
                            emptyView.setVisibility(View.GONE);
                            adapter.changeCursor(data);
                            listContainer.setVisibility(View.VISIBLE);
                        } else {
                            MLog.debug(TAG, "onLoadFinished", "data count is 0");
                            // An empty cursor is not kept in the adapter, so getCursorCount and
                            // selection logic behave as if nothing were loaded.
                            adapter.changeCursor(null);
                            showEmptyView();
                        }

                        notifyLoadFinished(true);
                    } else {
                        MLog.debug(TAG, "onLoadFinished", "data is null");
                        adapter.changeCursor(null);
                        showEmptyView();

                        notifyLoadFinished(false);
                    }
                    break;
            }
        }

        @Override
        public void onLoaderReset(Loader loader) {
            switch (loader.getId()) {
                case 2131755031:
                    MLog.debug(TAG, "onLoaderReset", "was called!!!");
                    break;
            }

        }
    };

    AdapterView.OnItemSelectedListener sortSpinnerListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            MLog.info(TAG, "mSpinnerItemSelectListener", "onItemClick - position" + position + ", id - " + id);

            // Position 0 sets sortOrder 1 and saves 2, with fast scroll off. Position 1 sets
            // sortOrder 0 and saves 1, with fast scroll on. The saved values match the mapping
            // read back in onCreateView.
            if (position == 0) {
                sortOrder = 1;
                SongSortResolver.insertOrUpdate(getActivity(), 5, 2);
                listView.setFastScrollEnabled(false);
            } else {
                sortOrder = 0;
                SongSortResolver.insertOrUpdate(getActivity(), 5, 1);
                listView.setFastScrollEnabled(true);

            }

            setLoading(true);

            if (adapter != null) {
                // Selection positions belong to the old order, so selection and cursor are cleared
                // before the reordered rows arrive. This is skipped when the list is already
                // empty.
                if (adapter.getCount() > 0) {
                    adapter.deselectAll();
                    adapter.changeCursor(null);
                }
            }
            // restartLoader discards the existing query, so the new sortOrder is applied instead
            // of the previous result being reused.
            getLoaderManager().restartLoader(2131755031, null, favoritesLoaderCallbacks);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            MLog.info(TAG, "mSpinnerItemSelectListener", "onNothingSelected");
        }

    };

    private RadioBaseDialog.OnDialogStateListener dialogStateListener = new RadioBaseDialog.OnDialogStateListener() {

        @Override
        public void onShown() {
        }

        @Override
        public void onDismissed() {
            // Sent through uiHandler so the reload runs on the main thread and only while the
            // fragment is still added.
            uiHandler.sendEmptyMessage(reloadMessage);
        }
    };

    AccessibilityDelegateCompat accessibilityDelegate = new AccessibilityDelegateCompat() {

        @Override
        public void onInitializeAccessibilityNodeInfo(View host,
                                                      AccessibilityNodeInfoCompat nodeInfo) {
            super.onInitializeAccessibilityNodeInfo(host, nodeInfo);

            String accessiblityTalkback = null;

            // Adds a "viva" string extra to the node. Select-all gets the deselect phrase when
            // every row is selected and the select phrase otherwise, and play-all always gets its
            // own phrase.
            if (host.getId() == R.id.select_all_button) {
                if (adapter == null) {
                    MLog.info(TAG, "onInitializeAccessibilityNodeInfo", "adapter is null ");
                } else {
                    MLog.info(TAG, "onInitializeAccessibilityNodeInfo", "adapter.isSelectedAll() : " + adapter.isAllSelected());
                    if (adapter.isAllSelected()) {
                        accessiblityTalkback = getResources().getString(R.string.my_tts_deselect_all_button);
                        nodeInfo.getExtras().putString("viva", accessiblityTalkback);

                    } else {
                        accessiblityTalkback = getResources().getString(R.string.my_tts_select_all_button);
                        nodeInfo.getExtras().putString("viva", accessiblityTalkback);

                    }

                }
            } else if (host.getId() == R.id.play_all_button) {
                accessiblityTalkback = getResources().getString(R.string.my_tts_play_all_button);
                nodeInfo.getExtras().putString("viva", accessiblityTalkback);
            }
        }
    };

    @Override
    public void onPageHidden() {
    }

    @Override
    public void onPageShown() {
        // Page-shown logging needs an activity, which exists only after onCreateView has set
        // fragmentInstance.
        if (fragmentInstance != null) {
            SubmitLog.getInstance(fragmentInstance.getActivity().getApplicationContext()).logPageCustom(
                    "1142", "0102");
        }
    }


    /**
     * The last MakeTrackInfo argument picks the rows: 1 means selected positions and 2 means all
     * positions. The menu ordinal tells the callbacks which action to finish. The toolbar is
     * disabled until a callback sends the enable message.
     */
    private void playSelectedTracks() {
        Cursor cursor = adapter.getCursor();
        new MakeTrackInfo(cursor,
                this,
                TrackSelectionPopup.TrackMenu.valueOf("PLAY").ordinal(),
                1).start();

        uiHandler.sendEmptyMessage(disableMessage);
    }

    /**
     * Same as playing the selection, but selection type 2 sends every row, so nothing needs to be
     * selected first.
     */
    private void playAllTracks() {
        Cursor cursor = adapter.getCursor();
        new MakeTrackInfo(cursor,
                this,
                TrackSelectionPopup.TrackMenu.valueOf("PLAY").ordinal(),
                2).start();

        uiHandler.sendEmptyMessage(disableMessage);
    }

    private void addSelectedToPlaylist() {
        Cursor cursor = adapter.getCursor();
        new MakeTrackInfo(cursor,
                this,
                TrackSelectionPopup.TrackMenu.valueOf("ADD").ordinal(),
                1).start();

        uiHandler.sendEmptyMessage(disableMessage);
    }


    /**
     * Delete produces favorite ids instead of tracks, so it finishes in onIdListLoaded rather than
     * onTrackListLoaded.
     */
    private void deleteSelected() {
        Cursor cursor = adapter.getCursor();
        new MakeTrackInfo(cursor,
                this,
                TrackSelectionPopup.TrackMenu.valueOf("DELETE").ordinal(),
                1).start();

        uiHandler.sendEmptyMessage(disableMessage);
    }


    /**
     * Selects all when any row is unselected and deselects otherwise. For example, 4 rows with 2
     * selected selects all, and 4 rows with 4 selected deselects. An empty list also takes the
     * deselect branch.
     */
    private void toggleSelectAll() {
        if (adapter.getCursorCount() > adapter.getSelectedCount()) {
            adapter.selectAll();
            selectAllText.setText(getString(R.string.my_deselect_all_button));
            MLog.debug(TAG, "selectAll", "select all");
        } else {
            adapter.deselectAll();
            selectAllText.setText(getString(R.string.my_select_all_button));
            MLog.debug(TAG, "selectAll", "unselect all");
        }
    }


    @Override
    public void onTrackListLoaded(ArrayList<SimpleTrack> tracks, int function) {
        MLog.debug(TAG, "finishMakeTrack", "is called");

        if (function == TrackSelectionPopup.TrackMenu.valueOf("PLAY").ordinal()) {
            if (tracks != null) {
                MLog.debug(TAG, "finishMakeTrack", "request PLAY");
                MLog.debug(TAG, "finishMakeTrack", "simpleTracks's length : " + tracks.size());

                MilkUIWorker.getInstance().playTrackList(new IMilkUIWorker() {
                    @Override
                    public void onWorkerFinished(boolean result, Bundle bundle) {
                        // Responds only when the current state id is PlayAll. On success the
                        // Subscription screen parameter is yes if the subscription feature is on
                        // or the current track is local, and the state gets code 0. On failure
                        // ExceedMaxNumber is requested and the state gets code 1.
                        if (IAManager.getInstance().hasState()) {
                            State state = IAManager.getInstance().getState();
                            if (TextUtils.equals(state.getStateId(), "PlayAll")) {
                                MLog.info(TAG, "onWorkerFinished", "sendResponse with " + state.getStateId() + ", isWorkerSuccess : " + result);

                                Track track = ModPlaybackServiceHelper.getInstance(MilkApplication.getContext().getApplicationContext()).getCurrentTrack();

                                if (result) {
                                    if (MilkUIFeature.getInstance().isFeatureEnabled(MilkUIFeature.MilkFeature.SubscriptionUser) ||
                                            track.isLocalTrack()) {
                                        IAManager.getInstance().requestNlg(new NlgRequestInfo("PlayAll")
                                                .addScreenParam("Subscription", "Valid", "yes"), 0);
                                    } else {
                                        IAManager.getInstance().requestNlg(new NlgRequestInfo("PlayAll")
                                                .addScreenParam("Subscription", "Valid", "no"), 0);
                                    }
                                    IAManager.getInstance().respondIfCurrent(state.getStateId(), 0);
                                } else {
                                    IAManager.getInstance().requestNlg(new NlgRequestInfo("PlayAll")
                                            .addScreenParam("ExceedMaxNumber", "Valid", "yes"), 0);
                                    IAManager.getInstance().respondIfCurrent(state.getStateId(), 1);
                                }
                            }
                        }
                    }

                    @Override
                    public void showLoadingProgress(boolean b) {
                    }
                }, tracks);

                uiHandler.sendEmptyMessage(enableMessage);
            }
        } else if (function == TrackSelectionPopup.TrackMenu.valueOf("ADD").ordinal()) {
            MLog.debug(TAG, "finishMakeTrack", "request ADD");
            PlaylistAddDialog playlistAddDialog = PlaylistAddDialog.newInstance(tracks);
            playlistAddDialog.show(fragmentInstance.getActivity().getFragmentManager(), null);
            uiHandler.sendEmptyMessage(enableMessage);
        }

        // Adapter and label changes are posted to the UI thread because this callback runs on the
        // worker thread. Nothing is cleared when the adapter has no rows.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!adapter.isEmpty() && adapter.getCursorCount() > 0) {
                    adapter.deselectAll();
                    selectAllText.setText(getString(R.string.my_select_all_button));
                }
            }
        });
    }

    @Override
    public void onIdListLoaded(ArrayList<String> tracks, int function) {
        MLog.debug(TAG, "finishMakeData", "is called");
        // Only the delete action arrives here with favorite ids; nothing is re-enabled on this
        // path until the delete call returns.
        if (function == TrackSelectionPopup.TrackMenu.valueOf("DELETE").ordinal()) {
            if (tracks != null) {
                MLog.debug(TAG, "finishMakeData", "simpleTracks's length : " + tracks.size());
                deleteFavorites2(tracks);
            }
        }
    }

    /**
     * Arms the loading timeout first. Without an account name it loads straight from the provider;
     * otherwise it first asks the service for favorites and starts the loader only on result code
     * 0. initLoader reuses an existing loader with the same id instead of querying again.
     */
    private void reloadFavorites() {
        setLoading(true);

        if (MilkUtils.getSamsungAccountName() == null) {
            getLoaderManager().initLoader(2131755031, null, favoritesLoaderCallbacks);
        } else {
            MilkServiceHelper.getInstance(getActivity()).getFavorite(new OnApiHandleCallback() {

                @Override
                public void onApiCalled(int requestId, int apiId) {
                    MLog.debug(TAG, "getFavorites() : OnApiHandleCallback", "onApiCalled()");

                }

                @Override
                public void onApiHandled(int requestId, int apiId, int resultCode,
                                         Object data, Object[] etc) {
                    MLog.debug(TAG, "getFavorites() : OnApiHandleCallback", "onApiHandled() : " + resultCode);
                    // The service reply can arrive after the fragment is detached, and then
                    // getLoaderManager or the views must not be used. A nonzero result shows the
                    // empty view yet reports success.
                    if (isAdded()) {
                        if (resultCode == 0) {

                            getLoaderManager().initLoader(2131755031, null, favoritesLoaderCallbacks);
                        } else {
                            showEmptyView();
                            notifyLoadFinished(true);
                        }
                    }
                }
            }, "1");
        }
    }

    /**
     * Sends the collected favorite ids to the service. Success re-enables the toolbar and reloads
     * the list, while failure only re-enables the toolbar and the rows stay as they were.
     */
    private void deleteFavorites2(ArrayList<String> favoriteIds) {
        MilkServiceHelper.getInstance(getActivity()).deleteFavorite(new OnApiHandleCallback() {

            @Override
            public void onApiCalled(int requestId, int apiId) {
                MLog.debug(TAG, "deleteFavorites() : OnApiHandleCallback", "onApiCalled()");

                // Selection is cleared when the delete call starts, not when it finishes, so a
                // failed delete still leaves nothing selected.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.deselectAll();
                    }
                });
            }

            @Override
            public void onApiHandled(int requestId, int apiId, int resultCode,
                                     Object data, Object[] etc) {
                MLog.debug(TAG, "deleteFavorites : OnApiHandleCallback", "onApiHandled() : " + resultCode);
                if (resultCode == 0) {

                    // The toolbar is re-enabled before reloadFavorites shows the loading view with
                    // its own timeout.
                    uiHandler.sendEmptyMessage(enableMessage);
                    reloadFavorites();
                } else {
                    MLog.debug(TAG, "deleteFavorites : OnApiHandleCallback", "onApiHandled() - Fail!!! ");
                    uiHandler.sendEmptyMessage(enableMessage);
                }
            }
        }, "1", favoriteIds);
    }


    /**
     * The footer count check makes repeated calls do nothing once the footer is attached. On Jelly
     * Bean and older the adapter is set again after adding the footer.
     */
    private void showFooter() {

        int mFooterViewCount = 0;
        if (listView != null && footerView != null) {
            mFooterViewCount = listView.getFooterViewsCount();

            if (mFooterViewCount < 1) {
                listView.addFooterView(footerView);
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                    listView.setAdapter(adapter);
                }
            }
        }
    }


    /**
     * Does nothing when no footer is attached. On Jelly Bean and older the adapter is set again
     * before the footer is removed.
     */
    private void hideFooter() {
        int mFooterViewCount = 0;
        if (listView != null && footerView != null) {
            mFooterViewCount = listView.getFooterViewsCount();

            if (mFooterViewCount > 0) {
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                    listView.setAdapter(adapter);
                }

                listView.removeFooterView(footerView);
            }
        }
    }

    /**
     * Worker thread that turns cursor positions into favorite ids (delete) or SimpleTracks (play,
     * add). It passes the result to the callback on this same thread. It reads the adapter's
     * positions and the shared cursor while the main thread may also use them.
     */
    public class MakeTrackInfo extends Thread {
        private Cursor cursor;
        private ArrayList<SimpleTrack> tracks = new ArrayList<SimpleTrack>();
        private ArrayList<String> trackIds = new ArrayList<String>();

        private FavoriteManager.ListDataCallback callback;
        private int selectionType;
        private int menuFunction;

        public MakeTrackInfo(Cursor cursor, FavoriteManager.ListDataCallback callback, int menu, int selectionType) {
            this.cursor = cursor;
            this.callback = callback;
            this.menuFunction = menu;
            this.selectionType = selectionType;
        }

        @Override
        public void run() {

            if (cursor != null) {

                // 1: selected items only, 2: all items
                ArrayList<Integer> arr = null;
                // Position lists come from the adapter at the moment run starts, so later
                // selection changes do not affect this run.
                if (selectionType == 1) {
                    arr = adapter.getSelectedPositions();
                } else if (selectionType == 2) {
                    arr = adapter.getAllPositions();
                }

                MLog.debug("MakeTrackInfo", "MakeTrackInfo", "function - " + menuFunction);


                // Delete keeps one favorite_id per position, skipping null ids. It stops reading
                // rows once the cursor is closed, but the callback still receives whatever was
                // collected.
                if (menuFunction == TrackSelectionPopup.TrackMenu.valueOf("DELETE").ordinal()) {
                    for (int position : arr) {
                        if (cursor != null && !cursor.isClosed()) {
                            cursor.moveToPosition(position);
                            String trackId = cursor
                                    .getString(cursor
                                            .getColumnIndex("favorite_id"));
                            if (trackId != null) {
                                trackIds.add(trackId);
                            } else {
                                MLog.debug("MakeTrackInfo", "MakeTrackInfo", "track is null!!!");
                            }
                        }
                    }

                    callback.onIdListLoaded(trackIds, menuFunction);
                } else if (menuFunction == TrackSelectionPopup.TrackMenu.valueOf("ADD").ordinal() ||
                        menuFunction == TrackSelectionPopup.TrackMenu.valueOf("PLAY").ordinal()) {
                    MLog.debug("MakeTrackInfo", "MakeTrackInfo", "array size : " + arr.size());

                    for (int position : arr) {
                        if (cursor != null && !cursor.isClosed()) {
                            try {
                                // Positions at or beyond the row count are skipped. For example,
                                // with 3 rows, position 3 is ignored.
                                if (position < cursor.getCount()) {

                                    cursor.moveToPosition(position);
                                    String trackId = cursor
                                            .getString(cursor
                                                    .getColumnIndex("favorite_id"));

                                    MLog.debug("MakeTrackInfo", "MakeTrackInfo", "trackId : " + trackId);
                                    if (trackId != null) {
                                        // A track found by id keeps its stored data but takes the
                                        // artist from favorite_subtitle and is set to audio type
                                        // "0" with explicit 0. When none is found, a track is
                                        // built from the favorite row's id, title, thumbnail URL
                                        // and subtitle.
                                        SimpleTrack simpleTrack = TrackResolver.getTrack(getActivity(), trackId);
                                        String artist = cursor.getString(cursor.getColumnIndex("favorite_subtitle"));
                                        if (simpleTrack != null) {
                                            simpleTrack.setAudioType("0");
                                            simpleTrack.setArtistNameArray(artist);
                                            simpleTrack.setExplicit(0);
                                            MLog.debug("MakeTrackInfo", "MakeTrackInfo", simpleTrack.toString());
                                        } else {
                                            MLog.debug("MakeTrackInfo", "MakeTrackInfo", "track is null!!!");
                                            String title = cursor.getString(cursor.getColumnIndex("favorite_title"));
                                            String imageUrl = cursor.getString(cursor.getColumnIndex("favorite_thumb_img_url"));

                                            simpleTrack = new SimpleTrack(trackId, title, imageUrl, artist);
                                            simpleTrack.setArtistNameArray(artist);
                                            simpleTrack.setAudioType("0");
                                            simpleTrack.setExplicit(0);
                                        }

                                        // Tracks with audio type "1" or "2" are left out of the
                                        // list handed to the callback.
                                        if (!"1".equals(simpleTrack.getAudioType()) && !"2".equals(simpleTrack.getAudioType())) {
                                            MLog.debug("MakeTrackInfo", "MakeTrackInfo", "before add : " + simpleTrack.toString());
                                            tracks.add(simpleTrack);

                                        }
                                    }
                                }
                            } catch (Exception e) {
                                MLog.error("MakeTrackInfo", "MakeTrackInfo", "");
                                e.printStackTrace();
                            }
                        }
                    }
                    // Called even when the list is empty, so play or add still finishes and
                    // re-enables the toolbar through onTrackListLoaded.
                    callback.onTrackListLoaded(tracks, menuFunction);
                }
            }
            MLog.debug("MakeTrackInfo", "run", "MakeTrack finish");
        }

    }

    /**
     * Public entry point with the same behavior as the play-all button.
     */
    public void playAll() {
        playAllTracks();
    }


    /**
     * Marks loading done, then answers a pending MyFavouriteSongs state. A successful load with 0
     * rows requests Exist no and responds 1. A successful load with rows responds 0 and requests
     * Exist yes only on the last state. A failed load responds 1.
     */
    private void notifyLoadFinished(boolean result) {
        loadFinished = true;

        if (IAManager.getInstance().hasState()) {
            State state = IAManager.getInstance().getState();
            if (TextUtils.equals(state.getStateId(), "MyFavouriteSongs")) {
                MLog.info(TAG, "setLoadFinished", "sendResponse with " + state.getStateId() + ", isLastState : " + state.isLastState());
                if (result) {
                    MLog.info(TAG, "setLoadFinished", "getItemCount : " + adapter.getCursorCount());
                    if (adapter.getCursorCount() == 0) {
                        IAManager.getInstance().requestNlg(new NlgRequestInfo("MyFavouriteSongs")
                                .addScreenParam("MyFavoritesSongs", "Exist", "no"), 0);
                        IAManager.getInstance().respondIfCurrent(state.getStateId(), 1);
                    } else {
                        if (state.isLastState()) {
                            IAManager.getInstance().requestNlg(new NlgRequestInfo("MyFavouriteSongs")
                                    .addScreenParam("MyFavoritesSongs", "Exist", "yes"), 0);
                        }
                        IAManager.getInstance().respondIfCurrent(state.getStateId(), 0);
                    }
                } else {
                    IAManager.getInstance().respondIfCurrent(state.getStateId(), 1);
                }
            }
        }
    }

    public boolean isLoadFinished() {
        MLog.info(TAG, "isLoadFinished", "mIsLoadFinished : " + loadFinished);
        return loadFinished;
    }

    /**
     * Counts the adapter's cursor rows, which is 0 while no cursor is attached.
     */
    public int getItemCount() {
        return adapter.getCursorCount();
    }

    /**
     * Returns true only when back may proceed. A visible selection popup makes back clear the
     * selection instead, and an active loading view makes it show a toast. In both cases false is
     * returned.
     */
    public boolean handleBackPressed() {
        MLog.debug(TAG, "onBackPressed", "");
        boolean backFinished = false;

        if (trackSelectionPopup.isMenuVisible()) {
            if (adapter != null) {
                adapter.deselectAll();
            }
        } else if (isLoading) {
            MilkToast.makeToastFromResId(getActivity().getApplicationContext(),
                    R.string.toast_dont_press_back_while_loading,
                    Toast.LENGTH_SHORT).show();
        } else {
            backFinished = true;
        }
        return backFinished;
    }
}
