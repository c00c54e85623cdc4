/*
 * Shows the cart for buying tracks one by one: two cursor loaders feed the cart list and the count
 * of completed purchases, and the selected total drives the price label. Once the named service
 * connects, the loaders start and a pay promotion check is sent with this fragment as callback;
 * the reply in onApiHandled sets promotionType and shows the banner. Buying runs
 * purchaseSelectedItems, then isPurchaseBlocked, a confirmation or promotion dialog,
 * purchaseIndividual with its 20-track cap, and finally launchBilling, whose success handler
 * records purchases and moves to the download queue. promotionType and promotionInfo are shared
 * state that only onApiHandled writes.
 */
package com.samsung.store.cart.view;

import com.samsung.radio.R;
import android.app.Activity;
import android.app.LoaderManager;
import android.content.ComponentName;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;

import com.samsung.android.sdk.bixby.data.State;
import com.samsung.common.activity.BaseAppCompatActivity;
import com.samsung.common.billing.PurchasableTrack;
import com.samsung.common.billing.SamsungBilling;
import com.samsung.common.dialog.WebViewDialog;
import com.samsung.common.feature.MilkUIFeature;
import com.samsung.common.model.PayPromotion;
import com.samsung.common.model.Popup;
import com.samsung.common.model.purchase.CartItem;
import com.samsung.common.preferences.Pref;
import com.samsung.common.provider.RadioMediaStore;
import com.samsung.common.service.OnApiHandleCallback;
import com.samsung.common.util.MLog;
import com.samsung.common.util.PackageLauncher;
import com.samsung.common.view.TrackSelectionPopup;
import com.samsung.radio.dialog.SamsungMusicInstallDialog;
import com.samsung.radio.dialog.base.RadioOKDialog;
import com.samsung.radio.dialog.base.RadioYesNoDialog;
import com.samsung.store.cart.dialog.PayPromotionDialog;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

public class CartIndividualFragment extends CartFragment
    implements OnApiHandleCallback, TrackSelectionPopup.OnMenuStateChangedListener {

    private static final String TAG = CartIndividualFragment.class.getSimpleName();

    @Bind(R.id.tvNowPurchasing) TextView nowPurchasingText;
    @Bind(R.id.tvAlreadyPurchased) TextView alreadyPurchasedText;
    @Bind(R.id.tvTotal) TextView totalAmountText;

    @Bind(R.id.promotion_banner) PromotionBanner promotionBanner;
    /**
     * Null until a promotion reply arrives; promotionType becomes 2 only together with this
     * assignment, so the promotion dialog path sees it set.
     */
    private PayPromotion promotionInfo;
    // 1: regular purchase, 2: Samsung Pay promotion purchase
    private int promotionType = 1;

    /**
     * Serves both loaders by id: the first id loads cart items that are not cancelled and sends
     * the result to updateCursor, the second loads completed items and sends them to setCursor,
     * which only shows their count. Any other id is rejected in onCreateLoader with an exception.
     */
    LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
        @Override public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            Loader<Cursor> loader;
            if (id == 2131755064) {
                loader = RadioMediaStore.CartItems.loadNotCancelled(context);
            } else {
                if (id != 2131755063) {
                    throw new IllegalArgumentException("loader id not recognized: " + id);
                }
                loader = RadioMediaStore.CartItems.loadCompleted(context);
            }
            return loader;
        }

        @Override public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
            int id = loader.getId();
            MLog.debug(TAG, "onLoadFinished", "id : " + loader.getId());
            if (id == 2131755064) {
                updateCursor(cursor);
            } else if (id == 2131755063) {
                setCursor(cursor);
            }
        }

        @Override public void onLoaderReset(Loader<Cursor> loader) {
            loader.getId();
            MLog.debug(TAG, "onLoaderReset", "");
        }
    };

    @Override int getLayoutId() {
        return R.layout.fragment_cart_individual;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        // The adapter is created before the base view is built, while trackOptionPopup and
        // promotionBanner are touched only after super.onCreateView returns.
        adapter = new CartAdapter(getActivity(), getFragmentManager(), null, this, 1);

        View v = super.onCreateView(inflater, container, savedInstanceState);

        trackOptionPopup.setOnMenuStateChangedListener(this);

        // Tapping the banner opens the page at promotionInfo's link.
        promotionBanner.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                showPromotionWebView();
            }
        });

        return v;
    }

    /**
     * Reacts only to the named service component: it starts both cart loaders and asks the service
     * for the pay promotion, whose answer comes back through onApiHandled.
     */
    @Override public void onServiceConnected(ComponentName name, IBinder service) {
        MLog.debug(TAG, "onServiceConnected", "name : " + name + " service : " + service);

        if (name.getClassName().equals("com.samsung.common.service.MilkService")) {
            if ("com.samsung.common.service.MilkService".equalsIgnoreCase(name.getClassName())) {
                getLoaderManager().initLoader(2131755064, null, loaderCallbacks);
                getLoaderManager().initLoader(2131755063, null, loaderCallbacks);

                getRadioService().checkPayPromotion(this);
            }
        }
    }

    /**
     * count fills the now-purchasing label; the total is the sum over the selected items with US
     * grouping, e.g. 12345 becomes 12,345, and is placed into the template string.
     */
    @Override public void setTrackCount(int count) {
        nowPurchasingText.setText(String.format(Locale.US, "%d", count));
        totalAmountText.setText(String.format(Locale.US,
            context.getString(R.string.template_ooo_no_format),
            NumberFormat.getNumberInstance(Locale.US).format(getTotalPrice())));
    }

    private void showPromotionWebView() {
        Popup popup = new Popup();
        popup.setPopupLinkUrl(promotionInfo.getLinkUrl());
        WebViewDialog.createWithPopup(popup).show(getFragmentManager(), "webView");
    }

    /**
     * Entry point for buying. After pending items are cleared and the guard passes, the path
     * depends on promotionType: type 2 opens the promotion dialog, type 1 opens a yes/no
     * confirmation, and any other value does nothing.
     */
    @Override void purchaseSelectedItems() {
        clearPendingItems();

        if (isPurchaseBlocked()) {
            return;
        }

        switch (promotionType) {
            case 2:
                // The dialog gets the notice, the full total and the promotion share, computed as
                // total * saleValue / 100 in long arithmetic. For example, 3000 with saleValue 50
                // gives 1500; the division truncates, so 999 at 50 gives 499.
                PayPromotionDialog payPopup = PayPromotionDialog.newInstance(
                    promotionInfo.getPromotionNotice(), String.valueOf(this.getTotalPrice()),
                    String.valueOf(this.getTotalPrice() * promotionInfo.getSaleValue() / 100));

                payPopup.setOnButtonClickListener(new PayPromotionDialog.OnButtonClickListener() {
                    @Override public void onButtonClick(int index) {
                        // Index 1 buys without the promotion; index 0 uses the promotion only if
                        // either Samsung Pay app is installed, otherwise it shows the promotion
                        // page instead; index 2 only closes.
                        switch (index) {
                            case 1:
                                purchaseIndividual(null);
                                break;
                            case 0:
                                if (PackageLauncher.isAppInstalled("com.samsung.android.spay")
                                    || PackageLauncher.isAppInstalled("com.samsung.android.spaylite")) {
                                    purchaseIndividual(promotionInfo.getPromotionId());
                                } else {
                                    showPromotionWebView();
                                }
                                break;
                        }
                        // Every index, including those without a case, ends by dismissing the
                        // dialog.
                        payPopup.dismiss();
                    }
                });
                payPopup.show(getFragmentManager(), "paypromotion");
                break;
            case 1:
                // The description comes from a stored preference, with the bundled string passed
                // as its default.
                RadioYesNoDialog dialog = new CartDialogBuilder()
                    .setTitle(context.getString(R.string.individual_purchase))
                    .setCustomViewResId(R.layout.view_individual_alert_image)
                    .setMessage(context.getString(R.string.keeps_playing_question))
                    .setDescription(Pref
                        .getString("com.samsung.radio.KEY_STORE_DATA_CONFIGS_PURCHASE_POPUP_TEXT", context.getString(
                            R.string.keeps_playing_description))).buildYesNoDialog();
                dialog.setButtonListener(new RadioOKDialog.OnDialogBtnClickListener() {
                    @Override public void onPositiveClick() {
                    }

                    // Only the negative button starts the purchase, and it passes no promotion id.
                    @Override public void onNegativeClick() {
                        purchaseIndividual(null);
                    }
                });
                dialog.show(getFragmentManager(), "purchasDialog");

                break;
            default:
                break;
        }
    }

    /**
     * Sums paymentPrice over the selected items only. None selected gives 0; two items at 1200 and
     * 800 give 2000.
     */
    private long getTotalPrice() {

        MLog.debug(TAG, "getTotalPrice", "mTrackAdapter.getItemCount() : " + adapter.getItemCount());

        long totalPrice = 0;
        List<CartItem> listSelected = adapter.getSelectedCartItems();

        for (CartItem cartItem : listSelected) {
            totalPrice += cartItem.paymentPrice;
        }

        return totalPrice;
    }

    /**
     * Fed by the completed-items loader; only the row count is used, shown as a plain number.
     */
    @Override void setCursor(Cursor cursor) {
        alreadyPurchasedText.setText(String.format(Locale.US, "%d", cursor.getCount()));
    }

    /**
     * Returns true to stop the purchase in three cases: there is no adapter, the explicit and
     * storage check on the selected items fails, or unpurchasedItems is empty, in which case the
     * already-purchased dialog is shown first. It returns false only when something is left to
     * buy.
     */
    private boolean isPurchaseBlocked() {

        if (adapter == null) {
            MLog.error(TAG, "purchaseSubscription", "CartAdapter is null");
        } else {
            List<CartItem> selected = adapter.getSelectedCartItems();

            if (!checkExplicitAndStorage(selected)) {
                return true;
            }

            MLog.debug(TAG, "purchaseIndividual", "selected Cart Item count : " + selected.size());
            MLog.debug(TAG, "purchaseIndividual", "buyItem count : " + unpurchasedItems.size());
            MLog.debug(TAG, "purchaseIndividual", "purchasedItem count : " + purchasedItems.size());

            if (unpurchasedItems.size() == 0) {
                showAlreadyPurchasedDialog();
            } else {
                return false;
            }
        }

        return true;
    }

    /**
     * Builds the id list from unpurchasedItems in order. More than 20 items opens a limit dialog
     * instead of billing; otherwise all ids go straight to launchBilling. promotionId is null for
     * a plain purchase.
     */
    private void purchaseIndividual(String promotionId) {
        final List<String> trackIds = new ArrayList<String>();
        for (CartItem item : unpurchasedItems) {
            trackIds.add(item.getTrackId());
        }

        if (unpurchasedItems.size() > 20) {
            MLog.info(TAG, "processIndividualPurchase", "MAX_EACH_ALC_DOWNLOAD");
            RadioYesNoDialog md = new CartDialogBuilder()
                .setTitle(context.getString(R.string.max_purchase_limit_reached_title))
                .setMessage(String.format(Locale.US,
                    context.getString(R.string.max_purchase_limit_reached_description),
                    20, 20)).buildYesNoDialog();
            md.setButtonListener(new RadioOKDialog.OnDialogBtnClickListener() {
                @Override public void onPositiveClick() {
                }

                @Override public void onNegativeClick() {
                    // With 25 items, the first 20 are kept in both unpurchasedItems and the id
                    // list, so the success handler in launchBilling records exactly the tracks
                    // that were billed.
                    unpurchasedItems = unpurchasedItems.subList(0, 20);
                    launchBilling(getActivity(), trackIds.subList(0, 20),
                        promotionId);
                }
            });
            md.show(getActivity().getFragmentManager(), null);
        } else {
            launchBilling(getActivity(), trackIds, promotionId);
        }
    }

    @Override public void refreshList() {
    }

    protected void addPurchasedTracks(List<PurchasableTrack> tracksList) {
        getRadioService().insertPurchasedTrack(tracksList);
    }

    /**
     * The null check covers a call that arrives when no view is bound; the shown code sets the
     * banner visible only here.
     */
    private void setPromotionImage(String promotionImageUrl) {
        if (promotionBanner != null) {
            promotionBanner.loadImage(promotionImageUrl);
            promotionBanner.setVisibility(View.VISIBLE);
        }
    }

    @Override public void onApiCalled(int reqId, int reqType) {
    }

    /**
     * Handles only the promotion request type with a zero response type. It stores the promotion
     * and replaces its notice with a fixed text, then chooses type 2 and shows the banner when the
     * promotion id is non-empty, or falls back to type 1 otherwise.
     */
    @Override public void onApiHandled(int reqId, int reqType, int rspType, Object obj,
        Object[] params) {

        MLog.debug(TAG, "onApiHandled", "reqId : " + reqId + " reqType : " + reqType + " rspType : " + rspType);

        if (reqType == 11401 && rspType == 0) {
            promotionInfo = (PayPromotion) obj;
            promotionInfo.setPromotionNotice(
                "Samsung Pay 결제 시 반값 이벤트 중 입니다. 지금 Samsung Pay 로 결제 하시면 반값에 드립니다.");

            if (promotionInfo.getPromotionId() != null && !promotionInfo.getPromotionId().isEmpty()) {
                promotionType = 2;
                setPromotionImage(promotionInfo.getImageUrl());
            } else {
                promotionType = 1;
            }
        }
    }

    /**
     * The banner slides out while the track option menu is shown and slides back in when the menu
     * hides.
     */
    @Override public void onMenuShown() {
        if (promotionBanner != null) {
            promotionBanner.slideOut();
        }
    }

    @Override public void onMenuHidden() {
        if (promotionBanner != null) {
            promotionBanner.slideIn();
        }
    }

    /**
     * When the feature flag is on, an install dialog replaces billing entirely. Otherwise the ids
     * are joined with "@", so a and b become a@b, and passed with the promotion id and a flag that
     * is true only for type 2.
     */
    private void launchBilling(Activity activity, List<String> trackIds, final String promotionId) {
        MLog.debug(TAG, "launchBilling", trackIds.toString());

        if (MilkUIFeature.getInstance().isFeatureEnabled(MilkUIFeature.MilkFeature.InstallUSM)) {
            SamsungMusicInstallDialog dialog =
                SamsungMusicInstallDialog.newInstance(getString(R.string.install_usm_detail));
            dialog.show(getFragmentManager(), "installSasungMusic");
        } else {
            SamsungBilling.getInstance()
                .buyTrack((BaseAppCompatActivity) activity, TextUtils.join("@", trackIds), promotionId,
                    promotionType == 2,
                    new SamsungBilling.OnBillingStateListener() {
                        @Override public void onBillingSuccess(String purchaseId) {
                            MLog.info(TAG, "launchBilling", "onSuccess");

                            List<PurchasableTrack> list = new ArrayList<>();
                            // One PurchasableTrack is made per unpurchased item, all sharing the
                            // purchaseId, and they are recorded before moving to the download
                            // queue.
                            for (CartItem item : unpurchasedItems) {
                                list.add(new PurchasableTrack(item.getTrackId(), purchaseId));
                            }
                            addPurchasedTracks(list);
                            moveToDownloadQueue();
                        }

                        @Override public void onBillingError(int resultCode, String resultMsg) {
                            // Any billing error closes the cart activity.
                            finishCartActivity();
                        }
                    });
        }
    }

    @Override protected String getLogTag() {
        return TAG;
    }

    @Override public void onStateReceived(State state) {
        String smartThingsStateId = state.getStateId();
        MLog.info(TAG, "onStateReceived", "state : " + state + " id : " + smartThingsStateId);
        if ("PurchaseSongs".equals(smartThingsStateId)) {
        } else if ("DeleteSongsfromBasket".equals(smartThingsStateId)) {
        }
    }

    /**
     * Reports a single screen state id; the linked set keeps insertion order.
     */
    @Override public LinkedHashSet<String> onScreenStatesRequested() {
        MLog.debug(TAG, "onScreenStatesRequested", "ScreenStateId : IndividualPurchase");

        LinkedHashSet<String> stateIds = new LinkedHashSet<>();
        stateIds.add("IndividualPurchase");

        return stateIds;
    }

}
