/*
 * Picks a codec-specific read strategy for a track and wraps it in one of three cache buffer
 * classes. createBuffer chooses the strategy from the track's codec string and then resolves the
 * buffer type. An explicit type is used as given, while Auto consults a debug override from
 * AppConstant and otherwise falls back to the static default type. createBufferInstance does the
 * construction and passes the static preload flag to every buffer.
 */
package com.samsung.radio.service.playback.buffer;

import android.content.Context;
import android.os.Looper;

import com.samsung.radio.constant.AppConstant;
import com.samsung.radio.model.Track;
import com.samsung.radio.service.playback.buffer.strategy.BufferReader;
import com.samsung.radio.service.playback.buffer.strategy.BufferStrategy;
import com.samsung.radio.service.playback.buffer.strategy.DefaultBufferStrategy;
import com.samsung.radio.service.playback.buffer.strategy.M4aBufferStrategy;
import com.samsung.radio.service.playback.buffer.strategy.Mp3BufferStrategy;
import com.samsung.radio.service.playback.player.PlayerEventSink;

/**
 * Create proper buffer implementation depends on buffer type and codec.
 */
public class PlaybackBufferFactory {

    /** Way to create buffer */
    public enum BufferType {
        Auto, /* Auto select buffer type */
        PartialCache, /* Partially cache file */
        FullCache, /* Full cache file */
        FullCachePartialLoad; /* Full cache file with partial load */
    }

    /**
     * Used for Auto requests when no override selects a type.
     */
    private static BufferType defaultType = BufferType.FullCache;

    /**
     * Passed as the last constructor argument of every buffer built here.
     */
    private static boolean preload = true;

    /**
     * Create audio buffer.
     */
    public static PlaybackBuffer createBuffer(BufferType bufferType, Context context, Looper looper,
            PlayerEventSink sink,
            BufferCallback callback, boolean prefetch, Track track) {
        
        PlaybackBuffer buffer = null;
        // A null track skips all creation and the method returns null, so callers must check the
        // result.
        if (track != null) {

            BufferStrategy strategy;
            String codec = track.getCodec();
            // Codec matching ignores case, so "m4a" and "M4A" both pick the M4A strategy; a null
            // or unrecognised codec gets the default strategy.
            if ("M4A".equalsIgnoreCase(codec)) {
                strategy = new M4aBufferStrategy();
            } else if ("MP3".equalsIgnoreCase(codec)) {
                strategy = new Mp3BufferStrategy();
            } else {
                strategy = new DefaultBufferStrategy();
            }
            switch (bufferType) {
            case PartialCache: /* fall through */
            case FullCache: /* fall through */
            case FullCachePartialLoad:
                buffer = createBufferInstance(bufferType, context, looper, sink, callback,
                        strategy, prefetch, track,
                        preload);
                break;
            default: {
                // Auto
                String debugBuffer = AppConstant.getBufferTypeOverride();
                if (debugBuffer != null) {
                    // The override must be a decimal integer string, since Integer.valueOf throws
                    // NumberFormatException otherwise. For example "2" or "3" selects
                    // PartialCache, while "1" leaves buffer null so the default type below is
                    // used, which starts as FullCache.
                    Integer test = Integer.valueOf(debugBuffer);
                    switch (test) {
                    case 2:
                    case 3:
                        buffer = createBufferInstance(BufferType.PartialCache, context, looper,
                                sink, callback, strategy, prefetch, track,
                                preload);
                        break;
                    default:
                        buffer = null; // use default buffer
                    }
                }

                if (buffer == null) {
                    buffer = createBufferInstance(defaultType, context, looper, sink, callback,
                            strategy, prefetch, track,
                            preload);
                }
                break;
            }
            }
        }

        return buffer;
    }

    /**
     * The stratege parameter receives the BufferStrategy chosen by createBuffer, and autoPlay
     * receives its prefetch flag. The default branch covers Auto and also yields a
     * PartialCacheBuffer.
     */
    private static PlaybackBuffer createBufferInstance(BufferType type, Context context,
            Looper looper,
            PlayerEventSink sink, BufferCallback callback, BufferReader stratege,
            boolean autoPlay,
            Track track, boolean preload) {
        PlaybackBuffer buffer;
        switch (type) {
        case PartialCache:
            buffer = new PartialCacheBuffer(context, looper, sink, callback, stratege, autoPlay,
                    track, preload);
            break;
        case FullCache:
            buffer = new FullCacheBuffer(context, looper, sink, callback, stratege, autoPlay,
                    track, preload);
            break;
        case FullCachePartialLoad:
            buffer = new FullCachePartialLoadBuffer(context, looper, sink, callback, stratege,
                    autoPlay, track, preload);
            break;
        default:
            buffer = new PartialCacheBuffer(context, looper, sink, callback, stratege, autoPlay,
                    track, preload);
            break;
        }
        return buffer;
    }

}
