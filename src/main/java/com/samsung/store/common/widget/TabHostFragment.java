/*
 * Hosts a set of fragments as tabs: fragments added through addTab collect in a pager adapter.
 * onViewCreated attaches that adapter to a ViewPager, links the layout's TabLayout to it and
 * replaces each tab with a custom view. The ViewPager and the optional top and bottom views come
 * from bindTabSupport, which by default asks a host activity that implements TabSupport. Tab
 * selection changes become onPageShown and onPageHidden calls on pages that implement
 * TabPageChange. Settings such as hideTabIndicator and setBottomAutoShow are read only in
 * onViewCreated, so they must be set before the view is created.
 */
package com.samsung.store.common.widget;

import com.samsung.radio.R;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.common.BaseSupportFragment;
import com.samsung.common.submitlog.SubmitLog;
import com.samsung.common.util.MLog;

import java.util.List;

public class TabHostFragment extends BaseSupportFragment {
    private static final String TAG = TabHostFragment.class.getSimpleName();

    protected TabLayout tabLayout;
    protected FragmentViewPagerAdapter adapter;
    protected ViewPager viewPager;
    protected View topView;
    protected View bottomView;
    /**
     * The visibility flags are kept even while topView and bottomView are absent, so onViewCreated
     * can apply them once the views are bound.
     */
    private boolean topViewVisible = false;
    private boolean bottomViewVisible = false;
    private boolean bottomAutoShow = false;
    private boolean indicatorHidden = false;
    /**
     * Stays false while initTabItems builds the tabs and selects the first one, so the unselect
     * and reselect callbacks that this selection triggers are ignored.
     */
    private boolean tabsInitialized = false;

    /**
     * May be called before the view exists. The first call creates the adapter with the given
     * manager, and later calls and onViewCreated reuse it, so fm is ignored after the first call.
     */
    public void addTab(String title, Fragment fr, FragmentManager fm) {
        if (adapter == null) {
            adapter = new FragmentViewPagerAdapter(fm);
        }
        MLog.debug(getLogTag(), "addTab", "fr - " + fr);
        adapter.addFragment(fr, title);
        adapter.notifyDataSetChanged();
    }

    /**
     * Stores the flag and applies it at once if the view is bound; otherwise onViewCreated applies
     * it later. Hidden means GONE, so the view takes no space.
     */
    public void setTopViewVisible(boolean visible) {
        this.topViewVisible = visible;
        if (topView != null) {
            topView.setVisibility(topViewVisible ? View.VISIBLE : View.GONE);
        }
    }

    public void setBottomViewVisible(boolean visible) {
        this.bottomViewVisible = visible;
        if (bottomView != null) {
            bottomView.setVisibility(bottomViewVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_host, container, false);
    }

    /**
     * Default source of the pager and the top and bottom views. If the activity does not implement
     * TabSupport the fields stay as they were, and viewPager must be set some other way before
     * onViewCreated uses it.
     */
    protected void bindTabSupport(View view) {
        FragmentActivity activity = getActivity();
        if (activity instanceof TabSupport) {
            viewPager = ((TabSupport) activity).getViewPager();
            topView = ((TabSupport) activity).getTopView();
            bottomView = ((TabSupport) activity).getBottomView();
        }
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindTabSupport(view);

        // Falls back to the fragment's own manager when no tab was added before the view was
        // created.
        if (adapter == null) {
            adapter = new FragmentViewPagerAdapter(getFragmentManager());
        }
        MLog.debug(getLogTag(), "onViewCreated", "adapter count - " + adapter.getCount());
        viewPager.setAdapter(adapter);

        if (topView != null) {
            topView.setVisibility(topViewVisible ? View.VISIBLE : View.GONE);
        }

        if (bottomView != null) {
            bottomView.setVisibility(bottomViewVisible ? View.VISIBLE : View.GONE);
        }

        // setupWithViewPager builds one tab per adapter page, so initTabItems below works on tabs
        // made from the pages added so far.
        tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);

        initTabItems();

        // The first tab's divider is hidden only when the bottom view is shown by auto-show. This
        // must follow initTabItems, which creates the custom views that hold the divider.
        if (bottomViewVisible && bottomAutoShow) {
            hideFirstTabDivider();
        }

        // A zero-height indicator hides the selection underline while the selection itself is
        // kept.
        if (indicatorHidden) {
            tabLayout.setSelectedTabIndicatorHeight(0);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * A negative value keeps the tab item layout's own padding. Subclasses return zero or more to
     * set equal left and right padding in pixels.
     */
    protected int getTabPadding() {
        return -1;
    }

    /**
     * Returns at once when there are no tabs, so the tabs must already exist, created from the
     * adapter by setupWithViewPager.
     */
    protected void initTabItems() {
        if (tabLayout == null || tabLayout.getTabCount() == 0) {
            return;
        }

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // Each tab gets a fresh custom view from getTabItemLayout. That layout must be a
            // RelativeLayout containing a TextView with id tab_name, since both casts depend on
            // it.
            RelativeLayout tabView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(getTabItemLayout(), tabLayout, false);

            int padding = getTabPadding();
            if (padding >= 0) {
                tabView.setPadding(padding, 0, padding, 0);
            }

            TextView titleView = (TextView) tabView.findViewById(R.id.tab_name);
            titleView.setText(tab.getText());
            tab.setCustomView(tabView);
            // Each tab is selected in turn before the listener below is set, so nothing is
            // dispatched; after the loop the last tab is the selected one.
            tab.select();
            MLog.debug(getLogTag(), "initTabItems",  "select tab. pos - " + i);
        }

        // These callbacks override the base pager listener and do not call it, so paging happens
        // only through dispatchTabSelected, which calls setCurrentItem itself.
        tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab == null) {
                    return;
                }
                MLog.debug(getLogTag(), "onTabSelected", "pos = " + tab.getPosition());
                dispatchTabSelected(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Ignored during setup, so the tab left selected by the loop is not sent
                // onPageHidden when the first tab is chosen.
                if (!tabsInitialized) {
                    MLog.error(getLogTag(), "onTabUnselected", "tab does not initialized yet");
                    return;
                }

                if (tab == null) {
                    return;
                }
                MLog.debug(getLogTag(), "onTabUnselected", "pos = " + tab.getPosition());
                dispatchTabUnselected(tab);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                if (!tabsInitialized) {
                    MLog.error(getLogTag(), "onTabUnselected", "tab does not initialized yet");
                    return;
                }

                if (tab == null) {
                    return;
                }
                MLog.debug(getLogTag(), "onTabReselected", "pos = " + tab.getPosition());
                dispatchTabReselected(tab);
            }
        });

        // With a single tab, the loop has already selected tab 0, so select() counts as a
        // reselect, which setup ignores. The explicit dispatch makes sure that page is still shown
        // and told onPageShown. With two or more tabs, select() fires onTabSelected itself.
        boolean firstAlreadySelected = tabLayout.getTabAt(0).isSelected();
        selectFirstTab();
        if (firstAlreadySelected) {
            dispatchTabSelected(tabLayout.getTabAt(0));
        }

        tabsInitialized = true;
    }

    /**
     * Assumes at least one tab, which initTabItems has already checked.
     */
    protected void selectFirstTab() {
        TabLayout.Tab tab = tabLayout.getTabAt(0);
        tab.select();
    }

    /**
     * Moves the pager to the tab's position, or 0 for a null tab. If the adapter's item at that
     * position implements TabPageChange, it is told it is shown. The fragment count is gathered
     * only for the log line.
     */
    protected void dispatchTabSelected(TabLayout.Tab tab) {
        FragmentManager fm = getFragmentManager();
        List<Fragment> fragmentList = fm.getFragments();
        int size = fragmentList != null ? fragmentList.size() : 0;
        int pos = tab == null ? 0 : tab.getPosition();

        MLog.debug(getLogTag(), "dispatchTabSelected", "tab pos - " + pos + ", size - " + size);
        viewPager.setCurrentItem(pos);
        Fragment fr = adapter.getItem(pos);
        if (fr instanceof TabPageChange) {
            ((TabPageChange) fr).onPageShown();
        }
    }

    /**
     * Unlike the selected case, tab must not be null. The adapter's item at its position is told
     * it is hidden, and the work is timed by MLog profiling.
     */
    protected void dispatchTabUnselected(TabLayout.Tab tab) {
        FragmentManager fm = getFragmentManager();
        List<Fragment> fragmentList = fm.getFragments();
        int size = fragmentList != null ? fragmentList.size() : 0;

        MLog.debug(getLogTag(), "dispatchTabUnSelected", "tab pos - " + tab.getPosition() + ", size - " + size);
        MLog.startProfiling("dispatchTabUnSelected");
        Fragment fr = adapter.getItem(tab.getPosition());
        if (fr instanceof TabPageChange) {
            ((TabPageChange) fr).onPageHidden();
        }
        MLog.endProfiling("dispatchTabUnSelected", "done");
    }

    protected void dispatchTabReselected(TabLayout.Tab tab) {
        //  do nothing
    }

    /**
     * Takes effect only if called before onViewCreated, which reads the flag.
     */
    public void hideTabIndicator() {
        indicatorHidden = true;
    }

    /**
     * Turning auto-show on also forces the bottom view to be visible; turning it off leaves
     * bottomViewVisible as it was.
     */
    public void setBottomAutoShow(boolean autoShow) {
        bottomAutoShow = autoShow;
        if (autoShow) {
            bottomViewVisible = true;
        }
    }

    protected int getTabItemLayout() {
        return R.layout.custom_tab_item;
    }

    /**
     * Only the first tab's divider is touched. Every tab needs a custom view here, so call this
     * after initTabItems.
     */
    public void hideFirstTabDivider() {
        if (tabLayout == null || tabLayout.getTabCount() == 0) {
            return;
        }

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            View v = tab.getCustomView();

            if (i == 0) {
                View dividerView = v.findViewById(R.id.tab_layout_divider);
                if (dividerView != null) {
                    dividerView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Logs the newly shown page through SubmitLog with a fixed referrer value. Any failure,
     * including a null context after detach, is caught and only logged.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            String referrer = "2";

            try {
                Fragment fragment = adapter.getItem(position);
                SubmitLog.getInstance(getContext().getApplicationContext()).logPage(fragment, referrer);
            } catch (Exception e) {
                MLog.debug(TAG, "onPageSelected", "Logging Error ");
                e.printStackTrace();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Null until the view has been created and bindTabSupport or a subclass has set it.
     */
    public ViewPager getViewPager(){
            return viewPager;
    };
}
