/*
 * Logs each lifecycle step under a per-instance tag and passes MilkService connection events from
 * the hosting activity on to subclasses. When the view is created, it first replays a connect
 * callback if the helper already reports the service as available, and then registers itself with
 * a BaseAppCompatActivity host so that later connect and disconnect events reach it. onDestroyView
 * undoes that registration. Connection callbacks are filtered down to the MilkService class name
 * and turned into the loadData, onMilkServiceChanged and onMilkServiceDisconnected hooks, and
 * onStart reports the page to SubmitLog.
 */
package com.samsung.common;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.samsung.common.activity.BaseAppCompatActivity;
import com.samsung.common.service.MilkServiceHelper;
import com.samsung.common.service.playback.ModPlaybackServiceHelper;
import com.samsung.common.submitlog.SubmitLog;
import com.samsung.common.util.MLog;
import com.samsung.common.util.NetworkConnection;
import com.samsung.common.util.NetworkUtils;

public class BaseSupportFragment extends Fragment implements ServiceConnection, NetworkConnection {

    /**
     * The tag joins the simple class name and the hashCode so two instances of one subclass log
     * apart; for example, "PlayerFragment" with hash 12345 gives "PlayerFragment12345".
     */
    protected String getLogTag() {
        return getClass().getSimpleName() + hashCode();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MLog.debug(getLogTag(), "onCreate", "bundle - " + savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        MLog.debug(getLogTag(), "onSaveInstanceState", "out - " + outState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        MLog.debug(getLogTag(), "onViewStateRestored", "saved - " + savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MLog.debug(getLogTag(), "onViewCreated", "state - " + savedInstanceState);

        // If the service was already up before this view existed, no fresh connect event will
        // come, so a connect is synthesized with a null binder; subclass hooks must not depend on
        // the IBinder argument.
        MilkServiceHelper helper = getMilkServiceHelper();
        if (helper != null && helper.isServiceAvailable()) {
            onServiceConnected(new ComponentName(getActivity(), "com.samsung.common.service.MilkService"), null);
        }

        // Only a BaseAppCompatActivity host relays connections; under any other host the fragment
        // gets no service callbacks, and both helper getters return null.
        if (getActivity() instanceof BaseAppCompatActivity) {
            ((BaseAppCompatActivity) getActivity()).addServiceConnection((ServiceConnection) this);
        }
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
    public void onStart() {
        super.onStart();
        // This assumes the fragment is attached, which holds during onStart.
        SubmitLog.getInstance(getActivity().getApplicationContext()).logPage(this,
                "1");
    }

    @Override
    public void onDestroyView() {
        MLog.debug(getLogTag(), "onDestroyView", "");
        // This mirrors the registration made in onViewCreated, so callbacks stop once the view is
        // gone and a recreated view registers again.
        if (getActivity() instanceof BaseAppCompatActivity) {
            ((BaseAppCompatActivity) getActivity()).removeServiceConnection((ServiceConnection) this);
        }
        super.onDestroyView();
    }


    /**
     * Returns null when detached as well, because instanceof on a null activity is false.
     */
    protected MilkServiceHelper getMilkServiceHelper() {
        return (getActivity() instanceof BaseAppCompatActivity) ?
                ((BaseAppCompatActivity) getActivity()).getMilkServiceHelper() : null;
    }

    protected ModPlaybackServiceHelper getPlaybackServiceHelper() {
        return (getActivity() instanceof BaseAppCompatActivity) ?
                ((BaseAppCompatActivity) getActivity()).getModPlaybackServiceHelper() : null;
    }

    /**
     * The default hooks only log; on each matching connect, loadData runs before
     * onMilkServiceChanged.
     */
    protected void loadData() {
        MLog.debug(getLogTag(), "onMilkServiceConnected", "");
    }

    protected void onMilkServiceChanged(ComponentName name) {
        MLog.debug(getLogTag(), "onMilkServiceConnected", "");
    }

    protected void onMilkServiceDisconnected() {
        MLog.debug(getLogTag(), "onMilkServiceDisconnected", "");
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        MLog.debug(getLogTag(), "onServiceConnected", "name : " + name + " service : " + service);
        // The name must be non-null; connections to any other service class are ignored.
        if ("com.samsung.common.service.MilkService".equalsIgnoreCase(name.getClassName())) {
            loadData();
            onMilkServiceChanged(name);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        MLog.debug(getLogTag(), "onServiceDisconnected", "name : " + name);
        if ("com.samsung.common.service.MilkService".equalsIgnoreCase(name.getClassName())) {
            onMilkServiceDisconnected();
        }
    }

    @Override
    public void onNetworkStateChanged(boolean connected) {
        MLog.debug(getLogTag(), "onNetworkStateChanged", "connected - " + connected + ", " + isNetworkAvailable());
    }

    /**
     * This is overridable; onNetworkStateChanged logs its value next to the reported state.
     */
    protected boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkAvailable();
    }

}
