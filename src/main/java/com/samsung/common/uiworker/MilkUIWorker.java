/*
 * Builds one worker runnable per UI request and runs it on a single shared handler, acting as a
 * process-wide singleton. The requests cover playlist edits, station creation and playback,
 * favorites, song bans and track or album playback. Each request method creates a worker that
 * receives this object. It then posts the worker at once if the services that worker needs report
 * available, or otherwise passes it to the handler's enqueue, sometimes with an extra condition.
 * Workers reach the services back through the IRadioRunnable getters, which prefer the helpers
 * bound by initialize or reinitialize over the temporary ones bound by initializeTemporary. The
 * activity registered through setActivity supplies the Milk service helper, user messages and a
 * fallback FragmentManager. release unbinds the helpers, clears the handler and drops the
 * singleton.
 */
package com.samsung.common.uiworker;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.samsung.common.model.Artist;
import com.samsung.common.model.Seed;
import com.samsung.common.model.SimpleTrack;
import com.samsung.common.model.Station;
import com.samsung.common.model.Track;
import com.samsung.common.model.favorite.FavoriteAlbumRequest;
import com.samsung.common.model.favorite.FavoriteArtistRequest;
import com.samsung.common.model.favorite.FavoriteMilkPickRequest;
import com.samsung.common.preferences.Pref;
import com.samsung.common.provider.resolver.StationResolver;
import com.samsung.common.service.MilkServiceHelper;
import com.samsung.common.service.playback.ModPlaybackServiceHelper;
import com.samsung.common.service.playback.RadioPlaybackServiceHelper;
import com.samsung.common.uiworker.runableworker.MilkWorkerAddTPOStation;
import com.samsung.common.uiworker.runableworker.MilkWorkerAddTPOStationByRuleID;
import com.samsung.common.uiworker.runableworker.MilkWorkerAddToMyStation;
import com.samsung.common.uiworker.runableworker.MilkWorkerAddToPlaylist;
import com.samsung.common.uiworker.runableworker.MilkWorkerBanSong;
import com.samsung.common.uiworker.runableworker.MilkWorkerCreateSmartStation;
import com.samsung.common.uiworker.runableworker.MilkWorkerCreateStation;
import com.samsung.common.uiworker.runableworker.MilkWorkerLocalSong;
import com.samsung.common.uiworker.runableworker.MilkWorkerModSong;
import com.samsung.common.uiworker.runableworker.MilkWorkerPlayAlbum;
import com.samsung.common.uiworker.runableworker.MilkWorkerPlayStation;
import com.samsung.common.uiworker.runableworker.MilkWorkerPlayTrackList;
import com.samsung.common.uiworker.runableworker.MilkWorkerRemoveFromMyStation;
import com.samsung.common.uiworker.runableworker.base.IRadioRunnable;
import com.samsung.common.uiworker.runableworker.favorite.MilkWorkerFavoriteAlbum;
import com.samsung.common.uiworker.runableworker.favorite.MilkWorkerFavoriteArtist;
import com.samsung.common.uiworker.runableworker.favorite.MilkWorkerFavoriteMilkPick;
import com.samsung.common.uiworker.runableworker.favorite.MilkWorkerFavoriteSong;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkToast;
import com.samsung.radio.MilkApplication;
import com.samsung.radio.R;
import com.samsung.radio.activity.MainActivity;
import com.samsung.radio.fragment.IDialFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs UI-level workers on its handler, right away when the needed services are available,
 * otherwise after the services have connected.
 */
public class MilkUIWorker implements ServiceConnection, IRadioRunnable {

    /**
     * Application context taken in the constructor. It is used to bind the helpers, start
     * activities, look up stations and show toasts, and release sets it to null.
     */
    private Context context;

    /**
     * Set and bound by initialize or reinitialize and unbound by release. A non-null value is what
     * isRadioServiceConnected reports and what isRadioServiceActive checks first.
     */
    private RadioPlaybackServiceHelper radioHelper;

    /**
     * Bound only by initializeTemporary, and only while neither radio helper exists.
     * getRadioPlaybackService falls back to it while radioHelper is null, and releaseTemporary
     * unbinds it and sets it to null.
     */
    private RadioPlaybackServiceHelper tempRadioHelper;

    /**
     * On-demand playback helper with the same lifecycle as radioHelper. isModServiceActive gates
     * the track, album and TPO workers on it.
     */
    private ModPlaybackServiceHelper modHelper;

    /**
     * Temporary counterpart of modHelper. It is bound by initializeTemporary and used by
     * getModPlaybackService only while modHelper is null.
     */
    private ModPlaybackServiceHelper tempModHelper;

    /**
     * volatile so the double-checked locking in getInstance never hands another thread a reference
     * to a partly constructed object.
     */
    private volatile static MilkUIWorker instance;

    /**
     * Runs or queues every worker. It becomes null after release, which makes postDelayed return
     * false and removeTask do nothing.
     */
    private MilkUIWorkerHandler handler;

    /**
     * Ban button view cached by initBansongView, or by the first delayBanSong call whose callback
     * supplies one. Once set, it is reused for every later ban and for isBansongVisible.
     */
    private View bansongView;

    /**
     * Source of the Milk service helper, messages and replacement FragmentManager. When it is
     * null, getMilkService returns null, showToast drops messages and isMilkServiceActive is
     * false, so most requests are queued.
     */
    private IMilkUIWorkerActivity activity;

    public MilkUIWorker() {
        context = MilkApplication.getContext();
        // The handler is given this object so the workers it runs later can reach the service
        // getters.
        handler = new MilkUIWorkerHandler(context, this);
    }

    public static MilkUIWorker getInstance() {
        // The first check avoids taking the lock once the instance exists. The second check,
        // inside the lock, stops two threads that both saw null from each creating a worker.
        if (instance == null) {
            synchronized (MilkUIWorker.class) {
                if (instance == null) {
                    MLog.debug("RadioUIWorker", "getInstance", "New Instance");
                    instance = new MilkUIWorker();
                } else {
                    MLog.debug("RadioUIWorker", "getInstance", "Get Initialized instance");
                }
            }
        }

        return instance;
    }

    public void initialize() {
        MLog.debug("RadioUIWorker", "initialize", "Initialize worker");

        // Binds both helpers unconditionally. reinitialize is the variant that binds only helpers
        // that are still missing.
        radioHelper = RadioPlaybackServiceHelper.getSharedHelper(context);
        radioHelper.bindCounted(this);

        modHelper = ModPlaybackServiceHelper.getInstance(context);
        modHelper.bindCounted(this);
    }

    /**
     * Binds the services temporarily for activities other than MainActivity.
     */
    public void initializeTemporary(Activity activity) {
        // Does nothing for a null activity or for MainActivity, so temporary bindings are made
        // only on behalf of other activities.
        if (activity == null || activity instanceof MainActivity) {
            return;
        }

        MLog.debug("RadioUIWorker", "tmpInitialize", "Tmpinitialize worker");

        // Skipped when a main or temporary helper already exists, so repeated calls from several
        // activities never bind the same service twice.
        if (radioHelper == null && tempRadioHelper == null) {
            tempRadioHelper = RadioPlaybackServiceHelper.getSharedHelper(context);
            tempRadioHelper.bindCounted(this);
        }

        if (modHelper == null && tempModHelper == null) {
            tempModHelper = ModPlaybackServiceHelper.getInstance(context);
            tempModHelper.bindCounted(this);
        }

    }

    /**
     *
     * @return whether service is not null (might be estimated that service is created)
     */
    public boolean isRadioServiceConnected() {
        return (radioHelper != null);
    }

    /**
     * setting IMilkUIWorkerActivity
     */
    public void setActivity(IMilkUIWorkerActivity activity) {
        this.activity = activity;
    }

    public IMilkUIWorkerActivity getActivity() {
        return activity;
    }

    /**
     * unbind temporary created service
     */
    public void releaseTemporary() {
        // Each helper is unbound in its own try block, so an exception from the radio unbind still
        // lets the MOD helper unbind. A field is set to null only after its unbind returns
        // normally.
        try{
            if (tempRadioHelper != null) {
                tempRadioHelper.unbindService2(this);
                tempRadioHelper = null;
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        try{
            if (tempModHelper != null) {
                tempModHelper.unbindService2(this);
                tempModHelper = null;
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reinitialize(IMilkUIWorkerActivity activity) {
        MLog.debug("RadioUIWorker", "reinitialize", "Reinitialize worker");

        // Only missing helpers are bound. The activity is set only when none is registered, so the
        // first registered activity stays until setActivity or release replaces it.
        if (radioHelper == null) {
            radioHelper = RadioPlaybackServiceHelper.getSharedHelper(context);
            radioHelper.bindCounted(this);
        }

        if (modHelper == null) {
            modHelper = ModPlaybackServiceHelper.getInstance(context);
            modHelper.bindCounted(this);
        }

        if (this.activity == null) {
            this.activity = activity;
        }
    }

    public void release() {
        if (radioHelper != null) {
            radioHelper.unbindService2(this);
            radioHelper = null;
        }

        if (modHelper != null) {
            modHelper.unbindService2(this);
            modHelper = null;
        }

        if (handler != null) {
            // Passing a null token removes every pending runnable and message, so nothing already
            // posted or delayed runs after release.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        context = null;
        // Clearing the static reference makes the next getInstance build a new worker with a new
        // handler and context.
        instance = null;
        activity = null;
    }

    @Override
    public void onServiceConnected(ComponentName classname, IBinder service) {
        // The connection callbacks only log, and only when the component's class name matches the
        // playback service. Running deferred work is left to the handler.
        if (TextUtils.equals(classname.getClassName(), "com.samsung.common.service.playback.PlaybackService")) {
            MLog.debug("RadioUIWorker", "onServiceConnected", "PlaybackService connected");
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName classname) {
        if (TextUtils.equals(classname.getClassName(), "com.samsung.common.service.playback.PlaybackService")) {
            MLog.debug("RadioUIWorker", "onServiceDisconnected", "PlaybackService disconnected");
        }
    }

    @Override
    public RadioPlaybackServiceHelper getRadioPlaybackService() {
        // Prefers the main helper. The temporary one is returned only while radioHelper is null,
        // for example when another activity has called initializeTemporary before initialize, or
        // after release.
        return radioHelper == null ? tempRadioHelper : radioHelper;
    }

    @Override
    public ModPlaybackServiceHelper getModPlaybackService() {
        return modHelper == null ? tempModHelper : modHelper;
    }

    @Override
    public MilkServiceHelper getMilkService() {
        // Returns null when no activity is registered, so workers must cope with a missing Milk
        // service.
        return (activity != null) ? activity.getServiceHelper() : null;
    }

    public void launchActivity(Class<?> className, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(context, className);
        // The context is the application context, and Android requires FLAG_ACTIVITY_NEW_TASK to
        // start an activity from a non-Activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    /**
     * Launch DialogFragment.
     *
     * @param fragmentManager
     * @param dialog dialog which want to show
     * @param tag tag for fragment
     * @param bundle bundle which may be needed by the dialog
     */
    @Override
    public void showDialog(FragmentManager fragmentManager, DialogFragment dialog, String tag, Bundle bundle) {
        // With a null manager the request is only logged and the dialog is never shown.
        if (fragmentManager == null) {
            MLog.debug("RadioUIWorker", "launchDialog", "Current Fragment Manager is empty");
        } else {
            // A destroyed FragmentManager is replaced by the activity's one (API 17 and up)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // If the manager is destroyed and no activity is registered, the destroyed manager
                // is kept and used below.
                if (fragmentManager.isDestroyed()) {
                    MLog.info("RadioUIWorker","launchDialog","Fragment is destroyed replace MainActivity FragmentManager");
                    if (activity != null){
                        fragmentManager = activity.getFragmentManager();
                    }else{
                        MLog.error("RadioUIWorker","launchDialog","not Initialized");
                    }
                }else {
                    MLog.info("RadioUIWorker","launchDialog","Use parameter FragmentManager");
                }
            }else {
                MLog.error("RadioUIWorker","launchDialog","JellyBean OS has no solution related to fragment destroy");
            }

            if (fragmentManager != null) {
                // Checking the tag first means a second request with the same tag, for example
                // from a double tap, does not stack a duplicate dialog. Only the log line is
                // produced.
                DialogFragment currentDialog = (DialogFragment)fragmentManager.findFragmentByTag(tag);
                if (currentDialog == null) {
                    try {
                        // Arguments are attached only when the bundle holds at least one entry. A
                        // null or empty bundle leaves the dialog's existing arguments untouched.
                        if (bundle != null && !bundle.isEmpty()) {
                            dialog.setArguments(bundle);
                        }

                        FragmentTransaction fragmentFransaction = fragmentManager.beginTransaction();
                        fragmentFransaction.add(dialog, tag);
                        // commitAllowingStateLoss does not throw when the activity's state is
                        // already saved. In that case the dialog may be missing after the activity
                        // is restored.
                        fragmentFransaction.commitAllowingStateLoss();
                    } catch (IllegalStateException ILSE) {
                        MLog.verbose("RadioUIWorker","launchDialog",ILSE.getMessage());
                    }
                } else {
                    MLog.debug("RadioUIWorker", "launchDialog", tag+"  dialog is showing");
                }
            } else {
                MLog.error("RadioUIWorker", "launchDialog", "FraqmentManager is empty");
            }
        }
    }

    @Override
    public boolean postDelayed(Runnable runnable, long delayedMillis) {
        // After release the handler is null, so false is returned and the runnable is never
        // scheduled. Otherwise the handler's own result is passed through.
        if (handler != null) {
            return handler.postDelayed(runnable, delayedMillis);
        }

        return false;
    }

    @Override
    public void removeTask(Runnable runnable) {
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
    }

    @Override
    public void showToast(String message) {
        // Messages are silently dropped while no activity is registered.
        if (activity != null) {
            activity.showMessage(message);
        }
    }

    /**
     * True only when an activity is registered and its service helper reports itself available. A
     * registered activity with a null helper counts as inactive.
     */
    private boolean isMilkServiceActive() {
        if (activity != null) {
            MilkServiceHelper milkService = activity.getServiceHelper();
            if (milkService != null && milkService.isServiceAvailable()) {
                return true;
            }
        }

        return false;
    }

    private boolean isRadioServiceActive() {
        return (radioHelper != null && radioHelper.isServiceAvailable());
    }

    private boolean isModServiceActive() {
        return (modHelper != null && modHelper.isServiceAvailable());
    }

    public void initBansongView(View view) {
        // The given view must be non-null. Only the ban button inside it is kept, and it may be
        // null if the layout lacks that id.
        bansongView = view.findViewById(R.id.bansong_button);
    }

    // workers
    public void addToPlaylist(FragmentManager fragmentManager, IMilkUIWorker callback, Track track) {
        // check current state
        if (canExecute()) {
            MilkWorkerAddToPlaylist worker = new MilkWorkerAddToPlaylist(this, fragmentManager, callback, track);
            // A playlist addition needs only the Milk service, not either playback service.
            if (isMilkServiceActive()) {
                handler.post(worker);
            } else {
                MLog.debug("RadioUIWorker", "addToPlaylitst", "Service is not active .. excute after connecting service");
                // Deferred workers are handed to the handler's queue. This call and most others
                // pass true for both flags, while the favorite requests further down pass false
                // for the second flag.
                handler.enqueue(true, true, worker, null);
            }
        } else {
            showNotReadyToast();
        }
    }

    public void removeStationsFromMyStations(
            FragmentManager fragmentManager, IMilkUIWorker callback, List<String> stationIds) {
        // check current state
        if (canExecute()) {
            MilkWorkerRemoveFromMyStation worker =
                    new MilkWorkerRemoveFromMyStation(this, callback, fragmentManager, stationIds);

            // Removing stations waits for both the Milk service and the radio playback service.
            if (isMilkServiceActive() && isRadioServiceActive()) {
                handler.post(worker);
            } else {
                MLog.debug("RadioUIWorker","removeStationFromMyStations", "Service is not active .. excute after connecting service");
                handler.enqueue(true, true, worker, null);
            }
        } else {
            showNotReadyToast();
        }
    }

    public void createArtistStation(IMilkUIWorker callback, FragmentManager fragmentManager, ArrayList<Artist> artistList, boolean autoPlay, boolean addToMyStations) {
        createArtistStationWithOptions(callback, fragmentManager, artistList, autoPlay, addToMyStations, false);
    }

    public void createTrackStation(IMilkUIWorker callback, FragmentManager fragmentManager, String trackID, String trackTitle, ArrayList<Artist> artistList, boolean autoPlay, boolean addToMyStations, boolean isExplicit) {
        createTrackStationWithOptions(callback, fragmentManager, trackID, trackTitle, artistList, autoPlay, addToMyStations, false, isExplicit);
    }

    public void createTrackStationWithOptions(IMilkUIWorker callback, FragmentManager fragmentManager, String trackID, String trackTitle, ArrayList<Artist> artistList, boolean autoPlay, boolean addToMyStations, boolean playAfterAdd, boolean isExplicit) {
        createStationByTrack(callback, fragmentManager, trackID, trackTitle, artistList, autoPlay, addToMyStations, playAfterAdd, null, null ,isExplicit);
    }

    public void createArtistStationWithOptions(IMilkUIWorker callback, FragmentManager fragmentManager, ArrayList<Artist> artistList, boolean autoPlay, boolean addToMyStations, boolean playAfterAdd) {
        createStationByArtist(callback, fragmentManager, artistList, autoPlay, addToMyStations, playAfterAdd, null, null);
    }

    public void createStationByTrack(IMilkUIWorker callback, FragmentManager fragmentManager, String trackID, String trackTitle, ArrayList<Artist> artistList, boolean autoPlay, boolean addToMyStations, boolean playAfterAdd, String categorySeedID, ArrayList<Seed> extraSeeds,boolean isExplicit) {
        // check current state
        if (canExecute()) {
            // The track and artist details go straight to the worker. categorySeedID and
            // extraSeeds are null when the call comes through the ...WithOptions wrappers.
            MilkWorkerCreateStation worker = new MilkWorkerCreateStation(this, callback, fragmentManager, trackID, trackTitle, artistList, autoPlay, addToMyStations, playAfterAdd, categorySeedID, extraSeeds, isExplicit);

            // Defer while a prefetch request is in progress
            if (!Pref.getBoolean("com.samsung.radio.prefetch.manager.prefetch_is_requesting", false) && isMilkServiceActive() && isRadioServiceActive()) {
                handler.post(worker);
            } else {
                MLog.debug("RadioUIWorker","createStationByTrack", "Service is not active .. excute after connecting service");
                handler.enqueue(true, true, worker, new MilkUIWorkerHandler.IUIWorkerHandler() {
                    @Override
                    public boolean isExecutable() {
                        return !Pref.getBoolean("com.samsung.radio.prefetch.manager.prefetch_is_requesting", false);
                    }
                });
            }
        } else {
            showNotReadyToast();
        }
    }

    public void requestSmartStation(IMilkUIWorker callback, FragmentManager fragmentManager, boolean autoPlay) {
        // check current state
        if (canExecute()) {
            // The smart-station request follows the same gating and deferral rules as station
            // creation: no prefetch in progress plus both services available.
            MilkWorkerCreateSmartStation worker = new MilkWorkerCreateSmartStation(this, callback, fragmentManager, autoPlay);

            // Defer while a prefetch request is in progress
            if (!Pref.getBoolean("com.samsung.radio.prefetch.manager.prefetch_is_requesting", false) && isMilkServiceActive() && isRadioServiceActive()) {
                handler.post(worker);
            } else {
                MLog.debug("RadioUIWorker","createSmartStation", "Service is not active .. excute after connecting service");
                handler.enqueue(true, true, worker, new MilkUIWorkerHandler.IUIWorkerHandler() {
                    @Override
                    public boolean isExecutable() {
                        return !Pref.getBoolean("com.samsung.radio.prefetch.manager.prefetch_is_requesting", false);
                    }
                });
            }
        } else {
            showNotReadyToast();
        }
    }

    public void createStationByArtist(IMilkUIWorker callback, FragmentManager fragmentManager, ArrayList<Artist> artistList, boolean autoPlay, boolean addToMyStations, boolean playAfterAdd, String categorySeedID, ArrayList<Seed> extraSeeds) {
        // check current state
        if (canExecute()) {
            // The artist variant reuses the station-creation worker with a null track ID and title
            // and with isExplicit fixed to false.
            MilkWorkerCreateStation worker = new MilkWorkerCreateStation(this, callback, fragmentManager, null, null, artistList, autoPlay, addToMyStations, playAfterAdd, categorySeedID, extraSeeds,false);

            // Defer while a prefetch request is in progress
            if (!Pref.getBoolean("com.samsung.radio.prefetch.manager.prefetch_is_requesting", false) && isMilkServiceActive() && isRadioServiceActive()) {
                handler.post(worker);
            } else {
                MLog.debug("RadioUIWorker","createStationByArtist", "Service is not active .. excute after connecting service");
                handler.enqueue(true, true, worker, new MilkUIWorkerHandler.IUIWorkerHandler() {
                    @Override
                    public boolean isExecutable() {
                        return (!Pref.getBoolean("com.samsung.radio.prefetch.manager.prefetch_is_requesting", false));
                    }
                });
            }
        } else {
            showNotReadyToast();
        }
    }

    public void addToMyStations(FragmentManager fragmentManager, IMilkUIWorker callback, final Station station, String referrer, boolean autoPlay, boolean playAfterAdd, boolean showAddingToast) {

        // check current state
        if (canExecute()) {
            MilkWorkerAddToMyStation worker = new MilkWorkerAddToMyStation(this, callback, fragmentManager, station, referrer, autoPlay, playAfterAdd, showAddingToast);

            // Defer while a prefetch request is in progress
            if (!Pref.getBoolean("com.samsung.radio.prefetch.manager.prefetch_is_requesting", false) && isMilkServiceActive() && isRadioServiceActive()) {
                handler.post(worker);
            } else {
                MLog.debug("RadioUIWorker","addToMyStations", "Service is not active .. excute after connecting service");
                handler.enqueue(true, true, worker, new MilkUIWorkerHandler.IUIWorkerHandler() {
                    @Override
                    public boolean isExecutable() {
                        // Executable only once the station's ID resolves to a row through
                        // StationResolver. A station not yet stored locally therefore keeps the
                        // worker waiting.
                        return (StationResolver.getStation(context, station.getStationId()) != null);
                    }
                });
            }
        } else {
            showNotReadyToast();
        }
    }


    public void addStationIdToMyStations(final FragmentManager fragmentManager, IMilkUIWorker callback, final String stationId, String referrer, boolean autoPlay, boolean playAfterAdd, boolean showAddingToast) {
        if (canExecute()) {
            // Same as addToMyStations, but only the station ID is available, so the deferred
            // condition looks the station up by that ID.
            MilkWorkerAddToMyStation worker = new MilkWorkerAddToMyStation(this, callback, fragmentManager, stationId, referrer, autoPlay, playAfterAdd, showAddingToast);

            // Defer while a prefetch request is in progress
            if (!Pref.getBoolean("com.samsung.radio.prefetch.manager.prefetch_is_requesting", false) && isMilkServiceActive() && isRadioServiceActive()) {
                handler.post(worker);
            } else {
                MLog.debug("RadioUIWorker","addToMyStations", "Service is not active .. excute after connecting service");
                handler.enqueue(true, true, worker, new MilkUIWorkerHandler.IUIWorkerHandler() {
                    @Override
                    public boolean isExecutable() {
                        return (StationResolver.getStation(context, stationId) != null);
                    }
                });
            }
        } else {
            showNotReadyToast();
        }
    }


    public void addStationToMyStations(final FragmentManager fragmentManager, IMilkUIWorker callback, final Station station, String referrer, boolean autoPlay) {
        // Wrapper that passes false for both playAfterAdd and showAddingToast.
        addToMyStations(fragmentManager, callback, station, referrer, autoPlay, false, false);
    }

    public void addStationIdToMyStationsDefault(final FragmentManager fragmentManager,IMilkUIWorker callback ,final String stationId, String referrer, boolean autoPlay) {
        // ID-based wrapper that likewise passes false for playAfterAdd and showAddingToast.
        addStationIdToMyStations(fragmentManager, callback, stationId, referrer, autoPlay, false, false);
    }


    public void playStations(FragmentManager fragmentManager, IMilkUIWorker callback, final Station station, String referrer, boolean coldStart, boolean playAfterAdd, boolean autoPlay, boolean checkEntitlement) {
        if (canExecute()) {
            // Playback goes through the same prefetch and service gate. Its deferred condition
            // waits for the station to be stored locally.
            MilkWorkerPlayStation worker = new MilkWorkerPlayStation(this, callback, fragmentManager, station, referrer, coldStart, playAfterAdd, autoPlay, checkEntitlement);

            // Defer while a prefetch request is in progress
            if (!Pref.getBoolean("com.samsung.radio.prefetch.manager.prefetch_is_requesting", false) && isMilkServiceActive() && isRadioServiceActive()) {
                handler.post(worker);
            } else {
                MLog.debug("RadioUIWorker","playStations", "Service is not active .. excute after connecting service");
                handler.enqueue(true, true, worker, new MilkUIWorkerHandler.IUIWorkerHandler() {
                    @Override
                    public boolean isExecutable() {
                        return StationResolver.getStation(context, station.getStationId()) != null;
                    }
                });
            }
        } else {
            showNotReadyToast();
        }
    }

    public void playStationsById(FragmentManager fragmentManager, IMilkUIWorker callback, final String stationId, String referrer, boolean coldStart, boolean playAfterAdd, boolean autoPlay, final boolean checkEntitlement) {
        if (canExecute()) {
            MilkWorkerPlayStation worker = new MilkWorkerPlayStation(this, callback, fragmentManager, stationId, referrer, coldStart, playAfterAdd, autoPlay, checkEntitlement);

            // Defer while a prefetch request is in progress
            if (!Pref.getBoolean("com.samsung.radio.prefetch.manager.prefetch_is_requesting", false) && isMilkServiceActive() && isRadioServiceActive()) {
                handler.post(worker);
            } else {
                MLog.debug("RadioUIWorker","playStations", "Service is not active .. excute after connecting service");
                handler.enqueue(true, true, worker, new MilkUIWorkerHandler.IUIWorkerHandler() {
                    @Override
                    public boolean isExecutable() {
                        // When checkEntitlement is true the condition holds immediately, even if
                        // the station is not stored. When it is false, the station must resolve by
                        // ID first.
                        return (checkEntitlement || StationResolver.getStation(context, stationId) != null);
                    }
                });
            }
        } else {
            showNotReadyToast();
        }
    }

    public void playStationsWithFlags(FragmentManager fragmentManager, IMilkUIWorker callback, final Station station, String referrer, boolean autoPlay, boolean showAddingToast) {
        // Arguments are positional: the wrapper's autoPlay fills coldStart and its showAddingToast
        // fills playAfterAdd, while playStations' own autoPlay and checkEntitlement are both
        // false.
        playStations(fragmentManager, callback, station, referrer, autoPlay, showAddingToast, false ,false);
    }

    public void playStationIdWithFlags(FragmentManager fragmentManager, IMilkUIWorker callback, final String stationId, String referrer, boolean autoPlay, boolean showAddingToast) {
        // Same positional mapping as playStationsWithFlags. Because checkEntitlement is false, a
        // deferred worker waits until the station ID resolves locally.
        playStationsById(fragmentManager, callback, stationId, referrer, autoPlay, showAddingToast, false, false);
    }


    public void addFavoriteSong(FragmentManager fragmentManager, IMilkUIWorker iCancelCallback, SimpleTrack track) {
        // Favorite requests skip the canExecute gate and need only the Milk service. When
        // deferred, they are queued with the second flag false and no condition.
        MilkWorkerFavoriteSong worker = new MilkWorkerFavoriteSong(fragmentManager, this, iCancelCallback, track);
        if (this.isMilkServiceActive()) {
            handler.post(worker);
        } else {
            MLog.debug("RadioUIWorker", "addFavoriteSong", "Service is not active .. excute after connecting service");
            handler.enqueue(true, false, worker, null);
        }
    }

    public void deleteFavoriteSong(FragmentManager fragmentManager, IMilkUIWorker iCancelCallback, String trackId) {
        // Deleting takes only the track ID, through the same worker class as adding. Add and
        // delete differ only by the constructor argument type.
        MilkWorkerFavoriteSong worker = new MilkWorkerFavoriteSong(fragmentManager, this, iCancelCallback, trackId);
        if (this.isMilkServiceActive()) {
            handler.post(worker);
        } else {
            MLog.debug("RadioUIWorker", "deleteFavoriteSong", "Service is not active .. excute after connecting service");
            handler.enqueue(true, false, worker, null);
        }
    }

    public void addFavoriteArtists(FragmentManager fragmentManager, IMilkUIWorker iCancelCallback, List<FavoriteArtistRequest> artists) {
        // Artist favorites follow the same pattern: a list of requests adds, a single ID deletes.
        MilkWorkerFavoriteArtist worker = new MilkWorkerFavoriteArtist(fragmentManager, this, iCancelCallback, artists);
        if (this.isMilkServiceActive()) {
            handler.post(worker);
        } else {
            MLog.debug("RadioUIWorker", "addFavoriteArtist", "Service is not active .. excute after connecting service");
            handler.enqueue(true, false, worker, null);
        }
    }

    public void deleteFavoriteArtist(FragmentManager fragmentManager, IMilkUIWorker iCallback, String artistId) {
        MilkWorkerFavoriteArtist worker = new MilkWorkerFavoriteArtist(fragmentManager, this, iCallback, artistId);
        if (this.isMilkServiceActive()) {
            handler.post(worker);
        } else {
            MLog.debug("RadioUIWorker", "deleteFavoriteArtist", "Service is not active .. excute after connecting service");
            handler.enqueue(true, false, worker, null);
        }
    }

    public void addFavoriteAlbums(FragmentManager fragmentManager, IMilkUIWorker iCallback, List<FavoriteAlbumRequest> albums) {
        // Album favorites follow the same pattern: a list of requests adds, a single ID deletes.
        MilkWorkerFavoriteAlbum worker = new MilkWorkerFavoriteAlbum(fragmentManager, this, iCallback, albums);
        if (this.isMilkServiceActive()) {
            handler.post(worker);
        } else {
            MLog.debug("RadioUIWorker", "addFavoriteAlbum", "Service is not active .. excute after connecting service");
            handler.enqueue(true, false, worker, null);
        }
    }

    public void deleteFavoriteAlbum(FragmentManager fragmentManager, IMilkUIWorker iCallback, String albumId) {
        MilkWorkerFavoriteAlbum worker = new MilkWorkerFavoriteAlbum(fragmentManager, this, iCallback, albumId);
        if (this.isMilkServiceActive()) {
            handler.post(worker);
        } else {
            MLog.debug("RadioUIWorker", "deleteFavoriteArtist", "Service is not active .. excute after connecting service");
            handler.enqueue(true, false, worker, null);
        }
    }

    public void addFavoriteMilkPicks(FragmentManager fragmentManager, IMilkUIWorker iCallback, List<FavoriteMilkPickRequest> albums) {
        // Pick favorites follow the same pattern, with the list of pick requests passed straight
        // to the worker.
        MilkWorkerFavoriteMilkPick worker = new MilkWorkerFavoriteMilkPick(fragmentManager, this, iCallback, albums);
        if (this.isMilkServiceActive()) {
            handler.post(worker);
        } else {
            MLog.debug("RadioUIWorker", "addFavoriteAlbum", "Service is not active .. excute after connecting service");
            handler.enqueue(true, false, worker, null);
        }
    }

    public void deleteFavoriteMilkPick(FragmentManager fragmentManager, IMilkUIWorker iCallback, String pickId) {
        MilkWorkerFavoriteMilkPick worker = new MilkWorkerFavoriteMilkPick(fragmentManager, this, iCallback, pickId);
        if (this.isMilkServiceActive()) {
            handler.post(worker);
        } else {
            MLog.debug("RadioUIWorker", "deleteFavoriteArtist", "Service is not active .. excute after connecting service");
            handler.enqueue(true, false, worker, null);
        }
    }

    public void delayBanSong(IDialFragment iCallback, final Track track, final Station station) {
        // Without a cached ban button, the callback's view is taken and cached. If neither exists,
        // the method returns without creating or queuing a worker.
        if (bansongView == null) {
            bansongView = (iCallback != null && iCallback.getBansongView() != null) ? iCallback.getBansongView() : null;
            if (bansongView == null) {
                return;
            }
        }

        // The worker receives the cached view. A view cached by an earlier call is used even when
        // this callback supplies a different one.
        MilkWorkerBanSong worker = new MilkWorkerBanSong(this, iCallback, bansongView, track, station);
        // Banning needs the radio playback service as well as the Milk service.
        if (isMilkServiceActive() && isRadioServiceActive()) {
            handler.post(worker);
        } else {
            MLog.debug("RadioUIWorker", "delayBanSong", "Service is not active .. excute after connecting service");
            handler.enqueue(true, true, worker, null);
        }
    }

    public void addModSongToPlaylist(IMilkUIWorker callback, String trackId, boolean isTPO) {
        MilkWorkerModSong worker = new MilkWorkerModSong(this, callback, trackId, isTPO);
        // Track, album and TPO workers depend on the on-demand playback helper instead of the
        // radio one. They are deferred when either that helper or the Milk service is unavailable.
        if (isMilkServiceActive() && isModServiceActive()) {
            handler.post(worker);
        } else {
            MLog.debug("RadioUIWorker", "addToCurrentPlaylist", "Service is not active .. excute after connecting service");
            handler.enqueue(true, true, worker, null);
        }
    }

    public void addLocalSongToPlaylist(IMilkUIWorker callback, SimpleTrack track, boolean isTPO) {
        // Local tracks go through the same MOD-service gate as streamed ones.
        MilkWorkerLocalSong worker = new MilkWorkerLocalSong(this, callback, track, isTPO);
        if (isMilkServiceActive() && isModServiceActive()) {
            handler.post(worker);
        } else {
            MLog.debug("RadioUIWorker", "addToCurrentPlaylist", "Service is not active .. excute after connecting service");
            handler.enqueue(true, true, worker, null);
        }
    }

    public boolean isBansongVisible() {
        // False when no ban button has been cached, as well as when the cached button is hidden or
        // gone.
        return (bansongView != null && bansongView.getVisibility() == View.VISIBLE);
    }

    public void playAlbum(IMilkUIWorker callback, String albumId) {
        // Album playback passes only the album ID and leaves resolving the tracks to the worker.
        MilkWorkerPlayAlbum worker = new MilkWorkerPlayAlbum(this, callback, albumId);
        if (isMilkServiceActive() && isModServiceActive()) {
            handler.post(worker);
        } else {
            MLog.debug("RadioUIWorker", "playTrack", "Service is not active .. excute after connecting service");
            handler.enqueue(true, true, worker, null);
        }
    }

    public void playTrackList(IMilkUIWorker callback, List<SimpleTrack> tracklist) {
        // The track list is handed to the worker as given. An empty list is not rejected here.
        MilkWorkerPlayTrackList worker = new MilkWorkerPlayTrackList(this, callback, tracklist);
        if (isMilkServiceActive() && isModServiceActive()) {
            handler.post(worker);
        } else {
            MLog.debug("RadioUIWorker", "playTrackList", "Service is not active .. excute after connecting service");
            handler.enqueue(true, true, worker, null);
        }
    }

    /**
     * Add TPOStation by TPO's ruleId
     */
    public void addTpoStationByRuleId(IMilkUIWorker callback, FragmentManager fragmentManager, String ruleId) {
        // TPO station requests by rule ID are gated on the Milk and MOD services, not on the radio
        // service or the prefetch flag.
        MilkWorkerAddTPOStationByRuleID worker = new MilkWorkerAddTPOStationByRuleID(this, callback, fragmentManager, ruleId);
        if (isMilkServiceActive() && isModServiceActive()) {
            handler.post(worker);
        } else {
            MLog.debug("RadioUIWorker", "addTPOStation", "Service is not active .. excute after connecting service");
            handler.enqueue(true, true, worker, null);
        }
    }

    public void addTpoStation(IMilkUIWorker callback,FragmentManager fragmentManager, String type) {
        // Same gating as addTpoStationByRuleId, keyed by a type string instead of a rule ID.
        MilkWorkerAddTPOStation worker = new MilkWorkerAddTPOStation(this, callback, fragmentManager, type);
        if (isMilkServiceActive() && isModServiceActive()) {
            handler.post(worker);
        } else {
            MLog.debug("RadioUIWorker", "addTPOStation", "Service is not active .. excute after connecting service");
            handler.enqueue(true, true, worker, null);
        }
    }


    private boolean canExecute() {
        return true;
    }

    private void showNotReadyToast() {
        // The toast is built from the stored context, which is the application context, so it does
        // not need a registered activity.
        MilkToast.makeToastFromResId(context, R.string.not_ready_to_do_that, Toast.LENGTH_SHORT).show();
    }

    /**
     * Contract for the activity that hosts the worker. It provides the Milk service helper that
     * gates most requests, a way to show messages, and the FragmentManager that showDialog falls
     * back to when the one passed in is destroyed.
     */
    public interface IMilkUIWorkerActivity {
        MilkServiceHelper getServiceHelper();

        void showMessage(String message);

        FragmentManager getFragmentManager();
    }

}
