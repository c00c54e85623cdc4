/*
 * Gives the app's screens one client-side gateway to the bound music service. Each request method
 * checks that a binder proxy is held, calls the matching IMilkService method with the registration
 * id obtained at bind time, and returns the request id the service hands back. The caller's
 * OnApiHandleCallback is stored under that id in apiCallbacks. When the service answers through
 * serviceCallback on a binder thread, the reply Intent is unpacked and that callback is posted
 * once to the main thread. Listeners registered per result type in broadcastCallbacks get copies
 * too, and results with no pending callback reach only them, with request id -1. Binding runs
 * through the overridden SingletonServiceHelper hooks, and a few methods return values
 * synchronously, with fallbacks when unbound.
 */
package com.samsung.common.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.util.SparseArray;

import com.samsung.common.appboy.AppboyFactory;
import com.samsung.common.billing.PurchasableSubscription;
import com.samsung.common.billing.PurchasableTrack;
import com.samsung.common.model.Artist;
import com.samsung.common.model.DeleteDeviceListInfo;
import com.samsung.common.model.ErrorLog;
import com.samsung.common.model.PlayHistory;
import com.samsung.common.model.Popup;
import com.samsung.common.model.PushInfo;
import com.samsung.common.model.SimpleTrack;
import com.samsung.common.model.Station;
import com.samsung.common.model.Track;
import com.samsung.common.model.UserInfo;
import com.samsung.common.model.favorite.FavoriteAlbumRequest;
import com.samsung.common.model.favorite.FavoriteArtistRequest;
import com.samsung.common.model.favorite.FavoriteMilkPickRequest;
import com.samsung.common.model.favorite.FavoriteTrackRequest;
import com.samsung.common.model.musicvideo.MusicVideoPlay;
import com.samsung.common.model.mystation.UpdatedStation;
import com.samsung.common.model.purchase.CartItem;
import com.samsung.common.model.purchase.Subscription;
import com.samsung.common.model.purchase.Voucher;
import com.samsung.common.util.MLog;
import com.samsung.radio.MilkApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Process-wide singleton. Every screen shares the maps and the proxy below, so releaseListeners
 * drops the pending callbacks and listeners of all screens at once.
 */
public class MilkServiceHelper extends SingletonServiceHelper {
    /**
     * Bound to the main looper, so every onApiHandled call, direct or broadcast, runs on the UI
     * thread whichever binder thread delivered the result.
     */
    private Handler handler;
    /**
     * Null before the first bind, after onConnectionLost and after releaseListeners.
     * isServiceAvailable and each request method test it before every remote call.
     */
    private IMilkService service;
    private Context appContext;
    /**
     * Guards apiCallbacks only; broadcastCallbacks is guarded by its own monitor. onServiceResult
     * takes this lock and then the broadcastCallbacks monitor inside it, so new code that needs
     * both should take them in that same order.
     */
    private Object lock;

    /**
     * Volatile so that the double-checked read in getInstance sees a fully constructed helper when
     * another thread published it.
     */
    private static volatile MilkServiceHelper instance = null;

    /**
     * Id the service returned from registerCallback in onServiceBound, passed as the first
     * argument of most requests. It stays -1 until a registration succeeds, and onConnectionLost
     * does not reset it, so only the next successful bind replaces it.
     */
    private int registrationId = -1;

    /**
     * Kept for getComponentName; built in the constructor from the class name of the same service
     * that createBindIntent targets.
     */
    private ComponentName serviceComponent = null;

    /**
     * Double-checked locking: the unsynchronized first test lets later calls skip the monitor, and
     * the second test inside it stops two threads from each building a helper. The context is used
     * only by the call that creates the instance; later calls ignore it.
     */
    public static MilkServiceHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (MilkServiceHelper.class) {
                if (instance == null) {
                    instance = new MilkServiceHelper(context);
                }
            }
        }

        return instance;
    }

    public static MilkServiceHelper getInstance() {
        // For callers that hold no context; uses the application-wide context exposed by
        // MilkApplication.
        return getInstance(MilkApplication.getContext());
    }

    /**
     * Private so that getInstance is the only way to obtain the helper. Field initializers,
     * including serviceCallback, run before this body; that is harmless because the stub reads
     * apiCallbacks only when a result arrives.
     */
    private MilkServiceHelper(Context appContext) {
        this.handler = new Handler(Looper.getMainLooper());
        this.appContext = null;
        this.lock = new Object();
        // Stores the application context rather than the one passed in, so a singleton that
        // outlives screens does not keep an Activity reachable.
        this.appContext = appContext.getApplicationContext();
        // Both maps are created once here and never replaced; releaseListeners only empties them.
        this.apiCallbacks = new SparseArray<>();
        this.broadcastCallbacks = new HashMap<>();
        serviceComponent = new ComponentName(appContext, "com.samsung.common.service.MilkService");

    }

    @Override
    protected Context getContext() {
        return this.appContext;
    }

    /**
     * Runs once the last binding is released. It unregisters serviceCallback so the service stops
     * delivering results, then drops every listener. If the connection was already lost, service
     * is null, only an error is logged, and the listener maps are left as they are.
     */
    @Override
    protected void onAllUnbound() {
        if (this.service != null) {
            try {
                // A RemoteException here is only printed; the log line and releaseListeners still
                // run afterwards.
                this.service.unregisterCallback(this.serviceCallback);
            } catch (RemoteException exception) {
                exception.printStackTrace();
            }
            MLog.info("MilkServiceHelper", "unbindService", "unbindService : unbind completed!");
            releaseListeners();
        } else {
            MLog.error("MilkServiceHelper", "unbindService", "unbindService : mService is null!!");
        }
    }

    @Override
    public void releaseListeners() {
        // Lets the base class release its own state first, then empties both callback maps under
        // their respective monitors and finally drops the proxy.
        super.releaseListeners();
        MLog.debug("MilkServiceHelper", "release", "");
        // Pending requests lose their callbacks here. A reply that still arrives for one of them
        // is handled as a result with no pending callback.
        synchronized (lock) {
            apiCallbacks.clear();
        }

        // Each list is emptied as well as the map, so code that still holds a list reference sees
        // it empty. Copies already posted by broadcastCallback are separate lists and still
        // deliver to their listeners.
        synchronized (broadcastCallbacks) {
            Iterator<ArrayList<OnApiHandleCallback>> iterator = this.broadcastCallbacks.values()
                    .iterator();
            while (iterator.hasNext()) {
                ArrayList<OnApiHandleCallback> table = iterator.next();
                if (null != table) {
                    table.clear();
                }
            }

            this.broadcastCallbacks.clear();
        }

        // Done last, so that from here isServiceAvailable is false and request methods return -1
        // until the next onServiceBound.
        this.service = null;
    }

    @Override
    protected void onServiceBound(IBinder iBinder) {
        // asInterface wraps the raw binder in the AIDL proxy; the null check that follows guards
        // the case where it yields no proxy.
        this.service = IMilkService.Stub.asInterface(iBinder);
        try {
            if (null != this.service) {
                // The id returned here tags every later request from this client. If registration
                // throws, service stays set but registrationId keeps its previous value, -1 on a
                // first bind.
                this.registrationId = this.service.registerCallback(this.serviceCallback);
            }
        } catch (RemoteException exception) {
            exception.printStackTrace();
        }
    }

    @Override
    protected void onConnectionLost() {
        this.service = null;
    }

    @Override
    protected Intent createBindIntent(Context context) {
        // Explicit intent naming MilkService, with the AIDL interface name as its action.
        Intent intent = new Intent(context, MilkService.class);
        intent.setAction("com.samsung.common.service.aidl.IMilkService");
        return intent;
    }

    @Override
    public boolean isServiceAvailable() {
        // True only while a proxy from onServiceBound is held; it does not tell whether
        // registerCallback succeeded.
        return null != this.service;
    }

    @Override
    protected ComponentName getComponentName() {
        return serviceComponent;
    }

    /**
     * Binder stub the service calls with every result. It runs on a binder thread, so it does its
     * bookkeeping under lock and hands each callback invocation to the main-thread handler.
     */
    protected IMilkServiceCallback.Stub serviceCallback = new IMilkServiceCallback.Stub() {
        @Override
        public void onServiceResult(int reqID, int reqType, int rspType, Intent replyIntents)
                throws RemoteException {
            MLog.info("MilkServiceHelper", "onServiceResult",
                    "onServiceResult : reqID - " + reqID + ", reqType - " + reqType
                            + ", rspType - " + rspType + "reason - " + replyIntents);

            synchronized (lock) {
                if (null == apiCallbacks) {
                    MLog.error("MilkServiceHelper", "onServiceResult", "onServiceResult : context or reqmap is null");
                } else {
                    // Must run before any extra is read, so that the app's own Parcelable model
                    // classes can be found when the extras are unparcelled.
                    applyClassLoader(replyIntents);
                    // Each request callback is one-shot: it is removed on its first reply, so a
                    // second reply carrying the same reqID finds nothing and is only broadcast.
                    final OnApiHandleCallback callback = apiCallbacks.get(reqID);
                    if (callback != null) {
                        apiCallbacks.remove(reqID);
                    }

                    // responseData is read as a Parcelable and responseExtData as a Serializable
                    // cast to Object[]. Either is null when the service left it out, and callbacks
                    // receive it as it is.
                    final Object responseData = replyIntents.getParcelableExtra("responseData");
                    final Object[] responseExtData = (Object[]) replyIntents
                            .getSerializableExtra("responseExtData");
                    // Final copies for capture by the Runnable posted below.
                    final int requestId = reqID;
                    final int reqType2 = reqType;
                    final int rspType2 = rspType;
                    // Checked before posting so that a reply going to its own callback is also
                    // broadcast only when a list exists for this type. The lookup uses the reqType
                    // reported by the service, not the code the request method passed to
                    // dispatchApiCall.
                    final boolean broadcast = hasBroadcastCallback(reqID, reqType, replyIntents);

                    if (MLog.isLoggable(3)) {
                        MLog.debug("MilkServiceHelper", "onServiceResult",
                                "broadcast - " + broadcast + ", callback - " + callback
                                        + ", reqMapSize - " + apiCallbacks.size() + ", reqMap - "
                                        + apiCallbacks);
                    }

                    // Both Runnables go to the same main-thread handler in this order, so the
                    // requesting callback always runs before the broadcast listeners for the same
                    // result.
                    if (null != callback) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onApiHandled(requestId, reqType2, rspType2, responseData,
                                        responseExtData);
                            }
                        });
                        if (broadcast) {
                            broadcastCallback(requestId, reqType2, rspType2, replyIntents);
                        }
                    } else {
                        // With no pending callback, for example a reply to startPrefetch, which
                        // registers none, the result is still offered to listeners for its type,
                        // tagged with request id -1 instead of reqID. broadcastCallback only logs
                        // when nobody listens.
                        broadcastCallback(-1, reqType, rspType,
                                replyIntents);
                    }

                }
            }

        }
    };

    /**
     * Maps a request id to its one-shot callback. dispatchApiCall fills it, onServiceResult
     * removes one entry per reply, releaseListeners empties it. Guarded by lock.
     */
    private final SparseArray<OnApiHandleCallback> apiCallbacks;
    /**
     * Maps a result type to the listeners that want every result of that type. A list is created
     * on the first registration and removed only in releaseListeners, so a type can map to an
     * empty list. Guarded by synchronizing on the map itself.
     */
    private final HashMap<Integer, ArrayList<OnApiHandleCallback>> broadcastCallbacks;

    /**
     * True when a list exists for reqType, even an empty one left behind by
     * unregisterBroadcastCallback; in that case broadcastCallback posts a run over zero listeners.
     * A null Intent gives false.
     */
    public boolean hasBroadcastCallback(int reqID, int reqType, Intent resultIntents) {
        boolean hasChannel = false;
        if (resultIntents == null) {
            MLog.error("MilkServiceHelper", "checkBroadcastCallback", "object is null!!");
        } else {
            synchronized (this.broadcastCallbacks) {
                ArrayList<OnApiHandleCallback> broadcasts = this.broadcastCallbacks.get(reqType);
                hasChannel = (broadcasts == null ? false : true);
            }
        }

        return hasChannel;
    }

    /**
     * Unpacks the reply and posts one main-thread run that calls every listener registered for
     * reqType, passing the given requestId and rspType. Nothing is posted for a null Intent or
     * when no list exists for the type.
     */
    public <T> void broadcastCallback(final int requestId, final int reqType, final int rspType,
            Intent resultIntents) {
        if (resultIntents == null) {
            MLog.error("MilkServiceHelper", "broadcastCallback",
                    "parcel is null. so do not broadcast.");
        } else {
            final Object responseData = resultIntents.getParcelableExtra("responseData");
            final Object[] responseExtData = (Object[]) resultIntents
                    .getSerializableExtra("responseExtData");
            synchronized (this.broadcastCallbacks) {
                ArrayList<OnApiHandleCallback> snapshot = null;
                {
                    // The list is copied under the monitor so the main-thread loop walks a fixed
                    // snapshot. A listener added after this point misses this result, and one
                    // removed after it still receives it.
                    ArrayList<OnApiHandleCallback> typeCallbacks = this.broadcastCallbacks
                            .get(reqType);
                    if (typeCallbacks != null) {
                        // clone copies only the list, so the snapshot holds the same callback
                        // objects as the registered list.
                        snapshot = (ArrayList<OnApiHandleCallback>) typeCallbacks.clone();
                    }
                }

                if (null != snapshot) {
                    MLog.info("MilkServiceHelper", "broadcastCallback",
                            "broadcastCallback : broadcast message. client size - " + snapshot
                                    .size());
                    // Final alias so the anonymous Runnable can capture the copy.
                    final ArrayList<OnApiHandleCallback> snapshot2 = snapshot;
                    this.handler.post(new Runnable() {
                        public void run() {
                            synchronized (snapshot2) {
                                Iterator<OnApiHandleCallback> iterator = snapshot2.iterator();
                                while (iterator.hasNext()) {
                                    OnApiHandleCallback callback = iterator
                                            .next();
                                    // Listeners run one after another on the main thread in
                                    // registration order; an exception from one stops the rest of
                                    // this loop.
                                    callback.onApiHandled(requestId, reqType, rspType, responseData,
                                            responseExtData);
                                }
                            }
                        }
                    });
                } else {
                    // No list was ever created for this type, or it was cleared by
                    // releaseListeners.
                    MLog.info("MilkServiceHelper", "broadcastCallback",
                            "broadcastCallback : broadcast message. no client is there.");
                }
            }
        }
    }

    /**
     * Adds a listener for every result of one type, creating that type's list on first use.
     * Duplicates are found with contains, which compares with equals, so registering the same
     * callback twice for a type leaves one entry; the same callback may still sit under several
     * types.
     */
    public void registerBroadcastCallback(int type, OnApiHandleCallback callback) {
        MLog.info("MilkServiceHelper", "registerSpecificBroadcastCallbackReceiver",
                "filterReqType - " + type);
        synchronized (this.broadcastCallbacks) {
            ArrayList<OnApiHandleCallback> broadcasts = this.broadcastCallbacks.get(type);
            if (broadcasts == null) {
                broadcasts = new ArrayList<>();
                this.broadcastCallbacks.put(type, broadcasts);
                MLog.info("MilkServiceHelper", "registerSpecificBroadcastCallbackReceiver",
                        "array is null. so create array and put it");
            }

            if (broadcasts.contains(callback)) {
                MLog.info("MilkServiceHelper", "registerSpecificBroadcastCallbackReceiver",
                        "callback is already added in list. size - " + broadcasts
                                .size());
            } else {
                broadcasts.add(callback);
                MLog.info("MilkServiceHelper", "registerSpecificBroadcastCallbackReceiver",
                        "callback is added. size - " + broadcasts.size());
            }
        }
    }

    /**
     * Removes one listener from a type's list but leaves the list in the map even when it becomes
     * empty, so hasBroadcastCallback keeps reporting true for that type.
     */
    public void unregisterBroadcastCallback(int type, OnApiHandleCallback callback) {
        MLog.info("MilkServiceHelper", "unregisterSpecificBroadcastCallbackReceiver",
                "filterReqType - " + type);
        synchronized (this.broadcastCallbacks) {
            ArrayList<OnApiHandleCallback> broadcasts = this.broadcastCallbacks.get(type);
            // The first else belongs to the inner contains test and the second to the outer null
            // test: a missing list logs an error, while a callback absent from an existing list
            // only logs info.
            if (broadcasts != null) if (broadcasts.contains(callback)) {
                broadcasts.remove(callback);
                MLog.info("MilkServiceHelper", "unregisterSpecificBroadcastCallbackReceiver",
                        "callback is removed from list. size - "
                                + broadcasts.size());
            } else {
                MLog.info("MilkServiceHelper", "unregisterSpecificBroadcastCallbackReceiver",
                        "callback is not registered in list. size - "
                                + broadcasts.size());
            } else {
                MLog.error("MilkServiceHelper", "unregisterSpecificBroadcastCallbackReceiver",
                        "list is null!!");
            }
        }
    }

    /**
     * Points the Intent's extras at this class's loader, so the app's own Parcelable model classes
     * resolve when extras are read.
     */
    private void applyClassLoader(Intent intent) {
        intent.setExtrasClassLoader(MilkServiceHelper.class.getClassLoader());
    }

    // Registers the callback for the request id so the service result can be routed back to it
    private void dispatchApiCall(OnApiHandleCallback callback, final int reqID, final int reqType) {
        // A null callback registers nothing. The remote request has already been sent by then, so
        // its result reaches only broadcast listeners, with request id -1.
        if (null == callback) {
            MLog.error("MilkServiceHelper", "dispatchApiCall", "callback is null");
        } else {
            MLog.info("MilkServiceHelper", "dispatchApiCall",
                    "reqType - " + reqType + ", reqId - " + reqID + ", size - " + apiCallbacks
                            .size());
            if (MLog.isLoggable(3)) {
                MLog.info("MilkServiceHelper", "dispatchApiCall", "callback - " + callback);
            }

            // A negative reqID means the service was unbound or the remote call threw. The
            // callback is then neither stored nor told onApiCalled, so the caller learns of the
            // failure only from the -1 that the request method returns.
            if (reqID >= 0) {
                // The callback is stored first, so a result that arrives while onApiCalled runs
                // on the caller's thread still finds it (its onApiHandled is posted after).
                synchronized (lock) {
                    this.apiCallbacks.put(reqID, callback);
                    if (MLog.isLoggable(3)) {
                        MLog.info("MilkServiceHelper", "dispatchApiCall", "reqMap - " + apiCallbacks);
                    }
                }
                // onApiCalled runs synchronously on the caller's thread. The type code passed here
                // reaches only this call, because replies are routed by request id and broadcasts
                // by the type the service reports.
                callback.onApiCalled(reqID, reqType);
            }
        }
    }

    /**
     * Skipped when unbound; a RemoteException is only printed.
     */
    public void stop() {
        try {
            if (this.isServiceAvailable()) {
                service.stop();
            }
        } catch (RemoteException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Shows the shape shared by the request methods below: reqID stays -1 unless the bound service
     * returns one, the remote call is made before dispatchApiCall, and the returned id is the one
     * the callback later sees. Type 9 is what onApiCalled receives.
     */
    public int getStoreData(OnApiHandleCallback callback) {
        int reqID = -1;
        try {
            if (this.isServiceAvailable()) {
                reqID = this.service.getStoreData(this.registrationId);
            }
        } catch (RemoteException exception) {
            exception.printStackTrace();
        }
        dispatchApiCall(callback, reqID, 9);

        return reqID;
    }

    /**
     * Synchronous query; false both when unbound and when the remote call throws.
     */
    public boolean shouldDisplayVideoAd() {
        boolean bResult = false;

        try {
            if (this.isServiceAvailable()) {
                bResult = service.shouldDisplayVideoAd();

                MLog.info("Advert.MilkServiceHelper", "shouldDisplayVideoAd",
                        "bResult from service :" + bResult);
            }
        } catch (RemoteException exception) {
            exception.printStackTrace();
        }

        MLog.info("Advert.MilkServiceHelper", "shouldDisplayVideoAd", "bResult :" + bResult);
        return bResult;
    }

    /**
     * Fire-and-forget: nothing is sent when unbound and no result comes back.
     */
    public void setVideoAdPlayTime(long uTimeInMilSec) {
        try {
            if (this.isServiceAvailable()) {
                service.setVideoAdPlayTime(uTimeInMilSec);
            }
        } catch (RemoteException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Returns the service's answer, or false both when unbound and on RemoteException, so a false
     * alone does not tell which happened.
     */
    public boolean setDormancyMode(boolean dormancy) {
        try {
            if (this.isServiceAvailable()) {
                return service.setDormancyMode(dormancy);
            }
        } catch (RemoteException exception) {
            exception.printStackTrace();
        }
        return false;
    }

    /**
     * Falls back to the device clock in milliseconds when the service cannot answer, so callers
     * always get a time, but not necessarily the server's.
     */
    public long getServerTime() {
        try {
            if (this.isServiceAvailable()) {
                return service.getServerTime();
            }
        } catch (RemoteException exception) {
            exception.printStackTrace();
        }
        return System.currentTimeMillis();
    }

    /**
     * Unlike most methods here, the unbound case is logged instead of passing silently.
     */
    public void subscribeAdScheduler(boolean bSubscribe) {
        try {
            if (this.isServiceAvailable()) {
                MLog.info("Advert.MilkServiceHelper", "subscribeAdScheduler",
                        "bSubscribe :" + bSubscribe);
                service.subscribeAdScheduler(bSubscribe);
            } else {
                MLog.info("Advert.MilkServiceHelper", "subscribeAdScheduler ", "disconnected servce");
            }
        } catch (RemoteException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Request with callback; onApiCalled receives type 10501, and the return is -1 when nothing
     * was sent.
     */
    public int getPickList(OnApiHandleCallback callback, int type) {
        int reqId = -1;
        try {
            if (this.isServiceAvailable()) {
                reqId = this.service.getPickList(this.registrationId, type);
            }
        } catch (RemoteException exception) {
            exception.printStackTrace();
        }
        dispatchApiCall(callback, reqId, 10501);
        return reqId;
    }

    /**
     * Same pattern as getPickList, reported to onApiCalled as type 10502.
     */
    public int getPickDetail(OnApiHandleCallback callback, String pickId) {
        int reqId = -1;
        try {
            if (this.isServiceAvailable()) {
                reqId = this.service.getPickDetail(this.registrationId, pickId);
            }
        } catch (RemoteException exception) {
            exception.printStackTrace();
        }
        dispatchApiCall(callback, reqId, 10502);
        return reqId;
    }

    /**
     * Sends the current track and play position with the MusicVideoPlay data; onApiCalled receives
     * type 10802.
     */
    public int adjustmentMusicVideo(OnApiHandleCallback callback, long currentTrack,
            long currentPlayTime, MusicVideoPlay musicVideoPlay) {
        int reqId = -1;
        try {
            if (this.isServiceAvailable()) {
                reqId = this.service.adjustmentMusicVideo(this.registrationId, currentTrack,
                        currentPlayTime, musicVideoPlay);
            }
        } catch (RemoteException exception) {
            exception.printStackTrace();
        }
        dispatchApiCall(callback, reqId, 10802);
        return reqId;
    }

    /**
     * onApiCalled receives type 19 for this request.
     */
    public int deletePlayHistory(OnApiHandleCallback callback, List<PlayHistory> playHistories) {
        int reqId = -1;
        try {
            if (this.isServiceAvailable()) {
                reqId = this.service.deletePlayHistory(this.registrationId, playHistories);
            }
        } catch (RemoteException exception) {
            exception.printStackTrace();
        }
        dispatchApiCall(callback, reqId, 19);
        return reqId;
    }

    /**
     * Shares type 107 with updateBlockedTrack, so a callback used for both can tell the two apart
     * only by request id.
     */
    public int verifyTracks(OnApiHandleCallback callback, List<String> tracks, int api) {
        int reqId = -1;
        try {
            if (this.isServiceAvailable()) {
                reqId = this.service.verifyTracks(this.registrationId, tracks, api);
            }
        } catch (RemoteException exception) {
            exception.printStackTrace();
        }
        dispatchApiCall(callback, reqId, 107);
        return reqId;
    }

    /**
     * onApiCalled receives type 207 for this request.
     */
    public int createPersonalStation(OnApiHandleCallback callback, Track track,
            List<Artist> artistSeeds, boolean isRetail) {
        int reqId = -1;
        try {
            if (this.isServiceAvailable()) {
                reqId = this.service
                        .createPersonalStation(this.registrationId, track, artistSeeds, isRetail);
                // The counter is incremented only after the remote call returns without a
                // RemoteException, whatever id it returned, and never when unbound.
                AppboyFactory.getInstance().incrementCustomAttribute(getContext(), "Custom Station Count");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        dispatchApiCall(callback, reqId, 207);
        return reqId;
    }

    /**
     * onApiCalled receives type 201.
     */
    public int getStationInfo(OnApiHandleCallback callback, String trackId) {
        int reqId = -1;
        try {
            if (this.isServiceAvailable()) {
                reqId = this.service.getStationInfo(this.registrationId, trackId);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        dispatchApiCall(callback, reqId, 201);
        return reqId;
    }

    /**
     * onApiCalled receives type 209.
     */
    public int getPersonalStation(OnApiHandleCallback callback, String stationId) {
        int reqId = -1;
        try {
            if (this.isServiceAvailable()) {
                reqId = this.service.getPersonalStation(this.registrationId, stationId);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        dispatchApiCall(callback, reqId, 209);
        return reqId;
    }

    /**
     * onApiCalled receives type 210.
     */
    public int updatePersonalStations(OnApiHandleCallback callback, List<UpdatedStation> stations) {
        int reqId = -1;
        try {
            if (this.isServiceAvailable()) {
                reqId = this.service.updatePersonalStations(this.registrationId, stations);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        dispatchApiCall(callback, reqId, 210);
        return reqId;
    }

    /**
     * onApiCalled receives type 224.
     */
    public int replaceDeepLinkStation(OnApiHandleCallback callback, Station station, String replaceId,
            boolean isRetail) {
        int reqId = -1;
        try {
            if (this.isServiceAvailable()) {
                reqId = this.service
                        .replaceDeepLinkStation(this.registrationId, station, replaceId, isRetail);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        dispatchApiCall(callback, reqId, 224);
        return reqId;
    }

    /**
     * onApiCalled receives type 202.
     */
    public int addFavoriteStation(OnApiHandleCallback callback, Station station,
            String replaceStationId, boolean isRetail) {
        int reqId = -1;
        try {
            if (this.isServiceAvailable()) {
                reqId = this.service
                        .addFavoriteStation(this.registrationId, station, replaceStationId,
                                isRetail);
                // As in createPersonalStation, counted once the remote call returns without
                // throwing, whether or not the id is valid.
                AppboyFactory.getInstance().incrementCustomAttribute(getContext(), "My Station Count");

            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        dispatchApiCall(callback, reqId, 202);
        return reqId;
    }

    /**
     * onApiCalled receives type 205.
     */
    public int removeFavoriteStations(OnApiHandleCallback callback, List<String> deleteStationIds) {
        int reqId = -1;
        try {
            if (this.isServiceAvailable()) {
                reqId = this.service.removeFavoriteStations(this.registrationId, deleteStationIds);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        dispatchApiCall(callback, reqId, 205);
        return reqId;
    }

    /**
     * No callback parameter: nothing is put in apiCallbacks, so the reply reaches only listeners
     * registered for its type, with request id -1.
     */
    public int updateFavoriteStationOrdinals(List<String> stations) {
        int reqId = -1;
        try {
            if (this.isServiceAvailable()) {
                reqId = this.service.updateFavoriteStationOrdinals(this.registrationId, stations);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return reqId;
    }

    /**
     * Uses the same type 107 as verifyTracks.
     */
    public int updateBlockedTrack(OnApiHandleCallback callback, Station station) {
        int reqId = -1;
        try {
            if (this.isServiceAvailable()) {
                reqId = this.service.updateBlockedTrack(this.registrationId, station);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        dispatchApiCall(callback, reqId, 107);
        return reqId;
    }

    /**
     * No callback is registered, so only broadcast listeners can see the reply.
     */
    public int insertPurchasedTrack(List<PurchasableTrack> tracks) {
        int reqId = -1;
        try {
            if (this.isServiceAvailable()) {
                reqId = this.service.insertPurchasedTrack(this.registrationId, tracks);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return reqId;
    }

    /**
     * onApiCalled receives type 10206.
     */
    public int getPaymentDataSubscription(OnApiHandleCallback callback, PurchasableSubscription pruchasable) {
        int reqId = -1;
        try {
            if (this.isServiceAvailable()) {
                reqId = this.service.getPaymentDataSubscription(this.registrationId, pruchasable);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        dispatchApiCall(callback, reqId, 10206);
        return reqId;
    }

    /**
     * onApiCalled receives type 10209.
     */
    public int getPaymentDataTrack(OnApiHandleCallback callback, String trackId, String productId, boolean forSME) {
        int reqId = -1;
        try {
            if (this.isServiceAvailable()) {
                reqId = this.service
                        .getPaymentDataTrack(this.registrationId, trackId, productId, forSME);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        dispatchApiCall(callback, reqId, 10209);
        return reqId;
    }

    /**
     * onApiCalled receives type 10218.
     */
    public int completeOrder(OnApiHandleCallback callback, String orderId,
            String voucherPin) {
        int reqId = -1;
        try {
            if (this.isServiceAvailable()) {
                reqId = this.service.completeOrder(this.registrationId, orderId, voucherPin);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        dispatchApiCall(callback, reqId, 10218);
        return reqId;
    }

    /**
     * onApiCalled receives type 10210.
     */
    public int updateSubscription(OnApiHandleCallback callback, Subscription subscription) {
        int reqId = -1;
        try {
            if (this.isServiceAvailable()) {
                reqId = this.service.updateSubscription(this.registrationId, subscription);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        dispatchApiCall(callback, reqId, 10210);
        return reqId;
    }

    /**
     * onApiCalled receives type 10213.
     */
    public int registerVoucher(OnApiHandleCallback callback, String voucherCode) {
        int reqId = -1;
        try {
            if (this.isServiceAvailable()) {
                reqId = this.service.registerVoucher(this.registrationId, voucherCode);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        dispatchApiCall(callback, reqId, 10213);
        return reqId;
    }

    /**
     * onApiCalled receives type 10214.
     */
    public int redeemVoucher(OnApiHandleCallback callback, Voucher voucher) {
        int reqId = -1;
        try {
            if (this.isServiceAvailable()) {
                reqId = this.service.redeemVoucher(this.registrationId, voucher);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        dispatchApiCall(callback, reqId, 10214);
        return reqId;
    }

    /**
     * No callback parameter, so the result travels only through broadcast listeners.
     */
    public int getVoucher() {
        int reqId = -1;
        try {
            if (this.isServiceAvailable()) {
                reqId = this.service.getVoucher(this.registrationId);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return reqId;
    }

    /**
     * Fetches the stations and their tracks into the stations table; the service holds it back
     * until the legal terms are agreed.
     */
    public int startPrefetch() {
        int reqId = -1;
        try {
            if (this.isServiceAvailable()) {
                // The second argument is fixed to false; callers cannot set it through this
                // helper.
                reqId = this.service.startPrefetch(this.registrationId, false);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return reqId;
    }

    /**
     * No callback is registered for this request.
     */
    public int checkReadVoucher(Voucher voucher) {
        int reqId = -1;
        try {
            if (this.isServiceAvailable()) {
                reqId = this.service.checkReadVoucher(this.registrationId, voucher);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return reqId;
    }

    /**
     * No callback is registered; listeners for the result type receive it with id -1.
     */
    public int getPurchasedSubscriptions() {
        int reqId = -1;
        try {
            if (this.isServiceAvailable()) {
                reqId = this.service.getPurchasedSubscriptions(this.registrationId);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return reqId;
    }

    /**
     * Passes false for both flags.
     */
    public int requestAccountLogin(OnApiHandleCallback callback, Intent intent) {
        return this.requestAccountLogin(callback, intent, false, false);
    }

    /**
     * Passes the caller's loginResultExtra and always passes true for shouldDisableLoginProgress,
     * so the two public overloads differ in both flags.
     */
    public int requestAccountLogin(OnApiHandleCallback callback, Intent intent, boolean loginResultExtra) {
        return this.requestAccountLogin(callback, intent, loginResultExtra, true);
    }

    /**
     * Shared body of both public overloads; onApiCalled receives type 3.
     */
    private int requestAccountLogin(OnApiHandleCallback callback, Intent intent, boolean loginResultExtra,
            boolean shouldDisableLoginProgress) {
        int reqId = -1;
        try {
            if (this.isServiceAvailable()) {
                reqId = this.service.requestAccountLogin(this.registrationId, intent,
                        loginResultExtra, shouldDisableLoginProgress);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        dispatchApiCall(callback, reqId, 3);
        return reqId;
    }

    /**
     * Passes false for both flags to the private overload.
     */
    public int requestDeviceLogin(OnApiHandleCallback callback) {
        return this.requestDeviceLogin(callback, false, false);
    }

    /**
     * Only reachable through the one-argument overload, so both flags are always false at present;
     * onApiCalled receives type 4.
     */
    private int requestDeviceLogin(OnApiHandleCallback callback, boolean loginResultExtra,
            boolean shouldDisableLoginProgress) {
        int reqId = -1;
        try {
            if (this.isServiceAvailable()) {
                reqId = this.service
                        .requestDeviceLogin(this.registrationId, loginResultExtra,
                                shouldDisableLoginProgress);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        dispatchApiCall(callback, reqId, 4);
        return reqId;
    }

    /**
     * No callback parameter; the reply reaches only broadcast listeners.
     */
    public int updateUserInfo(String nickName, PushInfo pushInfo) {
        int reqId = -1;
        try {
            if (this.isServiceAvailable()) {
                reqId = this.service.updateUserInfo(this.registrationId, nickName, pushInfo);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return reqId;
    }

    /**
     * Synchronous; null when unbound or when the remote call throws.
     */
    public UserInfo getUser() {
        try {
            if (this.isServiceAvailable()) {
                return this.service.getUser(this.registrationId);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Synchronous; false when unbound or on RemoteException, which callers cannot tell apart from
     * a signed-out user.
     */
    public boolean isSignedIn() {
        try {
            if (this.isServiceAvailable()) {
                return this.service.isSignedIn();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Sends the settings map, the list of keys and the isRoot flag in one call; onApiCalled
     * receives type 602.
     */
    public int saveSettings(OnApiHandleCallback callback, HashMap<String, String> settings,
            ArrayList<String> trueKeys, boolean isRoot) {
        int reqId = -1;
        try {
            if (this.isServiceAvailable()) {
                reqId = this.service.saveSettings(this.registrationId, settings, trueKeys, isRoot);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        dispatchApiCall(callback, reqId, 602);
        return reqId;
    }

    /**
     * Calls the service's noticeList; onApiCalled receives type 11.
     */
    public int getNoticeList(OnApiHandleCallback callback) {
        int reqId = -1;
        try {
            if (this.isServiceAvailable()) {
                reqId = this.service.noticeList(this.registrationId);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        dispatchApiCall(callback, reqId, 11);
        return reqId;
    }

    /**
     * No callback is registered for the renewal result.
     */
    public int renewAccessToken() {
        int reqId = -1;
        try {
            if (this.isServiceAvailable()) {
                reqId = this.service.renewAccessToken(this.registrationId);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return reqId;
    }

    /**
     * onApiCalled receives type 203.
     */
    public int getAllFavoriteStations(OnApiHandleCallback callback) {
        int reqId = -1;
        try {
            if (this.isServiceAvailable()) {
                reqId = this.service.getAllFavoriteStations(this.registrationId);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        dispatchApiCall(callback, reqId, 203);
        return reqId;
    }

    /**
     * onApiCalled receives type 10102.
     */
    public int getStoreMainPage(OnApiHandleCallback callback) {
        int reqId = -1;
        try {
            if (this.isServiceAvailable()) {
                reqId = this.service.getStoreMainPage(this.registrationId);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        dispatchApiCall(callback, reqId, 10102);
        return reqId;
    }

    /**
     * Forwards the display id, mode, name and description unchanged; onApiCalled receives type
     * 10104.
     */
    public int getStoreDisplayDetailPage(OnApiHandleCallback callback, String displayId, int mode,
            String displayName, String displayDesc) {
        int reqId = -1;
        try {
            if (this.isServiceAvailable()) {
                reqId = this.service
                        .getStoreDisplayDetailPage(this.registrationId, displayId, mode,
                                displayName, displayDesc);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        dispatchApiCall(callback, reqId, 10104);
        return reqId;
    }

    /**
     * onApiCalled receives type 10105.
     */
    public int getEventList(OnApiHandleCallback callback) {
        int reqId = -1;
        try {
            if (this.isServiceAvailable()) {
                reqId = this.service.getEventList(this.registrationId);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        dispatchApiCall(callback, reqId, 10105);
        return reqId;

    }

    /**
     * onApiCalled receives type 10301.
     */
    public int getAlbumInfo(OnApiHandleCallback callback, String albumId) {
        int reqId = -1;
        try {
            if (this.isServiceAvailable()) {
                reqId = this.service.getAlbumInfo(this.registrationId, albumId);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        dispatchApiCall(callback, reqId, 10301);
        return reqId;
    }

    /**
     * onApiCalled receives type 10302.
     */
    public int getAlbumTracks(OnApiHandleCallback callback, String albumId, int albumType) {
        int reqId = -1;
        try {
            if (this.isServiceAvailable()) {
                reqId = this.service.getAlbumTracks(this.registrationId, albumId, albumType);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        dispatchApiCall(callback, reqId, 10302);
        return reqId;
    }

    /**
     * onApiCalled receives type 11101.
     */
    public int getTrackDetailInfo(OnApiHandleCallback callback, String trackID) {
        int reqId = -1;
        try {
            if (this.isServiceAvailable()) {
                reqId = this.service.getTrackDetailInfo(this.registrationId, trackID);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        dispatchApiCall(callback, reqId, 11101);
        return reqId;
    }

    /**
     * onApiCalled receives type 11102.
     */
    public int getTopChartTracks(OnApiHandleCallback callback, String chartID, String locale) {
        int reqId = -1;
        try {
            if (this.isServiceAvailable()) {
                // The last argument is always 1; callers cannot change it through this method.
                reqId = this.service.getTopChartTracks(this.registrationId, chartID, locale, 1);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        dispatchApiCall(callback, reqId, 11102);
        return reqId;
    }

    /**
     * onApiCalled receives type 10401; the other artist requests below use 10402 to 10405.
     */
    public int getArtistInfo(OnApiHandleCallback callback, String artistId) {
        int reqId = -1;
        try {
            if (this.isServiceAvailable()) {
                reqId = this.service.getArtistInfo(this.registrationId, artistId);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        dispatchApiCall(callback, reqId, 10401);
        return reqId;
    }

    /**
     * onApiCalled receives type 10402.
     */
    public int getArtistTracks(OnApiHandleCallback callback, String contentType, int type, String id) {
        int reqId = -1;
        try {
            if (this.isServiceAvailable()) {
                reqId = this.service.getArtistTracks(this.registrationId, contentType, type, id);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        dispatchApiCall(callback, reqId, 10402);
        return reqId;
    }

    /**
     * onApiCalled receives type 10403.
     */
    public int getArtistAlbums(OnApiHandleCallback callback, String artistID) {
        int reqId = -1;
        try {
            if (this.isServiceAvailable()) {
                reqId = this.service.getArtistAlbums(this.registrationId, artistID);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        dispatchApiCall(callback, reqId, 10403);
        return reqId;
    }

    /**
     * onApiCalled receives type 10404.
     */
    public int getArtistRelatedArtists(OnApiHandleCallback callback, String artistId) {
        int reqId = -1;
        try {
            if (this.isServiceAvailable()) {
                reqId = this.service.getArtistRelatedArtists(this.registrationId, artistId);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        dispatchApiCall(callback, reqId, 10404);
        return reqId;
    }

    /**
     * onApiCalled receives type 10405.
     */
    public int getArtistMusicVideos(OnApiHandleCallback callback, String artistId) {
        int reqId = -1;
        try {
            if (this.isServiceAvailable()) {
                reqId = this.service.getArtistMusicVideos(this.registrationId, artistId);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        dispatchApiCall(callback, reqId, 10405);
        return reqId;
    }

    /**
     * onApiCalled receives type 10901.
     */
    public int getMilkRadios(OnApiHandleCallback callback, String moodID) {
        int reqId = -1;
        try {
            if (this.isServiceAvailable()) {
                reqId = this.service.getMilkRadios(this.registrationId, moodID);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        dispatchApiCall(callback, reqId, 10901);
        return reqId;
    }

    /**
     * onApiCalled receives type 20101; the search requests that follow use 20102 to 20104.
     */
    public int getSearchPresets(OnApiHandleCallback callback) {
        int reqId = -1;
        try {
            if (this.isServiceAvailable()) {
                reqId = this.service.getSearchPresets(this.registrationId);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        dispatchApiCall(callback, reqId, 20101);
        return reqId;
    }

    /**
     * onApiCalled receives type 20102.
     */
    public int getSearchAutoCompletes(OnApiHandleCallback callback, String searchKeyword) {
        int reqId = -1;
        try {
            if (this.isServiceAvailable()) {
                reqId = this.service.getSearchAutoCompletes(this.registrationId, searchKeyword);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        dispatchApiCall(callback, reqId, 20102);
        return reqId;
    }

    /**
     * All filter, type and sort strings and both flags are forwarded unchanged; onApiCalled
     * receives type 20103.
     */
    public int getSearchResults(OnApiHandleCallback callback, String searchKeyword, String searchFilter, String searchType, String searchSortType,
            boolean removeLicenseNotAllowedTrack, boolean forSME) {
        int reqId = -1;
        try {
            if (this.isServiceAvailable()) {
                reqId = this.service.getSearchResults(this.registrationId, searchKeyword,
                        searchFilter, searchType, searchSortType, removeLicenseNotAllowedTrack,
                        forSME);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        dispatchApiCall(callback, reqId, 20103);
        return reqId;
    }

    /**
     * onApiCalled receives type 20104.
     */
    public int getOnDeviceRecommendSearchKeywords(OnApiHandleCallback callback, String inputText) {
        int reqId = -1;
        try {
            if (this.isServiceAvailable()) {
                reqId = this.service.getOnDeviceRecommendSearchKeywords(this.registrationId, inputText);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        dispatchApiCall(callback, reqId, 20104);
        return reqId;
    }

    /**
     * onApiCalled receives type 10204.
     */
    public int getOrderTrackDownloadVerification(OnApiHandleCallback callback, String orderId, boolean toCart) {
        int reqId = -1;
        try {
            if (this.isServiceAvailable()) {
                reqId = this.service
                        .getOrderTrackDownloadVerification(this.registrationId, orderId, toCart);
            }
        } catch (RemoteException exception) {
            exception.printStackTrace();
        }
        dispatchApiCall(callback, reqId, 10204);
        return reqId;
    }

    /**
     * onApiCalled receives type 10205.
     */
    public int getOrderSubscriptionDeduction(OnApiHandleCallback callback,
            List<CartItem> items, List<String> subscriptions) {
        int reqId = -1;
        try {
            if (this.isServiceAvailable()) {
                reqId = this.service
                        .getOrderSubscriptionDeduction(this.registrationId, items, subscriptions);
            }
        } catch (RemoteException exception) {
            exception.printStackTrace();
        }
        dispatchApiCall(callback, reqId, 10205);
        return reqId;
    }

    /**
     * onApiCalled receives type 10801.
     */
    public int getMusicVideoPlay(OnApiHandleCallback callback, List<String> trackIds) {
        int reqId = -1;
        try {
            if (this.isServiceAvailable()) {
                reqId = this.service.getMusicVideoPlay(this.registrationId, trackIds);
            }
        } catch (RemoteException exception) {
            exception.printStackTrace();
        }
        dispatchApiCall(callback, reqId, 10801);
        return reqId;
    }

    /**
     * The four addFavorite wrappers call one service method, each passing a type string and
     * filling only its own list slot: tracks use "1", albums "2", artists "3", picks "4". All
     * report type 701.
     */
    public int addFavoriteTracks(OnApiHandleCallback callback, List<FavoriteTrackRequest> tracks) {
        int reqId = -1;
        try {
            if (this.isServiceAvailable()) {
                // The album, artist and pick slots are null for this call.
                reqId = this.service.addFavorite(this.registrationId, "1", tracks, null, null, null);
            }
        } catch (RemoteException exception) {
            exception.printStackTrace();
        }
        dispatchApiCall(callback, reqId, 701);
        return reqId;
    }

    /**
     * Album list goes in the second slot with type "2"; the other slots are null.
     */
    public int addFavoriteAlbums(OnApiHandleCallback callback, List<FavoriteAlbumRequest> albums) {
        int reqId = -1;
        try {
            if (this.isServiceAvailable()) {
                reqId = this.service.addFavorite(this.registrationId, "2", null, albums, null, null);
            }
        } catch (RemoteException exception) {
            exception.printStackTrace();
        }
        dispatchApiCall(callback, reqId, 701);
        return reqId;
    }

    /**
     * Artist list goes in the third slot with type "3".
     */
    public int addFavoriteArtists(OnApiHandleCallback callback, List<FavoriteArtistRequest> artists) {
        int reqId = -1;
        try {
            if (this.isServiceAvailable()) {
                reqId = this.service.addFavorite(this.registrationId, "3", null, null, artists, null);
            }
        } catch (RemoteException exception) {
            exception.printStackTrace();
        }
        dispatchApiCall(callback, reqId, 701);
        return reqId;
    }

    /**
     * Pick list goes in the last slot with type "4".
     */
    public int addFavoriteMilkPicks(OnApiHandleCallback callback, List<FavoriteMilkPickRequest> milkPicks) {
        int reqId = -1;
        try {
            if (this.isServiceAvailable()) {
                reqId = this.service.addFavorite(this.registrationId, "4", null, null, null, milkPicks);
            }
        } catch (RemoteException exception) {
            exception.printStackTrace();
        }
        dispatchApiCall(callback, reqId, 701);
        return reqId;
    }

    /**
     * onApiCalled receives type 703, as for the single-id overload below.
     */
    public int deleteFavorite(OnApiHandleCallback callback, String type, ArrayList<String> ids) {
        int reqId = -1;
        try {
            if (this.isServiceAvailable()) {
                reqId = this.service.deleteFavorite(this.registrationId, type, ids);
            }
        } catch (RemoteException exception) {
            exception.printStackTrace();
        }
        dispatchApiCall(callback, reqId, 703);
        return reqId;
    }

    /**
     * Wraps one id in a new list and sends it like the list overload; a null id becomes a
     * one-element list holding null.
     */
    public int deleteFavorite(OnApiHandleCallback callback, String type, String id) {
        ArrayList<String> idList = new ArrayList<>();
        idList.add(id);
        int reqId = -1;
        try {
            if (this.isServiceAvailable()) {
                reqId = this.service.deleteFavorite(this.registrationId, type, idList);
            }
        } catch (RemoteException exception) {
            exception.printStackTrace();
        }
        dispatchApiCall(callback, reqId, 703);
        return reqId;
    }

    /**
     * Shares type 702 with checkFavorite.
     */
    public int getFavorite(OnApiHandleCallback callback, String type) {
        int reqId = -1;
        try {
            if (this.isServiceAvailable()) {
                reqId = this.service.getFavorite(this.registrationId, type);
            }
        } catch (RemoteException exception) {
            exception.printStackTrace();
        }
        dispatchApiCall(callback, reqId, 702);
        return reqId;
    }

    /**
     * Reported to onApiCalled with the same 702 as getFavorite, so a shared callback must match by
     * request id.
     */
    public int checkFavorite(OnApiHandleCallback callback, String type, String id) {
        int reqId = -1;
        try {
            if (this.isServiceAvailable()) {
                reqId = this.service.checkFavorite(this.registrationId, type, id);
            }
        } catch (RemoteException exception) {
            exception.printStackTrace();
        }
        dispatchApiCall(callback, reqId, 702);
        return reqId;
    }

    /**
     * onApiCalled receives type 10601.
     */
    public int createPlaylist(OnApiHandleCallback callback, String playlistTitle) {
        int reqId = -1;
        try {
            if (this.isServiceAvailable()) {
                reqId = this.service.createPlaylist(this.registrationId, playlistTitle);
            }
        } catch (RemoteException exception) {
            exception.printStackTrace();
        }
        dispatchApiCall(callback, reqId, 10601);
        return reqId;
    }

    /**
     * onApiCalled receives type 10701.
     */
    public int addPlaylistTracks(OnApiHandleCallback callback, String playlistId, List<SimpleTrack> list) {
        int reqId = -1;
        try {
            if (this.isServiceAvailable()) {
                reqId = this.service.addPlaylistTracks(this.registrationId, playlistId, list);
            }
        } catch (RemoteException exception) {
            exception.printStackTrace();
        }
        dispatchApiCall(callback, reqId, 10701);
        return reqId;
    }

    /**
     * Forwards the lyric type and start offset unchanged; onApiCalled receives type 109.
     */
    public int requestLyric(OnApiHandleCallback callback, String trackId, String lyricType, int startLyricOffset) {
        int reqId = -1;
        try {
            if (this.isServiceAvailable()) {
                reqId = this.service
                        .requestLyric(this.registrationId, trackId, lyricType, startLyricOffset);
            }
        } catch (RemoteException exception) {
            exception.printStackTrace();
        }
        dispatchApiCall(callback, reqId, 109);
        return reqId;

    }

    /**
     * Calls the service's singular removePersonalStation with the whole id list; onApiCalled
     * receives type 213.
     */
    public int removePersonalStations(OnApiHandleCallback callback, List<String> stationIDs) {
        int reqId = -1;
        try {
            if (this.isServiceAvailable()) {
                reqId = this.service.removePersonalStation(this.registrationId, stationIDs);
            }
        } catch (RemoteException exception) {
            exception.printStackTrace();
        }
        dispatchApiCall(callback, reqId, 213);
        return reqId;
    }

    /**
     * onApiCalled receives type 302.
     */
    public int seedSearchAutoCompletes(OnApiHandleCallback callback, String seedReqUrl, String searchKeyword) {
        int reqId = -1;
        try {
            if (this.isServiceAvailable()) {
                reqId = this.service
                        .seedSearchAutoCompletes(this.registrationId, seedReqUrl, searchKeyword);
            }
        } catch (RemoteException exception) {
            exception.printStackTrace();
        }
        dispatchApiCall(callback, reqId, 302);
        return reqId;
    }

    /**
     * onApiCalled receives type 308.
     */
    public int seedSearch(OnApiHandleCallback callback, String seedReqUrl, String searchKeyword) {
        int reqId = -1;
        try {
            if (this.isServiceAvailable()) {
                reqId = this.service.seedSearch(this.registrationId, seedReqUrl, searchKeyword);
            }
        } catch (RemoteException exception) {
            exception.printStackTrace();
        }
        dispatchApiCall(callback, reqId, 308);
        return reqId;
    }

    /**
     * Reduces each cart item to its track id before checking the proxy, so the list is built even
     * when nothing is sent. Unlike most requests, no registrationId is passed and no callback is
     * registered.
     */
    public int removeCartItems(@NonNull List<CartItem> removeTrackItems) {
        List<String> removed = new ArrayList<>();
        for (CartItem tr : removeTrackItems) {
            removed.add(tr.getTrackId());
        }
        int reqId = -1;
        try {
            // Same test as isServiceAvailable, written inline; the methods from here on use this
            // form.
            if (null != this.service) {
                reqId = this.service.removeCartItem(removed);
            }
        } catch (RemoteException exception) {
            exception.printStackTrace();
        }
        return reqId;
    }

    /**
     * onApiCalled receives type 10216.
     */
    public int getDownloadableDevices(OnApiHandleCallback callback) {
        int reqId = -1;
        try {
            if (null != this.service) {
                reqId = this.service.getDownloadableDeivces(this.registrationId);
            }
        } catch (RemoteException exception) {
            exception.printStackTrace();
        }
        dispatchApiCall(callback, reqId, 10216);
        return reqId;
    }

    /**
     * The callback comes second here, unlike the other request methods; onApiCalled receives type
     * 10217.
     */
    public int deleteDownloadableDevices(DeleteDeviceListInfo deleteInfo, OnApiHandleCallback callback) {
        int reqId = -1;
        try {
            if (null != this.service) {
                reqId = this.service.deleteDownloadableDeivces(this.registrationId, deleteInfo);
            }
        } catch (RemoteException exception) {
            exception.printStackTrace();
        }
        dispatchApiCall(callback, reqId, 10217);
        return reqId;
    }

    /**
     * onApiCalled receives type 503.
     */
    public int uploadErrorLog(OnApiHandleCallback callback) {
        int reqId = -1;
        try {
            if (null != this.service) {
                reqId = this.service.uploadErrorLog(this.registrationId);
            }
        } catch (RemoteException exception) {
            exception.printStackTrace();
        }
        dispatchApiCall(callback, reqId, 503);
        return reqId;
    }

    /**
     * onApiCalled receives type 15.
     */
    public int requestPopupList(OnApiHandleCallback callback) {
        int reqId = -1;
        try {
            if (null != this.service) {
                reqId = this.service.requestPopupList(this.registrationId);
            }
        } catch (RemoteException exception) {
            exception.printStackTrace();
        }
        dispatchApiCall(callback, reqId, 15);
        return reqId;
    }

    /**
     * Fire-and-forget: nothing is sent when unbound and no reply is expected.
     */
    public void updateDoNotShowTime(Popup popup) {
        try {
            if (null != this.service) {
                this.service.updateDoNotShowTime(popup);
            }
        } catch (RemoteException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Fire-and-forget, skipped silently when unbound.
     */
    public void deleteExpiredPopups(String displayArea) {
        try {
            if (null != this.service) {
                this.service.deleteExpiredPopups(displayArea);
            }
        } catch (RemoteException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Fire-and-forget; the value is forwarded as given.
     */
    public void setSleepTimer(long timer) {
        try {
            if (null != this.service) {
                this.service.setSleepTimer(timer);
            }
        } catch (RemoteException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Fire-and-forget, skipped silently when unbound.
     */
    public void releaseSleepTimer() {
        try {
            if (null != this.service) {
                this.service.releaseSleepTimer();
            }
        } catch (RemoteException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Fire-and-forget, skipped silently when unbound.
     */
    public void syncLocalMusic() {
        try {
            if (null != this.service) {
                this.service.syncLocalMusic();
            }
        } catch (RemoteException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Synchronous; null when unbound or when the remote call throws.
     */
    public String getProperStationName(String trackID) {
        String stationName = null;
        try {
            if (null != this.service) {
                stationName = this.service.getProperStationName(trackID);
            }
        } catch (RemoteException exception) {
            exception.printStackTrace();
        }
        return stationName;
    }

    /**
     * onApiCalled receives type 30001.
     */
    public int getSupportFeatureDevice(OnApiHandleCallback callback, String feature) {
        int reqId = -1;
        try {
            if (null != this.service) {
                reqId = this.service.getSupportFeatureDevice(this.registrationId, feature);
            }
        } catch (RemoteException exception) {
            exception.printStackTrace();
        }
        dispatchApiCall(callback, reqId, 30001);
        return reqId;
    }

    /**
     * onApiCalled receives type 20201.
     */
    public int getTrackPlayDevicePermission(OnApiHandleCallback callback) {
        int reqId = -1;
        try {
            if (null != this.service) {
                reqId = this.service.getTrackPlayDevicePermission(this.registrationId);
            }
        } catch (RemoteException exception) {
            exception.printStackTrace();
        }
        dispatchApiCall(callback, reqId, 20201);
        return reqId;
    }

    /**
     * Passes registrationId but registers no callback and returns nothing.
     */
    public void sendServerErrorLog(ErrorLog errorLog) {
        try {
            if (null != this.service) {
                this.service.sendServerErrorLog(this.registrationId, errorLog);
            }
        } catch (RemoteException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Returns nothing and registers no callback, so any result can only reach broadcast listeners,
     * with id -1.
     */
    public void getMusicCategoryList() {
        try {
            if (null != this.service) {
                this.service.getMusicCateogoryList(this.registrationId);
            }
        } catch (RemoteException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * onApiCalled receives type 11302; the genre and period variants below use 11303 to 11309.
     */
    public int getCategoryDetailGenreChartsInfo(OnApiHandleCallback callback, String categoryGradeID, String genreID, int lengthToFetch) {
        int reqId = -1;
        try {
            if (null != this.service) {
                reqId = this.service.getCategoryDetailGenreChartsInfo(this.registrationId,
                        categoryGradeID, genreID, lengthToFetch);
            }
        } catch (RemoteException exception) {
            exception.printStackTrace();
        }
        dispatchApiCall(callback, reqId, 11302);
        return reqId;
    }

    /**
     * onApiCalled receives type 11303.
     */
    public int getCategoryDetailGenreAlbumsInfo(OnApiHandleCallback callback, String categoryGradeID, String genreID, int lengthToFetch) {
        int reqId = -1;
        try {
            if (null != this.service) {
                reqId = this.service.getCategoryDetailGenreAlbumsInfo(this.registrationId,
                        categoryGradeID, genreID, lengthToFetch);
            }
        } catch (RemoteException exception) {
            exception.printStackTrace();
        }
        dispatchApiCall(callback, reqId, 11303);
        return reqId;
    }

    /**
     * onApiCalled receives type 11304.
     */
    public int getCategoryDetailGenreArtistsInfo(OnApiHandleCallback callback, String categoryGradeID, String genreID, int lengthToFetch) {
        int reqId = -1;
        try {
            if (null != this.service) {
                reqId = this.service.getCategoryDetailGenreArtistsInfo(this.registrationId,
                        categoryGradeID, genreID, lengthToFetch);
            }
        } catch (RemoteException exception) {
            exception.printStackTrace();
        }
        dispatchApiCall(callback, reqId, 11304);
        return reqId;
    }

    /**
     * Sends the same remote call as getCategoryDetailGenreArtistsInfo and differs only in
     * reporting type 11308 to onApiCalled, letting a caller keep two such requests apart.
     */
    public int getCategoryDetailGenreArtistsInfo2(OnApiHandleCallback callback, String categoryGradeID, String genreID, int lengthToFetch) {
        int reqId = -1;
        try {
            if (null != this.service) {
                reqId = this.service.getCategoryDetailGenreArtistsInfo(this.registrationId,
                        categoryGradeID, genreID, lengthToFetch);
            }
        } catch (RemoteException exception) {
            exception.printStackTrace();
        }
        dispatchApiCall(callback, reqId, 11308);
        return reqId;
    }

    /**
     * Takes no length argument, unlike the period album and artist variants; onApiCalled receives
     * type 11305.
     */
    public int getCategoryDetailPeriodChartsInfo(OnApiHandleCallback callback, String categoryGradeID, String daysBeforeString, String genreID) {
        int reqId = -1;
        try {
            if (null != this.service) {
                reqId = this.service.getCategoryDetailPeriodChartsInfo(this.registrationId,
                        categoryGradeID, daysBeforeString, genreID);
            }
        } catch (RemoteException exception) {
            exception.printStackTrace();
        }
        dispatchApiCall(callback, reqId, 11305);
        return reqId;
    }

    /**
     * onApiCalled receives type 11306.
     */
    public int getCategoryDetailPeriodAlbumsInfo(OnApiHandleCallback callback, String categoryGradeID, String daysBeforeString, String genreID, int lengthToFetch) {
        int reqId = -1;
        try {
            if (null != this.service) {
                reqId = this.service.getCategoryDetailPeriodAlbumsInfo(this.registrationId,
                        categoryGradeID, daysBeforeString, genreID, lengthToFetch);
            }
        } catch (RemoteException exception) {
            exception.printStackTrace();
        }
        dispatchApiCall(callback, reqId, 11306);
        return reqId;
    }

    /**
     * onApiCalled receives type 11307.
     */
    public int getCategoryDetailPeriodArtistsInfo(OnApiHandleCallback callback, String categoryGradeID, String daysBeforeString, String genreID, int lengthToFetch) {
        int reqId = -1;
        try {
            if (null != this.service) {
                reqId = this.service.getCategoryDetailPeriodArtistsInfo(this.registrationId,
                        categoryGradeID, daysBeforeString, genreID, lengthToFetch);
            }
        } catch (RemoteException exception) {
            exception.printStackTrace();
        }
        dispatchApiCall(callback, reqId, 11307);
        return reqId;
    }

    /**
     * Same remote call as getCategoryDetailPeriodArtistsInfo; only the type reported to
     * onApiCalled differs, 11309 instead of 11307.
     */
    public int getCategoryDetailPeriodArtistsInfo2(OnApiHandleCallback callback, String categoryGradeID, String daysBeforeString, String genreID, int lengthToFetch) {
        int reqId = -1;
        try {
            if (null != this.service) {
                reqId = this.service.getCategoryDetailPeriodArtistsInfo(this.registrationId,
                        categoryGradeID, daysBeforeString, genreID, lengthToFetch);
            }
        } catch (RemoteException exception) {
            exception.printStackTrace();
        }
        dispatchApiCall(callback, reqId, 11309);
        return reqId;
    }

    /**
     * Fire-and-forget; the names are forwarded unchanged.
     */
    public void deleteFiles(List<String> fileNames) {
        try {
            if (null != this.service) {
                this.service.deleteFiles(fileNames);
            }
        } catch (RemoteException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * onApiCalled receives type 225; the two smart-station steps below use 226 and 227.
     */
    public int createSmartStation(OnApiHandleCallback callback) {
        int reqId = -1;
        try {
            if (null != this.service) {
                reqId = this.service.createSmartStation(this.registrationId);
            }
        } catch (RemoteException exception) {
            exception.printStackTrace();
        }
        dispatchApiCall(callback, reqId, 225);
        return reqId;
    }

    /**
     * onApiCalled receives type 226.
     */
    public int addSmartStationToMyStation(OnApiHandleCallback callback, String smartizationId, String customName,
            boolean isRetail) {
        int reqId = -1;
        try {
            if (null != this.service) {
                reqId = this.service
                        .addSmartStationToMyStation(this.registrationId, smartizationId, customName,
                                isRetail);
            }
        } catch (RemoteException exception) {
            exception.printStackTrace();
        }
        dispatchApiCall(callback, reqId, 226);
        return reqId;
    }

    /**
     * onApiCalled receives type 227.
     */
    public int addToDBAfterGetCreatedSmartStation(OnApiHandleCallback callback) {
        int reqId = -1;
        try {
            if (null != this.service) {
                reqId = this.service.addToDBAfterGetCreatedSmartStation(this.registrationId);
            }
        } catch (RemoteException exception) {
            exception.printStackTrace();
        }
        dispatchApiCall(callback, reqId, 227);
        return reqId;
    }

    /**
     * No callback is registered, so only listeners for the result type receive the answer.
     */
    public int checkSubscriptionUser() {
        int reqId = -1;
        try {
            if (null != this.service) {
                reqId = this.service.checkSubscriptionUser(this.registrationId);
            }
        } catch (RemoteException exception) {
            exception.printStackTrace();
        }
        return reqId;
    }

    /**
     * onApiCalled receives type 11401.
     */
    public int checkPayPromotion(OnApiHandleCallback callback) {
        int reqId = -1;
        try {
            if (null != this.service) {
                reqId = this.service.checkPayPromotion(this.registrationId);
            }
        } catch (RemoteException exception) {
            exception.printStackTrace();
        }
        dispatchApiCall(callback, reqId, 11401);
        return reqId;
    }

    /**
     * No callback is registered for this request.
     */
    public int getAllPersonalStations() {
        int reqId = -1;
        try {
            if (null != this.service) {
                reqId = this.service.getAllPersonalStations(this.registrationId);
            }
        } catch (RemoteException exception) {
            exception.printStackTrace();
        }
        return reqId;
    }

    /**
     * Calls the service's getRecommendStationinfo; onApiCalled receives type 228.
     */
    public int getRecommendStationInfo(OnApiHandleCallback callback, String isrc) {
        int reqId = -1;
        try {
            if (null != this.service) {
                reqId = this.service.getRecommendStationinfo(this.registrationId, isrc);
            }
        } catch (RemoteException exception) {
            exception.printStackTrace();
        }
        dispatchApiCall(callback, reqId, 228);
        return reqId;
    }

    /**
     * onApiCalled receives type 229.
     */
    public int getBixbyRuleStations(OnApiHandleCallback callback, String ruleId) {
        int reqId = -1;
        try {
            if (null != this.service) {
                reqId = this.service.getBixbyRuleStations(this.registrationId, ruleId);
            }
        } catch (RemoteException exception) {
            exception.printStackTrace();
        }

        dispatchApiCall(callback, reqId, 229);
        return reqId;
    }

    /**
     * onApiCalled receives type 11404.
     */
    public int checkBixbyPromotion(OnApiHandleCallback callback) {
        int reqId = -1;
        try {
            if (null != this.service) {
                reqId = this.service.checkBixbyPromotion(this.registrationId);
            }
        } catch (RemoteException exception) {
            exception.printStackTrace();
        }
        dispatchApiCall(callback, reqId, 11404);
        return reqId;
    }

    /**
     * onApiCalled receives type 11403.
     */
    public int getBixbyPromotion(OnApiHandleCallback callback) {
        int reqId = -1;
        try {
            if (null != this.service) {
                reqId = this.service.getBixbyPromotion(this.registrationId);
            }
        } catch (RemoteException exception) {
            exception.printStackTrace();
        }
        dispatchApiCall(callback, reqId, 11403);
        return reqId;
    }

    /**
     * Synchronous; returns an empty string instead of null when unbound or when the remote call
     * throws.
     */
    public String getAccessToken() {
        try {
            if (this.isServiceAvailable()) {
                return service.getAccessToken(this.registrationId);
            }
        } catch (RemoteException exception) {
            exception.printStackTrace();
        }
        return "";
    }
}
