/*
 * Keeps three playback buffers, for the previous, current and next track, in line with the current
 * playlist queue, and creates, reuses or drops IBufferPlayer instances as playback moves. Moves,
 * playlist loads, queue callbacks and track-loader replies all end in changeTrack. changeTrack
 * holds a fair write lock, sets the three Track fields, may re-read the neighbours from the queue,
 * and calls allocateBuffers to fill empty slots on one of three handler threads. After most
 * changes it asks the track loader for fresh stream data, and the reply comes back through
 * onTracksLoaded as an UPDATE change. The listener hears about source changes, playlist updates
 * and load errors, and each notified change also extracts album-art colours for the new current
 * track.
 */
package com.samsung.common.service.playback;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.samsung.common.account.SamsungLogin;
import com.samsung.common.framework.compat.HandlerThreadCompat;
import com.samsung.common.model.ResultCode;
import com.samsung.common.model.SimpleTrack;
import com.samsung.common.model.Track;
import com.samsung.common.provider.dao.CurrentPlaylistDAO;
import com.samsung.common.provider.dao.TrackDAO;
import com.samsung.common.samsungcast.service.CastManager;
import com.samsung.common.service.ExceptionHandler;
import com.samsung.common.service.manager.ManagerFactory;
import com.samsung.common.service.playback.buffer.AbsPlaybackBuffer;
import com.samsung.common.service.playback.buffer.IBufferPlayer;
import com.samsung.common.service.playback.buffer.PlaybackBufferFactory;
import com.samsung.common.service.playback.queue.CurrentPlaylistQueue;
import com.samsung.common.service.playback.queue.ICurrentPlaylistState;
import com.samsung.common.service.prefetch.IPrefetchInventory;
import com.samsung.common.service.prefetch.PrefetchFactory;
import com.samsung.common.service.utils.ImageUtil;
import com.samsung.common.util.IOUtils;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkUtils;
import com.samsung.common.util.NetworkUtils;
import com.samsung.common.view.CustomNonViewAware;
import com.samsung.radio.MilkApplication;
import com.samsung.radio.settings.SettingManager;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * MOD buffer manager<br>
 * - Prev, Current, Next
 */
public class ModPlaybackBufferManager implements ModTrackLoader.ModTrackLoaderCallback, ICurrentPlaylistState {

    private static final String logTag = ModPlaybackBufferManager.class.getSimpleName();

    /**
     * Buffer for currentTrack. After every notified changeTrack it is passed to the listener as
     * the new source. It is the only buffer released with a true second argument to setPlayback.
     */
    private IBufferPlayer currentBuffer;

    /**
     * Preloaded buffer for previousTrack, created with a true preload argument. It is always null
     * while the user may not play previous tracks.
     */
    private IBufferPlayer prevBuffer;

    /**
     * Preloaded buffer for nextTrack. A move to the next track can adopt it as the new current
     * buffer when its track still matches the queue.
     */
    private IBufferPlayer nextBuffer;

    /**
     * Holds the current buffer when changeTrack receives a null current track. The finally block
     * then reports it once as the previous source and clears it.
     */
    private IBufferPlayer tempBuffer;

    /**
     * The first five values tell changeTrack what kind of change is requested. The GET_* values
     * are queries for playlistQueue.getTrackPosition. changeTrack itself picks SET_MOVE_PREV or
     * SET_MOVE_NEXT when a SET_CURRENT request turns out to be a one-step move.
     */
    public enum ChangeOption {
        UPDATE, SET_CURRENT, MOVE_NEXT, MOVE_PREV, MOVE_DIFFERENT_TRACK,

        GET_FIRST/* first position */, GET_LAST /* last position */, GET_PREV/* previous position */, GET_CURRENT/* current position */, GET_NEXT/* next position */, SET_MOVE_PREV, SET_MOVE_NEXT
    }

    /**
     * The track changeTrack last settled on as previous. It can differ from prevBuffer's track
     * until allocateBuffers runs.
     */
    protected Track previousTrack;

    /**
     * The track that should be playing. changeTrack may replace it with a queue track or with a
     * reused buffer's track.
     */
    protected Track currentTrack;

    protected Track nextTrack;

    /**
     * Holds positions, shuffle and repeat modes. This manager is registered as its state listener,
     * so the queue calls onCurrentPlaylistUpdated.
     */
    private CurrentPlaylistQueue playlistQueue;

    /**
     * Fetches stream data for up to three track ids. Results come back through onTracksLoaded, and
     * failures through onLoadError.
     */
    private ModTrackLoader trackLoader;

    private Context context;

    /**
     * When true, an UPDATE in changeTrack rebuilds the current buffer even if it holds the same
     * track. It is set by loadCurrentPlaylist, onTracksLoaded and enqueueTracks, and cleared in
     * changeTrack's finally block.
     */
    private boolean silentUpdate = false;

    /**
     * Queue position at the last changeTrack that took the cycling path. Matching it with the same
     * track keeps the current buffer instead of creating another one.
     */
    private int lastPosition = -1;

    /**
     * Posts work to the UI thread. It is used for the delayed thread shutdown and for the check
     * after a reorder.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Three threads whose loopers host the buffers created by allocateBuffers. They are quit only
     * by resetBuffers(true).
     */
    private HandlerThread[] handlerThreads = null;

    private OnPlaybackSourceUpdatedListener sourceListener = null;

    private ModPlaybackServiceStub serviceStub;

    /**
     * Index into handlerThreads, always 0 to 2. allocateBuffers advances it cyclically when asked
     * to cycle.
     */
    private int threadIndex = 0;

    /**
     * Fair, reentrant lock; only the write side is used. onTracksLoaded takes it and then calls
     * changeTrack, which takes it again on the same thread.
     */
    private ReentrantReadWriteLock trackLock = new ReentrantReadWriteLock(true);

    private IPrefetchInventory prefetchInventory = null;

    /**
     * A position to apply at the next updateCurrentPlaylist in place of the one passed in. The
     * value -1 means none is pending.
     */
    private int pendingPosition = -1;

    /**
     * Receives buffer swaps, playlist refresh notices and load errors. Calls come on whatever
     * thread drives the change.
     */
    public interface OnPlaybackSourceUpdatedListener {
        public void onTrackSourceChanged(IBufferPlayer prev, IBufferPlayer current);

        public void onPlaylistUpdated();

        public void onPlaybackError(int errorCode, String msg);
    }

    /**
     * Starts all three handler threads at once, so allocateBuffers can fetch a looper right away.
     * Registering with the queue uses this, so queue callbacks may arrive as soon as getInstance
     * returns.
     */
    public ModPlaybackBufferManager(Context context, ModPlaybackServiceStub stub) {
        this.context = context;
        this.serviceStub = stub;
        this.trackLoader = ManagerFactory.getModSongRequestManager();

        prefetchInventory = PrefetchFactory.getInventory(MilkApplication.getContext());

        handlerThreads = new HandlerThread[3];

        playlistQueue = CurrentPlaylistQueue.getInstance(this.context, this);

        for (int i = 0; i < 3; i++) {
            handlerThreads[i] = new HandlerThread(AbsPlaybackBuffer.class.getSimpleName() + "_" + i);
            handlerThreads[i].start();
        }
    }

    /**
     * Queue track at the current position, recorded by saveLastTrackInfo. It is kept in memory
     * only; no settings are written.
     */
    private Track lastSavedTrack = null;

    public IBufferPlayer getCurrentBuffer() {
        return currentBuffer;
    }

    public IBufferPlayer getPrevBuffer() {
        return prevBuffer;
    }

    public IBufferPlayer getNextBuffer() {
        return nextBuffer;
    }

    /***
     * Register the listener notified when the playback source changes.
     */
    public void setSourceListener(OnPlaybackSourceUpdatedListener listener) {
        sourceListener = listener;
    }

    /**
     * Always releases buffers and records the current track. With withDelay, the three handler
     * threads are quit 2000 ms later on the main thread, giving buffers time to finish work posted
     * to them. Nothing here restarts the threads.
     */
    public void resetBuffers(boolean withDelay) {
        resetPlayback();

        if (withDelay) {
            mainHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    for (int i = 0; i < handlerThreads.length; i++) {
                        HandlerThreadCompat.quit(handlerThreads[i]);
                    }
                }
            }, 2000);
        }
    }

    /**
     * Releases every buffer without updating the stored position, then records the queue's current
     * track in lastSavedTrack.
     */
    public void resetPlayback() {
        releaseAllBuffers(false);
        saveLastTrackInfo();
    }

    /**
     * Release a player and buffer. and then make null value in variables.
     */
    void releaseAllBuffers(boolean updatePosition) {
        MLog.info(logTag, "releaseAllBuffer", "start");

        if (prevBuffer != null) {
            prevBuffer.setPlayback(true, false, updatePosition);
            prevBuffer = null;
        }

        if (currentBuffer != null) {
            currentBuffer.setPlayback(true, true, updatePosition);
            currentBuffer = null;
        }

        if (nextBuffer != null) {
            nextBuffer.setPlayback(true, false, updatePosition);
            nextBuffer = null;
        }

        MLog.info(logTag, "releaseAllBuffer", "end");
    }

    /**
     * Always Integer.MIN_VALUE. hasSkips accepts that value, so with this count hasSkips always
     * returns true.
     */
    public int getSkipCount() {
        return Integer.MIN_VALUE;
    }

    /**
     * A user skip is allowed only when all of these hold: a current buffer exists, hasSkips
     * passes, and both nextBuffer and nextTrack are set. The current track's skippable flag must
     * also be "1", and the track must not be an ad or interruption. A "1" track that is an ad
     * gives false.
     */
    public boolean isSkippable() {
        boolean ret = false;

        if (currentBuffer != null && hasSkips() && isNextReady()) {
            Track t = currentBuffer.getTrack();
            if (t != null) {
                ret = (!"1".equals(t.getIsSkippable()) || t.isAdsOrInterruption()) ? false : true;
                return ret;
            }
        }

        // Reached for every false result except one decided by the track flags, which returns from
        // inside the block above.
        MLog.error(logTag, "isSkipable", "current null or ondeck is null. or skip count!!" + getSkipCount());

        return ret;
    }

    public boolean hasSkips() {
        // True for any positive count, or for the MIN_VALUE that getSkipCount returns.
        boolean ret = getSkipCount() > 0 || getSkipCount() == Integer.MIN_VALUE;
        return ret;
    }

    /**
     * Automatic advance needs both the buffer and the track. A buffer whose track is not yet set
     * in nextTrack does not count.
     */
    private boolean isNextReady() {
        boolean ret = (nextBuffer != null && nextTrack != null);
        return ret;
    }

    /***
     * if return, current playing track is skipable backward
     *
     * @return boolean value
     */
    public boolean isBackSkippable() {
        boolean ret = false;

        if (!canPlayPrevious()) {
            MLog.info(logTag, "isBackSkipable", "this user or device does not support previous feature");
        } else if (currentBuffer != null && currentBuffer.isCancelled()) {
            ret = true;
        } else if (currentBuffer != null && isPrevReady()) {
            ret = true;
        }

        return ret;
    }

    private boolean isPrevReady() {
        boolean ret = (prevBuffer != null && previousTrack != null);
        return ret;
    }

    /**
     * Read from the logged-in user's info on every call, so a change in permission applies at the
     * next move.
     */
    public boolean canPlayPrevious() {
        return SamsungLogin.getInstance().getUserInfo().getCanPreviousPlay();
    }

    /**
     * This method serves to get current position(index) of playlist queue.
     */
    public int getQueuePosition() {
        return playlistQueue.getCurrentPosition();
    }

    public int getPlaylistSize() {
        return playlistQueue.getCurrentPlaylistSize();
    }

    /**
     * Sets a position which is applied to the playlist queue on the next
     * playlist update.
     */
    public void setPendingPosition(int position) {
        pendingPosition = position;
    }

    /**
     * This method serves to get position(index) of first playlist queue.
     */
    public int getFirstTrackPosition() {
        return playlistQueue.getTrackPosition(ChangeOption.GET_FIRST);
    }

    /***
     * Move to next position in played order list.
     *
     * @return true if successful, false otherwise
     */
    public boolean moveToNext(boolean fromUser) {
        boolean ret = false;
        int shuffleMode = playlistQueue.getShuffleMode();
        int repeatMode = playlistQueue.getRepeatMode();

        MLog.info(logTag, "moveToNextTrack", "ShuffleMode: " + shuffleMode + " RepeatMode:" + repeatMode + " byUser: " + fromUser);

        if ((repeatMode == 0 && !fromUser)
                && playlistQueue.getTrackPosition(ChangeOption.GET_LAST) == playlistQueue.getCurrentPosition()) {
            MLog.error(logTag, "moveToNextTrack", "Last Track is Played. Do not repeat.");
        } else {

            boolean isNetworkAvaliable = NetworkUtils.isNetworkUsable();
            if (isNetworkAvaliable != playlistQueue.isMODPlayableMode()) {
                MLog.error(logTag, "moveToNextTrack", "Playable List is not matched network situation. Update Playable List");
                playlistQueue.updatePlayableList();
            }

            if (fromUser) {
                if (isSkippable()) {
                    moveToNextInternal(fromUser);
                    ret = true;
                }
            } else if (isNextReady()) {
                moveToNextInternal(fromUser);
                ret = true;
            }

            if (!ret) {
                MLog.error(logTag, "moveToNextTrack", "currently not skipable");
            }
        }

        return ret;
    }

    /**
     * With repeat mode 2 and an automatic advance, the same queue track is set up again. It is
     * passed as both current and next with a null previous, using SET_CURRENT. Any other case
     * moves one step forward with MOVE_NEXT, and only when both current and next tracks are known.
     */
    private void moveToNextInternal(boolean fromUser) {
        Track t = null;

        int repeatMode = playlistQueue.getRepeatMode();

        if (repeatMode == 2 && !fromUser) {
            MLog.debug(logTag, "moveToNextTrackInternal", "Repeat one track - " + playlistQueue.getCurrentPosition());

            stopCurrentBuffer();
            currentTrack = playlistQueue.getTrack(playlistQueue.getCurrentPosition());
            this.changeTrack(null, currentTrack, currentTrack, ChangeOption.SET_CURRENT, false);

        } else {
            t = this.currentTrack;
            Track next = this.nextTrack;

            if (next != null && t != null) {
                stopCurrentBuffer();
                this.changeTrack(t, next, null, ChangeOption.MOVE_NEXT, false);
            }
        }
    }

    /**
     * Releases the player but keeps the reference. changeTrack still reads it as the previous
     * source and pauses it in allocateBuffers.
     */
    private void stopCurrentBuffer() {
        if (currentBuffer != null) {
            currentBuffer.release();
        }
    }

    /**
     * Move to previous track at a song queue.
     *
     * @return true if successful, false otherwise
     */
    public boolean moveToPrev(boolean fromUser) {
        boolean ret = false;

        MLog.info(logTag, "moveToPrevTrack", "byUser - " + fromUser);

        if (fromUser) {
            if (isBackSkippable()) {
                ret = true;
                moveToPrevInternal(fromUser);
            }
        } else {
            if (isPrevReady()) {
                ret = true;
                moveToPrevInternal(fromUser);
            }
        }

        if (!ret) {
            MLog.error(logTag, "moveToPrevTrack", "currently not back skipable");
        }

        return ret;
    }

    /**
     * Shifts one step back. The old previous becomes current and the old current becomes next; the
     * new previous is filled in by changeTrack from the queue.
     */
    private void moveToPrevInternal(boolean fromUser) {
        Track t = currentTrack;
        Track prev = this.previousTrack;

        if (prev != null && t != null) {
            this.changeTrack(null, prev, t, ChangeOption.MOVE_PREV, false);
        }
    }

    /***
     * Refreshes the tracks when a current buffer exists but the next buffer is
     * missing.
     */
    public void refreshNextTrack() {
        if (currentBuffer != null && nextBuffer == null) {
            MLog.info(logTag, "refreshNextTrack", "next is null. so refresh");
            refreshTracks(true);
        }
    }

    /**
     * Does nothing without network, or when neither a current buffer nor a current track exists.
     * Local tracks are sent as null ids. The request is skipped only when all three tracks exist
     * and are local. For example, a local previous with a streaming current and next sends (null,
     * currentId, nextId).
     */
    public void refreshTracks(boolean isUserChanged) {
        if (NetworkUtils.isNetworkUsable()) {
            if (getCurrentBuffer() != null || currentTrack != null) {
                String prevTrackId = null;
                String currTrackId = null;
                String nextTrackId = null;

                if (previousTrack != null) {
                    prevTrackId = previousTrack.isLocalTrack() ? null : previousTrack.getTrackId();
                }

                if (currentTrack != null) {
                    currTrackId = currentTrack.isLocalTrack() ? null : currentTrack.getTrackId();
                }

                if (nextTrack != null) {
                    nextTrackId = nextTrack.isLocalTrack() ? null : nextTrack.getTrackId();
                }

                if (previousTrack == null || !previousTrack.isLocalTrack() || currentTrack == null || !currentTrack.isLocalTrack() || nextTrack == null
                        || !nextTrack.isLocalTrack()) {
                    trackLoader.loadTracks(prevTrackId, currTrackId, nextTrackId, MilkUtils.getStreamingCodec(), MilkUtils.getStreamingBitrate(), this);
                } else {
                    MLog.error(logTag, "refreshTracks", "only local tracks");
                }
            } else {
                MLog.error(logTag, "refreshTracks", "buffer and mCurrentTrack is null!!");
            }
        }
    }

    /**
     * For MOVE_PREV and MOVE_NEXT the queue position first moves to the neighbour. For every
     * option it then returns the queue's current position, so other options only read it.
     */
    public int updateCurrentPosition(ChangeOption option) {
        int ret = 0;

        switch (option) {
        case MOVE_PREV:
            ret = playlistQueue.getTrackPosition(ChangeOption.GET_PREV);
            this.playlistQueue.setCurrentPosition(ret);
            break;

        case MOVE_NEXT:
            ret = playlistQueue.getTrackPosition(ChangeOption.GET_NEXT);
            this.playlistQueue.setCurrentPosition(ret);
            break;

        case MOVE_DIFFERENT_TRACK:
        case GET_CURRENT:
            break;

        default:
            break;
        }

        ret = this.playlistQueue.getCurrentPosition();

        return ret;
    }

    /***
     * Change Track
     *
     * @return boolean value
     */
    private boolean changeTrack(Track prev, Track current, Track next, ChangeOption option, boolean noNotification) {
        MLog.info(logTag, "changeTrack", "option - " + option + ", silent - " + noNotification);
        MLog.info(logTag, "changeTrack", "Reentrant lock");
        // Held until the finally block. Because the lock is reentrant, a nested call through
        // loadLastTrackInfo, or from onTracksLoaded, does not block.
        trackLock.writeLock().lock();

        IBufferPlayer previous = null;
        // needCreateCurrent controls whether allocateBuffers replaces the current buffer.
        // requireBufferCycling, once set in the switch, marks buffers already arranged. needUpdate
        // makes the neighbours be re-read from the queue and the loader be asked for fresh data.
        boolean needCreateCurrent = true;
        boolean requireBufferCycling = false;
        boolean needUpdate = false;

        // An existing buffer, next or previous, whose loaded track still matches the queue.
        // allocateBuffers flushes it and makes it the current buffer instead of creating one.
        IBufferPlayer filePrevBuffer = null;

        // When the user may not play previous tracks, no previous track or buffer is kept. The old
        // prevBuffer is paused and dropped here.
        if (!canPlayPrevious()) {
            prev = null;
            if (this.prevBuffer != null) {
                prevBuffer.setPaused(true, false);
            }
            this.prevBuffer = null;
        }

        // A SET_CURRENT that is really one step is turned into a move, so a matching buffer can be
        // reused. Example: with previous A and current B, a request for current A and next B
        // becomes SET_MOVE_PREV. With current B and next C, a request for previous B and current C
        // becomes SET_MOVE_NEXT.
        if (option == ChangeOption.SET_CURRENT) {
            if (previousTrack != null && previousTrack.equals(current) && currentTrack != null && currentTrack.equals(next)) {
                option = ChangeOption.SET_MOVE_PREV;
            } else if (currentTrack != null && currentTrack.equals(prev) && nextTrack != null && nextTrack.equals(current)) {
                option = ChangeOption.SET_MOVE_NEXT;
            }
        }

        try {
            // Set before the switch, so the cases and isCurrentTrackUnplayable work on the
            // requested tracks.
            this.previousTrack = prev;
            this.currentTrack = current;
            this.nextTrack = next;

            MLog.info(logTag, "changeTrack", "prev - " + prev + ", current - " + current + ", next - " + next);

            // With no current track, all buffers are dropped and the saved last track is loaded
            // again by force. That calls loadCurrentPlaylist and then changeTrack again on this
            // thread. The old current buffer is kept in tempBuffer, so this call's finally block
            // can still report it.
            if (this.currentTrack == null) {
                MLog.error(logTag, "changeTrack", "current track is null!! so request next track");
                if (this.currentBuffer != null) {
                    this.tempBuffer = currentBuffer;
                }
                releaseAllBuffers(true);

                loadLastTrackInfo(true);

                if (sourceListener != null) {
                    sourceListener.onPlaylistUpdated();
                }

                return false;
            }

            // Remembered so the listener can receive the outgoing buffer even after the fields
            // change below.
            previous = currentBuffer;

            switch (option) {

            // When nextBuffer is null here or in MOVE_NEXT, no buffer is reused and a new current
            // buffer is built for the track.
            case SET_MOVE_NEXT: {
                // remove previous player
                if (this.prevBuffer != null) {
                    prevBuffer.setPaused(true, false);
                    prevBuffer = null;
                }

                // The next buffer is reused only if its track has the current streaming bitrate or
                // is local. Its track must also equal the queue's track at the current position,
                // with the same download state. The position has already moved here, so the check
                // uses GET_CURRENT. On a mismatch the current track is re-read from the queue
                // instead.
                IBufferPlayer nextPlayer = nextBuffer;
                Track nextPlayTrack = nextPlayer != null ? nextPlayer.getTrack() : null;

                if (nextPlayTrack != null && (nextPlayTrack.getBitrate() == MilkUtils.getStreamingBitrate() || nextPlayTrack.isLocalTrack())) {
                    int position = playlistQueue.getTrackPosition(ChangeOption.GET_CURRENT);
                    Track queueTrack = playlistQueue.getTrack(position);

                    MLog.info(logTag, "changeTrack", "tempTrack - " + prev + ", nextTrack - " + queueTrack);

                    if (nextPlayTrack.equals(queueTrack) && (nextPlayTrack.getIsDownloaded() == queueTrack.getIsDownloaded())) {
                        filePrevBuffer = nextPlayer;
                    } else {
                        MLog.info(logTag, "changeTrack", "mNext was changed, so reload next position track.");

                        currentTrack = playlistQueue.getTrack(position);
                    }
                }

                // Cleared in every case, because a reused buffer now lives in filePrevBuffer and a
                // stale one must be rebuilt.
                nextBuffer = null;
                needUpdate = true;
                requireBufferCycling = true;
                break;
            }

            // Mirror of SET_MOVE_NEXT for a step back. The next buffer is paused and dropped, and
            // the previous buffer is reused under the same bitrate, track and download checks.
            case SET_MOVE_PREV:
                if (nextBuffer != null) {
                    nextBuffer.setPaused(true, false);
                    nextBuffer = null;
                }

                if (this.prevBuffer != null) {
                    Track prevTrack = prevBuffer.getTrack();

                    if (prevTrack != null && (prevTrack.getBitrate() == MilkUtils.getStreamingBitrate() || prevTrack.isLocalTrack())) {
                        int position = this.playlistQueue.getTrackPosition(ChangeOption.GET_CURRENT);
                        Track queueTrack = playlistQueue.getTrack(position);

                        MLog.info(logTag, "changeTrack", "tempTrack - " + prev + ", prevTrack - " + queueTrack);

                        if (prevTrack.equals(queueTrack) && (prevTrack.getIsDownloaded() == queueTrack.getIsDownloaded())) {
                            filePrevBuffer = this.prevBuffer;
                        } else {
                            MLog.info(logTag, "changeTrack", "mPrev was changed, so reload prev position track.");

                            currentTrack = playlistQueue.getTrack(position);
                        }
                    }
                }
                this.prevBuffer = null;
                needUpdate = true;
                requireBufferCycling = true;
                break;

            // The queue has not moved yet here, so the previous buffer is checked against the
            // GET_PREV position. The position is moved back only after that check.
            case MOVE_PREV:
                if (nextBuffer != null) {
                    nextBuffer.setPaused(true, false);
                    nextBuffer = null;
                }

                IBufferPlayer prevPlayer = prevBuffer;

                if (prevPlayer != null) {
                    Track prevPlayTrack = prevPlayer.getTrack();

                    if (prevPlayTrack != null && (prevPlayTrack.getBitrate() == MilkUtils.getStreamingBitrate() || prevPlayTrack.isLocalTrack())) {
                        int position = this.playlistQueue.getTrackPosition(ChangeOption.GET_PREV);
                        Track queueTrack = playlistQueue.getTrack(position);

                        if (prevPlayTrack.equals(queueTrack) && (prevPlayTrack.getIsDownloaded() == queueTrack.getIsDownloaded())) {
                            filePrevBuffer = prevPlayer;
                        } else {
                            MLog.info(logTag, "changeTrack", "mPrev was changed, so reload prev position track.");

                            currentTrack = playlistQueue.getTrack(position);
                        }
                    }
                }

                prevBuffer = null;
                this.playlistQueue.setCurrentPosition(updateCurrentPosition(option));
                needUpdate = true;
                requireBufferCycling = true;
                break;

            // Forward version of MOVE_PREV. The next buffer is checked against the GET_NEXT
            // position before the queue advances.
            case MOVE_NEXT: {
                // remove previous player
                if (this.prevBuffer != null) {
                    prevBuffer.setPaused(true, false);
                    prevBuffer = null;
                }

                IBufferPlayer player = nextBuffer;
                Track nextPlayTrack = player != null ? player.getTrack() : null;

                if (nextPlayTrack != null && (nextPlayTrack.getBitrate() == MilkUtils.getStreamingBitrate() || nextPlayTrack.isLocalTrack())) {
                    int position = this.playlistQueue.getTrackPosition(ChangeOption.GET_NEXT);
                    Track queueTrack = playlistQueue.getTrack(position);

                    if (nextPlayTrack.equals(queueTrack) && (nextPlayTrack.getIsDownloaded() == queueTrack.getIsDownloaded())) {
                        filePrevBuffer = player;
                    } else {
                        MLog.info(logTag, "changeTrack", "mNext was changed, so reload next position track.");

                        currentTrack = playlistQueue.getTrack(position);
                    }
                }

                nextBuffer = null;
                this.playlistQueue.setCurrentPosition(updateCurrentPosition(option));
                needUpdate = true;
                requireBufferCycling = true;
                break;
            }

            // A streaming track gets a neighbour refresh and a loader request. A local track falls
            // through to SET_CURRENT and skips both.
            case MOVE_DIFFERENT_TRACK:
                if (!currentTrack.isLocalTrack()) {
                    needUpdate = true;
                    break;
                }

            case SET_CURRENT:
                needUpdate = false;
                break;

            // Reloads the loader's tracks into the existing buffers. handleTrackUpdate returns
            // false only when the current buffer already holds the same track id. During a silent
            // update the current buffer is rebuilt anyway. Otherwise this falls through to
            // default, which turns off neighbour refresh.
            case UPDATE:
                prev = previousTrack;
                needCreateCurrent = handleTrackUpdate(prev, currentTrack, nextTrack);
                if (silentUpdate) {
                    needCreateCurrent = true;
                    requireBufferCycling = true;
                    break;
                }

            default:
                needUpdate = false;
                requireBufferCycling = true;
                break;

            }

            // A flag set in the switch means the buffers were already arranged
            // there, so the current/adjacent buffers are not cycled.
            if (requireBufferCycling) {
                // The value now passed to allocateBuffers becomes false, so the handler thread is
                // not advanced for these cases.
                requireBufferCycling = false;

            } else {
                // This path picks the next handler thread and drops both neighbour buffers, so all
                // three are rebuilt around the new current track.
                requireBufferCycling = true;

                // Re-selecting the track the current buffer already holds, at the same queue
                // position, keeps that buffer and stays on the same thread.
                if (this.currentBuffer != null && this.currentBuffer.getTrack().equals(this.currentTrack) && lastPosition == this.playlistQueue.getCurrentPosition()) {
                    needCreateCurrent = false;
                    requireBufferCycling = false;

                    MLog.error(logTag, "changeTrack", "same track. so does not create current");
                }

                lastPosition = this.playlistQueue.getCurrentPosition();

                // A missing neighbour means the queue must be consulted again, except in a
                // one-track playlist, where no neighbour can exist.
                if (nextTrack == null || previousTrack == null) {
                    if (this.playlistQueue.getCurrentPlaylistSize() != 1) { // Size is 1, Track is only one.
                        needUpdate = true;
                    }
                }

                if (this.prevBuffer != null) {
                    // remove previous player
                    prevBuffer.setPaused(true, false);
                    prevBuffer = null;
                }
                if (this.nextBuffer != null) {
                    nextBuffer.setPaused(true, false);
                    nextBuffer = null;
                }
            }

            // Neighbours always come from the queue here. The current track comes from the reused
            // buffer when there is one, so the field matches the buffer that will play.
            if (needUpdate) {
                this.previousTrack = this.playlistQueue.getTrack(this.playlistQueue.getTrackPosition(ChangeOption.GET_PREV));

                if (filePrevBuffer != null) {
                    this.currentTrack = filePrevBuffer.getTrack();
                }

                this.nextTrack = this.playlistQueue.getTrack(this.playlistQueue.getTrackPosition(ChangeOption.GET_NEXT));

                // Raised for a current track that cannot play in the present network, cast or
                // play-mode state. A move retries one step further in the same direction after 100
                // ms, on the calling thread's looper; if that fails, playback pauses at position
                // 0. Other options get no retry. The error is shown and no buffers are allocated,
                // but the finally block still notifies.
                if (isCurrentTrackUnplayable()) {
                    if (canMoveToAdjacentTrack()) {
                        // Move to next/prev track by network disconnection.
                        switch (option) {
                        case MOVE_PREV:
                            MLog.info(logTag, "changeTrack", "Move to prev track by network disconnection.");
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!ModPlaybackBufferManager.this.moveToPrev(false)) {
                                        serviceStub.pause();
                                        serviceStub.setCurrentTrackPosition(0, false);
                                    }
                                }
                            }, 100);
                            break;
                        case MOVE_NEXT:
                            MLog.info(logTag, "changeTrack", "Move to next track by network disconnection.");
                            Handler nextHandler = new Handler();
                            nextHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!ModPlaybackBufferManager.this.moveToNext(false)) {
                                        serviceStub.pause();
                                        serviceStub.setCurrentTrackPosition(0, false);
                                    }
                                }
                            }, 100);
                            break;
                        }
                    } else {
                        // Pause player because there is no playable track in
                        // playlist queue.
                        MLog.info(logTag, "changeTrack", "No network and no local tracks. so pause");
                        serviceStub.pause();
                    }
                    ExceptionHandler.handleError(context, ResultCode.UNABLE_TO_PLAY_THIS_SONG, true, false, 0L);
                    return true;
                }
            }

            // The field values are passed, so any replacement made above, such as the queue track
            // or the reused buffer's track, is what gets buffered.
            allocateBuffers(needCreateCurrent, currentTrack, nextTrack, previousTrack, filePrevBuffer, requireBufferCycling);

            // Runs after allocation. The loader's reply then comes back as an UPDATE through
            // onTracksLoaded.
            if (needUpdate) {
                refreshTracks(false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // previous falls back to tempBuffer when no current buffer existed before the call.
            // tempBuffer is cleared, so it is reported once.
            if (sourceListener != null && !noNotification) {
                if (previous == null) {
                    previous = this.tempBuffer;
                    this.tempBuffer = null;

                    Track track = null;
                    if (previous != null) {
                        track = previous.getTrack();
                    }
                    MLog.info(logTag, "changeTrack", "previous was null. so use temp current - " + track);
                }

                sourceListener.onTrackSourceChanged(previous, currentBuffer);
                MLog.debug(logTag, "changeTrack", "onTrackSourceChanged");

                if (currentBuffer != null && currentBuffer.getTrack() != null) {
                    updateWallpaperColor(currentBuffer.getTrack());
                }
            }

            // Any silent update is used up by this call, whatever option it carried.
            if (silentUpdate) {
                silentUpdate = false;
            }

            trackLock.writeLock().unlock();
            MLog.info(logTag, "changeTrack", "Reentrant unlock");
        }

        return true;
    }

    /**
     * Returns true if the current track can't be played with the current
     * network, cast and play mode state.
     */
    protected boolean isCurrentTrackUnplayable() {
        boolean bRet = true;

        if (currentTrack == null) {
            bRet = true;

        } else if (!NetworkUtils.isNetworkUsable() && !currentTrack.isLocalTrack() && (currentTrack.getIsDownloaded() != 3)) {
            bRet = true;
            MLog.debug(logTag, "isCannotPlayCurrentTrack", "Cannot play Mod in no network.");

        } else if (currentTrack.isLocalTrack() && (!IOUtils.fileExists(currentTrack.getAudioUrl()) || currentTrack.getAudioUrl() == null || currentTrack.getAudioUrl().isEmpty())) {
            bRet = true;
            MLog.debug(logTag, "isCannotPlayCurrentTrack", "Current is local track but it doesn't exist.");

        } else {
            CastManager castManager = CastManager.getInstance();
            if (castManager.isConnected() && currentTrack.isLocalTrack()) {
                bRet = true;
                MLog.debug(logTag, "isCannotPlayCurrentTrack", "Cast player is connected, but current is local track.");

            } else {
                SettingManager setting = SettingManager.getInstance(MilkApplication.getContext());
                int playMode = setting.getInt("play_mode", 0);

                if (currentTrack.isLocalTrack()) {
                    bRet = false;

                } else if (currentTrack.getIsDownloaded() != 3 && playMode == 1) {
                    bRet = true;
                    MLog.debug(logTag, "isCannotPlayCurrentTrack", "Cannot play Mod in mode of playing on device.");

                } else {
                    bRet = false;
                }
            }
        }

        return bRet;
    }

    /**
     * Decides whether an unplayable track should be skipped rather than paused on. It is false
     * when the service reports isServiceUsed. With cast connected it needs at least one
     * non-streaming track in the stored playlist. Without network it needs a playable track. With
     * network it is always true.
     */
    private boolean canMoveToAdjacentTrack() {
        boolean bRet = false;

        if (serviceStub.isServiceUsed()) {
            bRet = false;
        } else {
            CastManager castManager = CastManager.getInstance();
            CurrentPlaylistDAO currentPlaylistDAO = CurrentPlaylistDAO.getInstance();
            if (castManager.isConnected()) {
                int count = currentPlaylistDAO.countNonStreamingTracks();
                if (count != 0) {
                    bRet = true;
                    MLog.debug(logTag, "canMoveToNextOrPrevTrack", "There is Mod on list when cast player is connected.");
                }
            } else if (!NetworkUtils.isNetworkUsable() && currentPlaylistDAO.countPlayableTracks() != 0) {
                bRet = true;
                MLog.debug(logTag, "canMoveToNextOrPrevTrack", "There is local track on list though no network.");
            } else if (NetworkUtils.isNetworkUsable()) {
                bRet = true;
            }
        }

        return bRet;
    }

    /***
     * allocate three buffer
     */
    private void allocateBuffers(boolean needCreateCurrent, Track current, Track next, Track prev, IBufferPlayer filePrevBuffer, boolean moveToNext) {
        MLog.info(logTag, "allocatePlaybackBuffer", "create current - " + needCreateCurrent);

        if (moveToNext) {
            threadIndex++;
            if (threadIndex >= handlerThreads.length) {
                threadIndex = 0;
            }
        }

        Looper looper = handlerThreads[threadIndex].getLooper();

        PlaybackBufferFactory.BufferType type;
        CastManager castManager = CastManager.getInstance();

        if (castManager.getState() == CastManager.STATE_CONNECTED) {
            type = PlaybackBufferFactory.BufferType.CastPlayer;
        } else {
            type = PlaybackBufferFactory.BufferType.ModFullCache;
        }

        // The outgoing current buffer is only paused here, not released. It stays reachable
        // through changeTrack's previous variable for the listener.
        if (needCreateCurrent) {
            if (this.currentBuffer != null) {
                MLog.info(logTag, "allocatePlaybackBuffer", "cache current track");

                currentBuffer.setPaused(true, false);
            }

            // A reused neighbour is flushed before it becomes current. Without a neighbour to
            // reuse, a new non-preload buffer is created for the track.
            if (filePrevBuffer != null) {
                filePrevBuffer.flush();
                this.currentBuffer = filePrevBuffer;
            } else {
                this.currentBuffer = PlaybackBufferFactory.createPlayer(type, context, looper, serviceStub, serviceStub, false, current);
            }
        }

        // Only an empty slot is filled; a kept neighbour stays as it is. If the current buffer has
        // already played more than 1000 ms, the new next buffer's data is cleared right away.
        if (nextBuffer == null && nextTrack != null) {
            nextBuffer = PlaybackBufferFactory.createPlayer(type, context, looper, serviceStub, serviceStub, true, next);
            if (currentBuffer != null && currentBuffer.getElapsedTime() > 1000 && nextBuffer != null) {
                nextBuffer.clearBuffer();
            }
        }

        if (prevBuffer == null && previousTrack != null) {
            prevBuffer = PlaybackBufferFactory.createPlayer(type, context, looper, serviceStub, serviceStub, true, prev);
        }

        // If the service was playing, it resumes on the freshly set current buffer.
        if (needCreateCurrent && serviceStub.isPlaying()) {
            serviceStub.resume2(false);
        }
    }

    /**
     * Load new playlist from service to ModPlaybackBufferManager.
     *
     * @param currentPosition
     *            index or -1
     *            <p>
     *            if -1, the same position will be used.<br>
     *            else, this track will be played
     * @param opt
     *            change option passed to changeTrack
     */
    public void loadCurrentPlaylist(int currentPosition, ChangeOption opt, boolean fromUser, boolean silentUpdate) {
        MLog.info(logTag, "loadCurrentPlaylist", "parameter currentPosition:" + currentPosition + ", opt - " + opt + ", queue size - " + playlistQueue.getCurrentPlaylistSize());
        this.silentUpdate = silentUpdate;

        if (playlistQueue.getCurrentPlaylistSize() == 0) {
            MLog.info(logTag, "loadCurrentPlaylist", "playlist is empty");
        } else {
            if (currentPosition != -1) {
                playlistQueue.setCurrentPosition(currentPosition);
            }

            if (playlistQueue.getCurrentPlaylistSize() > 0) {
                Track oldPrevTrack = playlistQueue.getTrack(playlistQueue.getTrackPosition(ChangeOption.GET_PREV));
                Track oldCurrentTrack = playlistQueue.getTrack(playlistQueue.getTrackPosition(ChangeOption.GET_CURRENT));
                Track oldNextTrack = playlistQueue.getTrack(playlistQueue.getTrackPosition(ChangeOption.GET_NEXT));

                MLog.info(logTag, "loadCurrentPlaylist", "prev - " + this.previousTrack + ", current - " + this.currentTrack + ", next - " + this.nextTrack);

                /*
                 * This validation is to support Playlist queue having size 1.
                 */
                if (oldCurrentTrack != null && oldNextTrack != null || playlistQueue.getCurrentPlaylistSize() == 1) {
                    changeTrack(oldPrevTrack, oldCurrentTrack, oldNextTrack, opt, false);
                }
            }

            if (this.sourceListener != null) {
                this.sourceListener.onPlaylistUpdated();
            }
        }
    }

    public int getCurrentPosition() {
        return this.playlistQueue.getCurrentPosition();
    }

    /**
     * Runs when there is no current track, or when forced. The position and track id saved in
     * settings are read, with defaults 0 and null. If the queue track at that position is missing
     * or has another id, playback starts from position 0 instead.
     */
    public void loadLastTrackInfo(boolean isForceLoadLastTrack) {
        if (currentTrack == null || isForceLoadLastTrack) {
            String sLastTrackId = SettingManager.getInstance(this.context).getString("last_mod_track_id", null);
            int lastPosition = SettingManager.getInstance(this.context).getInt("last_mod_track_position", 0);

            if (playlistQueue.getCurrentPlaylist() != null && playlistQueue.getCurrentPlaylistSize() > 0) {
                MLog.info(logTag, "loadLastModTrackInfo", "Load last position");
                Track lastTrack = playlistQueue.getTrack(lastPosition);
                if (lastTrack == null || (lastTrack != null && !lastTrack.getTrackId().equals(sLastTrackId))) {
                    MLog.info(logTag, "loadLastModTrackInfo", "Track is different last track id:" + sLastTrackId + " , loaded track:" + lastTrack);
                    lastPosition = 0;
                }
                loadCurrentPlaylist(lastPosition, ChangeOption.SET_CURRENT, true, false);
            } else {
                MLog.error(logTag, "loadLastModTrackInfo", "Current Playlist is empty");
            }
        }
    }

    /**
     * Records the queue's track at the current position, which can differ from currentTrack. The
     * two are logged side by side.
     */
    public void saveLastTrackInfo() {
        lastSavedTrack = playlistQueue.getTrack(playlistQueue.getCurrentPosition());
        MLog.info(logTag, "saveLastModTrackInfo", "mCurrentTrack is " + currentTrack);
        MLog.info(logTag, "saveLastModTrackInfo", "mLastSavedTrack is " + lastSavedTrack);
    }

    /**
     * play_mode 1 is reset to 0 while cast is connected. Buffers are released before the queue
     * rebuilds its list, so no buffer plays a track the new list may drop.
     */
    public void resetPlayModeAndUpdate() {
        SettingManager setting = SettingManager.getInstance(MilkApplication.getContext());
        int playMode = setting.getInt("play_mode", 0);
        // Reset play mode when the cast player is connected.
        CastManager castManager = CastManager.getInstance();

        if (castManager.isConnected() && playMode == 1) {
            setting.putInt("play_mode", 0);
        }
        // Update list of CurrentPlaylist.
        this.resetBuffers(false);
        this.playlistQueue.updateCurrentPlaylist();
    }

    /**
     * For each buffer that exists, the given track is loaded into it and written back into the
     * queue. A previous or next buffer whose load fails, or whose track is null, is paused and
     * dropped so allocateBuffers rebuilds it. The result is false only when the current buffer
     * already holds a track with the same id as current; otherwise it is true, asking for a new
     * current buffer.
     */
    private boolean handleTrackUpdate(Track prev, Track current, Track next) {
        boolean bRet = false;

        if (nextBuffer != null) {
            if (next != null) {
                bRet = nextBuffer.loadTrack(next);
                playlistQueue.setTrack(playlistQueue.getTrackPosition(ChangeOption.GET_NEXT), next);
            }

            if (!bRet) {
                nextBuffer.setPaused(true, false);
                nextBuffer = null;

                MLog.error(logTag, "handleTrackUpdate", "make next null to create again.");
            }
        }

        // Reset so the previous-buffer result does not carry over from the next buffer.
        bRet = false;

        if (prevBuffer != null) {
            if (prev != null) {
                bRet = prevBuffer.loadTrack(prev);

                playlistQueue.setTrack(playlistQueue.getTrackPosition(ChangeOption.GET_PREV), prev);
            }

            if (!bRet) {
                prevBuffer.setPaused(true, false);
                prevBuffer = null;

                MLog.error(logTag, "handleTrackUpdate", "make prev null to create again.");
            }
        }

        bRet = false;

        if (currentBuffer != null && currentBuffer.getTrack() != null) {
            String currentTrackId = currentBuffer.getTrack().getTrackId();

            if (current != null) {
                bRet = currentBuffer.loadTrack(current);
                playlistQueue.setTrack(playlistQueue.getCurrentPosition(), current);

                if (current.getTrackId().equals(currentTrackId)) {
                    MLog.info(logTag, "handleTrackUpdate", "return false");
                    return false;
                }
            }

            if (!bRet) {
                MLog.error(logTag, "handleTrackUpdate", "make current null to create again.");
            }
        }

        return true;
    }

    /**
     * Tracks marked as invalid are removed from the current playlist before
     * the loaded tracks are applied.
     */
    @Override
    public void onTracksLoaded(Track prev, Track current, Track next, int requestType) {
        MLog.info(logTag, "onTrackLoadCompleted", "before. prev - " + this.previousTrack + ", current - " + this.currentTrack + ", next - " + this.nextTrack);

        if (prev != null || current == null || next != null) {
            MLog.info(logTag, "onTrackLoadCompleted", "after. prev - " + prev + ", current - " + current + ", next - " + next);
        }

        ArrayList<String> invalidTrackIds = new ArrayList<String>();
        boolean isInvalidPrevTrack = false;
        boolean isInvalidNextTrack = false;
        boolean isInvalidCurrentTrack = false;

        if (prev != null && "Invalid Track".equalsIgnoreCase(prev.getTrackTitle())) {
            invalidTrackIds.add(prev.getTrackId());
            isInvalidPrevTrack = true;
        }

        if (next != null && "Invalid Track".equalsIgnoreCase(next.getTrackTitle())) {
            invalidTrackIds.add(next.getTrackId());
            isInvalidNextTrack = true;
        }

        if (current != null && "Invalid Track".equalsIgnoreCase(current.getTrackTitle())) {
            invalidTrackIds.add(current.getTrackId());
            isInvalidCurrentTrack = true;
        }

        if (invalidTrackIds.size() > 0) {
            this.playlistQueue.dequeueTrackByIds(invalidTrackIds, true);

            if (isInvalidPrevTrack) {
                prev = this.playlistQueue.getTrack(this.playlistQueue.getTrackPosition(ChangeOption.GET_PREV));
            }

            if (isInvalidCurrentTrack) {
                current = this.playlistQueue.getTrack(this.playlistQueue.getTrackPosition(ChangeOption.GET_CURRENT));
            }

            if (isInvalidNextTrack) {
                next = this.playlistQueue.getTrack(this.playlistQueue.getTrackPosition(ChangeOption.GET_NEXT));
            }

            MLog.info(logTag, "onTrackLoadCompleted", "New. prev - " + prev + ", current - " + current + ", next - " + next);
        }

        // A reply for a different current track is stale and is dropped, unless either side is an
        // invalid placeholder. A bitrate change forces the buffers to rebuild silently. The check
        // and the update hold the track lock, so a track the user picks meanwhile is not replaced.
        trackLock.writeLock().lock();
        try {
        // The bitrate check compares the kept current track with the returned one. For example, a
        // switch of streaming bitrate gives a different bitrate here, and the UPDATE then rebuilds
        // the current buffer.
        if (currentTrack != null && current != null) {
            if (!TextUtils.equals(currentTrack.getTrackId(), current.getTrackId())
                    && !"Invalid Track".equalsIgnoreCase(currentTrack.getTrackTitle())
                    && !"Invalid Track".equalsIgnoreCase(current.getTrackTitle())) {
                MLog.info(logTag, "onTrackLoadCompleted", "It is not same with current. So skip it");
                return;
            }

            if (currentTrack.getBitrate() != current.getBitrate()) {
                silentUpdate = true;
            }
        }

        if (currentTrack == null) {
            MLog.error(logTag, "onTrackLoadCompleted", "current track is null. so do not update silently.");
        }

        if (prev == null && previousTrack != null && previousTrack.isLocalTrack()) {
            prev = previousTrack;
        }

        if (current == null && currentTrack != null && currentTrack.isLocalTrack()) {
            current = currentTrack;
        }

        if (next == null && nextTrack != null && nextTrack.isLocalTrack()) {
            next = nextTrack;
        }

        // Runs while the write lock is held. changeTrack's own locking is reentrant on this
        // thread.
        changeTrack(prev, current, next, ChangeOption.UPDATE, false);
        } finally {
            trackLock.writeLock().unlock();
        }

        if (sourceListener != null) {
            sourceListener.onPlaylistUpdated();
        }
    }

    @Override
    public void onLoadError(String seedId, int error, String msg) {
        MLog.error(logTag, "onTrackLoadError", "error = " + error + " msg = " + msg);

        switch (error) {
        case ResultCode.STATION_UNAVAILABLE:
            MLog.info(logTag, "onTrackLoadError", "Station information is not found!");
            break;

        case ResultCode.NOT_AVAILABLE_SEED:
            MLog.info(logTag, "onTrackLoadError", "This Station Seed is not available");
            break;

        case ResultCode.NOT_AVAILABLE_SEED_BY_COPYRIGHT:
            MLog.info(logTag, "onTrackLoadError", "This song is expired(" + msg + ")");
            break;

        case ResultCode.CP_SERVER_ERROR:
            MLog.info(logTag, "onTrackLoadError", "CP server error!");
            break;

        case ResultCode.MULTI_USER_STREAMING:
            MLog.info(logTag, "onTrackLoadError", "Streaming play is supported only one device!");
            break;

        case ResultCode.AUDIO_URL_ISNOT_PROVIDED:
            MLog.info(logTag, "onTrackLoadError", "Audio URL is not provided by cp server error");
            break;

        case ResultCode.EXPIRED_STATION_SONG:
            MLog.info(logTag, "onTrackLoadError", "Station is expired");
            break;

        case ResultCode.DMCA_RULE_ERROR:
            MLog.info(logTag, "onTrackLoadError", "The track list which can be played is insufficient");
            break;

        default:
            MLog.error(logTag, "onTrackLoadError", "we've got not defined error");
            break;
        }

        if (sourceListener != null) {
            sourceListener.onPlaybackError(error, msg);
        }
    }

    @Override
    public void onCurrentPlaylistUpdated() {
        MLog.info(logTag, "updatedCurrentPlaylist", "Current Playlist is updated");
        updateCurrentPlaylist(getQueuePosition());
    }

    /**
     * Reads the three tracks at the queue's current position. A streaming current track is
     * replaced by its database copy when one exists. If the current buffer already plays that
     * track, an UPDATE without notification keeps the buffer and currentTrack. Otherwise a
     * notified SET_CURRENT is made. An empty or missing list changes nothing.
     */
    public void updatePrevCurrentNextTracks() {
        if (playlistQueue.getCurrentPlaylist() != null && !playlistQueue.getCurrentPlaylist().isEmpty()) {
            Track updatedPrevTrack = this.playlistQueue.getTrack(this.playlistQueue.getTrackPosition(ChangeOption.GET_PREV));
            Track updatedCurrentTrack = this.playlistQueue.getTrack(this.playlistQueue.getTrackPosition(ChangeOption.GET_CURRENT));
            if (updatedCurrentTrack != null && !updatedCurrentTrack.isLocalTrack()) {
                TrackDAO trackDAO = TrackDAO.getInstance();
                Track dbTrack = trackDAO.getTrackById(updatedCurrentTrack.getTrackId());
                if (dbTrack != null) {
                    updatedCurrentTrack = dbTrack;
                }
            }

            Track updatedNextTrack = this.playlistQueue.getTrack(this.playlistQueue.getTrackPosition(ChangeOption.GET_NEXT));

            MLog.debug(logTag, "updatePrevCurrentNextTracks", "new Prev:" + getTrackTitle(updatedPrevTrack) + " new Current:" + getTrackTitle(updatedCurrentTrack) + " new Next:" + getTrackTitle(updatedNextTrack));
            this.silentUpdate = false;

            ChangeOption option = ChangeOption.SET_CURRENT;
            boolean noNotification = false;
            if (this.currentBuffer != null && isSameTrack(this.currentBuffer.getTrack(), updatedCurrentTrack)) {
                option = ChangeOption.UPDATE;
                updatedCurrentTrack = this.currentTrack;
                noNotification = true;
            }

            changeTrack(updatedPrevTrack, updatedCurrentTrack, updatedNextTrack, option, noNotification);
        } else {
            MLog.error(logTag, "updatePrevCurrentNextTracks", "Current Playlist is empty");
        }
    }

    /**
     * True when both tracks are present and t1's id equals t2's id, or equals the media id the
     * playlist store maps t2's id to. Null on either side gives false.
     */
    private boolean isSameTrack(Track t1, Track t2) {
        if (t1 != null && t2 != null) {
            if (t1.getTrackId().equals(t2.getTrackId()) || t1.getTrackId().equals(CurrentPlaylistDAO.getInstance().getMediaTrackId(t2.getTrackId()))) {
                return true;
            }
        }
        return false;
    }

    private String getTrackTitle(Track track) {
        return track != null ? track.getTrackTitle() : null;
    }

    /**
     * An empty queue clears the three tracks but leaves the buffers, and returns -1. Otherwise a
     * pending position takes priority over the argument and is used up. The method returns the
     * queue position after the buffers are rebuilt.
     */
    public int updateCurrentPlaylist(int newCurrentTrackPosition) {
        int ret = -1;
        MLog.debug(logTag, "updateCurrentPlayList", "newCurrentTrackPosition:" + newCurrentTrackPosition);

        if (this.playlistQueue.getCurrentPlaylistSize() == 0) {
            this.currentTrack = null;
            this.nextTrack = null;
            this.previousTrack = null;
        } else {
            if (pendingPosition != -1) {
                playlistQueue.setCurrentPosition(pendingPosition);
                pendingPosition = -1;
            } else {
                playlistQueue.setCurrentPosition(newCurrentTrackPosition);
            }

            // Load previous, current, next tracks.
            updatePrevCurrentNextTracks();
            saveLastTrackInfo();
            MLog.debug(logTag, "updateCurrentPlayList", "Current Play Track Position:" + playlistQueue.getCurrentPosition() + " CurrentPlaylist Size:" + this.playlistQueue.getCurrentPlaylistSize());
            ret = this.playlistQueue.getCurrentPosition();
        }

        return ret;
    }

    public ArrayList<Track> getCurrentPlaylist(String caller) {
        return playlistQueue.getCurrentPlaylist();
    }

    /**
     * When tracks were added to the queue while a track is playing, the next UPDATE is made
     * silent, so the current buffer is rebuilt. The listener is told only in that case.
     */
    public int enqueueTracks(ArrayList<SimpleTrack> trackToEnqueue, int playlistQueuePosition, boolean isMusicPlayerPlayingTrack) {
        int ret = playlistQueue.enqueueTracks(trackToEnqueue, playlistQueuePosition, isMusicPlayerPlayingTrack);
        if (isMusicPlayerPlayingTrack && ret != 0) {
            this.silentUpdate = isMusicPlayerPlayingTrack;
            if (this.sourceListener != null) {
                this.sourceListener.onPlaylistUpdated();
            }
        }
        return ret;
    }

    /**
     * Checks whether the string form of the last queue position appears among seqIds. Playback is
     * paused only when all of these hold: that entry was deleted, repeat is off, the position
     * wrapped to the first track, and the position before deletion was not 0. The position after
     * deletion is returned.
     */
    public int deleteTracks(ArrayList<String> seqIds, ArrayList<String> dbIds) {
        String lastSequenceIds = Integer.toString(playlistQueue.getTrackPosition(ChangeOption.GET_LAST));
        boolean deleteLastTrack = (seqIds != null && seqIds.contains(lastSequenceIds)) ? true : false;

        int beforeDeletedPosition = playlistQueue.getCurrentPosition();
        playlistQueue.dequeueTrackBySeqId(seqIds, true);
        int afterDeletedPosition = playlistQueue.getCurrentPosition();

        if (deleteLastTrack == true && playlistQueue.getRepeatMode() == 0 && afterDeletedPosition == playlistQueue.getTrackPosition(ChangeOption.GET_FIRST)
                && beforeDeletedPosition != 0) {
            MLog.info(logTag, "deleteTracks", "The Last Track is removed. play should be paused");
            serviceStub.pause();
        }

        return afterDeletedPosition;
    }

    /**
     * The new position is kept as pending, so the queue callback keeps it instead of the position
     * passed then.
     */
    public int moveTrack(int fromPosition, int toPosition) {
        int ret = playlistQueue.moveTrack(fromPosition, toPosition);
        setPendingPosition(ret);

        return ret;
    }

    public int updateSequenceIds(ArrayList<String> sequenceIdOrderedArrayList, int startPosition, int endPosition, int currtackPosition) {
        return playlistQueue.updateSequenceIds(sequenceIdOrderedArrayList, startPosition, endPosition, currtackPosition);
    }

    public void refreshCurrentPlaylist() {
        playlistQueue.updateCurrentPlaylist();
    }

    /**
     * The check is posted to the main thread, after the queue reorders. If the current track
     * cannot play there, it advances as an automatic move, so repeat mode 2 replays it instead.
     */
    public void reorderPlaylist(final String order) {
        playlistQueue.updateCurrentPlaylistByOrder(order);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isCurrentTrackUnplayable()) {
                    moveToNextInternal(false);
                }
            }
        });
    }

    /**
     * Runs as the image loader's post-processor. It saves colours from each usable decoded
     * album-art bitmap and passes the same bitmap through unchanged; a null or recycled bitmap is
     * skipped.
     */
    BitmapProcessor bitmapProcessor = new BitmapProcessor() {
        @Override
        public Bitmap process(Bitmap bitmap) {
            if (bitmap == null || bitmap.isRecycled()) {
                MLog.debug(logTag, "process", "bitmap is null");
            } else {
                MLog.debug(logTag, "process", "bitmap is not null");
                ImageUtil.saveAlbumArtColors(context, bitmap);
            }
            return bitmap;
        }
    };

    /**
     * Loads the track's album art at a size read from a dimension resource into a target with no
     * view, so only bitmapProcessor's side effect matters. A null or "none" URL uses a bundled
     * drawable instead. A failed or cancelled load removes its partial cache entry. A null track
     * does nothing.
     */
    private void updateWallpaperColor(Track track) {
        MLog.info(logTag, "changeWallPaperColor", "track - " + track);

        String url = null;

        if (track != null) {
            url = track.getImageUrl();

            if ("none".equals(url) || url == null) {
                MLog.error(logTag, "changeWallPaperColor", "url of track(" + track.getTrackTitle() + ") is null.");
                // default image used to set the wallpaper color.
                url = "drawable://2130838132";
            }

            DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).postProcessor(bitmapProcessor).build();

            int size = context.getResources().getDimensionPixelSize(2131361814);
            CustomNonViewAware imageAware = new CustomNonViewAware(size, size);

            ImageLoader.getInstance().displayImage(url, imageAware, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingFailed(String url, View view, FailReason failReason) {
                    MLog.error(logTag, "onLoadingFailed", "url - " + url);
                    ImageUtil.removeIncompleteCache(false, url);
                }

                @Override
                public void onLoadingCancelled(String url, View view) {
                    MLog.error(logTag, "onLoadingCancelled", "url - " + url);
                    ImageUtil.removeIncompleteCache(false, url);
                }
            });
        }
    }

}
