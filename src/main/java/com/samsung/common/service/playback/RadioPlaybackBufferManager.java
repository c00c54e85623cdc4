/*
 * Keeps three playback buffers for a radio station (previous, current and next) together with
 * their tracks, and rotates them when the user or the player changes station or track. A station
 * change resolves a Station from the cache list or the track loader, looks up the neighbouring
 * tracks and hands all three to changeTrack. changeTrack stores them, reuses or creates
 * IBufferPlayer instances through allocatePlaybackBuffer, asks the loader for fresh tracks and
 * writes the positions back. Loader and station-cache callbacks feed their results back in the
 * same way and report to an OnPlaybackSourceUpdatedListener. All moves run under one fair
 * reentrant write lock, buffers live on three HandlerThreads, and the last station and track are
 * kept in preferences.
 */
package com.samsung.common.service.playback;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.samsung.common.account.SamsungLogin;
import com.samsung.common.advertise.AdPlayType;
import com.samsung.common.cocktail.libinterface.CockTailConstants.PlaybackIntent.StationType;
import com.samsung.common.framework.compat.HandlerThreadCompat;
import com.samsung.common.model.ServerError;
import com.samsung.common.model.Station;
import com.samsung.common.model.Track;
import com.samsung.common.preferences.Pref;
import com.samsung.common.provider.dao.GenreDAO;
import com.samsung.common.provider.dao.StationDAO;
import com.samsung.common.provider.dao.TrackDAO;
import com.samsung.common.samsungcast.service.CastManager;
import com.samsung.common.service.manager.ManagerFactory;
import com.samsung.common.service.manager.RadioSongRequestManager;
import com.samsung.common.service.playback.buffer.AbsPlaybackBuffer;
import com.samsung.common.service.playback.buffer.IBufferPlayer;
import com.samsung.common.service.playback.buffer.PlaybackBufferFactory;
import com.samsung.common.service.playback.remote.control.MetadataUpdater;
import com.samsung.common.service.utils.ImageUtil;
import com.samsung.common.util.MLog;
import com.samsung.common.view.CustomNonViewAware;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Acts as the callback for both the station cache list and the track loader, so load results
 * arrive here and are turned into buffer changes.
 */
public class RadioPlaybackBufferManager implements
		PlaybackStationCacheList.IPlaybackStationCacheLoaderCallback,
		RadioTrackLoader.RadioTrackLoaderCallback {
	private static final String logTag = RadioPlaybackBufferManager.class
			.getSimpleName();

	/**
	 * Receives buffer changes: general source refreshes, a swap of the current player (old and
	 * new), and load or station errors with a code and message.
	 */
	public interface OnPlaybackSourceUpdatedListener {
		void onSourceUpdated();

		void onTrackSourceChanged(IBufferPlayer prevBuffer,
				IBufferPlayer currentBuffer);

		void onSourceError(String stationID, int err, String msg);
	}

	private Context context;
	private RadioPlaybackServiceStub serviceStub;

	private AdPlayType playType = AdPlayType.SONG;

	/**
	 * Three looper threads made in the constructor; allocatePlaybackBuffer picks one by
	 * bufferThreadIndex, and resetBuffers quits them.
	 */
	private HandlerThread[] bufferThreads = null;
	private OnPlaybackSourceUpdatedListener sourceUpdatedListener = null;

	/**
	 * Fair write lock guarding station and track changes. It is reentrant, so changeStation can
	 * call changeTrack (and onLoadFinished can call changeStation) on the same thread without
	 * deadlock.
	 */
	private ReentrantReadWriteLock stationLock = new ReentrantReadWriteLock(
			true);
	private PlaybackStationCacheList stationCacheList = null;

	/**
	 * Set when changeTrack has no current track and asks the loader for tracks; cleared by a
	 * successful change, onTracksLoaded or onLoadFailed.
	 */
	private boolean isLoadingTrack = false;
	private boolean offlineModeChanged = false;

	private Station lastStation = null;

	/**
	 * Buffers for the previous, current and next slots; any of them may be null while loading or
	 * when the matching track is missing.
	 */
	private IBufferPlayer prevPlayer;
	private IBufferPlayer currentPlayer;
	/**
	 * Holds the current player while buffers are released for a missing current track, so the next
	 * non-silent changeTrack can report it to the listener as the previous player.
	 */
	private IBufferPlayer tempCurrentPlayer;
	private IBufferPlayer nextPlayer;

	/**
	 * Tracks matching the three player slots; changeTrack sets them before creating players, and
	 * allocatePlaybackBuffer reads the previous and next fields to decide whether those buffers
	 * are needed.
	 */
	protected Track previousTrack;
	protected Track currentTrack;
	protected Track nextTrack;
	private Station currentStation;

	/**
	 * Sets up the station cache with this object as its callback, then starts three named
	 * HandlerThreads, e.g. names ending in _0, _1 and _2.
	 */
	public RadioPlaybackBufferManager(Context context,
			RadioPlaybackServiceStub stub) {
		this.context = context;
		this.serviceStub = stub;

		stationCacheList = new PlaybackStationCacheList(context);
		stationCacheList.setCallback(this);
		stationCacheList.initialize();

		bufferThreads = new HandlerThread[3];
		for (int i = 0; i < bufferThreads.length; i++) {
			bufferThreads[i] = new HandlerThread(
					AbsPlaybackBuffer.class.getSimpleName() + "_" + i);
			bufferThreads[i].start();
		}
	}

	public IBufferPlayer getCurrentPlayer() {
		return currentPlayer;
	}

	public IBufferPlayer getPrevPlayer() {
		return prevPlayer;
	}

	public IBufferPlayer getNextPlayer() {
		return nextPlayer;
	}

	public void setSourceUpdatedListener(
			OnPlaybackSourceUpdatedListener listener) {
		this.sourceUpdatedListener = listener;
	}

	/**
	 * Keeps two flags in step with the mode: AI or AD sets "1" on the current player's cache key
	 * and the current track, and any other type sets "0". This differs from getAdPlayTypeCode,
	 * which gives AD its own code.
	 */
	public void setPlayType(AdPlayType type) {
		this.playType = type;

		if (currentPlayer != null) {
			if (type.equals(AdPlayType.AI) || type.equals(AdPlayType.AD)) {
				currentPlayer.setCacheKey("1");
			} else {
				currentPlayer.setCacheKey("0");
			}
		}

		if (currentTrack != null) {
			if (type.equals(AdPlayType.AI) || type.equals(AdPlayType.AD)) {
				currentTrack.setADAIYn("1");
			} else {
				currentTrack.setADAIYn("0");
			}
		}
	}

	public AdPlayType getPlayType() {
		return playType;
	}

	public boolean isLoading() {
		return isLoadingTrack;
	}

	public Station getCurrentStation() {
		return currentStation;
	}

	/**
	 * Drops all three slots. Only the current player is passed true as the second setPlayback
	 * flag, and isSkippingCallback is passed through unchanged to every player.
	 */
	void releaseAllBuffers(boolean isSkippingCallback) {
		MLog.info(logTag, "releaseAllBuffer", "start");
		if (prevPlayer != null) {
			prevPlayer.setPlayback(true, false, isSkippingCallback);
			prevPlayer = null;
		}
		if (currentPlayer != null) {
			currentPlayer.setPlayback(true, true, isSkippingCallback);
			currentPlayer = null;
		}
		if (nextPlayer != null) {
			nextPlayer.setPlayback(true, false, isSkippingCallback);
			nextPlayer = null;
		}
		MLog.info(logTag, "releaseAllBuffer", "end");
	}

	/**
	 * Only fetches new tracks when a current buffer exists but the next one is missing, and then
	 * uses the delayed (sync) load path.
	 */
	public void refreshNextTrack() {
		if (currentPlayer != null && nextPlayer == null) {
			MLog.info(logTag, "refreshNextTrack", "next is null. so refresh");
			refreshTracks(currentPlayer, true);
		}
	}

	/**
	 * The player argument only guards against having no buffer at all; the request itself is built
	 * from currentTrack and currentStation, and nothing is loaded when either is null.
	 */
	public void refreshTracks(IBufferPlayer player, boolean sync) {
		IBufferPlayer targetPlayer = player;
		if (targetPlayer == null) {
			targetPlayer = getCurrentPlayer();
		}

		if (targetPlayer == null) {
			MLog.error(logTag, "refreshTracks", "buffer is null!!");
			return;
		}

		// The sync path calls loadTracksDelayed and also passes the track's encoding and bitrate;
		// the other path calls loadTracks with only ids, sequence and ad code. Results come back
		// through onTracksLoaded or onLoadFailed.
		if (currentTrack != null && currentStation != null) {
			if (sync) {
				getTrackLoader(currentStation).loadTracksDelayed(
						currentTrack.getStationId(), currentTrack.getTrackId(),
						currentTrack.getSongSequenceId(),
						currentTrack.getEncoding(),
						currentTrack.getBitrate(), getAdPlayTypeCode(), this);
			} else {
				getTrackLoader(currentStation).loadTracks(
						currentTrack.getStationId(), currentTrack.getTrackId(),
						currentTrack.getSongSequenceId(), getAdPlayTypeCode(), this);
			}
		}
	}

	/**
	 * Looks up the station from the cache by id and type. A station whose genre is hidden
	 * (getGenreVisible() == 0) is swapped for the first genre station.
	 */
	public boolean moveStation(String stationId, String trackId,
			int stationType, String songSequenceId) {
		MLog.info(logTag, "moveStation", "station - " + stationId + ", track - "
				+ trackId);
		Station station = stationCacheList.getStation(stationId, stationType);

		if (station != null && station.getGenreVisible() == 0) {
			MLog.error(logTag, "moveStation",
					"requested station genre is invisible. so play first station");
			station = stationCacheList.getFirstGenreStation();
		}

		// Passes requestFullInfo as false, so the cached Station is used as is, without a reload
		// through the loader.
		return changeStation(station, trackId, songSequenceId, false);
	}

	/**
	 * Each move method below asks the cache list for a neighbouring station or genre of
	 * currentStation and reloads it fully. Each returns false without moving when there is no
	 * current station.
	 */
	public boolean movePrevGenre() {
		boolean isChanged = false;

		if (currentStation == null) {
			MLog.error(logTag, "movePrevGenre", "mCurrentStation is null!!");
		} else {
			Station newStation = stationCacheList
					.getPrevGenre(currentStation);
			isChanged = changeStation(newStation, null, null, true);
		}

		return isChanged;
	}

	public boolean movePrevStation() {
		boolean isChanged = false;

		if (currentStation == null) {
			MLog.error(logTag, "movePrevStation", "mCurrentStation is null!!");
		} else {
			Station newStation = stationCacheList
					.getPrevStation(currentStation);
			isChanged = changeStation(newStation, null, null, true);
		}

		return isChanged;
	}

	public boolean moveNextStation() {
		boolean isChanged = false;
		if (currentStation == null) {
			MLog.error(logTag, "moveNextStation", "mCurrentStation is null!!");
		} else {
			Station newStation = stationCacheList
					.getNextStation(currentStation);
			isChanged = changeStation(newStation, null, null, true);
		}
		return isChanged;
	}

	public boolean moveNextGenre() {
		boolean isChanged = false;
		if (currentStation == null) {
			MLog.error(logTag, "moveNextStation", "mCurrentStation is null!!");
		} else {
			Station newStation = stationCacheList
					.getNextGenre(currentStation);
			isChanged = changeStation(newStation, null, null, true);
		}
		return isChanged;
	}

	/**
	 * Unlike the other move methods, this does not need a current station; it is also the fallback
	 * used by loadLastStationInfo.
	 */
	public boolean moveToFirstStation() {
		Station firstStation = stationCacheList.getFirstGenreStation();
		return changeStation(firstStation, null, null, true);
	}

	/**
	 * Resolves the station, picks the current track (the requested trackId overrides the station's
	 * stored one) and its neighbours, then delegates to changeTrack with SET_CURRENT. It returns
	 * false for a null station, while an ad or interruption is current, or when the full reload
	 * gives no station.
	 */
	private boolean changeStation(Station station, String trackId,
			String songSequenceId, boolean requestFullInfo) {
		boolean isSuccess = false;

		stationLock.writeLock().lock();
		try {
			if (station == null) {
				MLog.error(logTag, "moveStation", "station is null!!");
				return isSuccess;
			}

			// A station cannot be left while an ad or interruption track is current.
			if (currentTrack != null && currentTrack.isAdsOrInterruption()) {
				MLog.error(logTag, "moveStation",
						"ADAI, so can not moveStation");
				return isSuccess;
			}

			// A new station always starts in song mode, which also resets the AD/AI flags on the
			// current player and track.
			setPlayType(AdPlayType.SONG);
			Station stationDB = station;
			// With requestFullInfo the station is reloaded through the loader by id, my-station
			// flag and type; the result replaces the passed object.
			if (requestFullInfo) {
				stationDB = getTrackLoader(station).loadStation(
						station.getStationId(),
						station.getIsMyStation() == 1, station.getStationType());
			}
			if (stationDB == null) {
				MLog.error(logTag, "moveStation", "stationDB is null!!");
				return isSuccess;
			}

			// The my-station flag is copied from the requested station onto the loaded one.
			stationDB.setIsMyStation(station.getIsMyStation());
			MLog.info(logTag, "moveStation", "station - " + stationDB);

			if (currentStation != null && currentStation.equals(stationDB)) {
				// same station, so set skip limit
				stationDB.setSkipCount(currentStation.getSkipCount());
			}

			currentStation = stationDB;

			String currentTrackId = currentStation.getTrackId();
			String prevTrackId = currentStation.getPrevTrackId();
			String nextTrackId = currentStation.getNextTrackId();
			String prevTrackIdToLoad = null;
			boolean isPlayingNormalSong = true;

			if (trackId != null) {
				// requested track id replaces the station's current track id
				MLog.info(logTag, "moveStation",
						"update track id. prev - " + currentTrackId + ", new - "
								+ trackId);
				currentTrackId = trackId;
			}
			// If this lookup fails, nextTrackId is cleared and prevTrackIdToLoad stays null, so
			// both neighbour lookups fall back to the station's stored prev and next ids given as
			// their last argument.
			Track currentTrackDb = getTrackLoader(currentStation).loadTrack(
					currentStation.getStationId(), currentTrackId, songSequenceId);
			String currentTrackDbId = currentTrackDb != null ? currentTrackDb
					.getTrackId() : null;

			// current was null, so prev and next are not looked up by id
			if (currentTrackDbId == null) {
				nextTrackId = null;
			} else {
				prevTrackIdToLoad = prevTrackId;
			}

			// The previous slot is filled by loadNextTrack, and the next slot by loadTrackById.
			Track prevTrackDb = getTrackLoader(currentStation).loadNextTrack(
					currentStation.getStationId(), prevTrackIdToLoad, songSequenceId,
					currentStation.getPrevTrackId());
			Track nextTrackDb = getTrackLoader(currentStation).loadTrackById(
					currentStation.getStationId(), nextTrackId, songSequenceId,
					currentStation.getNextTrackId());

			// The two calls differ only in the station id: the loaded track's own id when there is
			// one, else the requested station's id. isPlayingNormalSong stays true, so changeTrack
			// always runs non-silently here.
			if (currentTrackDb != null) {
				isSuccess = changeTrack(currentTrackDb.getStationId(),
						prevTrackDb, currentTrackDb, nextTrackDb,
						ChangeOption.SET_CURRENT, !isPlayingNormalSong,
						currentTrackId);
			} else {
				isSuccess = changeTrack(station.getStationId(),
						prevTrackDb, currentTrackDb, nextTrackDb,
						ChangeOption.SET_CURRENT, !isPlayingNormalSong,
						currentTrackId);
			}
		} finally {
			stationLock.writeLock().unlock();
		}

		return isSuccess;
	}

	/**
	 * A user skip needs isSkippable (skip count, a ready next buffer, and a skippable non-ad
	 * track). An automatic advance needs only a ready next buffer. The method returns whether a
	 * move was started.
	 */
	public boolean moveToNextTrack(boolean isUserInteraction) {
		MLog.info(logTag, "moveToNextTrack", "byUser - " + isUserInteraction);
		if (isUserInteraction) {
			if (isSkippable()) {
				moveToNextTrackInternal(isUserInteraction);
				return true;
			}
		} else {
			if (isNextReady()) {
				moveToNextTrackInternal(isUserInteraction);
				return true;
			} else {
				MLog.error(logTag, "moveToNextTrack",
						"currently not skipable");
			}
		}
		return false;
	}

	/**
	 * Advances by moving the cached next track into the current slot. If the loader now returns a
	 * different next track for the same station, that one is used instead with
	 * MOVE_DIFFERENT_TRACK.
	 */
	private void moveToNextTrackInternal(boolean isUserInteraction) {
		RadioTrackLoader loader = getTrackLoader(currentStation);
		Track track = currentTrack;
		Track nextTrack = this.nextTrack;
		ChangeOption option = ChangeOption.MOVE_NEXT;
		// If track is not equal, track changed by image or like
		if (nextTrack == null || track == null)
			return;
		// The reload is keyed by the current track's id and sequence and passes null as the
		// fallback id. Pending loads for the station are stopped before the switch.
		if (track != null && nextTrack != null
				&& track.getStationId().equals(nextTrack.getStationId())) {
			Track nextDB = loader.loadTrackById(track.getStationId(),
					track.getTrackId(), track.getSongSequenceId(), null);
			// Track db changed
			if (nextTrack != null && nextDB != null
					&& !nextDB.equals(nextTrack)) {
				MLog.info(logTag, "moveToNextTrackInternal",
						"maybe next track is changed.");
				MLog.info(logTag, "moveToNextTrackInternal", "before - "
						+ nextTrack);
				MLog.info(logTag, "moveToNextTrackInternal", "after - "
						+ nextDB);
				nextTrack = nextDB;
				option = ChangeOption.MOVE_DIFFERENT_TRACK;
			}
			loader.stopLoading(track.getStationId());
		}

		// The current player is released before changeTrack, which then reuses the next player as
		// the new current for MOVE_NEXT.
		stopCurrentPlayer();

		// Within a station, the old current becomes previous and the next slot is passed as null,
		// so changeTrack looks it up. A next track from another station triggers a full station
		// change to that track.
		if (track.getStationId().equals(nextTrack.getStationId())) {
			changeTrack(nextTrack.getStationId(), track, nextTrack, null,
					option, false, null);
		} else {
			Station next = StationDAO.getInstance().getStation(
					nextTrack.getStationId());
			changeStation(next, nextTrack.getTrackId(),
					nextTrack.getSongSequenceId(), true);
		}
	}

	private void stopCurrentPlayer() {
		if (currentPlayer != null) {
			currentPlayer.release();
		}

	}

	/**
	 * Mirrors moveToNextTrack: a user action checks canSkipBack, and an automatic one only needs a
	 * ready previous buffer.
	 */
	public boolean moveToPrevTrack(boolean isUserInteraction) {
		MLog.info(logTag, "moveToPrevTrack", "byUser - " + isUserInteraction);
		if (isUserInteraction) {
			if (canSkipBack()) {
				moveToPrevTrackInternal(isUserInteraction);
				return true;
			}
		} else {
			if (isPrevReady()) {
				moveToPrevTrackInternal(isUserInteraction);
				return true;
			} else {
				MLog.error(logTag, "moveToPrevTrack",
						"currently not back skipable");
			}
		}
		return false;
	}

	/**
	 * Same checks as the next path, but in reverse: the previous track is refreshed through
	 * loadNextTrack. Neither the loader nor the current player is stopped here;
	 * allocatePlaybackBuffer pauses the current player when it swaps in the previous one.
	 */
	private void moveToPrevTrackInternal(boolean isUserInteraction) {
		RadioTrackLoader loader = getTrackLoader(currentStation);
		Track track = currentTrack;
		Track previousTrack = this.previousTrack;
		ChangeOption option = ChangeOption.MOVE_PREV;
		// If track is not equal, track changed by image or like
		if (previousTrack == null || track == null)
			return;
		if (track != null && previousTrack != null
				&& track.getStationId().equals(previousTrack.getStationId())) {
			Track prevDB = loader.loadNextTrack(track.getStationId(),
					track.getTrackId(), track.getSongSequenceId(), null);
			// Track db changed
			if (previousTrack != null && prevDB != null
					&& !previousTrack.equals(prevDB)) {
				MLog.info(logTag, "moveToPrevTrackInternal",
						"maybe next track is changed.");
				MLog.info(logTag, "moveToNextTrackInternal", "before - "
						+ previousTrack);
				MLog.info(logTag, "moveToNextTrackInternal", "after - "
						+ prevDB);
				previousTrack = prevDB;
				option = ChangeOption.MOVE_DIFFERENT_TRACK;
			}
		}

		// Within a station, the old current becomes next and the previous slot is passed as null,
		// so changeTrack reloads it. Otherwise the previous track's station is loaded in full.
		if (track.getStationId().equals(previousTrack.getStationId())) {
			changeTrack(previousTrack.getStationId(), null, previousTrack,
					track, option, false, null);
		} else {
			Station prev = StationDAO.getInstance().getStation(
					previousTrack.getStationId());
			changeStation(prev, previousTrack.getTrackId(),
					previousTrack.getSongSequenceId(), true);
		}
	}

	/**
	 * Integer.MIN_VALUE serves as the "no limit" value checked by canSkipByCount.
	 */
	public int getSkipLimit() {
		return Integer.MIN_VALUE;
	}

	/**
	 * Returns true only when the current player's track has isSkippable "1" and is not an ad or
	 * interruption. Any missing player, skip count or next buffer gives false.
	 */
	public boolean isSkippable() {
		boolean skipable = false;
		if (currentPlayer != null && canSkipByCount() && isNextReady()) {
			Track track = currentPlayer.getTrack();
			if (track != null) {
				if ("1".equals(track.getIsSkippable())
						&& !track.isAdsOrInterruption())
					skipable = true;
				return skipable;
			}
		}
		MLog.error(logTag, "isSkipable",
				"current null or ondeck is null. or skip count!!"
						+ getSkipLimit());
		return skipable;
	}

	/**
	 * With getSkipLimit returning Integer.MIN_VALUE, the second test holds, so this currently
	 * always returns true.
	 */
	public boolean canSkipByCount() {
		return getSkipLimit() > 0 || getSkipLimit() == Integer.MIN_VALUE;
	}

	private boolean isNextReady() {
		return nextPlayer != null && nextTrack != null;
	}

	/**
	 * Needs the user's previous-play permission and a current track that is not an ad. It is then
	 * enabled if the current player was cancelled, or if both the previous buffer and track are
	 * ready.
	 */
	public boolean canSkipBack() {
		boolean isEnable = false;

		if (!isPreviousPlayEnabled()) {
			MLog.info(logTag, "isBackSkipable", "this user or device does not support previous feature");
			return isEnable;
		}

		if (currentPlayer != null) {
			Track track = currentPlayer.getTrack();
			if (track != null && track.isAdsOrInterruption()) {
				return isEnable;
			}
		}

		// A cancelled current player allows going back even without a prepared previous buffer.
		if (currentPlayer != null && currentPlayer.isCancelled()) {
			isEnable = true;
		} else if (currentPlayer != null && isPrevReady()) {
			isEnable = true;
		}

		return isEnable;
	}

	private boolean isPrevReady() {
		return prevPlayer != null && previousTrack != null;
	}

	public boolean isPreviousPlayEnabled() {
		return SamsungLogin.getInstance().getUserInfo().getCanPreviousPlay();
	}

	/**
	 * Maps the mode to the code sent to the loader: AD gives "2", AI gives "1", and SONG or any
	 * other value gives "0".
	 */
	public String getAdPlayTypeCode() {
		return AdPlayType.AD.equals(playType) ? "2"
                : (AdPlayType.AI.equals(playType) ? "1" : "0");
	}

    /**
     * UPDATE refreshes the existing buffers in place. SET_CURRENT rebuilds around a chosen track.
     * MOVE_NEXT and MOVE_PREV shift a neighbour buffer into the current slot. MOVE_DIFFERENT_TRACK
     * acts like SET_CURRENT but always reloads.
     */
    public static enum ChangeOption {
		UPDATE, SET_CURRENT, MOVE_NEXT, MOVE_PREV, MOVE_DIFFERENT_TRACK,
	}

	/**
	 * Installs a new prev/current/next triple and returns true, even when an exception was caught.
	 * It returns false only when currentTrack is null, which starts a reload instead. The write
	 * lock is taken before the try and released in finally on every path.
	 */
	private boolean changeTrack(final String stationId,
                                final Track prevTrack,
                                final Track currentTrack,
                                final Track nextTrack,
                                final ChangeOption option,
                                final boolean isSilently,
                                final String trackId) {
		MLog.info(logTag, "changeTrack", "option - " + option);
		MLog.info(logTag, "changeTrack", "stationId - " + stationId);
		MLog.info(logTag, "changeTrack", "Reentrant lock");
		stationLock.writeLock().lock();

		RadioTrackLoader loader = getTrackLoader(currentStation);

		Track prevTrackDb = prevTrack;
		Track nextTrackDb = nextTrack;

		// When the user cannot play previous tracks, the previous slot is cleared. The lookup
		// below then leaves it empty.
		if (!isPreviousPlayEnabled()) {
			prevTrackDb = null;
			if (prevPlayer != null) {
				prevPlayer.setPaused(true, false);
				prevPlayer = null;
			}
		}

		// Missing neighbours are looked up from the current track: previous through loadNextTrack
		// (only if previous play is allowed), and next through loadTrackById.
		if (currentTrack != null) {
			if (prevTrackDb == null && isPreviousPlayEnabled()) {
				prevTrackDb = loader.loadNextTrack(currentTrack.getStationId(),
						currentTrack.getTrackId(),
						currentTrack.getSongSequenceId(), null);
				MLog.debug(logTag, "changeTrack",
						"prev was null. new prev - " + prevTrackDb);
			}

			if (nextTrackDb == null) {
				nextTrackDb = loader.loadTrackById(currentTrack.getStationId(),
						currentTrack.getTrackId(),
						currentTrack.getSongSequenceId(), null);
				MLog.debug(logTag, "changeTrack",
						"next was null. new next - " + nextTrackDb);
			}
		}

		IBufferPlayer previousPlayer = null;
		try {
			
			// The fields are set before any player work, because allocatePlaybackBuffer checks
			// this.nextTrack and this.previousTrack to decide which buffers to create.
			this.previousTrack = prevTrackDb;
			this.currentTrack = currentTrack;
			this.nextTrack = nextTrackDb;

			// Falls back to the DAO for the station when none is current, and stores the new
			// current track id on the station.
			if (currentStation == null && stationId != null) {
				currentStation = StationDAO.getInstance().getStation(stationId);
			}
			
			if (currentStation != null) {
				currentStation.setTrackId(currentTrack != null ? currentTrack.getTrackId() : null);
			}

			// The station's track list is rebuilt in prev, current, next order, with null entries
			// skipped, so it holds zero to three tracks.
			ArrayList<Track> tracks = currentStation.getTracks();
			if (tracks != null) {
				tracks.clear();
				if (prevTrackDb != null)
					tracks.add(prevTrackDb);
				if (currentTrack != null)
					tracks.add(currentTrack);
				if (nextTrackDb != null)
					tracks.add(nextTrackDb);
			}

			MLog.info(logTag, "changeTrack", "prev - " + prevTrackDb
					+ ", current - " + currentTrack + ", next - " + nextTrackDb);

			// With no current track, all buffers are released, the old current is kept in
			// tempCurrentPlayer, and tracks are requested by station and trackId. The result later
			// arrives through onTracksLoaded.
			if (this.currentTrack == null) {
				MLog.error(logTag, "changeTrack",
						"current track is null!! so request next track");
				isLoadingTrack = true;

				if (this.currentPlayer != null) {
					tempCurrentPlayer = this.currentPlayer;
				}
				releaseAllBuffers(true);

				loader.loadTracks(stationId, trackId, null, getAdPlayTypeCode(), this);

				if (sourceUpdatedListener != null) {
					sourceUpdatedListener.onSourceUpdated();
				}

				// Returning here still runs the finally block, so a non-silent call notifies the
				// listener, using tempCurrentPlayer as the previous player.
				return false;
			}

			isLoadingTrack = false;

			previousPlayer = this.currentPlayer;
			IBufferPlayer temp = null;
			boolean isMakeCurrent = true;
			boolean isSourceChanged = false;
			boolean needUpdateThreadId = false;
			// The option decides whether a current player is created, whether a neighbour player
			// is reused as current (temp), whether tracks are reloaded, and whether the buffer
			// thread rotates.
			switch (option) {
			case UPDATE:
				isMakeCurrent = handleTrackUpdate(prevTrackDb,
						currentTrack, nextTrackDb);
				break;
			// Intentionally falls through so that MOVE_DIFFERENT_TRACK gets the SET_CURRENT
			// handling with isSourceChanged already true.
			case MOVE_DIFFERENT_TRACK:
				isSourceChanged = true;
				// fall through
			case SET_CURRENT:
				// A new current normally moves to the next buffer thread. Both steps are skipped
				// when the current player already holds an equal track.
				needUpdateThreadId = true;
				if (this.currentPlayer != null
						&& this.currentPlayer.getTrack().equals(
								currentTrack)) {
					isMakeCurrent = false;
					needUpdateThreadId = false;
					MLog.error(logTag, "changeTrack",
							"same track. so does not create current");
				}

				// A reload is forced when either neighbour is missing. Otherwise it is forced when
				// the auto-rotate preference is 1, which is also its default when unset.
				if (this.nextTrack == null || this.previousTrack == null) {
					isSourceChanged = true;
				}

				// check station auto rotation setting
				if (!isSourceChanged
						&& 1 == Pref.getInt(
								"com.samsung.radio.settings.stationautorotate", 1)) {
					isSourceChanged = true;
				}

				// Neighbour buffers are paused and dropped so that allocatePlaybackBuffer rebuilds
				// them for the new tracks.
				if (prevPlayer != null) {
					prevPlayer.setPaused(true, false);
					prevPlayer = null;
				}
				if (nextPlayer != null) {
					nextPlayer.setPaused(true, false);
					nextPlayer = null;
				}
				break;
			// The old next player becomes the new current (through temp), the previous buffer is
			// discarded, and a fresh next buffer is created.
			case MOVE_NEXT:
				if (prevPlayer != null) {
					prevPlayer.setPaused(true, false);
					prevPlayer = null;
				}
				temp = nextPlayer;
				nextPlayer = null;
				isSourceChanged = true;
				break;
			// Mirror of MOVE_NEXT: the previous player is promoted and the next buffer is
			// discarded and rebuilt.
			case MOVE_PREV:
				if (nextPlayer != null) {
					nextPlayer.setPaused(true, false);
					nextPlayer = null;
				}
				temp = prevPlayer;
				prevPlayer = null;
				isSourceChanged = true;
				break;
			default:
				break;
			}

			allocatePlaybackBuffer(isMakeCurrent, currentTrack,
					nextTrackDb, prevTrackDb, temp, needUpdateThreadId);

			// Asks the loader for the track list around the new current track; the answer arrives
			// through onTracksLoaded with UPDATE.
			if (isSourceChanged) {
				loader.loadTracks(this.currentTrack.getStationId(),
						this.currentTrack.getTrackId(),
						this.currentTrack.getSongSequenceId(), getAdPlayTypeCode(), this);
			}

			// Every option except SET_CURRENT writes all three positions through updateTracks.
			// SET_CURRENT writes only the current track, and only when a specific trackId was
			// requested.
			if (!ChangeOption.SET_CURRENT.equals(option)) {
				MLog.info(logTag, "changeTrack", "update database");
				loader.updateTracks(stationId, previousTrack,
						this.currentTrack, this.nextTrack, ChangeOption.UPDATE.equals(option));
			} else {
				if (trackId != null) {
					loader.updateTrack(this.currentTrack.getStationId(),
							this.currentTrack, ChangeOption.UPDATE.equals(option));
				}
			}

			// A current track with no audio URL is skipped automatically when a next track exists
			// and the loader is the song request manager.
			if (currentTrack.getAudioUrl() == null && nextTrackDb != null) {
				MLog.error(logTag, "changeTrack",
						"track url is null! and next is not null");

				if (loader instanceof RadioSongRequestManager) {
					moveToNextTrack(false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (sourceUpdatedListener != null && !isSilently) {
				// fall back to the player kept while the current track was missing
				if (previousPlayer == null) {
					// When no current player existed before this change, the player saved in
					// tempCurrentPlayer is reported as previous and then cleared.
					previousPlayer = tempCurrentPlayer;
					tempCurrentPlayer = null;

					Track temp = previousPlayer != null ? previousPlayer
							.getTrack() : null;
					MLog.info(logTag, "changeTrack",
							"previous was null. so use temp current - " + temp);
				}

				// in AD/AI mode, moving next or setting current does not notify the listener
				if ((playType.equals(AdPlayType.AI) || playType
								.equals(AdPlayType.AD))
						&& (ChangeOption.MOVE_NEXT.equals(option) || ChangeOption.SET_CURRENT
								.equals(option))) {
					MLog.debug(logTag, "changeTrack",
							"AD/AI, so do not call onTrackSourceChanged");
				} else {
					// Skipped in AI or AD mode for MOVE_NEXT and SET_CURRENT, as the existing
					// comment says; in all other cases the listener gets the old and new current
					// players.
					sourceUpdatedListener.onTrackSourceChanged(previousPlayer,
							currentPlayer);
					MLog.debug(logTag, "changeTrack", "onTrackSourceChanged");
				}

				// update wallpaper color
				if (this.currentPlayer != null
						&& this.currentPlayer.getTrack() != null) {
					updateWallpaperColor(this.currentPlayer.getTrack());
				}
			}

			stationLock.writeLock().unlock();
			MLog.info(logTag, "changeTrack", "Reentrant unlock");
		}

		return true;
	}

	/**
	 * Fills empty slots with players on one buffer thread. A new current player is made only when
	 * isCreateCurrent is set, and then a promoted neighbour (tempPlayer) is preferred over a new
	 * one.
	 */
	private void allocatePlaybackBuffer(boolean isCreateCurrent,
			final Track trackCurrent, final Track trackNext,
			final Track trackPrev, final IBufferPlayer tempPlayer,
			boolean needUpdateThreadId) {
		MLog.info(logTag, "allocatePlaybackBuffer", "create current - "
				+ isCreateCurrent);

		// Rotates the thread index in a cycle: 0 → 1 → 2 → 0 for the three threads.
		if (needUpdateThreadId) {
			this.bufferThreadIndex++;

			if (this.bufferThreadIndex >= this.bufferThreads.length) {
				this.bufferThreadIndex = 0;
			}
		}

		// All players made in one call share this looper, including the neighbour buffers.
		Looper looper = this.bufferThreads[this.bufferThreadIndex].getLooper();

		// Uses the cast player type while the cast session is connected, and Auto otherwise.
		PlaybackBufferFactory.BufferType type = PlaybackBufferFactory.BufferType.Auto;
		if (CastManager.getInstance().getState() == CastManager.STATE_CONNECTED) {
			type = PlaybackBufferFactory.BufferType.CastPlayer;
		}

		if (isCreateCurrent) {
            // clean current
            if (currentPlayer != null) {
                MLog.info(logTag, "allocatePlaybackBuffer",
                        "cache current track");
                // The outgoing current player is paused, and forceReset is true only when the new
                // track belongs to a different station.
                boolean forceReset = !currentPlayer.getTrack().getStationId().equals(trackCurrent.getStationId());
                currentPlayer.setPaused(true, forceReset);
            }

            // A promoted neighbour is flushed before it becomes the current player.
            if (tempPlayer != null) {
                tempPlayer.flush();
                currentPlayer = tempPlayer;
            } else {
                currentPlayer = PlaybackBufferFactory.createPlayer(type,
                        context, looper, serviceStub, serviceStub,
                        false, trackCurrent);
            }

        }

		// A next buffer is created only when the slot is empty and a next track exists. Its buffer
		// is cleared when the current player has already played more than 1000 units of elapsed
		// time.
		if (nextPlayer == null && nextTrack != null) {
			nextPlayer = PlaybackBufferFactory.createPlayer(type, context,
					looper, serviceStub, serviceStub, true, trackNext);
			
			if (currentPlayer != null && currentPlayer.getElapsedTime() > 1000 && nextPlayer != null) {
				nextPlayer.clearBuffer();
			}
		}

		if (prevPlayer == null && previousTrack != null) {
			prevPlayer = PlaybackBufferFactory.createPlayer(type, context,
					looper, serviceStub, serviceStub, true, trackPrev);
		}

		// When a new current player was installed while the service was playing, playback is
		// resumed so that it continues on the new player.
		boolean isPlaying = serviceStub.isPlaying();
		MLog.info(logTag, "allocatePlaybackBuffer", "isPlaying - "
				+ serviceStub.isPlaying() + ", type - " + playType);
		if (isCreateCurrent && isPlaying) {
			serviceStub.resumePlayback(false);
		}
	}

	/**
	 * Handles UPDATE: it tries to load the refreshed tracks into the existing players and returns
	 * true when a new current player must be created. A next sequence lower than the current one
	 * turns preloading on; for example, next "1" and current "5" enable it.
	 */
	private boolean handleTrackUpdate(Track prevTrackDb,
                                      Track currentTrack,
                                      Track nextTrack) {
		boolean isCreateCurrentPlayer = false;
		// Both sequences are parsed as integers; a non-numeric value is logged and the preload
		// check is skipped.
		if (prevTrackDb != null && prevTrackDb.getTrackSequence() != null
				&& nextTrack != null && nextTrack.getTrackSequence() != null) {
			MLog.info(logTag, "handleTrackUpdate",
					"onTrackUpdateSequence. prev - "
							+ prevTrackDb.getTrackSequence() + ", current - "
							+ currentTrack.getTrackSequence() + ", nextTrack - "
							+ nextTrack.getTrackSequence());
			try {
				int nextInteger = Integer.valueOf(nextTrack.getTrackSequence());
				int currentInteger = Integer.valueOf(currentTrack.getTrackSequence());
				if (nextInteger < currentInteger) {
					MLog.info(logTag, "handleTrackUpdate",
							"onTrackUpdateSequence isTruned is true!!");					
					RadioTrackLoader loader = getTrackLoader(currentStation);
					loader.setPreloadEnabled(currentTrack.getStationId(), true);
				}
			} catch (NumberFormatException e) {
				MLog.error(logTag, "", "", e);
			}
		}

		// A current player that refuses the track, or a missing one, means a new current player
		// will be created.
		if (currentPlayer != null) {
			if (!currentPlayer.loadTrack(currentTrack)) {
				MLog.error(logTag, "handleTrackUpdate",
						"make current null to create again.");
				isCreateCurrentPlayer = true;
			}
		} else {
			isCreateCurrentPlayer = true;
		}

		// A neighbour that refuses its new track is paused and cleared, so allocatePlaybackBuffer
		// creates a fresh one.
		if (nextPlayer != null) {
			if (!nextPlayer.loadTrack(nextTrack)) {
				nextPlayer.setPaused(true, false);
				nextPlayer = null;
				MLog.error(logTag, "handleTrackUpdate",
						"make next null to create again.");
			}
		}

		if (prevPlayer != null) {
			if (!prevPlayer.loadTrack(prevTrackDb)) {
				prevPlayer.setPaused(true, false);
				prevPlayer = null;
				MLog.error(logTag, "handleTrackUpdate",
						"make prev null to create again.");
			}
		}

		return isCreateCurrentPlayer;
	}

	/**
	 * Clears only the neighbour buffers; the current player's buffer is left alone.
	 */
	public void prepareBuffer() {
		MLog.info(logTag, "prepareBuffer", "prepare buffer");

		if (nextPlayer != null) {
			nextPlayer.clearBuffer();
		}

		if (prevPlayer != null) {
			prevPlayer.clearBuffer();
		}
	}

	/**
	 * Releases all buffers and saves the last station. With isStop it also quits the buffer
	 * threads 2000 ms later, on a Handler for the calling thread's Looper, so the caller must have
	 * one.
	 */
	public void resetBuffers(boolean isStop) {
		releaseBuffers();

		if (isStop) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					for (int i = 0; i < bufferThreads.length; i++) {
						HandlerThreadCompat.quit(bufferThreads[i]);
					}
				}
			}, 2000);

		}

		// The station cache is released in both cases, with or without isStop.
		stationCacheList.release();
	}

	/**
	 * Saves the last station after the buffers are dropped; this works because saveLastStationInfo
	 * reads currentTrack, not the players.
	 */
	public void releaseBuffers() {
		releaseAllBuffers(false);
		
		saveLastStationInfo(context);
	}

	/**
	 * Clears only the track fields; the players in the three slots remain.
	 */
	public void clearCurrentTracks() {
		currentTrack = null;
		previousTrack = null;
		nextTrack = null;
	}

	/**
	 * Restores the saved station and track from preferences and moves to them. Nothing happens
	 * when a current track exists and reloadStation is false.
	 */
	public void loadLastStationInfo(Context context, Station station,
			boolean reloadStation) {
		MLog.info(logTag, "loadLastStationInfo", "is called");

		if (currentTrack != null && !reloadStation) {
			MLog.error(logTag, "loadLastStationInfo", "mCurrent is not null!!");
		} else {
			MLog.info(logTag, "loadLastStationInfo", "start load");

			String lastStationId = Pref.getString(
					"com.samsung.common.service.last_station_id", null);
			String lastTrackId = Pref.getString("com.samsung.common.service.last_track_id",
					null);
			int stationType = Pref.getInt("com.samsung.common.service.last_station_type", StationType.UNKNOWN);

			// Because && binds tighter than ||, the first station is chosen when there is no saved
			// station id, or when there is no saved track id and no station argument.
			if (lastStationId == null || lastTrackId == null
					&& station == null) {
				MLog.error(logTag, "loadLastStationInfo",
						"no saved station, so Move to firstStation");
				moveToFirstStation();
			} else {
				MLog.info(logTag, "loadLastStationInfo",
						"load station id - " + lastStationId + ", track id - "
								+ lastTrackId + ", stationType - "
								+ stationType);
				currentStation = stationCacheList.getStation(lastStationId,
						stationType);

				if (currentStation != null) {
					String currentTrackId = currentStation.getTrackId();
					// The track is found by the station's stored track id rather than the saved
					// preference, and is tagged with the station's id.
					Track track = TrackDAO.getInstance().getTrackById(
							currentTrackId);
					if (track != null) {
						track.setStationId(currentStation.getStationId());
					}
					MLog.info(logTag, "loadLastStationInfo", "start load2");
					// An ad or interruption cannot be resumed. When the station has a next track,
					// that id is stored as the station's current track in the DB and playback
					// moves to it; otherwise the service stub is asked to clean up and move
					// station.
					if (track != null && track.isAdsOrInterruption()) {
						MLog.info(logTag, "loadLastStationInfo",
								"it is AD/AI");
						if (currentStation.getNextTrackId() != null) {
							MLog.info(logTag, "loadLastStationInfo",
									"clear current track id");
							releaseAllBuffers(false);
							currentTrack = null;
							StationDAO.getInstance().setCurrentTrack(track.getStationId(), currentStation.getNextTrackId(), true);
							moveStation(currentStation.getStationId(),
									currentStation.getNextTrackId(),
									stationType, null);
						} else {
							MLog.info(logTag, "loadLastStationInfo",
									"call cleanAndMoveStation");
							this.serviceStub.cleanAndMoveStation();
						}
					} else {
						moveStation(currentStation.getStationId(), null,
								stationType, null);
					}
				} else {
					MLog.error(logTag, "loadLastStationInfo",
							"meta track is null!!");
					moveToFirstStation();
				}
			}
		}
	}

	/**
	 * The track written by the last save; the save is skipped when the current track equals it.
	 */
	private Track lastSavedTrack = null;

	/**
	 * Writes the current track's station id, track id and a station type to preferences. The type
	 * is PLAYLIST_STATION for station type "03", otherwise MY_STATION when the my-station flag is
	 * 1, and otherwise GENRE_STATION. Nothing is written without a current station.
	 */
	public void saveLastStationInfo(Context context) {
		if (this.currentTrack != null
				&& !this.currentTrack.equals(lastSavedTrack)) {
			Track lastTrack = this.currentTrack;
			Station station = getCurrentStation();
			if (station != null) {
				int stationType = StationType.GENRE_STATION;
				int mMyStation = station.getIsMyStation();
				String stationId = lastTrack.getStationId();
				String trackId = lastTrack.getTrackId();
				if ("03".equals(station.getStationType())) {
					stationType = StationType.PLAYLIST_STATION;
				} else if (mMyStation == 1) {
					stationType = StationType.MY_STATION;
				}
				Pref.putString("com.samsung.common.service.last_station_id", stationId);
				Pref.putString("com.samsung.common.service.last_track_id", trackId);
				Pref.putInt("com.samsung.common.service.last_station_type", stationType);
				MLog.debug(logTag, "saveLastStationInfo",
						"saved station id - " + stationId
								+ ", trackId - " + trackId + ", stationType - "
								+ stationType);
				lastSavedTrack = lastTrack;
			}
		} else {
			MLog.error(logTag, "saveLastStationInfo", "no current track.");
		}
	}

	/**
	 * The callback of {@link RadioTrackLoader} when loading track list
	 * completes
	 */
	@Override
	public void onTracksLoaded(String stationId, int skipCount,
			Track prevLoadedTrack, Track currentLoadedTrack,
			Track nextLoadedTrack) {
		// Ignores results when there is no current station, when the loaded current track is null,
		// or when it belongs to a station other than the current one.
		this.isLoadingTrack = false;
		MLog.info(logTag, "onTrackLoadCompleted", "before. prev - "
				+ this.previousTrack + ", current - " + currentTrack
				+ ", next - " + this.nextTrack);
		if (prevLoadedTrack != null) {
			MLog.info(logTag, "onTrackLoadCompleted", "after. prev - "
					+ prevLoadedTrack + ", current - " + currentLoadedTrack
					+ ", next - " + nextLoadedTrack);
		}

		if (currentStation == null) {
			MLog.error(logTag, "onTrackLoadCompleted",
					"current station is null!!");
			return;
		}

		if (currentLoadedTrack == null) {
			MLog.error(logTag, "onTrackLoadCompleted",
					"updated current track is null!!");
			return;
		}

		// check station
		if (!currentStation.getStationId().equals(
				currentLoadedTrack.getStationId())) {
			MLog.error(logTag, "onTrackLoadCompleted",
					"current station and update track is not matched!!");
			return;
		}

		// The skip count from the server replaces the station's value.
		currentStation.setSkipCount(skipCount);

		boolean isSilently = true;

		// current track is missing or changed
		if (currentTrack == null
				|| (currentTrack.getTrackId() != null && !currentTrack
						.getTrackId().equals(currentLoadedTrack.getTrackId()))) {
			MLog.error(logTag, "onTrackLoadCompleted",
					"current track is null. so do not update silently.");
			isSilently = false;
		}

        // Normally the loaded next track fills the next slot. For an ad or interruption the
        // pending station is cleared and the listener is always notified.
        Track track = nextLoadedTrack;
		if (currentLoadedTrack.isAdsOrInterruption()) {
			serviceStub.clearPendingStation();

			// With no current track, the next slot gets the station's stored next track from the
			// DB; otherwise the track that was current is put in the next slot, behind the ad.
			if (currentTrack == null) {
				Station station = StationDAO.getInstance().getStation(stationId);
				track = TrackDAO.getInstance().getTrackById(station.getNextTrackId());
			} else {
				track = currentTrack;
			}
			
			isSilently = false;
		}

		// UPDATE refreshes the existing buffers in place. It runs silently only when the loaded
		// current track matches the one already playing and is not an ad.
		changeTrack(stationId, prevLoadedTrack, currentLoadedTrack, track,
				ChangeOption.UPDATE, isSilently, null);

		if (sourceUpdatedListener != null) {
			sourceUpdatedListener.onSourceUpdated();
		}

		// Playback is resumed for an ad or interruption, on top of the source update above.
		if (currentLoadedTrack.isAdsOrInterruption()) {
			serviceStub.resumePlayback(false);
		}
	}

	/**
	 * Clears the loading flag and logs a message for each known server error code. The error is
	 * always passed on to the listener unchanged.
	 */
	@Override
	public void onLoadFailed(String stationId, int err, String msg) {
		MLog.error(logTag, "onTrackLoadError", "error = " + err + " msg = "
				+ msg);
		isLoadingTrack = false;

		switch (err) {
		case ServerError.ErrorCodes.STATION_INFORMATION_NOT_FOUND_ERROR:
			MLog.info(logTag, "onTrackLoadError", "Station information is not found!");
			break;
		case ServerError.ErrorCodes.NOT_AVAILABLE_SEED:
			MLog.info(logTag, "onTrackLoadError",
					"This Station Seed is not available");
			break;
		case ServerError.ErrorCodes.UNUSABLE_LICENSE_SEED:
			MLog.info(logTag, "onTrackLoadError", "This song is expired(" + msg + ")");
			break;
		case ServerError.ErrorCodes.CP_SERVER_ERROR:
			MLog.info(logTag, "onTrackLoadError", "CP server error!");
			break;
		case ServerError.ErrorCodes.CANNOT_ISSUE_STREAMING_URL_ERROR:
			MLog.info(logTag, "onTrackLoadError", "Streaming play is supported only one device!");
			break;
		case ServerError.ErrorCodes.AUDIO_URL_ISNOT_PROVIDED:
			MLog.info(logTag, "onTrackLoadError", "Audio URL is not provided by cp server error");
			break;
		case ServerError.ErrorCodes.EXPIRED_STATION:
			MLog.info(logTag, "onTrackLoadError", "Station is expired");
			break;
		case ServerError.ErrorCodes.DMCA_RULE_ERROR:
			MLog.info(logTag, "onTrackLoadError",
					"The track list which can be played is insufficient");
			break;
		default:
			MLog.error(logTag, "onTrackLoadError",
					"we've got not defined error");
			break;
		}

		if (sourceUpdatedListener != null) {
			sourceUpdatedListener.onSourceError(stationId, err, msg);
		}
	}

	@Override
	public void onLoadStarted() {

	}

	/**
	 * Called when the station cache has been reloaded. It swaps in the fresh Station object, or
	 * flags that the current station or its genre no longer exists, and always republishes
	 * metadata.
	 */
	@Override
	public void onLoadFinished() {
		boolean isStationMovementRequired = false;
		boolean isGenreInvisible = false;
		boolean isNoCurrentStation = false;
		MLog.info(logTag, "onStationLoadFinished", "update station info.");

		if (currentStation == null) {
			MLog.error(logTag, "onStationLoadFinished", "current is null");
			return;
		}

		stationLock.writeLock().lock();
		try {
			// An equal station keeps the in-memory skip count, because the cached copy replaces
			// currentStation.
			Station stationDB = stationCacheList
					.findStation(currentStation);

			if (stationDB != null) {
				if (currentStation != null && currentStation.equals(stationDB)) {
					// same station, so set skip limit
					stationDB.setSkipCount(currentStation.getSkipCount());
				}
				currentStation = stationDB;
			} else {
				MLog.info(logTag, "onStationLoadFinished",
						"queried station is null!. station - " + currentStation);
				isStationMovementRequired = true;

				// When the genre of a missing station no longer exists (count 0), the listener
				// gets error -1002 instead of the -1001 "no stations" error.
				int count = GenreDAO.getInstance().countById(
						currentStation.getGenreId());
				if (count == 0) {
					isGenreInvisible = true;
				}

				isNoCurrentStation = true;
			}

			// If the station's stored track differs from the playing one, the station is reloaded
			// in full. This re-enters the write lock and clears the movement flag, so no error is
			// reported.
			if (currentPlayer != null
					&& !currentPlayer.getTrack().getTrackId()
							.equals(currentStation.getTrackId())) {
				MLog.error(logTag, "onStationLoadFinished",
						"current track id changed!!");
				changeStation(currentStation, null, null, true);
				isStationMovementRequired = false;
			}
		} finally {
			stationLock.writeLock().unlock();
		}

		if (isStationMovementRequired) {
			if (isGenreInvisible) {
				if (sourceUpdatedListener != null) {
					sourceUpdatedListener.onSourceError(
							currentStation.getStationId(),
							-1002,
							"genre is invisible");
				}
			} else if (isNoCurrentStation) {
				if (sourceUpdatedListener != null) {
					sourceUpdatedListener.onSourceError(
							currentStation.getStationId(),
							-1001, "no stations");
				}
			}
		}

		MLog.info(logTag, "onStationLoadFinished", "move - "
				+ isStationMovementRequired + ", genre - " + isGenreInvisible
				+ ", station - " + isNoCurrentStation);

		MetadataUpdater.getInstance().notifyMetaUpdated(true, false);

		// offlineModeChanged and lastStation are only read here; when the flag is set, the saved
		// station is reloaded.
		if (offlineModeChanged) {
			MLog.info(logTag, "onStationLoadFinished",
					"Offline mode is changed. Load Last Station Info");
			loadLastStationInfo(context, lastStation, true);
		}
	}

	/**
	 * Index into bufferThreads; stays in 0..2 through the wrap in allocatePlaybackBuffer.
	 */
	private int bufferThreadIndex = 0;

	/**
	 * Ignores the station and always returns the shared song request manager, so every load uses
	 * one loader.
	 */
	private RadioTrackLoader getTrackLoader(Station station) {
		return ManagerFactory.getRadioSongRequestManager();
	}

	/**
	 * Clearing currentTrack after saving lets loadLastStationInfo restore exactly the state that
	 * was just written.
	 */
	public void reloadLastStation() {
		releaseBuffers();

		currentTrack = null;

		loadLastStationInfo(context, null, true);
	}

	/**
	 * Image-loader post-processor: it saves album-art colours from each decoded, non-recycled
	 * bitmap and returns the bitmap unchanged.
	 */
	BitmapProcessor bitmapProcessor = new BitmapProcessor() {

		@Override
		public Bitmap process(Bitmap bitmap) {
			if (bitmap != null && !bitmap.isRecycled()) {
				MLog.debug(logTag, "process", "bitmap is not null");
				ImageUtil.saveAlbumArtColors(context, bitmap);
			} else {
				MLog.debug(logTag, "process", "bitmap is null");
			}
			return bitmap;
		}

	};

	/**
	 * Loads the track image through the image loader into a non-view target of a fixed square
	 * size; the colours are taken by bitmapProcessor. A null or "none" URL is replaced by a fixed
	 * drawable URI.
	 */
	private void updateWallpaperColor(Track track) {
		MLog.info(logTag, "changeWallPaperColor", "track - " + track);

		if (track != null) {

			String url = track.getImageUrl();

			if ("none".equals(url) || url == null) {
				MLog.error(logTag, "changeWallPaperColor", "url of track("
						+ track.getTrackTitle() + ") is null.");
				url = "drawable://2130838132";
			}

			// Caching in memory and on disk means a repeated track image is decoded from cache;
			// the post-processor still runs and saves the colours.
			DisplayImageOptions option = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisk(true)
					.postProcessor(bitmapProcessor).build();
					

			int size = context.getResources().getDimensionPixelSize(
					2131361897);

			ImageLoader
					.getInstance()
					.displayImage(url,
							new CustomNonViewAware(size, size),
							option,
							new SimpleImageLoadingListener() {

								// A failed or cancelled load removes the partial cache entry for
								// that URI, so the next attempt fetches the image again.
								@Override
								public void onLoadingFailed(String imageUri, View view,
										FailReason failReason) {
									MLog.error(logTag, "onLoadingFailed",
											"url - " + imageUri);
									ImageUtil.removeIncompleteCache(false, imageUri);
								}

								@Override
								public void onLoadingCancelled(String imageUri, View view) {
									MLog.error(logTag, "onLoadingCancelled",
											"url - " + imageUri);
									ImageUtil.removeIncompleteCache(false, imageUri);
								}

							});
		}
	}
}
