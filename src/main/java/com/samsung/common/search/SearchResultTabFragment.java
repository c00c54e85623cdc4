/*
 * Hosts the search result pages in a tabbed ViewPager. When its view is created it removes result
 * fragments held by the parent fragment manager, then builds either seven default tabs or, when
 * the host SearchActivity reports isFromPlaylist, two playlist tabs. The list tabIds holds one
 * content-type id per tab in the same order as the adapter pages, and every conversion between
 * positions, ids and internal tab names goes through it. On tab selection it may send a
 * spoken-reply request saying whether the tab has results, then reports the tab's content type to
 * SearchActivity. updateKeyword pushes a new keyword to the on-device tab and reselects the
 * default tab.
 */
package com.samsung.common.search;

import com.samsung.radio.R;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.samsung.android.sdk.bixby.data.NlgRequestInfo;
import com.samsung.common.framework.compat.BroadcastCompat;
import com.samsung.common.intelligence.IAManager;
import com.samsung.common.preferences.Pref;
import com.samsung.common.util.MLog;
import com.samsung.common.util.UiUtils;
import com.samsung.radio.MilkApplication;
import com.samsung.store.common.widget.FragmentViewPagerAdapter;
import com.samsung.store.common.widget.TabHostFragment;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Fragment for SearchResults with ViewPager.
 */
public class SearchResultTabFragment extends TabHostFragment {
    private static final String TAG = SearchResultTabFragment.class.getSimpleName();
    /**
     * Static, so one value is shared by every instance: newInstance resets it to false,
     * onViewCreated sets it to true, and isInitialized reports it.
     */
    private static boolean viewCreated = false;

    private String keyword;
    /**
     * Content-type ids in adapter page order, so index i describes page i; initDefaultTabs or
     * initPlaylistTabs fills it.
     */
    private ArrayList<String> tabIds = new ArrayList<>();
    /**
     * Content-type id of the tab to open first, such as "3"; selectDefaultTab looks it up in
     * tabIds.
     */
    private String defaultTab;
    /**
     * Internal tab name that moveToTab records when a tab is reached by clicking an item;
     * dispatchTabSelected uses it and clears it once that tab is selected.
     */
    private String lastCheckTab;

    /**
     * Creates a fragment for the given keyword and default tab.
     */
    public static SearchResultTabFragment newInstance(final String keyword, String defaultTab) {
        SearchResultTabFragment fragment = new SearchResultTabFragment();

        Bundle bundle = new Bundle();
        bundle.putString("keyword", keyword);
        bundle.putString("default_tab", defaultTab);
        fragment.setArguments(bundle);
        viewCreated = false;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle bundle = getArguments();
        if (bundle != null) {
            keyword = bundle.getString("keyword");
            defaultTab = bundle.getString("default_tab");
            MLog.info(getLogTag(), "onCreate", "default tab - " + defaultTab);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the view is not attached to the container here.
        final View rootView = inflater.inflate(R.layout.fragment_tab, null);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
        // Result fragments in the parent fragment manager are removed before initTabs adds new
        // pages to the adapter.
        removeOldFragments();
        initTabs();
        return rootView;
    }

    @Override
    protected void initTabItems() {
        // The TabLayout's first child is the strip that holds one view per tab.
        LinearLayout root = (LinearLayout) tabLayout.getChildAt(0);
        final int childCount = root.getChildCount();
        int stripWidth = 0;
        int maxWidthTab = 0;

        for (int i = 0; i < childCount; i++) {
            View child = root.getChildAt(i);
            // A spec of 0 is UNSPECIFIED, so each tab reports its natural width.
            child.measure(0, 0);
            int currentWidth = child.getMeasuredWidth();
            stripWidth += currentWidth;
            maxWidthTab = Math.max(maxWidthTab, currentWidth);
        }

        // Example: four tabs of widths 200, 250, 220 and 230 on a 1080-pixel screen give
        // stripWidth 900 and maxWidthTab 250, which is below 1080/4 = 270, so the mode is fixed.
        // Five or more tabs are always scrollable.
        int deviceWidth = MilkApplication.getContext().getResources().getDisplayMetrics().widthPixels;

        MLog.debug(TAG, "initTabItems", "stripWidth : " + stripWidth +
                ", deviceWidth : " + deviceWidth +
                "maxWidthTab : " + maxWidthTab +
                "deviceWidth/childCount : " + (deviceWidth / childCount)
        );

        // Fixed mode only when every tab fits an equal share of the screen and there are fewer than five
        if ((stripWidth < deviceWidth) &&
                (maxWidthTab < deviceWidth / childCount)) {
            if (childCount >= 5) {
                tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            } else {
                tabLayout.setTabMode(TabLayout.MODE_FIXED);
            }
        } else {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }

        super.initTabItems();
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
    }

    @Override
    protected void bindTabSupport(final View rootView) {
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        // Keeps up to seven pages on each side alive. Seven tabs are at most six positions apart,
        // so every page is kept and switching tabs does not recreate result fragments.
        viewPager.setOffscreenPageLimit(7);
    }

    @Override
    protected void dispatchTabSelected(TabLayout.Tab tab) {
        // A null tab is treated as position 0.
        int tabPosition = 0;
        if (tab != null) {
            tabPosition = tab.getPosition();
        }

        MLog.debug(TAG, "dispatchTabSelected", "Will(" + getTabName(tabPosition) + ") LastCheck(" + lastCheckTab + ")");

        // The reply is sent only when the selected tab is the one moveToTab recorded. lastCheckTab
        // is cleared first, so a later selection of the same tab does not send it again.
        if (TextUtils.equals(getTabName(tabPosition), lastCheckTab)) {
            lastCheckTab = null;

            boolean exist = false;
            // The on-device tab has results when its fragment reports hasSelection; that fragment
            // is looked up from the pager's current item. Any other tab has results when its
            // adapter holds at least one item.
            if (TextUtils.equals(getTabName(tabPosition), "SearchOnDeviceTab")) {
                SearchOnDeviceFragment currentFragment = getOnDeviceFragment();
                if (currentFragment != null) {
                    exist = currentFragment.hasSelection();
                }
            } else {
                BaseSearchResultFragment currentFragment = getFragmentAt(tabPosition);
                if (currentFragment != null && currentFragment.adapter.getItemCount() > 0) {
                    exist = true;
                }
            }

            // Sends the tab name with the screen parameter SearchResult/Exist set to no or yes,
            // depending on exist.
            if (!exist) {
                IAManager.getInstance().requestNlg(
                        new NlgRequestInfo(getTabName(tabPosition))
                                .addScreenParam("SearchResult",
                                        "Exist", "no")
                        , 0);
            } else {
                IAManager.getInstance().requestNlg(
                        new NlgRequestInfo(getTabName(tabPosition))
                                .addScreenParam("SearchResult",
                                        "Exist", "yes")
                        , 0);
            }
        }

        super.dispatchTabSelected(tab);
        FragmentActivity activity = getActivity();
        if (activity instanceof SearchActivity) {

            // Maps the tab's visible title to the same content-type ids used in tabIds. A null
            // tab, a null title or an unmatched title falls back to "1"; for example, the lyrics
            // title gives "7".
            String content_type = "1";
            if (tab != null && tab.getText() != null) {
                String tab_name = tab.getText().toString();
                if (getString(R.string.song).equals(tab_name)) {
                    content_type = "1";
                } else if (getString(R.string.album).equals(tab_name)) {
                    content_type = "2";
                } else if (getString(R.string.artist).equals(tab_name)) {
                    content_type = "3";
                } else if (getString(R.string.radio_stations).equals(tab_name)) {
                    content_type = "5";
                } else if (getString(R.string.music_video).equals(tab_name)) {
                    content_type = "6";
                } else if (getString(R.string.lyrics).equals(tab_name)) {
                    content_type = "7";
                } else if (getString(R.string.on_device).equals(tab_name)) {
                    content_type = "8";
                }
            }
            ((SearchActivity) activity).setResultContentType(content_type);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addTab(String title, Fragment fragment, FragmentManager fm) {

        // The adapter is created on the first addTab and uses the child fragment manager; the fm
        // argument is not used.
        if (null == adapter) {
            /* First time adapter is created */
            adapter = new FragmentViewPagerAdapter(getChildFragmentManager());
        }

        MLog.debug(getLogTag(), "addTab", "fr - " + fragment);

        adapter.addFragment(fragment, title);

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != viewPager) {
            // Detaching the adapter ties the pager's pages to the view's lifetime, so the pager no
            // longer refers to the adapter once the view is destroyed.
            viewPager.setAdapter(null);
        }
    }

    private boolean isActivityReady() {
        FragmentActivity a = getActivity();
        // Ready means the host is a SearchActivity whose isFromPlaylist returns true; then only the
        // two playlist tabs are built.
        return (null != a && a instanceof SearchActivity) && ((SearchActivity) a).isFromPlaylist();
    }

    public void initTabs() {
        if (isActivityReady()) {
            initPlaylistTabs();
        } else {
            initDefaultTabs();
        }
    }

    /**
     * Uses the same result test as dispatchTabSelected, but by tab name: the on-device page by
     * hasSelection and any other page by a non-empty adapter. The casts assume the page at that
     * index has the matching type.
     */
    public boolean hasResults(String tabName) {
        boolean exist = false;
        if (TextUtils.equals(tabName, "SearchOnDeviceTab")) {
            SearchOnDeviceFragment currentFragment = (SearchOnDeviceFragment) adapter.getItem(getTabIndex(tabName));
            if (currentFragment != null) {
                exist = currentFragment.hasSelection();
            }
        } else {
            BaseSearchResultFragment currentFragment = getFragmentByName(tabName);
            if (currentFragment != null && currentFragment.adapter.getItemCount() > 0) {
                exist = true;
            }
        }
        return exist;
    }

    /**
     * For the on-device tab this returns its isLoading value, and for any other tab its
     * isInitialized value; it returns false when no fragment is found.
     */
    public boolean isTabInitialized(String tabName) {
        boolean busy = false;
        if (TextUtils.equals(tabName, "SearchOnDeviceTab")) {
            SearchOnDeviceFragment currentFragment = (SearchOnDeviceFragment) adapter.getItem(getTabIndex(tabName));
            if (currentFragment != null) {
                busy = currentFragment.isLoading();
            }
        } else {
            BaseSearchResultFragment currentFragment = getFragmentByName(tabName);
            if (currentFragment != null) {
                busy = currentFragment.isInitialized();
            }
        }
        return busy;
    }

    private void initDefaultTabs() {
        Pref.putInt("com.samsung.radio.KEY_SEARCH_TAB_COUNT", 6);

        addTab(getString(R.string.song), SearchSongsFragment.newInstance(keyword), getFragmentManager());
        addTab(getString(R.string.album), SearchAlbumsFragment.newInstance(keyword), getFragmentManager());
        addTab(getString(R.string.artist), SearchArtistsFragment.newInstance(keyword), getFragmentManager());
        addTab(getString(R.string.radio_stations), SearchStationsFragment.newInstance(keyword), getFragmentManager());
        addTab(getString(R.string.music_video), SearchMusicVideosFragment.newInstance(keyword), getFragmentManager());
        addTab(getString(R.string.lyrics), SearchLyricsFragment.newInstance(keyword), getFragmentManager());
        addTab(getString(R.string.on_device), SearchOnDeviceFragment.newInstance(keyword), getFragmentManager());

        // Ids must be added in the same order as the addTab calls above, because position i in
        // tabIds names page i. Id "4" is not used, so positions and ids differ from the stations
        // tab onward.
        tabIds.clear();
        tabIds.add("1");
        tabIds.add("2");
        tabIds.add("3");
        tabIds.add("5");
        tabIds.add("6");
        tabIds.add("7");
        tabIds.add("8");
    }

    /**
     * Initialize tabs for Playlist
     */
    public void initPlaylistTabs() {
        addTab(getString(R.string.song), SearchSongsFromPlaylistFragment.newPlaylistInstance(keyword), getFragmentManager());
        addTab(getString(R.string.on_device), SearchOnDeviceFragment.newInstance(keyword), getFragmentManager());

        // With only two pages, position 1 maps to id "8", the on-device tab.
        tabIds.clear();
        tabIds.add("1");
        tabIds.add("8");
    }

    /**
     * Removes fragments of the seven result types in one transaction; commitAllowingStateLoss lets
     * the commit go through even after state has been saved.
     */
    private void removeOldFragments() {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        for (Fragment fragment : getFragmentManager().getFragments()) {
            if (fragment instanceof SearchSongsFragment) {
                transaction.remove(fragment);
            } else if (fragment instanceof SearchAlbumsFragment) {
                transaction.remove(fragment);
            } else if (fragment instanceof SearchArtistsFragment) {
                transaction.remove(fragment);
            } else if (fragment instanceof SearchStationsFragment) {
                transaction.remove(fragment);
            } else if (fragment instanceof SearchMusicVideosFragment) {
                transaction.remove(fragment);
            } else if (fragment instanceof SearchLyricsFragment) {
                transaction.remove(fragment);
            } else if (fragment instanceof SearchOnDeviceFragment) {
                transaction.remove(fragment);
            }
        }

        transaction.commitAllowingStateLoss();
    }

    @Override
    protected int getTabPadding() {
        // 12 dp, converted to pixels for the current screen density.
        return (int) UiUtils.dpToPx(12f, MilkApplication.getContext());
    }

    @Override
    protected void selectFirstTab() {
        // Opens the tab named by defaultTab rather than always position 0.
        selectDefaultTab(defaultTab);
    }

    /**
     * Finds the position of contentType in tabIds and falls back to 0 when it is null or not
     * found. Example: "5" sits at index 3 (stations) in the default list, and "8" sits at index 1
     * in the playlist list.
     */
    private void selectDefaultTab(String contentType) {
        int index = 0;
        if (contentType != null && tabIds != null) {
            for (int i = 0; i < tabIds.size(); i++) {
                if (contentType.equals(tabIds.get(i))) {
                    index = i;
                    break;
                }
            }
        }

        index = (index >= 0) ? index : 0;
        MLog.debug(TAG, "selectDefaultTab", "default tab index : " + index);

        int tabCount = tabLayout.getTabCount();
        // Skips selection when there are no tabs yet or the index is beyond the tab count.
        if (tabCount > 0 && index < tabCount) {
            tabLayout.getTabAt(index).select();
        }
    }

    @Override
    protected int getTabItemLayout() {
        return R.layout.common_tab_item;
    }

    private String getTabName(int position) {
        String contentType = null, tabName = null;
        try {
            // An out-of-range position leaves contentType null, and the method then returns null.
            contentType = tabIds.get(position);
        } catch (Exception e) {
        }

        if (TextUtils.equals("1", contentType)) {
            tabName = "SearchSongsTab";
        } else if (TextUtils.equals("2", contentType)) {
            tabName = "SearchAlbumsTab";
        } else if (TextUtils.equals("3", contentType)) {
            tabName = "SearchArtistsTab";
        } else if (TextUtils.equals("5", contentType)) {
            tabName = "SearchStationsTab";
        } else if (TextUtils.equals("6", contentType)) {
            tabName = "SearchMVTab";
        } else if (TextUtils.equals("7", contentType)) {
            tabName = "SearchLyricsTab";
        } else if (TextUtils.equals("8", contentType)) {
            tabName = "SearchOnDeviceTab";
        }

        return tabName;
    }

    public String getCurrentTabId() {
        return getTabName(viewPager.getCurrentItem());
    }

    /**
     * Converts a tab name to its id, using "1" for unknown names, then counts positions in tabIds
     * until that id is reached. Example: "SearchOnDeviceTab" gives id "8", which is index 6 in the
     * default list and 1 in the playlist list. An id that is not present yields tabIds.size().
     */
    public int getTabIndex(String tabName) {
        int index = 0;
        String id = "1";
        if (TextUtils.equals("SearchSongsTab", tabName)) {
            id = "1";
        } else if (TextUtils.equals("SearchAlbumsTab", tabName)) {
            id = "2";
        } else if (TextUtils.equals("SearchArtistsTab", tabName)) {
            id = "3";
        } else if (TextUtils.equals("SearchStationsTab", tabName)) {
            id = "5";
        } else if (TextUtils.equals("SearchMVTab", tabName)) {
            id = "6";
        } else if (TextUtils.equals("SearchLyricsTab", tabName)) {
            id = "7";
        } else if (TextUtils.equals("SearchOnDeviceTab", tabName)) {
            id = "8";
        }

        Iterator<String> iterator = tabIds.iterator();
        while (iterator.hasNext() && !TextUtils.equals(id, iterator.next())) {
            index++;
        }

        return index;
    }

    /**
     * Returns the current page only when it is the on-device fragment, and null otherwise.
     */
    public SearchOnDeviceFragment getOnDeviceFragment() {
        int currentItem = viewPager.getCurrentItem();
        Fragment fragment = adapter.getItem(currentItem);
        SearchOnDeviceFragment deviceFragment = null;
        if (fragment instanceof SearchOnDeviceFragment) {
            deviceFragment = (SearchOnDeviceFragment) fragment;
        }
        return deviceFragment;
    }

    private BaseSearchResultFragment getFragmentAt(int position) {
        // The cast assumes the page at this position is a BaseSearchResultFragment.
        return (BaseSearchResultFragment) adapter.getItem(position);
    }

    private BaseSearchResultFragment getFragmentByName(String tabName) {
        int position = getTabIndex(tabName);
        return (BaseSearchResultFragment) adapter.getItem(position);
    }

    public BaseSearchResultFragment getCurrentSearchResultFragment() {
        return getFragmentAt(viewPager.getCurrentItem());
    }

    public void setLastCheckTab(String tabName) {
        lastCheckTab = tabName;
    }

    public boolean isInitialized() {
        return viewCreated;
    }

    public void moveToTab(boolean clickItem, String selectedTab) {
        // A click records the target tab, so dispatchTabSelected sends the result reply when that
        // tab is selected; otherwise any pending record is cleared before the pager scrolls with
        // animation.
        if (clickItem) {
            setLastCheckTab(selectedTab);
        } else {
            setLastCheckTab(null);
        }
        getViewPager().setCurrentItem(getTabIndex(selectedTab), true);
    }

    public boolean isCurrentTabReady() {
        boolean ready = false;
        if (viewPager != null) {
            int position = viewPager.getCurrentItem();
            String contentType = null;
            try {
                contentType = tabIds.get(position);
            } catch (Exception e) {
            }

            // The on-device page answers with hideTrackMenuIfShown and every other page with
            // isPagingEnabled. The result is false when there is no pager.
            if (TextUtils.equals("8", contentType)) {
                ready = ((SearchOnDeviceFragment) adapter.getItem(position)).hideTrackMenuIfShown();
            } else {
                ready = ((BaseSearchResultFragment) adapter.getItem(position)).isPagingEnabled();
            }
        }

        return ready;
    }

    public void updateKeyword(String keyword, String defaultTab) {
        this.keyword = keyword;
        this.defaultTab = defaultTab;

        // Broadcasts the new keyword so that listeners can reload recommended keywords. Among the
        // pages, only the on-device one receives the keyword here, and then the default tab is
        // selected again.
        Intent intent = new Intent("com.samsung.common.search.reload_recommend_searchkeyword");
        intent.putExtra("com.samsung.common.search.recommend_searchkeyword", this.keyword);
        BroadcastCompat.sendBroadcastIncludingStopped(MilkApplication.getContext(), intent);

        Fragment fragment = adapter.getItem(getTabIndex("SearchOnDeviceTab"));
        if (fragment != null && fragment instanceof SearchOnDeviceFragment) {
            ((SearchOnDeviceFragment) fragment).updateKeyword(this.keyword);
        }

        selectFirstTab();
    }
}
