/*
 * Hosts the store's main tab: a list of store groups, a progress bar and a no-network panel,
 * driven by a presenter that calls back through the MvpView methods. onCreate creates the
 * presenter and registers for feature changes, and onCreateView binds the views and builds the
 * list. The presenter later pushes groups through showGroups into the adapter. Assistant states
 * arriving through IAManager are mapped to page types in onStateReceived and opened by
 * launchSubPage, which keeps the request in pendingPageType until groups exist. Tab visibility
 * starts and stops auto-scroll on the banner holder found in the list.
 */
package com.samsung.store.main.view.main;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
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
import com.samsung.common.feature.IFeatureChangedListener;
import com.samsung.common.feature.MilkUIFeature;
import com.samsung.common.intelligence.IAManager;
import com.samsung.common.model.UserInfo;
import com.samsung.common.model.store.StoreMainCategoryGenre;
import com.samsung.common.model.store.StoreMainGroup;
import com.samsung.common.util.MLog;
import com.samsung.radio.R;
import com.samsung.radio.fragment.BaseServiceFragment;
import com.samsung.store.common.widget.NoNetworkLayout;
import com.samsung.store.common.widget.NoNetworkLayout.NoNetworkMode;
import com.samsung.store.common.widget.PreCachingLinearLayoutManager;
import com.samsung.store.main.StoreMainMvp;
import com.samsung.store.main.common.HolderUtils;
import com.samsung.store.main.common.StoreMainConstant.StoreMainGroupType;
import com.samsung.store.main.presenter.StoreMainPresenter;
import com.samsung.store.main.view.category.BannerViewHolder;
import com.samsung.store.main.view.main.StorePageLauncher.StorePageType;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class StoreFragment extends BaseServiceFragment
        implements IFeatureChangedListener, NoNetworkLayout.RetryListener, StoreMainMvp.MvpView {
    private static final String TAG = StoreFragment.class.getSimpleName();
    /**
     * Number of off-screen group views the list keeps ready for reuse without rebinding; passed to
     * setItemViewCacheSize.
     */
    private static final int STORE_CACHE_SIZE = 7;

    /**
     * Filled by ButterKnife.bind in onCreateView and set back to null by ButterKnife.unbind in
     * onDestroyView, so every use after the view is gone has to allow null.
     */
    @Bind(R.id.progress_bar) ProgressBar progressBar;
    @Bind(R.id.main_recyclerview) StoreMainRecyclerView recyclerView;
    @Bind(R.id.no_network_layout) NoNetworkLayout noNetworkLayout;

    private Context context;
    private ViewGroup rootView;

    private StoreMainRecyclerViewAdapter adapter;
    private PreCachingLinearLayoutManager layoutManager;

    private StoreMainMvp.MvpPresenter presenter;
    /**
     * Page requested by an assistant state before any groups were loaded; showGroups opens it once
     * and clears it. Only the latest request is kept.
     */
    private StorePageType pendingPageType;

    private BannerViewHolder bannerViewHolder;
    /**
     * Static, so it is shared by every instance. onTabActivated sets it and onTabDeactivated
     * clears it, whether or not a banner holder was found.
     */
    public static boolean tabActive = false;
    /**
     * Set in onCreate and cleared in onDestroyView, so getSavedFragmentManager returns null from
     * the view's destruction until the next onCreate.
     */
    private static FragmentManager savedFragmentManager;

    public static FragmentManager getSavedFragmentManager() {
        return savedFragmentManager;
    }

    /**
     * The presenter has to exist before onStart and the view callbacks use it. The feature
     * listener registered here is removed in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        savedFragmentManager = getFragmentManager();

        presenter = new StoreMainPresenter();
        presenter.attachView(this);
        MilkUIFeature.getInstance().addListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_main, container, false);
        // Binding has to come before any use of the annotated fields, which are null until this
        // call.
        ButterKnife.bind(this, rootView);
        // Loaded before setupRecyclerView, which reads the screen height from HolderUtils for the
        // layout manager's extra layout space.
        HolderUtils.loadScreenSize((Activity) context);

        // The fragment registers itself as the panel's retry listener, so a retry from the panel
        // arrives in onRetry.
        noNetworkLayout.init((BaseAppCompatActivity) getActivity(), this, recyclerView, true);
        setupRecyclerView();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        presenter.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // recyclerView is null after onDestroy; otherwise each attached category holder is
        // recycled when the fragment pauses.
        if (recyclerView != null) {
            recyclerView.refreshCategoryHolders();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Released before unbind, because unbind nulls the field and would leave the panel
        // unreachable.
        if (noNetworkLayout != null) {
            noNetworkLayout.release();
        }
        ButterKnife.unbind(this);
        savedFragmentManager = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.start();
        }
        // Pairs with the addListener call in onCreate. The presenter is then nulled, so
        // onFeatureChanged ignores any later callback.
        MilkUIFeature.getInstance().removeListener(this);
        presenter = null;
        rootView = null;
        adapter = null;
        bannerViewHolder = null;
        // Usually already null, because unbind in onDestroyView cleared it; the check covers the
        // case where it was not.
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
            recyclerView = null;
        }
    }

    private void setupRecyclerView() {
        recyclerView.setHasFixedSize(true);
        layoutManager = new PreCachingLinearLayoutManager(getActivity());
        // The extra layout space is set to one screen height taken from HolderUtils.
        layoutManager.setExtraLayoutSpace(HolderUtils.getScreenSize().y);
        recyclerView.setLayoutManager(layoutManager);

        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        // Change animations are turned off only when the animator is a SimpleItemAnimator. With
        // them off, changed rows are rebound in place instead of cross-faded.
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }

        adapter = new StoreMainRecyclerViewAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setItemViewCacheSize(STORE_CACHE_SIZE);
    }

    @Override
    public Context getContext() {
        // Returns the activity captured in onCreate. It is never cleared, so it is null only
        // before onCreate.
        return this.context;
    }

    @Override
    public void showLoading() {
        MLog.debug(TAG, "showProgress", "in");
        // Presenter callbacks can arrive while the view is unbound; the call is then logged and
        // ignored.
        if (progressBar == null) {
            MLog.error(TAG, "showProgress", "Progressbar is null");
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        MLog.debug(TAG, "hideProgress", "in");
        if (progressBar == null) {
            MLog.error(TAG, "hideProgress", "Progressbar is null");
            return;
        }
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showGroups(List<StoreMainGroup> groups) {
        MLog.info(TAG, "updateMainGroups", "in");
        if (recyclerView == null) {
            MLog.error(TAG, "updateMainGroups", "Recyclerview is null");
            return;
        }

        recyclerView.setVisibility(View.VISIBLE);
        // Jumps to the top only when a non-empty list is replaced by one of a different size. For
        // example, 8 groups replaced by 9 scrolls to 0, 8 replaced by 8 keeps the position, and
        // the first load onto an empty adapter does not scroll.
        if (adapter.getItemCount() > 0 && adapter.getItemCount() != groups.size()) {
            recyclerView.scrollToPosition(0);
            MLog.debug(TAG, "updateMainGroups", "Scroll position 0");
        }
        // Must come before launchSubPage below, which reads the groups back from the adapter and
        // would defer again while they are null.
        adapter.setMainGroups(groups);
        // The same six state ids appear in launchSubPage, canExecuteBixbyState and
        // onStateReceived; a change to one of these lists has to be made to all of them.
        ArrayList<String> states = new ArrayList<>();
        states.add("TopCharts");
        states.add("NewRelease");
        states.add("MusicCategory");
        states.add("MilkMagazineList");
        states.add("MilkRadioStationsList");
        states.add("MusicVideos");
        // A deferred page is opened only while the assistant's current state is one of these six.
        if (IAManager.getInstance().isAnyCurrentState(states) && pendingPageType != null) {
            launchSubPage(pendingPageType);
            pendingPageType = null;
        }

        // Setting CACHED here is what makes isActive report true.
        noNetworkLayout.setMode(NoNetworkMode.CACHED);
    }

    @Override
    public void showContent() {
        MLog.debug(TAG, "hideMainGroups", "in");
        if (recyclerView != null) {
            // Makes the group list invisible; showGroups sets it visible again.
            recyclerView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showErrorDialog(int rsp, int error, String target_id) {
        MLog.debug(TAG, "showError", "in rsp:" + rsp + "error:" + error);
        if (noNetworkLayout == null) {
            MLog.error(TAG, "showError", "NoNetworkLayout is null");
            return;
        }
        noNetworkLayout.showError(rsp, error);
    }

    @Override
    public void hideError() {
        MLog.debug(TAG, "hideError", "in ");
        if (noNetworkLayout == null) {
            MLog.error(TAG, "hideError", "NoNetworkLayout is null");
            return;
        }
        noNetworkLayout.hide();
    }

    @Override
    public boolean isActive() {
        // True once showGroups has put the panel in CACHED mode, until some other mode is set on
        // it.
        return noNetworkLayout.getMode() == NoNetworkMode.CACHED;
    }

    @Override
    public void onRetry() {
        MLog.debug(TAG, "onRetry", "in ");
        this.presenter.destroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        MLog.debug(TAG, "setUserVisibleHint", "isVisibleToUser : " + isVisibleToUser);
        // Can run before onCreateView. getBannerViewHolder then returns null, and only tabActive
        // changes.
        if (isVisibleToUser) {
            onTabActivated();
        } else {
            onTabDeactivated();
        }

    }

    public void onTabActivated() {
        tabActive = true;
        BannerViewHolder viewHolder = getBannerViewHolder();
        if (viewHolder != null) {
            MLog.debug(TAG, "onTabActivated", "in ");
            viewHolder.startAutoScroll();
        }
    }

    public void onTabDeactivated() {
        tabActive = false;
        BannerViewHolder viewHolder = getBannerViewHolder();
        if (viewHolder != null) {
            MLog.debug(TAG, "onTabDeactivated", "in ");
            viewHolder.stopAutoScroll();
        }
    }

    public BannerViewHolder getBannerViewHolder() {
        // Before onCreateView the adapter, layout manager and list are not built yet, and
        // onDestroy clears the adapter and the list.
        if (adapter == null || layoutManager == null || recyclerView == null) {
            MLog.error(TAG, "getBannerViewHolder", "Banner not found => Some widget is null");
            return null;
        }
        final int count = adapter.getItemCount();
        if (count == 0) {
            MLog.error(TAG, "getBannerViewHolder", "Banner not found => No item exist");
            return null;
        }

        // Falls back to position 0 when no banner type is found
        int bannerPos = 0;
        // Scans view types from the top and stops at the first BANNER, so any later banners are
        // ignored.
        for (int i = 0; i < count; i++) {
            StoreMainGroupType type = StoreMainGroupType.fromValue(adapter.getItemViewType(i));
            if (type == StoreMainGroupType.BANNER) {
                bannerPos = i;
                break;
            }
        }
        // Null when the banner's position is not currently laid out, for example when it is
        // scrolled far off screen.
        View bannerView = layoutManager.findViewByPosition(bannerPos);
        if (bannerView == null) {
            MLog.error(TAG, "getBannerViewHolder", "Banner not found => BannerPos:" + bannerPos);
            return null;
        }
        RecyclerView.ViewHolder bannerViewHolder = recyclerView.getChildViewHolder(bannerView);
        if (bannerViewHolder == null) {
            MLog.error(TAG, "getBannerViewHolder", "Banner not found => no view");
            return null;
        }
        // Covers the fallback case where position 0 holds a group that is not a banner.
        if (!(bannerViewHolder instanceof BannerViewHolder)) {
            MLog.error(TAG, "getBannerViewHolder", "Invalid Banner");
            return null;
        }
        return (BannerViewHolder) bannerViewHolder;
    }

    @Override
    public LinkedHashSet<String> onScreenStatesRequested() {
        // The store tab reports a single screen state.
        LinkedHashSet<String> states = new LinkedHashSet<>();
        states.add("StoreTab");
        return states;
    }

    public void launchSubPage(StorePageType pageType) {
        MLog.debug(TAG, "launchSubPage", "PageType : "+pageType.name());
        // Null only before the first setMainGroups. The request is then stored in pendingPageType
        // for showGroups to replay.
        List<StoreMainGroup> groupList = adapter.getMainGroups();
        if (groupList != null) {
            ArrayList<String> states = new ArrayList<>();
            states.add("TopCharts");
            states.add("NewRelease");
            states.add("MusicCategory");
            states.add("MilkMagazineList");
            states.add("MilkRadioStationsList");
            states.add("MusicVideos");
            final int count = groupList.size();
            boolean find = false;
            for (int i = 0; i < count; i++) {
                StoreMainGroup group = groupList.get(i);
                // Only the first group whose type matches the mapped page type is opened.
                if (group.getGroupType() == toMainGroupType(pageType)) {
                    MLog.debug(TAG, "launchSubPage", "MainGroup found");
                    find = true;
                    // Music category opens with the group's genre ids instead of the group itself;
                    // for genres A and B the launcher receives [A, B] in list order.
                    if (pageType != StorePageType.MUSIC_CATEGORY) {
                        StorePageLauncher.moveToGroup(context, pageType, group);
                    } else {
                        List<StoreMainCategoryGenre> genreList = group.getCategoryGenreList();
                        ArrayList<String> genreInput = new ArrayList<>();
                        for (StoreMainCategoryGenre genre : genreList) {
                            genreInput.add(genre.getGenreId());
                        }
                        StorePageLauncher.moveMusicCategory(context, genreInput);
                    }
                    State currentState = IAManager.getInstance().getState();
                    // A spoken reply is requested only when the current state reports isLastState
                    // and is one of the six handled here.
                    if (currentState != null && currentState.isLastState() && IAManager.getInstance()
                            .isAnyCurrentState(states)) {
                        NlgRequestInfo info = new NlgRequestInfo(currentState.getStateId());
                        IAManager.getInstance().requestNlg(info, 0);
                    }
                    // Responds with 0 after a launch. The no-match path below responds with 1, and
                    // only while one of the six states is current.
                    IAManager.getInstance().respondToStates(states, 0);
                    break;
                }
            }
            if (!find) {
                if (IAManager.getInstance().isAnyCurrentState(states)) {
                    MLog.debug(TAG, "launchSubPage", "No correspond MainGroup found");
                    IAManager.getInstance().respondToStates(states, 1);
                }
            }
        } else {
            MLog.debug(TAG, "launchSubPage", "No data exist, check later");
            // Overwrites any earlier deferred page.
            this.pendingPageType = pageType;
        }
    }

    /**
     * Maps each of the six page types to its group type; any other page type gives null.
     */
    private StoreMainGroupType toMainGroupType(StorePageType pageType) {
        StoreMainGroupType groupType = null;
        switch (pageType) {
            case TOP_CHART:
                groupType = StoreMainGroupType.TOP_CHART;
                break;
            case NEW_RELEASE:
                groupType = StoreMainGroupType.NEW_RELEASE;
                break;
            case MUSIC_CATEGORY:
                groupType = StoreMainGroupType.MUSIC_CATEGORY;
                break;
            case PICK:
                groupType = StoreMainGroupType.PICK;
                break;
            case RADIOS:
                groupType = StoreMainGroupType.RADIO;
                break;
            case VIDEO:
                groupType = StoreMainGroupType.MUSIC_VIDEO;
                break;
        }
        return groupType;
    }

    @Override
    public boolean canExecuteBixbyState(State state) {
        String stateId = state.getStateId();
        // TextUtils.equals treats a null state id as unequal to each string, so a null id gives
        // false.
        return TextUtils.equals(stateId, "TopCharts") ||
                TextUtils.equals(stateId, "NewRelease") ||
                TextUtils.equals(stateId, "MusicCategory") ||
                TextUtils.equals(stateId, "MilkMagazineList") ||
                TextUtils.equals(stateId, "MilkRadioStationsList") ||
                TextUtils.equals(stateId, "MusicVideos");
    }

    @Override
    public void onStateReceived(State state) {
        String stateId = state.getStateId();
        MLog.debug("StoreFragment", "onStateReceived", "State received (" + stateId + ")" + "in StoreFragment.");
        // Each accepted state id maps to one page type; any other id is answered with 1 through
        // respondIfCurrent.
        if ("TopCharts".equals(stateId)) {
            launchSubPage(StorePageType.TOP_CHART);
        } else if ("NewRelease".equals(stateId)) {
            launchSubPage(StorePageType.NEW_RELEASE);
        } else if ("MusicCategory".equals(stateId)) {
            launchSubPage(StorePageType.MUSIC_CATEGORY);
        } else if ("MilkMagazineList".equals(stateId)) {
            launchSubPage(StorePageType.PICK);
        } else if ("MilkRadioStationsList".equals(stateId)) {
            launchSubPage(StorePageType.RADIOS);
        } else if ("MusicVideos".equals(stateId)) {
            launchSubPage(StorePageType.VIDEO);
        } else {
            IAManager.getInstance().respondIfCurrent(stateId, 1);
        }
    }

    @Override
    public void onFeatureChanged(Bundle bundle) {
        // Acts only when the bundle carries user info under user_info and onDestroy has not yet
        // cleared the presenter.
        UserInfo userInfo = bundle.getParcelable("user_info");
        if (userInfo != null && presenter != null) {
            MLog.debug(TAG, "onFeatureChanged", "User info : " + userInfo.getUserType());
            presenter.stop();
        }
    }

}
