/*
 * Adapter that exposes a cast device as an IMilkPlayer for the playback service, forwarding
 * commands to the CastAudioPlayer held by CastManager and taking that player's events through
 * ICastPlayer. prepare stores the track details. play and resume then hand the track and mode to
 * playContent, passing this player so that onStateChanged, onProgress, onError and
 * onStreamCompleted can feed setState and the IPlayerCallback. A pendingPlay flag remembers a play
 * request made before prepare, so the next successful prepare starts playback. Position, seeking
 * support, speed and audio session return fixed values.
 */
package com.samsung.common.samsungcast.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.samsung.common.model.SimpleTrack;
import com.samsung.common.service.playback.ActiveServiceStateManager;
import com.samsung.common.service.playback.PlaybackService;
import com.samsung.common.service.playback.player.IMilkPlayer;
import com.samsung.common.service.playback.player.IPlayerCallback;
import com.samsung.common.util.MLog;

public class CastPlayer implements ICastPlayer, IMilkPlayer {

    private static final String LOG_CLASS = "CastPlayer";

    private Context context;
    /**
     * Receives state changes, progress, errors and completion; most uses check it for null first.
     */
    public IPlayerCallback callback;

    /**
     * Copied from CastManager in initPlayer; a player created later by connect is picked up only
     * if initPlayer runs again.
     */
    private CastAudioPlayer audioPlayer;
    private IMilkPlayer.State state = IMilkPlayer.State.IDLE;

    private SimpleTrack track;
    /**
     * Set to 1 or 0 from values[3] in dispatchPrepare; stays -1 until the first successful
     * dispatch.
     */
    private int playMode = -1;
    private long duration;

    /**
     * Set when play or resume arrives in IDLE, or by startBuffering; prepare consumes it and pause
     * clears it.
     */
    private boolean pendingPlay = false;

    public CastPlayer(Context context, IPlayerCallback callback) {
        this.context = context;
        this.callback = callback;

        initPlayer();
    }

    public void initPlayer() {
        audioPlayer = CastManager.getInstance().getAudioPlayer();
        track = new SimpleTrack();
    }

    @Override
    public State getState() {
        return state;
    }

    @Override
    public int getCurrentPosition() {
        return 0;
    }

    /**
     * Seeks on the remote player; a playing track goes back to BUFFERING.
     */
    @Override
    public void seekTo(int position) {
        MLog.debug(LOG_CLASS, "seekTo", "[CastPlayer] seekTo : " + position);

        audioPlayer.seekTo(position);

        if (isPlaying()) {
            setState(State.BUFFERING, true);
        }
    }

    @Override
    public void release() {
        // Do nothing.
    }

    @Override
    public void setWriteLocked(boolean isLocked) {
        // Do nothing.
    }

    @Override
    public boolean isSeekable() {
        return false;
    }

    /**
     * PREPARED or END start the stored track. PAUSED plays in place when the player's getPosition
     * value equals playMode and otherwise reloads the track. In IDLE the first call returns false
     * and sets pendingPlay, and later calls return true while waiting. BUFFERING succeeds without
     * action, and other states fail.
     */
    @Override
    public boolean resume() {
        MLog.debug(LOG_CLASS, "resume", "[CastPlayer] resume : " + state);

        boolean success = true;

        switch (state) {
        case PREPARED:
        case END:
            audioPlayer.playContent(track, playMode, this);
            setState(State.BUFFERING, true);
            break;
        case PAUSED:
            if (audioPlayer.getPosition() == playMode) {
                audioPlayer.play();
            } else {
                audioPlayer.playContent(track, playMode, this);
            }

            setState(State.BUFFERING, true);
            break;
        case IDLE:
            if (pendingPlay) {
                MLog.debug(LOG_CLASS, "resume", "Waiting for resume.");
            } else {
                success = false;
                pendingPlay = true;
                MLog.info(LOG_CLASS, "resume", "state failed - " + state);
            }

            break;
        case BUFFERING:
            break;
        default:
            success = false;
            MLog.info(LOG_CLASS, "resume", "state failed - " + state);
            break;
        }

        return success;
    }

    /**
     * Unlike resume, BUFFERING also reloads the track, and IDLE only defers the request by setting
     * pendingPlay.
     */
    @Override
    public void play() {
        MLog.debug(LOG_CLASS, "play", "[CastPlayer] play");

        switch (state) {
        case PREPARED:
        case END:
        case BUFFERING:
            audioPlayer.playContent(track, playMode, this);
            setState(State.BUFFERING, true);
            break;
        case IDLE:
            pendingPlay = true;
            MLog.info(LOG_CLASS, "play", "state failed - " + state);
            break;
        default:
            MLog.info(LOG_CLASS, "play", "state failed - " + state);
            break;
        }
    }

    @Override
    public boolean pause() {
        MLog.debug(LOG_CLASS, "pause", "[CastPlayer] pause");

        boolean success = true;
        pendingPlay = false;

        switch (state) {
        case BUFFERING:
        case STARTED:
            audioPlayer.pause();
            setState(State.PAUSED, true);
            break;
        default:
            success = false;
            MLog.info(LOG_CLASS, "pause", "state failed - " + state);
            break;
        }

        return success;
    }

    @Override
    public void stop() {
        audioPlayer.stop();
    }

    /**
     * Also sets pendingPlay, so the next successful prepare calls play.
     */
    @Override
    public void startBuffering() {
        MLog.debug(LOG_CLASS, "buffering", "[CastPlayer] buffering");

        setState(State.BUFFERING, true);
        pendingPlay = true;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public void setPlaySpeed(float playSpeed) {
        // Do nothing.
    }

    @Override
    public float getPlaySpeed() {
        return 0;
    }

    @Override
    public void setVolume(float volume) {
        // Do nothing.
    }

    @Override
    public boolean prepare(String url, int chan, int bit, int mime, Object... val) {
        MLog.debug(LOG_CLASS, "prepare", "prepare is called : " + val[0]);

        boolean isPrepared = dispatchPrepare(url, val);

        if (isPrepared && state != State.STARTED) {
            if (!isPlaying()) {
                setState(State.PREPARED, true);
            }

            // Integer arithmetic: bit 16 and chan 2 give 128 / 2 = 64. A chan of 0 throws
            // ArithmeticException.
            long duration = (bit * 8) / chan;
            setDuration(duration);

            if (pendingPlay) {
                pendingPlay = false;
                play();
            }
        }

        return isPrepared;
    }

    /**
     * Returns false when no player exists, or when isSameTrack finds the same URL and mode already
     * loaded; otherwise fills track and playMode and returns true.
     */
    public boolean dispatchPrepare(String url, Object[] values) {
        String currentUrl = null;

        if (audioPlayer == null) {
            return false;
        } else {
            currentUrl = audioPlayer.getCurrentUrl();
        }

        if (isSameTrack(currentUrl, url)) {
            MLog.debug(LOG_CLASS, "dispatchPrepare", "[CastPlayer] Fail to duplicated prepare : " + currentUrl);
            return false;
        }

        track.setAudioUrl(url);
        track.setTrackTitle((String) values[0]);
        track.setArtistNames((String) values[1]);
        track.setImageUrl((String) values[2]);
        // A null values[3] fails to unbox and throws NullPointerException.
        playMode = (Boolean) values[3] ? 1 : 0;

        MLog.info(LOG_CLASS, "dispatchPrepare", "[CastPlayer] Dispatch : " + track.getTrackTitle() + " / "
                + playMode);

        return true;
    }

    /**
     * Needs a non-null current URL equal to the new one and the player's getPosition value equal
     * to playMode; the same URL in a different mode counts as a new track.
     */
    private boolean isSameTrack(String currentAudioUrl, String newAudioUrl) {
        return currentAudioUrl != null && TextUtils.equals(currentAudioUrl, newAudioUrl)
                && audioPlayer.getPosition() == playMode;
    }

    @Override
    public boolean isPlaying() {
        return state == State.STARTED || state == State.BUFFERING;
    }

    @Override
    public boolean isBuffering() {
        return state == IMilkPlayer.State.BUFFERING;
    }

    @Override
    public void onProgress(int i) {
        if (callback != null) {
            callback.onProgress(i, 0, false);
        }
    }

    @Override
    public void onError(int i) {
        if (callback != null) {
            callback.onError(i);
        }
    }

    @Override
    public int getAudioSessionId() {
        return -1;
    }

    @Override
    public void setAudioEffectSession(boolean attach) {
        // Do nothing.
    }

    private void setDuration(long duration) {
        this.duration = duration;
        MLog.debug(LOG_CLASS, "setDuration", "[CastPlayer] duration : " + this.duration);
    }

    /**
     * Returns false and reports nothing when the state is unchanged. From ERROR with useCallback,
     * any target other than IDLE keeps ERROR and reports ERROR again; with useCallback false that
     * guard is skipped and the state changes silently.
     */
    protected boolean setState(State newState, boolean useCallback) {
        boolean success = false;

        if (state != newState) {
            MLog.debug(LOG_CLASS, "setState", "after : " + newState + ", prev : " + state);

            if (state == State.ERROR && newState != State.IDLE && useCallback) {
                // Leaving the error state is only allowed towards IDLE.
                callback.onStateChanged(state);
            } else {
                state = newState;

                if (callback != null && useCallback) {
                    callback.onStateChanged(state);
                }

                success = true;
            }
        } else {
            MLog.debug(LOG_CLASS, "setState", "mState == newState. Please check state machine!!");
        }

        return success;
    }

    @Override
    public void pause2() {
        pause();
    }

    @Override
    public void next() {
        moveToNext();
    }

    @Override
    public void previous() {
        moveToPrevious();
    }

    @Override
    public void onStateChanged(State newState) {
        setState(newState, true);
    }

    /**
     * From PAUSED or STARTED it reports completion, then startBuffering sets BUFFERING and
     * pendingPlay, and the state ends as END. The next prepare therefore goes to PREPARED and
     * plays at once. A second completion while in END is ignored.
     */
    @Override
    public void onStreamCompleted() {
        switch (state) {
        case PAUSED:
        case STARTED:
            if (callback != null) {
                callback.onCompleted();
            }

            startBuffering();
            setState(State.END, true);
            break;
        case END:
            MLog.debug(LOG_CLASS, "onStreamCompleted", "Current player is already completed.");
            break;
        default:
            break;
        }
    }

    /**
     * Asks PlaybackService for the next track, choosing the radio action when the active service
     * id is 2 and the MOD action otherwise; moveToPrevious does the same for the previous track.
     */
    private void moveToNext() {
        MLog.debug(LOG_CLASS, "nextInternal", "Move to next track.");

        Intent intent = new Intent(context, PlaybackService.class);

        if (ActiveServiceStateManager.getInstance().getActiveService() == 2) {
            intent.setAction("com.samsung.common.service.playback.ACTION_RADIO_PLAYER_COMMAND_NEXT");
        } else {
            intent.setAction("com.samsung.common.service.playback.ACTION_MOD_PLAYER_COMMAND_NEXT");
        }

        context.startService(intent);
    }

    private void moveToPrevious() {
        MLog.debug(LOG_CLASS, "prevInternal", "Move to prev track.");

        Intent intent = new Intent(context, PlaybackService.class);

        if (ActiveServiceStateManager.getInstance().getActiveService() == 2) {
            intent.setAction("com.samsung.common.service.playback.ACTION_RADIO_PLAYER_COMMAND_PREV");
        } else {
            intent.setAction("com.samsung.common.service.playback.ACTION_MOD_PLAYER_COMMAND_PREV");
        }

        context.startService(intent);
    }
}
