/*
 * Fetches the previous, current and next tracks for the MOD station from the server and hands them
 * to a ModTrackLoaderCallback. loadTracks builds a SongRequestInfo, and requestSongToServer then
 * checks it against lastRequestInfo. It records a type code and a display name under a fresh
 * request id, then starts a modSong call on the IO scheduler. onApiHandled, for request type
 * 10001, marks favorites and passes the response to onSongResponse, which drops stale ids, places
 * the tracks through handleTrackResponse, stores them in TrackDAO and notifies the callback.
 * Requests made while signed out are parked in pendingRequestInfo and replayed from onSignIn, and
 * lock guards the request state both paths touch.
 */
package com.samsung.common.service.manager;

import com.samsung.common.account.ISamsungLogin;
import com.samsung.common.account.SamsungLogin;
import com.samsung.common.model.PlayEvent;
import com.samsung.common.model.ResultCode;
import com.samsung.common.model.Track;
import com.samsung.common.model.TrackListInfo;
import com.samsung.common.model.TrackType;
import com.samsung.common.model.UserInfo;
import com.samsung.common.provider.dao.TrackDAO;
import com.samsung.common.provider.resolver.FavoriteSongResolver;
import com.samsung.common.service.MilkService;
import com.samsung.common.service.net.OnApiCallback;
import com.samsung.common.service.net.subscriber.BaseSubscriber;
import com.samsung.common.service.net.transport.StoreTransport;
import com.samsung.common.service.playback.ModTrackLoader;
import com.samsung.common.service.playback.log.PlayEventLogger;
import com.samsung.common.util.ConvertSystemTime;
import com.samsung.common.util.MLog;
import com.samsung.radio.MilkApplication;
import com.samsung.radio.constant.RadioConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rx.schedulers.Schedulers;

/**
 * Request song to server implementation
 */
public class ModSongRequestManager implements ISamsungLogin.LoginListener, IModSongRequestManager, OnApiCallback, RadioConstants{
    
    /**
     * Static so the nested SongRequestInfo.reset can log with it.
     */
    private static String logTag = "ModSongRequestManager";

    /**
     * Typed as the interface; getInstance creates it under the class lock.
     */
    private static IModSongRequestManager instance;

    /**
     * Guards lastRequestInfo, pendingRequestInfo, signInRetryCount and the bookkeeping in
     * requestSongToServer, onSignIn and the reset in onSongResponse. Java monitors are reentrant,
     * so onSignIn can call requestSongToServer while holding it without blocking.
     */
    private final static Object lock = new Object();

    /**
     * Reused holder for the fields of the last request sent; copyRequestInfo refills it, and
     * onSongResponse clears its track ids when the newest response arrives.
     */
    private SongRequestInfo lastRequestInfo = null;

    /**
     * Request that arrived while signed out; kept until onSignIn replays it or a signed-in request
     * clears it.
     */
    private SongRequestInfo pendingRequestInfo = null;
    
    /**
     * Counts requests turned away for not being signed in; see the trace in requestSongToServer.
     */
    private int signInRetryCount;

    /**
     * Maps a request id to the name passed to onLoadError: a track id, or the current track's
     * stored title (or an empty string) when a current id was given.
     */
    protected Map<Integer, String> requestTrackNames;

    /**
     * Maps a request id to a code from 1 to 7 saying which of the prev, current and next ids were
     * sent; handleTrackResponse uses it to place the returned tracks.
     */
    protected Map<Integer, Integer> requestTypes;
    
    /**
     * Id of the newest request sent while MilkService existed; onSongResponse drops responses with
     * a lower id.
     */
    private int lastRequestId;

    /**
     * Receives the results; it is replaced only when a non-null callback is passed in, so a null
     * argument keeps the previous one.
     */
    protected ModTrackLoader.ModTrackLoaderCallback callback;
    
    protected ModSongRequestManager() {
        lastRequestInfo = new SongRequestInfo();
        requestTrackNames = new HashMap<Integer, String>();
        requestTypes = new HashMap<>();
        
        lastRequestId = -1;

        // Registering here lets onSignIn replay a request parked while signed out.
        SamsungLogin.getInstance().addLoginListener(this);
    }

    /**
     * Get the singleton uniq instance
     */
    public static IModSongRequestManager getInstance() {
        // Locks on the class so two first callers cannot both construct an instance.
        synchronized (ModSongRequestManager.class) {
            if (instance == null)
                instance = new ModSongRequestManager();
        }

        return instance;
    }

    /**
     * The arguments are reordered: stationId becomes a string (for example 42L gives "42") and is
     * passed before stationName.
     */
    @Override
    public void loadTracks(String prevId, String currentId, String nextId, String stationName, long stationId,
            ModTrackLoader.ModTrackLoaderCallback callback) {
        requestTracks(prevId, currentId, nextId, String.valueOf(stationId), stationName, callback);
    }
    
    /**
     * Request song from server
     */
    private boolean requestTracks(String prevTrackId, String currentTrackId, String nextTrackId, String stationId, String stationName,
            ModTrackLoader.ModTrackLoaderCallback callback) {

        // Track type is decided by login and subscription result before
        if (prevTrackId == null && currentTrackId == null && nextTrackId == null) {
            // With all three ids null the call returns false early, before the callback is stored
            // or anything is sent.
            MLog.error(logTag, "getTracks", "track id given");
            return false;
        }

        if (callback != null) {
            this.callback = callback;
        }

        SongRequestInfo requestInfo = new SongRequestInfo();
        MLog.warn(logTag, "getTracks", "prevTrack id: " + prevTrackId + ", currentTrack id: " + currentTrackId
                + ", nextTrack id: " + nextTrackId + ", type: get modSong");
        UserInfo userInfo = SamsungLogin.getInstance().getUserInfo();
        // Track type comes from the subscription flag at request time; onSignIn may later upgrade
        // a parked request to full.
        if (userInfo.getIsSubscriptionUser()) {
            requestInfo.trackType = TrackType.FULL_TRACK;
        } else {
            requestInfo.trackType = TrackType.PREVIEW_TRACK;
        }

        requestInfo.stationId = stationId;
        requestInfo.stationName = stationName;

        requestInfo.prevTrackId = prevTrackId;
        requestInfo.currentTrackId = currentTrackId;
        requestInfo.nextTrackId = nextTrackId;

        requestSongToServer(requestInfo);
        return true;
    }

    /**
     * Under lock, parks the request while signed out, skips one equal to lastRequestInfo, and
     * records its type and name under a new request id before starting the modSong call.
     */
    private void requestSongToServer(SongRequestInfo requestInfo) {
        if (requestInfo == null) {
            MLog.error(logTag, "requestSongToServer", "requestInfo is NULL");
            return;
        }

        MLog.warn(logTag, "requestSongToServer", "Start Request: prevTrackId: " + requestInfo.prevTrackId
                + ",  currentTrackId:" + requestInfo.currentTrackId + ",  nextTrackId:" + requestInfo.nextTrackId);

        synchronized (lock) {
            if (!SamsungLogin.getInstance().isSignedIn()) {
                MLog.error(logTag, "requestSongToServer", "not signed yet.");
                pendingRequestInfo = requestInfo;
                // Post-increment compares before the count rises. Calls 1 to 11 while signed out
                // only park the request; the 12th calls refreshLogin and resets the count to 0,
                // and nothing else resets it.
                if ((signInRetryCount++) > 10) {
                    MLog.error(logTag, "requestSongToServer", "call doBackgroundSigning");
                    SamsungLogin.getInstance().refreshLogin();
                    signInRetryCount = 0;
                }
                return;
            } else {
                // Signed in: any parked request is dropped because this one replaces it.
                pendingRequestInfo = null;
            }

            // A request equal to lastRequestInfo by equals is logged and dropped without sending.
            if (lastRequestInfo != null && requestInfo.equals(lastRequestInfo)) {
                MLog.warn(logTag, "requestSongToServer", "same requestInfo");
                return;
            }

            // Copies field by field into the existing holder rather than storing the caller's
            // object.
            lastRequestInfo = copyRequestInfo(lastRequestInfo, requestInfo);

            // Events of the last 30 seconds
            ArrayList<PlayEvent> recentEvents = PlayEventLogger.getInstance().getRecentStationEvents(lastRequestInfo.currentTrackId,
                    (ConvertSystemTime.getCurrentServerMillis() - 30000L));
            // Covers events from the last 30000 ms of server time for the current track; a null
            // result skips the filter.
            if (recentEvents != null) {
                ArrayList<PlayEvent> stationEventsInRequest = new ArrayList<PlayEvent>();
                int size = recentEvents.size();
                MLog.info(logTag, "requestSongToServer", "event size - " + size);
                // Walks the list from its end to its start and keeps events whose code is C, B, S
                // or R.
                for (int i = size - 1; i >= 0; i--) {
                    PlayEvent playEvent = recentEvents.get(i);
                    if ("C".equals(playEvent.getPlayEvent()) || "B".equals(playEvent.getPlayEvent())
                            || "S".equals(playEvent.getPlayEvent()) || "R".equals(playEvent.getPlayEvent())) {
                        stationEventsInRequest.add(playEvent);
                    }
                }
            }

            PlayEventLogger.getInstance().printEvents();

            // Stays 0, and lastRequestId is left unchanged, when MilkService.getInstance returns
            // null.
            int requestId = 0;
            if (MilkService.getInstance() != null) {
                requestId = MilkService.getInstance().nextRequestId();
                lastRequestId = requestId;
            }
            
            PlayEventLogger.getInstance().logRecall("MOD", lastRequestInfo.currentTrackId);
            
            MLog.warn(logTag, "requestSongToServer", "mLastRequestInfo: prevTrackId: " + lastRequestInfo.prevTrackId
                    + ",  currentTrackId:" + lastRequestInfo.currentTrackId + ",  nextTrackId:"
                    + lastRequestInfo.nextTrackId);

            // Encodes which ids are present: 1 prev, 2 current, 3 next, 4 prev+current, 5
            // prev+next, 6 current+next, 7 all three. For example, prev null, current "a" and next
            // "b" gives 6.
            if (lastRequestInfo.prevTrackId != null) {
                if (lastRequestInfo.currentTrackId != null) {
                    if (lastRequestInfo.nextTrackId != null) {
                        // - All track ids exist
                        requestTypes.put(requestId, 7);
                    } else {
                        // - Previous and current
                        requestTypes.put(requestId, 4);
                    }
                } else {
                    if (lastRequestInfo.nextTrackId != null) {
                        // - Previous and next
                        requestTypes.put(requestId, 5);
                    } else {
                        // - Previous only
                        requestTypes.put(requestId, 1);
                    }
                }
            } else {
                if (lastRequestInfo.currentTrackId != null) {
                    if (lastRequestInfo.nextTrackId != null) {
                        // - Current and next
                        requestTypes.put(requestId, 6);
                    } else {
                        // - Current only
                        requestTypes.put(requestId, 2);
                    }
                } else {
                    if (lastRequestInfo.nextTrackId != null) {
                        // - Next only
                        requestTypes.put(requestId, 3);
                    } else {
                        // - No track id at all
                        MLog.error(logTag, "requestSongToServer", "It is impossible!! So return;");
                        // requestTracks rejects this case earlier; the return sends nothing and
                        // stores no name.
                        return;
                    }
                }
            }
            MLog.debug(logTag, "requestSongToServer", "request id is  " + String.valueOf(requestTypes.get(requestId)));
            // - Remember the track the request refers to
            switch (requestTypes.get(requestId)) {
            // Names the request after one of its ids. Prev alone uses the prev id, any request
            // with a current id uses that, and next-only or prev+next use the next id.
            case 1:
                requestTrackNames.put(requestId, lastRequestInfo.prevTrackId);
                break;
            case 2:
            case 4:
            case 6:
            case 7:
                requestTrackNames.put(requestId, lastRequestInfo.currentTrackId);
                break;
            case 3:
            case 5:
                requestTrackNames.put(requestId, lastRequestInfo.nextTrackId);
                break;
            }

            // Prefer the current track's title when it is known
            if (lastRequestInfo.currentTrackId != null) {
                // When a current id exists, the name becomes that track's stored title, or an
                // empty string if TrackDAO returns none, replacing the id set above.
                Track track = TrackDAO.getInstance().getTrackById(lastRequestInfo.currentTrackId);
                if (track != null)
                    requestTrackNames.put(requestId, track.getTrackTitle());
                else
                    requestTrackNames.put(requestId, "");
            }

            // Runs the call on the IO scheduler and resubscribes up to 3 times on error. It
            // reports through BaseSubscriber with request type 10001, which onApiHandled routes to
            // onSongResponse.
            StoreTransport.Proxy.getInstance().modSong(requestId, null, lastRequestInfo.stationId, lastRequestInfo.stationName, lastRequestInfo.trackType,
                    lastRequestInfo.prevTrackId, lastRequestInfo.currentTrackId, lastRequestInfo.nextTrackId)
                    .subscribeOn(Schedulers.io())
                    .retry(3)
                    .subscribe(new BaseSubscriber(requestId, 10001, this));
            MLog.warn(logTag, "requestSongToServer", "Station id: MOD, request Id: " + lastRequestInfo);
        }
    }

    /**
     * Overwrites all six fields of dest from the source and returns dest, allocating one when dest
     * is null.
     */
    private SongRequestInfo copyRequestInfo(SongRequestInfo destRequestInfo, SongRequestInfo requestInfo) {
        if (destRequestInfo == null) {
            destRequestInfo = new SongRequestInfo();
        }

        destRequestInfo.stationId = requestInfo.stationId;
        destRequestInfo.stationName = requestInfo.stationName;
        destRequestInfo.trackType = requestInfo.trackType;

        destRequestInfo.prevTrackId = requestInfo.prevTrackId;
        destRequestInfo.currentTrackId = requestInfo.currentTrackId;
        destRequestInfo.nextTrackId = requestInfo.nextTrackId;

        return destRequestInfo;
    }
    
    /**
     * Places the returned tracks into the prev, current and next slots, tags them MOD, stores them
     * and calls onTracksLoaded. For a null list or body it calls onLoadError with the request's
     * name and returns false.
     */
    private boolean handleTrackResponse(int requestId, TrackListInfo trackListData) {
        if (trackListData == null || trackListData.getTracks() == null) {
            MLog.warn(logTag, "songResponse", "successResult is NULL");
            if (callback != null) {
                callback.onLoadError(requestTrackNames.get(requestId), -1, "");
            }
            return false;
        }

        ArrayList<Track> trackList = trackListData.getTracks();
        Track prevTrack = null;
        Track currentTrack = null;
        Track nextTrack = null;

        // Type code stored by requestSongToServer for this id; it decides the slots for lists of
        // one or two tracks.
        int trackType = requestTypes.get(requestId);
        // Example: type 5 with two tracks sets prev to the first and next to the second, leaving
        // current null. A size that does not fit the type, such as one track for type 4, leaves
        // every slot null.
        if (trackList.size() == 1) {
            // Request is one of prev / current / next :: case 1, 2, 3
            switch (trackType) {
            case 1:
                prevTrack = trackList.get(0);
                break;
            case 2:
                currentTrack = trackList.get(0);
                break;
            case 3:
                nextTrack = trackList.get(0);
                break;
            }
        } else if (trackList.size() == 2) {
            switch (trackType) {
            case 4:
                prevTrack = trackList.get(0);
                currentTrack = trackList.get(1);
                break;
            case 6:
                currentTrack = trackList.get(0);
                nextTrack = trackList.get(1);
                break;
            case 5:
                prevTrack = trackList.get(0);
                nextTrack = trackList.get(1);
                break;
            }
        } else if (trackList.size() == 3) {
            // Three tracks fill all slots in order, whatever the stored type.
            prevTrack = trackList.get(0);
            currentTrack = trackList.get(1);
            nextTrack = trackList.get(2);
        } else {
            // An empty list or more than three tracks is reported as a load error when a callback
            // is set.
            if (callback != null) {
                MLog.warn(logTag, "SongResponse", "trackData size is 0 or bigger than 3");
                callback.onLoadError(requestTrackNames.get(requestId), -1, "");
                return false;
            }
        }

        // Each non-null track is tagged with station id MOD before it is stored.
        if (prevTrack != null) {
            prevTrack.setStationId("MOD");
        }

        if (currentTrack != null) {
            currentTrack.setStationId("MOD");
        }

        if (nextTrack != null) {
            nextTrack.setStationId("MOD");
        }

        // Add track to DB
        addTrackToDb(prevTrack);
        // addTrackToDb returns at once for null slots, so only the tracks actually placed are
        // stored.
        addTrackToDb(currentTrack);
        addTrackToDb(nextTrack);

        // All three slots are passed, and any of them may be null.
        if (callback != null) {
            callback.onTracksLoaded(prevTrack, currentTrack, nextTrack, 0);
        }
        return true;
    }

    /**
     * Handles a modSong response: stale ids are dropped, success and failure are reported to the
     * callback, and afterwards the id's entries in both maps are removed.
     */
    protected void onSongResponse(int requestId, int responseType, Object response, int errorCode) {

        MLog.info(logTag, "songResponse", "Request ID: " + requestId + ", ResponseType: " + responseType
                + ", last req id - " + lastRequestId);

        // if it is not last request, it should be cancelled
        if (requestId < lastRequestId) {
            // Example: with lastRequestId 12, a late response for 11 is dropped and only its map
            // entries are removed; lastRequestInfo is left alone.
            MLog.error(logTag, "songResponse", "it's not last request. so need to be cancelled.");
            requestTrackNames.remove(requestId);
            requestTypes.remove(requestId);
            return;
        }
        // Response type 0 carries a TrackListInfo, which is placed and stored.
        if (responseType == 0) {
            TrackListInfo trackListData = (TrackListInfo) response;
            handleTrackResponse(requestId, trackListData);
        } else if (responseType == 1) {

            MLog.error(logTag, "songResponse", "instance are FailureResponse");

            MLog.info(logTag, "songResponse", "errorCode - " + errorCode);
            String failureMessage = null;

            switch (errorCode) {
            // Multi-user streaming: a track list in the response is still placed and stored, and
            // the error is reported only if that succeeded. Without a list the error is reported
            // directly.
            case ResultCode.MULTI_USER_STREAMING:
                if (response instanceof TrackListInfo) {
                    if (handleTrackResponse(requestId, (TrackListInfo) response)) {
                        if (callback != null) {
                            callback.onLoadError(null, errorCode, null);
                        }
                    }
                } else {
                    MLog.error(logTag, "songResponse", "instance are not track list");
                    if (callback != null) {
                        callback.onLoadError(null, errorCode, null);
                    }
                }
                break;
            // Here failureMessage becomes the request's name and control falls through to the
            // shared onLoadError call; other codes pass a null message.
            case ResultCode.AUDIO_URL_ISNOT_PROVIDED:
                if (requestTrackNames != null) {
                    failureMessage = requestTrackNames.get(requestId);
                }
                // fall through
            default:
                if (callback != null) {
                    callback.onLoadError(null, errorCode, failureMessage);
                }
                break;
            }
        } else if (responseType == 2) {
            MLog.warn(logTag, "SongResponse", "CANCEL");
        } else {
            // Any other response type, with a callback set: a null response reports the error code
            // with an empty message. Otherwise an empty list reports a load error, and a list
            // whose checked title is "Invalid Track" is handled, so addTrackToDb deletes that
            // track.
            if (callback != null) {
                if (response != null) {
                    TrackListInfo trackListData = (TrackListInfo) response;
                    MilkApplication.getContext().getApplicationContext();
                    boolean excepted = false;
                    if (trackListData != null) {
                        ArrayList<Track> trackList = trackListData.getTracks();
                        // Checks the first track when 1 or 2 are returned, otherwise the second.
                        // An empty list is reported as a load error.
                        if (trackList.isEmpty()) {
                            callback.onLoadError(requestTrackNames.get(requestId), -1, "");
                        } else if (trackList.size() == 1 || trackList.size() == 2) {
                            // One or two tracks check the first title; three or more check the
                            // second, the slot handleTrackResponse fills as current.
                            if ("Invalid Track".equalsIgnoreCase(trackList.get(0).getTrackTitle())) {
                                excepted = true;
                            }
                        } else {
                            if ("Invalid Track".equalsIgnoreCase(trackList.get(1).getTrackTitle())) {
                                excepted = true;
                            }
                        }
                    }
                    if (excepted) {
                        handleTrackResponse(requestId, trackListData);
                    }
                } else {
                    callback.onLoadError(null, errorCode, "");
                }
            }
        }

        MLog.warn(logTag, "songResponse", "Request is removed, request Id: " + requestId);

        // Only the newest request's response clears the track ids in lastRequestInfo; the station
        // and track type stay.
        synchronized (lock) {
            if (requestId == lastRequestId) {
                if (lastRequestInfo != null) {
                    lastRequestInfo.reset();
                }
            }
        }

        // Per-id entries are removed here for any response that passes the stale check.
        if (requestTrackNames != null) {
            requestTrackNames.remove(requestId);
        }
        if (requestTypes != null) {
            requestTypes.remove(requestId);
        }
    }

    /**
     * Stores one track. A title equal to "Invalid Track", ignoring case, deletes the stored row
     * instead; otherwise an existing row is updated, and the track is inserted only when
     * updateModel affects no rows.
     */
    private void addTrackToDb(Track track) {
        if (track == null) {
            return;
        }

        // Check remote server response
        if ("Invalid Track".equalsIgnoreCase(track.getTrackTitle())) {
            TrackDAO.getInstance().deleteByTrackId(track.getTrackId());
            MLog.warn(logTag, "addTrackToDB", " Invalid track. so delete track");
            return;
        }

        // A missing URL expiry is only logged; the track is still stored.
        if (track.getUrlExp() == null) {
            MLog.warn(logTag, "addTrackToDB", " Expire Time is null");
        }

        track.setSettlementExt(track.getSettlementExt());
        if (TrackDAO.getInstance().updateModel(track) <= 0) {
            TrackDAO.getInstance().insertNotify(track);
        }
    }

    @Override
    public void onApiCalled(int requestId, int requestType) {
        MLog.warn(logTag, "onApiCalled", "requestType ; " + requestType);
    }

    /**
     * Only request type 10001, the type given to BaseSubscriber for modSong, is passed on; other
     * types are only logged.
     */
    @Override
    public void onApiHandled(int requestId, int requestType, int responseType, Object response, int errorCode) {
        MLog.warn(logTag, "onApiHandled", "requestId : " + requestId + " requestType : " + requestType + " responseType : " + responseType);
        
        switch(requestType) {
        case 10001:
            // When signed in, each returned track gets its favorite flag from
            // FavoriteSongResolver, in place, before the response is processed.
            if (SamsungLogin.getInstance().isSignedIn() && response instanceof TrackListInfo) {
                TrackListInfo trackListInfo = (TrackListInfo) response;
                if (trackListInfo.getTracks() != null && trackListInfo.getTracks().size() != 0) {
                    for (int i = 0; i < trackListInfo.getTracks().size(); i++) {
                        Track trackData = trackListInfo.getTracks().get(i);
                        String isFavorite = FavoriteSongResolver.isFavorite(MilkApplication.getContext().getApplicationContext(),
                                trackData.getTrackId());
                        trackListInfo.getTracks().get(i).setFavoriteYn(isFavorite);
                    }
                    response = trackListInfo;
                }
            }
            onSongResponse(requestId, responseType, response, errorCode);
            break;
        }
        
        
    }

    /**
     * Replays a request parked while signed out, upgrading its track type to full for subscription
     * users and otherwise keeping the stored type; requestSongToServer then clears the parked
     * request.
     */
    @Override
    public void onSignIn(int reason, UserInfo data) {

        synchronized (lock) {
            if (pendingRequestInfo != null) {
                if (data != null && data.getIsSubscriptionUser()) {
                    pendingRequestInfo.trackType = TrackType.FULL_TRACK;
                }
                requestSongToServer(pendingRequestInfo);
            }
        }
    }

    /**
     * Sign-out clears nothing here; a parked request stays until the next sign-in or signed-in
     * request.
     */
    @Override
    public void onSignOut() {

    }

    /**
     * Mutable holder for one request's station, track type and up to three track ids.
     */
    private static class SongRequestInfo {
        String stationId;

        String stationName;

        /**
         * Holds a TrackType constant chosen in requestTracks or onSignIn.
         */
        String trackType;

        String prevTrackId;

        String currentTrackId;

        String nextTrackId;

        /**
         * Clears only the three track ids; the station and track type stay.
         */
        public void reset() {
            prevTrackId = null;
            currentTrackId = null;
            nextTrackId = null;
            MLog.info(logTag, "init", "init request info.");
        }
    }
}
