/*
 * Requires agreement to the legal terms before the launch continues. The check reads a setting
 * through SettingManager and announces the screen to the assistant first.
 */
package com.samsung.common.activity.launchflow;

import android.app.Activity;

import com.samsung.android.sdk.bixby.data.NlgRequestInfo;
import com.samsung.my.dialog.LegalInfomationDialog;
import com.samsung.radio.dialog.base.RadioOKDialog;

public class LegalInformationFlow extends BaseActionFlow {

    public LegalInformationFlow(Activity activity, OnActionFlowStateListener listener) {
        super(activity, listener, 0, 5);
    }

    @Override
    public void run() {
        // Shown until "legal_agreed" is set; agreeing completes, declining cancels.
        if (!settings.getBoolean("legal_agreed", false)) {
            NlgRequestInfo info = new NlgRequestInfo("NLG_PRECONDITION");
            info.addScreenParam("Milk", "TermsAndConditions", "yes");
            // The result is ignored, so the dialog shows whether or not the assistant state
            // matched.
            requestPreconditionNLG(info);

            LegalInfomationDialog dialog = new LegalInfomationDialog();
            dialog.setButtonListener(new RadioOKDialog.OnDialogBtnClickListener() {

                @Override
                public void onPositiveClick() {
                    complete();
                }

                @Override
                public void onNegativeClick() {
                    cancel();
                }
            });
            // The flow stays open until a dialog button is pressed; the "legal_agreed" setting is
            // not written here.
            dialog.show(getFragmentManager(), "terms");
        } else {
            complete();
        }
    }

    @Override
    public String getName() {
        return "LegalInformationFlow";
    }
}
