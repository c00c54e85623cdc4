/*
 * Hosts three premium tabs (subscriptions, vouchers and products) in a pager with a sliding tab
 * strip. The TAB parameter of the launching intent picks the starting tab and is read again on
 * every new intent; launchPremium builds the deep link that carries it. The pager adapter records
 * live fragments by position in fragments, and the page listener uses that map to hide the voucher
 * input on every page change before logging the page. When the service connects, subscribed users
 * trigger voucher and subscription requests. onStateReceived and onScreenStatesRequested let
 * IAManager switch tabs by state ID.
 */
package com.samsung.my.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.samsung.android.sdk.bixby.data.NlgRequestInfo;
import com.samsung.android.sdk.bixby.data.ScreenStateInfo;
import com.samsung.android.sdk.bixby.data.State;
import com.samsung.common.deeplink.DeepLinkConstant;
import com.samsung.common.deeplink.DeepLinkManager;
import com.samsung.common.intelligence.IAManager;
import com.samsung.common.model.UserInfo;
import com.samsung.common.service.MilkServiceHelper;
import com.samsung.common.submitlog.SubmitLog;
import com.samsung.common.util.MLog;
import com.samsung.my.fragment.premium.MySubscriptionsFragment;
import com.samsung.my.fragment.premium.ProductFragment;
import com.samsung.my.fragment.premium.VoucherFragment;
import com.samsung.radio.R;
import com.samsung.radio.activity.BaseBlurActivity;
import com.samsung.radio.view.widget.MusicViewPager;
import com.samsung.radio.view.widget.SlidingTabLayout;

import java.util.HashMap;
import java.util.LinkedHashSet;

public class MyPremiumActivity extends BaseBlurActivity {

    private MusicViewPager viewPager;

    private ActionBar actionBar;

    /**
     * Also used as the offscreen page limit. With three pages and a limit of three, every page
     * stays attached once it has been created.
     */
    private int pageCount = 3;

    /**
     * Maps a pager position to its live fragment object. It is filled in instantiateItem and
     * cleared in destroyItem, and only position 1 is ever read.
     */
    private final HashMap<Integer, Object> fragments = new HashMap<Integer, Object>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_premium);

        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.PREMIUM_FEATURES);

        viewPager = (MusicViewPager) findViewById(R.id.music_pager);
        viewPager.setOffscreenPageLimit(pageCount);
        viewPager.setAdapter(new MyPremiumPagerAdapter(getFragmentManager()));
        viewPager.addOnPageChangeListener(pageChangeListener);

        SlidingTabLayout tabLayout = (SlidingTabLayout) findViewById(R.id.tabs);
        tabLayout.setTabMode(0);
        tabLayout.setSmallPadding(true);
        tabLayout.setViewPager(viewPager);

        Intent intent = getIntent();
        handleIntent(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        viewPager.removeOnPageChangeListener(pageChangeListener);
    }

    /**
     * Maps the TAB extra to a pager index: VOUCHER_TAB gives 1 and PRODUCT_TAB gives 2. A null
     * intent, a missing tab or any other target type gives 0. It runs after the pager is set up,
     * so onNewIntent can switch tabs on an activity that already exists.
     */
    private void handleIntent(Intent intent) {

        DeepLinkConstant.TargetType targetType = null;
        int defaultTab = 0; // subscription
        if (intent != null) {
            String tab = intent.getStringExtra(DeepLinkConstant.ParameterType.TAB.getString());
            targetType = DeepLinkConstant.TargetType.getTargetType(tab);
            if (targetType != null) {
                switch (targetType) {
                    case VOUCHER_TAB:
                        defaultTab = 1;
                        break;
                    case PRODUCT_TAB:
                        defaultTab = 2;
                        break;
                    default:
                        break;
                }
            }
        }
        MLog.info("MyPremiumActivity", "onCreate", "default tab : " + defaultTab);
        viewPager.setCurrentItem(defaultTab);
    }

    public static void launchPremium(final Activity activity, final String tabName) {
        String deeplink = "radio://me?action=launch&target=premium&" + "tab=" + tabName;
        Intent intent = new Intent();
        intent.setData(Uri.parse(deeplink));
        DeepLinkManager.getInstance().handleDeepLink(activity, intent);
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // The voucher page is looked up at position 1 and is null until that page has been
            // instantiated. The cast holds because getItem creates a VoucherFragment for position
            // 1.
            Fragment fragment = (Fragment) fragments.get(1);
            if (fragment != null) {
                ((VoucherFragment) fragment).hideInput();
            }

            logPageSelected(position);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    public class MyPremiumPagerAdapter extends FragmentPagerAdapter {

        public MyPremiumPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Creates a new fragment for positions 0 to 2 and returns null for any other position.
         * FragmentPagerAdapter calls this only when the FragmentManager has no fragment for that
         * position yet.
         */
        @Override
        public Fragment getItem(int pos) {
            Fragment fragment = null;
            switch (pos) {
                case 0:
                    fragment = new MySubscriptionsFragment();
                    break;
                case 1:
                    fragment = new VoucherFragment();
                    break;
                case 2:
                    fragment = new ProductFragment();
                    break;
                default:
                    break;
            }

            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super may return a fragment the FragmentManager already holds instead of a new one
            // from getItem. Recording the object here captures both cases.
            Object obj = super.instantiateItem(container, position);
            fragments.put(position, obj);

            return obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            fragments.remove(position);

            super.destroyItem(container, position, object);
        }

        @Override
        public CharSequence getPageTitle(int pos) {
            Resources res = getResources();
            switch (pos) {
                case 0:
                    return res.getText(R.string.TPOP_SUBSCRIPTIONS);
                case 1:
                    return res.getText(R.string.VOUCHERS);
                case 2:
                    return res.getText(R.string.TPOP_PRODUCTS);
                default:
                    break;
            }
            return null;
        }

        @Override
        public int getCount() {
            return pageCount;
        }
    }

    /**
     * Logs a custom page event with a fixed code pair for each tab, and nothing for other
     * positions. Any exception from SubmitLog is caught and logged, so selecting a page never
     * fails because of logging.
     */
    private void logPageSelected(int position) {
        // Logging based on the current position
        try {
            switch (position) {
                case 0:
                    SubmitLog.getInstance(getApplicationContext()).logPageCustom("1172", "0102");
                    break;
                case 1:
                    SubmitLog.getInstance(getApplicationContext()).logPageCustom("1174", "0102");
                    break;
                case 2:
                    SubmitLog.getInstance(getApplicationContext()).logPageCustom("1176", "0102");
                    break;
            }
        } catch (Exception e) {

            MLog.debug("MyPremiumActivity", "onPageSelected", "Logging Error ");
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceConnected(ComponentName component, IBinder binder) {
        super.onServiceConnected(component, binder);

        MLog.verbose("MyPremiumActivity", "onServiceConnected", "component : " + component.getClassName());
        // Only the connection whose class name matches this string starts the requests. Other
        // services get just the base handling.
        if (component.getClassName().equals("com.samsung.common.service.MilkService")) {
            UserInfo user = getMilkServiceHelper().getUser();
            MLog.verbose("MyPremiumActivity", "onServiceConnected", "User info : " + user);

            // No request is made when there is no user or when subscriptionUser is "-1".
            if (user != null && !"-1".equals(user.subscriptionUser)) {
                // get Subscriptions status
                MilkServiceHelper.getInstance((Context) this).getVoucher();
                MilkServiceHelper.getInstance((Context) this).getPurchasedSubscriptions();
            }
        }
    }

    /**
     * Smooth-scrolls to the tab that matches the state ID. An unknown ID keeps the current page,
     * but the NLG request and respondIfCurrent still go out with that ID.
     */
    @Override
    public void onStateReceived(State state) {
        String stateId = state.getStateId();

        MLog.info("MyPremiumActivity", "onStateReceived", "State ID : " + stateId);

        if (TextUtils.equals(stateId, "Subscriptions")) {
            viewPager.setCurrentItem(0, true);

        } else if (TextUtils.equals(stateId, "Vouchers")) {
            viewPager.setCurrentItem(1, true);

        } else if (TextUtils.equals(stateId, "Products")) {
            viewPager.setCurrentItem(2, true);
        }
        IAManager.getInstance().requestNlg(new NlgRequestInfo(stateId), 0);
        IAManager.getInstance().respondIfCurrent(stateId, 0);
    }

    @Override
    public ScreenStateInfo onScreenStatesRequested() {

        // The set is freshly created and empty, so the condition always holds and the result
        // always contains only "Purchase".
        LinkedHashSet<String> screenStates = new LinkedHashSet<String>();
        if (screenStates == null || screenStates.size() == 0) {
            screenStates.add("Purchase");
        }
        MLog.info("MyPremiumActivity", "onScreenStatesRequested", "ScreenStateId : " + screenStates.toString());

        ScreenStateInfo screenStateInfo = new ScreenStateInfo(screenStates);

        return screenStateInfo;
    }

    /**
     * Up finishes this activity instead of navigating to a parent, and returns true to mark the
     * event as handled.
     */
    @Override
    public boolean onNavigateUp() {
        finish();
        return true;
    }
}
