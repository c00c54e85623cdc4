/*
 * Holds the state machine shared by every launch flow: an integer state, the type code, the
 * listener to report to, and the latest extras bundle. start chooses between run, complete and
 * pending based on the state. notifyStateChanged is the outside trigger that either arms a
 * background flow or runs a waiting one. Subclasses implement run and end it with complete or
 * cancel.
 */
package com.samsung.common.activity.launchflow;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.android.sdk.bixby.data.NlgRequestInfo;
import com.samsung.android.sdk.bixby.data.State;
import com.samsung.common.intelligence.IAManager;
import com.samsung.common.util.MLog;
import com.samsung.common.util.NetworkUtils;
import com.samsung.radio.settings.SettingManager;

public abstract class BaseActionFlow extends ActionFlow {

    protected Context context;
    protected SettingManager settings;
    protected FragmentManager fragmentManager;

    private final OnActionFlowStateListener listener;
    private final int type;
    protected Activity activity;

    /**
     * State 0 runs on start, 1 waits for a trigger, 2 is pending, 3 completes on start, and 4 is
     * skipped by the controller.
     */
    private int state = 0;
    private Bundle extras;

    public BaseActionFlow(Activity context, OnActionFlowStateListener listener, int state, int type) {
        this.context = context;
        this.activity = context;
        this.listener = listener;
        this.state = state;
        this.type = type;

        settings = SettingManager.getInstance(this.context);
        fragmentManager = context.getFragmentManager();

        // A flow that needs a trigger is skipped outright when no network is available.
        if (state == 1 && !NetworkUtils.isNetworkAvailable()) {
            this.state = 4;
        }
    }

    public void start() {
        MLog.debug(getName(), "start", "called");

        // Any other state (1, 2 or 4) becomes 2 and reports pending.
        if (getCurrentState() == 0) {
            run();

        } else if (getCurrentState() == 3) {
            complete();

        } else {
            setCurrentState(2);

            listener.onActionPending(type);
        }
    }

    protected void setCurrentState(int state) {
        MLog.debug(getName(), "setCurrentState", "state : " + state);
        this.state = state;
    }

    protected int getCurrentState() {
        return state;
    }

    protected boolean requestPreconditionNLG(NlgRequestInfo nlgRequestInfo) {
        IAManager iaManager = IAManager.getInstance();

        // Returns true only when the assistant's current state id is "Milk", after sending the NLG
        // request and answering it; otherwise nothing is sent and it returns false.
        boolean all_finished = true;

        if (iaManager.hasState()) {
            State state = iaManager.getState();
            if (state != null && TextUtils.equals(state.getStateId(), "Milk")) {
                MLog.info(getName(), "requestPreconditionNLG", "state : " + state.getStateId());

                iaManager.requestNlg(nlgRequestInfo, 0);
                iaManager.respondIfCurrent(state.getStateId(), 1);
            } else {
                all_finished = false;
            }
        } else {
            all_finished = false;
        }

        return all_finished;
    }

    public void notifyStateChanged(Bundle bundle) {
        // A null bundle keeps the previous extras.
        if (bundle != null) {
            extras = bundle;
        }

        MLog.debug(getName(),"notifyStateChanged", "getCurrentState : " + getCurrentState());

        if (getCurrentState() == 1) {
            // background flow: doing nothing and reset to the initial state
            setCurrentState(0);
        } else if (getCurrentState() == 2) {
            // waiting flow: run
            run();
        }
    }

    /**
     * Most run methods use the context or the fragment manager, so a released flow should not be
     * started again.
     */
    public void release() {
        context = null;
        activity = null;
        fragmentManager = null;
    }

    public abstract void run();

    public Bundle getExtras() {
        return extras;
    }

    public FragmentManager getFragmentManager() {
        return fragmentManager;
    }

    public abstract String getName();

    protected void cancel() {
        listener.onActionCanceled(type);
    }

    protected void complete() {
        listener.onActionCompleted(type);
    }

    public int getType() {
        return type;
    }
}
