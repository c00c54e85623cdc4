/*
 * Shows one subscription in a detail view plus a hidden list of info strings, taking the
 * subscription from saved state on recreation or else from the intent. The detail view reports
 * button actions to onActionClick: update payment opens the premium product tab and closes, cancel
 * opens a cancel dialog, and login starts login. A successful password confirmation in
 * onActivityResult opens the same dialog. The dialog's negative button sends the subscription to
 * updateSubscription with this activity as callback. The reply reaches onApiHandled, which
 * replaces the held subscription and refreshes the view.
 */
package com.samsung.my.activity;

import com.samsung.radio.R;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.samsung.common.deeplink.DeepLinkConstant;
import com.samsung.common.model.purchase.Subscription;
import com.samsung.common.service.MilkServiceHelper;
import com.samsung.common.service.OnApiHandleCallback;
import com.samsung.common.submitlog.SubmitLog;
import com.samsung.common.util.MLog;
import com.samsung.common.view.SubscriptionDetailView;
import com.samsung.my.adapter.subscription.SubscriptionInfoAdapter;
import com.samsung.my.dialog.SubscriptionCancelDialog;
import com.samsung.radio.activity.BaseBlurActivity;
import com.samsung.radio.dialog.base.RadioOKDialog;
import com.samsung.store.common.widget.RecyclerListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class SubscriptionDetailActivity extends BaseBlurActivity
    implements OnApiHandleCallback,SubscriptionDetailView.ISubscriptionEvent {

    /**
     * The current subscription: replaced on every successful update and written to saved state, so
     * recreation shows the latest copy.
     */
    private Subscription subscription;

    private SubscriptionDetailView subscriptionDetailView;
    private SubscriptionInfoAdapter subscriptionInfoAdapter;
    private RecyclerListView recyclerListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription_detail);

        // Saved state takes priority so an updated subscription is not lost to the older copy
        // still sitting in the intent extras.
        if(savedInstanceState != null){
            subscription = savedInstanceState.getParcelable("subscription");
            MLog.debug("SubscriptionDetailActivity", "onCreate", "savedInstanceState : " + subscription.toString());
        }else{
            Bundle bundle = getIntent().getExtras();
            subscription = bundle.getParcelable("subscription");
            MLog.debug("SubscriptionDetailActivity", "onCreate", "getExtras : " + subscription.toString());
        }

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(subscription.getProductTitle());

        subscriptionDetailView = (SubscriptionDetailView) findViewById(R.id.subscription_detail_view);
        subscriptionDetailView.updateSubscription(subscription);
        subscriptionDetailView.setSubscriptionEventListener(this);

        recyclerListView = (RecyclerListView) findViewById(R.id.recycler_list_view);
        // The string array is copied into a growable list before it reaches the adapter.
        ArrayList<String> subscriptionInfos = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.array_subscription_info_list)));
        subscriptionInfoAdapter = new SubscriptionInfoAdapter(subscriptionInfos);
        recyclerListView.setLayoutManager(new LinearLayoutManager(this));
        recyclerListView.setAdapter(subscriptionInfoAdapter);
        // The info list is built and filled but starts hidden; nothing in this activity makes it
        // visible.
        recyclerListView.setVisibility(View.GONE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        MLog.debug("SubscriptionDetailActivity", "onSaveInstanceState", "subscription : " + subscription.toString());
        // The subscription is stored before the superclass saves the rest of the instance state.
        outState.putParcelable("subscription", subscription);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActionClick(int action) {
        MLog.info("SubscriptionDetailActivity", "onButtonItemClick", "action : " + action);

        // 0: update payment, 1: cancel subscription, 2: login
        if(action == 0){
            // Payment changes are handled on the premium product tab, so this screen closes after
            // opening it.
            MyPremiumActivity.launchPremium(SubscriptionDetailActivity.this, DeepLinkConstant.TargetType.PRODUCT_TAB.getString());
            this.finish();
        }else if(action == 1){
            SubscriptionCancelDialog dialog
                    = SubscriptionCancelDialog.newInstance(subscription);

            // Only the negative button acts; the positive button simply lets the dialog close.
            dialog.setButtonListener(new RadioOKDialog.OnDialogBtnClickListener() {
                @Override
                public void onPositiveClick() {
                }

                @Override
                public void onNegativeClick() {
                    /*
                     자동 결제 다시 시작하기.
                     */
                    MLog.info("SubscriptionDetailActivity", "continue subscription","");
                    // This activity is passed as the callback, so the response arrives in
                    // onApiHandled under the update-subscription callback type.
                    MilkServiceHelper.getInstance(getApplicationContext())
                            .updateSubscription(SubscriptionDetailActivity.this, subscription);
                    // False marks this click log as a continuation rather than a cancellation.
                    submitSubscriptionLog(false);

                }
            });
            dialog.show(getFragmentManager(), "SubscriptionCancelDialog");
        }else if(action == 2){
            startLogin();

        }else{
            MLog.error("SubscriptionDetailActivity", "onButtonItemClick", "unexpect action : " + action);
        }
    }

    /**
     * Request start needs no handling here; only results matter.
     */
    @Override
    public void onApiCalled(int requestType, int uniqueId) {
    }

    @Override
    public void onApiHandled(int transactionId, int callBackType, int resultCode, Object result, Object[] param) {
        MLog.debug("SubscriptionDetailActivity","onApiHandled", "reqType:"+callBackType+" responseType: "+resultCode);

        switch (callBackType) {
            case 10210: // update subscription
                // On success the returned object replaces the held subscription, so later saves
                // and dialogs use the updated one.
                if (resultCode == 0) {
                    subscription = (Subscription)result;
                    subscriptionDetailView.updateSubscription(subscription);

                    MLog.debug("SubscriptionDetailActivity","UPDATE_SUBSCRIPTION order status detail : ", subscription.getOrderStatusDetail());
                } else {
                    // The error code is taken from param[0] when present and is -1 otherwise.
                    int resultErrCode = -1;
                    if (param[0] != null) {
                        resultErrCode = (int) param[0];
                    }
                    MLog.error("SubscriptionDetailActivity", "UPDATE_SUBSCRIPTION fail", "error code : " + resultErrCode);
                }
                break;

            default:
                MLog.error("SubscriptionDetailActivity", "onApiHandled", "unexpect req type : " + callBackType);
                break;
        }
    }

    /**
     * Both branches log under the same first id and differ only in the second: "2124" for a
     * cancel, "2125" for a continue.
     */
    private void submitSubscriptionLog(boolean isCancel){
        if(isCancel){
            SubmitLog.getInstance(getApplicationContext()).logClickEvent("1178", "2124", new HashMap<String, String>());
        }else{
            SubmitLog.getInstance(getApplicationContext()).logClickEvent("1178", "2125", new HashMap<String, String>());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        MLog.info("SubscriptionDetailActivity", "onActivityResult", "requestCode : " + requestCode + ", resultCode : " + resultCode);
        switch (requestCode) {
            case 10007: { // password confirmation
                // Any result other than RESULT_OK, including a back-out, is only logged and no
                // dialog opens.
                if(resultCode == Activity.RESULT_OK) {

                    SubscriptionCancelDialog  dialog
                                = SubscriptionCancelDialog.newInstance(subscription);

                    dialog.setButtonListener(new RadioOKDialog.OnDialogBtnClickListener() {
                        @Override
                        public void onPositiveClick() {
                        }

                        @Override
                        public void onNegativeClick() {
                            MLog.info("SubscriptionDetailActivity", "cancle subscription","");
                            // The same update call as the continue path; only the log flag, true
                            // here, tells the two apart.
                            MilkServiceHelper.getInstance(getApplicationContext())
                                    .updateSubscription(SubscriptionDetailActivity.this, subscription);
                            submitSubscriptionLog(true);
                        }
                    });
                    dialog.show(getFragmentManager(), "SubscriptionCancelDialog");
                }
                else
                {
                    MLog.debug("SubscriptionDetailActivity", "REQUEST_ID_CONFIRM_PASSWORD", "reusltCode : " + resultCode );

                }}
                break;

            default:
                break;
        }

    }
}
