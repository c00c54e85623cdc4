/*
 * Opens the cart screen only after the network and sign-in checks pass, then compares the
 * requested track ids with the ids already stored in the cart content provider and enforces a
 * 200-item limit. openCart runs its gates in a fixed order: network, then user, then
 * addTrackIdsToBundle. That method either puts the new ids into the Bundle and returns true, or
 * shows the over-limit dialog and returns false. When an assistant state with id "DownloadBasket"
 * is pending, the success path reports ExceedMaxNumber "no" with result 0, and the over-limit
 * dialog reports "yes" with result 1, both through IAManager. The count and id helpers read the
 * same provider and fall back to an empty list or zero when the query fails.
 */
package com.samsung.store.cart;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.samsung.android.sdk.bixby.data.NlgRequestInfo;
import com.samsung.android.sdk.bixby.data.State;
import com.samsung.common.activity.BaseAppCompatActivity;
import com.samsung.common.dialog.SignInDialog;
import com.samsung.common.intelligence.IAManager;
import com.samsung.common.model.UserInfo;
import com.samsung.common.provider.RadioMediaStore;
import com.samsung.common.uiworker.MilkUIWorker;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkToast;
import com.samsung.common.util.MilkUtils;
import com.samsung.common.util.NetworkUtils;
import com.samsung.radio.dialog.base.RadioOKDialog;
import com.samsung.store.cart.view.CartDialogBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CartInterface {
    private static final String TAG = CartInterface.class.getSimpleName();

    /**
     * Precondition: activity must be a BaseAppCompatActivity, because openCart casts it to read
     * the signed-in user.
     */
    public static void openCartFromActivity(Activity activity, List<String> trackIdList) {
        openCart(activity, activity.getFragmentManager(), trackIdList);
    }

    public static void openCart(Activity activity, FragmentManager fm, List<String> trackIdList) {
        if (!NetworkUtils.isNetworkUsable()) {
            MLog.warn(TAG, "openCartActivity", "NetworkUtils.canAccessNetwork is false. Can't enter Cart activity");
            MilkToast.makeToastFromResId(activity, 2131296656, Toast.LENGTH_SHORT).show();
            return;
        }

        // A user type of "-1" is handled the same as a missing user: the sign-in dialog is shown
        // and the cart is not opened.
        UserInfo userInfo = ((BaseAppCompatActivity) activity).getMilkServiceHelper().getUser();
        if (userInfo == null || userInfo.getUserType().equals("-1")) {
            // 0: sign in with the existing Samsung account, 1: sign up
            SignInDialog.createWithMode(MilkUtils.getSamsungAccountName() != null ? 0 : 1).show(fm, "SignInDialog");
            return;
        }

        Bundle bundle = new Bundle();
        // CartActivity is launched only on a true result; on false the over-limit dialog is
        // already showing.
        if (addTrackIdsToBundle(activity, fm, trackIdList, bundle)) {
            if (IAManager.getInstance().hasState()) {
                State state = IAManager.getInstance().getState();
                if (state != null && TextUtils.equals(state.getStateId(), "DownloadBasket")) {
                    MLog.debug(TAG, "openCartActivity", "bixbi state id : " + state.getStateId());

                    // Tells the assistant that the limit was not exceeded, then answers the state
                    // id read above with result 0.
                    IAManager.getInstance().requestNlg(new NlgRequestInfo("DownloadBasket").addScreenParam("ExceedMaxNumber", "Valid", "no"), 0);
                    IAManager.getInstance().respondIfCurrent(state.getStateId(), 0);
                } else {
                    MLog.error(TAG, "openCartActivity", "bixbi state is null");
                }
            }

            // If no new ids were found the Bundle stays empty, so CartActivity opens with the
            // existing cart only.
            Intent intent = new Intent(activity, CartActivity.class);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }
    }

    /**
     * Returns true when there is nothing new to add or the new ids fit under the limit, and writes
     * the "contentId" extra only in the second case.
     */
    private static boolean addTrackIdsToBundle(Context context, FragmentManager fm, List<String> trackIdList, Bundle bundle) {
        boolean isSuccess = false;

        if (trackIdList == null || trackIdList.size() == 0) {
            MLog.verbose(TAG, "addTrackIdListToBundle", "No trackId added. But enter Cart activity");
            isSuccess = true;

        } else {
            // If the query fails this list is empty, so every requested id counts as new.
            List<String> cartIdList = getAllCartIds(context);
            int cartIdListSize = cartIdList.size();
            MLog.verbose(TAG, "addTrackIdListToBundle", "Saved cart item count = " + cartIdListSize);

            List<String> requestTrackIdList = new ArrayList<String>();
            for (String trackId : trackIdList) {
                // Skips ids already in the cart and repeats within the request and keeps
                // first-seen order; for example, [a, b, a, c] with c stored gives [a, b].
                if (!cartIdList.contains(trackId) && !requestTrackIdList.contains(trackId)) {
                    requestTrackIdList.add(trackId);
                }
            }

            // The limit counts new ids plus stored ones: 195 stored and 2 new gives 197, which
            // passes; 199 stored and 2 new gives 201, which is over 200 and shows the dialog.
            if (requestTrackIdList.size() == 0) {
                MLog.verbose(TAG, "addTrackIdListToBundle", "No new trackId added. But enter Cart activity");
                isSuccess = true;

            } else if ((requestTrackIdList.size() + cartIdListSize) > 200) {
                showTooManyItemsDialog(context, fm);

            } else {
                MLog.verbose(TAG, "addTrackIdListToBundle", "Normally added. Enter Cart activity");
                isSuccess = true;
                // The ids are joined with "@", so [a, b] becomes "a@b".
                bundle.putString("contentId", TextUtils.join("@", requestTrackIdList));
            }
        }

        return isSuccess;
    }

    /**
     * The negative button opens CartActivity through MilkUIWorker with no new ids, and the
     * positive handler is empty.
     */
    private static void showTooManyItemsDialog(Context context, FragmentManager fm) {
        MLog.verbose(TAG, "showNumberOverDialog", "Already too many cart item. Can't enter Cart activity");
        // The limit 200 is passed to the message format as its argument.
        RadioOKDialog overDialog = new CartDialogBuilder()
                .setTitle(context.getString(2131296918))
                .setMessage(String.format(Locale.US, context.getString(2131296922), 200)).buildOkDialog();
        overDialog.setButtonListener(new RadioOKDialog.OnDialogBtnClickListener() {
            @Override
            public void onPositiveClick() {
            }

            @Override
            public void onNegativeClick() {
                MilkUIWorker.getInstance().launchActivity(CartActivity.class, null);
            }
        });
        overDialog.show(fm, null);

        // Tells the assistant that the limit was exceeded, then answers the state with result 1.
        if (IAManager.getInstance().hasState()) {
            State state = IAManager.getInstance().getState();
            if (state != null && TextUtils.equals(state.getStateId(), "DownloadBasket")) {
                MLog.error(TAG, "showNumberOverDialog", "bixbi state id : " + state.getStateId());

                IAManager.getInstance().requestNlg(new NlgRequestInfo("DownloadBasket").addScreenParam("ExceedMaxNumber", "Valid", "yes"), 0);
                IAManager.getInstance().respondIfCurrent(state.getStateId(), 1);
            } else {
                MLog.error(TAG, "showNumberOverDialog", "bixbi state is null");
            }
        }
    }

    /**
     * Returns the track_id of every cart row in cursor order. If an exception occurs it is printed
     * and the ids gathered so far are returned; the cursor is closed in finally either way.
     */
    public static List<String> getAllCartIds(Context context) {
        List<String> cartItemIdList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(RadioMediaStore.CartItems.getContentUri(), new String[]{"track_id"}, null, null, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    cartItemIdList.add(cursor.getString(cursor.getColumnIndex("track_id")));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        MLog.verbose(TAG, "getAllCartIds", "size = " + cartItemIdList.size());
        return cartItemIdList;
    }

    /**
     * Reads the single count(*) column at index 0, and returns 0 when the cursor is null, has no
     * rows or the query throws.
     */
    public static int getCartItemCount(Context context) {
        int count = 0;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(RadioMediaStore.CartItems.getContentUri(), new String[]{"count(*) AS count"}, null, null, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        MLog.verbose(TAG, "getCartItemCount", "count = " + count);
        return count;
    }

    public static int getCartItemCountByStatus(Context context) {
        int count = 0;
        Cursor cursor = null;
        try {
            // Counts only the rows whose status_code equals "03", which is passed as a bound
            // string argument.
            cursor = context.getContentResolver().query(RadioMediaStore.CartItems.getContentUri(), new String[]{"count(*) AS count"}, "status_code = ?", new String[]{"03"}, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        MLog.verbose(TAG, "getCartItemCount", "count = " + count);
        return count;
    }
}
