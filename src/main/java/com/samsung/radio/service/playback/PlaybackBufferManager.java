/*
 * Keeps three playback buffers for a station's track sequence: previous, current and next. It
 * rotates them as tracks are skipped or the station changes. Station moves look the station and
 * its three tracks up in local stores and pass them to changeTrack. Under the write lock,
 * changeTrack stores the tracks, releases or hands over buffers according to a ChangeOption, and
 * fills missing buffers on one of two handler threads. It then records history and the last
 * station and notifies the Listener. Track lists returned by the station manager come back through
 * onNextTrackReady and re-enter changeTrack as UPDATE. The constructor restores the last saved
 * station, and release() tears buffers and threads down.
 */
package com.samsung.radio.service.playback;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.samsung.radio.constant.AppConstant;
import com.samsung.radio.logging.Logger;
import com.samsung.radio.model.Station;
import com.samsung.radio.model.Track;
import com.samsung.radio.provider.database.dao.FavoriteTrackStore;
import com.samsung.radio.provider.database.dao.PlaybackHistory;
import com.samsung.radio.provider.database.dao.StationProvider;
import com.samsung.radio.service.ServiceConfig;
import com.samsung.radio.service.manager.IStationManager;
import com.samsung.radio.service.manager.ManagerFactory;
import com.samsung.radio.service.playback.buffer.PlaybackBuffer;
import com.samsung.radio.service.playback.buffer.PlaybackBufferFactory;
import com.samsung.radio.service.playback.remote.control.RemoteControlManager;
import com.samsung.radio.service.playback.skip.SkipCounter;
import com.samsung.radio.storage.Preferences;
import com.samsung.radio.util.thread.HandlerThreadUtil;

import java.util.concurrent.locks.ReentrantReadWriteLock;

public class PlaybackBufferManager implements IStationManager.StationListener, StationNavigator.StationNavigatorListener {

	private static final String LOG_TAG = PlaybackBufferManager.class.getSimpleName();

	public enum ChangeOption {
		UPDATE, SET_CURRENT, MOVE_NEXT, MOVE_PREV
	}

	/**
	 * The buffers mirror prevTrack, currentTrack and nextTrack. A null neighbour buffer whose
	 * track is non-null is created by allocatePlaybackBuffer on the next changeTrack.
	 */
	private PlaybackBuffer currentBuffer;
	private PlaybackBuffer nextBuffer;
	private PlaybackBuffer prevBuffer;

	protected Track prevTrack;
	protected Track currentTrack;
	protected Track nextTrack;

	protected final int slot0 = 0;
	protected final int slot1 = 1;
	protected final int slot2 = 2;
	protected final int slot3 = 3;
	protected final int slot4 = 4;
	protected final int slot5 = 5;
	protected final int slot6 = 6;
	protected final int slot7 = 7;
	protected final int slot8 = 8;
	protected final int slot9 = 9;

	private Station currentStation;

	private PlaybackService playbackService;
	/**
	 * Two looper threads host the buffers. allocatePlaybackBuffer creates new buffers on whichever
	 * thread threadIndex selects.
	 */
	private HandlerThread[] handlerThreads = null;

	private Listener listener = null;

	private IStationManager stationManager = ManagerFactory.getStationManager();

	/**
	 * Fair read-write lock; every path shown takes the write lock, so only one thread is inside
	 * changeTrack at a time.
	 */
	private ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock(true);

	private StationNavigator stationNavigator = null;

	/**
	 * Set true only when changeTrack finds no current track and asks the station manager for one.
	 * It is cleared by a later changeTrack with a current track, by onNextTrackReady and by
	 * onStationEvent.
	 */
	private boolean requestingTrack = false;
	/**
	 * Alternates 0, 1, 0, ... and advances only on SET_CURRENT, so each station move puts the new
	 * buffers on the other thread.
	 */
	private int threadIndex = 0;

	/**
	 * The navigator is started and both threads are running before loadLastStationInfo. That call
	 * can reach allocatePlaybackBuffer, which needs the navigator's station lookup and a live
	 * looper from handlerThreads.
	 */
	public PlaybackBufferManager(PlaybackService service) {
		this.playbackService = service;

		stationNavigator = new StationNavigator(service);
		stationNavigator.setListener(this);
		stationNavigator.start();

		handlerThreads = new HandlerThread[2];
		handlerThreads[0] = new HandlerThread(PlaybackBuffer.class.getSimpleName() + "_0");
		handlerThreads[0].start();

		handlerThreads[1] = new HandlerThread(PlaybackBuffer.class.getSimpleName() + "_1");
		handlerThreads[1].start();

		loadLastStationInfo(playbackService);
	}

	public PlaybackBuffer getCurrentBuffer() {
		return currentBuffer;
	}

	public PlaybackBuffer getPrevBuffer() {
		return prevBuffer;
	}

	public PlaybackBuffer getNextBuffer() {
		return nextBuffer;
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public boolean isRequestingTrack() {
		return requestingTrack;
	}

	public Station getCurrentStation() {
		return currentStation;
	}

	/**
	 * Each buffer is released and its field nulled. Only the current buffer passes true as the
	 * second release flag; bForcelyPause is passed unchanged to all three.
	 */
	private void releaseAllBuffers(boolean bForcelyPause) {
		Logger.debug(LOG_TAG, "releaseAllBuffer", "start");

		if (prevBuffer != null) {
			prevBuffer.releaseWithPause(true, false, bForcelyPause);
			prevBuffer = null;
		}
		if (currentBuffer != null) {
			currentBuffer.releaseWithPause(true, true, bForcelyPause);
			currentBuffer = null;
		}
		if (nextBuffer != null) {
			nextBuffer.releaseWithPause(true, false, bForcelyPause);
			nextBuffer = null;
		}

		Logger.debug(LOG_TAG, "releaseAllBuffer", "end");
	}

	/**
	 * Asks the station manager about the buffer's track, so the buffer and its track must be
	 * non-null. The isNext path also sends the track's bitrate and codec. Replies arrive on this
	 * object through the StationListener callbacks.
	 */
	public void requestStationTrack(PlaybackBuffer buffer, boolean isNext) {
		if (isNext) {
			stationManager.requestNextTrack(buffer.getTrack().getStationId(), buffer.getTrack().getTrackId(), this, buffer.getTrack().getBitrate(), buffer.getTrack().getCodec());
		} else {
			stationManager.requestTrackForStation(buffer.getTrack().getStationId(), buffer.getTrack().getTrackId(), this);
		}
	}

	/**
	 * The navigator resolves the id and type to a Station. If it finds none, the private
	 * moveStation returns false.
	 */
	public boolean moveStation(String sStationId, int nStationType) {
		Logger.debug(LOG_TAG, "moveStation", "station - " + sStationId);
		Station station = stationNavigator.getStation(sStationId, nStationType);
		return moveStation(station);
	}

	/**
	 * Returns false when no station is current or the navigator has no previous station; otherwise
	 * it returns the result of moveStation.
	 */
	public boolean movePrevStation() {
		Station station = null;
		if (currentStation == null) {
			Logger.error(LOG_TAG, "movePrevStation", "mCurrentStation is null!!");
		} else {
			station = stationNavigator.getPrevStation(currentStation);
			return moveStation(station);
		}

		return false;
	}

	public boolean moveNextStation() {
		Station station = null;
		if (currentStation == null) {
			Logger.error(LOG_TAG, "moveNextStation", "mCurrentStation is null!!");
		} else {
			station = stationNavigator.getNextStation(currentStation);
			return moveStation(station);
		}

		return false;
	}

	/**
	 * Takes the write lock; the nested lock inside changeTrack succeeds because the lock is
	 * reentrant. currentStation is replaced before the tracks are loaded. If the stored current
	 * track id finds no track, changeTrack requests one and this returns false.
	 */
	private boolean moveStation(Station station) {
		boolean bReturn = true;
		rwLock.writeLock().lock();
		try {
			if (station == null) {
				Logger.error(LOG_TAG, "moveStation", "station is null!!");
				bReturn = false;
			} else {
				// A my-station flag of 1 selects the my-station lookup in the provider.
				Station stationDB = StationProvider.getInstance().getStation(station.getStationId(), station.getMyStationFlag() == 1 ? true : false);
				if (stationDB == null) {
					Logger.error(LOG_TAG, "moveStation", "stationDB is null!!");
					bReturn = false;
				} else {
					Logger.debug(LOG_TAG, "moveStation", "station - " + stationDB);
					currentStation = stationDB;

					Track prev = FavoriteTrackStore.getInstance().getTrack(stationDB.getPrevTrackId(), stationDB.getStationId());
					Track current = FavoriteTrackStore.getInstance().getTrack(stationDB.getCurrentTrackId(), stationDB.getStationId());
					Track next = FavoriteTrackStore.getInstance().getTrack(stationDB.getNextTrackId(), stationDB.getStationId());
					bReturn = changeTrack(station.getStationId(), prev, current, next, ChangeOption.SET_CURRENT, false);
				}
			}
		} finally {
			rwLock.writeLock().unlock();
		}

		return bReturn;
	}

	/**
	 * A user skip also needs the skip counter's approval, while an automatic advance only needs a
	 * next buffer and track. currentStation must be set. The result is true whenever changeTrack
	 * was called, whatever it returned.
	 */
	public boolean moveToNextTrack(boolean bUserAction) {
		boolean bReturn = true;

		Logger.debug(LOG_TAG, "moveToNextTrack", "byUser - " + bUserAction);
		if (bUserAction) {
			if (isSkipable()) {
				changeTrack(currentStation.getStationId(), currentTrack, nextTrack, null, ChangeOption.MOVE_NEXT, false);
			} else {
				bReturn = false;
			}
		} else {
			if (hasNextTrack()) {
				changeTrack(currentStation.getStationId(), currentTrack, nextTrack, null, ChangeOption.MOVE_NEXT, false);
			} else {
				Logger.error(LOG_TAG, "moveToNextTrack", "currently not skipable");
				bReturn = false;
			}
		}

		return bReturn;
	}

	/**
	 * Shifts the window back: the old prev becomes current, the old current becomes next, and the
	 * prev slot is left empty for the refresh request to fill. A user action also needs
	 * isBackSkipable.
	 */
	public boolean moveToPrevTrack(boolean bUserAction) {
		boolean bReturn = true;

		Logger.debug(LOG_TAG, "moveToPrevTrack", "byUser - " + bUserAction);
		if (bUserAction) {
			if (isBackSkipable()) {
				changeTrack(currentStation.getStationId(), null, prevTrack, currentTrack, ChangeOption.MOVE_PREV, false);
			} else {
				bReturn = false;
			}
		} else {
			if (hasPrevTrack()) {
				changeTrack(currentStation.getStationId(), null, prevTrack, currentTrack, ChangeOption.MOVE_PREV, false);
			} else {
				Logger.error(LOG_TAG, "moveToPrevTrack", "currently not back skipable");
				bReturn = false;
			}
		}

		return bReturn;
	}

	/**
	 * Returns 0 when no current buffer exists. Otherwise the skip counter computes the count from
	 * the buffer's playback position and track.
	 */
	public int getSkipCount() {
		int nCount = 0;

		SkipCounter counter = ServiceConfig.getSkipCounter();
		if (currentBuffer != null)
			nCount = counter.getSkipCount(currentBuffer.getCurrentPosition(), currentBuffer.getTrack());
		else {
			Logger.error(LOG_TAG, "getSkipCount", "current is null!!");
		}

		return nCount;
	}

	/**
	 * False unless there is a current buffer and both a next buffer and a next track. Only then
	 * does the skip counter judge by the current position.
	 */
	public boolean isSkipable() {
		boolean result = false;

		if ((currentBuffer != null) && hasNextTrack())
			result = ServiceConfig.getSkipCounter().isSkipable(currentBuffer.getCurrentPosition(), currentBuffer.getTrack());
		else {
			Logger.error(LOG_TAG, "isSkipable", "current or ondeck is null");
		}

		return result;
	}

	/**
	 * verify to be able to move to next.
	 */
	private boolean hasNextTrack() {
		return (nextBuffer != null && nextTrack != null);
	}

	/**
	 * Never true if the skip counter reports no previous support. Otherwise either the current
	 * buffer's own check or an existing prev buffer and track is enough.
	 */
	public boolean isBackSkipable() {

		boolean isBackSkip = false;
		if (!isSupportPrevious()) {
			Logger.debug(LOG_TAG, "isBackSkipable", "this user or device does not support previous feature");
		} else if ((currentBuffer != null) && currentBuffer.isBackSkipable()) {
			isBackSkip = true;
		} else if (currentBuffer != null && hasPrevTrack()) {
			isBackSkip = true;
		}

		return isBackSkip;
	}

	/**
	 * verify to be able to move to previous.
	 */
	private boolean hasPrevTrack() {
		return (prevBuffer != null && prevTrack != null);
	}

	public boolean isSupportPrevious() {
		return ServiceConfig.getSkipCounter().isSupportPrevious();
	}

	/**
	 * Central step for every track change. It stores the three tracks, then either requests a
	 * fresh track list when current is null, or rearranges buffers per option. After rearranging
	 * it allocates missing buffers, optionally re-requests neighbours, writes history and last
	 * station, and notifies the listener unless bSilent. It returns false only in the null-current
	 * case.
	 */
	private boolean changeTrack(String sStationId, Track prev, Track current, Track next, ChangeOption option, boolean bSilent) {
		Logger.debug(LOG_TAG, "changeTrack", "option - " + option);

		boolean bReturn = true;
		Logger.debug(LOG_TAG, "changeTrack", "Reentrant lock");
		rwLock.writeLock().lock();
		try {
			String sServiceMode = AppConstant.getServiceMode();
			if (sServiceMode != null) {
				// these service modes keep no previous track
				switch (Integer.valueOf(sServiceMode)) {
					case 2:
					case 3:
						prev = null;
						prevBuffer = null;
						break;

					default:
						break;
				}
			}
			prevTrack = prev;
			currentTrack = current;
			nextTrack = next;
			Logger.debug(LOG_TAG, "changeTrack", "prev - " + prevTrack + ", current - " + currentTrack + ", next - " + nextTrack);

			// The track fields already hold null here. All buffers are force-released and the
			// station is asked for a track with a null track id; the answer comes back through
			// onNextTrackReady.
			if (currentTrack == null) {
				Logger.error(LOG_TAG, "changeTrack", "current track is null!! so request next track");
				requestingTrack = true;
				releaseAllBuffers(true);
				stationManager.requestTrackForStation(sStationId, null, this);
				if (listener != null)
					listener.onTrackUpdated();
				bReturn = false;
			} else {
				requestingTrack = false;

				// The outgoing current buffer is kept so the listener can be given both the old
				// and the new current buffer.
				PlaybackBuffer tempBuffer = currentBuffer;
				PlaybackBuffer positionPlaybackBuffer = null;
				boolean createCurrentTrack = true;
				boolean isRefresh = false;
				boolean isToCurrent = false;
				
				switch (option) {
					// handleTrackUpdate keeps or drops each existing buffer according to its
					// updateTrack result. Its return value decides whether the current buffer is
					// rebuilt.
					case UPDATE:
						createCurrentTrack = handleTrackUpdate(prevTrack, currentTrack, nextTrack);
						break;

					// Both neighbours are released here and the old current is released later in
					// allocatePlaybackBuffer, so a station move rebuilds all three buffers. A
					// refresh is requested when either neighbour track is missing.
					case SET_CURRENT:
						isToCurrent = true;

						// check whether on deck is old or none
						if (nextTrack == null || prevTrack == null)
							isRefresh = true;
						
						if (prevBuffer != null) {
							prevBuffer.release(true, false);
							prevBuffer = null;
						}
						if (nextBuffer != null) {
							nextBuffer.release(true, false);
							nextBuffer = null;
						}
						break;

					// Example: tracks A, B, C with buffers a, b, c, called with (B, C, null).
					// Buffer a is released and c is handed over. In allocatePlaybackBuffer, b is
					// released, c becomes current and a new buffer is created for B as prev. The
					// refresh then fetches a new next track.
					case MOVE_NEXT:
						isRefresh = true;
						if (prevBuffer != null) {
							prevBuffer.release(true, false);
							prevBuffer = null;
						}
						positionPlaybackBuffer = nextBuffer;
						nextBuffer = null;

						break;

					// Mirror of MOVE_NEXT: the old next buffer is dropped and the old prev buffer
					// becomes current.
					case MOVE_PREV:
						isRefresh = true;
						if (nextBuffer != null) {
							nextBuffer.release(true, false);
							nextBuffer = null;
						}
						positionPlaybackBuffer = prevBuffer;
						prevBuffer = null;

						break;
				}

				allocatePlaybackBuffer(createCurrentTrack, current, next, prev, positionPlaybackBuffer, isToCurrent);

				// The reply returns through onNextTrackReady and re-enters changeTrack as UPDATE,
				// filling the neighbour left empty by the move.
				if (isRefresh) {
					stationManager.requestTrackForStation(currentTrack.getStationId(), currentTrack.getTrackId(), this);
				}

				// The final flag is true only for UPDATE. The adjacent ids are written as null
				// when a neighbour is absent.
				PlaybackHistory.getInstance().setCurrentTrack(currentTrack.getStationId(), currentTrack.getTrackId(), ChangeOption.UPDATE.equals(option) ? true : false);
				PlaybackHistory.getInstance().setAdjacentTracks(currentTrack.getStationId(), (prevTrack == null) ? null : prevTrack.getTrackId(), (nextTrack == null) ? null : nextTrack.getTrackId());

				saveLastStationInfo(playbackService);
				// Skipped when silent or when no current buffer exists. On an UPDATE that keeps
				// the buffer, tempBuffer and currentBuffer are the same object.
				if (listener != null && !bSilent && currentBuffer != null) {
					listener.onTrackSourceChanged(tempBuffer, currentBuffer);
					Logger.info(LOG_TAG, "changeTrack", "onTrackSourceChanged");
				}
			}
		} finally {
			rwLock.writeLock().unlock();
			Logger.debug(LOG_TAG, "changeTrack", "Reentrant unlock");
		}

		return bReturn;
	}

	/**
	 * Only SET_CURRENT switches threads. With two threads threadIndex goes 0→1→0, and every buffer
	 * made in this call shares that looper. The old current is released before being replaced by
	 * the handed-over buffer or a new one. Neighbours are made only where the slot is empty and
	 * the track field is set.
	 */
	private void allocatePlaybackBuffer(boolean createCurrentTrack, Track current, Track next, Track prev, PlaybackBuffer buffer, boolean setCurrentAsBuffer) {
		Logger.debug(LOG_TAG, "allocatePlaybackBuffer", "create current - " + createCurrentTrack);
		if (setCurrentAsBuffer) {
			++threadIndex;
			if (threadIndex >= handlerThreads.length)
				threadIndex = 0;
		}
		Looper handlerLooper = handlerThreads[threadIndex].getLooper();

		if (createCurrentTrack) {
			if (currentBuffer != null) {
				Logger.debug(LOG_TAG, "allocatePlaybackBuffer", "cache current track");
				boolean toStationChanged = false;
				// The release flag is true when the outgoing buffer belongs to a different station
				// than the incoming current track.
				if(!currentBuffer.getTrack().getStationId().equals(current.getStationId())) {
					toStationChanged = true;
				}
				currentBuffer.release(true, toStationChanged);
			}

			if (buffer != null) {
				buffer.activate();
				currentBuffer = buffer;
			} else {
				currentBuffer = PlaybackBufferFactory.createBuffer(PlaybackBufferFactory.BufferType.Auto, playbackService, handlerLooper, playbackService, playbackService, false, current);
			}
		}

		if (nextBuffer == null && nextTrack != null) {
			nextBuffer = PlaybackBufferFactory.createBuffer(PlaybackBufferFactory.BufferType.Auto, playbackService, handlerLooper, playbackService, playbackService, true, next);
			// A new next buffer is prepared at once only when the current position is above 1000;
			// otherwise preparation waits for prepareBuffer. A current buffer must exist by this
			// point.
			if (currentBuffer.getCurrentPosition() > 1000) {
				nextBuffer.prepare();
			}
		}

		if (prevBuffer == null && prevTrack != null) {
			prevBuffer = PlaybackBufferFactory.createBuffer(PlaybackBufferFactory.BufferType.Auto, playbackService, handlerLooper, playbackService, playbackService, true, prev);
		}

		// Playback is resumed only when a new current buffer was set and the service was already
		// playing.
		if (createCurrentTrack && playbackService.isPlaying()) {
			playbackService.resume();
		}
	}

	/**
	 * Refreshes existing buffers with updated tracks and returns true when the current buffer is
	 * missing or refuses its track. A neighbour that refuses is released and nulled so
	 * allocatePlaybackBuffer recreates it.
	 */
	private boolean handleTrackUpdate(Track prev, Track current, Track nextTrack) {
		boolean bCreateCurrent = false;

		if (prev != null && nextTrack != null) {
			Logger.debug(LOG_TAG, "onTrackUpdate", "onTrackUpdateSequence. prev - " + prev.getSequence() + ", current - " + current.getSequence() + ", nextTrack - "
					+ nextTrack.getSequence());

			// Sequences are parsed as integers. Example: current "10" and next "1" gives 1 < 10,
			// so the station is marked turned in history. A non-numeric sequence makes
			// Integer.valueOf throw.
			if (Integer.valueOf(nextTrack.getSequence()) < Integer.valueOf(current.getSequence())) {
				Logger.debug(LOG_TAG, "onTrackUpdate", "onTrackUpdateSequence isTruned is true!!");
				PlaybackHistory.getInstance().setTurned(current.getStationId(), true);
			}
		}

		if (currentBuffer != null) {
			if (!currentBuffer.updateTrack(current)) {
				Logger.error(LOG_TAG, "handleTrackUpdate", "make current null to create again.");
				bCreateCurrent = true;
			}
		} else {
			bCreateCurrent = true;
		}

		if (nextBuffer != null) {
			if (!nextBuffer.updateTrack(nextTrack)) {
				nextBuffer.release(true, false);
				nextBuffer = null;

				Logger.error(LOG_TAG, "handleTrackUpdate", "make next null to create again.");
			}
		}

		if (prevBuffer != null) {
			if (!prevBuffer.updateTrack(prev)) {
				prevBuffer.release(true, false);
				prevBuffer = null;

				Logger.error(LOG_TAG, "handleTrackUpdate", "make prev null to create again.");
			}
		}

		return bCreateCurrent;
	}

	/**
	 * Only the neighbour buffers are prepared; the current buffer is left as is.
	 */
	public void prepareBuffer() {
		Logger.debug(LOG_TAG, "prepareBuffer", "prepare buffer");
		if (nextBuffer != null) {
			nextBuffer.prepare();
		}

		if (prevBuffer != null) {
			prevBuffer.prepare();
		}
	}

	/**
	 * Buffers are released without forced pause and the last station is saved before teardown. The
	 * Handler is bound to the calling thread's looper, and quitting the buffer threads waits 2000
	 * ms instead of happening at once.
	 */
	public void release() {
		releaseAllBuffers(false);
		saveLastStationInfo(playbackService);

		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				HandlerThreadUtil.quit(handlerThreads[0]);
				HandlerThreadUtil.quit(handlerThreads[1]);
			}
		}, 2000);

		stationNavigator.stop();
	}

	/**
	 * Runs only while there is no current track and both saved ids exist; the type defaults to -1.
	 * The station is then moved to by id, which reloads its tracks from the stores rather than
	 * using the saved track id.
	 */
	public void loadLastStationInfo(Context context) {
		if (currentTrack == null) {
			String sStationId = Preferences.getString("com.samsung.radio.service.last_station_id", (String) null);
			String sTrackId = Preferences.getString("com.samsung.radio.service.last_track_id", (String) null);
			int nType = Preferences.getInt("com.samsung.radio.service.last_station_type", -1);

			if (sStationId != null && sTrackId != null) {
				Logger.info(LOG_TAG, "loadLastStationInfo", "load station id - " + sStationId + ", track id - " + sTrackId + ", stationType - " + nType);
				currentStation = stationNavigator.getStation(sStationId, nType);
				if (currentStation != null) {
					moveStation(currentStation.getStationId(), nType);
				} else {
					Logger.error(LOG_TAG, "loadLastStationInfo", "meta track is null!!");
				}
			} else {
				Logger.error(LOG_TAG, "loadLastStationInfo", "no saved station");
			}
		} else {
			Logger.error(LOG_TAG, "loadLastStationInfo", "mCurrent is not null!!");
		}
	}

	/**
	 * Does nothing without a current track, and expects currentStation to be set whenever
	 * currentTrack is. The saved type is 2 when the my-station flag is 1 and 1 otherwise, the same
	 * numbering loadLastStationInfo passes back to the navigator.
	 */
	public void saveLastStationInfo(Context context) {
		if (currentTrack != null) {
			Track track = currentTrack;
			int nMyStationFlag = currentStation.getMyStationFlag();
			String sStationId = track.getStationId();
			String sTrackId = track.getTrackId();
			Preferences.putString("com.samsung.radio.service.last_station_id", sStationId);
			Preferences.putString("com.samsung.radio.service.last_track_id", sTrackId);
			Preferences.putInt("com.samsung.radio.service.last_station_type", nMyStationFlag == 1 ? 2 : 1);

			Logger.info(LOG_TAG, "saveLastStationInfo", "saved station id - " + sStationId + ", trackId - " + sTrackId + ", isMyStation - " + nMyStationFlag);

			// Runs after every changeTrack that has a current track, so remote control metadata
			// follows each track change.
			RemoteControlManager.getInstance().updateMetadata();
		} else {
			Logger.error(LOG_TAG, "saveLastStationInfo", "no current track.");
		}
	}

	/**
	 * Replies are dropped when no station is current, the update has no current track, or that
	 * track belongs to another station. Those checks discard results for a station that is no
	 * longer current.
	 */
	@Override
	public void onNextTrackReady(String stationId, Track prev, Track current, Track next, boolean bSilent) {
		boolean bToSilent = false;

		// reset requesting flag
		requestingTrack = false;

		Logger.debug(LOG_TAG, "onTrackUpdate", "before. prev - " + prevTrack + ", current - " + currentTrack + ", next - " + nextTrack);
		if (prev != null)
			Logger.debug(LOG_TAG, "onTrackUpdate", "after. prev - " + prev + ", current - " + current + ", next - " + next);

		if (currentStation == null) {
			Logger.error(LOG_TAG, "onTrackUpdate", "current station is null!!");
		} else if (current == null) {
			Logger.error(LOG_TAG, "onTrackUpdate", "updated current track is null!!");
		} else if (!currentStation.getStationId().equals(current.getStationId())) {
			Logger.error(LOG_TAG, "onTrackUpdate", "current station and update track is not matched!!");
		} else {
			// The update is silent when a current track already existed. The listener is then told
			// of a new source only when this reply supplies the first current track, but
			// onTrackUpdated fires for every accepted reply.
			if (currentTrack == null)
				Logger.error(LOG_TAG, "onTrackUpdate", "current track is null. so do not update silently.");
			else
				bToSilent = true;
			changeTrack(stationId, prev, current, next, ChangeOption.UPDATE, bToSilent);
			if (listener != null)
				listener.onTrackUpdated();
		}
	}

	/**
	 * Any station error clears the pending request flag. Both known and unknown codes are only
	 * logged before being passed to the listener.
	 */
	@Override
	public void onStationEvent(int errorCode, String msg) {
		Logger.error(LOG_TAG, "onTrackError", "error = " + errorCode + " msg = " + msg);

		requestingTrack = false;

		switch (errorCode) {
			case 5001:
				Logger.debug(LOG_TAG, "onTrackError", "CP server error!");
				break;

			case 5002:
				Logger.debug(LOG_TAG, "onTrackError", "Streaming play is supported only one device!");
				break;

			default:
				Logger.error(LOG_TAG, "onTrackError", "we've got not defined error");
				break;
		}

		if (listener != null)
			listener.onError(errorCode, msg);
	}

	/**
	 * Callbacks from changeTrack, onNextTrackReady and onStationEvent; onTrackSourceChanged
	 * receives the outgoing and incoming current buffers.
	 */
	public static interface Listener {

		public void onTrackSourceChanged(PlaybackBuffer preCurrent, PlaybackBuffer currrent);

		public void onTrackUpdated();

		public void onError(int errorCode, String errorMsg);
	}

	@Override
	public void onStationChanged() {
	}

	/**
	 * After the navigator reloads, a current track id that differs from the playing buffer's
	 * triggers moveStation to rebuild from the stored ids. The early return still unlocks through
	 * finally but skips the play-state update.
	 */
	@Override
	public void onStationLoadFinished() {
		Logger.debug(LOG_TAG, "onStationLoadFinished", "update station info.");

		rwLock.writeLock().lock();

		try {
			if (currentStation == null) {
				Logger.error(LOG_TAG, "onStationLoadFinished", "current is null");
				return;
			} else {
				Station newStation = stationNavigator.reloadStation(currentStation);

				if (newStation != null) {
					currentStation = newStation;
				} else {
					Logger.error(LOG_TAG, "onStationLoadFinished", "queried station is null!");
				}

				if (currentBuffer != null) {
					if (!currentBuffer.getTrack().getTrackId().equals(currentStation.getCurrentTrackId())) {
						Logger.error(LOG_TAG, "onStationLoadFinished", "current track id changed!!");
						moveStation(currentStation);
					}
				}
			}
		} finally {
			rwLock.writeLock().unlock();
		}

		RemoteControlManager.getInstance().updatePlayState(true, false);
	}
}
