/*
 * Abstract per-track playback buffer that runs on a Handler looper: it loads or downloads a
 * track's audio into a local file, drives a player over that file, and polls the player to report
 * position, buffering, listening mode and play history. prepare() zero-pads the stream file, pulls
 * prefetched data through loadCacheStream and asks for more through requestChunk; arriving bytes
 * go through write(), which feeds the time calculator and sets readyToPlay. Polling, play, clear
 * and release requests are posted as messages 1 to 4 and run in order on the looper thread. A
 * buffer starts as current or on deck, and flush() makes it current; seekToOffset and seekTo2 act
 * only on the current one. After dispatchRelease the state is RELEASED, handleMessage drops every
 * message and init() no longer rebuilds anything.
 */
package com.samsung.common.service.playback.buffer;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;

import com.samsung.common.account.SamsungLogin;
import com.samsung.common.framework.compat.BroadcastCompat;
import com.samsung.common.model.ModPlayHistory;
import com.samsung.common.model.PlayHistory;
import com.samsung.common.model.ResultCode;
import com.samsung.common.model.Station;
import com.samsung.common.model.Track;
import com.samsung.common.model.UserInfo;
import com.samsung.common.model.smartstation.SmartStationSeed;
import com.samsung.common.preferences.Pref;
import com.samsung.common.provider.dao.AllStationViewDAO;
import com.samsung.common.provider.dao.CurrentPlaylistDAO;
import com.samsung.common.provider.dao.SmartStationSeedDAO;
import com.samsung.common.provider.dao.StationDAO;
import com.samsung.common.provider.dao.StationTrackDAO;
import com.samsung.common.service.ExceptionHandler;
import com.samsung.common.service.MilkService;
import com.samsung.common.service.crypto.CryptoFactory;
import com.samsung.common.service.crypto.ICrypto;
import com.samsung.common.service.playback.ActiveServiceStateManager;
import com.samsung.common.service.playback.PlaybackService;
import com.samsung.common.service.playback.buffer.codec.IBufferCodecHandler;
import com.samsung.common.service.playback.player.IMilkPlayer;
import com.samsung.common.service.playback.player.IPlayerCallback;
import com.samsung.common.service.playback.player.MilkPlayerFactory;
import com.samsung.common.service.prefetch.IPrefetchInventory;
import com.samsung.common.service.prefetch.PrefetchFactory;
import com.samsung.common.service.prefetch.PrefetchInfo;
import com.samsung.common.service.prefetch.PreviewInfo;
import com.samsung.common.service.utils.MediaUtil;
import com.samsung.common.util.AES;
import com.samsung.common.util.ConvertSystemTime;
import com.samsung.common.util.IOUtils;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkUtils;
import com.samsung.common.util.NetworkUtils;
import com.samsung.radio.MilkApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public abstract class AbsPlaybackBuffer extends Handler implements IBufferPlayer, PlaybackBufferConstant,
        IBufferCodecHandler.IBufferCodecCallback, IBufferCodecHandler.IBufferStreamWriter, IPlayerCallback {

    /**
     * Hooks used by pollingInternal to keep lyrics in step: when sync is enabled and the next sync
     * time is at or before the played position, performSync is called once per poll.
     */
    public interface ILyricCallback {
        boolean isSyncEnabled();

        long getNextSyncTime();

        void performSync();
    }

    /**
     * Delayed restart posted by onStateChanged when playback ends early; it runs on this handler's
     * looper and rebuilds the player at the saved position through seekTo2 without a full release.
     */
    private class RetryRunnable implements Runnable {
        private boolean play = true;
        private int position = 0;

        RetryRunnable(int position, boolean play) {
            this.position = position;
            this.play = play;
        }

        @Override
        public void run() {
            MLog.info(AbsPlaybackBuffer.this.getLogTag(), "RetryRunnable", "try to resume. position - " + this.position);
            // The buffer may have been released or lost audio focus during the 1500 ms delay, so
            // the restart is dropped in either case.
            if (AbsPlaybackBuffer.this.isAlive() && AbsPlaybackBuffer.this.isPlayable()) {
                AbsPlaybackBuffer.this.seekTo2(true, this.position, false, this.play);
            }
        }
    }

    private static final MilkPlayerFactory.PlayerType androidPlayerType = MilkPlayerFactory.PlayerType.ANDROID_MEDIA_PLAYER;
    /**
     * Shared by all instances and bumped in the constructor, so every buffer gets its own id for
     * log tags and for its stream file name.
     */
    private static int mInstanceCounter = 0;
    private static final MilkPlayerFactory.PlayerType modPlayerType = MilkPlayerFactory.PlayerType.MOD_PROXY_PLAYER;
    /**
     * Part of streamDirPrefix, which keeps two buffers for the same track from writing into the
     * same file.
     */
    private int instanceId = 0;
    protected final IBufferCodecHandler codecHandler;
    protected IPlayerCallback playerCallback = null;
    protected IPlaybackBufferCallback bufferCallback = null;
    protected Track track = null;
    protected Station station = null;
    protected Context context = null;
    protected IPrefetchInventory prefetchInventory = null;
    protected ICrypto crypto = null;
    protected IAudioFocus audioFocus = null;
    protected PlaybackBufferDownloader downloader = null;
    protected IMediaTimeCalculator timeCalculator = null;
    /**
     * Set when a write to the stream file throws; nothing in this class clears it.
     */
    protected boolean writeFailed = false;
    private IPlayerPositionUpdateCallback positionUpdateCallback;
    private ILyricCallback lyricCallback;
    /**
     * False while the buffer is on deck; seekToOffset, seekTo2, onStateChanged and onProgress only
     * act on a current buffer.
     */
    private boolean isCurrent = false;
    /**
     * True only between a STARTED state and the next stop-like state; pollingInternal stops
     * rescheduling itself when this is false.
     */
    private boolean isPlaybackActive = false;
    /**
     * Counts early-end restarts; once it goes past 3 the stream is treated as bad and the
     * prefetched copy is deleted.
     */
    private short retryCount = (short) 0;
    /**
     * Number of consecutive 500 ms polls in which the player position did not move; reset on
     * STARTED, on stop-like states and after setPosition.
     */
    private int stallCount = 0;
    /**
     * Last position at which a stall was seen; 0 means no stall was recorded, which the early-end
     * retry check relies on.
     */
    private int mLastStallPosition = 0;
    /**
     * Downloaded time last pushed to the position callback, used to throttle those updates to
     * steps of more than 800 ms.
     */
    private int lastReportedPosition = 0;
    private PlaybackBufferState playbackState = PlaybackBufferState.INITIALIZED;
    /**
     * Position from the previous smart-seed check, so the seed threshold is detected as a crossing
     * and not on every poll past it.
     */
    private int lastScheduledPosition = 0;
    protected String filePath = null;
    protected OutputStream outputStream = null;
    protected boolean readyToPlay = false;
    protected boolean playRequested = false;
    protected boolean prepared = false;
    /**
     * True once the stream file has been pre-filled to the track's full size; prepare uses it to
     * skip a second setup, and a download error clears it.
     */
    private boolean fileZeroed = false;
    private ListenMode listenMode = ListenMode.PREVIEW_MODE;
    protected boolean saveOnRelease = false;
    protected IMilkPlayer player;
    /**
     * Position in ms at which onPositionChanged should fire once; -1 means nothing is scheduled.
     */
    private long scheduledTime = -1;
    /**
     * Makes the first successful poll call onPlayerAttached exactly once per init.
     */
    private boolean skipReportSent = false;
    /**
     * Becomes true once 5000 ms have played, or when a seek lands at or past 5000 ms; isCancelled
     * returns it.
     */
    private boolean passedStartThreshold = false;
    private boolean cacheEnabled = false;
    private boolean lpaMode = false;
    private long startTime = 0;
    private float playSpeed = 1.0f;
    /**
     * Cleared after repeated early-end retries so that dispatchCacheStream never caches a stream
     * that kept failing.
     */
    private boolean cacheable = true;
    /**
     * Holds the pending RetryRunnable so a newer retry can cancel the older one before posting.
     */
    private Runnable retryTask = null;
    private String logTag = null;
    /**
     * Directory plus instance id and underscore; prepare appends station id, track id and
     * extension to make the stream file path.
     */
    private final String streamDirPrefix;

    /**
     * Builds the buffer on the given looper so every message and posted retry runs on that thread.
     * isOnDeck decides whether the buffer starts as current. The stream directory comes from the
     * prefetch inventory's getQualityName(3) and falls back to a "stream" folder under the app's
     * files directory when the inventory or that name is null. init() at the end creates the
     * player, downloader and time calculator.
     */
    public AbsPlaybackBuffer(Context context, Looper looper, IPlayerCallback playerCallback,
            IPlaybackBufferCallback bufferCallback, IBufferCodecHandler codecHandler, boolean isOnDeck, Track track,
            boolean cacheEnabled) {
        super(looper);
        this.startTime = ConvertSystemTime.currentTimeMillis();
        this.instanceId = mInstanceCounter++;
        this.context = context;
        this.isCurrent = !isOnDeck;
        this.track = track;
        this.playerCallback = playerCallback;
        this.bufferCallback = bufferCallback;
        this.codecHandler = codecHandler;
        this.cacheEnabled = cacheEnabled;
        if (this.codecHandler != null) {
            // Registers this buffer with the codec handler so its callbacks and stream writes come
            // back here.
            this.codecHandler.setCallback(this);
        }
        this.prefetchInventory = PrefetchFactory.getInventory(this.context);
        String cachePath;
        if (this.prefetchInventory != null) {
            cachePath = this.prefetchInventory.getQualityName(3);
        } else {
            cachePath = null;
        }
        if (cachePath == null) {
            MLog.error(getLogTag(), "AbsPlaybackBuffer", "root path null");
            cachePath = context.getFilesDir().getAbsolutePath() + "/stream";
        }
        this.streamDirPrefix = cachePath + "/" + instanceId + "_";
        MLog.info(getLogTag(), "AbsPlaybackBuffer", "lpa mode - " + lpaMode);
        init();
    }

    @Override
    public void setAudioFocus(IAudioFocus iAudioFocus) {
        this.audioFocus = iAudioFocus;
    }

    @Override
    public void setPositionUpdateCallback(IPlayerPositionUpdateCallback iPlayerPositionUpdateCallback) {
        this.positionUpdateCallback = iPlayerPositionUpdateCallback;
        postPosition(getElapsedTime());
        postDownloadedBuffer(MediaUtil.calculateBitrate(getStreamBytes(), this.track.getBitrate()));
    }

    @Override
    public void setLyricCallback(ILyricCallback iLyricCallback) {
        this.lyricCallback = iLyricCallback;
    }

    /**
     * Resets the buffer for a fresh start, unless it is already released: the old player is
     * released and replaced, a new downloader and time calculator are built and every readiness
     * and reporting flag is cleared. Local tracks get the MOD_PROXY_PLAYER type and all others the
     * ANDROID_MEDIA_PLAYER type. seekTo2 relies on this after forcing the state back to
     * INITIALIZED.
     */
    protected void init() {
        MLog.info(getLogTag(), "init", "state - " + this.playbackState);
        MLog.info(getLogTag(), "init", "track - " + this.track);
        if (this.playbackState != PlaybackBufferState.RELEASED) {
            this.playbackState = PlaybackBufferState.INITIALIZED;
            if (this.player != null) {
                this.player.release();
            }
            if (this.track.isLocalTrack()) {
                this.player = MilkPlayerFactory.create(this.context, modPlayerType,
                        this.codecHandler.getAudioCodec(), this.codecHandler, this);
            } else {
                this.player = MilkPlayerFactory.create(this.context, androidPlayerType,
                        this.codecHandler.getAudioCodec(), this.codecHandler, this);
            }
            this.downloader = new PlaybackBufferDownloader(this, this.bufferCallback);
            initTimeCalculator();
            this.readyToPlay = false;
            this.prepared = false;
            this.skipReportSent = false;
            this.saveOnRelease = false;
            this.fileZeroed = false;
            this.playRequested = false;
            this.isPlaybackActive = false;
            this.lastReportedPosition = 0;
        }
    }

    /**
     * Milliseconds since the constructor ran, only used in log output.
     */
    protected long getAliveTime() {
        return ConvertSystemTime.currentTimeMillis() - this.startTime;
    }

    /**
     * Builds a new time calculator from the subclass and loads the track into it;
     * createTimeCalculator may return null, in which case nothing is set. passedStartThreshold is
     * cleared with it because positions start over.
     */
    protected void initTimeCalculator() {
        this.passedStartThreshold = false;
        this.timeCalculator = createTimeCalculator();
        if (this.timeCalculator != null) {
            this.timeCalculator.setTrack(this.track);
            long duration = this.track != null ? this.track.getDuration() : 0;
            // users without a subscription only get the first minute of on-demand tracks
            if (!(SamsungLogin.getInstance().getUserInfo() == null
                    || SamsungLogin.getInstance().getUserInfo().getIsSubscriptionUser() || this.track == null
                    || this.track.isLocalTrack()
                    || (!"MOD".equals(this.track.getStationId()) && this.track.getStationId() != null
                            && !this.track.getStationId().isEmpty()) || this.track.getDuration() <= 60000)) {
                duration = 60000;
            }
            this.timeCalculator.setPosition(duration);
        }
    }

    public boolean isCacheEnabled() {
        return this.cacheEnabled;
    }

    protected boolean isLpaMode() {
        return this.lpaMode;
    }

    /**
     * Makes an on-deck buffer current: it turns the player's audio effect session on and starts
     * the 500 ms polling loop.
     */
    @Override
    public void flush() {
        this.player.setAudioEffectSession(true);
        this.isCurrent = true;
        schedulePolling();
    }

    @Override
    public void setPositionMillis(long time) {
        // Stored only; handleScheduledTime compares it against the played position on each poll.
        this.scheduledTime = time;
    }

    /**
     * Returns isCurrent, so other methods use it to ask whether this buffer is the current one.
     */
    @Override
    public boolean isReady() {
        return this.isCurrent;
    }

    public boolean isAlive() {
        switch (this.playbackState) {
            case RELEASED:
                return false;
            default:
                return true;
        }
    }

    /**
     * An on-deck buffer, or one without an audio focus source, always counts as playable; a
     * current one needs AUDIOFOCUS_GAIN or AUDIOFOCUS_GAIN_TRANSIENT, and any other focus state
     * blocks playing.
     */
    public boolean isPlayable() {
        if (!this.isCurrent || this.audioFocus == null) {
            return true;
        }
        int focusState = this.audioFocus.getFocusState();
        switch (focusState) {
            case AudioManager.AUDIOFOCUS_GAIN:
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                return true;
            default:
                MLog.info(getLogTag(), "isPlayable", "not able to play - " + focusState);
                return false;
        }
    }

    /**
     * Loads the station lazily and only for radio tracks; the station stays null for other tracks,
     * and stop() treats that as a genre station.
     */
    private void loadStationInfo() {
        if (this.station == null) {
            MLog.debug(getLogTag(), "loadStationInfo", "station is null so load station info");
            if (this.track == null || !this.track.isRadioTrack()) {
                MLog.error(getLogTag(), "loadStationInfo", "not radio." + this.track);
                return;
            }
            this.station = StationDAO.getInstance().getStation(this.track.getStationId());
        }
    }

    /**
     * Debounces clearing: each call drops any pending message 3 and posts a new one 100 ms later,
     * so a burst of calls leads to one prepare(0) on the looper.
     */
    @Override
    public void clearBuffer() {
        removeMessages(3);
        sendEmptyMessageDelayed(3, 100L);
    }

    /**
     * Pre-allocates the stream file to the size expected from duration and bitrate, so writes can
     * land anywhere in it; a zero duration skips padding and returns false.
     */
    protected boolean fillPaddingToFile(String filePath, Track track) {
        boolean zeroOuted = false;
        if (track.getDuration() != 0) {
            int size = MediaUtil.calculateFileSize((int) track.getDuration(), (int) track.getBitrate());
            zeroOuted = IOUtils.zeroOutFile(filePath, size);
            MLog.info(getLogTag(), "fillPaddingToFile", "file zeroed out! " + size);
        }
        return zeroOuted;
    }

    /**
     * Opens the stream file for writing from byte 0; subclasses may override it to wrap or offset
     * the stream.
     */
    protected OutputStream openOutputStream(String filePath) throws IOException {
        return IOUtils.openOutputStreamAtOffset(filePath, 0L);
    }

    /**
     * Sets up playback for the track and reports where its first data comes from. It creates a
     * player if none exists, moves the state to PREPARED and, for remote tracks, builds the stream
     * file path, pads the file, opens the output stream, seeds the time calculator from prefetch
     * info and loads prefetched bytes. PREPARED_REQUEST_CHUNK means too little data is present and
     * a chunk was requested; PREPARED_PREFETCH means playback can use what is on disk. A null
     * track gives PREPARED_FAIL.
     */
    public synchronized PreparedState prepare(long startOffset) {
        int position = 0;
        if (this.track == null) {
            MLog.error(getLogTag(), "prepare", "track is null!!");
            return PreparedState.PREPARED_FAIL;
        }
        MLog.info(getLogTag(), "prepare", "called now state is " + this.playbackState);
        // Once the file is zero-padded a later prepare only marks the buffer ready, when some of
        // the stream is written: before its first chunk the file holds only zeros, and the player
        // waits for the data. Local tracks skip this shortcut because they never use the padded file.
        if (this.fileZeroed && !this.track.isLocalTrack()) {
            MLog.info(getLogTag(), "prepare", "prepare already done.");
            this.readyToPlay = this.readyToPlay || getWrittenBytes() > 0;
            return PreparedState.PREPARED_PREFETCH;
        }
        PrefetchInfo prefetchInfo;
        if (!this.track.isLocalTrack()) {
            // Only remote tracks have expiring URLs; an expired one asks the buffer callback to
            // hold the player.
            checkLicense();
        }
        if (this.player == null) {
            if (this.track.isLocalTrack()) {
                this.player = MilkPlayerFactory.create(this.context, modPlayerType,
                        this.codecHandler.getAudioCodec(), this.codecHandler, this);
            } else {
                this.player = MilkPlayerFactory.create(this.context, androidPlayerType,
                        this.codecHandler.getAudioCodec(), this.codecHandler, this);
            }
        }
        // The audio effect session is only turned on for the current buffer, and only when its
        // track type matches the active service.
        if (!(this.player == null || !this.isCurrent || !isActiveServiceTrack())) {
            this.player.setAudioEffectSession(true);
        }
        this.playbackState = PlaybackBufferState.PREPARED;
        // Local tracks play straight from their own file, so they are ready at once and the
        // calculator is marked complete; nothing is padded or downloaded.
        if (this.track.isLocalTrack()) {
            this.filePath = this.track.getAudioUrl();
            this.readyToPlay = true;
            this.timeCalculator.setCompleted(true);
            return PreparedState.PREPARED_PREFETCH;
        }
        if (this.track.isModTrack()) {
            // On-demand tracks are filed under the "MOD" station id so their stream file and
            // prefetch entries share one key.
            this.track.setStationId("MOD");
        }
        this.filePath = this.streamDirPrefix + this.track.getStationId() + "_" + this.track.getTrackId() + "."
                + this.codecHandler.getExtension();
        if (!this.fileZeroed) {
            this.fileZeroed = fillPaddingToFile(this.filePath, this.track);
        }
        if (this.fileZeroed) {
            // Prefetch lookups use the streaming bitrate, except that a track already known at 192
            // is looked up at 192 when the preference is 320, so its existing prefetch entry is
            // found.
            int bitrate = MilkUtils.getStreamingBitrate();
            if (this.track.getBitrate() == 192 && bitrate == 320 && this.track.getDuration() != 0) {
                bitrate = 192;
            }
            // Ads and interruptions are never taken from the prefetch inventory, and without a
            // padded file no prefetch info is used at all.
            if (this.prefetchInventory == null || this.track.isAdsOrInterruption()) {
                prefetchInfo = null;
            } else {
                prefetchInfo = this.prefetchInventory.getPrefetchInfo(this.track.getStationId(),
                        this.track.getTrackId(), bitrate);
                this.prefetchInventory.savePrefetchInfo(prefetchInfo);
            }
        } else {
            prefetchInfo = null;
        }
        MLog.info(getLogTag(), "prepare", "path - " + this.filePath + ", file zero out - " + this.fileZeroed);
        try {
            // Any stream left open by an earlier prepare is closed first; if opening the new one
            // fails, outputStream stays null and write() drops incoming chunks.
            if (this.outputStream != null) {
                this.outputStream.close();
                this.outputStream = null;
            }
            this.outputStream = openOutputStream(this.filePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            // A NullPointerException here is answered by rebuilding the calculator and trying once
            // more with the same prefetch info.
            this.timeCalculator.initFromPrefetch(prefetchInfo, null);
        } catch (NullPointerException e2) {
            initTimeCalculator();
            if (this.timeCalculator != null) {
                this.timeCalculator.initFromPrefetch(prefetchInfo, null);
            }
        }
        // A prefetched stream with a known algorithm gets a crypto object for this station and
        // track; the log tag then shows its type.
        if (!(prefetchInfo == null || prefetchInfo.getAlgorithm() == null)) {
            this.crypto = CryptoFactory.create(prefetchInfo.getAlgorithm(), this.track.getStationId(),
                    this.track.getTrackId(), null);
        }
        MLog.info(getLogTag(), "prepare", "mTrack is " + this.track);
        if (prefetchInfo != null) {
            MLog.info(getLogTag(), "prepare", "prefetchInfo is " + prefetchInfo.toString());
        } else {
            MLog.info(getLogTag(), "prepare", "prefetchInfo is NULL");
        }
        // While a chunk download is pending, the cache is not loaded, so position stays 0 and the
        // code below requests a chunk.
        if (!this.downloader.isChunkPending()) {
            position = loadCacheStream(prefetchInfo, null, startOffset);
        } else {
            MLog.info(getLogTag(), "prepare", "Request chunk download, so do not call loadCacheStream");
        }
        MLog.info(getLogTag(), "prepare",
                position + " bytes are loaded. and min buffer size " + getMinBufferSize(this.track.getBitrate()));
        if (prefetchInfo != null) {
            // Prefetched bytes count as already downloaded, so they move the calculator's base
            // offset.
            this.timeCalculator.setBaseOffset((int) prefetchInfo.getLenBytes());
        }
        this.prepared = true;
        // Less than five seconds of audio loaded is treated like no data unless the calculator
        // reports the track fully downloaded.
        if (position <= 0 || (position < getMinBufferSize(this.track.getBitrate()) && !isFullyDownloaded())) {
            MLog.info(getLogTag(), "prepare", "no chunk is prefetched or byte is under threshold.");
            requestChunk();
            return PreparedState.PREPARED_REQUEST_CHUNK;
        }
        this.readyToPlay = true;
        return PreparedState.PREPARED_PREFETCH;
    }

    /**
     * True when active service 2 goes with a radio track or active service 1 goes with an
     * on-demand track; any other pairing returns false.
     */
    private boolean isActiveServiceTrack() {
        int activeService = ActiveServiceStateManager.getInstance().getActiveService();
        if ((activeService == 2 && this.track.isRadioTrack()) || (activeService == 1 && this.track.isModTrack())) {
            return true;
        }
        return false;
    }

    /**
     * Bytes for five seconds of audio at the given bitrate, as computed by calculateFileSize; it
     * is the threshold used by prepare and updateReadyToPlay.
     */
    protected int getMinBufferSize(long bitrate) {
        return MediaUtil.calculateFileSize(5000L, bitrate);
    }

    @Override
    public void setPaused(boolean downloadAfterSkip, boolean saveOnRelease) {
        this.saveOnRelease = saveOnRelease;
        MLog.info(getLogTag(), "releaseAsync", "cache - " + downloadAfterSkip + ", save - " + saveOnRelease);
        this.isCurrent = false;
        Message message = Message.obtain();
        message.what = 4;
        message.arg1 = downloadAfterSkip ? 1 : 0;
        sendMessage(message);
    }

    @Override
    public void setPlayback(boolean downloadAfterSkip, boolean saveOnRelease, boolean releaseAsync) {
        this.saveOnRelease = saveOnRelease;
        if (releaseAsync) {
            setPaused(downloadAfterSkip, saveOnRelease);
            return;
        }
        dispatchRelease(downloadAfterSkip, this.saveOnRelease);
    }

    @Override
    public void onPrepared() {
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(int info) {
    }

    @Override
    public Track getTrack() {
        return this.track;
    }

    /**
     * Offset the track last started playing from, as stored by playInternal.
     */
    public long getPreviousOffset() {
        return getTrack().getPreviousOffset();
    }

    public IMediaTimeCalculator getTimeCalculator() {
        return this.timeCalculator;
    }

    /**
     * Each of these accessors is a direct pass-through to the time calculator; the names on both
     * sides differ, so check the calculator before relying on what each value measures.
     */
    @Override
    public int getBufferedDuration() {
        return this.timeCalculator.getRemaining();
    }

    @Override
    public int getElapsedTime() {
        return this.timeCalculator.getStartOffset();
    }

    public int getPosition() {
        return this.timeCalculator.getOffset();
    }

    public long getDownloadedBytes() {
        return this.timeCalculator.getBufferedTime();
    }

    public long getWrittenBytes() {
        return this.timeCalculator.getCurrentBytes();
    }

    public long getStreamBytes() {
        return this.timeCalculator.getElapsedTime();
    }

    public boolean isFullyDownloaded() {
        return this.timeCalculator.isReady();
    }

    public boolean isPlayerPlaying() {
        return this.player != null ? this.player.isPlaying() : false;
    }

    @Override
    public boolean isBuffering() {
        return this.player != null ? this.player.isBuffering() : false;
    }

    @Override
    public boolean isEndOfStream() {
        return this.listenMode.equals(ListenMode.DEEP_LISTEN_MODE);
    }

    public boolean isSkipReportSent() {
        return this.skipReportSent;
    }

    @Override
    public boolean isCancelled() {
        return this.passedStartThreshold;
    }

    /**
     * Caching is allowed once more than 5000 ms have played or more than five seconds' worth of
     * data has downloaded, and never for ads or interruptions.
     */
    public boolean canCacheStream() {
        Track current = getTrack();
        return (getElapsedTime() > 5000 || getDownloadedBytes() > MediaUtil.calculateFileSize(5000L, current.getBitrate()))
                && !current.isAdsOrInterruption();
    }

    @Override
    public void seekToOffset(boolean isResume, long startOffset, boolean byUser) {
        if (this.isCurrent) {
            requestPlay(isResume, startOffset, byUser);
        } else {
            MLog.error(getLogTag(), "start",
                    "this song is onDeck song. so can't play. you should call switchToCurrent() before calling start()");
        }
    }

    /**
     * If the player is buffering, stop() is called, which resumes the player. Otherwise, when
     * forceUse is false and a play was requested and the buffer is ready, playback is started from
     * the previous offset and the request is cleared.
     */
    public void pokePlay(boolean forceUse) {
        try {
            if (this.player != null && this.player.isBuffering()) {
                MLog.info(getLogTag(), "pokePlay", "buffer is filled!!");
                stop();
            } else if (!forceUse && this.readyToPlay && this.playRequested) {
                long previousOffset = getTrack().getPreviousOffset();
                MLog.info(getLogTag(), "pokePlay", "start with " + previousOffset);
                seekToOffset(true, previousOffset, false);
                this.playRequested = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean seekToFirst() {
        if (this.player == null) {
            return false;
        }
        this.player.seekTo(0);
        this.timeCalculator.setBytesBase(0);
        this.passedStartThreshold = false;
        postPosition(0);
        MLog.info(getLogTag(), "seekToFirst", "adjustmented - " + this.track.getAdjustmented());
        this.listenMode = ListenMode.PREVIEW_MODE;
        if (this.bufferCallback != null) {
            this.bufferCallback.onPlayerAttached(this);
        }
        return true;
    }

    @Override
    public void setPosition(int position) {
        boolean playing = isPlayerPlaying();
        if (this.player != null) {
            if (this.player.getDuration() < position) {
                seekTo2(true, position, false, playing);
            } else if (this.stallCount > 2) {
                seekTo2(true, position, false, playing);
            } else {
                this.player.seekTo(position);
                this.timeCalculator.setBytesBase(position);
                if (position < 5000) {
                    this.passedStartThreshold = false;
                } else {
                    this.passedStartThreshold = true;
                }
                MLog.info(getLogTag(), "seek", "adjustmented - " + this.track.getAdjustmented());
                this.listenMode = ListenMode.PREVIEW_MODE;
                if (this.bufferCallback != null) {
                    this.bufferCallback.onPlayerAttached(this);
                }
            }
            this.stallCount = 0;
        }
    }

    /**
     * Only the newest play request survives: pending message 2 is dropped before the new one is
     * sent, and playRequested records whether it asked to resume.
     */
    private void requestPlay(boolean isResume, long startOffset, boolean byUser) {
        this.playRequested = isResume;
        Message message = obtainMessage();
        message.what = 2;
        message.obj = PlayRequestMessage.create(isResume, startOffset, byUser);
        removeMessages(2);
        sendMessage(message);
    }

    @Override
    public boolean loadTrack(Track track) {
        boolean updated = false;
        String trackId;
        String newTrackId = null;
        if (this.track != null) {
            trackId = this.track.getTrackId();
        } else {
            trackId = null;
        }
        if (track != null) {
            newTrackId = track.getTrackId();
        }
        if (trackId != null && !trackId.equals(newTrackId)) {
            MLog.error(getLogTag(), "updateTrack",
                    "updated track is different!!! before - " + trackId + ", after - " + newTrackId);
            setPaused(true, false);
        } else if (track != null && track.getAudioUrl() == null) {
            MLog.error(getLogTag(), "updateTrack", "track url is null!! so skip this song.");
            if (!this.isCurrent) {
                setPaused(true, false);
            }
        } else {
            if (!(this.track == null || track == null)) {
                if (!(this.track.getEncoding().equals(track.getEncoding())
                        && this.track.getBitrate() == track.getBitrate()) && !this.track.isLocalTrack()) {
                    MLog.error(getLogTag(), "updateTrack",
                            "updated track's encoding type or bitrate is different!!! before - "
                                    + this.track.getEncoding() + this.track.getBitrate() + ", after - "
                                    + track.getEncoding() + track.getBitrate());
                    if (this.track.getBitrate() != 320 || track.getBitrate() != 192 || !this.isCurrent) {
                        if (this.prefetchInventory != null) {
                            this.prefetchInventory.deletePrefetch(this.track.getStationId(), this.track.getTrackId(),
                                    this.track.getBitrate());
                        }
                        setPaused(false, false);
                        return updated;
                    }
                    MLog.error(getLogTag(), "updateTrack", "request is 320 but receive 192.");
                }
                // copyTrack is given the old track, and the result replaces it.
                this.track = track.copyTrack(this.track);
                MLog.debug(
                        getLogTag(),
                        "updateTrack",
                        "historytest offset : " + this.track.getPreviousOffset() + " track : "
                                + this.track.getTrackTitle());
                if (!this.fileZeroed) {
                    prepare(this.track.getPreviousOffset());
                } else if (!isFullyDownloaded() && !this.downloader.isChunkPending()) {
                    MLog.debug(getLogTag(), "updateTrack", "Current is not fully downloaded and downloading. isFully - "
                            + isFullyDownloaded());
                    this.downloader.clearChunkPending();
                    downloadStreamIfPrepared();
                }
            }
            updated = true;
        }
        return updated;
    }

    @Override
    public void play() {
        this.playRequested = false;
        if (this.player != null) {
            this.player.pause();
        }
    }

    @Override
    public void stop() {
        boolean urlExists;
        MLog.debug(getLogTag(), "resume", "is called");
        // The closing flag is cleared on every call, before any player check.
        Pref.putBoolean("com.samsung.radio.player.is_closing", false);
        if (this.player != null) {
            if (isPlayable()) {
                int nonGenreStation;
                loadStationInfo();
                if (this.station != null) {
                    nonGenreStation = !this.station.isGenreStation() ? 1 : 0;
                } else {
                    nonGenreStation = 0;
                }
                boolean isSmartStation = this.station != null ? this.station.isSmartStation() : false;
                // The hold request is made while a download is requested, or for a non-subscriber
                // on a "MOD" track or on a station that is not a genre station; it does not stop
                // the resume below.
                if (this.downloader.isDownloadRequested() || (SamsungLogin.getInstance().getUserInfo() != null
                        && !SamsungLogin.getInstance().getUserInfo().getIsSubscriptionUser()
                        && ("MOD".equals(this.track.getStationId()) || nonGenreStation != 0))) {
                    StringBuilder append = new StringBuilder().append("but currently buffering. and url exist ? ");
                    if (this.track.getAudioUrl() == null) {
                        urlExists = false;
                    } else {
                        urlExists = true;
                    }
                    MLog.info(getLogTag(), "resume",
                            append.append(urlExists).append(", alive time - ").append(getAliveTime()).toString());
                    this.bufferCallback.shouldHoldPlayer(this);
                }
                if (checkBuffering()) {
                    MLog.info(getLogTag(), "resume", "but currently buffering");
                    return;
                }
                ActiveServiceStateManager manager = ActiveServiceStateManager.getInstance();
                try {
                    if (!NetworkUtils.isOnline()) {
                    } else if (!"MOD".equals(this.track.getStationId())
                            && !"LOCAL".equals(this.track.getStationId())
                            && this.track.getStationId() != null) {
                        if ((!isSmartStation && nonGenreStation != 0 || MilkUtils.getCountryStatus() == 2001)
                                && isReady() && !SamsungLogin.getInstance().getUserInfo().getIsSubscriptionUser()) {
                            manager.setActiveService(2);
                            BroadcastCompat.sendBroadcastIncludingStopped(this.context,
                                    new Intent("com.samsung.common.service.playback.SHOW_UPSELL_POPUP"));
                        }
                    } else if (!"LOCAL".equals(this.track.getStationId())
                            && SamsungLogin.getInstance().getUserInfo() != null
                            && !SamsungLogin.getInstance().getUserInfo().getIsSubscriptionUser() && isReady()) {
                        manager.setActiveService(1);
                        BroadcastCompat.sendBroadcastIncludingStopped(this.context,
                                new Intent("com.samsung.common.service.playback.SHOW_UPSELL_POPUP"));
                    }
                    // Premium-only and preview-only tracks report PLAY_PREVIOUS_SONG_ONLY through
                    // the exception handler, but the resume below still runs.
                    if ("1".equals(this.track.getPremiumOnlyYn())
                            || "1".equals(this.track.getPreviewSongOnly())) {
                        MLog.error(getLogTag(), "resume", "premium only song or preview only song. premium - "
                                + this.track.getPremiumOnlyYn());
                        ExceptionHandler.handleError(this.context, ResultCode.PLAY_PREVIOUS_SONG_ONLY, true, false, 0L);
                    }
                    if (!this.player.resume()) {
                        MLog.info(getLogTag(), "resume", "resume is failed. so request play again");
                        seekToOffset(true, this.track.getOffset(), true);
                    }
                } catch (Exception e) {
                    MLog.error(getLogTag(), "resume", "exception - ", e);
                }
            } else {
                MLog.error(getLogTag(), "resume", "not able to play");
                play();
            }
        }
    }

    @Override
    public boolean isPlaying() {
        int position = getElapsedTime() + 4000;
        int duration = (int) this.track.getDuration();
        if (duration <= 0 || position <= duration) {
            setPosition(position);
            return true;
        }
        setPosition(duration);
        return false;
    }

    @Override
    public boolean isPaused() {
        if (getElapsedTime() - 4000 <= 0) {
            setPosition(0);
            return false;
        }
        setPosition(getElapsedTime() - 4000);
        return true;
    }

    /**
     * Returns -1 when no player exists.
     */
    public int getAudioSessionId() {
        return this.player != null ? this.player.getAudioSessionId() : -1;
    }

    @Override
    public void handleMessage(Message message) {
        boolean cacheRequest = false;
        super.handleMessage(message);
        // Polling runs every 500 ms, so its message is left out of the log.
        if (message.what != 1) {
            MLog.info(getLogTag(), "handleMessage", "what - " + message.what);
        }
        if (!isAlive()) {
            MLog.error(getLogTag(), "handleMessage", "instance are released!!");
            return;
        }
        switch (message.what) {
            case 1:
                pollingInternal();
                return;
            case 2:
                if (message.obj instanceof PlayRequestMessage) {
                    PlayRequestMessage playRequestMessage = (PlayRequestMessage) message.obj;
                    playInternal(playRequestMessage.getPosition(), playRequestMessage.isPaused(),
                            playRequestMessage.isForced());
                    return;
                }
                MLog.error(getLogTag(), "handleMessage", "message instance are invalid");
                return;
            case 3:
                prepare(0L);
                return;
            case 4:
                if (message.arg1 == 1) {
                    cacheRequest = true;
                }
                dispatchRelease(cacheRequest, this.saveOnRelease);
                return;
            default:
                return;
        }
    }

    /**
     * Keeps a single polling message in the queue by removing any pending one before posting the
     * next 500 ms poll.
     */
    protected void schedulePolling() {
        removeMessages(1);
        sendEmptyMessageDelayed(1, 500);
    }

    @Override
    public void write(byte[] buffer, int offset, int length, boolean downloaded) {
        if (this.outputStream != null) {
            writeBuffer(this.outputStream, buffer, offset, length, downloaded);
        }
    }

    /**
     * Appends bytes to the stream file while the player holds a write lock, then grows the
     * calculator's written limit by length; bytes marked downloaded also move the base offset.
     * Readiness and the downloaded-time display are refreshed after each write. Writes after
     * release, or with no player, are logged and skipped.
     */
    public void writeBuffer(OutputStream outputStream, byte[] buffer, int offset, int length, boolean downloaded) {
        if (this.playbackState != PlaybackBufferState.RELEASED && this.player != null) {
            this.player.setWriteLocked(true);
            if (outputStream != null) {
                try {
                    outputStream.write(buffer, offset, length);
                    outputStream.flush();
                    this.timeCalculator.setLimit(length);
                    if (downloaded) {
                        this.timeCalculator.setBaseOffset(length);
                    }
                    updateReadyToPlay();
                    postDownloadedBuffer(MediaUtil.calculateBitrate(getStreamBytes(), this.track.getBitrate()));
                } catch (Exception e) {
                    this.writeFailed = true;
                    e.printStackTrace();
                } catch (Throwable th) {
                    this.player.setWriteLocked(false);
                    throw th;
                }
            }
            this.player.setWriteLocked(false);
        } else {
            MLog.error(getLogTag(), "writeBuffer", "already released.");
        }
    }

    /**
     * Once at least five seconds are written or the download is complete, readiness is decided:
     * ads and interruptions wait until fully downloaded and then call stop(), which resumes the
     * player; other tracks need the written audio to reach past the start position. For example,
     * an offset of 30000 that maps to local position 10000 is ready once 12000 ms are written. A
     * buffer already ready is left alone.
     */
    private void updateReadyToPlay() {
        if (!this.readyToPlay && (getWrittenBytes() >= getMinBufferSize(this.track.getBitrate()) || isFullyDownloaded())) {
            long offset = getTrack().getOffset();
            long startPosition = this.timeCalculator.toLocalPosition(offset);
            long writtenTime = MediaUtil.calculateBitrate(getWrittenBytes(), getTrack().getBitrate());
            if (this.track.isAdsOrInterruption()) {
                this.readyToPlay = isFullyDownloaded();
                stop();
                return;
            }
            this.readyToPlay = checkReadyToPlay(writtenTime, startPosition);
        }
    }

    /**
     * Strictly greater: written time equal to the start position is not enough, because playback
     * would start with nothing ahead of it.
     */
    protected boolean checkReadyToPlay(long totalWriteTime, long startOffset) {
        if (totalWriteTime <= startOffset) {
            return false;
        }
        MLog.info(getLogTag(), "checkReadyToPlay", "filled minimum buffer. ready to play. startOffset - " + startOffset
                + ", totalWriteTime - " + totalWriteTime);
        return true;
    }

    @Override
    public void onProgress(int what, int extra, boolean handled) {
        if (!this.isCurrent) {
            this.isPlaybackActive = false;
            MLog.info(getLogTag(), "onPlayError", "this is not current track");
        } else if (this.playerCallback != null) {
            this.playerCallback.onProgress(what, extra, false);
        }
    }

    /**
     * Minimum remaining time in ms for an early END to count as a broken stream; subclasses may
     * override it.
     */
    protected long getRetryThreshold() {
        return 10000;
    }

    @Override
    public void onStateChanged(IMilkPlayer.State state) {
        if (this.isCurrent) {
            MLog.info(getLogTag(), "onPlayStateChanged", "state - " + state);
            switch (state) {
                case STARTED:
                    this.stallCount = 0;
                    this.mLastStallPosition = 0;
                    this.isPlaybackActive = true;
                    this.timeCalculator.setBytesBase(this.player.getCurrentPosition());
                    schedulePolling();
                    break;
                case STOPPED:
                case PAUSED:
                case IDLE:
                case ERROR:
                    this.stallCount = 0;
                    this.mLastStallPosition = 0;
                    this.isPlaybackActive = false;
                    break;
                case BUFFERING:
                    MLog.info(getLogTag(), "onPlayStateChanged", "waiting url? " + this.downloader.isDownloadRequested());
                    break;
                case END:
                    this.isPlaybackActive = false;
                    int position = getElapsedTime();
                    long remain = this.track.getDuration() - ((long) position);
                    MLog.error(
                            getLogTag(),
                            "onPlayStateChanged",
                            "end state. " + remain + ", position - " + position + ", start offset - "
                                    + this.track.getPreviousOffset());
                    // Ending right at the start offset means nothing was played, so no retry is
                    // made and END is forwarded.
                    if (position == this.track.getPreviousOffset()) {
                        MLog.info(getLogTag(), "onPlayStateChanged",
                                "track start time and real position is same. mode - " + this.listenMode);
                        break;
                    }
                    // playback ended too early: the stream is probably incomplete, so restart from here
                    if (((remain >= getRetryThreshold() && this.stallCount < 2)
                            || (position < 5500 && this.mLastStallPosition < 5500 && this.mLastStallPosition != 0
                                    && this.track.getDuration() > 5500))
                            && !this.track.isAdsOrInterruption()) {
                        MLog.error(getLogTag(), "onPlayStateChanged", "remain time is under threshold.");
                        if (this.player != null) {
                            this.player.startBuffering();
                            downloadStreamIfPrepared();
                            this.retryCount = (short) (this.retryCount + 1);
                            // On the fourth retry the count is reset, the prefetched copy is
                            // deleted and caching is turned off, and END is forwarded instead of
                            // retrying again.
                            if (this.retryCount > 3) {
                                this.retryCount = (short) 0;
                                saveErrorStream(this.filePath, "end_" + this.retryCount);
                                MLog.info(getLogTag(), "onPlayStateChanged",
                                        "we retry 3 times. maybe stream is invalid.");
                                if (this.prefetchInventory != null) {
                                    this.prefetchInventory.deletePrefetch(this.track.getStationId(), this.track.getTrackId(),
                                            this.track.getBitrate());
                                }
                                this.cacheable = false;
                                break;
                            }
                            if (this.retryTask != null) {
                                removeCallbacks(this.retryTask);
                            }
                            // Each stalled poll had advanced the reported position by 500 ms, so
                            // the restart point adds the same amount.
                            this.retryTask = new RetryRunnable(position + (this.stallCount * 500), true);
                            postDelayed(this.retryTask, 1500);
                            return;
                        }
                        MLog.error(getLogTag(), "onPlayStateChanged", "player null!!");
                    }
                    break;
                default:
                    break;
            }
            if (this.playerCallback != null) {
                this.playerCallback.onStateChanged(state);
            }
            return;
        }
        this.isPlaybackActive = false;
        MLog.info(getLogTag(), "onPlayStateChanged", "this is not current track");
    }

    /**
     * Expired URLs make the buffer callback hold the player; nothing else is done here.
     */
    public void checkLicense() {
        if (getTrack().isUrlExpired()) {
            MLog.info(getLogTag(), "checkLicense", "url is expired. so check license");
            if (this.bufferCallback != null) {
                this.bufferCallback.shouldHoldPlayer(this);
            }
        }
    }

    /**
     * Falls back to the instance id alone when the subclass gives no buffer name, so the tag
     * starts with "null" in that case.
     */
    protected String getTagPrefix() {
        if (getBufferName() != null) {
            return getBufferName() + "_" + this.codecHandler.getFormatName() + "_" + this.instanceId;
        }
        return getBufferName() + "_" + this.instanceId;
    }

    /**
     * Builds a log tag from buffer name, codec format, instance id, track id, current flag and
     * calling thread id, plus the crypto type when one is set. It is called in the constructor
     * before track-dependent fields are complete, so it must not rely on anything init() creates.
     */
    protected String getLogTag() {
        StringBuilder stringBuilder;
        String valueOf = String.valueOf(Thread.currentThread().getId());
        if (this.track != null) {
            stringBuilder = new StringBuilder();
            stringBuilder.append(getTagPrefix()).append("_").append(this.track.getTrackId()).append(" [")
                    .append(this.isCurrent).append("] ");
            if (this.crypto != null) {
                valueOf = valueOf + "_Enc_" + this.crypto.getAlgorithm().getType();
            }
            stringBuilder.append(valueOf);
            return stringBuilder.toString();
        }
        stringBuilder = new StringBuilder();
        stringBuilder.append(getTagPrefix()).append(" [").append(this.isCurrent).append("] ");
        stringBuilder.append(Thread.currentThread()).append(valueOf);
        return stringBuilder.toString();
    }

    /**
     * One 500 ms tick: it reads the player position, counts stalls, syncs lyrics, updates the
     * listen mode and start threshold, triggers downloads and then either starts buffering and
     * stops the loop or reschedules itself and reports position, scheduled time, adjustment and
     * history. It returns false and does not reschedule when playback is inactive or buffering
     * starts. The finally block still runs on those returns.
     */
    protected boolean pollingInternal() {
        try {
            IMilkPlayer iMilkPlayer = this.player;
            if (!this.isPlaybackActive || iMilkPlayer == null) {
                MLog.info(getLogTag(), "pollingInternal", "stop polling. - " + this.isPlaybackActive);
                return false;
            }
            int prevPosition = this.timeCalculator.getOffset();
            int newPosition = iMilkPlayer.getCurrentPosition();
            // An unchanged position means the player stalled; the stall count both delays
            // setPosition's direct seek path and shifts the reported position below.
            if (prevPosition != newPosition) {
                this.timeCalculator.setBytesBase(newPosition);
            } else {
                MLog.error(getLogTag(), "pollingInternal",
                        "position is not updated. prev - " + prevPosition + ", new - " + newPosition);
                this.stallCount++;
                if (prevPosition == newPosition) {
                    this.mLastStallPosition = newPosition;
                }
            }
            MLog.debug(getLogTag(), "pollingInternal", " " + this.timeCalculator.toString());
            if (this.lyricCallback != null && this.lyricCallback.isSyncEnabled()) {
                MLog.debug(getLogTag(), "pollingInternal", "RealPosition:  " + this.timeCalculator.getStartOffset());
                MLog.debug(getLogTag(), "pollingInternal",
                        "getNextSyncTime:  " + this.lyricCallback.getNextSyncTime());
                if (this.lyricCallback.getNextSyncTime() <= this.timeCalculator.getStartOffset()) {
                    this.lyricCallback.performSync();
                }
            }
            boolean listenModeChanged = checkListenModeChanged(ListenMode.getListenModeList(), getPosition());
            if (getElapsedTime() >= 5000) {
                this.passedStartThreshold = true;
            }
            // A listen mode change tells the buffer callback the player was detached, which sends
            // the new mode on.
            if (listenModeChanged && this.bufferCallback != null) {
                this.bufferCallback.onPlayerDetached(this);
            }
            if (!isSkipReportSent()) {
                this.skipReportSent = true;
                if (this.bufferCallback != null) {
                    this.bufferCallback.onPlayerAttached(this);
                }
            }
            // A seekable player allows downloading from PREVIEW_MODE; otherwise the current mode
            // must have reached LISTEN_MODE, and the subclass must also agree through
            // shouldDownloadStream.
            ListenMode listenMode = ListenMode.LISTEN_MODE;
            if (iMilkPlayer.isSeekable()) {
                listenMode = ListenMode.PREVIEW_MODE;
            }
            if (this.listenMode.ordinal() >= listenMode.ordinal() && shouldDownloadStream(getPosition())
                    && this.isPlaybackActive) {
                MLog.info(getLogTag(), "pollingInternal", "download stream. mode - " + listenMode);
                downloadStreamIfPrepared();
            }
            if (checkBuffering()) {
                return false;
            }
            schedulePolling();
            // With stalls, every report adds 500 ms per stalled poll, so two stalls at elapsed
            // time 30000 report 31000.
            if (this.stallCount == 0) {
                handleScheduledTime(getElapsedTime());
                handleAdjustment(getElapsedTime());
                postPosition(getElapsedTime());
                handlePlayHistory(getElapsedTime(), "00");
            } else {
                handleScheduledTime(getElapsedTime() + (this.stallCount * 500));
                handleAdjustment(getElapsedTime() + (this.stallCount * 500));
                postPosition(getElapsedTime() + (this.stallCount * 500));
                handlePlayHistory(getElapsedTime() + (this.stallCount * 500), "00");
            }
        } finally {
            // Download errors surface only here and only for the current buffer: the file is
            // marked unpadded so the next prepare re-pads it, the state becomes ERROR, the error
            // code goes to the buffer callback and the downloader's error state is reset so it is
            // reported once.
            if (this.isCurrent && this.downloader.isDownloadError()) {
                MLog.info(getLogTag(), "pollingInternal", "notify error");
                this.fileZeroed = false;
                this.playbackState = PlaybackBufferState.ERROR;
                if (this.bufferCallback != null) {
                    this.bufferCallback.onBufferLevelChanged(this.downloader.getLastErrorCode());
                }
                this.downloader.setDownloadError(false);
                this.downloader.resetErrorCount();
            }
        }
        return true;
    }

    private void postPosition(int position) {
        if (this.positionUpdateCallback != null) {
            this.positionUpdateCallback.onPositionUpdated(position);
        }
    }

    /**
     * Shows how much of the track is downloaded. A local or fully downloaded track reports its
     * full duration; otherwise an update is sent only when downloaded time is more than 800 ms
     * past the last one, so with 10000 last reported, 10500 is skipped and 10900 is sent. Tracks
     * without a positive duration report nothing.
     */
    private void postDownloadedBuffer(int downloadedTime) {
        if (this.positionUpdateCallback != null) {
            int reported;
            int duration = (int) this.track.getDuration();
            if (duration > 0) {
                if (this.track.isLocalTrack() || isFullyDownloaded()) {
                    this.lastReportedPosition = duration;
                    this.positionUpdateCallback.onPositionSeeked(this.lastReportedPosition);
                    MLog.debug(getLogTag(), "postDownloadedBuffer", "isFullyDownloaded");
                } else if (this.lastReportedPosition + 800 < downloadedTime) {
                    if (downloadedTime <= duration) {
                        reported = downloadedTime;
                    } else {
                        reported = duration;
                    }
                    this.lastReportedPosition = reported;
                    this.positionUpdateCallback.onPositionSeeked(downloadedTime);
                    MLog.info(getLogTag(), "writeBuffer",
                            "byte written [file] " + getWrittenBytes() + ", [download] " + getDownloadedBytes()
                                    + ", state - " + this.playbackState);
                }
            }
        }
    }

    /**
     * Returns true when playback has to wait for data: fewer than 1500 ms buffered ahead and the
     * download is not complete. The state then becomes PAUSED, the position is saved to the track,
     * and the player either buffers while more is downloaded or pauses when offline. Local tracks
     * and RELEASED, INITIALIZED or ERROR states never buffer.
     */
    private boolean checkBuffering() {
        if (this.track.isLocalTrack()) {
            return false;
        }
        switch (this.playbackState) {
            case RELEASED:
            case INITIALIZED:
            case ERROR:
                return false;
            default:
                boolean fullyDownloaded = this.timeCalculator.isReady();
                int remain = getBufferedDuration();
                // A fully downloaded track calls onPrepared when 15000 to 15500 ms remain, a
                // window as wide as one 500 ms poll.
                if (remain > 15000 && remain < 15500 && fullyDownloaded && this.playerCallback != null) {
                    this.playerCallback.onPrepared();
                }
                if (remain <= 1500 && !fullyDownloaded) {
                    MLog.debug(getLogTag(), "checkBuffering", "remain time is under buffering threshold. so buffering..");
                    this.playbackState = PlaybackBufferState.PAUSED;
                    this.track.setOffset((long) getPosition());
                    if (NetworkUtils.isConnected()) {
                        downloadStreamIfPrepared();
                        if (this.player != null) {
                            this.player.startBuffering();
                        }
                    } else if (this.player != null) {
                        this.player.pause();
                    }
                    return true;
                }
                return false;
        }
    }

    /**
     * Keeps the last mode in the array whose threshold the position reaches, so the outcome
     * depends on the array's order; a position below every threshold leaves the mode unchanged.
     * Returns whether the mode changed.
     */
    private boolean checkListenModeChanged(ListenMode[] listenModeArr, int position) {
        ListenMode previousMode = this.listenMode;
        for (ListenMode mode : listenModeArr) {
            if (position >= mode.getThreshold()) {
                this.listenMode = mode;
            }
        }
        boolean changed = !this.listenMode.equals(previousMode);
        if (changed) {
            MLog.info(getLogTag(), "checkListenModeChanged", "mode - " + this.listenMode);
        }
        return changed;
    }

    /**
     * Adds the track as a smart-station seed once playback crosses a threshold: 59000 ms for radio
     * tracks and 15000 ms for others. A crossing means the previous check was at or below the
     * threshold and this one is past it, so polls at 15000 and then 15500 insert once; seeking
     * back below and crossing again inserts again. The insert runs on a new thread to keep
     * database work off the looper.
     */
    private void handleAddingSmartSeed(int position) {
        if (this.track.isRadioTrack()) {
            if (this.lastScheduledPosition > 59000 || position <= 59000) {
            } else {
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            if (AbsPlaybackBuffer.this.track.isCelebTrack()) {
                                MLog.debug(AbsPlaybackBuffer.this.getLogTag(), "handleAddingSmartSeed",
                                        "This Radio Track is Celeb !! skip");
                                return;
                            }
                            boolean allowed;
                            SmartStationSeed smartStationSeed;
                            int adultStatus = MilkUtils.getExplicitType(SamsungLogin.getInstance().getUserInfo());
                            // Explicit tracks are only added when getExplicitType returns 0 for
                            // the signed-in user.
                            if (!AbsPlaybackBuffer.this.track.isExplicit() || adultStatus == 0) {
                                MLog.debug(AbsPlaybackBuffer.this.getLogTag(), "handleAddingSmartSeed",
                                        "RadioCase case logging (" + AbsPlaybackBuffer.this.track.getTrackTitle() + ")");
                                allowed = true;
                            } else {
                                MLog.debug(AbsPlaybackBuffer.this.getLogTag(), "handleAddingSmartSeed",
                                        "Not Adult Permitted User Skip!!!");
                                allowed = false;
                            }
                            if (allowed) {
                                smartStationSeed = new SmartStationSeed(AbsPlaybackBuffer.this.track.getTrackId(),
                                        AbsPlaybackBuffer.this.track.getTrackTitle(), "1", "radio");
                                SmartStationSeedDAO.getInstance().insertSeed(smartStationSeed);
                            }
                        } catch (Exception e) {
                            MLog.error(AbsPlaybackBuffer.this.getLogTag(), "handleAddingSmartSeed",
                                    "RadioCase case logging (" + AbsPlaybackBuffer.this.track.getTrackTitle()
                                            + ") has error");
                        }
                    }
                }.start();
            }
        } else if (this.lastScheduledPosition > 15000 || position <= 15000) {
        } else {
            new Thread() {
                @Override
                public void run() {
                    try {
                        if (AbsPlaybackBuffer.this.track.isCelebTrack()) {
                            return;
                        }
                        boolean allowed;
                        SmartStationSeed smartStationSeed;
                        int adultStatus = MilkUtils.getExplicitType(SamsungLogin.getInstance().getUserInfo());
                        if (!AbsPlaybackBuffer.this.track.isExplicit() || adultStatus == 0) {
                            allowed = true;
                        } else {
                            MLog.debug(AbsPlaybackBuffer.this.getLogTag(), "handleAddingSmartSeed",
                                    "Not Adult Permitted User Skip!!!");
                            allowed = false;
                        }
                        if (allowed) {
                            // Local tracks cross the threshold like others but are never stored as
                            // seeds.
                            if (AbsPlaybackBuffer.this.track.isLocalTrack()) {
                                MLog.debug(AbsPlaybackBuffer.this.getLogTag(), "handleAddingSmartSeed",
                                        "ModCase (" + AbsPlaybackBuffer.this.track.getTrackTitle() + ") is local so skip");
                            } else {
                                MLog.debug(AbsPlaybackBuffer.this.getLogTag(), "handleAddingSmartSeed",
                                        "ModCase case logging (" + AbsPlaybackBuffer.this.track.getTrackTitle() + ")");
                                smartStationSeed = new SmartStationSeed(AbsPlaybackBuffer.this.track.getTrackId(),
                                        AbsPlaybackBuffer.this.track.getTrackTitle(), "1", "mod");
                                SmartStationSeedDAO.getInstance().insertSeed(smartStationSeed);
                            }
                        }
                    } catch (Exception e) {
                        MLog.error(AbsPlaybackBuffer.this.getLogTag(), "handleAddingSmartSeed",
                                "ModCase case logging (" + AbsPlaybackBuffer.this.track.getTrackTitle()
                                        + ") has error");
                    }
                }
            }.start();
        }
        // Updated on every call, whether or not a seed was added, so the next call sees a crossing
        // only once.
        this.lastScheduledPosition = position;
    }

    /**
     * Reports play history for non-ad tracks. Type "00" comes from polling and reports once per
     * track, when playback that started at or before 15000 ms passes 15000 ms and no history is
     * stacked yet; release() sends "02" when the player state is END and "01" otherwise, and those
     * always report. Each call also runs the smart-seed check.
     */
    private void handlePlayHistory(int position, String type) {
        Station station;
        if (!this.track.isAdsOrInterruption()) {
            if ("00".equals(type)) {
                if (!this.track.isStackedHistory() && this.track.getPreviousOffset() <= 15000 && position > 15000) {
                    if (this.track.isModTrack()) {
                        MLog.info(getLogTag(), "handlePlayHistory", "Report playing mod history.");
                        reportModHistory(position, type);
                    } else {
                        // The station is looked up by a where clause built by concatenating the
                        // track's station id; radio history is skipped when no station is found.
                        station = (Station) AllStationViewDAO.getInstance()
                                .findFirstWhere("station_id='" + this.track.getStationId() + "'");
                        if (station != null) {
                            MLog.info(getLogTag(), "handlePlayHistory", "Report playing radio history.");
                            reportRadioHistory(position, station, type);
                        } else {
                            MLog.error(getLogTag(), "handlePlayHistory", "station is null");
                        }
                    }
                }
            } else if (this.track.isModTrack()) {
                reportModHistory(position, type);
            } else {
                station = (Station) AllStationViewDAO.getInstance()
                        .findFirstWhere("station_id='" + this.track.getStationId() + "'");
                if (station != null) {
                    reportRadioHistory(position, station, type);
                } else {
                    MLog.error(getLogTag(), "handlePlayHistory", "station is null");
                }
            }
            handleAddingSmartSeed(position);
        }
    }

    private void reportRadioHistory(int position, Station station, String type) {
        // Marks the track's history as stacked before the remote call, so later "00" polls do not
        // report again even if the call throws.
        PlayHistory createPlayEvent = PlayHistory.createPlayEvent(position, AES.getUtcTimestamp(), this.track, station, type);
        ArrayList<PlayHistory> arrayList = new ArrayList<>();
        arrayList.add(createPlayEvent);
        try {
            this.track.setStackHistory(true);
            MilkService.getInstance().getService().addPlayHistory(0, arrayList);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void reportModHistory(int position, String type) {
        // Same flow as reportRadioHistory, but for on-demand tracks and without a station.
        ModPlayHistory createPlayEvent = ModPlayHistory.createPlayEvent(position, AES.getUtcTimestamp(), this.track, type);
        ArrayList<ModPlayHistory> arrayList = new ArrayList<>();
        arrayList.add(createPlayEvent);
        try {
            this.track.setStackHistory(true);
            MilkService.getInstance().getService().sendModPlayHistory(0, arrayList);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fires onPositionChanged once when the position reaches the scheduled time, and only if the
     * track's saved offset was before it; the time is then cleared to -1.
     */
    private void handleScheduledTime(int position) {
        if (this.scheduledTime >= 0 && getTrack().getOffset() < this.scheduledTime
                && ((long) position) >= this.scheduledTime) {
            MLog.info(getLogTag(), "handleScheduledTime", "time - " + this.scheduledTime);
            if (this.bufferCallback != null) {
                this.bufferCallback.onPositionChanged(this.scheduledTime, this);
            }
            this.scheduledTime = -1;
        }
    }

    /**
     * Runs once the track plays past 60000 ms while its adjustment flag is 0. Preview-only tracks,
     * and non-subscribers on on-demand tracks or non-genre, non-smart stations, send the player
     * service a next command. Otherwise, online or local tracks report the adjustment with the
     * previous offset and position. Offline with an empty current playlist, a no-connection error
     * is raised and playback is paused. A missing station counts as genre.
     */
    private void handleAdjustment(int position) {
        int nonGenreStation = 1;
        int adjustmented = this.track.getAdjustmented();
        try {
            if (adjustmented == 0 && position > 60000) {
                Station trackStation = StationDAO.getInstance().getStation(this.track.getStationId());
                if (trackStation == null) {
                    nonGenreStation = 0;
                } else if (trackStation.isGenreStation() || trackStation.isSmartStation()) {
                    nonGenreStation = 0;
                }
                UserInfo userInfo = SamsungLogin.getInstance().getUserInfo();
                if ("1".equals(this.track.getPreviewSongOnly()) || (userInfo != null
                        && !userInfo.getIsSubscriptionUser() && (this.track.isModTrack() || nonGenreStation != 0))) {
                    Intent intent = new Intent(this.context, PlaybackService.class);
                    if (this.track.isModTrack()) {
                        intent.setAction("com.samsung.common.service.playback.ACTION_MOD_PLAYER_COMMAND_NEXT");
                    } else {
                        intent.setAction("com.samsung.common.service.playback.ACTION_RADIO_PLAYER_COMMAND_NEXT");
                    }
                    intent.putExtra("param_force_move", false);
                    this.context.startService(intent);
                } else if (NetworkUtils.isOnline() || this.track.isLocalTrack()) {
                    MilkService.getInstance().getService().adjustment(0, this.track, null,
                            (int) this.track.getPreviousOffset(), position);
                } else if (CurrentPlaylistDAO.getInstance().countAll() == 0) {
                    ExceptionHandler.handleError(this.context, ResultCode.NETWORK_NO_CONNECTION, true, false, 0L);
                    Intent intent = new Intent(this.context, PlaybackService.class);
                    intent.setAction("com.samsung.common.service.playback.ACTION_MOD_PLAYER_COMMAND_PAUSE");
                    this.context.startService(intent);
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Handles message 2: records the start offset, prepares, and starts the player once enough
     * data is on disk. Without enough data it only starts buffering when play is set and waits for
     * later writes. An already STARTED state is left alone. Remote tracks map the offset into the
     * local file and stop if that is negative; local tracks need a non-empty file. The station is
     * loaded in every case.
     */
    private void playInternal(long offset, boolean play, boolean byUser) {
        MLog.info(getLogTag(), "playInternal", "offset - " + offset + ", play - " + play + ", byUser - " + byUser);
        this.track.setPreviousOffset(offset);
        MLog.info(getLogTag(), "playInternal",
                "historytest offset - " + offset + ", mTrack - " + this.track.getTrackTitle());
        PreparedState preparedState = prepare(offset);
        MLog.info(getLogTag(), "playInternal", "prepared - " + preparedState.ordinal());
        switch (preparedState) {
            case PREPARED_REQUEST_CHUNK:
                MLog.error(getLogTag(), "playInternal",
                        "there's no prefetched data yet. so return and waiting some chunk from server");
                if (play && this.player != null) {
                    this.player.startBuffering();
                }
                break;
            default:
                try {
                    if (!this.readyToPlay) {
                        updateReadyToPlay();
                        MLog.error(getLogTag(), "playInternal", "not ready to play yet. written - " + getWrittenBytes());
                        downloadStreamIfPrepared();
                        if (play && this.player != null) {
                            this.player.startBuffering();
                        }
                        break;
                    }
                    MLog.info(getLogTag(), "playInternal", "mState - " + this.playbackState);
                    switch (this.playbackState) {
                        case STARTED:
                            break;
                        default:
                            MLog.info(getLogTag(), "playInternal", "play - " + this.filePath);
                            if (this.player != null && this.filePath != null) {
                                File file = new File(this.filePath);
                                long startPosition;
                                if (!this.track.isLocalTrack()) {
                                    startPosition = this.timeCalculator.toLocalPosition(offset);
                                    if (startPosition < 0) {
                                        MLog.error(
                                                getLogTag(),
                                                "playInternal",
                                                "offset is under 0. we should download buffer again.");
                                        break;
                                    }
                                } else {
                                    if (file.length() == 0) {
                                        break;
                                    }
                                    startPosition = 0;
                                }
                                // The player is told the full expected file size and how many
                                // bytes are really written, so it can play a file that is still
                                // being filled.
                                int size = MediaUtil.calculateFileSize((int) this.track.getDuration(),
                                        (int) this.track.getBitrate());
                                boolean playerPrepared = this.player.prepare(this.filePath,
                                        (int) this.track.getBitrate(), size, (int) getWrittenBytes());
                                // Local tracks learn their duration only from the player; a zero
                                // duration moves to the next track if the first poll already
                                // reported, or pauses otherwise.
                                if (this.track.isLocalTrack() && playerPrepared) {
                                    this.track.setDuration(this.player.getDuration());
                                    if (this.player.getDuration() == 0) {
                                        MLog.error(getLogTag(), "playInternal", "Duration is 0");
                                        Intent intent = new Intent(this.context, PlaybackService.class);
                                        if (isSkipReportSent()) {
                                            intent.setAction(
                                                    "com.samsung.common.service.playback.ACTION_MOD_PLAYER_COMMAND_NEXT");
                                            intent.putExtra("param_force_move", false);
                                        } else {
                                            intent.setAction(
                                                    "com.samsung.common.service.playback.ACTION_MOD_PLAYER_COMMAND_PAUSE");
                                        }
                                        this.context.startService(intent);
                                        break;
                                    }
                                    // Bitrate is bytes per millisecond times 8, which is kilobits
                                    // per second; 4800000 bytes over 240000 ms gives 20 × 8 = 160.
                                    // Integer division drops any fraction before the multiply.
                                    this.track.setBitrate((file.length() / this.player.getDuration()) * 8);
                                    // The calculator is rebuilt so its duration limit and position
                                    // use the real duration and bitrate.
                                    initTimeCalculator();
                                    postDownloadedBuffer((int) this.player.getDuration());
                                }
                                MLog.info(getLogTag(), "playInternal", "file exist ? " + file.exists()
                                        + ", prepared - " + playerPrepared);
                                if (play && playerPrepared) {
                                    this.playbackState = PlaybackBufferState.STARTED;
                                    // A nonzero start position also becomes the previous offset,
                                    // so history and adjustment measure from where playback
                                    // actually began.
                                    if (startPosition != 0) {
                                        this.player.seekTo((int) startPosition);
                                        this.track.setPreviousOffset(startPosition);
                                    }
                                    if (!(this.player == null || !isPlayable())) {
                                        this.player.play();
                                    }
                                    this.timeCalculator.setTrack(this.track);
                                    MLog.debug(getLogTag(), "playInternal", this.timeCalculator.toString());
                                    this.playRequested = false;
                                }
                                MLog.endProfiling(getPlayLogTag(),
                                        Thread.currentThread().getName() + "_" + this.track.toString());
                            }
                            break;
                    }
                } finally {
                    loadStationInfo();
                }
                break;
        }
    }

    /**
     * Frees the player, downloader and output stream, then hands the file to caching. Setting
     * RELEASED first makes repeat calls return early and makes handleMessage ignore anything still
     * queued; pending play requests are also removed. The output stream is closed before
     * dispatchCacheStream, so the file is complete when it is cached and deleted.
     */
    protected void dispatchRelease(boolean cacheRequest, boolean save) {
        if (this.playbackState == PlaybackBufferState.RELEASED) {
            MLog.info(getLogTag(), "dispatchRelease", "already released.");
            return;
        }
        this.playbackState = PlaybackBufferState.RELEASED;
        MLog.info(getLogTag(), "dispatchRelease", "cacheRequest - " + cacheRequest + ", cacheable - " + this.cacheable);
        this.isCurrent = false;
        this.readyToPlay = false;
        this.isPlaybackActive = false;
        removeMessages(2);
        if (this.player != null) {
            this.player.release();
            this.player = null;
        }
        if (this.downloader != null) {
            this.downloader.release();
        }
        if (this.outputStream != null) {
            try {
                this.outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            this.outputStream = null;
        }
        onRelease();
        MLog.info(getLogTag(), "dispatchRelease", "end");
        dispatchCacheStream(cacheRequest, save);
    }

    /**
     * Hook for subclasses, called after the shared resources are freed and before the stream is
     * cached.
     */
    protected void onRelease() {
    }

    /**
     * Caches what is left of the stream when caching is allowed, requested and canCacheStream
     * agrees, then always deletes the stream file. A deep-listen track adds its played seconds to
     * the station's staying time. The track offset is stored to the database, and the adjustment
     * flag is reset to 0 unless save is set. Nothing is done when prepare never set a path, or for
     * local tracks.
     */
    protected void dispatchCacheStream(boolean cacheRequest, boolean save) {
        if (this.filePath == null || this.track.isLocalTrack()) {
            MLog.info(getLogTag(), "dispatchCacheStream", "maybe prepare not called case");
            return;
        }
        File file = new File(this.filePath);
        this.track.setOffset(0);
        if (isEndOfStream()) {
            int position = getPosition();
            if (position > 0) {
                StationDAO.getInstance().addStayingTime(this.track.getStationId(), position / 1000);
            }
        }
        if (file.exists()) {
            if (this.cacheable && cacheRequest && canCacheStream()) {
                MLog.info(getLogTag(), "dispatchCacheStream", "cache remain stream.");
                onSaveCacheStream(file, this.track, save);
            }
            file.delete();
        }
        StationTrackDAO.getInstance().updateOffset(this.track);
        if (!save) {
            this.track.setAdjustmented(0);
            StationTrackDAO.getInstance().updateAdjustmented(this.track);
        }
    }

    /**
     * Saves the stream and sets the track offset to where playback should resume. With 5000 ms or
     * less buffered ahead, the resume point moves back 5000 ms, floored at 0, so position 42000
     * with 3000 remaining becomes 37000. Without save the resume point is 0. A negative cache time
     * from the subclass leaves the offset at 0.
     */
    protected void onSaveCacheStream(File file, Track track, boolean save) {
        int savedPosition = 0;
        int position = getElapsedTime();
        int remain = getBufferedDuration();
        MLog.debug(getLogTag(), "dispatchCacheStream", "remain time - " + remain + ", position - " + position);
        if (remain <= 5000) {
            MLog.info(getLogTag(), "dispatchCacheStream", "remain time is under minimum time. " + remain);
            position -= 5000;
            if (position <= 0) {
                position = 0;
            }
        }
        if (!save) {
            position = 0;
        }
        int cacheTime = saveCacheStream(file, position, save);
        if (cacheTime < 0) {
            MLog.error(getLogTag(), "onSaveCacheStream", "cache time is under 0");
        } else {
            savedPosition = position;
        }
        this.track.setOffset(savedPosition);
        MLog.info(getLogTag(), "onSaveCacheStream",
                "save ? " + this.saveOnRelease + ", position - " + savedPosition + ", cacheTime - " + cacheTime);
    }

    /**
     * Asks the subclass to download from the stream's current byte count, but only after prepare
     * and while data is missing. Otherwise, and connected, it marks the buffer ready, because the
     * data it has is all there will be; when offline it does nothing.
     */
    private void downloadStreamIfPrepared() {
        if (!NetworkUtils.isConnected()) {
            MLog.error(getLogTag(), "downloadStreamIfPrepared", "no connections");
        } else if (this.prepared && !this.timeCalculator.isReady()) {
            MLog.error(getLogTag(), "downloadStreamIfPrepared", "download requested!!!");
            downloadStream(getStreamBytes());
        } else {
            this.readyToPlay = true;
            MLog.info(getLogTag(), "downloadStreamIfPrepared",
                    "not prepared or full stream. prepare - " + this.prepared);
        }
    }

    /**
     * With caching enabled the crypto is always ADVANCED_XOR keyed by station and track id;
     * otherwise it is cleared.
     */
    protected void loadCrypto() {
        if (isCacheEnabled()) {
            this.crypto = CryptoFactory.create(CryptoFactory.Algorithm.ADVANCED_XOR, getTrack().getStationId(),
                    getTrack().getTrackId(), null);
            MLog.info(getLogTag(), "loadCrypto", "crypto is loaded");
            MLog.debug(getLogTag(), "loadCrypto", "crypto - " + this.crypto);
            return;
        }
        this.crypto = null;
    }

    /**
     * Only logs the large and normal memory classes and the runtime's maximum heap in megabytes;
     * nothing is allocated.
     */
    protected void makeCacheByte() {
        ActivityManager activityManager = (ActivityManager) MilkApplication.getInstance().getSystemService("activity");
        int largeMemoryClass = activityManager.getLargeMemoryClass();
        int memoryClass = activityManager.getMemoryClass();
        long maxMemory = (Runtime.getRuntime().maxMemory() / 1024) / 1024;
        MLog.info(getLogTag(), "makeCacheByte", "largeAmount  = " + Integer.toString(largeMemoryClass));
        MLog.info(getLogTag(), "makeCacheByte", "normalAmount = " + Integer.toString(memoryClass));
        MLog.info(getLogTag(), "makeCacheByte", "allowedMax   = " + Long.toString(maxMemory));
    }

    @Override
    public synchronized void seekTo2(boolean sendState, int position, boolean errorOccured, boolean restart) {
        boolean playRetryNeeded = false;
        MLog.info(getLogTag(), "retry",
                "position - " + position + ", init - " + errorOccured + ", play - " + restart);
        if (this.isCurrent) {
            if (errorOccured) {
                if (isPlayerPlaying() || this.playRequested) {
                    playRetryNeeded = true;
                }
                // dispatchRelease clears isCurrent, so the earlier status is read here; without
                // the flush below, seekToOffset would refuse to play.
                boolean wasCurrent = isReady();
                dispatchRelease(sendState, true);
                // dispatchRelease leaves the state at RELEASED, and init() does nothing in that
                // state, so it has to be reset first.
                this.playbackState = PlaybackBufferState.INITIALIZED;
                init();
                if (wasCurrent) {
                    flush();
                }
                seekToOffset(playRetryNeeded, position, false);
            } else {
                try {
                    this.player.release();
                    if (this.track.isLocalTrack()) {
                        this.player = MilkPlayerFactory.create(this.context, modPlayerType,
                                this.codecHandler.getAudioCodec(), this.codecHandler, this);
                    } else {
                        this.player = MilkPlayerFactory.create(this.context, androidPlayerType,
                                this.codecHandler.getAudioCodec(), this.codecHandler, this);
                    }
                    int size = MediaUtil.calculateFileSize((int) this.track.getDuration(), (int) this.track.getBitrate());
                    this.player.prepare(this.filePath, (int) this.track.getBitrate(), size, (int) getWrittenBytes());
                    // A position of 0 or less goes through seekToFirst, which also resets listen
                    // mode and the start threshold.
                    if (position <= 0) {
                        seekToFirst();
                    } else {
                        this.player.seekTo(position);
                        this.timeCalculator.setBytesBase(position);
                        if (this.bufferCallback != null) {
                            this.bufferCallback.onPlayerAttached(this);
                        }
                    }
                    if (restart) {
                        this.player.play();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            MLog.error(getLogTag(), "retry", "it's not current track");
        }
    }

    @SuppressLint({"SdCardPath"})
    private void saveErrorStream(String path, String suffix) {
        MLog.error(getLogTag(), "saveErrorStream", "copy error stream file");
        long now = ConvertSystemTime.currentTimeMillis();
        long deadline = ConvertSystemTime.parseTime("2015-06-23 00:00:00");
        if (this.cacheEnabled && now < deadline) {
            IOUtils.copyFile(path, "/mnt/sdcard/log/" + this.track.getStationId() + "___" + this.track.getTrackId()
                    + "___" + this.track.getBitrate() + "___" + suffix + "___" + "original");
            SystemClock.sleep(50);
        }
    }

    @Override
    public void setSource(String tag) {
        this.logTag = tag;
    }

    public String getPlayLogTag() {
        return this.logTag;
    }

    /**
     * Opens a prefetched file for reading, decrypting it when its algorithm is not INVALID and a
     * crypto object can be built; otherwise the raw file is opened. No info or no URL gives null.
     */
    protected InputStream openPrefetchStream(PrefetchInfo prefetchInfo) throws FileNotFoundException {
        if (prefetchInfo == null || prefetchInfo.getUrl() == null) {
            return null;
        }
        if (!CryptoFactory.Algorithm.INVALID.equals(prefetchInfo.getAlgorithm())) {
            ICrypto prefetchCrypto = CryptoFactory.create(prefetchInfo.getAlgorithm(), this.track.getStationId(),
                    this.track.getTrackId(), null);
            if (prefetchCrypto != null) {
                return prefetchCrypto.openInputStream(prefetchInfo.getUrl());
            }
        }
        return new FileInputStream(prefetchInfo.getUrl());
    }

    @Override
    public void onHeaderNotFound() {
    }

    /**
     * The speed is stored only when a player exists to apply it.
     */
    @Override
    public void setSpeed(float speed) {
        if (this.player != null) {
            this.player.setPlaySpeed(speed);
            this.playSpeed = speed;
            return;
        }
        MLog.error(getLogTag(), "setPlaySpeed", "mPlayer is null!!");
    }

    /**
     * Refreshes the stored speed from the player; without a player it returns 1.0 and leaves the
     * stored value alone.
     */
    @Override
    public float getSpeed() {
        if (this.player != null) {
            this.playSpeed = this.player.getPlaySpeed();
            return this.playSpeed;
        }
        return 1.0f;
    }

    @Override
    public void setCacheKey(String adaiYn) {
        this.track.setADAIYn(adaiYn);
    }

    @Override
    public void setVolume(float volume) {
        if (this.player != null) {
            this.player.setVolume(volume);
        }
    }

    @Override
    public void release() {
        if (this.player == null) {
            MLog.error(getLogTag(), "reportPlayHistory", "mPlayer is null.");
        } else if (getElapsedTime() > 0) {
            if (this.player.getState() == IMilkPlayer.State.END) {
                MLog.info(getLogTag(), "reportPlayHistory", "Report playing complete.");
                handlePlayHistory(getElapsedTime(), "02");
                return;
            }
            MLog.info(getLogTag(), "reportPlayHistory", "Report playing skip.");
            handlePlayHistory(getElapsedTime(), "01");
        }
    }

    /**
     * May return null; initTimeCalculator then skips setup, but most other methods assume a
     * calculator exists.
     */
    protected abstract IMediaTimeCalculator createTimeCalculator();

    /**
     * Called when prepare finds no prefetched data or less than the minimum buffer; the chunk is
     * expected to arrive through write().
     */
    protected abstract void requestChunk();

    /**
     * Used as the first part of the log tag; null is allowed.
     */
    protected abstract String getBufferName();

    /**
     * Returns how many bytes were loaded from cache or prefetch for the given start offset; 0 or
     * less makes prepare request a chunk.
     */
    protected abstract int loadCacheStream(PrefetchInfo prefetchInfo, PreviewInfo previewInfo, long startOffset);

    /**
     * Returns the cached time, or a negative value on failure, which makes onSaveCacheStream leave
     * the resume offset at 0.
     */
    protected abstract int saveCacheStream(File file, int position, boolean save);

    /**
     * Consulted on every poll, together with the listen mode, to decide whether more of the stream
     * should be downloaded.
     */
    protected abstract boolean shouldDownloadStream(int position);

    /**
     * Receives the stream's current byte count as the point to continue downloading from.
     */
    protected abstract void downloadStream(long offset);
}
