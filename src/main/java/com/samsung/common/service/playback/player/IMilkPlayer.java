package com.samsung.common.service.playback.player;

/**
 * Player interface
 *
 */
public interface IMilkPlayer {
    /**
     * States reported through IPlayerCallback.onStateChanged; which calls are accepted in each
     * state is decided by the implementing player, not here.
     */
    enum State {
        IDLE, STOPPED, PAUSED, STARTED, BUFFERING, PREPARING, PREPARED, END, ERROR 
    }

    /**
     *  Play the song file
     */
    void play();

    /**
     *  pause the song file
     *  @return true(pause is processed) / false(pause is failed)
     */
    boolean pause();

    /**
     *  stop the song file
     */
    void stop();

    /**
     *  Switch the player into the buffering state.
     */
    void startBuffering();
    
    /**
     *  release the allocated memory in player
     */
    void release();
    
    /**
     *  Seek the song file
     */
    void seekTo(int pos);
    
    /**
     *  Resume the paused song file.
     *  @return true(resume is processed) / false(resume is failed)
     */
    boolean resume();
    
    /**
     *  Prepare the source
     *  @return true(prepare is success) / false(prepare is failed)
     */
    boolean prepare(String path, 
                    int bitrate,
                    int samplerate, 
                    int channels, 
                    Object... args);

    /** 
     * @return Player Status
     */
    State getState();

    /**
     *  volume control
     */
    void setVolume(float volume);
    
    /**
     * @return timestamp in the source. msecs
     */
    int getCurrentPosition();

    /** Music is played
     * @return true(player is playing now) / false (player is stop)
     */
    boolean isPlaying();
    
    /**
     * True only while the player is in the BUFFERING state.
     */
    boolean isBuffering();
    /**
     * Play speed setting
     */
    void setPlaySpeed(float speed);
    
    /**
     * Play speed getting
     */
    float getPlaySpeed();

    /** It can seekable or not*/
    boolean isSeekable();
    
    /**
     * @return audio session id. (-1 : It is not audio session.)
     */
    int getAudioSessionId();

    /**
     * @param opened true opens the audio effect session, false closes it
     */
    void setAudioEffectSession(boolean opened);

    /**
     *  Lock or unlock writing
     */
    void setWriteLocked(boolean lock);

    /**
     * @return source duration
     */
    long getDuration();
}
