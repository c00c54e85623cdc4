/*
 * A launch step with nothing to check: run completes at once, so on its turn the controller moves
 * straight to the next flow.
 */
package com.samsung.common.activity.launchflow;

import android.app.Activity;

public class EmergencyFlow extends BaseActionFlow {

    public EmergencyFlow(Activity activity, OnActionFlowStateListener listener) {
        super(activity, listener, 0, 3);
    }

    @Override
    public void run() {
        complete();
    }

    @Override
    public String getName() {
        return "EmergencyFlow";
    }
}
