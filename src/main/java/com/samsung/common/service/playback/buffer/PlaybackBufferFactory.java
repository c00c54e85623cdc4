/*
 * Builds the player for a track. createPlayer first adjusts the passed Track in place: for a
 * connected cast session or a streaming station it applies the app's streaming codec and bitrate,
 * and for MOD, LOCAL or missing stations it swaps in a local file when one exists and estimates
 * the bitrate from file size. createPlayerWithEncoding then picks a codec handler from the
 * encoding string, and createBuffer constructs the buffer class matching the requested type.
 */
package com.samsung.common.service.playback.buffer;

import android.content.Context;
import android.os.Looper;

import com.samsung.common.account.SamsungLogin;
import com.samsung.common.localmusic.LocalMusicManager;
import com.samsung.common.model.Track;
import com.samsung.common.model.localmusic.LocalMusic;
import com.samsung.common.provider.dao.CurrentPlaylistDAO;
import com.samsung.common.provider.dao.LocalMusicDAO;
import com.samsung.common.samsungcast.service.CastManager;
import com.samsung.common.service.playback.buffer.codec.ADTSBufferCodecHandler;
import com.samsung.common.service.playback.buffer.codec.AbsBufferCodecHandler;
import com.samsung.common.service.playback.buffer.codec.IBufferCodecHandler;
import com.samsung.common.service.playback.buffer.codec.M4ABufferCodecHandler;
import com.samsung.common.service.playback.buffer.codec.MP3BufferCodecHandler;
import com.samsung.common.service.playback.player.IPlayerCallback;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkUtils;

import java.io.File;

public class PlaybackBufferFactory {

    /**
     * Auto and FullCacheCrypto have no case in createPlayerWithEncoding, so they take its default
     * branch and get a buffer of defaultBufferType.
     */
    public enum BufferType {
        Auto, PartialCache, FullCache, FullCachePartialLoad, FullCacheCrypto, ModFullCache, CastPlayer
    };

    private static PlaybackBufferFactory.BufferType defaultBufferType = PlaybackBufferFactory.BufferType.FullCache;

    /**
     * Passed unchanged to every buffer constructor built by createBuffer.
     */
    private static boolean enableCache = true;

    public static boolean isPreviousPlayDisabled() {
        return !SamsungLogin.getInstance().getUserInfo().getCanPreviousPlay();
    }

    /**
     * Returns null for a null track. Otherwise it may change the track's encoding, bitrate, URL,
     * duration, id, audio type, station id and image URL before building the player.
     */
    public static IBufferPlayer createPlayer(PlaybackBufferFactory.BufferType type, Context context,
            Looper looper, IPlayerCallback playCallback,
            IPlaybackBufferCallback bufferCallback, boolean useCache, Track track) {
        IBufferPlayer player = null;

        if (track == null) {
            return player;
        }

        final String stationId = track.getStationId();

        // The streaming path is taken when a cast session is connected, or when the station id is
        // set and is neither MOD nor LOCAL; the null test comes before isEmpty, so a null id never
        // reaches isEmpty.
        if (CastManager.getInstance().isConnected()
                || !("MOD".equals(stationId) || "LOCAL".equals(stationId) || null == stationId || stationId
                        .isEmpty())) {
            // Ads and interruptions keep their own encoding and bitrate.
            if (!track.isAdsOrInterruption()) {
                // A 192 track is not raised when the setting is 320; in every other case the
                // streaming bitrate wins, so a 320 track under a 192 setting becomes 192.
                if (track.getBitrate() == 192L
                        && MilkUtils.getStreamingBitrate() == 320) {
                    track.setEncoding(MilkUtils.getStreamingCodec());
                    track.setBitrate(192L);
                } else {
                    track.setEncoding(MilkUtils.getStreamingCodec());
                    track.setBitrate(MilkUtils.getStreamingBitrate());
                }
            }
        } else {
            String url = track.getAudioUrl();
            // Maps the playlist track id to a local media id; when a local entry exists, its URL
            // replaces the track's and its duration replaces the track's duration when that
            // duration is nonzero.
            String mediaId = CurrentPlaylistDAO.getInstance().getMediaTrackId(track.getTrackId());
            long mediaDuration = 0;
            if (mediaId != null) {
                LocalMusic local = LocalMusicDAO.getInstance().getByTrackId(mediaId);
                if (null != local) {
                    url = local.getAudioUrl();
                    track.setAudioUrl(url);
                    mediaDuration = local.getMediaDuration();
                    if (mediaDuration != 0)
                        track.setDuration(mediaDuration);
                }

                // Only an existing file turns the track into a LOCAL track with the media id, and
                // the album art is set only for a positive album id.
                if (url != null && new File(url).exists()) {
                    track.setTrackId(mediaId);
                    track.setAudioType("3");
                    track.setStationId("LOCAL");

                    long albumId = LocalMusicDAO.getInstance().getAlbumIdByTrackId(mediaId);
                    if (albumId > 0) {
                        track.setImageUrl(String.valueOf(LocalMusicManager.getInstance().getAlbumArtUri(albumId)));
                    }
                }
            }

            // if downloaded track, bitrate option is not applied.
            if (!track.isLocalTrack()) {
                if (track.getBitrate() == 192L
                        && MilkUtils.getStreamingBitrate() == 320) {
                    track.setEncoding(MilkUtils.getStreamingCodec());
                    track.setBitrate(192L);
                } else {
                    track.setEncoding(MilkUtils.getStreamingCodec());
                    track.setBitrate(MilkUtils.getStreamingBitrate());
                }
            } else if (url != null && !url.isEmpty()) { // local track
                File mFile = new File(url);
                if (mFile.exists()) { // file check is double check..
                    String ext = "mp3";
                    // The extension is whatever follows the last dot, with mp3 assumed when there
                    // is no dot; for example, "song.M4A" gives "M4A" and encoding "m4a".
                    if (url.contains(".")) {
                        ext = url
                                .substring(url.lastIndexOf(".") + 1);
                    }

                    if ("aac".equalsIgnoreCase(ext)) {
                        track.setEncoding("aac");
                    } else if ("m4a".equalsIgnoreCase(ext)) {
                        track.setEncoding("m4a");
                    } else {
                        track.setEncoding("mp3");
                    }

                    try {
                        // Integer division runs before the multiply: 7,200,000 bytes over 180,000
                        // gives 40 * 8 = 320, hence 320, and 4,320,000 over 180,000 gives 192,
                        // hence 192. A zero mediaDuration, including when no local entry was
                        // found, throws and lands in the catch. A result of exactly 300 fails both
                        // range tests and gets 64.
                        long bitRateBits = mFile.length() / mediaDuration * 8L;  //kbps is the unit of transer rate
                        if (bitRateBits > 300L) { // high bitrate
                            track.setBitrate(320L);
                        } else if (bitRateBits > 150L && bitRateBits < 300L) { // normal bitrate
                            track.setBitrate(192L);
                        } else { // maybe low bitrate.
                            track.setBitrate(64L);
                        }
                    } catch (Exception e) {
                        MLog.info("PlaybackBufferFactory", "createPlaybackBuffer",
                                "duration is 0. so set 192");
                        track.setBitrate(192L); // default size.
                    }
                }
            }
        }

        // Uses the encoding just set on the track, so the codec handler follows the adjustments
        // made above.
        player = createPlayerWithEncoding(type, context, looper, playCallback, bufferCallback,
                useCache, track, track.getEncoding());

        return player;
    }

    public static IBufferPlayer createPlayerWithEncoding(
            PlaybackBufferFactory.BufferType type,
            Context context,
            Looper looper,
            IPlayerCallback playCallback,
            IPlaybackBufferCallback bufferCallback,
            boolean useCache,
            Track track,
            String encoding) {

        IBufferPlayer player = null;

        if (track == null) {
            return player;
        }

        AbsBufferCodecHandler handler;

        // Comparison ignores case; any other value, including "aac" or null, gets the ADTS
        // handler.
        if ("M4A".equalsIgnoreCase(encoding)) {
            handler = new M4ABufferCodecHandler();
        } else if ("MP3".equalsIgnoreCase(encoding)) {
            handler = new MP3BufferCodecHandler();
        } else {
            handler = new ADTSBufferCodecHandler();
        }

        switch (type) {
            case PartialCache:
            case FullCache:
            case FullCachePartialLoad:
            case ModFullCache:
                player = createBuffer(type, context, looper, playCallback, bufferCallback, handler,
                        useCache, track, enableCache);
                break;
            // The cast player is built directly, not through createBuffer.
            case CastPlayer:
                player = new CastPlayerPlaybackBuffer(context, looper, track,
                        playCallback, bufferCallback, handler, useCache);
                break;
            // Reached for Auto and FullCacheCrypto, which are rebuilt as defaultBufferType,
            // FullCache.
            default:
                player = createBuffer(PlaybackBufferFactory.defaultBufferType, context, looper, playCallback,
                        bufferCallback, handler, useCache, track, enableCache);
                break;
        }

        return player;
    }

    /**
     * Maps each cache type to its buffer class; the FullCacheCrypto case is reached here only when
     * a caller passes that type directly, since createPlayerWithEncoding sends it down the default
     * path.
     */
    private static AbsPlaybackBuffer createBuffer(
            PlaybackBufferFactory.BufferType type,
            Context context,
            Looper looper,
            IPlayerCallback playCallback,
            IPlaybackBufferCallback bufferCallback,
            IBufferCodecHandler handler,
            boolean useCache,
            Track track,
            boolean enableCache) {

        AbsPlaybackBuffer buffer = null;

        switch (type) {
            case PartialCache:
                buffer = new PartialCachePlaybackBuffer(context, looper, playCallback, bufferCallback,
                        handler, useCache, track, enableCache);
                break;
            case FullCache:
                buffer = new FullCachePlaybackBuffer(context, looper, playCallback, bufferCallback,
                        handler, useCache, track, enableCache);
                break;
            case FullCacheCrypto:
                buffer = new FullCacheCryptoPlaybackBuffer(context, looper, playCallback,
                        bufferCallback, handler, useCache, track, enableCache);
                break;
            case FullCachePartialLoad:
                buffer = new FullCachePartialLoadPlaybackBuffer(context, looper, playCallback,
                        bufferCallback, handler, useCache, track, enableCache);
                break;
            case ModFullCache:
                buffer = new ModFullCachePlaybackBuffer(context, looper, playCallback,
                        bufferCallback, handler, useCache, track, enableCache);
                break;
            default:
                // not to be here
                buffer = new PartialCachePlaybackBuffer(context, looper, playCallback, bufferCallback,
                        handler, useCache, track, enableCache);
                break;
        }

        return buffer;
    }
}
