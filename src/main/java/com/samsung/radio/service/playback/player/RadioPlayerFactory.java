package com.samsung.radio.service.playback.player;

import android.content.Context;

import com.samsung.radio.MusicRadioApp;
import com.samsung.radio.logging.Logger;
import com.samsung.radio.service.playback.source.TrackSource;

/**
 * A factory for radio players.
 */
public class RadioPlayerFactory {
    private static final String TAG = RadioPlayerFactory.class.getSimpleName();

    public enum RadioPlayerType {
        ANDROID_MEDIA_PLAYER, OPEN_CORE_PLAYER,
    };

    /**
     * Creates the radio player based on the type specified. Factory will return
     * null for any unexpected player type
     * 
     * @param source The source for track contents
     * @param eventSink sink for generated events
     * @param context The application context
     * @param playerType The player implementation type
     * @return The resulting radio player object or null if type is unknown
     */
    public static IRadioPlayer create(Context context, RadioPlayerType playerType,
            TrackSource source, PlayerEventSink eventSink) {
        // Stays null for OPEN_CORE_PLAYER and any other type, so callers must handle a null
        // player.
        IRadioPlayer player = null;
        switch (playerType) {
            case ANDROID_MEDIA_PLAYER:
                // Both branches build a player with the same arguments; only the device check
                // picks the class.
                if(MusicRadioApp.isGoogleDevice()) {
                    Logger.debug(TAG, "createRadioPlayer", "GoogleRadioPlayer is created");
                    player = new GoogleRadioPlayer(context, eventSink, source);
                } else {
                    Logger.debug(TAG, "createRadioPlayer", "RadioPlayer is created");
                    player = new MediaRadioPlayer(context, eventSink, source);
                }
                break;
            case OPEN_CORE_PLAYER:
                break;
            default:
                break;
        }
        return player;
    }

}
