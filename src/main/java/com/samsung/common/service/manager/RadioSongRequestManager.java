/*
 * Turns radio station playback requests into server calls and writes the returned tracks into the
 * local station and track tables. loadTracks or loadTracksDelayed builds a SongRequestInfo in
 * getTracks, and requestSongToServer sends it as a song, interruption or advertisement call. The
 * reply comes back through onApiHandled to onSongResponse, which stores the tracks via
 * handleTrackList and addTrackToDB and reports to the stored loader callback. lastRequestInfo,
 * pendingRequestInfo and the two request-id maps are shared between these paths, mostly under the
 * static lock. A request made before sign-in is held as pending and replayed by onSignIn.
 */
package com.samsung.common.service.manager;

import android.text.TextUtils;

import com.samsung.common.account.ISamsungLogin;
import com.samsung.common.account.SamsungLogin;
import com.samsung.common.advertise.AdScheduler;
import com.samsung.common.constant.AppConstants;
import com.samsung.common.model.Artist;
import com.samsung.common.model.PlayEvent;
import com.samsung.common.model.ServerError;
import com.samsung.common.model.Station;
import com.samsung.common.model.Track;
import com.samsung.common.model.TrackListInfo;
import com.samsung.common.model.TrackType;
import com.samsung.common.model.UserInfo;
import com.samsung.common.preferences.Pref;
import com.samsung.common.provider.dao.AllStationViewDAO;
import com.samsung.common.provider.dao.StationDAO;
import com.samsung.common.provider.dao.StationTrackDAO;
import com.samsung.common.provider.dao.TrackDAO;
import com.samsung.common.provider.resolver.FavoriteSongResolver;
import com.samsung.common.service.MilkService;
import com.samsung.common.service.net.OnApiCallback;
import com.samsung.common.service.net.subscriber.BaseSubscriber;
import com.samsung.common.service.net.transport.RadioTransport;
import com.samsung.common.service.playback.RadioTrackLoader;
import com.samsung.common.service.playback.log.PlayEventLogger;
import com.samsung.common.util.ConvertSystemTime;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkUtils;
import com.samsung.radio.MilkApplication;
import com.samsung.radio.constant.RadioConstants;
import com.samsung.radio.settings.SettingManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rx.schedulers.Schedulers;

public class RadioSongRequestManager
        implements ISamsungLogin.LoginListener, IRadioSongRequestManager,
        OnApiCallback, RadioConstants {

    private static String logTag = "RadioSongRequestManager";

    /**
     * Singleton created lazily by getInstance; the constructor is protected, so subclasses can
     * also create it.
     */
    private static IRadioSongRequestManager instance = null;
    /**
     * Guards lastRequestInfo, pendingRequestInfo and loginRetryCount between request sending,
     * response handling and sign-in replay.
     */
    private static final Object lock = new Object();

    /**
     * Reused object holding the last request that was sent; requestSongToServer compares against
     * it to skip duplicates, and it is reset once the latest request gets a response.
     */
    private SongRequestInfo lastRequestInfo = null;

    /**
     * Request saved while the user is not signed in; onSignIn sends it again, and a signed-in send
     * clears it.
     */
    private SongRequestInfo pendingRequestInfo = null;

    private String stationIdCache = null;

    private String trackIdCache = null;

    /**
     * Counts send attempts made while not signed in; a login refresh is started once it passes 10.
     */
    private int loginRetryCount;
    /**
     * Id of the newest request sent; it starts at -1 so no response id matches before the first
     * send.
     */
    private int lastRequestId;

    /**
     * Receives load results; getTracks replaces it only when a non-null callback is given, so a
     * null argument keeps the previous one.
     */
    protected RadioTrackLoader.RadioTrackLoaderCallback loaderCallback;

    /**
     * Track titles and station ids keyed by request id, filled when a request is sent and removed
     * when its response is handled.
     */
    protected Map<Integer, String> trackTitlesByRequest;
    protected Map<Integer, String> stationIdsByRequest;

    private boolean pendingFlag = false;

    /**
     * Parameters for one server request, all kept as strings. The defaults are sequence "0",
     * requestType "0" (a plain song request), both adult flags "0" and interruptionCode "3".
     */
    private static class SongRequestInfo {
        String bitrate;
        String codec;
        String trackType;
        String firstPlayFlag;
        String sequence = "0";
        String stationId;
        String stationType;
        String trackId;
        String extra1;
        String extra2;
        String requestType = "0";
        String adultFlag = "0";
        String adultCertifyFlag = "0";
        String interruptionCode = "3";

        /**
         * Clears only the station and track ids, so the next request for the same track is no
         * longer treated as a duplicate; the other fields keep their values.
         */
        public void reset() {
            this.stationId = null;
            this.trackId = null;
            MLog.info(logTag, "init", "init request info.");
        }
    }

    /**
     * Lazy creation under the class monitor, so concurrent first calls still produce a single
     * instance.
     */
    public static IRadioSongRequestManager getInstance() {
        synchronized (RadioSongRequestManager.class) {
            if (instance == null) {
                instance = new RadioSongRequestManager();
            }
            return instance;
        }
    }

    /**
     * Registers itself as a login listener so that onSignIn can replay a request made before
     * sign-in finished.
     */
    protected RadioSongRequestManager() {
        lastRequestInfo = new SongRequestInfo();
        stationIdsByRequest = new HashMap<>();
        trackTitlesByRequest = new HashMap<>();
        lastRequestId = -1;

        SamsungLogin.getInstance().addLoginListener(this);
    }


    @Override
    public void setPreloadEnabled(String stationId, boolean isChecked) {
        StationDAO.getInstance().setTurned(stationId, true);
    }

    @Override
    public void loadTracks(String stationId, String selectedTrackId, String prevTrackId, String audioType, RadioTrackLoader.RadioTrackLoaderCallback callback) {
        int streamingQuality = MilkUtils.getStreamingQuality();
        getTracks(stationId, selectedTrackId, callback, AppConstants.audioQualities[streamingQuality].getBitrate(), AppConstants.audioQualities[streamingQuality].getCodec(), audioType);
        SettingManager.getInstance(MilkApplication.getContext()).putInt("quality_when_listen_last", streamingQuality);
    }

    @Override
    public void loadTracksDelayed(String stationId, String selectedTrackId, String prevTrackId, String codec, long bitrate, String audioType, RadioTrackLoader.RadioTrackLoaderCallback callback) {
        getTracks(stationId, selectedTrackId, callback, String.valueOf(bitrate), codec, audioType);
    }

    /**
     * Returns true only when a request was passed to requestSongToServer, which may still defer or
     * skip it. It returns false for a null station id, a station not in StationDAO, or a selected
     * track that is an ad or interruption.
     */
    private boolean getTracks(String stationId, String selectedTrackId, RadioTrackLoader.RadioTrackLoaderCallback callback, String bitrate, String codec, String audioType) {
        boolean called = false;
        if (stationId == null) {
            called = false;
            MLog.error(logTag, "getTracks", "station id given");
        } else {
            Station station = StationDAO.getInstance().getStation(stationId);
            if (callback != null) {
                this.loaderCallback = callback;
            }

            SongRequestInfo requestInfo = new SongRequestInfo();
            if (station != null) {
                MLog.warn(logTag, "getTracks", "station id: " + stationId + ", track id: " + selectedTrackId + ", type: get song , audioType is " + audioType);

                UserInfo userInfo = SamsungLogin.getInstance().getUserInfo();

                requestInfo.stationType = station.getStationType();
                requestInfo.stationId = stationId;
                requestInfo.trackId = selectedTrackId;
                requestInfo.bitrate = bitrate;
                requestInfo.codec = codec;

                // Subscribers always get full tracks. Others get full tracks only on genre or
                // smart stations, outside dormancy mode and when the country status is not 2001;
                // every other case gets preview tracks.
                if (userInfo != null && userInfo.getIsSubscriptionUser()) {
                    requestInfo.trackType = TrackType.FULL_TRACK;
                } else if ((station.isGenreStation() || station.isSmartStation()) && !AdScheduler.getInstance().isDormancyMode() && MilkUtils.getCountryStatus() != 2001) {
                    requestInfo.trackType = TrackType.FULL_TRACK;
                } else {
                    requestInfo.trackType = TrackType.PREVIEW_TRACK;
                }

                requestInfo.firstPlayFlag = "0";
                // A station that has not been turned on yet marks the request as its first play.
                if (!station.getIsTurned()) {
                    requestInfo.firstPlayFlag = "1";
                }
                requestInfo.requestType = audioType;

                // With no user info, both adult flags keep their default "0".
                if (userInfo != null) {
                    requestInfo.adultFlag = userInfo.getIsAdult();
                    String adultCertifyYn = userInfo.getAdultCertifyYn();
                    // An adult-certify value of "0" or "-1" maps to "0"; any other value,
                    // including null, maps to "1".
                    if ("0".equals(adultCertifyYn) || "-1".equals(adultCertifyYn)) {
                        requestInfo.adultCertifyFlag = "0";
                    } else {
                        requestInfo.adultCertifyFlag = "1";
                    }
                    // When the explicit-content setting is 0, both adult flags are forced to "0",
                    // whatever the account holds.
                    if (Pref.getInt("com.samsung.radio.settings.explicitcontent", 0) == 0) {
                        requestInfo.adultFlag = (requestInfo.adultCertifyFlag = "0");
                    }
                }

                // Sends the sequence of the selected track as stored for this station; without a
                // stored track the default "0" is sent.
                if (selectedTrackId != null) {
                    Track track = StationTrackDAO.getInstance().getTrackForStation(selectedTrackId, stationId);
                    if (track != null) {
                        requestInfo.sequence = track.getTrackSequence();

                        // Ads and interruptions are not requested through this path, so the method
                        // stops before any request is built.
                        if (track.isAdsOrInterruption()) {
                            MLog.error(logTag, "getTracks", "ad or interruption so return.");
                            return false;
                        }
                    }
                }

                // Resets the in-memory station's neighbours and current track ahead of the reply;
                // handleTrackList fills them in again.
                station.setPrevTrackId(null);
                station.setTrackId(selectedTrackId);
                station.setNextTrackId(null);

                MLog.warn(logTag, "getTracks", "onTrackUpdateSequence. requestInfo.sequence = " + requestInfo.sequence + "  isFirstPlay = " + requestInfo.firstPlayFlag);
                requestSongToServer(requestInfo);

                called = true;
            } else {
                MLog.error(logTag, "getTracks", "can not request to Server: station id :" + stationId + ", track id :" + selectedTrackId);
            }
        }
        return called;
    }


    /**
     * Sends only when signed in; otherwise the request becomes pending. A request for the same
     * station (ignoring case) and the same track id, both null counting as the same, is dropped
     * while the previous one is still recorded. Everything runs under lock, so sending and
     * response reset do not interleave.
     */
    private void requestSongToServer(SongRequestInfo requestInfo) {
        if (requestInfo == null) {
            MLog.error(logTag, "requestSongToServer", "requestInfo is NULL");
            return;
        }

        MLog.warn(logTag, "requestSongToServer", "Start Request: stationId: " + requestInfo.stationId + ", trackId: " + requestInfo.trackId);
        synchronized (lock) {
            if (!SamsungLogin.getInstance().isSignedIn()) {
                MLog.error(logTag, "requestSongToServer", "not signed yet.");
                pendingRequestInfo = requestInfo;
                // Post-increment: starting from 0, the twelfth unsigned attempt sees 11 > 10,
                // triggers refreshLogin and restarts the count at 0.
                if (loginRetryCount++ > 10) {
                    MLog.error(logTag, "requestSongToServer", "call doBackgroundSigning");
                    SamsungLogin.getInstance().refreshLogin();
                    loginRetryCount = 0;
                }
                return;
            }

            // Signed in now, so any earlier pending request is replaced by this one.
            pendingRequestInfo = null;

            if (lastRequestInfo != null && lastRequestInfo.stationId != null) {
                String stationId = lastRequestInfo.stationId;
                String trackId = lastRequestInfo.trackId;

                if (stationId.equalsIgnoreCase(requestInfo.stationId)) {
                    MLog.warn(logTag, "requestSongToServer", "same station id");
                    if (requestInfo.trackId != null && requestInfo.trackId.equals(trackId)) {
                        MLog.info(logTag, "requestSongToServer", "same track id. so skip it");
                        return;
                    } else if (requestInfo.trackId == null && trackId == null) {
                        MLog.info(logTag, "requestSongToServer", "same track id(null). so skip it");
                        return;
                    }
                }

                MLog.warn(logTag, "requestSongToServer", "different request. so cancel it.");
            }
            // Copies every field into the kept lastRequestInfo object instead of storing the new
            // instance.
            lastRequestInfo = mergeRequestInfo(lastRequestInfo, requestInfo);

            if (lastRequestInfo == null) {
                MLog.error(logTag, "requestSongToServer", "Last Request Info is null");
            } else {
                long currentMillis = ConvertSystemTime.getCurrentServerMillis();

                ArrayList<PlayEvent> events = PlayEventLogger.getInstance().getRecentStationEvents(lastRequestInfo.stationId, currentMillis - 30000L);
                if (events != null) {
                    ArrayList<PlayEvent> finalEvents = new ArrayList<>();
                    int size = events.size();
                    MLog.info(logTag, "requestSongToServer", "event size - " + size);
                    for (int i = size - 1; i >= 0; i--) {
                        PlayEvent event = events.get(i);
                        if ("C".equals(event.getPlayEvent()) || "B".equals(event.getPlayEvent()) || "S".equals(event.getPlayEvent()) || "R".equals(event.getPlayEvent())) {
                            finalEvents.add(event);
                        }
                    }
                }
                PlayEventLogger.getInstance().printEvents();

                // Takes a new id from the service and records it as lastRequestId, so
                // onSongResponse can tell the newest reply from older ones.
                int requestId = 0;
                if (MilkService.getInstance() != null) {
                    requestId = MilkService.getInstance().nextRequestId();
                    lastRequestId = requestId;
                }
                PlayEventLogger.getInstance().logRecall(lastRequestInfo.stationId, lastRequestInfo.trackId);
                // Saved so that the response handler can recover the station id and, for a
                // missing-audio-URL error, the track title; entries are stored under
                // lastRequestId.
                stationIdsByRequest.put(lastRequestId, lastRequestInfo.stationId);

                if (lastRequestInfo.trackId != null) {
                    Track track = TrackDAO.getInstance().getTrackById(lastRequestInfo.trackId);
                    if (track != null) {
                        trackTitlesByRequest.put(lastRequestId, track.getTrackTitle());
                    } else {
                        // An unknown track still gets an entry, with an empty title.
                        trackTitlesByRequest.put(lastRequestId, "");
                    }
                }

                // requestType "1" sends an interruption call, "2" an advertisement call and
                // anything else a song call. Each is tagged 110, 111 or 101 so onApiHandled can
                // route the reply, and each is retried up to 3 times on the io scheduler.
                if (lastRequestInfo.requestType.equals("1")) {
                    MLog.info(logTag, "requestSongToServer", "request interruption");
                    // Dormancy mode changes the interruption code from the default "3" to "4".
                    if (AdScheduler.getInstance().isDormancyMode()) {
                        lastRequestInfo.interruptionCode = "4";
                    }

                    RadioTransport transport = RadioTransport.Proxy.getInstance();
                    String stationId = lastRequestInfo.stationId;
                    String stationType = lastRequestInfo.stationType;
                    String bitrate = lastRequestInfo.bitrate;
                    String codec = lastRequestInfo.codec;
                    String interruptionCode = lastRequestInfo.interruptionCode;
                    transport.interruption(requestId, null, stationType, stationId, bitrate, codec, interruptionCode)
                            .subscribeOn(Schedulers.io())
                            .retry((long) 3)
                            .subscribe(new BaseSubscriber(lastRequestId, 110, this));
                } else if (lastRequestInfo.requestType.equals("2")) {
                    MLog.info(logTag, "requestSongToServer", "request advertisement");
                    RadioTransport transport = RadioTransport.Proxy.getInstance();
                    String stationType = lastRequestInfo.stationType;
                    String stationId = lastRequestInfo.stationId;
                    transport.advertisement(requestId, null, stationType, stationId)
                            .subscribeOn(Schedulers.io())
                            .retry(3)
                            .subscribe(new BaseSubscriber(lastRequestId, 111, this));
                } else {
                    String stationType = lastRequestInfo.stationType;
                    // Station type "05" is sent to the song endpoint as "03".
                    if (TextUtils.equals(stationType, "05")) {
                        stationType = "03";
                    }

                    RadioTransport transport = RadioTransport.Proxy.getInstance();
                    String stationId = lastRequestInfo.stationId;
                    String trackId = lastRequestInfo.trackId;
                    String bitrate = lastRequestInfo.bitrate;
                    String codec = lastRequestInfo.codec;
                    String trackType = lastRequestInfo.trackType;
                    String sequence = lastRequestInfo.sequence;
                    String adultFlag = lastRequestInfo.adultFlag;
                    String adultCertifyFlag = lastRequestInfo.adultCertifyFlag;
                    String firstPlayFlag = lastRequestInfo.firstPlayFlag;
                    String extra1 = lastRequestInfo.extra1;
                    String extra2 = lastRequestInfo.extra2;

                    transport.songV2(requestId, null, stationType, stationId, trackId, bitrate, codec, trackType, sequence, adultFlag, adultCertifyFlag, firstPlayFlag, "", extra1, extra2)
                            .subscribeOn(Schedulers.io())
                            .retry((long) 3)
                            .subscribe(new BaseSubscriber(lastRequestId, 101, this));
                }

                MLog.warn(logTag, "requestSongToServer",
                        "Station id: " + lastRequestInfo.stationId + ", request Id: " + lastRequestInfo);
            }
        }
    }

    /**
     * Overwrites every field of oldInfo with the values from newInfo and returns oldInfo, creating
     * it first when null. newInfo must not be null.
     */
    private SongRequestInfo mergeRequestInfo(SongRequestInfo oldInfo, SongRequestInfo newInfo) {
        if (oldInfo == null) {
            oldInfo = new SongRequestInfo();
        }

        oldInfo.bitrate = newInfo.bitrate;
        oldInfo.codec = newInfo.codec;
        oldInfo.trackType = newInfo.trackType;
        oldInfo.sequence = newInfo.sequence;
        oldInfo.stationId = newInfo.stationId;
        oldInfo.stationType = newInfo.stationType;
        oldInfo.trackId = newInfo.trackId;
        oldInfo.firstPlayFlag = newInfo.firstPlayFlag;
        oldInfo.adultFlag = newInfo.adultFlag;
        oldInfo.adultCertifyFlag = newInfo.adultCertifyFlag;
        oldInfo.extra1 = newInfo.extra1;
        oldInfo.extra2 = newInfo.extra2;
        oldInfo.requestType = newInfo.requestType;
        oldInfo.interruptionCode = newInfo.interruptionCode;

        return oldInfo;
    }

    /**
     * Takes 1 to 3 tracks as current; [current, next]; or [prev, current, next]. Any other count,
     * or a null list, reports failure with code -1. The return value is true only when the tracks
     * were stored and onTracksLoaded was called.
     */
    private boolean handleTrackList(String stationId, TrackListInfo trackListInfo) {
        boolean called = true;

        if (trackListInfo != null && trackListInfo.getTracks() != null) {
            trackListInfo.setStationId(stationId);

            Track prev = null;
            Track current = null;
            Track next = null;
            ArrayList<Track> tracks = trackListInfo.getTracks();
            if (tracks.size() == 1) {
                current = tracks.get(0);
                // A single normal track has no neighbours, so the station's previous and next
                // tracks are cleared.
                if (!current.isAdsOrInterruption()) {
                    StationDAO.getInstance().setPrevTrack(current.getStationId(), null);
                    StationDAO.getInstance().setNextTrack(current.getStationId(), null);
                } else if (current.getAudioType().equals("2")) {
                    if (current.getTrackId() == null) {
                        int trackId = current.getAudioUrl().hashCode();
                        MLog.debug(logTag, "handleTrackList", "Temp trackId for AD : " + trackId);

                        current.setTrackId(String.valueOf(trackId));
                    }
                    current.setTrackTitle("이 광고의 후원으로 MILK가 운영됩니다");

                    if (current.getArtistList() == null || current.getArtistList().isEmpty()) {
                        ArrayList<Artist> artistList = new ArrayList<>();
                        artistList.add(new Artist("", "잠시 후 스테이션이 다시 재생됩니다"));
                        current.setArtistList(artistList);
                    }
                }

                called = true;
            } else if (tracks.size() == 2) {
                called = true;
                current = tracks.get(0);
                next = tracks.get(1);
                StationDAO.getInstance().setPrevTrack(current.getStationId(), null);
            } else if (tracks.size() == 3) {
                called = true;
                prev = tracks.get(0);
                current = tracks.get(1);
                next = tracks.get(2);
                StationDAO.getInstance().setPrevTrack(current.getStationId(), null);
            } else {
                // With no callback set, execution continues, and the null current below makes the
                // method return false.
                called = false;
                if (loaderCallback != null) {
                    MLog.warn(logTag, "SongResponse", "trackData size is 0 or bigger than 3");
                    loaderCallback.onLoadFailed(stationId, -1, "");
                    return false;
                }
            }

            if (current == null) {
                called = false;
                if (this.loaderCallback != null) {
                    MLog.warn(logTag, "SongResponse", "Track is NULL");
                    loaderCallback.onLoadFailed(stationId, -1, "Track is NULL");
                }
            } else {
                // The station is looked up from the current track, not from the requested station
                // id; the requested id is used only in failure reports.
                Station station = StationDAO.getInstance().getStation(current.getStationId());
                if (station == null) {
                    called = false;
                    if (loaderCallback != null) {
                        MLog.warn(logTag, "SongResponse", "station is NULL maybe removed from database. station id: " + current.getStationId());
                        loaderCallback.onLoadFailed(stationId, ServerError.ErrorCodes.STATION_INFORMATION_NOT_FOUND_ERROR, "station id is not existed :" + current.getStationId());
                    }
                } else {
                    // A neighbour is linked only when it belongs to the same station; otherwise
                    // that side is cleared in StationDAO.
                    if (prev != null && prev.getStationId().equals(current.getStationId())) {
                        station.setPrevTrackId(prev.getTrackId());
                    } else {
                        StationDAO.getInstance().setPrevTrack(current.getStationId(), null);
                    }

                    station.setTrackId(current.getTrackId());
                    if (next != null && current.getStationId().equals(next.getStationId())) {
                        station.setNextTrackId(next.getTrackId());
                    } else {
                        StationDAO.getInstance().setNextTrack(current.getStationId(), null);
                    }

                    if (prev != null) {
                        if (prev.getStationId().equals(current.getStationId())) {
                            addTrackToDB(station, prev);
                        } else {
                            // A neighbour from another station becomes that station's current
                            // track, with its previous and next tracks cleared. Example: for [A on
                            // s1, B on s1, C on s2], s1 gets prev A and current B, its next is
                            // cleared, and s2 gets current C.
                            Station prevStation = StationDAO.getInstance().getStation(prev.getStationId());
                            StationDAO.getInstance().setCurrentTrack(prev.getStationId(), prev.getTrackId(), false);
                            StationDAO.getInstance().setPrevTrack(prev.getStationId(), null);
                            StationDAO.getInstance().setNextTrack(prev.getStationId(), null);
                            addTrackToDB(prevStation, prev);
                        }
                    }
                    addTrackToDB(station, current);
                    if (next != null) {
                        if (current.getStationId().equals(next.getStationId())) {
                            addTrackToDB(station, next);
                        } else {
                            Station nextStation = StationDAO.getInstance().getStation(next.getStationId());
                            StationDAO.getInstance().setCurrentTrack(next.getStationId(), next.getTrackId(), false);
                            StationDAO.getInstance().setPrevTrack(next.getStationId(), null);
                            StationDAO.getInstance().setNextTrack(next.getStationId(), null);
                            addTrackToDB(nextStation, next);
                        }
                    }
                    // skippableCount from the server reply is passed along with the three tracks;
                    // prev and next may be null.
                    if (this.loaderCallback != null) {
                        this.loaderCallback.onTracksLoaded(
                                station.getStationId(), trackListInfo.getSkippableCount(), prev, current, next);
                    }
                }
            }
        } else {
            called = false;
            MLog.warn(logTag, "songResponse", "successResult is NULL");
            if (loaderCallback != null) {
                loaderCallback.onLoadFailed(stationId, -1, "");
            }
        }

        return called;
    }

    /**
     * responseType 0 is success, 1 is a failure with an error code, 2 is a cancel and any other
     * value is a generic failure with an empty message. After handling, the shared request info is
     * reset only when this is the newest request, and both per-request maps drop this id.
     */
    protected void onSongResponse(int requestId, int responseType, Object instance, int errorCode) {
        MLog.info(logTag, "songResponse", "Request ID: " + requestId + ", ResponseType: " + responseType + ", last req id - " + lastRequestId);

        if (requestId < lastRequestId) {
            MLog.error(logTag, "songResponse", "it's not last request. so need to be cancelled.");
        }
        String stationId = null;
        if (stationIdsByRequest != null) {
            stationId = stationIdsByRequest.get(requestId);
        }
        if (responseType == 0) {
            handleTrackList(stationId, (TrackListInfo) instance);
        } else {
            if (responseType == 1) {
                MLog.error(logTag, "songResponse", "instance are FailureResponse");
                MLog.info(logTag, "songResponse", "errorCode - " + errorCode);
                String trackTitle = null;
                switch (errorCode) {
                    // The failure can still carry tracks: they are stored and loaded, and the
                    // failure is reported as well when storing succeeded.
                    case ServerError.ErrorCodes.CANNOT_ISSUE_STREAMING_URL_ERROR:
                        if (instance instanceof TrackListInfo) {
                            if (handleTrackList(stationId, (TrackListInfo) instance) && loaderCallback != null) {
                                loaderCallback.onLoadFailed(stationId, errorCode, null);
                            }
                        } else {
                            MLog.error(logTag, "songResponse", "instance are not track list");
                            if (loaderCallback != null) {
                                loaderCallback.onLoadFailed(stationId, errorCode, null);
                            }
                        }
                        break;
                    // Takes the title saved at send time, then falls through to default, so the
                    // failure report names the track.
                    case ServerError.ErrorCodes.AUDIO_URL_ISNOT_PROVIDED:
                        if (trackTitlesByRequest != null) {
                            trackTitle = trackTitlesByRequest.get(requestId);
                        }
                    default:
                        if (loaderCallback != null) {
                            loaderCallback.onLoadFailed(stationId, errorCode, trackTitle);
                            break;
                        }
                }
            } else if (responseType == 2) {
                MLog.warn(logTag, "SongResponse", "CANCEL");
            } else if (loaderCallback != null) {
                loaderCallback.onLoadFailed(stationId, errorCode, "");
            }
        }

        MLog.warn(logTag, "songResponse", "Request is removed, request Id: " + requestId);

        // An older reply leaves lastRequestInfo alone, so the duplicate check for the newer
        // request still works.
        synchronized (lock) {
            if (requestId == lastRequestId && lastRequestInfo != null) {
                lastRequestInfo.reset();
            }
        }

        if (stationIdsByRequest != null) {
            stationIdsByRequest.remove(requestId);
        }

        if (trackTitlesByRequest != null) {
            trackTitlesByRequest.remove(requestId);
        }
    }

    /**
     * Fills in a missing station id from the given station, so station must not be null when the
     * track has none. The track is then written to StationTrackDAO and TrackDAO.
     */
    private void addTrackToDB(Station station, Track selectedTrack) {
        if (selectedTrack.getStationId() == null) {
            selectedTrack.setStationId(station.getStationId());
        }

        // A track titled "Invalid Track" is deleted from TrackDAO by id; the steps below still run
        // for it.
        if ("Invalid Track".equalsIgnoreCase(selectedTrack.getTrackTitle())) {
            TrackDAO.getInstance().deleteByTrackId(selectedTrack.getTrackId());
            MLog.warn(logTag, "addTrackToDB", " Invalid track. so delete track");
        }
        // Only ads and interruptions get a fixed expiry when the server gave none; other tracks
        // keep a null expiry.
        if (selectedTrack.getUrlExp() == null) {
            if (selectedTrack.isAdsOrInterruption()) {
                selectedTrack.setUrlExp("2019-06-09 12:00:00");
            }
            MLog.warn(logTag, "addTrackToDB", " Expire Time is null");
        }

        selectedTrack.setSettlementExt(selectedTrack.getSettlementExt());

        // When the detail update returns false, the station does not hold the track yet: it is stored with it.
        if (!StationTrackDAO.getInstance().updateTrackDetails(selectedTrack)) {
            StationTrackDAO.getInstance().saveTrack(selectedTrack, false);
        }

        // The track table is updated in every case, whether the station row was updated or newly
        // saved.
        TrackDAO.getInstance().updateModel(selectedTrack);
    }

    // onApiCalled implement
    @Override
    public void onApiCalled(int requestId, int what) {
        MLog.warn(logTag, "onApiCalled", "requestType ; " + what);
    }

    @Override
    public void onApiHandled(int requestId, int requestType, int responseType, Object response, int errorCode) {
        MLog.warn(logTag, "onApiHandled", "requestId : "+requestId+" requestType : " + requestType + " responseType : " + responseType);
        switch (requestType) {
            case 101:
                // Song replies received while signed in get each track's favorite flag from
                // FavoriteSongResolver before handling.
                if (SamsungLogin.getInstance().isSignedIn() && (response instanceof TrackListInfo)) {
                    TrackListInfo trackListInfo = (TrackListInfo) response;
                    if (trackListInfo.getTracks() != null && trackListInfo.getTracks().size() != 0) {
                        for (int i = 0; i < trackListInfo.getTracks().size(); i++) {
                            String songYN = FavoriteSongResolver.isFavorite(MilkApplication.getContext().getApplicationContext(), trackListInfo.getTracks().get(i).getTrackId());
                            trackListInfo.getTracks().get(i).setFavoriteYn(songYN);
                        }
                    }
                    response = trackListInfo;
                }
            // Case 101 falls through to here, so all three request types share onSongResponse.
            case 110:
            case 111:
                onSongResponse(requestId, responseType, response, errorCode);
                return;
            default:
                return;
        }
    }

    // LoginListener implement
    @Override
    public void onSignOut() {
    }

    @Override
    public void onSignIn(int resultCode, UserInfo userInfo) {
        synchronized (lock) {
            if (pendingRequestInfo != null) {
                if (userInfo != null && userInfo.getIsSubscriptionUser()) {
                    pendingRequestInfo.trackType = TrackType.FULL_TRACK;
                }

                requestSongToServer(pendingRequestInfo);
            }
        }
    }

    @Override
    public void updateTrack(String stationId, Track current, boolean done) {
        if (current == null) {
            MLog.error(logTag, "changeLocalTrack", "current is null");
        } else {
            StationDAO.getInstance().setCurrentTrack(stationId, current.getTrackId(), done);
        }
    }

    @Override
    public void updateTracks(String stationId, Track prev, Track current, Track next, boolean done) {
        updateTrack(stationId, current, done);
        StationDAO.getInstance().setTracks(stationId, prev == null ? null : prev.getTrackId(),
                next == null ? null : next.getTrackId());
    }

    @Override
    public Track loadTrack(String stationId, String selectedTrackId, String prevTrackId) {
        return StationTrackDAO.getInstance().getTrackForStation(selectedTrackId, stationId);
    }

    @Override
    public Track loadTrackById(String stationId, String stationType, String audioType, String trackId) {
        if (trackId != null) {
            return loadTrack(stationId, trackId, audioType);
        }
        return null;
    }

    @Override
    public Track loadNextTrack(String stationId, String stationType, String audioType, String nextTrackId) {
        if (nextTrackId != null) {
            return loadTrack(stationId, nextTrackId, audioType);
        }
        return null;
    }

    @Override
    public void stopLoading(String stationId) {
        StationDAO.getInstance().increasePlayCount(stationId);
    }

    @Override
    public Station loadStation(String stationId, boolean prioritize, String stationType) {
        Station station = AllStationViewDAO.getInstance().getStation(stationId, prioritize, stationType);
        return station;
    }
}
