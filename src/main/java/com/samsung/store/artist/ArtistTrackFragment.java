/*
 * Shows one artist's tracks as a selectable list and turns the selection into play, add or
 * download actions through a track menu popup. The fragment is handed to ArtistDetailPresenter in
 * onCreate. The first track request waits for onServiceConnected, and later pages are requested
 * from the adapter's load-more callback. Results, progress and errors arrive through the
 * ArtistContentView and retry methods. When IAManager holds a PlayFirstSong state with rule
 * MILK_376, showAlbums also picks suitable tracks from the result, plays them and reports the
 * outcome through requestNlg and respondIfCurrent.
 */
package com.samsung.store.artist;

import com.samsung.radio.R;
import android.content.ComponentName;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.samsung.android.sdk.bixby.data.NlgRequestInfo;
import com.samsung.android.sdk.bixby.data.State;
import com.samsung.common.account.SamsungLogin;
import com.samsung.common.intelligence.IAManager;
import com.samsung.common.model.SimpleTrack;
import com.samsung.common.model.UserInfo;
import com.samsung.common.preferences.Pref;
import com.samsung.common.submitlog.SubmitLog;
import com.samsung.common.uiworker.IMilkUIWorker;
import com.samsung.common.uiworker.MilkUIWorker;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkUtils;
import com.samsung.common.util.NetworkStateController;
import com.samsung.common.util.UiUtils;
import com.samsung.common.view.LoadMoreArrayRecyclerAdapter;
import com.samsung.common.view.TrackSelectionPopup;
import com.samsung.store.common.track.TrackListHeaderType;
import com.samsung.store.common.track.TrackListHeaderViewHolder;
import com.samsung.store.common.track.TrackViewInflater;
import com.samsung.store.common.widget.AbsRecyclerView;
import com.samsung.store.common.widget.NoNetworkLayout;
import com.samsung.store.common.widget.RecyclerListView;
import com.samsung.store.common.widget.SelectableAdapter;
import com.samsung.store.main.view.main.StorePageLauncher;

import java.util.ArrayList;
import java.util.EnumSet;

public class ArtistTrackFragment extends ArtistBaseFragment implements ArtistContentView<ArrayList<SimpleTrack>>,
                                                                        NoNetworkLayout.RetryListener {

    private static final String TAG = ArtistTrackFragment.class.getSimpleName();

    /**
     * Every track request goes through this presenter; it is given this fragment as its content
     * view in onCreate and has it cleared in onDestroy.
     */
    private ArtistDetailPresenter presenter = new ArtistDetailPresenter();
    /**
     * Created with the fragment and empty at first, so listeners can be attached in onCreateView
     * before any data exists; showAlbums replaces its items.
     */
    private ArtistTrackAdapter adapter = new ArtistTrackAdapter(new ArrayList<>());
    private LinearLayoutManager layoutManager;

    private String artistId;

    private View contentView;
    private ViewGroup headerContainer;
    private RecyclerListView trackList;
    private TrackSelectionPopup selectionPopup;

    private TextView emptyView;
    protected TrackListHeaderViewHolder headerHolder;
    private ProgressBar progressBar;
    protected View headerView;
    private NoNetworkLayout noNetworkLayout;

    /**
     * Set in onCreate and cleared on the first onServiceConnected, so the initial request goes out
     * once per fragment instance even if the service connects again.
     */
    private boolean pendingLoad;

    /**
     * Only read for the first request and never changed in this class; later pages go through
     * requestNextTracks, which takes no page number.
     */
    private int page = 1;

    /**
     * The artist id travels in the arguments under "artistId", the key onCreate reads back, so the
     * fragment must be created here for that lookup to find it.
     */
    public static ArtistTrackFragment newInstance(String artistId) {
        ArtistTrackFragment fragment = new ArtistTrackFragment();
        Bundle bundle = new Bundle();
        bundle.putString("artistId", artistId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected AbsRecyclerView getRecyclerView() {
        return trackList;
    }

    @Override
    protected ViewGroup getHeaderContainer() {
        return headerContainer;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Binds the view before any request can be made from onServiceConnected.
        presenter.setContentView(this);

        artistId = getArguments().getString("artistId");

        pendingLoad = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        presenter.clearContentView();
        noNetworkLayout.release();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflated with a null parent, so the root layout's own layout parameters are not resolved
        // against the container.
        View rootView = inflater.inflate(2130968856, null);
        headerView = rootView.findViewById(R.id.artist_header_layout);
        noNetworkLayout = (NoNetworkLayout) rootView.findViewById(R.id.no_network_error_view);
        contentView = rootView.findViewById(R.id.content_view);
        // The hosting activity is cast to NetworkStateController, so any activity that hosts this
        // fragment must implement it; this fragment receives onRetry.
        noNetworkLayout.init((NetworkStateController) getActivity(), this, contentView, false);
        trackList = (RecyclerListView) rootView.findViewById(R.id.track_list);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
        headerContainer = (ViewGroup) rootView.findViewById(R.id.header_container);

        emptyView = (TextView) rootView.findViewById(R.id.empty_view);

        // init menu
        selectionPopup = (TrackSelectionPopup) getActivity().findViewById(R.id.action_bar_menu_container);

        // The popup is looked up in the activity's view tree rather than in rootView, so the host
        // layout must contain that id.
        selectionPopup.setOnMenuSelectedListener(new TrackSelectionPopup.OnMenuSelectedListener() {
            @Override
            public boolean onMenuSelected(TrackSelectionPopup.TrackMenu menu) {
                MLog.debug(TAG, "onMenuSelected", "menu - " + menu);

                // handleMenu reads the selected tracks before clearSelection deselects them;
                // swapping the two lines would act on an empty selection.
                selectionPopup.handleMenu(menu, adapter.getSelectedTracks());
                clearSelection();
                return true;
            }
        });
        selectionPopup.setMenuItem(EnumSet.of(TrackSelectionPopup.TrackMenu.PLAY, TrackSelectionPopup.TrackMenu.ADD, TrackSelectionPopup.TrackMenu.DOWNLOAD));

        adapter.setOnLoadMoreListener(new LoadMoreArrayRecyclerAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int currentPage, int pageSize) {
                // Marks the adapter as refreshing before the next page is asked for; the page and
                // size the adapter passes in are not used.
                adapter.setRefreshing(true);

                presenter.requestNextTracks(artistId, null);
            }
        });
        adapter.setSelectableCallback(new SelectableAdapter.SelectableCallback() {
            @Override
            public void onSelectAllChanged(boolean selectedAll) {
                MLog.debug(TAG, "onSelectAllModeChanged", "selectedAll - " + selectedAll);
                // Re-binds the shared header holder whenever select-all mode flips.
                adapter.bindHeader(headerHolder);
            }

            @Override
            public void onSelectModeChanged(boolean selectMode) {

            }

            @Override
            public void onSelectedCountChanged(int count) {
                if (adapter == null || selectionPopup == null) {
                    return;
                }

                MLog.debug(TAG, "onSelectCountChanged", "count - " + count);
                // The count is read back from the adapter rather than taken from the parameter. A
                // positive count shows the menu with that count and logs a page event; zero hides
                // the menu.
                int selectedCount = adapter.getSelectedCount();
                if (selectedCount > 0) {
                    selectionPopup.showTrackMenu(adapter.getSelectedCount());
                    SubmitLog.getInstance(getActivity().getApplicationContext())
                            .logPageCustom("1096", "0102");
                } else {
                    selectionPopup.hideTrackMenu();
                }
            }
        });

        layoutManager = new LinearLayoutManager(getActivity());
        trackList.setLayoutManager(layoutManager);
        trackList.setScrollHeader(headerView);

        // Sum of two pixel sizes used as the scroll header's top range; for example, 63 px from
        // UiUtils plus 168 px from the dimension resource gives 231.
        int headerMargin = UiUtils.getResourceDimensionPixelSize(getActivity()) +
                           getResources().getDimensionPixelSize(2131362862);

        trackList.setScrollHeaderTopRange(headerMargin);

        View headerLayout = headerView;
        // The same headerView serves as the list's scroll header and as the holder for the SELECT
        // and PLAY header controls.
        headerHolder = new TrackListHeaderViewHolder(
                TrackViewInflater.inflateHeaderTypes(headerLayout, EnumSet.of(TrackListHeaderType.SELECT, TrackListHeaderType.PLAY)));

        // The header is bound before the adapter is attached to the list.
        adapter.bindHeader(headerHolder);
        trackList.setAdapter(adapter);
        trackList.setOnItemClickListener(new AbsRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(AbsRecyclerView recyclerView, View view, RecyclerView.ViewHolder holder, int position) {
                MLog.debug(TAG, "onItemClick", "position - " + position);
                // Tapping a row toggles that row's selection instead of opening anything.
                adapter.toggleItem(position, holder, false);
            }
        });

        return rootView;
    }

    /**
     * Does nothing when nothing is selected, so the menu is hidden only when there was a
     * selection; called after a menu action and when the page is hidden.
     */
    private void clearSelection() {
        if (adapter != null && adapter.getSelectedCount() != 0) {
            adapter.deselectAll();
            selectionPopup.hideTrackMenu();
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        super.onServiceConnected(name, service);

        // Only the first connection triggers the load, which sends page 1 for this artist.
        if (pendingLoad) {
            pendingLoad = false;
            presenter.requestTracks(artistId, page, null);
        }
    }

    @Override
    public void showAlbums(ArrayList<SimpleTrack> tracks) {
        // Returns quietly if results arrive before onCreateView has created the views.
        if (contentView == null || emptyView == null || trackList == null || adapter == null) {
            return;
        }
        noNetworkLayout.setMode(NoNetworkLayout.NoNetworkMode.CACHED);
        contentView.setVisibility(View.VISIBLE);
        // A null or empty result shows the empty view and makes the list INVISIBLE, which keeps
        // its space. The adapter still receives the list even when it is null or empty.
        if (tracks == null || tracks.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            trackList.setVisibility(View.INVISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            trackList.setVisibility(View.VISIBLE);
        }
        adapter.replaceItems(tracks);

        /**
         * Bixby Intent handling.
         * */
        if (IAManager.getInstance().hasState()) {
            State state = IAManager.getInstance().getState();

            if (TextUtils.equals("PlayFirstSong", state.getStateId())
                    && TextUtils.equals("MILK_376", state.getRuleId())
                    ) {
                int defaultCount = 10;
                // Defaults to 10 when the preference is unset, and zero or negative values are
                // raised to 1, so at least one track can be chosen.
                int maxCount = Pref.getInt("com.samsung.radio.KEY_BIXBY_EXCUTABLE_SEARCH_RESULT_MAX_COUNT", defaultCount);

                if (maxCount <= 0) {
                    maxCount = 1;
                }
                final ArrayList<SimpleTrack> simpleTracks = new ArrayList<>();

                if (tracks != null && tracks.size() > 0) {
                    UserInfo currentUserID = SamsungLogin.getInstance().getUserInfo();
                    int explicitType = MilkUtils.getExplicitType(currentUserID);

                    // A track is taken only if it is playable, not a celeb track, and either
                    // explicitType is 0 or the track is not explicit. Once maxCount reaches 0 the
                    // loop still runs but adds nothing. For example, with maxCount 2 and
                    // explicitType 1, the tracks [explicit, clean, unplayable, clean, clean] yield
                    // the second and fourth.
                    for (SimpleTrack track : tracks) {
                        if (maxCount > 0 && track.isPlayable()) {
                            if (track.isCelebTrack()) {
                                continue;
                            }
                            if (explicitType == 0 || !track.isExplicit()) {
                                simpleTracks.add(track);
                                maxCount--;
                            }
                        }
                    }
                    MLog.debug(TAG, "run", "simpleTracks size : " + simpleTracks.size());
                }

                // A non-empty pick is played; an empty pick answers with the SearchSongsTab NLG
                // and responds 1 for PlayFirstSong.
                if (simpleTracks.size() > 0) {
                    MilkUIWorker.getInstance().playTrackList(new IMilkUIWorker() {
                        @Override
                        public void showLoadingProgress(boolean show) {
                        }

                        @Override
                        public void onWorkerFinished(boolean success, Bundle data) {

                            String resType = null;
                            String resCode = null;

                            if (data != null) {
                                resType = data.getString("ResType");
                                resCode = data.getString("ResCode");
                            }

                            if (success) {
                                if (TextUtils.equals(resType, "PLAYER Error")
                                        && TextUtils.equals(resCode, "not Subscription User")) {
                                    IAManager.getInstance().requestNlg(new NlgRequestInfo("PlayFirstSong")
                                            .addScreenParam("Subscription", "Valid", "no"), 0);
                                } else {
                                    IAManager.getInstance().requestNlg(new NlgRequestInfo("PlayFirstSong")
                                            .addScreenParam("Subscription", "Valid", "yes"), 0);
                                }
                                IAManager.getInstance().respondIfCurrent("PlayFirstSong", 0);
                            } else {
                                if (TextUtils.equals(resType, "PLAYER Error")
                                            && TextUtils.equals(resCode, "Exceed max count")) {
                                    IAManager.getInstance().requestNlg(new NlgRequestInfo("PlayFirstSong")
                                            .addScreenParam("ExceedMaxNumber", "Valid", "yes"), 0);
                                } else {
                                    IAManager.getInstance().requestNlg(new NlgRequestInfo("PlayFirstSong")
                                            .addScreenParam("SucceedPlaying", "Valid", "no"), 0);
                                }
                                IAManager.getInstance().respondIfCurrent("PlayFirstSong", 1);
                            }
                        }
                    }, simpleTracks);
                } else {
                    IAManager.getInstance().requestNlg(new NlgRequestInfo("SearchSongsTab").
                            addScreenParam("SearchResult", "Exist", "no"), 0);
                    IAManager.getInstance().respondIfCurrent("PlayFirstSong", 1);
                }
            }
        }
    }

    @Override
    public void showLoading(boolean show) {
        // A no-op until onCreateView has found the progress bar.
        if (progressBar != null) {
            MLog.debug(TAG, "showLoading", "show - " + show);
            progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showError(int errorType, int errorCode, String optionMsg) {
        // Errors are shown only once the view exists. If IAManager is on the ArtistPage state, it
        // also reports that no artist information exists and responds 1 with that state's id.
        if (noNetworkLayout != null) {
            noNetworkLayout.showError(errorType, errorCode);
            if (IAManager.getInstance().hasState()) {
                State state = IAManager.getInstance().getState();
                if (TextUtils.equals("ArtistPage", state.getStateId())) {
                    IAManager.getInstance().requestNlg(new NlgRequestInfo(state.getStateId()).addScreenParam("ArtistInformation", "Exist", "no"), 0);
                    IAManager.getInstance().respondIfCurrent(state.getStateId(), 1);
                }
            }
        }
    }

    @Override
    public void onPageHidden() {
        super.onPageHidden();

        // Clears the selection so the track menu does not stay up after the page is hidden.
        clearSelection();
    }

    @Override
    protected String getScreenId() {
        return "1088";
    }

    @Override
    public void onRetry() {
        // finish() only schedules the close, so getActivity() still returns the activity for the
        // relaunch of the same artist's page.
        noNetworkLayout.hide();
        getActivity().finish();
        StorePageLauncher.moveToPage(getActivity(), StorePageLauncher.StorePageType.ARTIST, artistId);
    }

    @Override
    public void setEmptyState(boolean show) {

        // The flag is passed straight to the adapter, so true enables load-more and false disables
        // it.
        adapter.setLoadMoreEnabled(show);
    }

    /**
     * With the track menu visible, it deselects everything and returns false. Otherwise it returns
     * true and changes nothing.
     */
    public boolean handleBackPressed() {
        MLog.debug(TAG, "onBackPressed", "");

        if (selectionPopup.isMenuVisible()) {
            if (adapter != null) {
                adapter.deselectAll();
            }
            return false;
        }

        return true;
    }
}
