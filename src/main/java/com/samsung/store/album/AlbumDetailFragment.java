/*
 * Shows one album's details and its paged track list, acting as the view for AlbumDetailPresenter:
 * the fragment asks the presenter to load, page, share or toggle the favorite, and receives
 * results through its AlbumDetailView methods. Loading starts in onResume or
 * onMilkServiceConnected, guarded by the loading flag. Selecting tracks shows a popup of track
 * actions, and handleBackPressed clears that selection before Back may close the activity. On
 * success or failure, a pending IAManager state request with id "AlbumPage" is answered.
 */
package com.samsung.store.album;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.samsung.android.sdk.bixby.data.NlgRequestInfo;
import com.samsung.android.sdk.bixby.data.State;
import com.samsung.common.activity.BaseAppCompatActivity;
import com.samsung.common.intelligence.IAManager;
import com.samsung.common.model.Album;
import com.samsung.common.model.AlbumInfo;
import com.samsung.common.model.AlbumTrack;
import com.samsung.common.model.SimpleTrack;
import com.samsung.common.util.MLog;
import com.samsung.common.util.NetworkStateController;
import com.samsung.common.util.UiUtils;
import com.samsung.common.view.LoadMoreArrayRecyclerAdapter;
import com.samsung.common.view.ParallaxHeaderAdapter;
import com.samsung.common.view.TrackSelectionPopup;
import com.samsung.radio.R;
import com.samsung.radio.fragment.BaseServiceFragment;
import com.samsung.store.common.track.TrackListHeaderType;
import com.samsung.store.common.track.TrackListHeaderViewHolder;
import com.samsung.store.common.track.TrackViewInflater;
import com.samsung.store.common.widget.AbsRecyclerView;
import com.samsung.store.common.widget.NoNetworkLayout;
import com.samsung.store.common.widget.RecyclerListView;
import com.samsung.store.common.widget.SelectableAdapter;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class AlbumDetailFragment extends BaseServiceFragment implements View.OnClickListener, AlbumDetailView, NoNetworkLayout.RetryListener {
    private static final String TAG = "AlbumDetailFragment";
    private static final String KEY_ALBUM_ID = "album_id";

    @Bind(R.id.recycler_view) protected RecyclerListView recyclerView;
    @Bind(R.id.playlist_select_popup) protected TrackSelectionPopup trackOptionPopup;
    @Bind(R.id.loading_progress) protected ProgressBar loadingProgress;
    @Bind(R.id.no_network_layout) protected NoNetworkLayout noNetworkLayout;
    @Bind(R.id.content_layout) protected View contentView;
    @Bind(R.id.scroll_header_layout) protected View scrollHeader;
    protected TrackListHeaderViewHolder headerViewHolder;

    private AlbumDetailTrackAdapter trackAdapter;

    /**
     * Created with the fragment, attached in onCreate and detached in onDestroy.
     */
    AlbumDetailPresenter presenter = new AlbumDetailPresenter();
    /**
     * Both buttons live in the host activity's layout, not this fragment's, and stay hidden until
     * album info arrives; playlistButton carries the favorite state.
     */
    private View playlistButton;
    private View playButton;
    /**
     * Read from the newInstance arguments; null when none were given.
     */
    private String albumId;
    /**
     * Set when info is shown and cleared with the view, so onResume loads again for a new view.
     */
    private Album album;
    private ActionBar actionBar;
    /**
     * Mirrors the last showLoading value and keeps onResume and onMilkServiceConnected from
     * starting a second load while one runs.
     */
    private boolean loading = false;

    /**
     * The id travels in the arguments Bundle, so onCreate can read it back even when the fragment
     * is recreated.
     */
    public static AlbumDetailFragment newInstance(String albumId) {
        AlbumDetailFragment fragment = new AlbumDetailFragment();
        Bundle args = new Bundle();
        args.putString(KEY_ALBUM_ID, albumId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        presenter.setView(this);

        Bundle bundle = getArguments();
        if(bundle != null) {
            albumId = bundle.getString(KEY_ALBUM_ID);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Loads on resume once the service is ready, unless the album is already shown. Before
        // that, onMilkServiceConnected starts the load.
        if(!loading && album == null && getRadioService().isServiceAvailable()) {
            presenter.loadAlbumInfo(albumId);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    public void setActionBarTitle(String title) {
        Activity activity = getActivity();
        if(activity != null) {
            activity.setTitle(title);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_album_detail, null);
        ButterKnife.bind(this, view);
        // The host activity must implement NetworkStateController, or this cast fails.
        noNetworkLayout.init((NetworkStateController) getActivity(), this, contentView, false);

        trackOptionPopup.setOnMenuSelectedListener(new TrackSelectionPopup.OnMenuSelectedListener() {
            @Override
            public boolean onMenuSelected(TrackSelectionPopup.TrackMenu trackMenu) {
                MLog.debug(TAG, "onMenuSelected", "menu - " + trackMenu);
                // Applies the chosen action to the current selection, then clears the selection.
                trackOptionPopup.handleMenu(trackMenu, trackAdapter.getSelectedTracks());
                trackAdapter.deselectAll();
                return true;
            }
        });
        // Only play, add and download are offered for album tracks.
        trackOptionPopup.setMenuItem(EnumSet.of(TrackSelectionPopup.TrackMenu.PLAY, TrackSelectionPopup.TrackMenu.ADD, TrackSelectionPopup.TrackMenu.DOWNLOAD));

        trackAdapter = new AlbumDetailTrackAdapter(getFragmentManager(), new ArrayList<AlbumTrack>());
        trackAdapter.addParallaxScrollListener(new ParallaxHeaderAdapter.OnParallaxScrollListener() {
            @Override
            public void onParallaxScroll(int translation, float offsetRatio, View headerView) {
                // Header fading and the scroll-header offset are only adjusted when the host
                // supplied a support action bar.
                if(actionBar != null) {
                    boolean invisible = ParallaxHeaderAdapter.AlphaUtils.applyAlpha(translation, 60, 20, new View[]{
                            headerView,
                            headerView.findViewById(R.id.parallax_header_content),
                    }, new float[]{ 1.0f, 2.0f });

                    // Once applyAlpha reports the header invisible the offset drops to 0;
                    // otherwise it is the pixel size from UiUtils.
                    recyclerView.setScrollHeaderOffset(invisible ? 0 : UiUtils.getResourceDimensionPixelSize(getActivity()));
                }
            }
        });
        trackAdapter.setSelectableCallback(new SelectableAdapter.SelectableCallback() {
            @Override
            public void onSelectAllChanged(boolean selectAll) {
                MLog.debug(TAG, "onSelectAllModeChanged", "selectedAll - " + selectAll);
                // Rebinding refreshes the header's select controls to match the new select-all
                // state.
                trackAdapter.bindHeader(headerViewHolder);
            }

            @Override
            public void onSelectModeChanged(boolean enabled) {
            }

            @Override
            public void onSelectedCountChanged(int count) {
                MLog.debug(TAG, "onSelectCountChanged", "count - " + count);
                // Any selection shows the action popup for the selected count; a count of 0 hides
                // it.
                if (count > 0) {
                    onTracksSelected(trackAdapter.getSelectedTracks());
                } else {
                    hideTrackPopup();
                }
            }
        });
        trackAdapter.setOnLoadMoreListener(new LoadMoreArrayRecyclerAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int position, int totalItemCount) {
                // Marks the adapter as refreshing before asking the presenter for the next page of
                // this album.
                trackAdapter.setRefreshing(true);
                presenter.loadNextTrackPage(albumId);
            }
        });

        recyclerView.setScrollHeader(scrollHeader);
        trackAdapter.setParallaxOffset(1.0f);

        Activity activity = getActivity();
        if(activity instanceof BaseAppCompatActivity) {
            actionBar = ((BaseAppCompatActivity) activity).getSupportActionBar();
        }

        recyclerView.setScrollHeaderTopRange(UiUtils.getResourceDimensionPixelSize(getActivity()));
        // The header offers select and play controls and is inflated into scrollHeader, which the
        // list uses as its scroll header.
        headerViewHolder = new TrackListHeaderViewHolder(TrackViewInflater.inflateHeaderTypes(scrollHeader, EnumSet.of(TrackListHeaderType.SELECT, TrackListHeaderType.PLAY)));
        trackAdapter.bindHeader(headerViewHolder);
        recyclerView.setAdapter(trackAdapter);
        recyclerView.setOnItemClickListener(new AbsRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(AbsRecyclerView parent, View view, RecyclerView.ViewHolder vh, int position) {
                MLog.debug(TAG, "onItemClick", "position - " + position);
                // A tap toggles that row's selection rather than opening the track.
                trackAdapter.toggleItem(position, vh, false);
            }
        });

        // Looked up in the activity, so its content must already contain these ids when this view
        // is created.
        playlistButton = activity.findViewById(R.id.action_favorite);
        playButton = activity.findViewById(R.id.action_share);

        playlistButton.setVisibility(View.GONE);
        playButton.setVisibility(View.GONE);

        playlistButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        noNetworkLayout.release();
        ButterKnife.unbind(this);
        // Clearing the album makes onResume load again for the next view, whose adapter starts
        // empty.
        album = null;
    }

    @Override
    protected void onMilkServiceConnected() {
        super.onMilkServiceConnected();
        // Starts a load whenever none is in progress, whether or not an album is already shown.
        if(!loading) {
            presenter.loadAlbumInfo(albumId);
        }
    }

    @Override
    public void showAlbumInfo(AlbumInfo albumInfo) {
        MLog.debug(TAG, "showAlbumInfo", "info - " + albumInfo);
        noNetworkLayout.setMode(NoNetworkLayout.NoNetworkMode.CACHED);
        contentView.setVisibility(View.VISIBLE);
        album = albumInfo.getAlbumInfo();
        trackAdapter.setAlbum(album);

        // The favorite and share buttons appear only when an album id was supplied.
        int visibility = albumId != null ? View.VISIBLE : View.GONE;
        playlistButton.setVisibility(visibility);
        playButton.setVisibility(visibility);

        showTracks(albumInfo.getTrackList());
        setActionBarTitle(albumInfo.getAlbumInfo().getAlbumTitle());

        // A pending "AlbumPage" state request is answered as found: a NlgRequestInfo with
        // AlbumInformation set to "yes", then result 0; showError answers the same request with
        // "no" and result 1.
        if (IAManager.getInstance().hasState()) {
            State onStateRequestedState = IAManager.getInstance().getState();
            String stateId = onStateRequestedState.getStateId();
            if (TextUtils.equals("AlbumPage", stateId)) {
                MLog.info(TAG, "onWorkerFinished", "send response SUCCESS");
                IAManager.getInstance().requestNlg(new NlgRequestInfo("AlbumPage").addScreenParam("AlbumInformation", "Exist", "yes"), 0);
                IAManager.getInstance().respondIfCurrent(onStateRequestedState.getStateId(), 0);
            }
        }
    }

    @Override
    public void showLoading(boolean loading) {
        // Before binding and after unbinding loadingProgress is null, and then neither the spinner
        // nor the loading flag changes.
        if(loadingProgress != null) {
            this.loading = loading;
            MLog.debug(TAG, "showLoading", "show - " + loading);
            loadingProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showTracks(List<AlbumTrack> trackList) {
        // Also called by showAlbumInfo with the album's first track list.
        trackAdapter.addItems(trackList);
    }

    @Override
    public void setHasMore(boolean hasMore) {
        // Turns the adapter's load-more trigger on or off, which decides whether onLoadMore can
        // request another page.
        trackAdapter.setLoadMoreEnabled(hasMore);
    }

    public void onTracksSelected(List<SimpleTrack> tracks) {
        trackOptionPopup.showTrackMenu(tracks.size());
    }

    @Override
    public void setFavorite(boolean hasFavorite) {
        MLog.debug(TAG, "updateFavorite", "favorite - " + hasFavorite + ", " + playlistButton);
        if(playlistButton != null) {
            playlistButton.setSelected(hasFavorite);
        }
    }

    public void hideTrackPopup() {
        trackOptionPopup.hideTrackMenu();
    }

    @Override
    public void showError(int errorMode, int code, String message) {
        noNetworkLayout.showError(errorMode, code);

        if (IAManager.getInstance().hasState()) {
            State onStateRequestedState = IAManager.getInstance().getState();
            String stateId = onStateRequestedState.getStateId();
            if (TextUtils.equals("AlbumPage", stateId)) {
                MLog.info(TAG, "onWorkerFinished", "send response FAILURE");
                IAManager.getInstance().requestNlg(new NlgRequestInfo("AlbumPage").addScreenParam("AlbumInformation", "Exist", "no"), 0);
                IAManager.getInstance().respondIfCurrent(onStateRequestedState.getStateId(), 1);
            }
        }
    }

    @Override
    public void onRetry() {
        // The error layout is reset before loading again with the same id.
        noNetworkLayout.reset();
        presenter.loadAlbumInfo(albumId);
    }

    @Override
    public void onClick(View view) {
        // These ids belong to the activity's buttons that onCreateView registered this fragment
        // on.
        switch (view.getId()) {
            case R.id.action_favorite:
                presenter.toggleFavorite(getFragmentManager());
                break;

            case R.id.action_share:
                presenter.shareAlbum();
                break;
        }
    }

    /**
     * Returns true when the activity may close; with the track popup visible it clears the
     * selection and returns false, so Back first leaves selection mode.
     */
    public boolean handleBackPressed() {
        MLog.debug(TAG, "onBackPressed", "");
        boolean quitActivity = true;
        if(trackOptionPopup.isMenuVisible()) {
            if(trackAdapter != null) {
                trackAdapter.deselectAll();
            }
            quitActivity = false;
        }
        return quitActivity;
    }
}
