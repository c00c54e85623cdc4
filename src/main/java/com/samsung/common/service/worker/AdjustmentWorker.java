/*
 * Reports a track play for metering and settlement. doWork2 picks one of two paths: with no next
 * track, adjustTracks reports once per track when play time reaches the track's threshold, saves
 * that fact and logs it to SubmitLog. With a next track, meterTrackEvents turns the track's logged
 * call, skip or back event, or a deep listen before a station change, into an event. Both paths
 * build a single TrackPlay in buildTrackPlays and pass it to sendAdjustment, which picks the
 * server by event type.
 */
package com.samsung.common.service.worker;

import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;

import com.samsung.common.account.SamsungLogin;
import com.samsung.common.model.AdjustmentEvent;
import com.samsung.common.model.PlayEvent;
import com.samsung.common.model.Station;
import com.samsung.common.model.Track;
import com.samsung.common.model.TrackPlay;
import com.samsung.common.model.TrackPlayList;
import com.samsung.common.model.UserInfo;
import com.samsung.common.provider.dao.AllStationViewDAO;
import com.samsung.common.provider.dao.StationDAO;
import com.samsung.common.provider.dao.StationTrackDAO;
import com.samsung.common.service.MilkService;
import com.samsung.common.service.RadioServiceInterface;
import com.samsung.common.service.net.subscriber.BaseSubscriber;
import com.samsung.common.service.net.transport.RadioTransport;
import com.samsung.common.service.net.transport.StoreTransport;
import com.samsung.common.service.playback.log.PlayEventLogger;
import com.samsung.common.submitlog.SubmitLog;
import com.samsung.common.util.ConvertSystemTime;
import com.samsung.common.util.IOUtils;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkUtils;
import com.samsung.common.util.NetworkUtils;
import com.samsung.radio.MilkApplication;

import java.util.ArrayList;

public class AdjustmentWorker extends BaseWorker {

	private Track track;
	private Track nextTrack;
	/**
	 * startTime and playingTime are play positions, and their difference is used as the elapsed
	 * milliseconds.
	 */
	private int startTime;
	private int playingTime;

	public AdjustmentWorker(Context context, int serviceId, int ownerId, Track track, Track nextTrack, int startTime, int playingTime, RadioServiceInterface radioService) {
		super(context, serviceId, ownerId, 502, radioService);
		this.track = track;
		this.nextTrack = nextTrack;
		this.startTime = startTime;
		this.playingTime = playingTime;
	}

	@Override
	public void doWork2() {

		// A null next track selects the threshold report; otherwise the track's logged events are
		// metered.
		if (nextTrack == null) {
			adjustTracks(track, startTime, playingTime);
		} else {
			meterTrackEvents(track, nextTrack, startTime, playingTime);
		}
	}

	private void meterTrackEvents(Track track, Track nextTrack, int start, int playing) {

		if (track == null) {
			MLog.error("AdjustmentWorker", "meteringTrackEvents", "track null!!");
			return;
		}

		MLog.info("AdjustmentWorker", "meteringTrackEvents", "threshold - " + track.getAdjustmentThreshold() + ", playing - " + playing);

		ArrayList<PlayEvent> trackEvents = PlayEventLogger.getInstance().getTrackEvents(track.getStationId(), track.getTrackId());
		String action = null;
		long timeStamp = ConvertSystemTime.getCurrentServerMillis();

		boolean isRequested = false;
		long startTime = 0;

		// The scan keeps the last C, S or B event, since later ones overwrite action and
		// timeStamp, and the timestamp of the first PL event. If there is no such event, timeStamp
		// stays at the current server time.
		for (PlayEvent trackEvent : trackEvents) {

			MLog.verbose("AdjustmentWorker", "meteringTrackEvents", "event - " + trackEvent);

			if ("C".equals(trackEvent.getPlayEvent()) ||
					"S".equals(trackEvent.getPlayEvent()) ||
					"B".equals(trackEvent.getPlayEvent())) {
				action = trackEvent.getPlayEvent();
				timeStamp = trackEvent.getTimeStamp();
				isRequested = true;

			} else if ("PL".equals(trackEvent.getPlayEvent()) && startTime == 0) {
				startTime = trackEvent.getTimeStamp();
			}
		}

		if (!isRequested && nextTrack != null) {	// 콜링혹은 스킵이벤트가 없을경우 다음곡이 현재곡과 장르가 틀리면 스킵아이벤트 날린다.

			// A missing station id is filled in on the Track objects themselves (LOCAL for local
			// tracks, MOD otherwise), so the comparison below never sees null and the change stays
			// on the objects.
			if (track.getStationId() == null) {
				if (track.isLocalTrack()) {
					track.setStationId("LOCAL");
				} else {
					track.setStationId("MOD");
				}
			}
			if (nextTrack.getStationId() == null) {
				if (nextTrack.isLocalTrack()) {
					nextTrack.setStationId("LOCAL");
				} else {
					nextTrack.setStationId("MOD");
				}
			}

			if (!nextTrack.getStationId().equals(track.getStationId())) {
				// A station change counts as a skip only after at least 5000 ms of listening. For
				// example, start 2000 and playing 9000 give 7000, so the action becomes S.
				if (playing - start >= 5000) {
					isRequested = true;
					action = "S";
					MLog.info("AdjustmentWorker", "meteringTrackEvents", "deep listen. so metering..");
				}
			}
		}

		// With no request event and no qualifying station change, nothing is sent and the logged
		// events are left alone.
		if (!isRequested) {
			MLog.error("AdjustmentWorker", "meteringTrackEvents", "do not call api. done - " + isRequested);
		} else {
			AdjustmentEvent adjustmentEvent = new AdjustmentEvent();

			String eventDate = ConvertSystemTime.formatGmtTime(timeStamp);
			adjustmentEvent.setEventDate(eventDate);

			long millisElapsed = playing - start;

			// A negative elapsed value is logged, with a logcat dump when level 5 is loggable, but
			// it is still used unchanged.
			if (millisElapsed < 0) {
				MLog.error("AdjustmentWorker", "meteringTrackEvents", "playing - " + playing + ", start - " + start + ", elapsed - " + millisElapsed);
				if (MLog.isLoggable(5)) {
					IOUtils.dumpLogcatToDefaultDir(MilkApplication.getContext(), "SongManager_meteringTrackEvents_elapsedTime_under_zero");
				}
			}

			adjustmentEvent.setMillisElapsed(millisElapsed);

			if ("C".equals(action)) {
				adjustmentEvent.setEventType("01");
			} else if ("B".equals(action) || "S".equals(action)) {
				adjustmentEvent.setEventType("02");
			}

			// Without a PL event, the start is derived back from the event time: an event time of
			// 100000 with 15000 ms elapsed gives 85000.
			if (startTime <= 0) {
				startTime = timeStamp - millisElapsed;
				MLog.info("AdjustmentWorker", "meteringTrackEvents", "update start time.");
			}

			sendAdjustment(track, adjustmentEvent, startTime, timeStamp);

			PlayEventLogger.getInstance().clearOldEvents();
		}
	}

	private void adjustTracks(Track track, int start, int playing) {

		if (track == null) {
			MLog.error("AdjustmentWorker", "adjustmentTracks", "track null!!");
			return;
		}

		long currentTime = ConvertSystemTime.getCurrentServerMillis();

		// An adjustmented value of 1 means the track was already reported, and a threshold of 0 or
		// less disables the report. Note that playing is compared, not the elapsed time: with a
		// threshold of 30000, playing 31000 passes and 29000 does not.
		if (track.getAdjustmented() != 1) {

			if (track.getAdjustmentThreshold() > 0 && playing >= track.getAdjustmentThreshold()) {

				MLog.info("AdjustmentWorker", "adjustmentTracks", "threshold - " + track.getAdjustmentThreshold() + ", playing - " + playing + ", adjustmented - " + track.getAdjustmented());

				ArrayList<PlayEvent> trackEvents = PlayEventLogger.getInstance().getTrackEvents(track.getStationId(), track.getTrackId());
				long startTime = 0;
				for (PlayEvent trackEvent : trackEvents) {

					MLog.verbose("AdjustmentWorker", "adjustmentTracks", "event - " + trackEvent);

					if ("PL".equals(trackEvent.getPlayEvent()) && startTime == 0) {
						startTime = trackEvent.getTimeStamp();
					}
				}

				AdjustmentEvent adjustmentEvent = new AdjustmentEvent();

				String stationId = track.getStationId();

				// Event type is 01 for local tracks, 08 for MOD or an empty or null station id,
				// and 09 for any other station; sendAdjustment chooses the server from this.
				if (track.isLocalTrack()) {
					adjustmentEvent.setEventType("01");
				} else if ("MOD".equals(stationId) || stationId == null || stationId.isEmpty()) {
					adjustmentEvent.setEventType("08");
				} else {
					adjustmentEvent.setEventType("09");
				}

				long millisElapsed = playing - start;
				if (millisElapsed < 0) {
					MLog.error("AdjustmentWorker", "adjustmentTracks", "playing - " + playing + ", start - " + start + ", elapsed - " + millisElapsed);
					if (MLog.isLoggable(5)) {
						IOUtils.dumpLogcatToDefaultDir(MilkApplication.getContext(), "SongManager_adjustmentTracks_elapsedTime_under_zero");
					}
				}
				adjustmentEvent.setMillisElapsed(millisElapsed);

				// Unlike meterTrackEvents, the event date here is the current server time rather
				// than an event timestamp.
				adjustmentEvent.setEventDate(ConvertSystemTime.getCurrentServerTimeText());

				if (startTime <= 0) {
					startTime = currentTime - millisElapsed;
					MLog.info("AdjustmentWorker", "adjustmentTracks", "update start time.");
				}
				sendAdjustment(track, adjustmentEvent, startTime, currentTime);

				// The flag is set on the object and saved through StationTrackDAO, so later calls
				// see it and skip the report.
				track.setAdjustmented(1);
				StationTrackDAO.getInstance().updateAdjustmented(track);

				Intent intent = new Intent("com.samsung.radio.submitlog.TRACK_ADJUSTMENT");

				// The station id is SQL-escaped before it goes into the where clause. When no
				// station row matches, the station extras are left out and only the track extras
				// are logged.
				Station station = (Station) AllStationViewDAO.getInstance().findFirstWhere("station_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(track.getStationId())));

				if (station != null) {
					intent.putExtra("GenreName", station.getGenre());
					intent.putExtra("GenreId", station.getGenreId());
					intent.putExtra("StationID", station.getStationId());
					intent.putExtra("StationName", station.getStationName());
					intent.putExtra("StationType", station.getStationType());
				}

				intent.putExtra("TrackID", track.getTrackId());
				intent.putExtra("TrackName", track.getTrackTitle());
				intent.putExtra("TrackAlbumID", track.getAlbumId());
				intent.putExtra("TrackAlbumName", track.getAlbumTitle());
				intent.putExtra("TrackProviderType", track.getProviderType());
				intent.putExtra("TrackArtistID", track.getArtistId());
				intent.putExtra("TrackArtistName", track.getArtistNames());

				intent.putExtra("TrackPlayTime", (int) millisElapsed);

				SubmitLog.getInstance(MilkApplication.getContext()).logIntent(false, intent);
			}
		}
	}

	/**
	 * Nothing is sent without network. Type 09 goes to the radio server. Type 08 goes to the store
	 * server only when there is no user info or the user is a subscriber. Other types send
	 * nothing. Each request is retried up to 3 times on error.
	 */
	private void sendAdjustment(Track track, AdjustmentEvent adjustmentEvent, long startTime, long endTime) {

		ArrayList<TrackPlay> arrTrackPlay = buildTrackPlays(track, adjustmentEvent, startTime, endTime);

		if (NetworkUtils.isNetworkAvailable()) {
			// The request id stays 0 when MilkService has no instance.
			int requestedServiceId = 0;
			if (MilkService.getInstance() != null) {
				requestedServiceId = MilkService.getInstance().nextRequestId();
			}
			if ("09".equals(adjustmentEvent.getEventType())) {
				RadioTransport transport = RadioTransport.Proxy.getInstance();
				transport.adjustment(requestedServiceId, null, new TrackPlayList(arrTrackPlay))
						.retry(3)
						.subscribeOn(getScheduler())
						.subscribe(new BaseSubscriber<>(ownerId, requestType, this));
			} else {
				UserInfo userInfo = SamsungLogin.getInstance().getUserInfo();
				if (userInfo == null || userInfo.getIsSubscriptionUser()) {
					if ("08".equals(adjustmentEvent.getEventType())) {
						StoreTransport.Proxy.getInstance().adjustment(requestedServiceId, null,
								new TrackPlayList(arrTrackPlay))
								.retry(3)
								.subscribeOn(getScheduler())
								.subscribe(new BaseSubscriber<>(ownerId, requestType, this));
					}
				}
			}
		}
	}

	/**
	 * Builds a list holding one TrackPlay with the single adjustment event, with start and end
	 * formatted as GMT text and the device country code.
	 */
	private ArrayList<TrackPlay> buildTrackPlays(Track track, AdjustmentEvent adjustmentEvent, long startTime, long endTime) {

		ArrayList<TrackPlay> arrTrackPlay = new ArrayList<>();
		ArrayList<AdjustmentEvent> arrEvents = new ArrayList<>();

		String stationId = track.getStationId();

		TrackPlay trackPlay = new TrackPlay(track.getTrackId(), stationId, track.getSettlementExt(),
				ConvertSystemTime.formatGmtTime(startTime), ConvertSystemTime.formatGmtTime(endTime), MilkUtils.getCountryCode());

		trackPlay.setEvents(arrEvents);

		// The defaults are tier 01 and order id 0, and a subscriber gets tier 02 with its own
		// order id. Both are set only when user info exists.
		String userTier = "01";
		String orderId = "0";

		UserInfo userInfo = SamsungLogin.getInstance().getUserInfo();
		if (userInfo != null) {
			if (userInfo.getIsSubscriptionUser()) {
				userTier = "02";
				orderId = SamsungLogin.getInstance().getUserInfo().getOrderId();
			}

			trackPlay.setUserTier(userTier);
			trackPlay.setOrderId(orderId);
		}

		// For a real station, played-from type is 01 for a genre station and 02 otherwise. MOD and
		// LOCAL tracks, and stations not found, leave it unset.
		if (!"MOD".equals(stationId) && !"LOCAL".equals(stationId)) {
			Station station = StationDAO.getInstance().getStation(stationId);
			if (station != null) {
				trackPlay.setPlayedFromType(station.isGenreStation() ? "01" : "02");
			}
		}

		arrTrackPlay.add(trackPlay);
		arrEvents.add(adjustmentEvent);
		return arrTrackPlay;
	}

	@Override
	public String getWorkerName() {
		return "AdjustmentWorker";
	}

	@Override
	public void onApiHandled(int requestId, int requestType, int responseType, Object result, int responseResultCode) {
		super.onApiHandled(requestId, requestType, responseType, result, responseResultCode);
	}
}
