/*
 * Shows the user's stored vouchers in a list, lets a code be typed in for registration, and opens
 * a redeem or purchase dialog when a voucher is picked. The list comes from a cursor loader, and
 * two more loaders look up a single voucher named by the activity's intent extras; onResume
 * decides which of those to start. Picking a voucher, either from the list or from a lookup, runs
 * clickVoucher. That method either asks the radio service to redeem the voucher or starts a
 * subscription purchase that carries the voucher id. Register and redeem results come back through
 * onApiHandled, which clears the input, shows a toast, or maps server error codes to messages.
 */
package com.samsung.my.fragment.premium;

import android.annotation.SuppressLint;
import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.samsung.common.activity.BaseAppCompatActivity;
import com.samsung.common.billing.PurchasableSubscription;
import com.samsung.common.billing.SamsungBilling;
import com.samsung.common.deeplink.DeepLinkConstant;
import com.samsung.common.dialog.SignInDialog;
import com.samsung.common.feature.MilkUIFeature;
import com.samsung.common.model.UserInfo;
import com.samsung.common.model.purchase.Voucher;
import com.samsung.common.provider.RadioMediaStore;
import com.samsung.common.provider.dao.VoucherDAO;
import com.samsung.common.service.OnApiHandleCallback;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkToast;
import com.samsung.common.view.InputVoucherCodeView;
import com.samsung.my.activity.MyPremiumActivity;
import com.samsung.my.adapter.VoucherAdapter;
import com.samsung.my.dialog.BillingVoucherDialog;
import com.samsung.my.dialog.RedeemVoucherDialog;
import com.samsung.radio.R;
import com.samsung.radio.dialog.SamsungMusicInstallDialog;
import com.samsung.radio.dialog.base.RadioOKDialog;
import com.samsung.radio.fragment.BaseServiceFragment;
import com.samsung.store.common.widget.RecyclerListView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * The fragment passes itself to the radio service as the callback for register and redeem
 * requests, so both results arrive in onApiHandled below.
 */
public class VoucherFragment extends BaseServiceFragment implements OnApiHandleCallback{

    private static final String TAG = "VoucherFragment";

    // loader ids (resource id values)
    private static final int MY_VOUCHER_LOADER = 2131755077;
    /**
     * The three loader ids must differ from each other, because onCreateLoader and
     * handleLoadFinished branch on them; an id matching none of them makes onCreateLoader throw.
     */
    private static final int MY_VOUCHER_REGISTER_CODE_LOADER = 2131755068;
    private static final int MY_VOUCHER_REGISTER_ID_LOADER = 2131755069;

    private RecyclerListView voucherList;
    private InputVoucherCodeView inputView;
    /**
     * Assigned in redeemVoucher once the redeem request has been sent, and read again in the
     * redeem-success branch of onApiHandled.
     */
    private Voucher selectedVoucher;
    private VoucherAdapter voucherAdapter;

    /**
     * One callbacks object serves all three loaders; each method picks its work by the loader id.
     */
    LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor o) {
            handleLoadFinished(loader, o);
        }

        @Override
        public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {

            Loader<Cursor> loader = null;
            if(i == MY_VOUCHER_LOADER) {
                MLog.debug(TAG, "onCreateLoader", "my_playlist_loader ");
                loader = RadioMediaStore.Vouchers.loadAll(getActivity());
            } else if( i == MY_VOUCHER_REGISTER_CODE_LOADER ) {
                // The code comes from the activity's intent, so this branch needs that intent to
                // be non-null when the loader is created.
                String voucherCode = getActivity().getIntent().getStringExtra(DeepLinkConstant.ParameterType.ACTIVATE_CODE.getString());
                String where;
                // This one fixed code is matched as a prefix through LIKE with a trailing %, so
                // any stored code that starts with it qualifies; every other code must match
                // exactly. Both forms also require statusCode '01'.
                if( "BIXBYXMILK".equals(voucherCode) ) {
                    where = "( voucherCode LIKE " + DatabaseUtils.sqlEscapeString(voucherCode + "%") + " and statusCode == '01' ) ";
                } else {
                    where = "( voucherCode == " + DatabaseUtils.sqlEscapeString(String.valueOf(voucherCode)) + " and statusCode == '01' ) ";
                }
                // Clearing the intent consumes the deep link, so the next onResume finds a null
                // intent and starts no lookup again.
                getActivity().setIntent(null);
                loader = RadioMediaStore.Vouchers.loadMatching(getActivity(), where);

            } else if( i == MY_VOUCHER_REGISTER_ID_LOADER ) {
                // Same pattern as the code lookup, but the match is on voucherId; the intent is
                // cleared right after it is read.
                String voucherID = getActivity().getIntent().getStringExtra(DeepLinkConstant.ParameterType.ACTIVATE_ID.getString());
                String where = "( voucherId == " + DatabaseUtils.sqlEscapeString(String.valueOf(voucherID)) + " and statusCode == '01' ) ";
                getActivity().setIntent(null);
                loader = RadioMediaStore.Vouchers.loadMatching(getActivity(), where);

            } else {
                throw new IllegalArgumentException("loader id not recognized: " + i);
            }

            return loader;
        }

        @Override
        public void onLoaderReset(Loader loader) {

            // Only the list loader releases its adapter cursor here, since the two lookup loaders
            // are destroyed after their first result.
            int loaderId = loader.getId();
            MLog.debug(TAG, "onLoaderReset", "");

            if(loaderId == MY_VOUCHER_LOADER) {
                voucherAdapter.swapCursor(null);

            }

        }

        public void handleLoadFinished(Loader<Cursor> loader, Cursor cursor){

            int loaderId = loader.getId();
            MLog.debug(TAG, "onLoadFinished", "id : " + loader.getId());

            if(loaderId == MY_VOUCHER_LOADER) {
                if( cursor != null && cursor.getCount() > 0 ) {
                    // Passing false makes the list VISIBLE; setListVisibility hides the list when
                    // its flag is true.
                    setListVisibility(false);
                    cursor.moveToFirst();

                    // Only the first row's statusCode decides whether an extra row is added in
                    // front of the data.
                    String statusCodeIndex = cursor.getString(cursor.getColumnIndex("statusCode"));
                    if(!"01".equals(statusCodeIndex)) {
                        String[] columns = new String[] { "_id", "voucherId", "statusCode"};
                        MatrixCursor mergeColumn = new MatrixCursor(columns);
                        // When the first row's status is not "01", a row with _id 1, voucherId -1
                        // and statusCode "-1" is merged ahead of the real rows. For example, three
                        // stored vouchers reach the adapter as four rows.
                        mergeColumn.addRow(new Object[]{Integer.valueOf(1), Integer.valueOf(-1), "-1"});

                        Cursor resultCursor = new MergeCursor(new Cursor[]{mergeColumn, cursor});
                        voucherAdapter.changeCursor(resultCursor);

                    } else {
                        voucherAdapter.changeCursor(cursor);
                    }

                } else {
                    // On a null or empty cursor the list is hidden, and the adapter keeps whatever
                    // cursor it already had.
                    setListVisibility(true);
                }

            } else if(loaderId == MY_VOUCHER_REGISTER_ID_LOADER ||
                    loaderId == MY_VOUCHER_REGISTER_CODE_LOADER) { // only one voucher can be handled
                // Only the first matching row is used. With the prefix match, several vouchers can
                // qualify, but just one is opened.
                if( cursor != null && cursor.getCount() > 0 ) {
                    cursor.moveToFirst();

                    Voucher voucher = VoucherDAO.getInstance().fromCursor15(cursor);
                    clickVoucher(voucher);
                } else {
                    MLog.error(TAG, "onLoadFinished", " cannot find matached voucher ");
                }
                // Destroying the loader makes the lookup one-shot. Otherwise LoaderManager would
                // redeliver the same result on a later initLoader with this id and open the dialog
                // again.
                getLoaderManager().destroyLoader(loaderId);

            }

        }

    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_voucher, container, false);
        voucherList = (RecyclerListView) view.findViewById(R.id.voucherlist);
        // The adapter starts with no cursor and is filled when the list loader delivers its first
        // result.
        voucherAdapter = new VoucherAdapter(getActivity(), null);
        voucherAdapter.setListener(new VoucherAdapter.OnVoucherClickListener() {
            @Override
            public void onVoucherClick(Voucher voucher) {
                MLog.debug(TAG,"onVoucherClick", voucher.toString());
                clickVoucher(voucher);
            }
        });

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        voucherList.setLayoutManager(layoutManager);
        voucherList.setAdapter(voucherAdapter);

        inputView = (InputVoucherCodeView) view.findViewById(R.id.inputvoucher);
        inputView.setInputVoucherListener(new InputVoucherCodeView.OnInputVoucherListener() {
            @Override
            public void onVoucherCodeEntered(String code) {
                registerVoucher(code);
            }
        });

        // The adapter must already exist here, because handleLoadFinished calls changeCursor on
        // it.
        getLoaderManager().initLoader(MY_VOUCHER_LOADER, null, loaderCallbacks);

        return view;
    }

    @Override
    public void onPause(){
        super.onPause();
        // The soft keyboard is closed whenever the fragment leaves the foreground.
        inputView.showKeypad(false);
    }

    @Override
    public void onResume(){
        super.onResume();

        // Only one deep-link extra is acted on per resume, in this order: a voucher code, then an
        // activate code, then an activate id.
        Intent i = getActivity().getIntent();
        if(i != null) {
            String dlVoucherCode = i.getStringExtra(DeepLinkConstant.ParameterType.VOUCHER.getString());
            String activateCode = i.getStringExtra(DeepLinkConstant.ParameterType.ACTIVATE_CODE.getString());
            String activateID = i.getStringExtra(DeepLinkConstant.ParameterType.ACTIVATE_ID.getString());

            if(!TextUtils.isEmpty(dlVoucherCode)) {
                MLog.debug(TAG, "onResume", "input voucher code from deep link : " + dlVoucherCode );
                // A code that arrives this way is only filled into the input field, not
                // registered; the user still has to submit it.
                inputView.setVoucherCode(dlVoucherCode);
                //reset activity intent
                getActivity().setIntent(null);
            } else if(!TextUtils.isEmpty(activateCode)){
                // For the activate extras, the intent is cleared inside onCreateLoader, after the
                // loader has read the value.
                getLoaderManager().initLoader(MY_VOUCHER_REGISTER_CODE_LOADER, null, loaderCallbacks);
                MLog.debug(TAG, "onResume", "activate voucher  from deep link  : " + activateCode );
            } else if(!TextUtils.isEmpty(activateID)) {
                getLoaderManager().initLoader(MY_VOUCHER_REGISTER_ID_LOADER, null, loaderCallbacks);
                MLog.debug(TAG, "onResume", "activate voucher id from deep link : " + activateID );
            }
        }

    }

    /**
     * Called after a successful registration. It empties the field and hides the keypad, and it
     * does nothing while inputView is null.
     */
    private void resetInput(){
        if( inputView != null ) {
            inputView.setVoucherCode("");
            inputView.showKeypad(false);
        }
    }

    @Override
    public void onApiCalled(int serviceType, int requestType) { }

    @Override
    @SuppressLint("StringFormatMatches")
    public void onApiHandled(int serviceType, int requestType, int state, Object data, Object[] args) {
        MLog.debug(TAG, "onApiHandled", "reqType:" + requestType + " responseType: " + state);
        // A state of 0 is handled as success; any other state is treated as an error.
        if (state == 0) {
            switch (requestType) {
                case 10213: // register voucher
                    MLog.error(TAG, "REGISTER_VOUCHER success", "");
                    resetInput();
                    break;

                case 10214: // redeem voucher
                    MLog.error(TAG, "REDEEM_VOUCHER success", "");
                    // Once the fragment has left its activity there are no resources for the
                    // toast and no service for the request below.
                    if (!isAdded()) {
                        break;
                    }

                    selectedVoucher.getVoucherTitle();
                    MilkToast.makeToastFromText(getActivity(), getString(R.string.voucher_redeemed_successfully), Toast.LENGTH_LONG).show();

                    // After a successful redeem, the account login is refreshed. Its callback then
                    // opens the subscription tab whatever state it reports, provided the fragment
                    // still has an activity.
                    getRadioService().requestAccountLogin(new OnApiHandleCallback() {
                        @Override
                        public void onApiCalled(int serviceType, int requestType) {
                        }

                        @Override
                        public void onApiHandled(int serviceType, int requestType, int state, Object data, Object[] args) {
                            if(getActivity() != null)
                                MyPremiumActivity.launchPremium(getActivity(), DeepLinkConstant.TargetType.SUBSCRIPTION_TAB.getString());
                            else
                                MLog.error(TAG, "REDEEM_VOUCHER success", "activity is null. so cannot move to subscription");
                            
                        }
                    }, null, true);
                    break;
                default:
                    MLog.error(TAG, "onApiHandled", "unexpect req type : " + requestType );
                    break;
            }

        } else {
            // errorCode stays -1, and is logged as -1, when args[0] is null or the fragment is
            // detached; in those cases no toast is shown.
            int errorCode = -1;
            // args[0] must hold an Integer error code. No message is shown once the fragment has
            // left its activity, because resources and the activity are needed for the toast.
            if( args[0] != null && isAdded() ) {
                errorCode = (Integer)args[0];
                handleVoucherError(errorCode);
            }

            MLog.error(TAG, "fail", "error code : " + errorCode);
        }

    }

    private void handleVoucherError(int errorCode) {
        // The network-error text is the fallback. Any code without a case below, such as 6008,
        // keeps this message.
        String msg = getResources().getString(R.string.player_no_network_errormsg);

        MLog.debug(TAG, "handlingVoucherError", "errorCode : " + errorCode );
        // voucher error codes returned by the server
        switch (errorCode) {
            case 6001:
                msg = getResources().getString(2131296516);
                break;
            case 6002:
                msg = getResources().getString(2131297039);
                break;
            case 6003:
                msg = getResources().getString(2131296989);
                break;
            case 6004:
                msg = getResources().getString(2131297037);
                break;
            case 6005:
                msg = getResources().getString(2131297038);
                break;
            case 6006:
                msg = getResources().getString(2131297040);
                break;
            case 6007:
                msg = getResources().getString(2131296604);
                break;
            case 6009:
                msg = getResources().getString(2131296602);
                break;
        }

        // A toast is shown for every error that reaches this method, including codes that have no
        // case of their own.
        MilkToast.makeToastFromText(getActivity(), msg, Toast.LENGTH_LONG).show();
    }


    private void clickVoucher(Voucher voucher) {
        // When this feature flag is on, an install prompt is shown and the method returns at once,
        // so the voucher is neither marked read nor opened.
        if (MilkUIFeature.getInstance().isFeatureEnabled(MilkUIFeature.MilkFeature.InstallUSM)) {
            SamsungMusicInstallDialog.newInstance(getString(R.string.p2_no_installed_msg)).show(getFragmentManager(), "installSasungMusic");
            return;
        }
        // The voucher is flagged read locally and reported to the service only once; a voucher
        // that is already read skips both steps.
        if( !voucher.isRead() )  {
            voucher.setRead();
            getRadioService().checkReadVoucher(voucher);
        }

        // Type "02" takes the redeem path; every other type goes to the purchase dialog.
        if("02".equals(voucher.getVoucherType())) {
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");

            calendar.setTime(new Date());

            // periodValue must parse as an int, or Integer.valueOf throws NumberFormatException
            // before any dialog appears.
            int periodVal = Integer.valueOf(voucher.getPeriodValue());
            if( "M".equals(voucher.getPeriodType()) ) {
                // The valid-until date is today plus the period. For example, type "D" with value
                // 7 shows the date seven days from today, and type "M" with value 3 shows the same
                // day three months on.
                calendar.add(Calendar.MONTH, periodVal);
            } else if ( "D".equals(voucher.getPeriodType()) ) {
                calendar.add(Calendar.DATE, periodVal);
            } else {
                MLog.error(TAG, "clickVoucher", "voucher dont' have period type");
                // Any period type other than "M" or "D", including null, falls back to 30 days.
                calendar.add(Calendar.DATE, 30);
            }

            String validDate = dateFormat.format(calendar.getTime());
            MLog.debug(TAG, "clickVoucher", "voucher valid date : " + validDate);

            final RedeemVoucherDialog redeemIfDialog = RedeemVoucherDialog.
                    newInstance(voucher.getVoucherTitle(), validDate);

            redeemIfDialog.setButtonListener(new RadioOKDialog.OnDialogBtnClickListener() {
                @Override
                public void onPositiveClick() {
                    // no need
                }

                // Redemption runs from the dialog's negative-button callback; the positive
                // callback does nothing.
                @Override
                public void onNegativeClick() {
                    MLog.info(TAG, "redeep voucher", "");
                    MLog.info(TAG, "redeep voucher code ", voucher.toString());
                    redeemVoucher(voucher);
                }
            });

            redeemIfDialog.show(getFragmentManager(), "BillingVoucherDialog");

        } else {
            BillingVoucherDialog dialog = BillingVoucherDialog.newInstance(voucher);
            dialog.show(getFragmentManager(), "BillingVoucherDialog");
            dialog.setButtonListener(new RadioOKDialog.OnDialogBtnClickListener() {
                @Override
                public void onPositiveClick() {
                    // no need
                }

                @Override
                public void onNegativeClick() {
                    // The purchase carries the voucher's product id and pricing code, plus its
                    // numeric id converted to a string.
                    String productId = voucher.getProductId();
                    String pricingTypeCode = voucher.getPricingTypeCode();
                    MLog.info(TAG, "clickVoucher", "billing voucher  product id : " + productId + " pricing type code : " + pricingTypeCode);

                    final PurchasableSubscription subscription = new PurchasableSubscription(productId);
                    subscription.setPricingTypeCode(pricingTypeCode);
                    subscription.setVoucherId(String.valueOf(voucher.getVoucherId()));

                    // The host activity must be a BaseAppCompatActivity, because the cast here
                    // would fail on any other type.
                    SamsungBilling.getInstance().buySubscription((BaseAppCompatActivity) getActivity(), subscription, new SamsungBilling.OnBillingStateListener() {
                        @Override
                        public void onBillingSuccess(final String purchaseId) {
                            MLog.info(TAG, "launchBilling by voucher", "onSuccess");
                            // On success, the subscription tab opens only if the fragment is still
                            // attached; otherwise the case is just logged.
                            if(getActivity() != null)
                                MyPremiumActivity.launchPremium(getActivity(), DeepLinkConstant.TargetType.SUBSCRIPTION_TAB.getString());
                            else
                                MLog.error(TAG, "launchBilling by voucher","activity is null. so cannot move to subscription");                        }

                        @Override
                        public void onBillingError(int result, String errorMsg) { }
                    });
                }
            });
        }


    }

    /**
     * The voucher is kept in selectedVoucher so the redeem-success branch of onApiHandled can
     * refer to it.
     */
    private void redeemVoucher(Voucher voucher) {
        MLog.info(TAG, "clickVoucher", "user redeem voucher : " + voucher.toString());

        getRadioService().redeemVoucher(this, voucher);
        this.selectedVoucher = voucher;
    }

    private void registerVoucher(String voucherCode) {
        MLog.debug(TAG, "registerVoucher", voucherCode);

        // Registration is blocked by the same install prompt that clickVoucher uses.
        if (MilkUIFeature.getInstance().isFeatureEnabled(MilkUIFeature.MilkFeature.InstallUSM)) {
            SamsungMusicInstallDialog.newInstance(getString(R.string.p2_no_installed_msg)).show(getFragmentManager(), "installSasungMusic");
            return;
        }
        UserInfo userInfo = getRadioService().getUser();
        // A missing user, or a user type of "-1", gets the sign-in dialog, and the code is not
        // sent.
        if (userInfo == null || "-1".equals(userInfo.getUserType()) ) {
            SignInDialog signInDialog = SignInDialog.create();
            signInDialog.show(getFragmentManager(), "SignInDialog");
            return;
        }

       getRadioService().registerVoucher(this, voucherCode);
    }

    private void setListVisibility(boolean visibility) {
        // This does nothing before onCreateView has set voucherList. A true flag sets the list to
        // GONE; a false flag sets it to VISIBLE.
        if( voucherList != null?true:false ){
            if( visibility ) {
                voucherList.setVisibility(View.GONE);
            } else {
                voucherList.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Callable from outside the fragment; it does nothing before onCreateView has set inputView.
     */
    public void hideInput(){
        if( inputView != null ) {
            inputView.showKeypad(false);
        }
    }
}
