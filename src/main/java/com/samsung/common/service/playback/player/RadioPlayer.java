/*
 * MilkPlayer subclass with no overrides, chosen by the factory for the Android media player type
 * on devices where isGoogleDevice() is false; all state handling, preparation and playback are
 * inherited.
 */
package com.samsung.common.service.playback.player;

import android.content.Context;

import com.samsung.common.service.playback.buffer.codec.IBufferCodecHandler;
import com.samsung.common.service.playback.codec.IAudioCodec;

/**
 * Radio Player class based on MilkPlayer
 */
public class RadioPlayer extends MilkPlayer {
    private static final String logTag = MilkPlayer.class.getSimpleName();
    
    /**
     * All four arguments go to MilkPlayer unchanged.
     */
    public RadioPlayer(Context context, 
                       IPlayerCallback callback, 
                       IAudioCodec audioCodec,
                       IBufferCodecHandler bufferCodecHandler) {
        super(context,
                callback,
                audioCodec,
                bufferCodecHandler);
    }

}
