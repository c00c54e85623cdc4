/*
 * Shows the app update dialog as a launch step that waits for a trigger. It starts in state 1, so
 * on its turn it goes pending until notifyFlow runs it. A "forceUpdate" extra in that bundle picks
 * the message and makes declining cancel the launch instead of completing it.
 */
package com.samsung.common.activity.launchflow;

import android.app.Activity;
import android.os.Bundle;

import com.samsung.android.sdk.bixby.data.NlgRequestInfo;
import com.samsung.android.sdk.bixby.data.State;
import com.samsung.common.deeplink.DeepLinkConstant;
import com.samsung.common.dialog.AppUpdateDialog;
import com.samsung.common.intelligence.IAManager;
import com.samsung.common.util.MLog;
import com.samsung.common.util.NetworkUtils;
import com.samsung.radio.R;
import com.samsung.radio.dialog.base.RadioOKDialog;

public class AppUpdateFlow extends BaseActionFlow {
    private boolean forceUpdate = false;

    public AppUpdateFlow(Activity activity, OnActionFlowStateListener listener) {
        super(activity, listener, 1, 6);

        // Besides the base no-network check, a network that is available but unusable also marks
        // the flow skipped (state 4), so the dialog never shows.
        if (NetworkUtils.isNetworkAvailable() && NetworkUtils.isNetworkUnusable()) {
            setCurrentState(4);
        }
    }

    @Override
    public void run() {
        Bundle extras = getExtras();
        if (extras != null) {
            // Extras keep the last non-null bundle, so a later startFlow with no bundle reuses the
            // earlier flag; with no extras the field keeps its value.
            forceUpdate = extras.getBoolean("forceUpdate", false);
        }

        IAManager iaManager = IAManager.getInstance();
        // Unlike requestPreconditionNLG, this answers any current assistant state, whatever its
        // id.
        if (iaManager.hasState()) {
            State state = iaManager.getState();
            if (state != null) {
                MLog.info("IAManager", "App Update", "state : " + state.getStateId());

                NlgRequestInfo info = new NlgRequestInfo("NLG_PRECONDITION");
                info.addScreenParam("Milk", "Update", "yes");
                IAManager.getInstance().requestNlg(info, 0);

                IAManager.getInstance().respondIfCurrent(state.getStateId(), 1);
            }
        }

        AppUpdateDialog appUpdateDialog = new AppUpdateDialog();

        Bundle data = new Bundle();
        String message = forceUpdate ? context.getResources().getString(R.string.update_app_popup_message_force) : context.getResources().getString(R.string.update_app_popup_message);
        data.putString(DeepLinkConstant.ParameterType.TITLE.getString(), context.getResources().getString(R.string.update_app_title));
        data.putString(DeepLinkConstant.ParameterType.MESSAGE.getString(), message);
        data.putString(DeepLinkConstant.ParameterType.TARGET.getString(), "3");
        data.putBoolean("forceUpdate", forceUpdate);
        appUpdateDialog.setArguments(data);

        appUpdateDialog.setButtonListener(new RadioOKDialog.OnDialogBtnClickListener() {
            @Override
            public void onPositiveClick() {
                complete();
            }

            @Override
            public void onNegativeClick() {
                // Declining a forced update cancels, which stops the launch order; a normal update
                // can be declined and the launch continues.
                if (forceUpdate) {
                    cancel();
                } else {
                    complete();
                }
            }
        });

        appUpdateDialog.setMarketClickListener(new AppUpdateDialog.OnMarketClickListener() {
            @Override
            public void onMarketClick(int type) {
                // Going to the store behaves like declining: cancel if forced, otherwise complete.
                if (forceUpdate) {
                    cancel();
                } else {
                    complete();
                }
            }
        });

        appUpdateDialog.show(getFragmentManager(), "AppUpdateDialog");
    }

    @Override
    public String getName() {
        return "AppUpdateFlow";
    }

}
