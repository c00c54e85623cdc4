/*
 * Builds the IMilkPlayer for a requested PlayerType, passing the context and callback on to the
 * chosen class, along with the codec helpers for every type but SAMSUNG_CAST. Callers must handle
 * a null result, which OPEN_CORE_PLAYER yields.
 */
package com.samsung.common.service.playback.player;

import android.content.Context;

import com.samsung.common.samsungcast.service.CastPlayer;
import com.samsung.common.service.playback.buffer.codec.IBufferCodecHandler;
import com.samsung.common.service.playback.codec.IAudioCodec;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkUtils;

  /** A factory class for player creation
   */ 
public class MilkPlayerFactory {
	private static final String logTag = MilkPlayerFactory.class.getSimpleName();
	
	public enum PlayerType {
		ANDROID_MEDIA_PLAYER,
		MOD_PROXY_PLAYER,
		OPEN_CORE_PLAYER,
        SAMSUNG_CAST
	}
	
    /**
     * @param codec IAudioCodec object for parsing header and/or fill padding
     * @param bufferCodec  IBufferCodecHandler object for fill padding into buffer
     * @param callback player callback
     */
	public static IMilkPlayer create(Context context,
									 PlayerType type,
									 IAudioCodec codec,
									 IBufferCodecHandler bufferCodec,
									 IPlayerCallback callback) {
		IMilkPlayer galapaPlayer = null;
		
		// OPEN_CORE_PLAYER has no player, so the result stays null.
		switch (type) {
            case OPEN_CORE_PLAYER:
                // no player for this type
                break;
            case ANDROID_MEDIA_PLAYER:
                // Devices for which isGoogleDevice() is true get SamsungRadioPlayer, which adds
                // padding and a write lock; others get RadioPlayer, which behaves as MilkPlayer.
                if (MilkUtils.isGoogleDevice()) {
                    MLog.debug(logTag, "createPlayer", "SamsungRadioPlayer is created");
                    galapaPlayer = new SamsungRadioPlayer(context, callback, codec, bufferCodec);
                } else {
                    MLog.debug(logTag, "createPlayer", "MilkPlayer is created");
                    galapaPlayer = new RadioPlayer(context, callback, codec, bufferCodec);
                }
                break;
            case MOD_PROXY_PLAYER:
                MLog.debug(logTag, "createPlayer", "ModPlayer is created");
                galapaPlayer = new ModPlayer(context, callback, codec, bufferCodec);
                break;
            case SAMSUNG_CAST:
                MLog.debug(logTag, "createPlayer", "Cast media player is created");
                // The cast player takes only the context and callback, so codec and bufferCodec
                // are ignored for this type.
                galapaPlayer = new CastPlayer(context, callback);
                break;
		    // All four constants have their own cases, so a plain MilkPlayer is built here only
		    // for a value not listed above.
		    default:
		        galapaPlayer = new MilkPlayer(context, callback, codec, bufferCodec);
                break;
		}
		
		return galapaPlayer;
	}

}
