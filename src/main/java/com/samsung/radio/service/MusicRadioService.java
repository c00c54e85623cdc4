/*
 * Runs a bound Android service whose AIDL binder lets client apps work with radio stations,
 * searches, favourite tracks, settings, account login, notices and prefetching. Each binder call
 * takes a request id from a shared counter and hands the work to one of the managers created in
 * onCreate. Results are packed by onResult into a Message on a static Handler, which passes them
 * to every registered client callback whose callback id matches, or to all of them when the id is
 * -1. Asynchronous station, search and settings calls store a RequestElement under the manager's
 * own id. When a local "sendmessage" broadcast later arrives, onCommand or onEvent takes that
 * element out and relays the result to the original client under the original request id. The
 * service also reacts to connectivity changes and transport callbacks by logging in, updating the
 * UI, prefetching or scheduling retries.
 */
package com.samsung.radio.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;
import android.util.SparseArray;

import com.samsung.radio.RetryScheduler;
import com.samsung.radio.account.AccountManager2;
import com.samsung.radio.account.SamsungLogin;
import com.samsung.radio.common.broadcast.BroadcastHelper;
import com.samsung.radio.config.Preferences;
import com.samsung.radio.config.ResourceConfig;
import com.samsung.radio.constant.MusicRadioConstants;
import com.samsung.radio.log.Logger;
import com.samsung.radio.model.Artist;
import com.samsung.radio.model.Notice;
import com.samsung.radio.model.PlayEvent;
import com.samsung.radio.model.Seed;
import com.samsung.radio.model.Station;
import com.samsung.radio.model.Track;
import com.samsung.radio.model.UserInfo;
import com.samsung.radio.platform.network.NetworkState;
import com.samsung.radio.provider.db.helper.ArtistQueryHelper;
import com.samsung.radio.provider.db.helper.FavoriteTrackStore;
import com.samsung.radio.provider.db.helper.GenreQueryHelper;
import com.samsung.radio.provider.db.helper.NoticeStore;
import com.samsung.radio.provider.db.helper.SeedStore;
import com.samsung.radio.service.aidl.IMusicRadioRemoteService;
import com.samsung.radio.service.aidl.IMusicRadioRemoteServiceCallback;
import com.samsung.radio.service.exception.MaximumMyStationsException;
import com.samsung.radio.service.manager.ISongManager;
import com.samsung.radio.service.manager.IStationManager;
import com.samsung.radio.service.manager.ManagerFactory;
import com.samsung.radio.service.manager.SettingsManager;
import com.samsung.radio.service.manager.pizza.NoticeManager;
import com.samsung.radio.service.prefetch.PrefetchManager;
import com.samsung.radio.service.store.AppUpdateChecker;
import com.samsung.radio.service.store.StoreDataLoader;
import com.samsung.radio.submitlog.SubmitLogger;
import com.samsung.radio.transport.TransportCallback;
import com.samsung.radio.transport.api.ApiListener;
import com.samsung.radio.transport.api.ApiManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Acts as its own RadioBaseService.Listener: onCreate registers this instance with the station
 * manager and stores it in responseListener, so manager results come back through the listener
 * methods overridden below.
 */
public class MusicRadioService extends RadioBaseService implements MusicRadioConstants, RadioBaseService.Listener {

    /**
     * Used only by the getRandomNumber test call.
     */
    private final Random random = new Random();
    /**
     * Static, so it keeps the last value read by any instance; onCreate overwrites it from the
     * "aidlInterfaceVersion" resource entry and falls back to 1.0.
     */
    public static double interfaceVersion = 1.0;
    /**
     * Supplies the request ids returned to every client; nextRequestId wraps it back to 0 and
     * onCreate resets it.
     */
    private int requestCounter;
    /**
     * Rolling part of the callback ids; nextCallbackId keeps it in the range 1 to 1000.
     */
    private int callbackCounter;
    /**
     * Static so the static messageHandler can reach it. Each callback is registered with its
     * Integer callback id as the cookie, and handleMessage routes results by comparing against
     * that cookie.
     */
    private static final RemoteCallbackList broadcastCallbacks = new RemoteCallbackList();
    private IStationManager stationManager;
    private AccountManager2 accountManager;
    private ISongManager songManager;
    private SettingsManager settingsManager;
    private NoticeManager noticeManager;
    /**
     * Set to this service at the end of onCreate. The ApiListener posts through it, and
     * localReceiver registers it with the station manager again after each message.
     */
    private RadioBaseService.Listener responseListener;
    /**
     * Stays null until the first connected broadcast that finds ApiManager disconnected; the null
     * check then stops a second listener from being added.
     */
    private ApiListener apiListener;

    /** Transport callback for handling transport errors. */
    private TransportCallback transportListener = new TransportCallback() {

        // ApiManager receives this callback from onCreate. On a successful init it starts or
        // checks the prefetch, but only once the terms have been accepted, and only then calls
        // ApiManager.init.
        @Override
        public synchronized void onTransportInitStatus(boolean onInit) {
            Logger.info("MusicRadioService", "onTransportInitStatus", "onTransportInitStatus " + onInit);
            // A false init status does nothing apart from the log line above.
            if (onInit) {
                if (Preferences.getBoolean("com.samsung.radio.service.terms_conditions_accepted", false)) {
                    startPrefetch();
                }
                ApiManager.getInstance().init();
            }
        }

        @Override
        public void onTransportNotInitializedError() {
            Logger.error("MusicRadioService", "onTransportNotInitializedError", "Transport not initialized error");
        }

        @Override
        public void onTransportConnectionError(Exception e) {
            Logger.error("MusicRadioService", "onTransportConnectionError", "Transport connection error" + e);
            // A hard connection error asks the retry scheduler for entry 10002 with true and
            // 4000L; the temporary error below uses 10004 with false and 0L.
            RetryScheduler.getInstance(getApplicationContext()).scheduleRetry(10002, true, 4000L);

        }

        @Override
        public void onTransportDataError(Exception e) {
            // Both branches only log; the null check only decides whether the exception text is
            // appended.
            if (e == null) {
                Logger.error("MusicRadioService", "onTransportDataError", "TODO onTransportDataError");
            } else {
                Logger.error("MusicRadioService", "onTransportDataError", "TODO onTransportDataError" + e);
            }
        }

        @Override
        public void onTransportClientError(RuntimeException e) {
            e.printStackTrace();
            Logger.error("MusicRadioService", "onTransportClientError", "TODO onTransportClientError" + e);
        }

        @Override
        public void onTransportTemporaryConectionError(Exception e) {
            Logger.error("MusicRadioService", "onTransportTemporaryConectionError",
                    "Transport tomporary connection error" + e);
            // Unlike the connection error above, this retry uses 10004 with the flag off and no
            // delay value.
            RetryScheduler.getInstance(getApplicationContext()).scheduleRetry(10004, false, 0L);
        }
    };

    /** Listener for intent in service. */
    private BroadcastReceiver localReceiver = new BroadcastReceiver() {

        // Registered through LocalBroadcastManager in onCreate, so only senders inside this
        // process can deliver "sendmessage" intents here.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.debug("MusicRadioService", "onReceive", "Local onReceive intent: " + action);
            if ("com.samsung.radio.service.sendmessage".equals(action)) {
                // "reqID" is the manager-side key of a stored RequestElement, and -1 when missing,
                // which matches no element. The nested "intent" extra is the payload relayed to
                // the client.
                int reqId = intent.getIntExtra("reqID", -1);
                Intent mssg = intent.getParcelableExtra("intent");
                // With "updateSeed" set, onEvent also rewrites the seeds of the stations kept in
                // the element before relaying; otherwise onCommand only relays.
                if (intent.getBooleanExtra("updateSeed", false)) {
                    onEvent(reqId, mssg);
                } else {
                    onCommand(reqId, mssg);
                }
                // Runs after every "sendmessage" dispatch, whichever branch was taken.
                stationManager.registerListener(responseListener);
            }
        }
    };

    /** Receiver for network connection changes and gear running broadcasts. */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {

        // Registered with the application context in onCreate for two actions: the gear broadcast
        // and the platform connectivity change.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.debug("MusicRadioService", "onReceive", "onReceive intent: " + action);
            if ("com.samsung.radio.service.gear_is_running_now".equals(action)) {
                // A fresh intent carrying only the action is submitted, so no extras from the
                // received intent reach SubmitLogger.
                Intent stopIntent = new Intent("com.samsung.radio.service.gear_is_running_now");
                SubmitLogger.getInstance(getApplicationContext()).submit(stopIntent);
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                String networkState;
                // The state string feeds the URI broadcast at the end of this branch, e.g.
                // ".../connection-state-changed/network-disconnected".
                if (!NetworkState.isConnected()) {
                    networkState = "network-disconnected";
                    Logger.debug("MusicRadioService", "onReceive", "networkState : disconnected");
                } else {
                    networkState = "network-connected";
                    Logger.debug("MusicRadioService", "onReceive", "networkState : connected");
                    // The listener is added only while the API manager reports it is not
                    // connected. It is added at most once per service.
                    if (!ApiManager.getInstance().isConnected() && apiListener == null) {
                        ApiManager.getInstance().addListener(apiListener = new ApiListener() {

                            @Override
                            public void onApiHandled(int reqId, int status, int responseType, Object data,
                                    Object failReason) {
                                // The result code is taken from data when responseType is 0 and
                                // from failReason otherwise, and each must be an Integer for the
                                // cast. Callback id -1 passed to responseListener makes
                                // handleMessage deliver this to every registered client under
                                // message id 2.
                                Intent intent = new Intent();
                                intent.putExtra("responseType", responseType);
                                intent.putExtra("result_code", responseType == 0 ? (Integer) data
                                        : (Integer) failReason);
                                responseListener.onResult(-1, reqId, 2, intent);
                            }

                            @Override
                            public void onApiCalled(int reqId, int resultCode) {

                            }
                        });
                    }
                    // Reconnecting triggers a login only when the account manager allows one and
                    // the terms flag is set; the same check guards samsungLoginRequest.
                    if (accountManager.isLoginAvailable()
                            && Preferences.getBoolean("com.samsung.radio.service.terms_conditions_accepted", false)) {
                        accountManager.login();
                    }
                }

                // Sent on both connect and disconnect, so the UI always learns the new state
                // through this attach-data intent with the UI_UPDATE category.
                Intent mIntent = new Intent();
                mIntent.setAction(Intent.ACTION_ATTACH_DATA);
                mIntent.addCategory("com.samsung.mdl.radio.category.UI_UPDATE");
                mIntent.setData(Uri.parse("radio://com.samsung.mdl.radio.main-page/connection-state-changed/"
                        + networkState));
                BroadcastHelper.send(getApplicationContext(), mIntent);
            }
        }
    };

    @Override
    public void onCreate() {
        // The order matters: receivers and the transport listener are registered before the
        // managers exist, and responseListener is assigned last.
        super.onCreate();
        Logger.debug("MusicRadioService", "onCreate", "Create Services ");
        requestCounter = 0;
        callbackCounter = 0;
        // Load first to get interface version
        interfaceVersion = ResourceConfig.getInstance(this.getResources()).getDouble("aidlInterfaceVersion", 1.0);
        Logger.info("MusicRadioService", "onCreate", "interface - " + interfaceVersion);

        // Register connectivity and gear broadcast receiver
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction("com.samsung.radio.service.gear_is_running_now");
        registerReceiver(connectivityReceiver, intentFilter);

        // Receives intent only in service. (hiding from other apps)
        IntentFilter localFilter = new IntentFilter();
        localFilter.addAction("com.samsung.radio.service.sendmessage");
        LocalBroadcastManager.getInstance(this).registerReceiver(localReceiver, localFilter);

        // The transport listener is added before the managers below are created. Its init callback
        // only touches preferences, PrefetchManager and ApiManager, none of which depend on those
        // managers.
        ApiManager.getInstance().addListener(transportListener);

        // PrefetchManager
        PrefetchManager.initialize(getApplicationContext()).start();

        // Every binder method and receiver dereferences these managers, so they are null until
        // this point. Registering this service as the station manager's listener routes the
        // manager's results into onResult, onCommand and onEvent.
        this.stationManager = ManagerFactory.createStationManager(this);
        this.stationManager.registerListener(this);
        this.accountManager = SamsungLogin.getInstance();
        this.songManager = ManagerFactory.createSongManager();
        this.settingsManager = ManagerFactory.createSettingsManager(this);
        this.noticeManager = NoticeManager.getInstance();

        // Needs accountManager, so it must stay after the assignment above.
        bindAccountManager();
        this.responseListener = this;
    }

    /** Checks stations if they were already prefetched, otherwise starts the prefetch. */
    private void startPrefetch() {
        // A station check is enough only when the prefetch was not delayed and stations were
        // already fetched. Example: delayed=true with fetched=true still runs a full start.
        if (!Preferences.getBoolean("com.samsung.radio.prefetch.manager.prefetch_delayed", false)
                && Preferences.getBoolean("com.samsung.radio.prefetch.manager.prefetch_stations_fetched", false)) {
            PrefetchManager.getInstance(getApplicationContext()).checkStations(); // StationsCheck
        } else {
            PrefetchManager.getInstance(getApplicationContext()).start(); // PrefetchStart
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Android passes a null intent when it restarts a sticky service after its process was
        // killed. The call returns START_STICKY without calling the base class, so no command is
        // handled.
        if (intent == null) {
            return START_STICKY;
        } else {
            Logger.debug("MusicRadioService", "onStartCommand", "Intent => " + intent.getAction());
            return super.onStartCommand(intent, flags, startId);
        }
    }

    @Override
    public void onDestroy() {
        Logger.debug("MusicRadioService", "onDestroy", "Destroy Services ");
        // Every client callback is unregistered. The list is static, so a newly created service
        // starts with it emptied and still accepting registrations.
        if (broadcastCallbacks != null) {
            // Callbacks are collected inside the begin/finish pair and unregistered only after
            // finishBroadcast has closed that pass.
            int count = broadcastCallbacks.beginBroadcast();
            List<IInterface> registered = new ArrayList<IInterface>(count);
            for (int i = 0; i < count; i++) {
                registered.add((IInterface) broadcastCallbacks.getBroadcastItem(i));
            }
            broadcastCallbacks.finishBroadcast();
            for (IInterface callback : registered) {
                broadcastCallbacks.unregister(callback);
            }
        }
        // Both receivers are removed before the base onDestroy so none of them fires on a
        // destroyed service.
        unregisterReceiver(connectivityReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(localReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.debug("MusicRadioService", "onBind", "Intent => " + intent.getAction());
        // Every bind gets the same binder instance. Its calls run on binder threads and mostly
        // return a request id at once, while the result arrives later through
        // onMusicServiceResult.
        return binder;
    }

    private final IMusicRadioRemoteService.Stub binder = new IMusicRadioRemoteService.Stub() {

        @Override
        public int registerCallback(IMusicRadioRemoteServiceCallback cb) {
            // The returned callback id must be passed back as callbackId in later calls, because
            // handleMessage routes results only to the callback registered under that id.
            return registerCallback2(cb);
        }

        @Override
        public void unregisterCallback(IMusicRadioRemoteServiceCallback cb) {
            unregisterCallback2(cb);
        }

        @Override
        public int samsungLoginRequest() {
            int reqId;
            // An id is returned even when no login is started, and no result message is posted for
            // it.
            reqId = nextRequestId();
            if (accountManager.isLoginAvailable()) {
                accountManager.login();
            }
            return reqId;
        }

        @Override
        public String getSamsungAccount() {
            return accountManager.getAccountName();
        }

        @Override
        public void showNotificationForSamsungLogin(boolean isFreeUser) {
            accountManager.updateSigninNotification(isFreeUser);
        }

        @Override
        public int launchSamsungAccount(int callbackId) {
            // callbackId is not used; nothing is posted back under the returned id here.
            int reqId = nextRequestId();
            Context context = MusicRadioService.this.getApplicationContext();
            accountManager.launchSamsungAccount(context);
            return reqId;
        }

        @Override
        public UserInfo getUser(int callbackId) {
            // Answered synchronously from the account manager, with no request id involved.
            return accountManager.getUserInfo();
        }

        @Override
        public boolean requestNotice(int callbackId) {
            // Returns the notice manager's own boolean directly.
            return noticeManager.fetchNotice();
        }

        @Override
        public void updateDoNotShowTime(int callbackId, Notice notice) {
            // callbackId is unused and no result is posted.
            NoticeStore.getInstance().saveNotice(notice);

        }

        @Override
        public void stop() {
            Logger.info("MusicRadioService", "exit", "stop service");
            // Stops the service, which leads to onDestroy unregistering every client callback.
            MusicRadioService.this.stopSelf();
        }

        @Override
        public int getRandomNumber(int callbackId) {
            Logger.debug("MusicRadioService", "getRandomNumber", "Remote Test API ");
            int reqId = nextRequestId();
            // The value is 0 to 99 and is sent under message id -1 to the calling client only.
            // onResult queues the message, so the callback fires after this method has returned.
            int num = random.nextInt(100);
            Intent intent = new Intent();
            intent.putExtra("RandomTestValue", num);
            onResult(callbackId, reqId, -1, intent);
            return reqId;
        }

        @Override
        public int doColdStartPrefetch(int callbackId) {
            Logger.debug("MusicRadioService", "doColdStartPrefetch", "call Prefetch ");
            // Returns -1 when PrefetchManager.start reports false; otherwise it returns a fresh
            // id, and nothing is posted for it here.
            int reqID = -1;
            boolean res = PrefetchManager.getInstance(MusicRadioService.this.getApplicationContext()).start();
            if (res) {
                reqID = nextRequestId();
            } else {
                Logger.debug("MusicRadioService", "doColdStartPrefetch",
                        "prefetch is not requested. because of some reason.");
            }
            return reqID;
        }

        @Override
        public void doWarmStartStationsCheck(int callbackId) {
            // Runs synchronously on the binder thread; callbackId is ignored.
            PrefetchManager.getInstance(MusicRadioService.this.getApplicationContext()).checkStations();
        }

        @Override
        public void cancelPrefetch(int callbackId) {
            // Cancels through the same PrefetchManager singleton; callbackId is ignored.
            PrefetchManager.getInstance(MusicRadioService.this.getApplicationContext()).cancel();
        }

        @Override
        public int addToMyStations(int callbackId, Station station, boolean isForcePlay) {
            int reqId;
            // Every path replies under message id 212 to the calling client. responseType is 4 for
            // a null station or when the station limit is hit, 0 when addMyStation returns true
            // and 1 when it returns false.
            reqId = nextRequestId();
            if (station == null) {
                Intent intent = new Intent();
                intent.putExtra("responseType", 4);
                intent.putExtra("responseData", station);
                // responseData is null here, because the station itself is null.
                onResult(callbackId, reqId, 212, intent);
            } else {
                Logger.debug("MusicRadioService", "addToMyStations", "appId: " + callbackId + ", Station: "
                        + station.getStationTitle());
                Intent intent;
                try {
                    intent = new Intent();
                    // "play_station" is sent only on this path; the null and limit replies leave
                    // it out.
                    intent.putExtra("play_station", isForcePlay);
                    if (stationManager.addMyStation(station)) {
                        intent.putExtra("responseType", 0);
                    } else {
                        intent.putExtra("responseType", 1);
                    }
                    intent.putExtra("responseData", station);
                    onResult(callbackId, reqId, 212, intent);
                } catch (MaximumMyStationsException e) {
                    Logger.debug("MusicRadioService", "addToMyStations", "appId: " + callbackId + ", Station: "
                            + station.getStationTitle() + " has Maximum Station");
                    // A fresh intent is built here, so any extras from the try block are
                    // discarded.
                    intent = new Intent();
                    intent.putExtra("responseType", 4);
                    intent.putExtra("responseData", station);
                    onResult(callbackId, reqId, 212, intent);
                    e.printStackTrace();
                }

            }
            return reqId;
        }

        @Override
        public int removeFromMyStations(int callbackId, String stationId) {
            Logger.debug("MusicRadioService", "removeFromMyStations", "appId: " + callbackId + ", Station Id: "
                    + stationId);
            // Replies under 213 with 0 or 1 from deleteStationById, and echoes the id as
            // responseData so the client can tell which removal finished.
            int reqId = nextRequestId();
            Intent intent = new Intent();

            if (stationManager.deleteStationById(stationId)) {
                intent.putExtra("responseType", 0);
            } else {
                intent.putExtra("responseType", 1);
            }
            intent.putExtra("responseData", stationId);
            onResult(callbackId, reqId, 213, intent);
            return reqId;
        }

        @Override
        public int updatePersonalStationToServer(int callbackId, Station station) {
            // Replies under 214: responseType 4 with null data for a null station; otherwise
            // deleteMyStation runs and the reply is responseType 0 with the station.
            int reqId = nextRequestId();
            Intent intent;
            if (station == null) {
                intent = new Intent();
                intent.putExtra("responseType", 4);
                intent.putExtra("responseData", station);
                onResult(callbackId, reqId, 214, intent);
            } else {
                Logger.debug("MusicRadioService", "updatePersonalStationToServer", "appId: " + callbackId
                        + ", Station: " + station.getStationTitle());
                stationManager.deleteMyStation(station);
                intent = new Intent();
                intent.putExtra("responseType", 0);
                intent.putExtra("responseData", station);
                onResult(callbackId, reqId, 214, intent);
            }
            return reqId;
        }

        /*
         * Updates the blocked tracks of a station. Personal stations and other
         * stations go through different station manager calls.
         */
        @Override
        public int updateBlockedTracksToServer(int callbackId, Station station) {
            // A null station leaves isUpdated false, so the reply under 219 is responseType 1
            // without responseData. The logging branch therefore only runs with a non-null
            // station.
            int reqId = nextRequestId();
            boolean isUpdated = false;
            if (station != null) {
                if (station.isPersonal()) {
                    isUpdated = stationManager.deleteMyStation(station);
                } else {
                    isUpdated = stationManager.saveStation(station);
                }
            }
            Intent intent = new Intent();
            if (isUpdated) {
                Logger.debug("MusicRadioService", "updateBlockedTracksToServer", "Station: "
                        + station.getStationTitle() + ", isPersonalStation: " + station.isPersonal());
                intent.putExtra("responseType", 0);
                intent.putExtra("responseData", station);
            } else {
                intent.putExtra("responseType", 1);
            }
            onResult(callbackId, reqId, 219, intent);
            return reqId;
        }

        @Override
        public boolean renameMyStation(int callbackId, String stationId, String stationName) {
            // Returns the manager's boolean straight to the caller; no message is posted.
            Logger.debug("MusicRadioService", "renameMyStation", "appId: " + callbackId + ", Station Id: " + stationId
                    + ", Name: " + stationName);
            return stationManager.updateStationName(callbackId, stationId, stationName);
        }

        // For my stations sequential ordering
        @Override
        public boolean updateMyStationsOrdinal(int callbackId, Station[] stations) {
            // The whole array is handed to addStations and its boolean is returned; no message is
            // posted.
            Logger.debug("MusicRadioService", "updateMyStationsOrdinal", "appId: " + callbackId);
            return stationManager.addStations(stations);
        }

        @Override
        public boolean toggleGenreVisiblity(int callbackId, String[] visibleStationList) {
            // Returns removeStations' result for the given list directly.
            Logger.debug("MusicRadioService", "toggleGenreVisiblity", "appId: " + callbackId);
            return stationManager.removeStations(visibleStationList);
        }

        @Override
        public int updatePersonalStations(int callbackId, Station station) {
            Logger.debug("MusicRadioService", "updatePersonalStations", "appId: " + callbackId);
            // The single station is wrapped in a list, which becomes the element's data under
            // message id 210. A later onEvent for this element can then walk that station's seeds.
            int reqId = nextRequestId();
            // Add REQUEST_ELEMENTS
            List<Station> stations = new ArrayList<Station>(1);
            stations.add(station);
            int stationRequestId = stationManager.createStationFromList(callbackId, reqId, stations);
            addRequestElement(stationRequestId, new RequestElement(callbackId, reqId, stationRequestId,
                    210, stations));
            return reqId;
        }

        @Override
        public String getFirstSpotLightStationID(int callbackId) {
            Logger.debug("MusicRadioService", "getFirstSpotLightStationID", "appId: " + callbackId);
            // The id comes from getCurrentStationId and may be whatever the manager holds at the
            // time.
            String id = stationManager.getCurrentStationId();
            Logger.debug("MusicRadioService", "getFirstSpotLightStationID", "FirstStation ID : " + id);
            return id;
        }

        @Override
        public int getPersonalStation(int callbackId, String stationId) {
            Logger.debug("MusicRadioService", "getPersonalStation", "appId: " + callbackId);
            // The element is recorded only when the manager returns an id other than -1. Its data
            // is the station id string, and it replies under 209.
            int reqId = nextRequestId();
            int stationRequestId = stationManager.createStation(callbackId, reqId, stationId);
            if (stationRequestId != -1) {
                addRequestElement(stationRequestId, new RequestElement(callbackId, reqId, stationRequestId,
                        209, stationId));
            }
            return reqId;
        }

        /** Get Genre Station with force play flag. */
        @Override
        public int getGenreStationAndForcePlay(int callbackId, String stationId, boolean isForcePlay) {
            Logger.debug("MusicRadioService", "getGenreStation", "appId: " + callbackId);
            // No RequestElement is stored, so onCommand and onEvent cannot match a reply for this
            // reqId.
            int reqId = nextRequestId();
            stationManager.createStationByType(callbackId, reqId, stationId, isForcePlay);
            return reqId;
        }

        @Override
        public boolean isVisibleStation(int callbackId, String stationId) {
            Logger.debug("MusicRadioService", "isVisibleStation", "appId: " + callbackId);
            // Returns removeStationById's boolean directly.
            return stationManager.removeStationById(stationId);
        }

        @Override
        public boolean isExistStation(int callbackId, String stationId) {
            Logger.debug("MusicRadioService", "isExistStation", "appId: " + callbackId);
            // Answered synchronously from isMyStation.
            return stationManager.isMyStation(stationId);
        }

        @Override
        public String getGenreName(int callbackId, String stationId) {
            Logger.debug("MusicRadioService", "getGenreName", "appId: " + callbackId);
            // Returns getStationName's value directly.
            return stationManager.getStationName(stationId);
        }

        @Override
        public int getMyStationCount(int callbackId) {
            // The count comes from ArtistQueryHelper; callbackId is ignored.
            return ArtistQueryHelper.getInstance().getCount();
        }

        @Override
        public int createPersonalStation(int callbackId, String trackId, String title, Artist artist, Track track) {
            Logger.debug("MusicRadioService", "createPersonalStation", "appId: " + callbackId);
            // Records an element without data under message id 207, and only when the manager's id
            // is not -1.
            int reqId = nextRequestId();
            int stationRequestId = stationManager.createStationFromTrack(callbackId, reqId, trackId, title, artist,
                    track);
            if (stationRequestId != -1) {
                addRequestElement(stationRequestId, new RequestElement(callbackId, reqId, stationRequestId,
                        207));
            }
            return reqId;
        }

        @Override
        public int searchAllRequest(int callbackId, String keyword) {
            Logger.debug("MusicRadioService", "searchAllRequest", "appId: " + callbackId);
            // Stores an element without data under 303 whatever id the manager returns. The
            // searches below follow the same pattern with 306, 305, 302 and 304.
            int reqId = nextRequestId();
            int stationRequestId = stationManager.createShuffleStation(callbackId, reqId, keyword);
            addRequestElement(stationRequestId, new RequestElement(callbackId, reqId, stationRequestId,
                    303));
            return reqId;
        }

        @Override
        public int searchSongRequest(int callbackId, String keyword) {
            Logger.debug("MusicRadioService", "searchSongRequest", "appId: " + callbackId);
            int reqId = nextRequestId();
            // Relays under 306.
            int stationRequestId = stationManager.createArtistStation(callbackId, reqId, keyword);
            addRequestElement(stationRequestId, new RequestElement(callbackId, reqId, stationRequestId,
                    306));
            return reqId;
        }

        @Override
        public int searchArtistRequest(int callbackId, String keyword) {
            Logger.debug("MusicRadioService", "searchArtistRequest", "appId: " + callbackId);
            int reqId = nextRequestId();
            // Relays under 305.
            int stationRequestId = stationManager.createGenreStation(callbackId, reqId, keyword);
            addRequestElement(stationRequestId, new RequestElement(callbackId, reqId, stationRequestId,
                    305));
            return reqId;
        }

        // For auto complete search
        @Override
        public int searchAutoCompleteRequest(int callbackId, String keyword) {
            Logger.debug("MusicRadioService", "searchAutoCompleteRequest", "appId: " + callbackId);
            int reqId = nextRequestId();
            // Relays under 302.
            int stationRequestId = stationManager.createPlaylistStation(callbackId, reqId, keyword);
            addRequestElement(stationRequestId, new RequestElement(callbackId, reqId, stationRequestId,
                    302));
            return reqId;
        }

        // For auto complete search
        @Override
        public int searchAutoCompleteArtistRequest(int callbackId, String keyword) {
            Logger.debug("MusicRadioService", "searchAutoCompleteArtistReques", "appId: " + callbackId);
            int reqId = nextRequestId();
            // Relays under 304.
            int stationRequestId = stationManager.createSimilarStation(callbackId, reqId, keyword);
            addRequestElement(stationRequestId, new RequestElement(callbackId, reqId, stationRequestId,
                    304));
            return reqId;
        }

        @Override
        public int getAllMyStations(int callbackId) {
            Logger.debug("MusicRadioService", "getMyStations", "appId: " + callbackId);
            // Loading goes through the ManagerFactory singleton, and no element links the returned
            // reqId to any later result.
            int reqId = nextRequestId();
            ManagerFactory.getInstance().loadMyStations();
            return reqId;
        }

        // Search callback cancel
        @Override
        public void searchCancelRequest(int requestId) {
            // Scans the stored elements for the first whose client-facing request id matches and
            // passes its stationRequestId to selectStation. Example: an element with request id 5
            // and station id 42 leads to selectStation(42). The element stays in the map, and an
            // unknown id does nothing.
            Logger.debug("MusicRadioService", "searchCancelRequest", "msgID: " + requestId);
            int stationRequestId = -1;
            for (int i = 0; i < requestElements.size(); i++) {
                RequestElement element = (RequestElement) requestElements.valueAt(i);
                if (element != null && element.getRequestId() == requestId) {
                    stationRequestId = element.getStationRequestId();
                    break;
                }
            }
            if (stationRequestId != -1) {
                stationManager.selectStation(stationRequestId);
            }
        }

        @Override
        public int addFavoriteTracks(int callbackId, String title, String trackId, boolean isLike) {
            // The track is looked up in the favourite store first and then in the recorded play
            // events. If neither yields a track, the reply under 103 is responseType 4 with null
            // data.
            int reqId = nextRequestId();
            Track track = FavoriteTrackStore.getInstance().getTrack(title, trackId);
            if (track == null) {
                // Track might come from playEvent.
                PlayEvent playEvent = GenreQueryHelper.getInstance().getPlayEvent(title, trackId);
                if (playEvent == null) {
                    Intent intent = new Intent();
                    intent.putExtra("responseType", 4);
                    intent.putExtra("responseData", track);
                    onResult(callbackId, reqId, 103, intent);
                    return reqId;
                } else {
                    track = playEvent.getTrack();
                    if (track == null) {
                        Intent intent = new Intent();
                        intent.putExtra("responseType", 4);
                        intent.putExtra("responseData", track);
                        onResult(callbackId, reqId, 103, intent);
                        return reqId;
                    }
                    Logger.debug("MusicRadioService", "addFavoriteTracks", "track is from playEvent");
                }
            }

            Logger.debug("MusicRadioService", "addFavoriteTracks", "appId: " + callbackId + ", Track: "
                    + track.getTitle());
            Intent intent = new Intent();
            // responseType is 0 or 1 depending on whether setTrackFavorite, given isLike, reports
            // success.
            if (songManager.setTrackFavorite(track, isLike)) {
                intent.putExtra("responseType", 0);
            } else {
                intent.putExtra("responseType", 1);
            }
            intent.putExtra("responseData", track);
            onResult(callbackId, reqId, 103, intent);
            return reqId;
        }

        @Override
        public int deleteFavoriteTracks(int callbackId, String title, String trackId) {
            // The list holds the title and then the track id and is returned as responseData. The
            // reply under 105 takes its 0 or 1 from isSameTrack.
            ArrayList<String> tracks = new ArrayList<String>();
            tracks.add(title);
            tracks.add(trackId);
            Logger.debug("MusicRadioService", "deleteFavoriteTracks", "appId: " + callbackId + ", Track ID: " + title);
            int reqId = nextRequestId();
            Intent intent = new Intent();
            if (songManager.isSameTrack(title, trackId)) {
                intent.putExtra("responseType", 0);
            } else {
                intent.putExtra("responseType", 1);
            }
            intent.putStringArrayListExtra("responseData", tracks);
            onResult(callbackId, reqId, 105, intent);
            return reqId;
        }

        @Override
        public int checkAppUpdate(int callbackId) {
            int reqId = nextRequestId();
            // The checker receives the callback id, the request id and this service, and reqId is
            // returned without waiting for the check.
            new AppUpdateChecker(getApplicationContext(), callbackId, reqId, MusicRadioService.this).check();
            return reqId;
        }

        @Override
        public int getStoreData(int callbackId) {
            int reqId = nextRequestId();
            // Same pattern as checkAppUpdate, with the loader given both ids and this service.
            new StoreDataLoader(getApplicationContext(), callbackId, reqId, MusicRadioService.this).load();
            return reqId;
        }

        @Override
        public boolean saveSettings(int callbackId, boolean isSubscription, boolean isWifiOnly, boolean isRecommend) {
            // Saved synchronously; callbackId is ignored.
            return settingsManager.saveSettings(isSubscription, isWifiOnly, isRecommend);
        }

        @Override
        public String[] getSubscriptionList(int callbackId) {
            // Returns the settings manager's array directly.
            return settingsManager.getSubscriptions();
        }

        @Override
        public int loadSettings(int callbackId) {
            int reqID = settingsManager.loadSettings();
            int requestID = nextRequestId();
            // The element is keyed by the settings manager's id. The client receives requestID,
            // which the result carries.
            addRequestElement(reqID, new RequestElement(callbackId, requestID, reqID, 601));
            return requestID;
        }
    };

    /** Current RequestElemnts. */
    private final SparseArray requestElements = new SparseArray();

    /**
     * Save request element to manage request_id
     * 
     * @param requestId request id
     * @param element Request element to register
     */
    private void addRequestElement(int requestId, RequestElement element) {
        // Keys in requestElements are manager-side ids (station request ids or the settings id). A
        // second put with the same key replaces the earlier element, so only the newer request can
        // be relayed.
        Logger.error("MusicRadioService", "addRequestElement", "Try add reqID =>" + requestId);
        synchronized (requestElements) {
            requestElements.put(requestId, element);
            // put always stores under the key, so the failure log is reached only when element
            // itself is null.
            if (requestElements.get(requestId) != null) {
                Logger.error("MusicRadioService", "addRequestElement", "Success add reqID =>" + requestId);
            } else {
                Logger.error("MusicRadioService", "addRequestElement", "Fail reqElement is null =>"
                        + (element == null));
            }
        }
    }

    /**
     * Get element which use given reqID
     * 
     * @param requestId request id
     * @return Request element satisfying given request id.
     */
    public RequestElement getRequestElement(int requestId) {
        // Taking an element removes it, so each stored request is relayed at most once; a later
        // call with the same key gets null.
        Logger.error("MusicRadioService", "getRequestElement", "Try get reqID =>" + requestId);
        RequestElement element = null;
        synchronized (requestElements) {
            if (requestElements == null) {
                return element;
            }
            element = (RequestElement) requestElements.get(requestId);
            if (element != null) {
                Logger.error("MusicRadioService", "getRequestElement", "Success get reqID =>" + requestId);
                requestElements.remove(requestId);
            } else {
                Logger.error("MusicRadioService", "getRequestElement", "Fail get reqID =>" + requestId);
            }
        }
        return element;
    }

    private int nextRequestId() {
        // Returns the counter before incrementing it, so ids run 0 to 100000. Example: at 100000
        // the call returns 100000, and the next call sees 100001, resets to 0 and returns 0.
        if (requestCounter > 100000) {
            requestCounter = 0;
        }
        return requestCounter++;
    }

    /** Random base rounded down to thousands plus a rolling counter from 1 to 1000. */
    private int nextCallbackId() {
        // Example: base 73456 rounds down to 73000, and with callbackCounter now 5 the id is
        // 73005. Ids therefore fall between 1 and 100000. A new Random is created on each call
        // instead of using the field.
        int base = new Random().nextInt(100000);
        if (++callbackCounter > 1000) {
            callbackCounter = 1;
        }
        return base - base % 1000 + callbackCounter;
    }

    /**
     * Register a callback under a newly generated callback id
     * 
     * @param callback Callback to register
     * @return Callback id generated for the callback
     */
    protected int registerCallback2(IMusicRadioRemoteServiceCallback callback) {
        Logger.debug("MusicRadioService", "registerCallback", "registerCallback");
        // An id is produced and returned even for a null callback, but only a non-null callback is
        // registered under it.
        int callbackId = nextCallbackId();
        if (callback != null) {
            broadcastCallbacks.register(callback, Integer.valueOf(callbackId));
        }
        return callbackId;
    }

    /**
     * Unregister callback
     * 
     * @param callback Callback object to unregister
     */
    protected void unregisterCallback2(IMusicRadioRemoteServiceCallback callback) {
        Logger.debug("MusicRadioService", "unregisterCallback", "unregisterCallback");
        // A null callback is ignored; unregistering one that was never registered has no effect on
        // the list.
        if (callback != null) {
            broadcastCallbacks.unregister(callback);
        }
    }

    /**
     * Register the ManagerFactory instance as a listener of the account manager
     */
    private void bindAccountManager() {
        // The ManagerFactory singleton receives the account manager's events from now on.
        accountManager.addListener(ManagerFactory.getInstance());
    }

    @Override
    public int onResult(int callbackId, int requestId, int msgId, Intent intent) {
        // Message fields carry the routing data: what is the message id, arg1 the callback id (-1
        // for all clients), arg2 the request id and obj the intent. Delivery is queued on
        // messageHandler, and the request id is returned unchanged.
        Message message = new Message();
        message.what = msgId;
        message.arg1 = callbackId;
        message.arg2 = requestId;
        message.obj = intent;
        messageHandler.sendMessage(message);
        return requestId;
    }

    /**
     * Created through the no-argument constructor, so it runs on the looper of the thread that
     * first loads this class; every client callback is invoked from there.
     */
    private static final Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            int callbackId = msg.arg1;
            int reqID = msg.arg2;
            int eventId = msg.what;
            Intent intent = (Intent) msg.obj;
            int N = broadcastCallbacks.beginBroadcast();
            for (int i = 0; i < N; i++) {
                try {
                    // Example: callbackId 73005 reaches only the client registered with cookie
                    // 73005, while -1 reaches every client. A RemoteException only skips that one
                    // client.
                    int id = ((Integer) broadcastCallbacks.getBroadcastCookie(i)).intValue();
                    if (callbackId == -1 || callbackId == id) {
                        ((IMusicRadioRemoteServiceCallback) broadcastCallbacks.getBroadcastItem(i)).onMusicServiceResult(
                                reqID, eventId, intent);
                    }
                } catch (RemoteException e) {
                    // The RemoteCallbackList will take care of removing the
                    // dead object for us.
                }
            }
            // Must pair with beginBroadcast above, or the next broadcast on this list fails.
            broadcastCallbacks.finishBroadcast();
            super.handleMessage(msg);
        }
    };

    public static Handler getMessageHandler() {
        // Lets other code post results in the same what/arg1/arg2/obj format that handleMessage
        // expects.
        return messageHandler;
    }

    @Override
    public void onCommand(int requestId, Intent intent) {
        // The id is the manager-side key. A match relays the given intent to the stored client and
        // request id under the stored message id, and an unmatched id is logged and dropped.
        RequestElement element = getRequestElement(requestId);
        if (element != null) {
            if (messageHandler != null) {
                Message message = new Message();
                message.what = element.what;
                message.arg1 = element.appId;
                message.arg2 = element.requestId;
                message.obj = intent;
                messageHandler.sendMessage(message);
            }
        } else {
            Logger.error("MusicRadioService", "sendMessage", "requestId is not matched on ElementMap");
        }
    }

    @Override
    public void onEvent(int requestId, Intent intent) {
        // Unlike onCommand, an unmatched id is dropped without a log line.
        RequestElement element = getRequestElement(requestId);
        // Update the seeds of the stations kept with the request.
        if (element != null) {
            // data must be a List or null for this cast. Elements stored without data skip the
            // seed pass but are still relayed below.
            List stations = (List) element.getData();
            if (stations != null && !stations.isEmpty()) {
                for (Station station : (List<Station>) stations) {
                    ArrayList<Seed> seeds = station.getSeeds();
                    int length = seeds.size();
                    for (int index = 0; index < length; index++) {
                        Seed seed = seeds.get(index);
                        // Type-1 seeds are deleted from the seed store, and every other seed is
                        // updated by id with false.
                        if (seed.getType() == 1) {
                            SeedStore.getInstance().removeSeed(seed);
                        } else {
                            SeedStore.getInstance().updateSeed(seed.getId(), false);
                        }
                    }
                }
            }
            onResult(element.getAppId(), element.getRequestId(), element.getWhat(), intent);
        }
    }

    /** Request element which is needed for service request. */
    public static class RequestElement {

        /**
         * Fields are set only in the constructors, so an element never changes after it is stored.
         * The four-argument constructor leaves data null.
         */
        private int stationRequestId;
        /**
         * The client's callback id, later used as arg1 for routing.
         */
        private int appId;
        /**
         * The id the client received from the binder call, returned to it as arg2.
         */
        private int requestId;
        /**
         * Message id that tells the client which operation the result belongs to.
         */
        private int what;
        private Object data;

        public RequestElement(int appId, int requestId, int stationRequestId, int what, Object data) {
            this.stationRequestId = stationRequestId;
            this.appId = appId;
            this.requestId = requestId;
            this.what = what;
            this.data = data;
        }

        public RequestElement(int appId, int requestId, int stationRequestId, int what) {
            this.stationRequestId = stationRequestId;
            this.appId = appId;
            this.requestId = requestId;
            this.what = what;
            this.data = null;
        }

        public Object getData() {
            return data;
        }

        public int getWhat() {
            return what;
        }

        public int getStationRequestId() {
            return stationRequestId;
        }

        public int getAppId() {
            return appId;
        }

        public int getRequestId() {
            return requestId;
        }
    }
}
