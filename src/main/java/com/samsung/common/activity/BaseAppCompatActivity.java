/*
 * Base screen that other activities extend to share service binding, activity-result routing and
 * listener fan-out. onCreate obtains the three service helpers and the login object, onPostCreate
 * binds the services unless a subclass turned that off, and onDestroy unbinds them only if they
 * were bound. The activity itself is the ServiceConnection handed to the helpers and relays every
 * connect and disconnect to registered child connections; network-state changes and incoming
 * BixbyApi states are likewise passed on to registered listeners. It also keeps per-request-code
 * callbacks for activity results and offers a few dialogs and setting shortcuts.
 */
package com.samsung.common.activity;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;
import android.widget.SeekBar;

import com.samsung.android.sdk.bixby.BixbyApi;
import com.samsung.android.sdk.bixby.data.ParamFilling;
import com.samsung.android.sdk.bixby.data.ScreenStateInfo;
import com.samsung.android.sdk.bixby.data.State;
import com.samsung.common.deeplink.DeepLinkConstant;
import com.samsung.common.dialog.BixbyEventConfirmDialog;
import com.samsung.common.dialog.DormancyDialog;
import com.samsung.common.intelligence.IAManager;
import com.samsung.common.intelligence.IStateExecute;
import com.samsung.common.login.MilkLogin;
import com.samsung.common.preferences.Pref;
import com.samsung.common.samsungcast.service.CastManager;
import com.samsung.common.service.MilkServiceHelper;
import com.samsung.common.service.OnApiHandleCallback;
import com.samsung.common.service.playback.ModPlaybackServiceHelper;
import com.samsung.common.service.playback.RadioPlaybackServiceHelper;
import com.samsung.common.submitlog.SubmitLog;
import com.samsung.common.uiworker.MilkUIWorker;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkDialogReceiver;
import com.samsung.common.util.NetworkConnection;
import com.samsung.common.util.NetworkStateController;
import com.samsung.my.activity.MyPremiumActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class BaseAppCompatActivity extends AppCompatActivity implements ServiceConnection, OnApiHandleCallback,
        MilkUIWorker.IMilkUIWorkerActivity, BixbyApi.InterimStateListener, NetworkStateController, NetworkConnection {

    /**
     * Uses the runtime class name, so each subclass logs under its own tag without overriding
     * this.
     */
    protected String getLogTag() {
        return getClass().getSimpleName();
    }

    /**
     * Assigned in onCreate and null before it, so every method that uses the helpers must run
     * after onCreate.
     */
    private MilkServiceHelper milkServiceHelper;
    private ModPlaybackServiceHelper modPlaybackServiceHelper;
    private RadioPlaybackServiceHelper radioPlaybackServiceHelper;

    /**
     * Child connections that receive this activity's service connect and disconnect events; every
     * access synchronizes on the list itself.
     */
    private final ArrayList<ServiceConnection> serviceConnections = new ArrayList<>();
    /**
     * Result callbacks keyed by request code; registering a code again replaces the earlier
     * callback, and each one is removed on its first delivery.
     */
    private final SparseArray<ActivityResultCallback> activityResultCallbacks = new SparseArray<>();
    /**
     * Listeners told of network-state changes; registering the same one twice has no effect.
     */
    private final ArrayList<NetworkConnection> networkConnections = new ArrayList<>();
    /**
     * Parts of the screen offered each incoming state in registration order; filled only through
     * addListener.
     */
    private final ArrayList<IStateExecute> stateListeners = new ArrayList<>();

    /**
     * Read in onPostCreate, so a subclass must call setBindOnCreate(false) before then and later
     * call bindServices itself.
     */
    private boolean bindOnCreate = true;
    /**
     * Guards against binding twice and against unbinding services that were never bound.
     */
    private boolean servicesBound = false;
    private boolean useCustomTitle = true;

    private MilkDialogReceiver dialogReceiver;
    protected MilkLogin milkLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MLog.debug(getLogTag(), "onCreate", "bundle - " + savedInstanceState);
        milkServiceHelper = MilkServiceHelper.getInstance(this);
        modPlaybackServiceHelper = ModPlaybackServiceHelper.getInstance(this);
        radioPlaybackServiceHelper = RadioPlaybackServiceHelper.getSharedHelper(this);
        // Created per activity and released in onDestroy.
        milkLogin = new MilkLogin(this);

        // Built here but registered only while the screen is resumed.
        dialogReceiver = new MilkDialogReceiver(getFragmentManager(), this);
        // Paired with releaseTemporary in onDestroy.
        MilkUIWorker.getInstance().initializeTemporary(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Binding here rather than in onCreate gives a subclass's onCreate the chance to switch
        // bindOnCreate off first.
        if (bindOnCreate) {
            bindServices();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so returning to this screen logs the page again.
        SubmitLog.getInstance(getApplicationContext()).logPage(this, "1");
    }

    @Override
    protected void onResume() {
        super.onResume();
        dialogReceiver.registerReceiver(this); // only the screen in front shows the receiver's toasts and dialogs
        // Handed to the UI worker and IAManager on every resume, so the screen resumed most
        // recently is the one they were last given.
        MilkUIWorker.getInstance().setActivity(this);
        IAManager.getInstance().attachActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Undoes the onResume registration, so only a resumed screen holds the receiver.
        dialogReceiver.unregisterReceiver(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        milkLogin.release();
        // Screens that never bound, e.g. bindOnCreate false with no bindServices call, skip
        // unbinding entirely.
        if (servicesBound) {
            milkServiceHelper.unbindService2(this);
            modPlaybackServiceHelper.unbindService2(this);
            radioPlaybackServiceHelper.unbindService2(this);
            servicesBound = false;
        }
        // Ends what initializeTemporary started in onCreate.
        MilkUIWorker.getInstance().releaseTemporary();
    }

    public void setBindOnCreate(boolean bindOnCreate) {
        this.bindOnCreate = bindOnCreate;
    }

    public void setUseCustomTitle(boolean useCustomTitle) {
        this.useCustomTitle = useCustomTitle;
    }

    public void bindServices() {
        if (servicesBound) {
            return;
        }
        // The flag is set before the calls, so a call re-entering bindServices returns at once;
        // each helper gets this activity as its ServiceConnection.
        servicesBound = true;
        milkServiceHelper.bindCounted(this);
        modPlaybackServiceHelper.bindCounted(this);
        radioPlaybackServiceHelper.bindCounted(this);
    }

    public void detachFromRadioService() {
        // Unbinds only the radio helper and leaves servicesBound true, so onDestroy still calls
        // unbindService2 on it.
        radioPlaybackServiceHelper.unbindService2(this);
    }

    public MilkServiceHelper getMilkServiceHelper() {
        return milkServiceHelper;
    }

    /**
     * Interface accessor returning the same helper as getMilkServiceHelper.
     */
    @Override
    public MilkServiceHelper getServiceHelper() {
        return milkServiceHelper;
    }

    public ModPlaybackServiceHelper getModPlaybackServiceHelper() {
        return modPlaybackServiceHelper;
    }

    public RadioPlaybackServiceHelper getRadioPlaybackServiceHelper() {
        return radioPlaybackServiceHelper;
    }

    public void addServiceConnection(ServiceConnection connection) {
        synchronized (serviceConnections) {
            // Adding the same connection twice has no effect, so each child sees every event once.
            if (!serviceConnections.contains(connection)) {
                serviceConnections.add(connection);
            }
        }
    }

    public void removeServiceConnection(ServiceConnection connection) {
        synchronized (serviceConnections) {
            serviceConnections.remove(connection);
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        MLog.debug(getLogTag(), "onServiceConnected", "name - " + name.getClassName());
        // The list is copied under the lock and the callbacks run outside it, so a child can add
        // or remove connections from inside its callback without a
        // ConcurrentModificationException.
        ArrayList<ServiceConnection> connections;
        synchronized (serviceConnections) {
            connections = new ArrayList<>(serviceConnections);
        }
        for (ServiceConnection connection : connections) {
            connection.onServiceConnected(name, service);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        MLog.debug(getLogTag(), "onServiceDisconnected", "name - " + name.getClassName());
        // Same copy-then-dispatch pattern as onServiceConnected.
        ArrayList<ServiceConnection> connections;
        synchronized (serviceConnections) {
            connections = new ArrayList<>(serviceConnections);
        }
        for (ServiceConnection connection : connections) {
            connection.onServiceDisconnected(name);
        }
    }

    @Override
    public void onApiCalled(int requestId, int resultCode) {
    }

    @Override
    public void onApiHandled(int requestId, int requestCode, int resultCode, Object data, Object[] param) {
    }

    public void putActivityResultCallback(int requestCode, ActivityResultCallback callback) {
        activityResultCallbacks.put(requestCode, callback);
    }

    /**
     * The callback is stored before the launch so it is already in place when the result comes
     * back.
     */
    public void startActivityForResultWithCallback(Intent intent, int requestCode, ActivityResultCallback callback) {
        putActivityResultCallback(requestCode, callback);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ActivityResultCallback callback = activityResultCallbacks.get(requestCode);
        if (callback != null) {
            // Removed before it runs, so each callback fires once and a callback that starts
            // another request with the same code can register anew without being removed.
            activityResultCallbacks.remove(requestCode);
            callback.handleResult(requestCode, resultCode, data);
        }
    }

    public void startLogin() {
        milkLogin.launchAddSamsungAccount();
    }

    public void enableExplicitContent() {
        // Stores the choice locally, then sends it to the service as the "explicit" setting with
        // value 1.
        Pref.putInt("com.samsung.radio.settings.explicitcontent", 1);
        updateSetting("explicit", 1);
    }

    public void updateSetting(String key, int value) {
        // Each call sends a one-entry map, e.g. key "explicit" with value 1 gives {explicit=1};
        // the other saveSettings arguments are null and false.
        HashMap<String, String> settings = new HashMap<>();
        settings.put(key, String.valueOf(value));
        milkServiceHelper.saveSettings(this, settings, null, false);
    }

    public void openPremiumTab() {
        MyPremiumActivity.launchPremium(this, DeepLinkConstant.TargetType.PRODUCT_TAB.getString());
    }

    public void notifyNetworkState(boolean connected) {
        // Lets other code push a change through the same fan-out as the interface callback.
        onNetworkStateChanged(connected);
    }

    @Override
    public void onNetworkStateChanged(boolean connected) {
        MLog.debug(getLogTag(), "onNetworkStateChanged", "connected - " + connected);
        // Iterates a copy so listeners can unregister while being notified, and skips this
        // activity itself, which would otherwise call back into this method without end.
        for (NetworkConnection connection : new ArrayList<>(networkConnections)) {
            if (connection != this) {
                connection.onNetworkStateChanged(connected);
            }
        }
    }

    @Override
    public void registerNetworkConnection(NetworkConnection connection) {
        // Duplicate registrations are ignored, so each listener is told once per change.
        if (!networkConnections.contains(connection)) {
            networkConnections.add(connection);
        }
    }

    @Override
    public void unregisterNetworkConnection(NetworkConnection connection) {
        networkConnections.remove(connection);
    }

    /**
     * A listener must be both kinds: it is registered for network changes and, at most once, for
     * incoming states.
     */
    public <T extends NetworkConnection & IStateExecute> void addListener(T listener) {
        registerNetworkConnection(listener);
        if (!stateListeners.contains(listener)) {
            stateListeners.add(listener);
        }
    }

    public <T extends NetworkConnection & IStateExecute> void removeListener(T listener) {
        // Removes the listener from both lists, mirroring addListener.
        unregisterNetworkConnection(listener);
        stateListeners.remove(listener);
    }

    public void showDormancyDialog() {
        // The tag lookup keeps a second dialog from stacking while one is already shown or
        // pending.
        if (getFragmentManager().findFragmentByTag("DormancyDialog") == null) {
            new DormancyDialog().show(getFragmentManager(), "DormancyDialog");
        }
    }

    public void dismissDormancyDialog() {
        // Does nothing when no such dialog exists; dismissAllowingStateLoss also works after state
        // has been saved, where a plain dismiss would throw.
        Fragment dialog = getFragmentManager().findFragmentByTag("DormancyDialog");
        if (dialog instanceof DialogFragment) {
            ((DialogFragment) dialog).dismissAllowingStateLoss();
        }
    }

    public void showCastVolumeDialog(String serviceName, int volumeProgress, boolean isMute) {
        SeekBar seekBar = new SeekBar(this);
        seekBar.setMax(100);
        // The bar runs 0 to 100 and starts at 0 when muted: volume 40 shows 0 if muted and 40
        // otherwise.
        seekBar.setProgress(isMute ? 0 : volumeProgress);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only user drags change the cast volume, so changes made in code never reach
                // CastManager.
                if (fromUser) {
                    CastManager.getInstance().setVolume(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        // The dialog has no buttons and closes through the usual cancel actions.
        new AlertDialog.Builder(this).setTitle(serviceName).setView(seekBar).show();
    }

    @Override
    public void showMessage(String message) {
        // Messages are only logged here, not shown to the user.
        MLog.debug(getLogTag(), "showMessage", message);
    }

    public void checkBixbyPromotion() {
        milkServiceHelper.checkBixbyPromotion(null);
    }

    public void showBixbyPromotionConfirmPopup(String imageUrl) {
        BixbyEventConfirmDialog dialog = new BixbyEventConfirmDialog();
        Bundle args = new Bundle();
        // Passing the URL in the arguments bundle lets the dialog get it back when it is
        // recreated.
        args.putString("key_image_url", imageUrl);
        dialog.setArguments(args);
        dialog.show(getFragmentManager(), "BixbyEventConfirmDialog");
    }

    @Override
    public ScreenStateInfo onScreenStatesRequested() {
        return ScreenStateInfo.STATE_NOT_APPLICABLE;
    }

    @Override
    public boolean onParamFillingReceived(ParamFilling paramFilling) {
        return false;
    }

    @Override
    public void onStateReceived(State state) {
        // Iterates a copy in registration order; the first listener that accepts the state handles
        // it alone and ends the search.
        for (IStateExecute listener : new ArrayList<>(stateListeners)) {
            if (listener.canExecuteBixbyState(state)) {
                listener.onStateReceived(state);
                return;
            }
        }
        // No screen part takes this state: it fails, as IAManager answers a state nothing handles.
        IAManager.getInstance().sendResponse(state.getStateId(), 1);
    }

    @Override
    public void onRuleCanceled(String ruleId) {
    }
}
