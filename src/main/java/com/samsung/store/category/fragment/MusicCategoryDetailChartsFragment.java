/*
 * Shows one music category's chart as a selectable, paged track list for two category types: type
 * 10 loads pages plainly, and type 11 loads them for a year picked in a spinner. onCreate reads
 * the arguments set by newInstance and builds the adapter and presenter. onCreateView binds the
 * views, wires the selection, load-more, sorting and button listeners, then attaches the
 * presenter, and onDestroyView undoes this. The presenter reports back through showTracks,
 * showError, setLoading and setRefreshing. Each load result also answers a pending voice-assistant
 * state through setLoadFinish.
 */
package com.samsung.store.category.fragment;

import android.os.Bundle;
import android.support.v4.view.AccessibilityDelegateCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.samsung.radio.R;
import com.samsung.android.sdk.bixby.data.NlgRequestInfo;
import com.samsung.android.sdk.bixby.data.State;
import com.samsung.common.BaseSupportFragment;
import com.samsung.common.feature.MilkUIFeature;
import com.samsung.common.intelligence.IAManager;
import com.samsung.common.model.SimpleTrack;
import com.samsung.common.model.Track;
import com.samsung.common.service.playback.ModPlaybackServiceHelper;
import com.samsung.common.submitlog.SubmitLog;
import com.samsung.common.uiworker.IMilkUIWorker;
import com.samsung.common.uiworker.MilkUIWorker;
import com.samsung.common.util.MLog;
import com.samsung.common.util.NetworkStateController;
import com.samsung.common.util.UiUtils;
import com.samsung.common.view.LoadMoreArrayRecyclerAdapter;
import com.samsung.common.view.TrackSelectionPopup;
import com.samsung.radio.MilkApplication;
import com.samsung.store.category.adapter.MusicCategoryDetailChartsAdapter;
import com.samsung.store.category.adapter.MusicCategoryDetailSortSpinnerAdapter;
import com.samsung.store.category.presenter.MusicCategoryDetailChartsPresenter;
import com.samsung.store.category.view.MusicCategoryDetailChartsView;
import com.samsung.store.common.track.TrackBaseAdapter;
import com.samsung.store.common.widget.AbsRecyclerView;
import com.samsung.store.common.widget.NoNetworkLayout;
import com.samsung.store.common.widget.RecyclerListView;
import com.samsung.store.common.widget.SelectableAdapter;
import com.samsung.store.common.widget.TabPageChange;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

public class MusicCategoryDetailChartsFragment extends BaseSupportFragment implements
        MusicCategoryDetailChartsView, NoNetworkLayout.RetryListener, TabPageChange {

    @Bind(R.id.option_popup_menu)
    protected TrackSelectionPopup trackOptionPopup;
    @Bind(R.id.list_view)
    protected RecyclerListView listView;
    @Bind(R.id.progress)
    protected View progress;
    @Bind(R.id.header_container)
    protected View headerContainer;
    @Bind(R.id.spinner_container)
    protected View spinnerContainer;
    @Bind(R.id.chart_buttons_view)
    protected View chartButtonsView;
    @Bind(R.id.icon)
    protected TextView selectButton;
    @Bind(R.id.play)
    protected TextView playButton;
    @Bind(R.id.no_network_layout)
    protected NoNetworkLayout noNetworkLayout;
    @Bind(R.id.content)
    protected View content;

    /**
     * Created once per fragment in onCreate, then attached to each new view in onCreateView and
     * detached in onDestroyView.
     */
    MusicCategoryDetailChartsPresenter presenter;
    /**
     * Holds 10 or 11, which picks the presenter calls for loading, load-more and retry; any other
     * value loads nothing.
     */
    private int categoryType;
    private String categoryId;
    private boolean autoRefresh;
    /**
     * After onCreate these are in descending case-insensitive order, and they feed the spinner;
     * yearIndex is yearId's position in that order.
     */
    private String[] years;
    /**
     * The year passed to every type-11 load; it is updated when the user picks another year, so
     * load-more and retry follow the pick.
     */
    private String yearId;
    private int yearIndex;
    private MusicCategoryDetailChartsAdapter adapter;

    /**
     * False from each onCreateView until the first load result, success or error, reaches
     * setLoadFinish.
     */
    private boolean loadFinished = false;

    /**
     * Packs the arguments under the keys onCreate reads back; the year list and year id are read
     * back only when type is 11.
     */
    public static MusicCategoryDetailChartsFragment newInstance(int type, String id,
                                                  boolean isAutoRefresh, String[] years, String yearId) {
        MusicCategoryDetailChartsFragment fragment = new MusicCategoryDetailChartsFragment();

        Bundle args = new Bundle();
        args.putInt("key_category_type", type);
        args.putString("key_category_id", id);
        args.putStringArray("key_category_year_list", years);
        args.putString("key_category_year_id", yearId);
        args.putBoolean("autoRefresh", isAutoRefresh);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            categoryType = args.getInt("key_category_type");
            categoryId = args.getString("key_category_id");
            autoRefresh = args.getBoolean("autoRefresh");
            // Type 11 expects a year list and a year id in the arguments.
            if(categoryType == 11){
                years = args.getStringArray("key_category_year_list");
                yearId = args.getString("key_category_year_id");
                Arrays.sort(years, String.CASE_INSENSITIVE_ORDER);
                // Arrays.asList is a view over years, so the reverse below also reorders years
                // itself.
                List list = Arrays.asList(years);
                // Converts yearId's ascending position into its position after the reverse. For
                // sorted [2015, 2016, 2017] and yearId 2016, indexOf is 1, so yearIndex is 3 - 1 -
                // 1 = 1, which is where 2016 sits in [2017, 2016, 2015].
                yearIndex = list.size() - list.indexOf(yearId) - 1;
                MLog.debug(getLogTag(), "onCreate", "list.size() - " + list.size() + ", list.indexOf(mYearId) - " + list.indexOf(yearId));

                // Years are sorted ascending, then listed newest first
                Collections.reverse(list);
                years = (String[])list.toArray(new String[list.size()]);
            }
        }
        MLog.debug(getLogTag(), "onCreate", "type - " + categoryType + ", id - " + categoryId);

        // The adapter starts empty and lives as long as the fragment, so each recreated view is
        // given the same adapter object.
        adapter = new MusicCategoryDetailChartsAdapter(new ArrayList<>());

        presenter = new MusicCategoryDetailChartsPresenter(categoryId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        MLog.debug(getLogTag(), "onCreateView", "");

        // Reset so that isLoadFinished reports false until this view receives a load result.
        loadFinished = false;
        View root = inflater.inflate(2130968860, null);
        ButterKnife.bind(this, root);

        // The host activity must implement NetworkStateController, or this cast throws.
        noNetworkLayout.init((NetworkStateController) getActivity(), this, content, false);

        trackOptionPopup.setOnMenuSelectedListener(new TrackSelectionPopup.OnMenuSelectedListener() {
            @Override
            public boolean onMenuSelected(TrackSelectionPopup.TrackMenu option) {
                MLog.debug(getLogTag(), "onMenuSelected", "option - " + option);
                // handleMenu must see the selection before deselectAll clears it. The select
                // button label is then refreshed to match the cleared state.
                trackOptionPopup.handleMenu(option, adapter.getSelectedTracks());
                adapter.deselectAll();
                selectButton.setText(adapter.isAllSelected() ? 2131296886 : 2131296899);
                return true;
            }
        });

        trackOptionPopup.setMenuItem(EnumSet.of(
                TrackSelectionPopup.TrackMenu.PLAY,
                TrackSelectionPopup.TrackMenu.ADD,
                TrackSelectionPopup.TrackMenu.DOWNLOAD));

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AbsRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(AbsRecyclerView view, View childView, RecyclerView.ViewHolder childViewHolder, int pos) {
                MLog.debug(getLogTag(), "onItemClick", "position - " + pos);
                // Toggling changes the selected count, which shows or hides the popup through
                // onSelectedCountChanged below.
                adapter.toggleItem(pos, childViewHolder, false);
            }
        });

        adapter.setSelectableCallback(new SelectableAdapter.SelectableCallback() {
            @Override
            public void onSelectModeChanged(boolean isSelected) {
                MLog.debug(getLogTag(), "onSelectAllModeChanged", "selectedAll - " + isSelected);
            }

            @Override
            public void onSelectAllChanged(boolean isSelected) {

            }

            @Override
            public void onSelectedCountChanged(int count) {
                MLog.debug(getLogTag(), "onSelectCountChanged", "count - " + count);
                // Any selection shows the popup with its count; dropping to zero hides it.
                if (count > 0) {
                    showTrackOptionPopup(adapter.getSelectedTracks());
                } else {
                    hideTrackOptionPopup();
                }
            }
        });

        adapter.setOnLoadMoreListener(new LoadMoreArrayRecyclerAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int position, int itemCount) {
                MLog.debug(getLogTag(), "onLoadMore", "pos - " + position + ", total - " + itemCount);
                // Marks the adapter as fetching, then asks for the next page; type 11 continues
                // with the year now in yearId.
                adapter.setRefreshing(true);
                if(categoryType == 10){
                    presenter.loadNextPage();
                } else if(categoryType == 11){
                    presenter.loadNextPageWithSort(yearId);
                }
            }
        });

        // Only type 11 makes the year spinner visible.
        if(isSupportSorting()){
            MLog.debug(getLogTag(), "onCreateView", "isSupportSorting");
            spinnerContainer.setVisibility(View.VISIBLE);
            Spinner spinner = (Spinner) root.findViewById(R.id.sort_spinner);
            ImageView spinnerImage = (ImageView)root.findViewById(R.id.spinner_image);

            // Tablets get one arrow image; phones get one of two, depending on layout direction.
            if(UiUtils.isDeviceTablet(root.getContext())) {
                spinnerImage.setImageResource(2130838211);
            } else {
                if(ViewCompat.getLayoutDirection(root) == ViewCompat.LAYOUT_DIRECTION_RTL) {
                    spinnerImage.setImageResource(2130838214);
                } else {
                    spinnerImage.setImageResource(2130838212);
                }
            }

            spinnerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (spinner != null) {
                        spinner.performClick();
                    }
                }
            });

            spinner.setAdapter(new MusicCategoryDetailSortSpinnerAdapter(root.getContext(), years));
            // The position computed in onCreate is selected before the listener is attached.
            spinner.setSelection(yearIndex);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // This local adapter shadows the track adapter field, which is why the track
                    // adapter is reached through MusicCategoryDetailChartsFragment.this below.
                    SpinnerAdapter adapter = (SpinnerAdapter)parent.getAdapter();
                    if(adapter instanceof MusicCategoryDetailSortSpinnerAdapter) {
                        String year = ((MusicCategoryDetailSortSpinnerAdapter)adapter).getItem(position);

                        if(year == null || TextUtils.isEmpty(year)) {
                            return;
                        }

                        // Nothing reloads when the picked year equals what presenter.getSortOrder
                        // returns, so picking the year already loaded leaves the list and the
                        // selection untouched.
                        String lastYear = presenter.getSortOrder();
                        MLog.debug(getLogTag(), "onItemSelected", "lastYear : " + lastYear);
                        if(!year.equals(lastYear)) {
                            // On a new year, the old selection is cleared, paging is reset and
                            // page 1 is fetched for that year.
                            yearId = year;
                            MusicCategoryDetailChartsFragment.this.adapter.deselectAll();
                            presenter.resetPaging();
                            presenter.loadPageWithSort(1, year);
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }

        if(selectButton != null){
            selectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggles between all and none, then sets the label from the resulting state.
                    adapter.toggleSelectAll();
                    selectButton.setText(adapter.isAllSelected() ? 2131296886 : 2131296899);
                }
            });
        }

        if(playButton != null) {
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playAll();
                }
            });
        }

        // Attached after every listener is in place, so results arriving through the view methods
        // find a fully wired view.
        presenter.attachView(this);

        // Both buttons share one delegate, which tells them apart by view id.
        ViewCompat.setAccessibilityDelegate(selectButton, accessibilityDelegate);
        ViewCompat.setAccessibilityDelegate(playButton, accessibilityDelegate);

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is detached and the no-network layout released before unbind sets every
        // bound field to null.
        presenter.detachView();
        noNetworkLayout.release();
        ButterKnife.unbind(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void loadData() {
        super.loadData();

        // Each load starts over: paging is reset and page 1 is fetched, by year for type 11.
        if (categoryType == 10) {
            presenter.resetPaging();
            presenter.loadPage(1);
        } else if (categoryType == 11) {
            presenter.resetPaging();
            presenter.loadPageWithSort(1, yearId);
        }
    }

    @Override
    public void showTracks(List<SimpleTrack> trackList) {
        MLog.debug(getLogTag(), "showTrackInfo", "track - " + trackList);
        // The presenter hands over every track loaded since its last reset, so the list is replaced:
        // a next page keeps the rows above it, and a reset (another year) starts the list afresh.
        adapter.replaceItems(trackList);
        // A successful result switches the error layout to cached mode, shows the content and
        // reports success to any pending assistant state.
        noNetworkLayout.setMode(NoNetworkLayout.NoNetworkMode.CACHED);
        content.setVisibility(View.VISIBLE);
        setLoadFinish(true);
    }

    @Override
    public void setLoading(boolean isLoadMore) {
        // The presenter's flag decides whether the adapter may ask for further pages through
        // onLoadMore.
        adapter.setLoadMoreEnabled(isLoadMore);
    }

    public void showTrackOptionPopup(List<SimpleTrack> selectedList) {
        trackOptionPopup.showTrackMenu(selectedList.size());
    }

    public void hideTrackOptionPopup() {
        trackOptionPopup.hideTrackMenu();
    }

    @Override
    public void setRefreshing(boolean show) {
        // progress is null after the view is unbound, and the call is then ignored.
        if (progress != null) {
            MLog.debug(getLogTag(), "showLoading", "show - " + show);
            progress.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showError(int loadType, int errorCode, String msg) {
        // Shows the error for the load type and code, ignoring msg, and reports failure to any
        // pending assistant state.
        noNetworkLayout.showError(loadType, errorCode);
        setLoadFinish(false);
    }

    @Override
    public void onRetry() {
        // Hides the error layout, then reloads from page 1 the same way loadData does.
        noNetworkLayout.hide();

        if(categoryType == 10){
            presenter.resetPaging();
            presenter.loadPage(1);
        } else if (categoryType == 11) {
            presenter.resetPaging();
            presenter.loadPageWithSort(1, yearId);
        }
    }

    @Override
    public void onPageShown() {
        MLog.debug(getLogTag(), "onSelected", "");
        // Logs a page view under a name that depends on the category type; other types log
        // nothing.
        if (categoryType == 10) {
            SubmitLog.getInstance(getContext().getApplicationContext()).logPageCustom("music_category_detail_genre_chart", "0102");
        } else if(categoryType == 11) {
            SubmitLog.getInstance(getContext().getApplicationContext()).logPageCustom("music_category_detail_period_chart", "0102");
        }
    }

    @Override
    public void onPageHidden() {
        MLog.debug(getLogTag(), "onUnSelected", "");
    }

    protected boolean isSupportSorting(){
        // True only when categoryType is 11.
        return (categoryType != 10)
                && (categoryType == 11);
    }

    public void playAll() {
        // Only items that report themselves playable are queued, in list order; an adapter that is
        // not a TrackBaseAdapter plays nothing.
        if (adapter == null || !(adapter instanceof TrackBaseAdapter)) {
            return;
        }

        final List<SimpleTrack> trackList = new ArrayList<>();
        for (SimpleTrack track : adapter.getItems()) {
            if (track.isPlayable()) {
                trackList.add(track);
            }
        }

        MilkUIWorker.getInstance().playTrackList(new IMilkUIWorker() {
            @Override
            public void onWorkerFinished(boolean bSuccess, Bundle bundle) {
                // Answers the voice assistant only when its pending state is PlayAll. On success
                // it requests a reply whose Subscription parameter is no when the user lacks the
                // subscription feature and the current track is not local, and yes otherwise, then
                // responds 0. On failure it sends the ExceedMaxNumber parameter and responds 1.
                if (IAManager.getInstance().hasState()) {
                    State state = IAManager.getInstance().getState();
                    if (TextUtils.equals(state.getStateId(), "PlayAll")) {
                        MLog.info(getLogTag(), "onWorkerFinished", "sendResponse with " + state.getStateId() + ", isWorkerSuccess : " + bSuccess);
                        Track track = ModPlaybackServiceHelper.getInstance(MilkApplication.getInstance().getApplicationContext()).getCurrentTrack();
                        if(bSuccess){
                            if(!MilkUIFeature.getInstance().isFeatureEnabled(MilkUIFeature.MilkFeature.SubscriptionUser) && !track.isLocalTrack()){
                                IAManager.getInstance().requestNlg(new NlgRequestInfo("PlayAll").addScreenParam("Subscription", "Valid","no"), 0);
                            }else {
                                IAManager.getInstance().requestNlg(new NlgRequestInfo("PlayAll").addScreenParam("Subscription", "Valid", "yes"), 0);
                            }
                            IAManager.getInstance().sendResponse(state.getStateId(), 0);
                        } else {
                            IAManager.getInstance().requestNlg(new NlgRequestInfo("PlayAll").addScreenParam("ExceedMaxNumber", "Valid","yes"), 0);
                            IAManager.getInstance().sendResponse(state.getStateId(), 1);
                        }
                    }
                }
            }

            @Override
            public void showLoadingProgress(boolean bShow) {

            }
        }, trackList);
    }

    /**
     * Adds a string extra under the key viva. The select button gets one of two strings depending
     * on whether all tracks are selected, the play button gets a fixed one, and other views get
     * nothing extra.
     */
    AccessibilityDelegateCompat accessibilityDelegate = new AccessibilityDelegateCompat() {
        @Override
        public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
            super.onInitializeAccessibilityNodeInfo(host, info);
            if (host.getId() == R.id.icon) {
                if (adapter == null) {
                    MLog.info(getLogTag(), "onInitializeAccessibilityNodeInfo", "adapter is null ");
                } else {
                    MLog.info(getLogTag(), "onInitializeAccessibilityNodeInfo", "mTrackAdapter.isSelectedAll() : " + adapter.isAllSelected());
                    if (adapter.isAllSelected()) {
                        info.getExtras().putString("viva", getResources().getString(2131297317));
                    } else {
                        info.getExtras().putString("viva", getResources().getString(2131297323));
                    }
                }
            } else if (host.getId() == R.id.play) {
                info.getExtras().putString("viva", getResources().getString(2131297320));
            }

        }

    };

    /**
     * Marks loading finished whatever the outcome; bLoadStatus only chooses the assistant
     * response. If the pending state is one of the three category states, success responds 0 and
     * failure responds 1.
     */
    private void setLoadFinish(boolean bLoadStatus) {
        loadFinished = true;
        if (IAManager.getInstance().hasState()) {
            State state = IAManager.getInstance().getState();
            if (TextUtils.equals(state.getStateId(), "MusicCategoryCharts") ||
                    TextUtils.equals(state.getStateId(), "MusicCategoryAlbums") ||
                    TextUtils.equals(state.getStateId(), "MusicCategoryArtists")) {
                MLog.info(getLogTag(), "setLoadFinish", "sendResponse with " + state.getStateId());

                if (bLoadStatus) {
                    // A spoken reply is requested only for the last state, with GenreName for type
                    // 10 or Year for type 11; the response is sent either way.
                    if (state.isLastState()) {
                        if(categoryType == 10) {
                            if (TextUtils.equals(state.getStateId(), "MusicCategoryCharts")) {
                                IAManager.getInstance().requestNlg(new NlgRequestInfo("MusicCategoryCharts").addScreenParam("GenreName", "Valid", "yes"), 0);
                            } else if (TextUtils.equals(state.getStateId(), "MusicCategoryAlbums")) {
                                IAManager.getInstance().requestNlg(new NlgRequestInfo("MusicCategoryAlbums").addScreenParam("GenreName", "Valid", "yes"), 0);
                            } else if (TextUtils.equals(state.getStateId(), "MusicCategoryArtists")) {
                                IAManager.getInstance().requestNlg(new NlgRequestInfo("MusicCategoryArtists").addScreenParam("GenreName", "Valid", "yes"), 0);
                            }
                        } else  if(categoryType == 11){
                            if (TextUtils.equals(state.getStateId(), "MusicCategoryCharts")) {
                                IAManager.getInstance().requestNlg(new NlgRequestInfo("MusicCategoryCharts").addScreenParam("Year", "Valid", "yes"), 0);
                            } else if (TextUtils.equals(state.getStateId(), "MusicCategoryAlbums")) {
                                IAManager.getInstance().requestNlg(new NlgRequestInfo("MusicCategoryAlbums").addScreenParam("Year", "Valid", "yes"), 0);
                            } else if (TextUtils.equals(state.getStateId(), "MusicCategoryArtists")) {
                                IAManager.getInstance().requestNlg(new NlgRequestInfo("MusicCategoryArtists").addScreenParam("Year", "Valid", "yes"), 0);
                            }
                        }
                    }

                    IAManager.getInstance().sendResponse(state.getStateId(), 0);
                } else {
                    IAManager.getInstance().sendResponse(state.getStateId(), 1);
                }
            }
        }
    }

    /**
     * True once the current view has received its first load result.
     */
    public boolean isLoadFinished() {
        MLog.info(getLogTag(), "isLoadFinished", "mIsLoadFinished : " + loadFinished);
        return loadFinished;
    }

    /**
     * When the option popup is showing, clears the selection and returns false; otherwise returns
     * true and does nothing else.
     */
    public boolean onBackPressed() {
        MLog.debug(getLogTag(), "onBackPressed", "");
        boolean handled = true;

        if(trackOptionPopup.isMenuVisible()){
            if(adapter != null){
                adapter.deselectAll();
            }
            handled = false;
        }

        return handled;
    }

}
