/*
 * Base screen for a cart list. It wires a CartAdapter into a RecyclerView, shows or hides a
 * purchase/delete popup as the selection count changes, and moves chosen items into the download
 * queue. Subclasses must assign the adapter before onCreateView. They also supply the layout id,
 * log tag, cursor handling, title count and the purchase step, and createForType picks which
 * subclass to build. checkExplicitAndStorage fills purchasedItems and unpurchasedItems,
 * moveToDownloadQueue later reads them, and clearPendingItems empties them. Those lists are shared
 * state that lasts across calls until cleared.
 */
package com.samsung.store.cart.view;

import android.app.FragmentManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.view.AccessibilityDelegateCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.samsung.radio.R;
import com.samsung.common.activity.BaseAppCompatActivity;
import com.samsung.common.model.purchase.CartItem;
import com.samsung.common.model.purchase.DownloadItem;
import com.samsung.common.model.purchase.RequestItem;
import com.samsung.common.service.MilkServiceHelper;
import com.samsung.common.util.IOUtils;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkDialogLauncher;
import com.samsung.common.util.MilkUtils;
import com.samsung.common.util.PackageLauncher;
import com.samsung.common.view.EndLineSpacingDecoration;
import com.samsung.common.view.TrackSelectionPopup;
import com.samsung.radio.MilkApplication;
import com.samsung.radio.dialog.base.RadioOKDialog;
import com.samsung.radio.dialog.base.RadioYesNoDialog;
import com.samsung.radio.fragment.DownloadServiceFragment;
import com.samsung.radio.view.widget.MultiSelectRecyclerViewCursorAdapter;
import com.samsung.store.cart.CartActivity;
import com.samsung.store.common.widget.NoNetworkLayout;
import com.samsung.store.common.widget.RecyclerListView;
import com.samsung.store.common.widget.SelectableAdapter;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 *  Fragment for cart
 */
public abstract class CartFragment extends DownloadServiceFragment implements View.OnKeyListener, NoNetworkLayout.RetryListener, SelectableAdapter.SelectableCallback {

    /**
     * Application context, set in onCreate, so it does not hold the activity. Dialogs are shown
     * through the activity's fragment manager instead.
     */
    protected Context context;

    /**
     * Must be assigned by the subclass before onCreateView runs, because onCreateView uses it
     * without a null check.
     */
    protected CartAdapter adapter;

    @Bind(R.id.cart_recycler_view)
    protected RecyclerListView recyclerView;

    @Bind(R.id.progress_layout)
    protected ProgressBar progressBar;

    @Bind(R.id.network_layout)
    protected NoNetworkLayout noNetworkLayout;

    @Bind(R.id.list_option_popup)
    protected TrackSelectionPopup trackOptionPopup;

    @Bind(R.id.icon)
    protected TextView selectButton;

    /**
     * Pending items sorted by checkExplicitAndStorage. They are appended to and only emptied by
     * clearPendingItems.
     */
    protected List<CartItem> purchasedItems = new ArrayList<>();
    protected List<CartItem> unpurchasedItems = new ArrayList<>();

    /**
     * cartType 0 gives the subscription cart. Every other value, including unknown ones, gives the
     * individual cart.
     */
    public static CartFragment createForType(int cartType) {
        MLog.verbose("CartFragment", "newInstance", "type : " + cartType);
        CartFragment cartFragment;
        switch (cartType) {
            case 0:
                cartFragment = new CartSubscriptionFragment();
                break;
            default:
                cartFragment = new CartIndividualFragment();
                break;
        }
        return cartFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MLog.verbose(getLogTag(), "onCreate", "in");
        context = MilkApplication.getContext().getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        MLog.verbose(getLogTag(), "onCreateView", "in");

        View rootView = inflater.inflate(getLayoutId(), container, false);
        // Binding must come before the lines below, which use the bound views.
        ButterKnife.bind(this, rootView);

        adapter.setSelectableCallback(this);
        adapter.setSelectMode(MultiSelectRecyclerViewCursorAdapter.SelectModeType.NORMAL_TOUCH_TYPE);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        int headSpacing = context.getResources().getDimensionPixelSize(2131362390);
        recyclerView.addItemDecoration(new EndLineSpacingDecoration(headSpacing));

        // Registers this fragment as the retry listener, so retries arrive at onRetry.
        noNetworkLayout.init((BaseAppCompatActivity) getActivity(), this, recyclerView, false);

        selectButton.setOnClickListener(selectToggleClickListener);

        trackOptionPopup.setOnMenuSelectedListener(new TrackSelectionPopup.OnMenuSelectedListener() {
            @Override
            public boolean onMenuSelected(TrackSelectionPopup.TrackMenu menu) {
                MLog.debug(getLogTag(), "onMenuSelected", "menu - " + menu);
                // Any menu other than PURCHASE, not only DELETE, opens the delete confirmation.
                switch (menu){
                    case PURCHASE:
                        purchaseSelectedItems();
                        break;
                    case DELETE:
                    default:
                        showDeleteConfirmDialog();
                        break;
                }
                return false;
            }
        });

        trackOptionPopup.setMenuItem(EnumSet.of(TrackSelectionPopup.TrackMenu.PURCHASE, TrackSelectionPopup.TrackMenu.DELETE));

        // This callback handles the popup the same way as onSelectedCountChanged below. It also
        // relabels the select button according to adapter.isAllSelected() and passes the count to
        // setTrackCount.
        adapter.setSelectableCallback(new SelectableAdapter.SelectableCallback() {

            @Override
            public void onSelectModeChanged(boolean active) {
                MLog.debug(getLogTag(), "onSelectAllModeChanged", "enabled - " + active);
                if (!active) {
                    trackOptionPopup.hideTrackMenu();
                }
            }

            @Override
            public void onSelectAllChanged(boolean allSelected) {
            }

            @Override
            public void onSelectedCountChanged(int count) {
                MLog.debug(getLogTag(), "onSelectCountChanged", "count - " + count);
                if (count > 0) {
                    trackOptionPopup.showTrackMenu(count);
                } else {
                    trackOptionPopup.hideTrackMenu();
                }

                selectButton.setText(adapter.isAllSelected() ? getString(2131296886) : getString(2131296899));

                // update title count..
                setTrackCount(count);
            }
        });

        //For key backevent
        rootView.setFocusableInTouchMode(true);
        // The root view must hold focus for onKey to receive the back key. setFocusableInTouchMode
        // lets it take focus even in touch mode.
        rootView.requestFocus();
        rootView.setOnKeyListener(this);

        ViewCompat.setAccessibilityDelegate(selectButton, accessibilityDelegate);

        return rootView;
    }

    /**
     * Created along with the fragment, so a click can arrive while adapter is still null. That
     * case is logged and ignored.
     */
    View.OnClickListener selectToggleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(adapter == null) {
                MLog.error(getLogTag(), "onClick", "mTrackAdapter is null");
            } else {
                // toggle select all
                onMenuShown();
            }
        }
    };

    /**
     * Toggles the selection. Example: with 3 of 3 rows selected, a click clears the selection and
     * leaves select mode. With 2 of 3 selected, it enters select mode and selects all 3.
     */
    private void onMenuShown() {
        if (adapter.isAllSelected()) {
            // Unselect all songs
            adapter.deselectAll();
            adapter.setSelectMode(false);
            MLog.debug(getLogTag(), "selectToggle", "unselect all");
        } else {
            adapter.setSelectMode(true);
            adapter.selectAll();
            MLog.debug(getLogTag(), "selectToggle", "select all");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Released before unbind, because unbind nulls noNetworkLayout.
        noNetworkLayout.release();
        ButterKnife.unbind(this);
    }

    public abstract void refreshList();

    public void showLoading(boolean isShow) {
        MLog.debug(getLogTag(), "showLoading", "show : " + isShow);

        // progressBar becomes null after ButterKnife.unbind, so a late call after the view is
        // destroyed only logs.
        if (progressBar == null) {
            MLog.error(getLogTag(), "showLoading", "Error! progress bar is null");
            return;
        }

        if (isShow) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    public void showDialog(int rspType, String msg) {
        MLog.debug(getLogTag(), "showDialog", "type : " + rspType + ", msg : " + msg);

        // A null or empty message shows no dialog at all.
        if (TextUtils.isEmpty(msg) == true) {
            return;
        }

        String title = context.getString(2131296918);

        CartDialogBuilder dialogBuilder = new CartDialogBuilder();
        RadioOKDialog dialog = dialogBuilder.setTitle(title).setMessage(msg).buildOkDialog();
        dialog.show(getActivity().getFragmentManager(), null);
    }

    public void showError(int type, int errorType) {
        MLog.debug(getLogTag(), "showError", "rspType : " + type + ", errorCode : " + errorType);
        // Loading is hidden first, so an error never shows on top of the spinner. The layout check
        // covers calls made after the view is destroyed.
        showLoading(false);

        if (noNetworkLayout == null)
            return;
        noNetworkLayout.showError(type, errorType);
    }

    /**
     * The delete action is wired to onNegativeClick, which CartYesNoDialog fires from its confirm
     * button. onPositiveClick only logs.
     */
    protected void showDeleteConfirmDialog() {
        RadioYesNoDialog dialog = new CartDialogBuilder()
                .setTitle(getString(2131296920))
                .setMessage(getString(2131296917))
                .buildYesNoDialog();
        dialog.setButtonListener(new RadioOKDialog.OnDialogBtnClickListener() {

            @Override
            public void onPositiveClick() {
                MLog.info(getLogTag(), "onNegativeButtonClicked", "click negBtn");
            }

            @Override
            public void onNegativeClick() {
                MLog.info(getLogTag(), "onPositiveButtonClicked", "click posBtn");
                // Items are collected before deselectAll, while the selected positions they are
                // read from are still set.
                List<CartItem> selectedItems = adapter.getSelectedCartItems();
                MLog.debug(getLogTag(), "clickToDelete", "Selected item size  : " + selectedItems.size());

                adapter.deselectAll();

                getRadioService().removeCartItems(selectedItems);
            }
        });
        dialog.show(getActivity().getFragmentManager(), null);
    }

    abstract void purchaseSelectedItems();

    @OnClick(R.id.done)
    public void onClickInstallUsm() {
        MLog.info(getLogTag(), "onClick install usm", "move to samsung apps");
        // Passes the application context and a fixed package name to PackageLauncher.
        PackageLauncher.launchSamsungApps(context, "com.sec.android.app.music", null);
    }

    @Override
    public void onRetry() {
        // Only resets the no-network layout. No reload is started here.
        noNetworkLayout.reset();
    }

    @Override
    public void onSelectModeChanged(boolean active) {
        if (!active) {
            trackOptionPopup.hideTrackMenu();
        }
    }

    @Override
    public void onSelectAllChanged(boolean allSelected) {
        //do nothing..
    }

    @Override
    public void onSelectedCountChanged(int count) {
        MLog.debug(getLogTag(), "onSelectCountChanged", "count - " + count);
        if (count > 0) {
            trackOptionPopup.showTrackMenu(count);
        } else {
            trackOptionPopup.hideTrackMenu();
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean retVal = false;

        MLog.info(getLogTag(), "onKey", "keyCode : " + keyCode);
        // Back in multi-select mode clears the selection, leaves select mode and consumes the key.
        // In all other cases it returns false, so the default back handling continues.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (adapter != null && adapter.isMultiSelectMode()) {
                adapter.deselectAll();
                adapter.setSelectMode(false);
                retVal = true;
            }
        }

        return retVal;
    }

    protected void finishCartActivity() {
        // The cast requires the host activity to be a CartActivity.
        CartActivity cartActivity = (CartActivity) getActivity();
        cartActivity.finish();
    }

    protected void showNotEnoughStorageDialog(Context context, FragmentManager manager) {
        CartDialogBuilder builder = new CartDialogBuilder();
        String title = context.getString(2131296918);
        String desc = context.getString(2131296913);
        RadioOKDialog dialog = builder.setTitle(title).setMessage(desc).buildOkDialog();
        dialog.show(manager, null);
    }

    protected boolean isEnoughStorage() {
        boolean ret = false;
        MLog.debug(getLogTag(), "isEnoughStorage", "Available internal memory : " + IOUtils.getAvailableDataSize());
        long availableSize = IOUtils.getAvailableDataSize();
        // The limit is 200 × 1024 × 1024 = 209,715,200 bytes, and exactly that amount counts as
        // not enough.
        if (availableSize > 200L * 1024L * 1024L) { // 200MB
            ret = true;
        }
        return ret;
    }

    protected void moveCartItemsToDownloadQueue(List<CartItem> cartItems) {
        // An empty list returns before any service call, so nothing is removed from the cart.
        if (cartItems.isEmpty()) {
            MLog.debug(getLogTag(), "moveCartItemListToDownloadItemDb", "No param");
            return;
        }

        // The user's codec and bitrate are checked against RequestItem. An unsupported value falls
        // back to RequestItem's default, so every item in one call gets the same pair.
        String fileExt = MilkUtils.getDownloadCodec();
        if (!RequestItem.isSupportedCodec(fileExt)) {
            fileExt = RequestItem.DEFAULT_FILE_EXT;
        }
        String bitrate = String.valueOf(MilkUtils.getDownloadBitrate());
        if (!RequestItem.isSupportedBitrate(bitrate)) {
            bitrate = RequestItem.DEFAULT_BITRATE;
        }
        List<DownloadItem> downloadList = new ArrayList<DownloadItem>();
        for (CartItem cartItem : cartItems)
        {
            // Only the cart item's own data is carried over. The other fields start at 0 or null.
            DownloadItem downloadItem = DownloadItem.makeDownloadItem(
                    cartItem, 0L, 0L, null, null, 0L, null, null);

            //set Codec quality info.
            downloadItem.fileExt = fileExt;
            downloadItem.bitrate = bitrate;
            downloadList.add(downloadItem);
        }

        // Items are removed from the cart before they are queued, and both steps use the same
        // list.
        getRadioService().removeCartItems(cartItems);
        getDownloadService().addItems(downloadList);

        MLog.info(getLogTag(), "moveCartItemListToDownloadItemDb", cartItems.size()
                + " items move to download db");
    }

    protected void openDownloadScreen() {
        CartActivity cartActivity = (CartActivity) getActivity();
        cartActivity.isModServiceConnected();
    }

    protected void showAlreadyPurchasedDialog() {
        RadioYesNoDialog dialog = new CartDialogBuilder()
                .setTitle(context.getString(2131296920))
                .setMessage(context.getString(2131296911))
                .buildYesNoDialog();
        dialog.setButtonListener(new RadioOKDialog.OnDialogBtnClickListener() {

            @Override
            public void onPositiveClick() {
                MLog.info(getLogTag(), "showAreadyPurchasedTrackDialog", "cancel already purchased track download");
            }

            @Override
            public void onNegativeClick() {
                // The selection is cleared before the pending lists are queued.
                // moveToDownloadQueue then finishes the activity.
                adapter.deselectAll();
                moveToDownloadQueue();
                MLog.info(getLogTag(), "showAreadyPurchasedTrackDialog", "download already purchased download");
            }
        });
        dialog.show(getActivity().getFragmentManager(), "DownloadAgain");
    }

    /**
     * Returns true only if no explicit block applies and storage is sufficient. In every false
     * case it has already launched the matching dialog.
     */
    protected boolean checkExplicitAndStorage(List<CartItem> cartItemList) {
        int userExplicit = MilkUtils.getExplicitType(MilkServiceHelper.getInstance().getUser());

        boolean showExplictDialog = false;

        for (CartItem item : cartItemList) {
            if(item.isAreadyPurchased() == true) {
                purchasedItems.add(item);
            } else {
                unpurchasedItems.add(item);
            }
            // When the user's explicit type is non-zero, the loop stops at the first explicit
            // item. That item has been sorted, but the items after it have not.
            if (userExplicit != 0 && item.isExplicit()) {
                showExplictDialog = true;
                break;
            }
        }

        if (showExplictDialog) {
            MLog.info(getLogTag(), "explicitType", "launch explicit dialog");
            MilkDialogLauncher.launchPage(context, "explicit_invalid", String.valueOf(userExplicit));
            return false;
        } else if (!isEnoughStorage()) {
            MLog.info(getLogTag(), "explicitType", "launch explicit dialog");
            showNotEnoughStorageDialog(context, getActivity().getFragmentManager());
            return false;
        }
        
        return true;
    }

    /**
     * Unpurchased items are queued first, then purchased ones. When both lists are empty,
     * moveCartItemsToDownloadQueue returns early, but the download screen still opens and the
     * activity still finishes.
     */
    protected void moveToDownloadQueue() {
        MLog.debug(getLogTag(), "moveToDownloadQueue", "");

        List<CartItem> downloadItemList = new ArrayList<>();
        if (unpurchasedItems.size() > 0) {
            downloadItemList.addAll(unpurchasedItems);
        }
        if (purchasedItems.size() > 0) {
            downloadItemList.addAll(purchasedItems);
        }

        moveCartItemsToDownloadQueue(downloadItemList);
        openDownloadScreen();

        finishCartActivity();
    }

    protected void clearPendingItems() {
        purchasedItems.clear();
        unpurchasedItems.clear();
    }

    abstract void setCursor(Cursor cursor);

    abstract void setTrackCount(int count);

    abstract int getLayoutId();

    @Override
    protected abstract String getLogTag();

    protected void updateCursor(Cursor cursor) {
        // A null cursor is ignored and the adapter keeps its current cursor.
        if (cursor == null || cursor.getCount() < 0) {
            return;
        }

        adapter.changeCursor(cursor);
        // Every new cursor starts with all rows selected.
        adapter.setSelectMode(true);
        adapter.selectAll();

        // The select button is hidden for an empty cursor and shown when there is at least one
        // row.
        if (cursor.getCount() > 0) {
            setSelectButtonHidden(false);
        } else {
            setSelectButtonHidden(true);
        }
    }

    protected void setSelectButtonHidden(boolean hidden) {
        if (hidden) {
            selectButton.setVisibility(View.GONE);
        } else {
            selectButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds a spoken description for the select button only, choosing one of two string resources
     * by adapter.isAllSelected(). The description is stored in the node's extras under the key
     * "viva".
     */
    AccessibilityDelegateCompat accessibilityDelegate = new AccessibilityDelegateCompat() {
        @Override
        public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
            super.onInitializeAccessibilityNodeInfo(host, info);
            MLog.info(getLogTag(), "onInitializeAccessibilityNodeInfo", "id : " + host.getId());

            if(host.getId() == R.id.icon) {
                if(adapter == null) {
                    MLog.error(getLogTag(), "onInitializeAccessibilityNodeInfo", "mTrackAdapter is null");
                } else {
                    if(adapter.isAllSelected() == true) {
                        String description = getResources().getString(2131297317);
                        info.getExtras().putString("viva", description);
                    }else {
                        String description = getResources().getString(2131297323);
                        info.getExtras().putString("viva", description);
                    }
                }
            }
        }
    };
}
