/*
 * Shows the help intro screen once per intro version. A stored version below the current one opens
 * the intro activity, and that activity's result completes or cancels the flow.
 */
package com.samsung.common.activity.launchflow;

import android.app.Activity;
import android.content.Intent;

import com.samsung.android.sdk.bixby.data.NlgRequestInfo;
import com.samsung.common.activity.ActivityResultCallback;
import com.samsung.common.activity.BaseAppCompatActivity;
import com.samsung.common.activity.HelpIntroActivity;
import com.samsung.common.preferences.Pref;
import com.samsung.common.util.MLog;

public class HelpIntroFlow extends BaseActionFlow implements ActivityResultCallback {

    public HelpIntroFlow(Activity activity, OnActionFlowStateListener listener) {
        super(activity, listener, 0, 4);
    }

    @Override
    public void run() {
        int helpIntroVersion = Pref.getInt("com.samsung.radio.help.intro.version", 0);
        int currentVersion = 1;
        MLog.debug(getName(), "run", "currentVersion : " + helpIntroVersion + " helpIntroversion : " + currentVersion);

        // For example, a stored 0 (also the default) is below 1 and opens the intro, while a
        // stored 1 completes. The stored value is not written here.
        if (helpIntroVersion < currentVersion) {
            NlgRequestInfo info = new NlgRequestInfo("NLG_PRECONDITION");
            info.addScreenParam("Milk", "Intro", "yes");
            requestPreconditionNLG(info);

            Intent intent = new Intent(context, HelpIntroActivity.class);
            ((BaseAppCompatActivity)activity).startActivityForResultWithCallback(intent, 20000, this);

        } else {
            complete();
        }
    }

    @Override
    public String getName() {
        return "HelpIntroFlow";
    }

    @Override
    public void handleResult(int requestCode, int resultCode, Intent data) {
        // Result code 10 from the intro cancels the launch; any other code, including
        // RESULT_CANCELED, completes.
        if (resultCode == 10) {
            cancel();
        } else {
            complete();
        }
    }
}
