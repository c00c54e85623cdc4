/*
 * Cart screen with two pager tabs, each a CartFragment built from its position. Once MilkService
 * connects, a start tab is chosen from the user's downloadableUser flag and a download
 * verification is requested for the intent's contentId. onApiHandled then stores the subscription
 * list, refreshes each registered tab and may open a dialog listing unbuyable tracks. The
 * fragments map is filled and emptied by the pager adapter. showLoading, showDialog and the
 * IAManager state handling reach the tabs only through that map. onStateReceived maps known state
 * ids to tab switches, the premium screen, or the current tab's fragment.
 */
package com.samsung.store.cart;

import com.samsung.radio.R;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v13.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.samsung.android.sdk.bixby.data.ScreenStateInfo;
import com.samsung.common.intelligence.IAManager;
import com.samsung.common.model.UserInfo;
import com.samsung.common.model.purchase.TrackDownloadVerification;
import com.samsung.common.model.purchase.TrackDownloadVerificationInfo;
import com.samsung.common.model.purchase.TrackDownloadVerificationSubscription;
import com.samsung.common.service.MilkServiceHelper;
import com.samsung.common.service.OnApiHandleCallback;
import com.samsung.common.util.MLog;
import com.samsung.my.activity.MyPremiumActivity;
import com.samsung.radio.activity.BaseBlurActivity;
import com.samsung.radio.view.widget.MusicViewPager;
import com.samsung.radio.view.widget.SlidingTabLayout;
import com.samsung.store.cart.view.CartDialogBuilder;
import com.samsung.store.cart.view.CartFragment;
import com.samsung.store.download.DownloadActivity;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

public class CartActivity extends BaseBlurActivity implements OnApiHandleCallback {

    private final static String TAG = CartActivity.class.getSimpleName();

    @Bind(R.id.view_pager)
    MusicViewPager viewPager;

    @Bind(R.id.sliding_tabs)
    SlidingTabLayout tabLayout;

    /**
     * Used both as the page count and as the offscreen limit, so both tabs stay alive and the
     * fragments map can hold both, which showLoading and showDialog require.
     */
    private int pageCount = 2;
    // 2 means the start tab has not been decided yet
    private int startTab = 2;

    /**
     * Keyed by pager position; holds only the tabs that are currently instantiated.
     */
    private final HashMap<Integer, CartFragment> fragments = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MLog.verbose(TAG, "onCreate", ("in"));
        setContentView(2130968840);
        ButterKnife.bind(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(2131296930);

        viewPager.setOffscreenPageLimit(pageCount);
        viewPager.setAdapter(new SectionsPagerAdapter(getFragmentManager()));

        tabLayout.setTabMode(0);
        tabLayout.setSmallPadding(true);
        tabLayout.setViewPager(viewPager);
    }

    @Override
    public boolean onNavigateUp() {
        finish();
        return true;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        super.onServiceConnected(name, service);
        MLog.verbose(TAG, "onServiceConnected", "component : " + name.getClassName());

        // Connections to any other service are ignored.
        if (name.getClassName().equals("com.samsung.common.service.MilkService") == false) {
            return;
        }
        UserInfo user = MilkServiceHelper.getInstance((Context) this).getUser();
        // For example, downloadableUser "1" gives tab 0; a null user or any other value gives tab
        // 1.
        startTab = user != null && "1".equals(user.downloadableUser)
            ? 0 : 1;
        setCurrentTab(startTab);

        // Runs after the tab is set, so the verification result finds startTab already decided.
        handleIntent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        MLog.verbose(TAG, "onDestroy", ("in"));
        ButterKnife.unbind(this);
    }

    public void setCurrentTab(final int position) {
        // Skips the call when the pager is already on that position.
        if (position != viewPager.getCurrentItem()) {
            viewPager.setCurrentItem(position);
        }
    }

    private int handleIntent() {

        MLog.verbose(TAG, "handleIntent", ("in"));
        // Without a contentId extra, getStringExtra returns null and the request is the same one
        // getViewPager sends.
        requestCartContent(getIntent().getStringExtra("contentId"));

        return 0;
    }

    public void requestCartContent(final String contentID) {

        getMilkServiceHelper().getOrderTrackDownloadVerification(this, contentID, true);
    }

    /**
     * Sends the verification request with a null content id and returns nothing.
     */
    public void getViewPager() {
        getMilkServiceHelper().getOrderTrackDownloadVerification(this, null, true);
    }

    @Override
    public void onApiCalled(int reqId, int reqType) {
        MLog.debug(TAG, "onApiCalled", "reqId : " + reqId + " reqType : " + reqType);

        switch (reqType) {
            // Only request type 10204 shows the tabs' loading state.
            case 10204: {
                showLoading(true);
                break;
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onApiHandled(int reqId, int reqType, int rspType, Object rspObj, Object[] args) {
        MLog.debug(TAG, "onApiHandled", "reqId : " + reqId + " reqType : " + reqType + " rspType : " + rspType);
        // A null response still clears the loading state for 10204, before the finishing check,
        // and then stops.
        if (rspObj == null) {
            MLog.error(TAG, "onApiHandled", "Intent is empty");
            if (reqType == 10204) {
                showLoading(false);
            }
            return;
        }

        // Results that arrive while the activity is finishing are dropped without touching the
        // tabs.
        if (isFinishing()) {
            MLog.error(TAG, "onApiHandled", "This activity is alrady finished ");
            return;
        }

        switch (reqType) {
            case 10204: {
                showLoading(false);
                TrackDownloadVerificationInfo result = (TrackDownloadVerificationInfo) rspObj;

                // rspType 0 stores the subscriptions, refreshes the tabs and then checks for
                // unbuyable items. rspType 1 does the same without the dialog and logs args[0], or
                // -1 when it is null. Any other rspType only clears loading.
                if (rspType == 0) {
                    subscriptionList = result.getSubscriptionList();
                    getBottomView();
                    checkUnbuyableItems(result.getTrackDownloadVerificationList());
                } else if (rspType == 1) {
                    // The worker answers 1 with the reply when no song of the cart was queued for
                    // download (none owned): the account's packs still count for the cart.
                    subscriptionList = result.getSubscriptionList();
                    getBottomView();
                    int error = args[0] != null ? ((Integer) args[0]).intValue() : -1;
                    MLog.error(TAG, "TRACK_DOWNLOAD_VERIFICATION", "error : " + error);
                }
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        MLog.info(TAG, "onActivityResult", " request Code : " + requestCode + "  result Code : " + resultCode);

        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK for request 10002 closes the cart.
        if (requestCode == 10002 && resultCode != RESULT_OK) {
            MLog.error(TAG, "onActivityResult", "REQUEST_ID_ADD_SAMSUNG_ACCOUNT : " + resultCode);
            finish();
        }
    }

    /**
     * Null until the first verification result arrives; written only in onApiHandled and read
     * through getTopView.
     */
    List<TrackDownloadVerificationSubscription> subscriptionList;

    public List<TrackDownloadVerificationSubscription> getTopView() {
        return subscriptionList;
    }

    private void updateStartTab() {
        if (startTab == 2) {
            // Only runs while no tab has been chosen. For example, a downloadable user with an
            // empty cart gets tab 0, and the same user with 3 items gets tab 1.
            int cartCount = CartInterface.getCartItemCountByStatus(this);
            UserInfo user = MilkServiceHelper.getInstance((Context) this).getUser();
            startTab = (user != null && "1".equals(user.downloadableUser) && cartCount == 0) ?
                0 : 1;

            setCurrentTab(startTab);
        }
    }

    public void getBottomView() {
        updateStartTab();

        // refresh each tab
        for (CartFragment fragment : fragments.values()) {
            fragment.refreshList();
        }
    }

    private void checkUnbuyableItems(List<TrackDownloadVerification> trackDownloadVerificationList) {
        // The list must not be null; an empty list shows no dialog.
        if (trackDownloadVerificationList.size() == 0) {
            return;
        }

        // The message names only the first entry. An empty title gives the count-only text.
        // Otherwise 3 entries give the title plus 2 more, and a single entry gives the title
        // alone.
        String unbuyableCartTitle = trackDownloadVerificationList.get(0).getTrackTitle();

        if (trackDownloadVerificationList.size() > 0) {
            String message = "";
            if (TextUtils.isEmpty(unbuyableCartTitle)) {
                MLog.error(TAG, "checkUnbuyableItem", "Unbuyable cart title is null");
                message = String.format(Locale.US, getString(2131296923), trackDownloadVerificationList.size());
            } else {
                if (trackDownloadVerificationList.size() >= 2) {
                    message = String.format(Locale.US, getString(2131296924), unbuyableCartTitle, (trackDownloadVerificationList.size() - 1));
                } else {
                    message = String.format(Locale.US, getString(2131296925), unbuyableCartTitle);
                }
            }
            // Type -1 with isUseCart false routes to the plain OK dialog.
            showDialog(-1, message, false);
        }
    }

    private void showLoading(boolean show) {
        MLog.info(TAG, "showLoading", "show : " + show + ", map size = " + fragments.size());

        // Both tabs must be registered; until then the call is logged and ignored.
        if (fragments.size() != 2) {
            MLog.error(TAG, "showLoading", "fragments not registered yet!");
            return;
        }

        for (CartFragment fragment : fragments.values()) {
            fragment.showLoading(show);
        }
    }

    public void showDialog(final int type, final String message, boolean isUseCart) {
        MLog.debug(getLogTag(), "showDialog", "type : " + type + ", msg : " + message);

        // An empty message is only logged; the dialog is still shown.
        if (TextUtils.isEmpty(message)) {
            MLog.error(TAG, "showDialog", "error msg is null");
        }

        // true sends the dialog to every tab fragment, and only when both are registered; false
        // shows a single OK dialog with the fixed title.
        if (isUseCart) {
            MLog.info(TAG, "showDialog", "type : " + type + ", msg : " + message + ", map size = " + fragments.size());

            if (fragments.size() != 2) {
                MLog.error(TAG, "showDialog", "fragments not registered yet!");
                return;
            }
            for (CartFragment fragment : fragments.values()) {
                fragment.showDialog(type, message);
            }

        } else {
            new CartDialogBuilder().setTitle(getString(2131296918)).setMessage(message).buildOkDialog().show(getFragmentManager(), null);
        }
    }

    /**
     * launch download activity
     */
    public void isModServiceConnected() {
        // The activity finishes when the cart is empty, but DownloadActivity.launch() runs in both
        // cases.
        if (CartInterface.getCartItemCount(getApplicationContext()) == 0) {
            finish();
            MLog.debug(TAG, "launchDownloadActivity", "finish cart activity");
        }
        DownloadActivity.launch();
    }

    /**
     *
     * BixbyAPI callback requesting state
     *
     * @param state complete state ID & parameters
     */
    @Override
    public void onStateReceived(com.samsung.android.sdk.bixby.data.State state) {
        String stateID = state.getStateId();
        MLog.info(TAG, "onStateReceived", "State ID : " + stateID);

        // DownloadBasket and the three tab and product states respond 0 here. The two cart-edit
        // states go to the fragment at the current pager position, and nothing is answered here if
        // that fragment is not registered. Unknown ids respond 1.
        if (TextUtils.equals(stateID, "DownloadBasket")) {
            IAManager.getInstance().respondIfCurrent(state.getStateId(), 0);
        } else if (TextUtils.equals(stateID, "DeleteSongsfromBasket")
                || TextUtils.equals(stateID, "PurchaseSongs")) {
            int currentPage = viewPager.getCurrentItem();
            CartFragment currentFragment = fragments.get(currentPage);
            if (currentFragment != null) {
                currentFragment.onStateReceived(state);
            }
        } else if (TextUtils.equals(stateID, "Products")) {
            startActivity(new Intent(this, MyPremiumActivity.class));
            IAManager.getInstance().respondIfCurrent(state.getStateId(), 0);
        } else if (TextUtils.equals(stateID, "IndividualPurchase")) {
            // IndividualPurchase moves to tab 1 and UseProduct to tab 0.
            setCurrentTab(1);
            IAManager.getInstance().respondIfCurrent(state.getStateId(), 0);
        } else if (TextUtils.equals(stateID, "UseProduct")) {
            setCurrentTab(0);
            IAManager.getInstance().respondIfCurrent(state.getStateId(), 0);
        } else {
            MLog.error(TAG, "onStateReceived", "unknown state id ");
            IAManager.getInstance().respondIfCurrent(state.getStateId(), 1);
        }
    }

    /**
     * BixbyAPI callback requesting screen state
     *
     * @return screen state response information to be sent to BixbyAPI
     */
    @Override
    public ScreenStateInfo onScreenStatesRequested() {
        // Always reports the single state id DownloadBasket, whichever tab is showing.
        String stateId = "DownloadBasket";
        MLog.info(TAG, "onScreenStatesRequested", "ScreenStateId : " + stateId);
        LinkedHashSet<String> stateParameterIds = new LinkedHashSet<>();
        stateParameterIds.add(stateId);
        return new ScreenStateInfo(stateParameterIds);
    }


    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
            MLog.verbose(TAG, "SectionsPagerAdapter.ctor", "in");
        }

        @Override
        public Fragment getItem(int position) {
            MLog.verbose(TAG, "SectionsPagerAdapter.getItem", "position : " + position);
            // The pager position doubles as the CartFragment type, so tab order follows the type
            // values 0 and 1.
            return CartFragment.createForType(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super returns the fragment the FragmentManager already holds for this position when
            // one exists, so restored fragments are registered in the map too. A non-CartFragment
            // is returned as null.
            Object object = super.instantiateItem(container, position);
            CartFragment frag = null;
            if (object instanceof CartFragment) {
                frag = (CartFragment) object;
                fragments.put(position, frag);
            } else {
                MLog.verbose(TAG, "SectionsPagerAdapter.instantiateItem", "instantiated item it not CartFragment!");
            }
            return frag;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Drops the map entry before the base class destroys the fragment, so later broadcasts
            // skip it.
            fragments.remove(position);
            MLog.verbose(TAG, "SectionsPagerAdapter.destroyItem", "position : " + position);
            super.destroyItem(container, position, object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            MLog.verbose(TAG, "SectionsPagerAdapter.getPageTitle", "position : " + position);

            Resources res = getResources();
            CharSequence title = null;

            // Titles exist only for positions 0 and 1; any other position yields null.
            switch (position) {
                case 0:
                    title = res.getText(2131296927);
                    break;
                case 1:
                    title = res.getText(2131296906);
                    break;
            }

            return title;
        }

        @Override
        public int getCount() {
            return pageCount;
        }
    }
}
