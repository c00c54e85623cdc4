/*
 * Singleton that finds cast devices through the multiscreen Search, tracks a connected or
 * disconnected state, and owns the CastAudioPlayer used to play on the selected device. Search
 * callbacks keep a count of supported devices and push it to observers. State changes go to both
 * the observers and the OnCastChangeListener list, and a change to disconnected restarts
 * discovery. connect registers a connectivity receiver and creates the player, while disconnect
 * releases the player and unregisters that receiver, so the two calls must be paired. Losing the
 * network, or losing the selected device while connected but idle, leads to a disconnected state
 * reported through ExceptionHandler as SMARTVIEW_DISCONNECTED.
 */
package com.samsung.common.samsungcast.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.samsung.common.model.CastService;
import com.samsung.common.model.ResultCode;
import com.samsung.common.service.ExceptionHandler;
import com.samsung.common.service.ICastStateChangeObserver;
import com.samsung.common.submitlog.SubmitLog;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkDialogLauncher;
import com.samsung.multiscreen.Search;
import com.samsung.multiscreen.Service;
import com.samsung.radio.MilkApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CastManager {

    private static final String LOG_CLASS = "CastManager";

    /**
     * Created lazily by getInstance and reused by every later call.
     */
    private static CastManager instance = null;

    /**
     * Device chosen by connect; used to build the player, to name the device in disconnect
     * reports, and to compare against lost services in onLost. disconnect does not clear it.
     */
    private Service selectedService;
    /**
     * Model last passed to setCastService; kept even when no discovered service matches its id.
     */
    private CastService castService;
    private Search search;

    private CastAudioPlayer audioPlayer;

    /**
     * Number of supported devices currently found: incremented on found, decremented on lost, and
     * reset to 0 whenever a search starts or stops.
     */
    private int searchCount = 0;

    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTED = 1;

    /**
     * Changed only by setState; isConnected and isPlaying read it.
     */
    private int state = STATE_DISCONNECTED;

    /**
     * CopyOnWriteArrayList lets observers and listeners be added or removed while a notify loop
     * runs, because iteration works on a snapshot and never throws
     * ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<ICastStateChangeObserver> observers;
    private CopyOnWriteArrayList<OnCastChangeListener> listeners;

    /**
     * Registered in connect and unregistered in disconnect. On a connectivity change, a missing
     * active network is treated as DISCONNECTED. The loss is reported and disconnect called only
     * when the network is down, nothing is playing, the state is connected and a device is
     * selected, so a running playback is left alone.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            MLog.debug(LOG_CLASS, "onReceive", "action - " + action);

            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                NetworkInfo netInfo = ((ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE))
                        .getActiveNetworkInfo();
                NetworkInfo.State state = NetworkInfo.State.DISCONNECTED;

                if (netInfo != null) {
                    state = netInfo.getState();
                }

                if (state == NetworkInfo.State.DISCONNECTED && !isPlaying() && isConnected() && selectedService != null) {
                    MLog.info(LOG_CLASS, "onReceive", "Disconnect smart view by WiFi network disconnection.");
                    ExceptionHandler.handleErrorWithArg(MilkApplication.getContext(),
                            ResultCode.SMARTVIEW_DISCONNECTED, true, false, 0L, selectedService.getName());

                    disconnect();
                }
            }
        }
    };

    public interface OnCastChangeListener {
        void onCastStatusChanged(int status);
    }

    /**
     * Wires the Search listeners once; getSearch creates the Search here, so the listeners attach
     * to the same instance that startDiscovery and stopDiscovery later drive.
     */
    public CastManager() {
        observers = new CopyOnWriteArrayList<ICastStateChangeObserver>();
        listeners = new CopyOnWriteArrayList<OnCastChangeListener>();

        search = getSearch();

        search.setOnServiceFoundListener(new Search.OnServiceFoundListener() {
            @Override
            public void onFound(Service service) {
                MLog.info(LOG_CLASS, "searchCastDevice", " onFound(): Service Added: " + service.getName());

                // Only devices passing isSupportedDevice are counted, so found and lost events for
                // filtered types leave the count unchanged.
                if (isSupportedDevice(service)) {
                    ++searchCount;
                    notifySearchCount();
                }
            }
        });

        search.setOnServiceLostListener(new Search.OnServiceLostListener() {
            @Override
            public void onLost(Service service) {
                MLog.info(LOG_CLASS, "searchCastDevice", " onLost(): Service Lost: " + service.getName());

                if (isSupportedDevice(service)) {
                    // When the selected device disappears while connected and idle, its URI is
                    // checked on a background thread before any disconnect is declared; during
                    // playback the loss is ignored.
                    if (service.equals(selectedService) && isConnected() && !isPlaying()) {
                        new NetworkTask().execute(service.getUri().toString(), null, null);
                    }

                    --searchCount;
                    notifySearchCount();
                }
            }
        });

        search.setOnStartListener(new Search.OnStartListener() {
            @Override
            public void onStart() {
                MLog.debug(LOG_CLASS, "searchCastDevice", "Starting Discovery.");
                searchCount = 0;

                // While connected, the reset count is not pushed, so observers keep their last
                // value.
                if (!isConnected()) {
                    notifySearchCount();
                }
            }
        });

        search.setOnStopListener(new Search.OnStopListener() {
            @Override
            public void onStop() {
                MLog.debug(LOG_CLASS, "searchCastDevice", "Discovery Stopped.");

                searchCount = 0;
                if (!isConnected()) {
                    notifySearchCount();
                }
            }
        });
    }

    /**
     * Creates the manager on the first call and returns that same instance afterwards.
     */
    public static CastManager getInstance() {
        if (instance == null) {
            instance = new CastManager();
        }

        return instance;
    }

    /**
     * Stores the device, registers networkReceiver, creates a new CastAudioPlayer for it, then
     * launches the connected page and submits a connect event. It does not set STATE_CONNECTED;
     * that happens only through setState.
     */
    public void connect(Service service) {
        selectedService = service;

        Context appContext = MilkApplication.getContext().getApplicationContext();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        appContext.registerReceiver(networkReceiver, filter);

        CastAudioPlayer player = new CastAudioPlayer(selectedService);
        if (player != null) {
            audioPlayer = player;
            MilkDialogLauncher.launchPage(MilkApplication.getContext().getApplicationContext(),
                    "smart_view_connected", (String) null);

            submitConnectEvent(selectedService);
        }
    }

    /**
     * Looks up a discovered service with the model's id; only a match leads to connect, otherwise
     * just an error is logged.
     */
    public void setCastService(CastService service) {
        castService = service;

        Service matchedService = findServiceById(service.getId());
        if (matchedService != null) {
            MLog.debug(LOG_CLASS, "setService", "Service is selected.");
            connect(matchedService);
        } else {
            MLog.error(LOG_CLASS, "setService", "Service is not matched.");
        }
    }

    public CastService getCastService() {
        return castService;
    }

    /**
     * Linear scan of the Search's current services that returns the first whose id equals id, or
     * null when none does.
     */
    private Service findServiceById(String id) {
        Service matchedService = null;
        List<Service> serviceList = getSearch().getServices();

        for (Service service : serviceList) {
            if (service.getId().equals(id)) {
                matchedService = service;
                break;
            }
        }

        return matchedService;
    }

    /**
     * A repeated value is ignored, so listeners hear each change only once. Moving to disconnected
     * notifies first and then restarts discovery, which startDiscovery allows because isConnected
     * is now false.
     */
    public void setState(int newState) {
        if (state != newState) {
            state = newState;
            notifyCastStatusChanged(state);

            if (state == STATE_DISCONNECTED) {
                startDiscovery();
            }
        }

        MLog.debug(LOG_CLASS, "setState", "Current state : " + state);
    }

    public int getState() {
        MLog.debug(LOG_CLASS, "getState", "Current state : " + state);
        return state;
    }

    /**
     * Because the player is released before the state changes, isPlaying is already false for
     * anyone notified. Unregistering requires that connect registered networkReceiver earlier,
     * since Android throws IllegalArgumentException for a receiver that is not registered.
     */
    public void disconnect() {
        // The player is released and cleared whether it is playing, paused or stopped.
        if (audioPlayer != null) {
            audioPlayer.disconnect(true);
            audioPlayer = null;
        }

        setState(STATE_DISCONNECTED);

        Context appContext = MilkApplication.getContext().getApplicationContext();
        appContext.unregisterReceiver(networkReceiver);
    }

    public CastAudioPlayer getAudioPlayer() {
        return audioPlayer;
    }

    /**
     * True only when the state is connected, a player exists and that player reports playing.
     */
    public boolean isPlaying() {
        return isConnected() && audioPlayer != null && audioPlayer.isPlaying();
    }

    public void addOnCastChangeListener(OnCastChangeListener listener) {
        MLog.info(LOG_CLASS, "setOnCastChangeListener", "Listener Registered.");
        listeners.add(listener);
    }

    public void removeOnCastChangeListener(OnCastChangeListener listener) {
        MLog.debug(LOG_CLASS, "removeOnCastChangeListener", "Listener Removed.");
        listeners.remove(listener);
    }

    public void registerObserver(ICastStateChangeObserver o) {
        MLog.debug(LOG_CLASS, "registerObserver", "Observer Registered.");
        observers.add(o);
    }

    public void removeObserver(ICastStateChangeObserver o) {
        MLog.debug(LOG_CLASS, "removeObserver", "Observer Removed.");
        observers.remove(o);
    }

    /**
     * Observers are called first, then listeners. A RemoteException from one observer is printed
     * and the loop goes on; null listeners are skipped.
     */
    public void notifyCastStatusChanged(int status) {
        for (ICastStateChangeObserver oberser : observers) {
            try {
                oberser.onCastStatusChange(status);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        for (OnCastChangeListener listener : listeners) {
            if (listener != null) {
                listener.onCastStatusChanged(status);
            }
        }
    }

    /**
     * Sends the current searchCount to observers only; OnCastChangeListener instances never
     * receive counts.
     */
    public void notifySearchCount() {
        for (ICastStateChangeObserver oberser : observers) {
            try {
                oberser.onCastSearchCount(searchCount);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates the Search from the application context on the first call and reuses it afterwards.
     */
    public Search getSearch() {
        if (search == null) {
            Context context = MilkApplication.getContext().getApplicationContext();
            search = Service.search(context);
        }

        return search;
    }

    /**
     * Start is skipped while connected; otherwise search.start runs on an AsyncTask thread.
     */
    public void startDiscovery() {
        if (search != null && !isConnected()) {
            new StartDiscoveryTask().execute((Void) null, null, null);
        }
    }

    /**
     * Stops when disconnected or while playing, so a connected but idle session keeps searching,
     * which lets onLost notice the selected device going away.
     */
    public void stopDiscovery() {
        if (search != null && (!isConnected() || isPlaying())) {
            new StopDiscoveryTask().execute((Void) null, null, null);
        }
    }

    /**
     * Builds new CastService models with name, type and id for each supported discovered device,
     * giving an empty list when none pass the filter.
     */
    public List<CastService> getCastServices() {
        List<Service> serviceList = getSearch().getServices();
        List<CastService> castServices = new ArrayList<CastService>();

        for (Service service : serviceList) {
            if (isSupportedDevice(service)) {
                CastService castService = new CastService();
                castService.setName(service.getName());
                castService.setType(service.getType());
                castService.setId(service.getId());

                castServices.add(castService);
            }
        }

        return castServices;
    }

    /**
     * This and the other volume and mute calls are forwarded only when a player exists; otherwise
     * they do nothing.
     */
    public void setVolumeUp() {
        if (audioPlayer != null) {
            audioPlayer.setVolumeUp();
        }
    }

    public void setVolumeDown() {
        if (audioPlayer != null) {
            audioPlayer.setVolumeDown();
        }
    }

    public void setVolume(int volume) {
        if (audioPlayer != null) {
            audioPlayer.setVolume(volume);
        }
    }

    public void mute() {
        if (audioPlayer != null) {
            audioPlayer.mute();
        }
    }

    public void unmute() {
        if (audioPlayer != null) {
            audioPlayer.unmute();
        }
    }

    /**
     * Runs search.stop off the main thread, checking search again at run time.
     */
    private class StopDiscoveryTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            if (search != null) {
                search.stop();
                MLog.info(LOG_CLASS, "StopDiscoveryTask", "Stop search");
            }
            return null;
        }
    }

    private class StartDiscoveryTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            if (search != null) {
                search.start();
                MLog.info(LOG_CLASS, "StartDiscoveryTask", "Start search");
            }

            return null;
        }
    }

    /**
     * Takes the device URI as values[0] and checks it with CastConnectionChecker in the
     * background; onPostExecute then runs on the main thread.
     */
    private class NetworkTask extends AsyncTask<String, String, Boolean> {

        @Override
        protected Boolean doInBackground(String... values) {
            String sURL = values[0];

            return CastConnectionChecker.checkConnection(sURL);
        }

        @Override
        protected void onPostExecute(Boolean isSuccess) {
            super.onPostExecute(isSuccess);

            // On a failed check the state becomes disconnected, which restarts discovery, and the
            // loss is reported with the selected device's name.
            if (!isSuccess) {
                MLog.info(LOG_CLASS, "onPostExecute", "Service is disconnected by onLost.");
                setState(STATE_DISCONNECTED);

                ExceptionHandler.handleErrorWithArg(MilkApplication.getContext(),
                        ResultCode.SMARTVIEW_DISCONNECTED, true, false, 0L, selectedService.getName());
            }
        }
    }

    /**
     * Rejects the two listed type strings; every other type, including null, counts as supported.
     */
    private boolean isSupportedDevice(Service service) {
        return !(TextUtils.equals(service.getType(), "Speaker") || TextUtils.equals(service.getType(), "Samsung SmartTV"));
    }

    public boolean isConnected() {
        return state == STATE_CONNECTED;
    }

    /**
     * Returns without submitting whenever MLog reports WARN as loggable; otherwise logs
     * SmartViewConnectEvent with the device type under WT.ct.
     */
    private void submitConnectEvent(Service service) {
        if (MLog.isLoggable(Log.WARN)) {
            return;
        }

        HashMap<String, String> infoMap = new HashMap<String, String>();
        if (infoMap != null) {
            Context context = MilkApplication.getContext().getApplicationContext();
            infoMap.put("WT.ct", service.getType());
            SubmitLog.getInstance(context).logGenericEvent("SmartViewConnectEvent", infoMap);
        }
    }
}
