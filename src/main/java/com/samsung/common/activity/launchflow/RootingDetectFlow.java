/*
 * A launch step whose start state comes from the stored "rooting.device" value: 0 makes it run
 * when reached and 1 skips it. Any other value leaves the base state 1 (waiting for a trigger), or
 * 4 when there is no network.
 */
package com.samsung.common.activity.launchflow;

import android.app.Activity;

import com.samsung.common.preferences.Pref;
import com.samsung.common.service.ExceptionHandler;

public class RootingDetectFlow extends BaseActionFlow {

    public RootingDetectFlow(Activity activity, OnActionFlowStateListener listener) {
        super(activity, listener, 1, 7);

        int isRootingDevice = Pref.getInt("rooting.device", -1);
        if (isRootingDevice == 0) {
            setCurrentState(0);
        } else if (isRootingDevice == 1) {
            setCurrentState(4);
        }
    }

    @Override
    public void run() {
        // Reports error 10009 through ExceptionHandler only for a stored 0; otherwise it
        // completes.
        if (Pref.getInt("rooting.device", -1) == 0) {
            ExceptionHandler.handleError(context, 10009, true, true, 4000L);
        } else {
            complete();
        }
    }

    @Override
    public String getName() {
        return "RootingDetectFlow";
    }
}
