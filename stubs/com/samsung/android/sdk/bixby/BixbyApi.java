// Stand-in for the voice assistant SDK (not served): no assistant is present, so no state ever arrives and responses go nowhere.
package com.samsung.android.sdk.bixby;

import android.content.Context;

import com.samsung.android.sdk.bixby.data.NlgRequestInfo;
import com.samsung.android.sdk.bixby.data.ParamFilling;
import com.samsung.android.sdk.bixby.data.PathRuleInfo;
import com.samsung.android.sdk.bixby.data.ScreenStateInfo;
import com.samsung.android.sdk.bixby.data.State;

public class BixbyApi {
    public enum NlgParamMode { NONE, TARGETED, MULTIPLE }

    public enum ResponseResults { STATE_SUCCESS, STATE_FAILURE }

    public interface StartStateListener {
        void onStateReceived(State state);

        void onRuleCanceled(String ruleId);
    }

    public interface InterimStateListener {
        ScreenStateInfo onScreenStatesRequested();

        boolean onParamFillingReceived(ParamFilling paramFilling);

        void onStateReceived(State state);

        void onRuleCanceled(String ruleId);
    }

    private StartStateListener startStateListener;
    private InterimStateListener interimStateListener;

    private BixbyApi() {
    }

    public static BixbyApi createInstance(Context context, String appName) {
        return new BixbyApi();
    }

    public void setStartStateListener(StartStateListener listener) {
        startStateListener = listener;
    }

    public void setInterimStateListener(InterimStateListener listener) {
        interimStateListener = listener;
    }

    public void clearInterimStateListener() {
        interimStateListener = null;
    }

    public PathRuleInfo getPathRuleInfo() {
        return null;
    }

    public void sendResponse(ResponseResults result) {
    }

    public void extendTimeout(int seconds) {
    }

    public void requestNlg(NlgRequestInfo requestInfo, NlgParamMode mode) {
    }
}
