/*
 * Shows the subscription-mode cart and drives the purchase of selected tracks through subscription
 * deduction. It has three counters: tracks the user's subscriptions still allow, tracks already
 * bought, and a count passed in through setTrackCount. Once the service connects, cart loaders are
 * started, and their results reach the counters and the cursor through the shared loader
 * callbacks. A purchase starts in onMenuShown and passes through one or two confirmation dialogs
 * in showPurchaseDialog. querySubscriptionDeduction then sends the request, and onApiHandled
 * either moves items to the download queue or reports the error. The inherited unpurchasedItems
 * list is shared along this whole path and may be cut down to the available count before sending.
 */
package com.samsung.store.cart.view;

import android.app.LoaderManager;
import android.content.ComponentName;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;

import com.samsung.android.sdk.bixby.data.State;
import com.samsung.common.feature.MilkUIFeature;
import com.samsung.common.model.UserInfo;
import com.samsung.common.model.purchase.TrackDownloadVerificationSubscription;
import com.samsung.common.provider.RadioMediaStore;
import com.samsung.common.service.OnApiHandleCallback;
import com.samsung.common.util.MLog;
import com.samsung.radio.R;
import com.samsung.radio.dialog.SamsungMusicInstallDialog;
import com.samsung.radio.dialog.base.RadioOKDialog;
import com.samsung.radio.dialog.base.RadioYesNoDialog;
import com.samsung.store.cart.CartActivity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

/**
 * Cart view for Subscription mode.
 */
public class CartSubscriptionFragment extends CartFragment implements OnApiHandleCallback {

    private static final String logTag = CartSubscriptionFragment.class.getSimpleName();

    /**
     * Counter labels set by the generated binder; each stays null until binding and after unbind,
     * which is why every setter below checks for null first.
     */
    @Bind(R.id.tv_available) TextView availableView;

    @Bind(R.id.tv_already_purchased) TextView alreadyPurchasedView;

    @Bind(R.id.tv_now_purchasing) TextView nowPurchasingView;

    /**
     * Shared by both loaders; the loader id decides which query is built and which counter or
     * cursor receives the result.
     */
    LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            handleLoadFinished(loader, data);
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            MLog.debug(logTag, "onCreateLoader", "");
            Loader<Cursor> loader = null;

            // Any id other than these two fails fast instead of returning a null loader.
            if (id == R.id.cart_download_loader) {
                loader = RadioMediaStore.CartItems.loadNotCancelled(context);
            } else if (id == R.id.cart_purchase_loader) {
                loader = RadioMediaStore.CartItems.loadCompleted(context);
            } else {
                throw new IllegalArgumentException("loader id not recognized: " + id);
            }

            return loader;
        }

        // Download-loader rows go to updateCursor, purchase-loader rows only set the
        // already-purchased count, and results from other ids are ignored.
        public void handleLoadFinished(Loader<Cursor> loader, Cursor data) {
            int i = loader.getId();
            MLog.debug(logTag, "onLoadFinished", "id : " + loader.getId());
            if (i == R.id.cart_download_loader) {
                updateCursor(data);
            } else if (i == R.id.cart_purchase_loader) {
                setCursor(data);
            }
        }
    };

    @Override
    int getLayoutId() {
        return R.layout.fragment_cart_subscription;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Created before the parent's onCreateView runs; onMenuShown relies on it being set and
        // returns false if it is null.
        adapter = new CartAdapter(context, getFragmentManager(), null, this,0);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        MLog.debug(logTag, "onServiceConnected", "name : " + name + " service : " + service);

        // Reacts only to the connection whose class name matches the service; other bindings are
        // logged and ignored.
        if (name.getClassName().equals("com.samsung.common.service.MilkService") && "com.samsung.common.service.MilkService".equalsIgnoreCase(name.getClassName())) {
            UserInfo userInfo = getRadioService().getUser();

            // No user, or a subscriptionUser of "-1", means neither loader is started, so the
            // counters keep whatever text they had.
            if (userInfo == null || "-1".equals(userInfo.subscriptionUser)) {
                MLog.error(logTag, "initCartLoader", " device user ");
                return;
            }

            // The download loader runs only for a downloadableUser of "1", while the purchase
            // loader below starts for every user who got past the check above.
            if (userInfo != null && "1".equals(userInfo.downloadableUser)) {
                getLoaderManager().initLoader(R.id.cart_download_loader, null, loaderCallbacks);
            }

            getLoaderManager().initLoader(R.id.cart_purchase_loader, null, loaderCallbacks);
        }
    }

    @Override
    public void setTrackCount(int itemCount) {
        if (nowPurchasingView != null) {
            // Locale.US keeps the digits ASCII whatever the device locale, so 12 always shows as
            // "12".
            nowPurchasingView.setText(String.format(Locale.US, "%d", itemCount));
        }
    }

    @Override
    void purchaseSelectedItems() {
        // Clears pending items before onMenuShown re-reads the selection; its boolean result is
        // dropped here.
        clearPendingItems();
        onMenuShown();
    }

    @Override
    void setCursor(Cursor c) {
        // The cursor must be non-null, since its row count is read directly; that count becomes
        // the already-purchased number.
        if (alreadyPurchasedView != null) {
            alreadyPurchasedView.setText(String.format(Locale.US, "%d", c.getCount()));
        }
    }

    @Override
    public void refreshList() {
        // Recomputes the available number from the activity's subscription list on each call
        // rather than caching it.
        int availableTrackCount = getAvailableSubscriptionCount();
        if (availableView != null) {
            availableView.setText(String.format(Locale.US, "%d", availableTrackCount));
        }
    }

    /**
     * Get the total number of tracks the user can download with his/her available subscriptions
     * @return int total available count
     */
    private int getAvailableSubscriptionCount() {
        // Assumes the fragment is attached to a CartActivity; any other host makes the cast throw.
        CartActivity cartActivity = (CartActivity) getActivity();
        List<TrackDownloadVerificationSubscription> availableSubscriptionsList = cartActivity.getTopView();
        return sumAvailableCount(availableSubscriptionsList);
    }

    /**
     * A null or empty list yields 0, which showPurchaseDialog treats as no subscriptions left;
     * otherwise the counts add up, e.g. subscriptions with 5 and 3 remaining give 8.
     */
    private static int sumAvailableCount(List<TrackDownloadVerificationSubscription> availableSubscriptionsList) {
        if (availableSubscriptionsList == null || availableSubscriptionsList.size() == 0) {
            MLog.debug(logTag, "getAvailableSubscriptions", "No available subscription info!");
            return 0;
        }

        int availableCount = 0;

        for (TrackDownloadVerificationSubscription subscription : availableSubscriptionsList) {
            availableCount += subscription.getAvailableCount();
        }

        return availableCount;
    }

    public boolean onMenuShown() {
        if (adapter == null) {
            MLog.error(logTag, "purchaseSubscription", "CartAdapter is null");
            return false;
        }

        // checkExplicitAndStorage can stop the flow here; when it passes, the unpurchased and
        // purchased lists read below decide which path follows.
        List selectedItems = adapter.getSelectedCartItems();

        if (!checkExplicitAndStorage(selectedItems)) {
            return false;
        }

        MLog.debug(logTag, "purchaseSubscription", "selected Cart Item count : " + selectedItems.size());
        MLog.debug(logTag, "purchaseSubscription", "buyItem count : " + unpurchasedItems.size());
        MLog.debug(logTag, "purchaseSubscription", "purchasedItem count : " + purchasedItems.size());

        // If all the items are already purchased, skip the dialog and just download
        if (unpurchasedItems.size() == 0) {
            moveToDownloadQueue();
        } else {
            // Otherwise the user confirms before any subscription is spent; the method still
            // returns true because the flow has started.
            showPurchaseDialog();
        }

        return true;
    }

    /**
     * Brings up a dialog for the user to confirm his/her subscription purchase.
     * If the user has no available subscription left, a "No available subscriptions" modal is shown instead.
     */
    private void showPurchaseDialog() {
        // Read once and captured as final, so every dialog callback below works with the count as
        // it was when this dialog was built.
        final int availableCount = getAvailableSubscriptionCount();

        // If no available subsriptions, tell the user now and skip the rest of the dialogs
        if (availableCount == 0) {
            // With the feature on, an install prompt replaces the no-subscription dialog.
            if (MilkUIFeature.getInstance().isFeatureEnabled(MilkUIFeature.MilkFeature.InstallUSM)) {
                SamsungMusicInstallDialog dialog = SamsungMusicInstallDialog.newInstance(getString(2131296947));
                dialog.show(getFragmentManager(),"installSasungMusic");
            } else {
                RadioYesNoDialog createUnlinkDialog = new CartDialogBuilder().setTitle(context.getString(R.string.dialog_title_this_feature_is_not_available_on_your_device)).setMessage(context.getString(R.string.you_have_no_availble_subscription)).buildYesNoDialog();
                createUnlinkDialog.setButtonListener(new RadioOKDialog.OnDialogBtnClickListener() {
                    @Override
                    public void onPositiveClick() {
                    }

                    // Only the negative button acts here, switching the cart to tab 1 when the
                    // host is a CartActivity; the positive button does nothing.
                    @Override
                    public void onNegativeClick() {
                        if ((getActivity() != null) && (getActivity() instanceof CartActivity)) {
                            ((CartActivity)getActivity()).setCurrentTab(1);
                        }
                    }
                });
                createUnlinkDialog.show(getActivity().getFragmentManager(), "notAvailable");
            }
        } else {
            // Prompt the user if he/she would like to begin to download the tracks available to them
            RadioYesNoDialog createUnlinkDialog = new CartDialogBuilder().setTitle(context.getString(R.string.subscription_member_benefit)).setMessage(String.format(context.getString(R.string.you_can_download_tracks_using_your_subscription_benefit), unpurchasedItems.size())).buildYesNoDialog();
            // The message above is formatted with the number of unpurchased items; the proceed
            // action is wired to onNegativeClick, and onPositiveClick is empty.
            createUnlinkDialog.setButtonListener(new RadioOKDialog.OnDialogBtnClickListener() {
                @Override
                public void onPositiveClick() {

                }

                @Override
                public void onNegativeClick() {
                    // Are there more tracks that can be purchased than availableCount?
                    // If there are, let the user know that not all selected tracks will be downloaded
                    if (unpurchasedItems.size() > availableCount) {
                        // Example: 7 unpurchased tracks with 5 available lead here, and the user
                        // is warned that only 5 will be downloaded.
                        RadioYesNoDialog createUnlinkDialog = new CartDialogBuilder().setTitle(context.getString(R.string.subscription_member_benefit)).setMessage(String.format(context.getString(R.string.only_tracks_can_be_downloaded_are_you_sure_you_want_to_continue), availableCount)).buildYesNoDialog();
                        createUnlinkDialog.setButtonListener(new RadioOKDialog.OnDialogBtnClickListener() {
                            @Override
                            public void onPositiveClick() {
                                MLog.info(logTag, "onNegativeButtonClicked", "click negBtn");
                            }

                            @Override
                            public void onNegativeClick() {
                                MLog.info(logTag, "onPositiveButtonClicked", "click posBtn");
                                // On confirmation the list is cut to the first availableCount
                                // items, e.g. 7 items become items 0 to 4, before the request is
                                // sent; subList returns a view over the old list.
                                unpurchasedItems = unpurchasedItems.subList(0, availableCount);
                                querySubscriptionDeduction();
                            }
                        });

                        createUnlinkDialog.show(getActivity().getFragmentManager(), null);
                    } else {
                        // When the subscriptions cover every item, the request goes out without a
                        // second prompt.
                        querySubscriptionDeduction();
                    }
                }
            });

            createUnlinkDialog.show(getActivity().getFragmentManager(), null);
        }
    }

    /**
     * Make the SUBSCRIPTION_DEDUCTION api call to the server, after which
     * the {@link CartSubscriptionFragment#onApiHandled(int, int, int, Object, Object[])} callback will be
     * called when the call has completed.
     */
    private void querySubscriptionDeduction() {
        // An empty list skips the server call and goes straight to the download queue.
        if (unpurchasedItems.size() == 0) {
            MLog.debug(logTag, "querySubscriptionDeduction", "No item to download");
            moveToDownloadQueue();
        } else {
            List<String> subscriptionOrderIds;

            subscriptionOrderIds = new ArrayList();
            // Order ids of every subscription in the list are sent, whatever each one's available
            // count.
            List<TrackDownloadVerificationSubscription> subscriptions = ((CartActivity) getActivity()).getTopView();
            // A null list is only logged; the request is still sent with an empty order id list.
            if (subscriptions == null) {
                MLog.error(logTag, "querySubscriptionDeduction", "Error! Subscription list is null");
            } else {
                for (TrackDownloadVerificationSubscription subscription : subscriptions) {
                    subscriptionOrderIds.add(subscription.getOrderId());
                }
            }

            MLog.debug(logTag, "call SUBSCRIPTION_DEDUCTION", "buy item size : " + unpurchasedItems.size());
            // This fragment is passed as the callback, so the outcome arrives in onApiHandled.
            getRadioService().getOrderSubscriptionDeduction(CartSubscriptionFragment.this, unpurchasedItems, subscriptionOrderIds);
        }
    }

    @Override
    protected String getLogTag() {
        return logTag;
    }

    @Override
    public void onApiCalled(int reqId, int apiType) {

    }

    @Override
    public void onApiHandled(int reqId, int reqType, int rspType, Object rspData, Object[] params) {
        MLog.debug(logTag, "onApiHandled", "reqId : " + reqId + " reqType : " + reqType + " rspType : " + rspType);

        // Only request type 10205 is handled; responses to any other request are logged and
        // dropped.
        switch (reqType) {
            // subscription deduction request
            case 10205:
                // 0 is a successful response
                if (rspType == 0) {
                    // A success with no data is only logged, and nothing is moved to the download
                    // queue.
                    if (rspData == null) {
                        MLog.error(logTag, "onApiHandled", "rspData is null");
                    } else {
                        moveToDownloadQueue();
                    }
                } else {
                    // The error code comes from the first parameter when present, else -1; params
                    // must hold at least one element or the lookup throws.
                    int errorCode = -1;
                    if (params[0] != null) {
                        errorCode = (Integer) params[0];
                    }

                    // The response type is handed on as handleError's first argument.
                    handleError(rspType, errorCode);
                }
                break;
        }
    }

    private void handleError(int reqId, int errorCode) {
        MLog.debug(logTag, "handleError", "error code : " + errorCode);

        // Codes 8602, 8603 and 8604 get their own log lines; every code, known or not, still
        // reaches showError below.
        switch (errorCode) {
            case 8602:
                MLog.error(logTag, "handleError", "Download count overflow");
                break;
            case 8603:
                MLog.error(logTag, "handleError", "Track info invalid");
                break;
            case 8604:
                MLog.error(logTag, "handleError", "Already purchased");
                break;
        }

        showError(reqId, errorCode);

        // Requires the fragment to be attached to a CartActivity, or the cast fails.
        CartActivity activity = (CartActivity) getActivity();
        activity.getViewPager();
    }

    @Override
    public void onStateReceived(State defaultState) {
        String stateId = defaultState.getStateId();
        MLog.info(logTag, "onStateReceived", "state : " + defaultState + " id : " + stateId);

        if ("PurchaseSongs".equals(stateId)) {
        } else if ("DeleteSongsfromBasket".equals(stateId)) {
        }
    }

    @Override
    public LinkedHashSet<String> onScreenStatesRequested() {
        String subStateId = "UseProduct";
        MLog.debug(logTag, "onScreenStatesRequested", "ScreenStateId : " + subStateId);

        // A LinkedHashSet keeps insertion order; here it always holds the single state
        // "UseProduct".
        LinkedHashSet<String> set = new LinkedHashSet<>();
        set.add("UseProduct");

        return set;
    }

}
