/*
 * Starts a given activity in a new task for a Bixby state. Each state parameter is passed as a
 * string extra, together with any extra Bundle supplied. It then reports success to IAManager
 * unless told to skip that.
 */
package com.samsung.common.intelligence.item;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.samsung.android.sdk.bixby.data.Parameter;
import com.samsung.android.sdk.bixby.data.State;
import com.samsung.common.intelligence.IAManager;
import com.samsung.common.intelligence.base.InteligenceItem;
import com.samsung.radio.MilkApplication;

import java.util.List;

/**
 * It start activity from Intelligence Agent
 */
public class IALaunchActivity implements InteligenceItem {

    // Context
    private Context context;

    private State state;
    private Class<?> activityClass;
    /**
     * When true, execute sends no result at all. The value comes from the isNlgRespond constructor
     * argument.
     */
    private boolean skipResult;
    private Bundle extras;

    public IALaunchActivity(Class<?> activityClass, State state) {
        this.context = MilkApplication.getContext();
        this.state = state;
        this.activityClass = activityClass;
        this.skipResult = false;
        this.extras = null;
    }

    public IALaunchActivity(Class<?> activityClass, State state, boolean isNlgRespond, Bundle data) {
        this.context = MilkApplication.getContext();
        this.state = state;
        this.activityClass = activityClass;
        this.skipResult = isNlgRespond;
        this.extras = data;
    }

    @Override
    public void execute() {
        Intent intent = new Intent();
        // The context comes from MilkApplication rather than from a calling Activity, and
        // launching from a context that is not an Activity needs this flag.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, activityClass);

        List<Parameter> parameters = state.getParameters();

        Bundle bundle = new Bundle();
        if (parameters.size() > 0) {
            for (Parameter p : parameters) {
                bundle.putString(p.getParameterName(), p.getSlotValue());
            }
        }
        if (extras != null && !extras.isEmpty()) {
            // Extras are merged after the parameters, so a key present in both keeps the extras
            // value: parameter Foo=a with extra Foo=b yields Foo=b.
            bundle.putAll(extras);
        }
        
        // An empty bundle is not attached, so the intent carries no extras when there are neither
        // parameters nor extras.
        if (!bundle.isEmpty()) {
            intent.putExtras(bundle);
        }

        context.startActivity(intent);
        // Success is reported as soon as startActivity returns, not once the launched activity has
        // done anything.
        if (!skipResult) {
            // result 0: success
            IAManager.getInstance().respondIfCurrent(state.getStateId(), 0);
        }
    }
}
