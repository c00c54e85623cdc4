package com.samsung.radio.service.playback.player;

/**
 * Defines an interface for player(source objects) that are to be used in
 * preparation and control of server content (not local tracks by URI)
 */
public interface IRadioPlayer {

    /**
     * Player lifecycle states; END and ERROR are distinct from STOPPED and IDLE.
     */
    enum State {
        IDLE, STOPPED, PAUSED, STARTED, BUFFERING, PREPARING, PREPARED, END, ERROR;
    }

    /**
     * Prepares a track for playback given URI of track source.
     * 
     * @param source url of media to prepare
     * @param minBufferTime minimum buffer time
     * @param latency buffer-limiting parameter
     * @param offset start offset
     * @return true on success, else false
     */
    public boolean prepare(String source, int minBufferTime, int latency, int offset);

    /**
     * Start/resume playback.
     */
    public void start();

    /**
     * Stop track playback, releases prepared track.
     */
    public void stop();

    /**
     * Pause track playback.
     */
    public void pause();

    /**
     * Seek to desired position.
     * 
     * @param msec position in milliseconds
     */
    public void seekTo(int msec);

    /**
     * @return true if prepared
     */
    public boolean isPrepared();

    /**
     * @return current position
     */
    public int getPosition();

    /**
     * @param b True to mute the player, False to unmute
     */
    public void setMuted(boolean b);

    /**
     * @return true if currently playing
     */
    public boolean isPlaying();

    /**
     * @return true if currently buffering
     */
    public boolean isBuffering();

    /**
     * @return true if marked for release
     */
    public boolean isReleased();
}
