/*
 * Main screen with three swipeable tabs, store at position 0, radio dial at 1 and "my" at 2, laid
 * out by a pager and a sliding tab strip. onCreate registers this activity with the shared UI
 * worker, builds the pager and routes the launching intent; onNewIntent routes later intents the
 * same way. An intent leads to account sign-in, a tab switch or deep-link handling. Once the main
 * service connects, the popup manager gets the service helper and shows popups for the current
 * tab. Tab fragments are found again by the tag the pager adapter gives them, which onResume,
 * onPause and the voice-assistant query rely on.
 */
package com.samsung.radio.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v13.app.FragmentPagerAdapter;
import android.view.View;

import com.samsung.android.sdk.bixby.data.ScreenStateInfo;
import com.samsung.common.advertise.AdSubscribeListener;
import com.samsung.common.deeplink.DeepLinkManager;
import com.samsung.common.notice.MilkPopupUIManager;
import com.samsung.common.option.MainActionBarOptionContextClickListener;
import com.samsung.common.search.SearchActivity;
import com.samsung.common.uiworker.MilkUIWorker;
import com.samsung.common.util.MLog;
import com.samsung.my.fragment.MyTabFragment;
import com.samsung.radio.R;
import com.samsung.radio.fragment.BaseServiceFragment;
import com.samsung.radio.fragment.DialFragment;
import com.samsung.radio.view.widget.MusicViewPager;
import com.samsung.radio.view.widget.SlidingTabLayout;
import com.samsung.store.main.view.main.StoreFragment;

import java.util.LinkedHashSet;

public class MainActivity extends BaseBlurActivity implements DialFragment.DialInterface {

    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * These are pager positions and must match both getItem and getPageTitle; the store tab sits
     * leftmost even though it is declared second.
     */
    private static final int TAB_RADIO = 1;
    private static final int TAB_STORE = 0;
    private static final int TAB_MY = 2;

    private MusicViewPager viewPager;

    private SlidingTabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The worker is a singleton; this activity registers itself, and onDestroy releases the
        // worker only if this activity is still the registered one.
        MilkUIWorker.getInstance().initialize();
        MilkUIWorker.getInstance().setActivity(this);

        viewPager = (MusicViewPager) findViewById(R.id.main_view_pager);
        // A limit of 2 with three pages keeps every tab alive once created, so the page fragments
        // stay in the manager where tab() can find them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new MainPagerAdapter(getFragmentManager()));

        tabLayout = (SlidingTabLayout) findViewById(R.id.main_tab_layout);
        tabLayout.setTabMode(0);
        tabLayout.setViewPager(viewPager);

        findViewById(R.id.main_search_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, SearchActivity.class));
            }
        });
        findViewById(R.id.main_more_button).setOnClickListener(new MainActionBarOptionContextClickListener(this));

        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first so that later getIntent calls see the new intent, not the one that
        // launched the screen.
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        super.onServiceConnected(name, service);
        // Other bound services may connect here too; only this service class sets up popups.
        if ("com.samsung.common.service.MilkService".equals(name.getClassName())) {
            MilkPopupUIManager.getInstance(this).setServiceHelper(getMilkServiceHelper());
            // Popups are picked for the tab shown when the service connects.
            MilkPopupUIManager.getInstance(this).showPopup(viewPager.getCurrentItem());
        }
    }

    /**
     * The dial hears the ad popups while the main screen is in front: a video ad's close, kept while the
     * popup showed, reaches it when the main screen comes back, and it plays the station again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // tab() returns null before the pager has added that page, and the instanceof check then
        // skips subscribing.
        Fragment dial = tab(TAB_RADIO);
        if (dial instanceof AdSubscribeListener) {
            ((AdSubscribeListener) dial).onSubscribe(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the subscribe in onResume, so the dial listens only while this screen is
        // resumed.
        Fragment dial = tab(TAB_RADIO);
        if (dial instanceof AdSubscribeListener) {
            ((AdSubscribeListener) dial).onUnSubscribe();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A main screen started again before this one is destroyed holds them now.
        if (MilkUIWorker.getInstance().getActivity() == this) {
            MilkUIWorker.getInstance().release();
        }
        if (MilkPopupUIManager.getInstance(this).getActivity() == this) {
            MilkPopupUIManager.getInstance(this).reset();
        }
    }

    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        MLog.debug(TAG, "handleIntent", "action - " + action);
        // The order of tests matters: the sign-in action is checked first;
        // "com.samsung.radio.intent.action.LAUNCH_MY" passes the prefix and LAUNCH_ tests and goes
        // to showMessage, while an intent with no action goes to the deep-link manager.
        if ("com.samsung.radio.ACTION_SIGNIN_NOTIFICATION".equals(action)) {
            startAccountSignIn();
        } else if (action != null && action.startsWith("com.samsung.") && action.contains(".intent.action.LAUNCH_")) {
            showMessage(action);
        } else {
            DeepLinkManager.getInstance().handleDeepLink(this, intent);
        }
    }

    @Override
    public void showMessage(String message) {
        super.showMessage(message);
        // An unknown LAUNCH_ action still goes through super.showMessage but selects no tab.
        if ("com.samsung.radio.intent.action.LAUNCH_RADIO".equals(message)) {
            tabLayout.selectTab(TAB_RADIO, false);
        } else if ("com.samsung.mod.intent.action.LAUNCH_MOD".equals(message)) {
            tabLayout.selectTab(TAB_STORE, false);
        } else if ("com.samsung.radio.intent.action.LAUNCH_MY".equals(message)) {
            tabLayout.selectTab(TAB_MY, false);
        }
    }

    public void startAccountSignIn() {
        milkLogin.launchAddSamsungAccount();
    }

    public void launchSignIn() {
        startLogin();
    }

    /**
     * The voice assistant asks the screen in front which states it offers: those of the tab shown.
     */
    @Override
    public ScreenStateInfo onScreenStatesRequested() {
        // Uses the tab shown now; a fragment that is not a BaseServiceFragment, or one returning
        // null or no states, falls back to the base activity's answer.
        Fragment tab = tab(viewPager.getCurrentItem());
        LinkedHashSet<String> states = tab instanceof BaseServiceFragment ? ((BaseServiceFragment) tab).onScreenStatesRequested() : null;
        return states == null || states.isEmpty() ? super.onScreenStatesRequested() : new ScreenStateInfo(states);
    }

    /** The page the pager made for that tab (the support-v13 adapter tags it by the pager's id and position). */
    private Fragment tab(int position) {
        // For TAB_RADIO this looks up the tag ending in ":1"; it returns null until the adapter
        // has added that page.
        return getFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_view_pager + ":" + position);
    }

    @Override
    public void setSwipeDisable() {
        // Part of DialFragment.DialInterface; swiping between tabs stays off until setSwipeEnable
        // is called.
        viewPager.setSwipeEnabled(false);
    }

    @Override
    public void setSwipeEnable() {
        viewPager.setSwipeEnabled(true);
    }

    private class MainPagerAdapter extends FragmentPagerAdapter {

        MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * FragmentPagerAdapter calls this only when no fragment with the page's tag exists, so
         * each tab fragment is created once and then reused.
         */
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case TAB_RADIO:
                    return new DialFragment();
                case TAB_STORE:
                    return new StoreFragment();
                // Every position other than 0 and 1, in practice 2, gets the my tab.
                default:
                    return new MyTabFragment();
            }
        }

        @Override
        public int getCount() {
            // Must stay in step with the three tab constants above.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case TAB_RADIO:
                    return getString(R.string.main_tab_radio);
                case TAB_STORE:
                    return getString(R.string.main_tab_store);
                default:
                    return getString(R.string.main_tab_my);
            }
        }
    }
}
