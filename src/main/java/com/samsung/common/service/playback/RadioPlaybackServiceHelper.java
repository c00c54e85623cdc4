/*
 * A process-wide singleton that binds to PlaybackService and forwards radio playback calls to the
 * IRadioPlaybackService interface obtained from the binder. The SingletonServiceHelper base class
 * drives the bind lifecycle through createBindIntent and getComponentName. Its callbacks
 * onServiceBound and onAllUnbound set and clear the service field. Each forwarding method checks
 * that field first. When the service is unbound or a RemoteException occurs, it does nothing or
 * returns a default (false, -1, 0 or null), and most of these paths log an error. The ready flag
 * is separate from binding: setReady stores it and isActive reports it.
 */
package com.samsung.common.service.playback;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.samsung.common.model.Station;
import com.samsung.common.model.Track;
import com.samsung.common.service.SingletonServiceHelper;
import com.samsung.common.util.MLog;

/**
 * Singleton helper that binds to the radio playback service and forwards
 * playback requests to it.
 */
public class RadioPlaybackServiceHelper extends SingletonServiceHelper
        implements IPlaybackServiceHelper {
    /** The Constant TAG. */
    private static final String TAG = RadioPlaybackServiceHelper.class.getSimpleName();
    /** The instance. */
    private static volatile RadioPlaybackServiceHelper instance = null;

    /** The context. */
    protected Context context = null;
    /** The service. */
    private IRadioPlaybackService service;
    /** The service component. */
    private ComponentName serviceComponent = null;

    /** The ready. */
    private boolean ready = false;

    /**
     * Instantiates a new radio playback service helper.
     * 
     * @param context the context
     */
    private RadioPlaybackServiceHelper(Context context) {
        // The application context is kept so the singleton does not hold on to the caller's
        // Activity or Service.
        this.context = context.getApplicationContext();
        // The package name comes from the passed context, and the class is PlaybackService. The
        // base class reads this through getComponentName.
        serviceComponent = new ComponentName(context, PlaybackService.class.getName());
    }

    /**
     * Gets the shared helper.
     * 
     * @param context the context
     * @return the shared helper
     */
    public synchronized static RadioPlaybackServiceHelper getSharedHelper(Context context) {
        // The method is synchronized, so concurrent first calls create one instance. Only the
        // first caller's context is used; contexts passed later are ignored.
        if (instance == null)
            instance = new RadioPlaybackServiceHelper(context);

        return instance;
    }

    /**
     * Gets the context.
     * 
     * @return the context
     */
    @Override
    protected Context getContext() {
        return context;
    }

    /**
     * On all unbound.
     */
    @Override
    protected void onAllUnbound() {
        // After this, isServiceAvailable returns false and every forwarding call takes its unbound
        // path.
        service = null;
    }

    /**
     * On service bound.
     * 
     * @param binder the binder
     */
    @Override
    protected void onServiceBound(IBinder binder) {
        // Standard AIDL conversion: it returns the local object when the binder is in the same
        // process, and a proxy otherwise.
        service = IRadioPlaybackService.Stub.asInterface(binder);
    }

    /**
     * On connection lost.
     */
    @Override
    protected void onConnectionLost() {
    }

    /**
     * Checks if is service available.
     * 
     * @return true, if is service available
     */
    @Override
    public boolean isServiceAvailable() {
        // True only between onServiceBound and onAllUnbound; it says nothing about whether
        // anything is playing.
        return service != null;
    }

    /**
     * Play station delayed.
     * 
     * @param stationId the station id
     * @param stationSeeds the station seeds
     * @param adtag the adtag
     * @param trackCount the track count
     * @param delay the delay
     * @param queryStr the query str
     */
    public void playStationDelayed(String stationId, String stationSeeds, int adtag,
            int trackCount, int delay, String queryStr) {

        if (service != null) {
            try {
                // All arguments, including the int delay, are passed through unchanged.
                service.playStationDelayed(stationId, stationSeeds, adtag, trackCount, delay,
                        queryStr);
            } catch (RemoteException e) {
                // The exception is printed and swallowed, so callers cannot tell the request
                // failed.
                e.printStackTrace();
            }
        } else {
            MLog.error(TAG, "playStationDelayed", "mService is null!!");
        }
    }

    /**
     * Play station.
     * 
     * @param stationId the station id
     * @param stationSeeds the station seeds
     * @param adtag the adtag
     * @param trackId the track id
     * @param queryStr the query str
     */
    public void playStation(String stationId, String stationSeeds, int adtag, int trackId,
            String queryStr) {
        if (service != null) {
            try {
                service.playStation(stationId, stationSeeds, adtag, trackId, queryStr);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            MLog.error(TAG, "playStation", "mService is null!!");
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void skipToPrevious() {
        if (service != null) {
            try {
                // Same as skipPrevious(false, false).
                service.prev(false, false);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            MLog.error(TAG, "prev", "mService is null!!");
        }
    }

    public void skipPrevious(boolean wheelCw, boolean skipToPreviousStation) {
        if (service != null) {
            try {
                service.prev(wheelCw, skipToPreviousStation);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            MLog.error(TAG, "prev", "mService is null!!");
        }
    }

    /**
     * Skip to previous station.
     */
    public void skipToPreviousStation() {
        if (service != null) {
            try {
                service.prevStation();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            MLog.error(TAG, "prevStation", "mService is null!!");
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void skipToNext(boolean isUserAction) {
        if (service != null) {
            try {
                // The second argument is fixed at false; skipNext lets the caller set it.
                service.next(isUserAction, false);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            MLog.error(TAG, "next", "mService is null!!");
        }
    }

    public void skipNext(boolean isUserAction, boolean wheelCw) {
        if (service != null) {
            try {
                service.next(isUserAction, wheelCw);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            MLog.error(TAG, "next", "mService is null!!");
        }
    }

    /**
     * Skip to next station.
     */
    public void skipToNextStation() {
        if (service != null) {
            try {
                service.nextStation();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            MLog.error(TAG, "nextStation", "mService is null!!");
        }
    }

    /**
     * Toggle playback.
     */
    @Override
    public void togglePlayPause() {
        if (service != null) {
            try {
                // These are two separate remote calls, so the playing state can change between
                // them. If isPlaying throws, neither pause nor resume runs.
                if (service.isPlaying()) {
                    service.pause();
                } else {
                    service.resume();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            MLog.error(TAG, "togglePlay", "mService is null!!");
        }
    }

    /**
     * Resume playback.
     */
    public void resumePlayback() {
        if (service != null) {
            try {
                service.resume();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            MLog.error(TAG, "resume", "mService is null!!");
        }
    }

    /**
     * Pause playback.
     */
    public void pausePlayback() {
        if (service != null) {
            try {
                service.pause();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            MLog.error(TAG, "pause", "mService is null!!");
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isPlaying() {
        if (service != null) {
            try {
                return service.isPlaying();
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        // Also reached after a caught exception, not only when the service is unbound.
        MLog.error(TAG, "isPlaying", "mService is null!!");
        return false;
    }

    /**
     * Checks if is buffering.
     * 
     * @return true, if is buffering
     */
    @Override
    public boolean isBuffering() {
        if (service != null) {
            try {
                return service.isBuffering();
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        MLog.error(TAG, "isBuffering", "mService is null!!");
        return false;
    }

    /**
     * Checks if is pauseable.
     * 
     * @return true, if is pauseable
     */
    @Override
    public boolean isPauseable() {
        if (service != null) {
            try {
                // Unlike isPlaying and isBuffering, only RemoteException is caught here; an
                // IllegalStateException would reach the caller.
                return service.isPauseable();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        MLog.error(TAG, "isPauseable", "mService is null!!");
        return false;
    }

    /**
     * Clear cache.
     */
    public void clearCache() {
        if (service != null) {
            try {
                MLog.info(TAG, "clearCache", "is called");
                service.clearCache();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            MLog.error(TAG, "clearCache", "mService is null!!");
        }
    }

    /**
     * Checks if is skipable.
     * 
     * @return true, if is skipable
     */
    @Override
    public boolean isSkipable() {
        if (service != null) {
            try {
                return service.isSkipable();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        MLog.error(TAG, "isSkipable", "mService is null!!");
        return false;
    }

    /**
     * Checks if is back skipable.
     * 
     * @return true, if is back skipable
     */
    @Override
    public boolean isBackSkipable() {
        if (service != null) {
            try {
                return service.isBackSkipable();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        MLog.error(TAG, "isBackSkipable", "mService is null!!");
        return false;
    }

    /**
     * Gets the skip count.
     * 
     * @return the skip count
     */
    public int getSkipCount() {
        if (service != null) {
            try {
                return service.getSkipCount();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        MLog.error(TAG, "getSkipCount", "mService is null!!");
        // Returns -1 both when the service is unbound and when the remote call fails.
        return -1;
    }

    /**
     * Gets the station name.
     * 
     * @return the station name
     */
    public String getStationName() {
        if (service != null) {
            try {
                return service.getStationName();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        MLog.error(TAG, "getStationName", "mService is null!!");
        // Returns null when unbound or on failure, so callers must handle null.
        return null;
    }

    /**
     * Gets the track id.
     * 
     * @return the track id
     */
    public String getTrackId() {
        if (service != null) {
            try {
                return service.getTrackId();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        MLog.error(TAG, "getTrackId", "mService is null!!");
        return null;
    }

    /**
     * Gets the current track.
     * 
     * @return the current track
     */
    @Override
    public Track getCurrentTrack() {
        if (service != null) {
            try {
                return service.getCurrentTrack();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        MLog.error(TAG, "getCurrentTrack", "mService is null!!");
        // Returns null on the unbound and failure paths, the same as getNextTrack and
        // getPreviousTrack below.
        return null;
    }

    /**
     * Gets the next track.
     * 
     * @return the next track
     */
    @Override
    public Track getNextTrack() {
        if (service != null) {
            try {
                return service.getNextTrack();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        MLog.error(TAG, "getNextTrack", "mService is null!!");
        return null;
    }

    public Track getPreviousTrack() {
        if (service != null) {
            try {
                return service.getPrevTrack();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        MLog.error(TAG, "getPrevTrack", "mService is null!!");
        return null;
    }

    public Station getCurrentStation() {
        if (service != null) {
            try {
                return service.getCurrentStation();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        MLog.error(TAG, "getCurrentStation", "mService is null!!");
        return null;
    }

    /**
     * Sets the metadata update enabled.
     * 
     * @param enable the new metadata update enabled
     */
    public void setMetadataUpdateEnabled(boolean enable) {
        if (service != null) {
            try {
                // Does nothing beyond the log when unbound; the setting is not stored for a later
                // bind.
                service.setEnableMetadataUpdate(enable);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            MLog.error(TAG, "setEnableMetadataUpdate", "mService is null!!");
        }
    }

    /**
     * Sets the ready.
     * 
     * @param ready the new ready
     */
    public void setReady(boolean ready) {
        // Plain field write with no link to binding; isActive returns whatever was last set,
        // initially false.
        this.ready = ready;
    }

    /**
     * Checks if is ready.
     * 
     * @return true, if is ready
     */
    @Override
    public boolean isActive() {
        return ready;
    }

    @Override
    protected ComponentName getComponentName() {
        return serviceComponent;
    }

    @Override
    protected Intent createBindIntent(Context c) {
        // An explicit intent for PlaybackService that carries the radio BIND_SERVICE action.
        Intent newIntent = new Intent(c, PlaybackService.class);
        newIntent.setAction("com.samsung.common.service.playback.radio.BIND_SERVICE");
        return newIntent;
    }

    public int getCurrentPosition() {
        if (service != null) {
            try {
                // The logged value and the returned value come from two separate remote calls, so
                // they can differ.
                MLog.debug(TAG, "getCurPosition", "postion:" + service.getCurrentPosition());
                return service.getCurrentPosition();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // Returns 0 when unbound or on failure, with no log, so it cannot be told apart from a
        // real position of 0.
        return 0;
    }
    
    public void registerPlaybackCallback(IPlaybackServiceCallback callback) {
        // When unbound, the callback is silently not registered; it must be registered again after
        // a later bind.
        if (service != null) {
            try {
                service.registerCallback(callback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    
    public void unregisterPlaybackCallback() {
        if (service != null) {
            try {
                // Takes no argument, so it removes whatever callback the service currently holds.
                service.unregisterCallback();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
