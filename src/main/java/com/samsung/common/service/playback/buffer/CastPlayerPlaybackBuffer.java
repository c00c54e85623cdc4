/*
 * Drives one track on a cast player and runs on the Looper it is given. The constructor creates
 * the player and a CastPlayerMediaTimeCalculator. When the track's URL is valid, the buffer
 * prepares it; otherwise it asks bufferCallback to hold the player until loadTrack supplies a
 * refreshed track. When the player reports STARTED, a polling loop of message 1 every 500 ms
 * begins. Each poll pushes the calculator's position to the position callback, syncs lyrics, and
 * reports play history. The flags current, polling, reportable and notified gate most methods. The
 * observer registered in the constructor and the wake lock acquired on start are both released in
 * setPlayback.
 */
package com.samsung.common.service.playback.buffer;

import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteException;

import com.samsung.common.account.SamsungLogin;
import com.samsung.common.framework.compat.BroadcastCompat;
import com.samsung.common.model.CastService;
import com.samsung.common.model.ModPlayHistory;
import com.samsung.common.model.PlayHistory;
import com.samsung.common.model.ResultCode;
import com.samsung.common.model.Station;
import com.samsung.common.model.Track;
import com.samsung.common.model.UserInfo;
import com.samsung.common.preferences.Pref;
import com.samsung.common.provider.dao.AllStationViewDAO;
import com.samsung.common.provider.dao.CurrentPlaylistDAO;
import com.samsung.common.provider.dao.StationDAO;
import com.samsung.common.samsungcast.service.CastManager;
import com.samsung.common.samsungcast.service.CastPlayerMediaTimeCalculator;
import com.samsung.common.service.ExceptionHandler;
import com.samsung.common.service.MilkService;
import com.samsung.common.service.playback.ActiveServiceStateManager;
import com.samsung.common.service.playback.PlaybackService;
import com.samsung.common.service.playback.buffer.codec.IBufferCodecHandler;
import com.samsung.common.service.playback.player.IMilkPlayer;
import com.samsung.common.service.playback.player.IPlayerCallback;
import com.samsung.common.service.playback.player.MilkPlayerFactory;
import com.samsung.common.service.utils.MediaUtil;
import com.samsung.common.util.AES;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkUtils;
import com.samsung.common.util.NetworkUtils;
import com.samsung.radio.MilkApplication;
import com.samsung.radio.settings.ISettingObserver;
import com.samsung.radio.settings.SettingManager;

import java.util.ArrayList;

public class CastPlayerPlaybackBuffer extends Handler implements IBufferPlayer, PlaybackBufferConstant, IPlayerCallback {

	private static final String LOGTAG = "CastPlayerPlaybackBuffer";

	private static final MilkPlayerFactory.PlayerType playerType = MilkPlayerFactory.PlayerType.SAMSUNG_CAST;
	private Context context;
	private IMilkPlayer player;
	private Track track = null;
	protected IPlayerCallback playerCallback = null;
	protected IPlaybackBufferCallback bufferCallback = null;
	protected CastPlayerMediaTimeCalculator timeCalculator = null;
	private PowerManager.WakeLock wakeLock;

	/**
	 * This flag is true from startPolling until stopPolling or setPlayback. pollPosition
	 * reschedules itself only while it is set.
	 */
	private boolean polling= false;
	/**
	 * Starts as the inverse of the playback argument. flush sets it and setPlayback clears it.
	 * seek, stop, state handling and the upsell check all require it.
	 */
	private boolean current = false;
	/**
	 * Becomes true once playback reaches 5000 ms, either in pollPosition or through setPosition.
	 * isCancelled reports it.
	 */
	private boolean reportable = false;
	/**
	 * Makes pollPosition call onPlayerDetached only on the first poll after initPlayer.
	 */
	private boolean notified = false;
	final protected IBufferCodecHandler codecHandler;

	private AbsPlaybackBuffer.ILyricCallback lyricCallback;
	private IPlayerPositionUpdateCallback positionCallback;

	private ISettingObserver settingObserver = new ISettingObserver() {
		@Override
		public void onSettingChanged(String key, String value) {
			// A change of the active service resets the calculator's position to zero.
			if ("active_service".equals(key)) {
				timeCalculator.updateMediaPosition(0);
			}
		}
	};

	
	public CastPlayerPlaybackBuffer(Context context, Looper looper, final Track track, final IPlayerCallback playerCallback,
			final IPlaybackBufferCallback bufferCallback, final IBufferCodecHandler codecHandler, boolean playback) {
		// Binding to the given looper makes handleMessage, and so every poll, run on that looper's
		// thread.
		super(looper);

		this.context = context;
		this.track = track;
		this.playerCallback = playerCallback;
		this.bufferCallback = bufferCallback;
		this.codecHandler = codecHandler;
		// A buffer created with playback true stays non-current until flush is called.
		this.current = !playback;

		// setPlayback unregisters this observer, so the two calls must stay paired.
		SettingManager.getInstance(MilkApplication.getContext()).registerObserverForKey(settingObserver, "active_service");
		initPlayer();
		
		final PowerManager pm = (PowerManager)this.context.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
		// With reference counting off, a single release frees the lock however many times
		// onStateChanged acquired it.
		wakeLock.setReferenceCounted(false);
	}

	private void initPlayer() {
		// Passing this as the callback routes the player's events to onStateChanged, onProgress
		// and onError.
		player = MilkPlayerFactory.create(context, playerType, codecHandler.getAudioCodec(), codecHandler, this);
		initTimeCalculator();
		notified = false;
	}

	private void initTimeCalculator() {
		// A fresh calculator starts at position zero, so reportable is reset to match.
		reportable = false;
		timeCalculator = new CastPlayerMediaTimeCalculator();

		if (timeCalculator != null) {
			long limit = 0L;

			// A limit is considered only for a logged-in non-subscriber and a non-local track.
			if(SamsungLogin.getInstance().getUserInfo() != null && !SamsungLogin.getInstance().getUserInfo().getIsSubscriptionUser() && track != null && !track.isLocalTrack() ) {
				final String stationId = track.getStationId();
				// The do/while(false) block exists only so that break can skip the limit. A
				// non-empty station id other than "MOD" skips it, and so does a track of 60 s or
				// less. Anything else, such as a free user's 200000 ms MOD track, ends with limit
				// 60000.
				do {
					if(stationId != null && !stationId.isEmpty() && !"MOD".equals(stationId)) {
						break;
					}
	
					/**
					 * 음원이 1분 이하인지도 체크하도록 해야한다.
					 */
					if(track.getDuration() <= 60 * 1000) {
						break;
					}
					
					// Non-subscribers are limited to the first minute.
					limit = 60 * 1000;
					
				}while(false);
			}
			
			// The calculator gets 0 for a null track, the limit when one was set, and the full
			// duration otherwise.
			final long trackDuration = (track != null) ? (limit != 0) ? limit : track.getDuration() : 0 ; 
			timeCalculator.updateDuration(trackDuration);
		}
	}

	private boolean isCurrent() {
		return current;
	}

	@Override
	public void seekToOffset(final boolean updateBackground, final long offset, boolean changeTrack) {
		// Acts only when this buffer is current, updateBackground is true and a track exists. A
		// local track is only detached and never reloaded.
		if (isCurrent() && updateBackground && track != null) {
			bufferCallback.onPlayerDetached(this);
			if(!track.isLocalTrack()) {
				clearBuffer(); //refreshTrackUrl
				// The play call happens only if preparation already left the player PREPARED.
				// Otherwise playback waits for a later state change.
				if (getPlayerState() == IMilkPlayer.State.PREPARED) {
					player.play();
				}
			}
		}
	}

	@Override
	public void clearBuffer() {
		if (track != null) {
			// An invalid URL puts the player into buffering while bufferCallback fetches a
			// refreshed track, which arrives through loadTrack. A valid URL is prepared
			// immediately.
			if (!isUrlValid(track)) {
				bufferCallback.shouldHoldPlayer(this);
				if (player.isPlaying()) {
					player.startBuffering();
				}
			} else {
				loadAudio();
			}
		}
	}

	private boolean loadAudio() {
		final String audioUrl = track.getAudioUrl();
		final int audioBitrate = (int) track.getBitrate();
		// The file size is computed from duration and bitrate, both cast to int. albumId is always
		// 0.
		final int fileSize = MediaUtil.calculateFileSize((int) track.getDuration(), (int) track.getBitrate());
		final int albumId = 0;
		final String title = track.getTrackTitle();
		final String artist = track.getArtistNames();
		final String albumUrl = track.getImageUrl();
		final Boolean isRadio = track.isRadioTrack();


		// The boolean result of prepare is what loadTrack checks as isPrepared.
		return player.prepare(audioUrl, audioBitrate, fileSize, albumId, title, artist, albumUrl, isRadio);
	}

	@Override
	public void play() {
		player.pause();
	}

	@Override
	public void stop() {
		MLog.debug(LOGTAG, "resume", "is called");
		// The closing flag is cleared before any checks, so it is reset even on the error paths.
		Pref.putBoolean("com.samsung.radio.player.is_closing", false);
		// For a null track, an UNABLE_TO_PLAY error is shown and play() is called. A non-current
		// local track reports the cast device-song error, but only when a cast service is
		// connected.
		if (!isCurrent() || track == null) {
			MLog.error(LOGTAG, "resume", "not able to play : isCurrent - " + isCurrent());
			if (track == null) {
				ExceptionHandler.handleError(MilkApplication.getContext(), ResultCode.UNABLE_TO_PLAY_THIS_SONG, true, false, 0L);
				play();
			} else {
				if (track.isLocalTrack()) {
					CastService remote = CastManager.getInstance().getCastService();
					if (remote != null) {
						ExceptionHandler.handleErrorWithArg(MilkApplication.getContext(), ResultCode.SMARTVIEW_CANNOT_PLAY_DEVICE_SONG, true, false, 0L,
								remote.getName());
					}

				}
			}
		} else {
			// A local track cannot be cast, so the buffer skips to the next track, drops current
			// and shows the device-song error.
			if (track.isLocalTrack()) {
				//로컬트랙 스킵
				moveToNextTrack();
				current = false;
				final CastService remote = CastManager.getInstance().getCastService();
				if (remote != null) {
					ExceptionHandler.handleErrorWithArg(MilkApplication.getContext(), ResultCode.SMARTVIEW_CANNOT_PLAY_DEVICE_SONG, true, false, 0L,
							remote.getName());

				}
			} else {

				final boolean isMyStation = isMyStation();
				boolean isSmartStation = isSmartStation();
				showUpsellIfNeeded(isMyStation, isSmartStation);

				// Resuming requires a valid URL and one of three cases: a subscriber, a track of
				// 60 s or less, or a radio track outside the user's own stations. A free user's
				// 200000 ms MOD track therefore takes the else branch even with a valid URL.
				if (isUrlValid(track) && (isSubscriber() || isShortTrack() || (track.isRadioTrack() && !isMyStation))) {
					if (!player.resume()) {
						MLog.info(LOGTAG, "resume", "resume is failed. so request play again");
						// A failed resume falls back to seekToOffset, which re-prepares the URL
						// and plays it once PREPARED.
						seekToOffset(true, track.getOffset(), true);
					}
				} else {
					MLog.info(LOGTAG, "resume", "Url is expired. Try to refresh track.");
					bufferCallback.shouldHoldPlayer(this);
					player.startBuffering();
				}
			}
		}
	}

	/**
	 * Broadcasts the upsell popup request for free users when needed.
	 * @param upsellValidation
	 * @param isSmartStation
	 */
	private void showUpsellIfNeeded(final boolean upsellValidation, final boolean isSmartStation) {
		// Nothing is broadcast without a usable network. isReady here means the buffer is current.
		if (NetworkUtils.isNetworkUsable()) {
			// This branch needs a non-null station id other than MOD and LOCAL, and it also needs
			// a my-station flag that is not a smart station. A null or MOD station id takes the
			// else branch.
			if (!"MOD".equals(track.getStationId())&& !"LOCAL".equals(track.getStationId()) && track.getStationId() != null) {
				if (!isSmartStation) { // 나의 스테이션이고 스마트 스테이션이 아닌경우
					if (upsellValidation && isReady()) {
						// getUserInfo is null-checked here, as in isSubscriber.
						if (SamsungLogin.getInstance().getUserInfo() != null && !SamsungLogin.getInstance().getUserInfo().getIsSubscriptionUser()) { // 무료 유저
							Intent i = new Intent("com.samsung.common.service.playback.SHOW_UPSELL_POPUP");
							BroadcastCompat.sendBroadcastIncludingStopped(context, i);
						}
					}
				}
			} else {
				// For a MOD or null station id, being a free user and current is enough to send
				// the popup.
				if (!"LOCAL".equals(track.getStationId())) {

					if (SamsungLogin.getInstance().getUserInfo() != null && !SamsungLogin.getInstance().getUserInfo().getIsSubscriptionUser()) {
						if (isReady()) {
							Intent i = new Intent("com.samsung.common.service.playback.SHOW_UPSELL_POPUP");
							BroadcastCompat.sendBroadcastIncludingStopped(context, i);
						}
					}
				}
			}
		}
	}

	private boolean isSubscriber() {
		return SamsungLogin.getInstance().getUserInfo() != null && SamsungLogin.getInstance().getUserInfo().getIsSubscriptionUser();
	}
	private boolean isShortTrack()
	{
		return track.getDuration() <= 60 * 1000;
	}

	/**
	 * True only for a radio track whose station is found and is neither a genre nor a smart
	 * station. An unknown station id gives false.
	 */
	private boolean isMyStation() {
		boolean isMyStation = false;
		if (track != null && track.isRadioTrack()) {
			final Station station = StationDAO.getInstance().getStation(track.getStationId());
			if (station != null) {
				if (!station.isGenreStation() && !station.isSmartStation()) {
					isMyStation = true;
				}
			}
		} else {
			MLog.debug(LOGTAG, "isMyStation", "not radio." + track);
		}
		return isMyStation;
	}

	private boolean isSmartStation() {
		boolean isSmartStation = false;
		if (track != null && track.isRadioTrack()) {
			final Station station = StationDAO.getInstance().getStation(track.getStationId());
			if (station != null) {
				if (station.isSmartStation()) {
					isSmartStation = true;
				}
			}
		} else {
			MLog.debug(LOGTAG, "isMyStation", "not radio." + track);
		}

		return isSmartStation;
	}

	private void moveToNextTrack() {
		MLog.debug(LOGTAG, "nextInternal", "Move to next track.");

		final Intent onBufferingIntent = new Intent(context, PlaybackService.class);
		// Active service 2 selects the radio player's next command. Every other value selects the
		// MOD player's.
		if (ActiveServiceStateManager.getInstance().getActiveService() == 2) {
			onBufferingIntent.setAction("com.samsung.common.service.playback.ACTION_RADIO_PLAYER_COMMAND_NEXT");
		} else {
			onBufferingIntent.setAction("com.samsung.common.service.playback.ACTION_MOD_PLAYER_COMMAND_NEXT");
		}
		context.startService(onBufferingIntent);
	}

	private void adjustPlayback(final int realDuration) {
		// Runs only for a track that is not yet adjusted and whose listed duration exceeds 60 s.
		if (track.getAdjustmented() == 0 && track.getDuration() > 60000L) {
			try {
				// For example, a realDuration of 45000 skips this block and the offline pause
				// below, and goes straight to adjustment.
				if (realDuration > 60000) {
					final boolean isMyStation = isMyStation();
					final UserInfo userInfo = SamsungLogin.getInstance().getUserInfo();
					// A free user on one of their own stations moves to the next radio track
					// without forcing the move.
					if (userInfo != null && !userInfo.getIsSubscriptionUser() && isMyStation == true) {
						Intent onBufferingIntent = new Intent(context, PlaybackService.class);
						onBufferingIntent.setAction("com.samsung.common.service.playback.ACTION_RADIO_PLAYER_COMMAND_NEXT");
						onBufferingIntent.putExtra("param_force_move", false);
						context.startService(onBufferingIntent);
						return;
					}
					// Preview-only tracks, and free users on non-local MOD tracks, move to the
					// next MOD track instead.
					if ("1".equals(track.getPreviewSongOnly()) || 
							(userInfo != null && !userInfo.getIsSubscriptionUser() && !track.isLocalTrack() && track.isModTrack())) {
						Intent onBufferingIntent = new Intent(context, PlaybackService.class);
						onBufferingIntent.setAction("com.samsung.common.service.playback.ACTION_MOD_PLAYER_COMMAND_NEXT");
						onBufferingIntent.putExtra("param_force_move", false);
						context.startService(onBufferingIntent);
						return;
					}
				} 
				
				// When offline, a real duration over 60 s pauses MOD playback and skips the
				// adjustment call.
				if (!NetworkUtils.isNetworkUsable() && realDuration > 60000) {
					Intent onBufferingIntent = new Intent(context, PlaybackService.class);
					onBufferingIntent.setAction("com.samsung.common.service.playback.ACTION_MOD_PLAYER_COMMAND_PAUSE");
					context.startService(onBufferingIntent);
					return;
				}
				
				// The adjustment receives the track's previous offset and the real duration that
				// the player reported. A remote or null-pointer failure is only printed.
				MilkService.getInstance().getService().adjustment(0, track, null, (int) track.getPreviousOffset(), realDuration);
			} catch (RemoteException e) {
				e.printStackTrace();
			}  catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void setPlayback(boolean cancelled, boolean needScroll, boolean auto) {
		MLog.debug(LOGTAG, "release", "Track is released : " + track.getTrackTitle());

		// The lock is nulled after release, so a second call skips this step.
		if (wakeLock != null) {
			MLog.debug(LOGTAG, "release", "Release wake lock!!!!");
			wakeLock.release();
			wakeLock = null;
		}

		// The player is stopped only for a MOD track when the current playlist is empty. Otherwise
		// the cast player keeps its state.
		if (track.isModTrack() && CurrentPlaylistDAO.getInstance().countAll() == 0) {
			player.stop();
		}

		current = false;
		// Clearing polling without removing messages lets a pending poll see the flag and end the
		// loop itself.
		polling = false;
		SettingManager.getInstance(MilkApplication.getContext()).unregisterObserver(settingObserver);
	}

	@Override
	public void setPaused(boolean cancelled, boolean needScroll) {
		setPlayback(cancelled, needScroll, false);
	}

	@Override
	public void seekTo2(boolean background, int mediaTime, boolean keepPaused, boolean forcePlay) {
		MLog.info(LOGTAG, "retry", "position - " + mediaTime + ", init - " + keepPaused + ", play - " + forcePlay);

		// When current, the buffer re-prepares or holds the player, then moves the calculator to
		// mediaTime. keepPaused is only logged, and only forcePlay starts playback.
		if (current) {
			clearBuffer();
			timeCalculator.updateMediaPosition(mediaTime);
			if (forcePlay) {
				player.play();
			}
		} else {
			MLog.error(LOGTAG, "retry", "it's not current track");
		}
	}

	@Override
	public void flush() {
		MLog.debug(LOGTAG, "switchToCurrent", "Current track : " + track.getTrackTitle());

		current = true;
	}

	@Override
	public int getElapsedTime() {
		return timeCalculator.getCurrentTime();
	}

	@Override
	public int getBufferedDuration() {
		return 0;
	}

	@Override
	public int getAudioSessionId() {
		// Returns -1 when no player exists.
		return player != null ? player.getAudioSessionId() : -1;
	}

	@Override
	public boolean isBuffering() {
		return player.isBuffering();
	}

	@Override
	public boolean isEndOfStream() {
		return false;
	}

	@Override
	public boolean isReady() {
		return current;
	}

	public IMilkPlayer.State getPlayerState() {
		return player.getState();
	}

	@Override
	public boolean isCancelled() {
		return reportable;
	}

	@Override
	public boolean seekToFirst() {
		// Returns false only when there is no player. Otherwise the player, calculator, reportable
		// flag and position listener are all reset to zero.
		boolean ret = false;
		if (player != null) {
			player.seekTo(0);
			timeCalculator.updateMediaPosition(0);
			reportable = false;
			notifyPositionChanged(0);
			if (bufferCallback != null) {
				bufferCallback.onPlayerDetached(this);
			}
			ret = true;
		}
		return ret;
	}

	@Override
	public void setPosition(final int startTime) {
		if (player != null) {
			player.seekTo(startTime);
			timeCalculator.updateMediaPosition(startTime);
			// Uses the same 5000 ms threshold as pollPosition, so seeking past 5 s makes the track
			// reportable at once.
			reportable = startTime >= 5000;
		}
	}

	@Override
	public void setPositionMillis(final long offset) {
	}

	@Override
	public void setAudioFocus(final IAudioFocus audioFocus) {
	}

	@Override
	public void setSource(final String url) {
	}

	@Override
	public Track getTrack() {
		return track;
	}

	@Override
	public boolean loadTrack(Track newTrack) {
		final String beforeTrackId = track != null ? track.getTrackId() : null;
		final String afterTrackId = newTrack != null ? newTrack.getTrackId() : null;
		// A track with a different id (a non-null old id) releases this buffer and is rejected. If
		// there is no old id, any new track is accepted.
		if (beforeTrackId != null && !beforeTrackId.equals(afterTrackId)) {
			MLog.error(LOGTAG, "updateTrack", "updated track is different!!! before - " + beforeTrackId + ", after - " + afterTrackId);
			setPaused(true, false);
			return false;
		}

		if (newTrack != null && newTrack.getAudioUrl() != null) {
			/**
			 * URL 만료 시간이 지난 경우 랑 Bitrate가 틀린 경우에만 처리하도록 한다.
			 */
			if (!isUrlValid(track)) {
				track = newTrack;
				final boolean isPlaying = player.isPlaying();
				final boolean isPrepared = loadAudio();

				MLog.debug(LOGTAG, "updateTrack", "isPlaying - " + isPlaying + ", isPrepared - " + isPrepared);
				// The upsell check runs only when this buffer is current and the player was
				// playing before re-preparation, and preparation succeeded.
				if (isCurrent() && isPlaying && isPrepared) {
					final boolean isMyStation = isMyStation();
					final boolean isSmartStation = isSmartStation();
					showUpsellIfNeeded(isMyStation, isSmartStation);
				}
			}
		}
		return true;
	}

	@Override
	public void setLyricCallback(AbsPlaybackBuffer.ILyricCallback lyricCallback) {
		this.lyricCallback = lyricCallback;
	}

	@Override
	public void setPositionUpdateCallback(IPlayerPositionUpdateCallback callback) {
		positionCallback = callback;
		// A newly set listener receives the current position and the player's duration
		// immediately, without waiting for the next poll.
		notifyPositionChanged(getElapsedTime());
		notifyTimeChanged((int) player.getDuration());
	}

	@Override
	public void setVolume(float volume) {
	}

	@Override
	public float getSpeed() {
		return 0;
	}
	@Override
	public void setCacheKey(String cacheKey) {
	}
	@Override
	public void setSpeed(float speed) {
	}
	@Override
	public boolean isPlaying() {
		// Steps the position forward by 4 s and clamps at the track's end. With duration 180000
		// and elapsed 178000, the target is 182000 ≥ 180000, so the position becomes 180000 and
		// the method returns false. With elapsed 10000, it moves to 14000 and returns true.
		int duration = (int) track.getDuration();
		int position = getElapsedTime() + 4000;
		if (duration > 0 && position >= duration) {
			setPosition(duration);
			return false;
		} else {
			setPosition(position);
			return true;
		}
	}
	@Override
	public boolean isPaused() {
		boolean result = true;

		// Steps the position back by 4 s. Elapsed 3000 gives -1000 ≤ 0, so the position becomes 0
		// and the method returns false.
		if (getElapsedTime() - 4000 <= 0) {
			setPosition(0);
			result = false;
		} else {
			setPosition(getElapsedTime() - 4000);
		}

		return result;
	}
	@Override
	public int getPosition() {
		return -1;
	}
	@Override
	public void release() {
		// Nothing is reported at position zero. An END player state reports completion ("02"); any
		// other state reports a skip ("01").
		if (getElapsedTime() > 0){
			if (player.getState() == IMilkPlayer.State.END ) {
				MLog.info(LOGTAG, "reportPlayHistory", "Report playing complete.");
				handlePlayHistory(getElapsedTime(), "02");
			} else {
				MLog.info(LOGTAG, "reportPlayHistory", "Report playing skip.");
				handlePlayHistory(getElapsedTime(), "01");
			}
		}
	}

	@Override
	public void onProgress(final int currentPosition, final int bufferPosition, final boolean duplicated) {
		/**
		 * Url validation check.
		 */
		if (!isUrlValid(track)) {
			MLog.info(LOGTAG, "onPlayError", "Url is expired. Refresh url.");
			bufferCallback.shouldHoldPlayer(this);
			if (player.isPlaying()) {
				player.startBuffering();
			}

		} else { // If the url is valid.
			MLog.info(LOGTAG, "onPlayError", "Url is not expired. Play again.");
			loadAudio();
			player.play();
		}
	}

	@Override
	public void onStateChanged(IMilkPlayer.State newState) {
		// Events for a non-current buffer are only logged and are not forwarded to playerCallback.
		if (!current) {
			MLog.info(LOGTAG, "onPlayStateChanged", "this is not current track : " + track.getTrackTitle());
		} else {
			if (newState != IMilkPlayer.State.STARTED) {
				// Only PAUSED while polling stops the loop. Other non-started states pause the
				// calculator and leave any pending poll scheduled.
				if (polling && newState == IMilkPlayer.State.PAUSED) { //paused state 처리시 stopPolling() 모듈이 안에 시간계산 로직이 들어있다.
					stopPolling();
				} else {
					timeCalculator.pause();
				}
			} else {
				if (newState == IMilkPlayer.State.STARTED) { //타이머 작동
					// The wake lock is taken only near the start of the track, with a timeout of
					// the duration plus 40 s. A 180000 ms track holds it for at most 220000 ms.
					if (timeCalculator.getCurrentTime() < 1000 && track != null) {
						MLog.debug(LOGTAG, "onPlayStateChanged", "Acquire wake lock!!!! : " + track.getDuration());
						wakeLock.acquire(track.getDuration() + 40000L);
					}
				}
				notifyTimeChanged((int) player.getDuration());
				// The first STARTED begins polling, and later ones only resume the calculator.
				if (!polling) {
					startPolling();
				} else {
					timeCalculator.resume();
				}
			}
			
			if (playerCallback != null) {
				playerCallback.onStateChanged(newState); //playerState 변경 event 전달
			}
		}
	}

	@Override
	public void onPrepared() {
	}

	@Override
	public void onCompleted() {
	}

	@Override
	public void onError(final int realDuration) {
		adjustPlayback(realDuration);
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Message 1 is the poll tick. Any other code is logged and then ignored.
		if (msg.what != 1) {
			MLog.info(LOGTAG, "handleMessage", "what - " + msg.what);
		}
		switch (msg.what) {
		case 1:
			pollPosition();
			break;
		default:
			break;
		}
	}

	/************************************************************************
	 * Polling position of play.
	 ************************************************************************/
	protected void startPolling() {
		polling = true;
		timeCalculator.resume();
		// Removing pending ticks before scheduling keeps at most one poll in the queue.
		removeMessages(1);
		sendEmptyMessageDelayed(1, 500L);
	}

	protected void stopPolling() {
		polling = false;
		timeCalculator.pause();
		removeMessages(1);
	}

	private boolean pollPosition() {
		boolean ret = polling;
		final IMilkPlayer currentPlayer = player;
		if (polling && currentPlayer != null) {
			int realPosition = timeCalculator.getCurrentTime();
			// A calculator time past the track's length is clamped, and the calculator is reset to
			// the duration so that later polls stay at the end.
			if (realPosition > track.getDuration()) {
				MLog.info(LOGTAG, "pollingInternal", "new position is larger than song length, so keep current position. : " + track.getDuration());
				realPosition = (int)track.getDuration();
				timeCalculator.updateMediaPosition(realPosition);
			}
			MLog.debug(LOGTAG, "pollingInternal", " " + timeCalculator.toString());
			if (getElapsedTime() >= 5000) {
				reportable = true;
			}
			
			notifyPositionChanged(realPosition);
			// Every tick offers progress history as "00". handlePlayHistory reports it only once
			// per track, after 15 s.
			handlePlayHistory(realPosition, "00");

			if (lyricCallback != null && lyricCallback.isSyncEnabled()) {
				MLog.debug(LOGTAG, "pollingInternal", "RealPosition:  " + realPosition);
				MLog.debug(LOGTAG, "pollingInternal", "getNextSyncTime:  " + lyricCallback.getNextSyncTime());
				// A lyric sync fires whenever the next sync time has been reached or passed.
				if (lyricCallback.getNextSyncTime() <= realPosition) {
					lyricCallback.performSync();
				}
			}

			// The first tick after initPlayer detaches this player from bufferCallback, and later
			// ticks skip it.
			if (!notified) {
				notified = true;

				if (bufferCallback != null) {
					bufferCallback.onPlayerDetached(this);
				}
			}

			removeMessages(1);
			sendEmptyMessageDelayed(1, 500L);
		} else {
			MLog.info(LOGTAG, "pollingInternal", "stop polling. - ");
			ret = false;
		}
		return ret;
	}

	private void notifyPositionChanged(int realPosition) {
		if (positionCallback != null) {
			positionCallback.onPositionUpdated(realPosition);
		}
	}

	private void notifyTimeChanged(int duration) {
		if (positionCallback != null) {
			// Sends the track duration through onPositionSeeked.
			positionCallback.onPositionSeeked(duration);
		}
	}

	private boolean isUrlValid(Track track) {
		// A URL counts as valid only if it is present, not expired and matches the current
		// streaming bitrate setting.
		return track.getAudioUrl() != null && !track.isUrlExpired() && isBitrateSame(track);
	}

	private boolean isBitrateSame(Track track) {
		boolean isSameBitrate = true;
		final long playerBitrate = MilkUtils.getStreamingBitrate();

		final long currentBitrate = track.getBitrate();

		if (playerBitrate != currentBitrate) {
			// A setting of 320 paired with a track bitrate of 129 and a positive duration is
			// accepted as equal. Every other mismatch forces a refresh.
			if (playerBitrate == 320 && currentBitrate == 129 && track.getDuration() > 0) {
				// 320 and 129 are treated as the same bitrate
			} else {
				isSameBitrate = false;
				MLog.debug(LOGTAG, "isSameBitrate", "Bitrate is not same, so need to refresh track.");
			}
		}
		return isSameBitrate;
	}

	private void handlePlayHistory(final int sec, final String reason) {
		// Ads and interruptions never produce history.
		if (track.isAdsOrInterruption() == false) {
			if ("00".equals(reason)) {
				// Progress is reported once per track. The track must not be stacked yet, its
				// previous offset must be at most 15000 and playback must pass 15000. For example,
				// with previous offset 0, a poll at 15500 reports it, and the stacked flag then
				// blocks later polls.
				if (!track.isStackedHistory() && track.getPreviousOffset() <= 15 * 1000 && sec > 15 * 1000) {
					if (track.isModTrack()) {
						MLog.info(LOGTAG, "handlePlayHistory", "Report playing mod history.");
						reportModHistory(sec, reason);
					} else {
						final Station station = (Station) AllStationViewDAO.getInstance().findFirstWhere(stationSelection(track.getStationId()));
						if (station != null) {
							MLog.info(LOGTAG, "handlePlayHistory", "Report playing radio history.");
							reportRadioHistory(sec, station, reason);
						} else {
							MLog.error(LOGTAG, "handlePlayHistory", "station is null");
						}
					}
				}
			} else {
				// Skip and completion reports are sent whether or not the track is stacked. A
				// radio track whose station cannot be found is only logged.
				if (track.isModTrack()) {
					reportModHistory(sec, reason);
				} else {
					final Station station = (Station) AllStationViewDAO.getInstance().findFirstWhere(stationSelection(track.getStationId()));
					if (station != null) {
						reportRadioHistory(sec, station, reason);
					} else {
						MLog.error(LOGTAG, "handlePlayHistory", "station is null");
					}
				}
			}
		}
	}

	private static String stationSelection(final String stationId) {
		// sqlEscapeString quotes the id, and String.valueOf turns a null id into the text null.
		return "station_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(stationId));
	}

	private void reportRadioHistory(final int sec, final Station station, String reason) {
		final PlayHistory mHistory = PlayHistory.createPlayEvent(sec, AES.getUtcTimestamp(), track, station, reason);

		final ArrayList<PlayHistory> mHistorys = new ArrayList<PlayHistory>();
		mHistorys.add(mHistory);
		try {
			// The stacked flag is set before the remote call, so a RemoteException still leaves
			// the track marked as reported.
			track.setStackHistory(true);
			MilkService.getInstance().getService().addPlayHistory(0, mHistorys);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	private void reportModHistory(final int sec, String reason) {
		final ModPlayHistory history = ModPlayHistory.createPlayEvent(sec, AES.getUtcTimestamp(), track, reason);
		final ArrayList<ModPlayHistory> historyList = new ArrayList<ModPlayHistory>();
		historyList.add(history);

		try {
			track.setStackHistory(true);
			MilkService.getInstance().getService().sendModPlayHistory(0, historyList);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
}
