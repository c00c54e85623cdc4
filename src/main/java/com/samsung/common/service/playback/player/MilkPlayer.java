/*
 * Plays one local audio file through an Android MediaPlayer while keeping its own State value,
 * which decides which calls reach the MediaPlayer. A caller moves it from IDLE to PREPARED with
 * prepare(), which opens the file by descriptor in prepareSource() and prepares synchronously.
 * play() or resume() then start playback and reapply the stored speed, while pause() and
 * startBuffering() move it to PAUSED or BUFFERING. Every change goes through setState(), which
 * reports to IPlayerCallback. The MediaPlayer listeners set END on completion, and ERROR followed
 * by IDLE on error. Starting and pausing also open and close the audio effect session broadcast.
 */
package com.samsung.common.service.playback.player;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;

import com.samsung.common.service.playback.buffer.codec.IBufferCodecHandler;
import com.samsung.common.service.playback.codec.IAudioCodec;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkUtils;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;

/**
 * Audio Player
 *
 */
public class MilkPlayer implements IMilkPlayer {
    private static final String logTag = MilkPlayer.class.getSimpleName();
    
    /**
     * Position in the player's own state machine; it can differ from the MediaPlayer's internal
     * state, for example BUFFERING entered from IDLE with no source loaded.
     */
    private State state = IMilkPlayer.State.IDLE;
    public MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Set by prepare() and cleared when an error resets the player, so a second prepare() on a
     * prepared instance is a no-op.
     */
    private boolean prepared = false;
    /**
     * Requested speed, kept across pauses so play() and resume() can reapply it once the player is
     * STARTED; 1.0 is normal speed.
     */
    private float playSpeed = 1.0f;
    public Context context;
    public IPlayerCallback callback;

    protected IAudioCodec audioCodec;
    protected IBufferCodecHandler bufferCodecHandler;
    /**
     * Captured once in the constructor and sent in every effect session broadcast; it stays -1 if
     * the MediaPlayer was null then.
     */
    private int audioSessionId = -1;
    /**
     * Last session state that was broadcast, so setAudioEffectSession() sends only when it
     * changes.
     */
    private boolean sessionOpened = false;
    
    public MilkPlayer(Context context, 
                      IPlayerCallback callback, 
                      IAudioCodec audioCodec,
                      IBufferCodecHandler bufferCodecHandler) {
        this.context = context;
        this.callback = callback;
        this.audioCodec = audioCodec;
        this.bufferCodecHandler = bufferCodecHandler;

        // Listeners are wired before any source is set, so completion and error events from the
        // first playback already reach setState().
        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    MLog.debug(logTag, "OnCompletionListener", "Mediaplayer state is complete");
                    // play() and seekTo() both accept END, so a finished track can be restarted
                    // without preparing again.
                    setState(IMilkPlayer.State.END, true);
                }
            });
            
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    MLog.debug(logTag, "OnErrorListener", "Mediaplayer state is Error: " + what);
                    // ERROR is reported first. The reset returns the MediaPlayer to its idle
                    // state, and clearing prepared lets the next prepare() load a source again;
                    // IDLE is reported after that.
                    setState(IMilkPlayer.State.ERROR, true);
                    try {
                        if (mediaPlayer != null) {
                            mediaPlayer.reset();
                        }
                        prepared = false;
                        setState(IMilkPlayer.State.IDLE, true);
                    } catch (IllegalStateException e) {
                        MLog.debug(logTag, "OnErrorListener", "Mediaplayer has IllegalStateException");
                        return false;
                    } catch (NullPointerException e) {
                        MLog.debug(logTag, "OnErrorListener", "Mediaplayer is null ");
                        return false;
                    }
                    // Returning true marks the error as handled, so MediaPlayer does not go on to
                    // call the completion listener; false is returned only when the reset itself
                    // threw.
                    return true;
                }
            });
            
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    MLog.debug(logTag, "OnPreparedListener", "Mediaplayer state is prepared!");
                }
            });
            
            mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer mp) {
                    MLog.debug(logTag, "OnSeekCompleteListener", "Mediaplayer state is Seek completed!");
                }
            });
            
            mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    MLog.debug(logTag, "OnBufferingUpdateListener", "Mediaplayer state is buffering update!");
                }
            });

            audioSessionId = mediaPlayer.getAudioSessionId();
        }
    }
    
    /**
     * @param notifyState true notifies the callback of the state change.
     */
    public boolean pauseNotify(boolean notifyState) {
        MLog.debug(logTag, "pause", "pause is called");
        // Only a running player can pause; PAUSED, END and every other state return false without
        // touching the MediaPlayer.
        if (state == IMilkPlayer.State.STARTED || state == IMilkPlayer.State.BUFFERING) {
            try {
            	// The effect session is closed before pausing, even if the MediaPlayer call then
            	// throws.
            	setAudioEffectSession(false);
                // BUFFERING can be entered from IDLE with nothing loaded, so the MediaPlayer is
                // paused only when a source was prepared; the state still becomes PAUSED.
                if (prepared) {
                    mediaPlayer.pause();
                }
                setState(IMilkPlayer.State.PAUSED, notifyState);
                return true;
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        MLog.debug(logTag, "pause", "state failed - " + state);
        return false;
    }
    
    @Override
    public boolean pause() {
        // Public pause always notifies; startBuffering() uses the silent form.
        return pauseNotify(true);
    }
    
    @Override
    public void stop() {}
    
    @Override
    public void play() {
        MLog.debug(logTag, "play", "play is called");
        // PREPARED, BUFFERING and END are the states play() accepts; a PAUSED player needs
        // resume() instead.
        if (state == IMilkPlayer.State.PREPARED 
                || state == IMilkPlayer.State.BUFFERING
                || state == IMilkPlayer.State.END) {
            try {
            	setAudioEffectSession(true);

                mediaPlayer.start();
                setState(IMilkPlayer.State.STARTED, true);
                // Called after the state becomes STARTED because setPlaySpeed() only reaches the
                // MediaPlayer in that state. For example, a speed of 1.5 set while paused takes
                // effect here.
                setPlaySpeed(playSpeed);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        } else {
            MLog.debug(logTag, "play", "state failed - " + state);
        }
    }
    
    @Override
    public void seekTo(int pos) {
        MLog.debug(logTag, "SeekTo", "SeekTo is called");

        // Seeking is passed on in any state where a source may be loaded; IDLE, STOPPED, PREPARING
        // and ERROR are logged and ignored.
        if (state == IMilkPlayer.State.STARTED
                || state == IMilkPlayer.State.BUFFERING
                || state == IMilkPlayer.State.PREPARED
                || state == IMilkPlayer.State.END || state == IMilkPlayer.State.PAUSED) {
            try {
                // The duration is read only for the log line and does not bound pos.
                int duration = mediaPlayer.getDuration();
                MLog.info(logTag, "seekTo", "duration - " + duration);
                mediaPlayer.seekTo(pos);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        } else {
            MLog.debug(logTag, "SeekTo", "state failed - " + state);
        }
    }
    
    @Override
    public boolean resume() {
        MLog.debug(logTag, "resume", "resume is called");
        if (state == IMilkPlayer.State.PREPARED
                || state == IMilkPlayer.State.PAUSED) {
            try {
                // Unlike play(), resume() also requires prepared, so a PAUSED player that reached
                // PAUSED through BUFFERING from IDLE returns false.
                if (prepared) {
                	setAudioEffectSession(true);

                    mediaPlayer.start();
                    setState(IMilkPlayer.State.STARTED, true);
                    setPlaySpeed(playSpeed);
                    return true;
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        } 
        MLog.debug(logTag, "resume", "state failed - " + state);
        return false;
    }

    @Override
    public void release() {
        // Stopping and releasing run on a new thread so the caller does not wait; state is read
        // when that thread runs, not when release() is called.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                MLog.info(logTag, "releaseAsync", "start with " + Thread.currentThread().getName());
                // stop() is called only in states where playback was started, since MediaPlayer
                // rejects stop() in some other states with IllegalStateException.
                switch (state) {
                    case STARTED:
                    case BUFFERING:
                    case PAUSED:
                        try {
                            mediaPlayer.stop();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
                try {
                    // release() runs in every state, including after a failed stop.
                    mediaPlayer.release();
                    MLog.info(logTag, "releaseAsync", "done");
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        });
        MLog.debug(logTag, "releaseAsync", "release");
        thread.start();
    }
    
    @Override
    public boolean prepare(String path, int bitrate, int samplerate, int channels,
            Object... args) {
        // A source is loaded only from PAUSED, BUFFERING or IDLE, and only once until an error
        // clears prepared. For example, prepare() on a BUFFERING player that is already prepared
        // returns true without reloading.
        switch (state) {
            case PAUSED:
            case BUFFERING:
            case IDLE:
                if (!prepared) {
                    prepared = prepareSource(path, bitrate, samplerate, channels);
                    // A failed prepareSource leaves the state as it was, and the method returns
                    // false.
                    if (prepared)  setState(IMilkPlayer.State.PREPARED, true);
                }
                break;
            default:
                MLog.debug(logTag, "prepare", "state failed - " + state);
                // Any other state reports success only if it is already PREPARED; STARTED, for
                // example, returns false.
                if (state != IMilkPlayer.State.PREPARED) {
                    return false;
                }
                return true;
        }
        return prepared;
    }

    /**
     * bitrate, samplerate and channels are not used here; subclass overrides receive them.
     */
    protected boolean prepareSource(String path, int bitrate, int samplerate, int channels) {
        FileInputStream fis = null;
        try {
            MLog.debug(logTag, "prepare", "start");
            File object = new File(path);
            // A missing file returns false before the MediaPlayer is touched.
            if (!object.exists()) {
                MLog.debug(logTag, "prepare", "Song file is missing");
                return false;
            }
        
            fis = new FileInputStream(object);
            FileDescriptor fd = fis.getFD();
            mediaPlayer.setDataSource(fd);

            // Decoder parameters are applied after the data source is set and before prepare().
            configureSoftwareDecoder();
            
            if (fis != null) {
                // The stream is closed once the MediaPlayer holds the descriptor; the finally
                // block closes it again on every path, which FileInputStream tolerates.
                fis.close();
            }
            
            // Synchronous prepare, so the source is ready when this returns true; any listed
            // exception falls through to return false.
            mediaPlayer.prepare();
            mediaPlayer.setLooping(false);
            MLog.debug(logTag, "prepare", "looping and PREPARED");
            return true;
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (SecurityException ex) {
            ex.printStackTrace();
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return false;
    }

    @Override
    public void startBuffering() {
        // From STARTED the MediaPlayer is paused silently first, so the callback sees only
        // BUFFERING. From END or PAUSED, pauseNotify() does nothing and the state goes straight to
        // BUFFERING.
        switch (state) {
            case STARTED:
            case END:
            case PAUSED:
                pauseNotify(false);
                setState(IMilkPlayer.State.BUFFERING, true);
                break;
            // IDLE may enter BUFFERING with no source loaded, which is why pause and resume check
            // prepared.
            case IDLE:
                setState(IMilkPlayer.State.BUFFERING, true);
                break;
            default:
                MLog.error(logTag, "buffering", "currently player state is not started. so do not buffering");
                break;
        }
    }

    @Override
    public int getCurrentPosition() {
        int currentPos = 0;
        switch (state) {
            case STARTED:
            case BUFFERING:
            case PAUSED:
                try {
                    currentPos = mediaPlayer.getCurrentPosition();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    currentPos = 0;
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    currentPos = 0;
                }
                // Readings above 10000000 are reported as 0; for example 12000000 returns 0, while
                // 9500 is returned as is.
                if (currentPos > 10000000) {
                    currentPos = 0;
                }
                break;
            // Outside the three running states the position is 0, even when PREPARED or END.
            default:
                currentPos = 0;
                break;
        }
        return currentPos;
    }
    
    @Override
    public boolean isPlaying() {
        // BUFFERING counts as playing, so callers see a buffering stream as still active.
        return (state == IMilkPlayer.State.STARTED || state == IMilkPlayer.State.BUFFERING);
    }
    
    @Override
    public State getState() {
        return state;
    }

    /**
     * @return it is changed or not
     */
    protected boolean setState(State newState, boolean notifyState) {
        // Returns true only when the state actually changes. While in ERROR, a notifying change to
        // anything but IDLE is refused and ERROR is reported again; for example, setState(PAUSED,
        // true) in ERROR notifies ERROR and keeps ERROR. A silent change is not blocked.
        if (state != newState) {
            if (this.state == State.ERROR && newState != State.IDLE && notifyState) {
                callback.onStateChanged(this.state);
                return false;
            }
            state = newState;
            if (callback != null && notifyState) {
                callback.onStateChanged(state);
            }
            return true;
        } else {
            // Setting the same state is logged and returns false without notifying.
            MLog.debug(logTag, "setState", "mState == newState. Please check state machine!!");
        }
        return false;
    }

    @Override
    public boolean isBuffering() {
        return state == IMilkPlayer.State.BUFFERING;
    }
    

    @Override
    public void setWriteLocked(boolean lock) {
        // This class takes no lock for writing; SamsungRadioPlayer overrides this.
        return;
    }

    @Override
    public boolean isSeekable() {
        // Seeking is reported as possible whatever source is loaded.
        return true;
    }

    @Override
    public long getDuration() {
        // Reads the MediaPlayer directly, with no state check.
        return mediaPlayer.getDuration();
    }
    
    @Override
    public void setPlaySpeed(float speed) {
        // The value is stored before any check, so a speed set in any state is kept for the next
        // start.
        playSpeed = speed;
        
        if (mediaPlayer != null &&
                state == IMilkPlayer.State.STARTED) {
            MLog.debug(logTag, "setPlaySpeed", "speed value is : " + speed);
            // PlaybackParams exist from API level 23 (M); on older releases the speed is stored
            // but never applied.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    // Only the speed field of the current params is changed, so the other settings
                    // are kept. If the MediaPlayer rejects the value, it is logged, but the stored
                    // speed has already changed.
                    mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(speed));
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    @Override
    public float getPlaySpeed() {
        return playSpeed;
    }
    
    @Override
    public void setVolume(float volume) {
        // Outside these states the volume is dropped, not stored.
        if (state == IMilkPlayer.State.PREPARED || 
                state == IMilkPlayer.State.STARTED ||
                state == IMilkPlayer.State.PAUSED) {
            try {
                // The same gain goes to the left and right channels.
                mediaPlayer.setVolume(volume, volume);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getAudioSessionId() {
        // Queried live, unlike audioSessionId, which the broadcast uses.
        return mediaPlayer != null ? mediaPlayer.getAudioSessionId() : -1;
    }
    
    /**
     * Broadcasts the opening or closing of the audio effect control session.
     */
    @Override
    public void setAudioEffectSession(boolean open) {
        if (MilkUtils.isSoundAliveUnsupported()) {
            MLog.debug(logTag, "notifyAudioEffectWithSession", "Sound alive is not supported.");
            return;
        }
        // Repeated opens or closes are dropped, so play() and resume() can both open without
        // sending a duplicate broadcast.
        if (sessionOpened == open) {
            MLog.debug(logTag, "notifyAudioEffectWithSession", "is not changed. - " + open);
            return;
        }
        sessionOpened = open;
        MLog.debug(logTag, "notifyAudioEffectWithSession", "Send session info - " + open);
        String EXTRA_PACKAGE_NAME = "android.media.extra.PACKAGE_NAME";
        String EXTRA_AUDIO_SESSION = "android.media.extra.AUDIO_SESSION";
        String ACTION_CLOSE_AUDIO_EFFECT_CONTROL_SESSION = "android.media.action." +
                "CLOSE_AUDIO_EFFECT_CONTROL_SESSION";
        String ACTION_OPEN_AUDIO_EFFECT_CONTROL_SESSION = "android.media.action." +
                "OPEN_AUDIO_EFFECT_CONTROL_SESSION";
        
        String action = open ? 
                ACTION_OPEN_AUDIO_EFFECT_CONTROL_SESSION : ACTION_CLOSE_AUDIO_EFFECT_CONTROL_SESSION;
                
        // The broadcast carries the session captured at construction and this app's package name,
        // using the standard audio effect control session actions.
        Intent intent = new Intent(action);
        intent.putExtra(EXTRA_AUDIO_SESSION, audioSessionId);
        intent.putExtra(EXTRA_PACKAGE_NAME, context.getPackageName());
        intent.putExtra("com.sec.android.app.Auto", 12);
        context.sendBroadcast(intent);
    }
    
    public void configureSoftwareDecoder() {
        try {
            // setParameter and semSetParameter are looked up by reflection and tried one after the
            // other. Each failure, including a missing method, is logged and ignored, so either,
            // both or neither may apply.
            Method setParameter = MediaPlayer.class.getMethod("setParameter", int.class, int.class);

            final int KEY_PARAMETER_USE_SWVIDEOCODEC = 33000;
            Object softwareDecodingObject = Integer.valueOf(1);
            setParameter.invoke(mediaPlayer, KEY_PARAMETER_USE_SWVIDEOCODEC, softwareDecodingObject);
            MLog.info(logTag, "setParameterForSWdecoder", "setParameter method called");
        } catch ( Exception e ) {
            MLog.error(logTag, "setParameterForSWdecoder", "setParameter method is not existed");
            e.printStackTrace();
        }

        try {
            Method setParameter = MediaPlayer.class.getMethod("semSetParameter", int.class, int.class);

            final int KEY_PARAMETER_USE_SWVIDEOCODEC = 33000;
            Object softwareDecodingObject = Integer.valueOf(1);
            setParameter.invoke(mediaPlayer, KEY_PARAMETER_USE_SWVIDEOCODEC, softwareDecodingObject);
            MLog.info(logTag, "setParameterForSWdecoder", "semSetParameter method called");
        } catch ( Exception e ) {
            MLog.error(logTag, "semSetParameterForSWdecoder", "semSetParameter method is not existed");
            e.printStackTrace();
        }
    }

}
