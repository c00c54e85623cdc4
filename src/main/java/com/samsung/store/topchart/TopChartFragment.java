/*
 * Shows one top chart track list, chosen by a display id and type passed as arguments, and reports
 * load results back to Bixby. TopChartPresenter does the fetching and calls back through the
 * TopChartView methods (showTracks, showBanners, setEmpty, setLoading, showSummary). Those methods
 * push data into TopChartTrackAdapter and toggle the progress, refresh and no-network views. The
 * presenter is attached at the end of onCreateView and detached in onDestroyView, and it checks
 * attachment before each callback. Track selection drives the option popup, and the Bixby entry
 * points act on the adapter and answer the pending IAManager state.
 */
package com.samsung.store.topchart;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dinuscxj.refresh.RecyclerRefreshLayout;
import com.samsung.android.sdk.bixby.data.NlgRequestInfo;
import com.samsung.android.sdk.bixby.data.State;
import com.samsung.common.BaseSupportFragment;
import com.samsung.common.intelligence.IAManager;
import com.samsung.common.model.SimpleTrack;
import com.samsung.common.submitlog.SubmitLog;
import com.samsung.common.util.MLog;
import com.samsung.common.util.NetworkStateController;
import com.samsung.common.view.LoadMoreArrayRecyclerAdapter;
import com.samsung.common.view.TrackSelectionPopup;
import com.samsung.radio.MilkApplication;
import com.samsung.radio.R;
import com.samsung.store.common.banner.BannerItem;
import com.samsung.store.common.track.TrackListHeaderType;
import com.samsung.store.common.track.TrackListHeaderViewHolder;
import com.samsung.store.common.track.TrackViewInflater;
import com.samsung.store.common.widget.AbsRecyclerView;
import com.samsung.store.common.widget.NoNetworkLayout;
import com.samsung.store.common.widget.RecyclerListView;
import com.samsung.store.common.widget.SelectableAdapter;
import com.samsung.store.common.widget.TabPageChange;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class TopChartFragment extends BaseSupportFragment implements
        NoNetworkLayout.RetryListener, TabPageChange, TopChartView {

    /**
     * Scroll header that also hosts the select and play controls built in onCreateView.
     */
    @Bind(R.id.header) protected View header;
    protected TrackListHeaderViewHolder headerHolder;

    @Bind(R.id.progress) protected View progress;
    @Bind(R.id.listview) protected RecyclerListView listView;
    @Bind(R.id.track_option_popup) protected TrackSelectionPopup trackOptionPopup;
    @Bind(R.id.no_network_layout) protected NoNetworkLayout noNetworkLayout;
    @Bind(R.id.refresh_layout) protected RecyclerRefreshLayout refreshLayout;
    @Bind(R.id.activity_content) protected View content;

    private boolean autoRefresh;
    private String displayId;
    private String displayType;

    /**
     * Reset to false on every onCreateView and set true by sendLoadFinishedResponse after a
     * success or an error. It therefore reports whether the current view instance has finished a
     * load.
     */
    private boolean loadFinished;

    /**
     * Created once in onCreate and kept across view recreation, so the loaded list survives
     * onDestroyView; only the view bindings are redone.
     */
    private TopChartTrackAdapter trackAdapter;
    /**
     * Also created once per fragment in onCreate, while its attach and detach follow the view
     * lifecycle.
     */
    TopChartPresenter presenter;

    @Override
    protected String getLogTag() {
        // Example: with displayType 3 the tag becomes the base tag followed by (3). Before
        // onCreate reads the arguments, it ends in (null).
        return super.getLogTag() + "(" + displayType + ")";
    }

    /**
     * The values go into the arguments Bundle, so onCreate can read them back whenever the
     * fragment is created.
     */
    public static TopChartFragment newInstance(String displayId,
                                               String displayType, boolean autoRefresh){
        TopChartFragment fragment = new TopChartFragment();
        Bundle args = new Bundle();
        args.putString("displayType",displayType);
        args.putString("displayId", displayId);
        args.putBoolean("autoRefresh", autoRefresh);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments, the three fields keep their defaults (null, null, false), and the
        // adapter and presenter are still built from those defaults.
        if(args != null){
            displayId = args.getString("displayId");
            displayType = args.getString("displayType");
            autoRefresh = args.getBoolean("autoRefresh");
        }
        MLog.debug(getLogTag(),"onCreate", "id - " + displayId + ", type - " + displayType);
        String pageCode = getPageCode();
        // The adapter starts empty; showTracks replaces its items once the presenter delivers a
        // result.
        trackAdapter = new TopChartTrackAdapter(displayType, new ArrayList<SimpleTrack>(),pageCode);
        presenter = new TopChartPresenter(displayId, displayType);
        presenter.setAutoRefresh(autoRefresh);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent. ButterKnife.bind then fills the annotated fields, so none of
        // the view fields below may be used before this call.
        View rootView = inflater.inflate(R.layout.topchart_fragment, null);
        ButterKnife.bind(this, rootView);
        loadFinished = false;
        MLog.debug(getLogTag(),"onCreateView", "");
        // The host activity is cast to NetworkStateController, so this fragment needs an activity
        // implementing that type.
        noNetworkLayout.init((NetworkStateController)getActivity(), this, content, false);
        trackOptionPopup.setOnMenuSelectedListener(new TrackSelectionPopup.OnMenuSelectedListener() {
            @Override
            public boolean onMenuSelected(TrackSelectionPopup.TrackMenu option) {
                MLog.debug(getLogTag(), "onMenuSelected", "option - " + option);
                // The chosen action runs on the currently selected tracks, and the selection is
                // then cleared so the next action starts from nothing.
                trackOptionPopup.handleMenu(option, trackAdapter.getSelectedTracks());
                trackAdapter.deselectAll();
                return true;
            }
        });

        trackOptionPopup.setMenuItem(EnumSet.of(TrackSelectionPopup.TrackMenu.PLAY,
                TrackSelectionPopup.TrackMenu.ADD, TrackSelectionPopup.TrackMenu.DOWNLOAD));


        listView.setAdapter(trackAdapter);

        listView.setOnItemClickListener(new AbsRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(AbsRecyclerView parent, View view,
                                    RecyclerView.ViewHolder holder, int position) {
                MLog.debug(getLogTag(), "onItemClick", "position - " + position);
                // A tap toggles the row's selection rather than playing it.
                trackAdapter.toggleItem(position, holder, false);
            }
        });


        refreshLayout.setOnRefreshListener(new RecyclerRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull to refresh reloads from page 1 and passes false, so the presenter does not
                // also show the progress view.
                presenter.loadPage(1, false);
            }
        });

        listView.setScrollHeader(header);

        // The header offers select-all and play controls. It is rebound whenever select-all
        // changes, so its state follows the adapter.
        headerHolder = new TrackListHeaderViewHolder(
                TrackViewInflater.inflateHeaderTypes(header, EnumSet
                        .of(TrackListHeaderType.SELECT, TrackListHeaderType.PLAY)));
        trackAdapter.bindHeader(headerHolder);
        trackAdapter.setSelectableCallback(new SelectableAdapter.SelectableCallback() {
            @Override
            public void onSelectAllChanged(boolean selectAll) {
                MLog.debug(getLogTag(), "onSelectAllModeChanged", "selectedAll - " + selectAll);
                trackAdapter.bindHeader(headerHolder);
            }

            @Override
            public void onSelectModeChanged(boolean enter) {
            }


            @Override
            public void onSelectedCountChanged(int count) {
                MLog.debug(getLogTag(), "onSelectCountChanged", "count - " + count);
                // A count above zero shows the popup for that many tracks; dropping to zero hides
                // it.
                if (count > 0) {
                    TopChartFragment.this.updateSelectionCount(trackAdapter.getSelectedTracks());
                } else {
                    TopChartFragment.this.hideTrackOptionPopup();
                }
            }
        });

        trackAdapter.setOnLoadMoreListener(new LoadMoreArrayRecyclerAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int offset, int itemCount) {
                MLog.debug(getLogTag(), "onLoadMore", "pos - " + offset + ", total - " + itemCount);
                // Marks the adapter as fetching before the presenter requests the next page. The
                // presenter's later setLoading call decides whether more pages may load.
                trackAdapter.setRefreshing(true);
                presenter.loadNextPage();
            }
        });

        // Attached only after every view and listener is set up, so presenter callbacks find the
        // fields bound.
        presenter.attachView(this);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is detached before unbinding, so a late API result is not delivered to
        // views whose fields are about to be nulled.
        presenter.detachView();
        noNetworkLayout.release();
        ButterKnife.unbind(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter may reload page 1 here when auto refresh is on and enough time has passed
        // since the last load.
        presenter.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
    }


    /**
     * Reload tracks
     */
    @Override
    protected void loadData() {
        super.loadData();
        // A reload always starts from page 1 with the progress indicator.
        presenter.loadPage(1);
    }

    public void showTracks(List<SimpleTrack> tracks) {
        MLog.debug(getLogTag(), "showTrackInfo", "");
        // Replaces rather than appends: the presenter keeps the accumulated list across pages and
        // passes the whole list each time.
        trackAdapter.replaceItems(tracks);
        // Once content exists, the no-network layout switches to cached mode, and success is then
        // reported to any waiting Bixby state.
        noNetworkLayout.setMode(NoNetworkLayout.NoNetworkMode.CACHED);
        content.setVisibility(View.VISIBLE);
        sendLoadFinishedResponse(true);
    }
    @Override
    public void setLoading(boolean refreshing) {
        // The flag comes from the response's hasMore on success and is false on error, so loading
        // more is enabled only when another page exists.
        trackAdapter.setLoadMoreEnabled(refreshing);
    }

    public void updateSelectionCount(List<SimpleTrack> selectedTracks) {
        trackOptionPopup.showTrackMenu(selectedTracks.size());
    }

    public void hideTrackOptionPopup() {
        trackOptionPopup.hideTrackMenu();
    }

    @Override
    public void showBanners(List<? extends BannerItem> banners) {
        MLog.debug(getLogTag(),"showBanner", "bannerList - " + banners);
        trackAdapter.setBannerItems(banners);
    }

    @Override
    public void setEmpty(boolean isEmpty) {
        // The null check covers calls after unbind. A true value shows the progress view, and
        // false hides it and also ends any pull-to-refresh spinner.
        if (progress != null) {
            MLog.debug(getLogTag(),"showLoading", "show - "+isEmpty);
            progress.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
            if (!isEmpty) {
                refreshLayout.setRefreshing(false);
            }
        }
    }

    @Override
    public void showSummary(int status, int errorCode,String message) {
        // Error path: shows the error for the status and sub-code, and reports failure to any
        // matching Bixby state.
        noNetworkLayout.showError(status, errorCode);
        sendLoadFinishedResponse(false);
    }

    @Override
    public void onRetry() {
        noNetworkLayout.hide();
        presenter.loadPage(1);
    }
    @Override
    public void onPageHidden() {
        MLog.debug(getLogTag(),"onUnSelected", "");
    }

    @Override
    public void onPageShown() {
        MLog.debug(getLogTag(),"onSelected", "");
        // Logging page enter with tab key
        String pageCode = getPageCode();
        if (pageCode != null) {
            SubmitLog.getInstance(MilkApplication.getContext()).logPageCustom(pageCode, "0102");
        }
    }
    protected String getPageCode(){
        // Maps displayType to a page code: 3 gives 1048, 4 gives 1050, and 2, null or any other
        // value gives 1046.
        return TextUtils.equals(displayType, "2")?
                "1046":
                TextUtils.equals(displayType,"3")?
                        "1048":
                        TextUtils.equals(displayType, "4")?
                                "1050":
                                "1046";
    }

    /**
     * trackAdapter is assigned in onCreate, so the second branch covers calls made before that. In
     * that case a pending PlayAll state gets an NLG request whose SucceedPlaying parameter is no,
     * followed by response code 1.
     */
    public void playAllByBixby(){
        if(trackAdapter!=null){
            trackAdapter.playAll();
        }else if(IAManager.getInstance().hasState()){
            // in case of page has not loaded yet.
            State state = IAManager.getInstance().getState();
            if(TextUtils.equals(state.getStateId(),"PlayAll")){
                MLog.info(getLogTag(), "playAllByBixby", "sendResponse with "+state.getStateId());
                IAManager.getInstance().requestNlg(new NlgRequestInfo("PlayAll").addScreenParam("SucceedPlaying",
                        "Valid", "no"), 0);
                IAManager.getInstance().sendResponse(state.getStateId(),
                        1);
            }
        }
    }

    public boolean isLoadFinished(){
        MLog.info(getLogTag(),"isLoadFinished", "mIsLoadFinished : "+loadFinished);
        return loadFinished;
    }
    /**
     * Marks the load finished. A response is sent only when the pending state is RealTime, Daily
     * or Weekly and matches this fragment's displayType (2, 3 or 4 in that order): 0 on success
     * and 1 on failure. Example: a Daily state reaching the fragment with displayType 2 gets no
     * response.
     */
    private void sendLoadFinishedResponse(boolean isSuccess){
        loadFinished = true;
        if (IAManager.getInstance().hasState()) {
            State state = IAManager.getInstance().getState();
            if(TextUtils.equals(state.getStateId(), "RealTime")||
                    TextUtils.equals(state.getStateId(), "Daily")||
                    TextUtils.equals(state.getStateId(), "Weekly")){
                if(isSuccess){
                MLog.info(getLogTag(), "setIsLoadFinished", "mDisplayType :  "+displayType);
                MLog.info(getLogTag(), "setIsLoadFinished", "getStateId:  "+state.getStateId());
                // An NLG request is added before the response only on the last state of the Bixby
                // sequence; earlier states get just the response.
                if(state.isLastState()){
                    if(TextUtils.equals(state.getStateId(), "RealTime")&&
                            TextUtils.equals("2",displayType)){
                            IAManager.getInstance().requestNlg(new NlgRequestInfo("RealTime"),
                                    0);
                    }else if(TextUtils.equals(state.getStateId(), "Daily")&&
                            TextUtils.equals("3",displayType)) {
                            IAManager.getInstance().requestNlg(new NlgRequestInfo("Daily"), 0);
                    }else if(TextUtils.equals(state.getStateId(), "Weekly")&&
                            TextUtils.equals("4",displayType)){
                            IAManager.getInstance().requestNlg(new NlgRequestInfo("Weekly"), 0);
                    }
                }
                        if(TextUtils.equals(state.getStateId(), "RealTime")&&
                                TextUtils.equals("2",displayType)){
                            IAManager.getInstance().sendResponse(state.getStateId(), 0);
                            MLog.info(getLogTag(), "setIsLoadFinished", "sendResponse with "+state.getStateId());
                        }else if(TextUtils.equals(state.getStateId(), "Daily")&&
                                TextUtils.equals("3",displayType)) {
                            IAManager.getInstance().sendResponse(state.getStateId(), 0);
                            MLog.info(getLogTag(), "setIsLoadFinished", "sendResponse with "+state.getStateId());
                        }else if(TextUtils.equals(state.getStateId(),"Weekly")&&
                                TextUtils.equals("4",displayType)){
                            IAManager.getInstance().sendResponse(state.getStateId(), 0);
                            MLog.info(getLogTag(), "setIsLoadFinished", "sendResponse with "+state.getStateId());
                        }
                }else{

                        // A failed load sends code 1 for the matching state, without any NLG
                        // request.
                        if(TextUtils.equals(state.getStateId(), "RealTime")&&
                                TextUtils.equals("2",displayType)){
                            IAManager.getInstance().sendResponse(state.getStateId(), 1);
                            MLog.info(getLogTag(), "setIsLoadFinished", "sendResponse with "+state.getStateId());
                        }else if(TextUtils.equals(state.getStateId(), "Daily")&&
                                TextUtils.equals("3",displayType)) {
                            IAManager.getInstance().sendResponse(state.getStateId(), 1);
                            MLog.info(getLogTag(), "setIsLoadFinished", "sendResponse with "+state.getStateId());
                        }else if(TextUtils.equals(state.getStateId(),"Weekly")&&
                                TextUtils.equals("4",displayType)){
                            IAManager.getInstance().sendResponse(state.getStateId(), 1);
                            MLog.info(getLogTag(), "setIsLoadFinished", "sendResponse with "+state.getStateId());
                        }
                }
            }
        }

    }

    /**
     * With an adapter, every track is selected and a pending SelectAll state is answered with 0.
     * Without one, a pending SelectAll is answered with 1, logged as a failure.
     */
    public void selectAll(){
        if(trackAdapter!=null){
            trackAdapter.selectAll();
            if (IAManager.getInstance().hasState()) {
                State state = IAManager.getInstance().getState();
                if(TextUtils.equals(state.getStateId(), "SelectAll")){
                    MLog.info(getLogTag(), "selectAll", "sendResponse with "+state.getStateId()+ " SUCCESS");
                    IAManager.getInstance().sendResponse(state.getStateId(), 0);
                }
            }
        }else if (IAManager.getInstance().hasState()) {
            State state = IAManager.getInstance().getState();
            if (TextUtils.equals(state.getStateId(), "SelectAll")) {
                MLog.info(getLogTag(), "selectAll", "sendResponse with "+state.getStateId()+ " FAILURE");
                IAManager.getInstance().sendResponse(state.getStateId(), 1);
            }
        }
    }

    public void addToPlaylist(){
        // Acts on the current selection and clears it afterwards. Only an AddToPlaylist state is
        // answered, and always with 0.
        trackOptionPopup.handleMenu(TrackSelectionPopup.TrackMenu.ADD, trackAdapter.getSelectedTracks());
        trackAdapter.deselectAll();
        if (IAManager.getInstance().hasState()) {
            State state = IAManager.getInstance().getState();
            if(TextUtils.equals(state.getStateId(), "AddToPlaylist")){
                MLog.info(getLogTag(), "addToPlaylist", "sendResponse with "+state.getStateId()+ " SUCCESS");
                IAManager.getInstance().sendResponse(state.getStateId(), 0);
            }
        }
    }

    public void downloadTracks(){
        // Runs the popup's download action on the selection, but sends no Bixby response.
        trackOptionPopup.handleMenu(TrackSelectionPopup.TrackMenu.DOWNLOAD, trackAdapter.getSelectedTracks());
        trackAdapter.deselectAll();
    }

    /**
     * Returns false when the track menu was visible, after clearing the selection, so the press is
     * consumed. Otherwise it returns true so the caller carries on with normal back handling.
     */
    public boolean handleBackPressed(){
        MLog.debug(getLogTag(), "onBackPressed", "");
        boolean backPressed = true;
        if(trackOptionPopup.isMenuVisible()){
            if(trackAdapter != null){
                trackAdapter.deselectAll();
            }
            backPressed = false;
        }
        return backPressed;
    }
}
