/*
 * Gives fragments hosted by a BaseAppCompatActivity access to the activity's service helpers and
 * turns service connection events into overridable hooks. The fragment registers itself with the
 * host as a ServiceConnection and listener when its view is made, and unregisters when the view is
 * destroyed. A service may already be bound before that registration, so onViewCreated replays
 * onServiceConnected for each helper that reports its service available. It also supplies default
 * Bixby state handling, network checks and two activity launchers.
 */
package com.samsung.radio.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.android.sdk.bixby.data.State;
import com.samsung.common.activity.BaseAppCompatActivity;
import com.samsung.common.deeplink.DeepLinkConstant;
import com.samsung.common.intelligence.IAManager;
import com.samsung.common.intelligence.IStateExecute;
import com.samsung.common.service.MilkServiceHelper;
import com.samsung.common.service.playback.ModPlaybackServiceHelper;
import com.samsung.common.service.playback.RadioPlaybackServiceHelper;
import com.samsung.common.submitlog.SubmitLog;
import com.samsung.common.util.MLog;
import com.samsung.common.util.NetworkConnection;
import com.samsung.common.util.NetworkUtils;
import com.samsung.my.activity.MyPremiumActivity;
import com.samsung.my.activity.PlaylistActivity;

import java.util.LinkedHashSet;

/**
 * Fragment for supporting the service to the activity
 */
public class BaseServiceFragment extends Fragment implements ServiceConnection,
        IStateExecute, NetworkConnection {
    private static final String LOG_TAG = "BaseServiceFragment";

    /**
     * Uses the runtime class, so log lines from subclasses carry the subclass's name.
     */
    private String getLogTag() {
        return this.getClass().getSimpleName();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MLog.debug(getLogTag(), "onCreate", "savedInstance - " + savedInstanceState);
    }
    
    /**
     * Each start, including a return to this screen, logs the fragment as a page through
     * SubmitLog.
     */
    @Override
    public void onStart() {
        super.onStart();
        //Submit Log
        SubmitLog.getInstance(getActivity().getApplicationContext()).logPage(this, "1");
        MLog.debug(getLogTag(), "onStart", "");
    }
    
    @Override
    public void onResume() {
        super.onResume();
        MLog.debug(getLogTag(), "onResume", "");
    }
    
    @Override
    public void onPause() {
        super.onPause();
        MLog.debug(getLogTag(), "onPause", "");
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Only a BaseAppCompatActivity host gets this fragment as a connection and listener; the
        // registration is paired with the removal in onDestroyView.
        if (getActivity() instanceof BaseAppCompatActivity) {
            ((BaseAppCompatActivity)getActivity()).addServiceConnection(this);
            ((BaseAppCompatActivity)getActivity()).addListener(this);
        }
        MLog.debug(getLogTag(), "onCreateView", "bundle - " + savedInstanceState);
        return super.onCreateView(inflater, container, savedInstanceState);
    }
    
    @Override
    public void onDestroyView() {
        // Mirrors onCreateView, so the host no longer holds this fragment once its view is torn
        // down.
        if (getActivity() instanceof BaseAppCompatActivity) {
            ((BaseAppCompatActivity)getActivity()).removeServiceConnection(this);
            ((BaseAppCompatActivity)getActivity()).removeListener(this);
        }
        super.onDestroyView();
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        // A connection made before this fragment registered has already passed, so the callback is
        // repeated with a built ComponentName and a null binder; overrides must accept a null
        // IBinder.
        MilkServiceHelper helper = getRadioService();
        if (null != helper && helper.isServiceAvailable()) {
            onServiceConnected(new ComponentName(getActivity(), "com.samsung.common.service.MilkService"), null);
        }
        ModPlaybackServiceHelper modHelper = getModPlaybackService();
        if (null != modHelper && modHelper.isServiceAvailable()) {
            // This class reacts only to the MilkService name, so here this replay just logs unless
            // a subclass overrides onServiceConnected.
            onServiceConnected(new ComponentName(getActivity(), "com.samsung.common.service.playback.PlaybackService"), null);
        }
    }
    
    /**
     * Null when the host is not a BaseAppCompatActivity or the fragment is detached, as instanceof
     * fails on null; the two getters below follow the same rule.
     */
    protected MilkServiceHelper getRadioService() {
        return getActivity() instanceof BaseAppCompatActivity ? ((BaseAppCompatActivity)getActivity())
                .getMilkServiceHelper()
                : null;
    }

    protected ModPlaybackServiceHelper getModPlaybackService() {
        return getActivity() instanceof BaseAppCompatActivity ? ((BaseAppCompatActivity)getActivity())
                .getModPlaybackServiceHelper()
                : null;
    }
    
    protected RadioPlaybackServiceHelper getRadioPlaybackService() {
        return getActivity() instanceof BaseAppCompatActivity ? ((BaseAppCompatActivity)getActivity())
                .getRadioPlaybackServiceHelper()
                : null;
    }

    /**
     * Subclass hook, reached both from a real bind and from the replay in onViewCreated.
     */
    protected void onMilkServiceConnected() {
        MLog.debug(getLogTag(), "onMilkServiceConnected", "");
    }

    protected void onMilkServiceDisconnected() {
        MLog.debug(getLogTag(), "onMilkServiceDisconnected", "");
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder service) {
        MLog.debug(getLogTag(), "onServiceConnected", "name : " + componentName + " service : "
                + service);
        // Matches the class name only, ignoring case and the component's package name; any other
        // service gets just the log line.
        if ("com.samsung.common.service.MilkService".equalsIgnoreCase(componentName.getClassName())) {
            onMilkServiceConnected();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        MLog.debug(getLogTag(), "onServiceDisconnected", "name : " + componentName);
        if ("com.samsung.common.service.MilkService".equalsIgnoreCase(componentName.getClassName())) {
            onMilkServiceDisconnected();
        }
    }
    

    /**
     * Launch Premium Activity
     */
    public final void launchPremiumActivity() {
        MyPremiumActivity.launchPremium(getActivity(), DeepLinkConstant.TargetType.PRODUCT_TAB.getString());
    }
    
    /**
     * Launch the Playlist Activity
     */
    public final void launchPlaylistActivity() {
        Activity activity = getActivity();
        Intent intent = new Intent(activity, PlaylistActivity.class);
        getActivity().startActivity(intent);
    }

    @Override
    public void onNetworkStateChanged(boolean isConnected) {
        // Logs the reported flag beside a fresh check, which can differ.
        MLog.debug(getLogTag(), "onNetworkStateChanged", "connected - " + isConnected + ", " + isNetworkConnected());
    }

    protected boolean isNetworkConnected() {
        return NetworkUtils.isNetworkUsable();
    }

    @Override
    public boolean canExecuteBixbyState(State state) {
        return false;
    }

    @Override
    public void onStateReceived(State state) {
        MLog.debug(getLogTag(), "onStateReceived", "State received in base activity.");
        // Passes the state id and a fixed result to IAManager, so this default still replies.
        IAManager.getInstance().respondIfCurrent(state.getStateId(), 1);
    }

    public LinkedHashSet<String> onScreenStatesRequested() {
        // Null means no on-screen states are reported.
        return null;
    }
}
