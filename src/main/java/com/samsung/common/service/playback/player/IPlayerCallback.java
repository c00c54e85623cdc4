package com.samsung.common.service.playback.player;

/**
 * Player callback interface
 *
 */
public interface IPlayerCallback {

    /** The condition is changed (play -> stop, pause -> resume, etc.)
     * @param state Player Status
     */
    void onStateChanged(IMilkPlayer.State state);
    
    /**
     * @param currentPos Read position playing in mainBuffer.
     * @param streamPos  Input stream position
     * @param sourceChanged  when Song source is changed, true is setted
     */
    void onProgress(int currentPos, int streamPos, boolean sourceChanged);
                    
    /**
     * Called once the source is ready to play.
     */
    void onPrepared();
    
    /**
     * Called when playback reaches the end of the source.
     */
    void onCompleted();

    void onError(int what);
}
