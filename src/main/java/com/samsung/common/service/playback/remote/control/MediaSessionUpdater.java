/*
 * Keeps a MediaSessionCompat in step with the active playback client and sends sticky play-state
 * and metadata broadcasts. The constructor wires the session to a MediaSessionCallback, publishes
 * an action mask, registers the media-button receiver and starts a background handler thread.
 * Metadata and cover-art callbacks turn MetaInfo into session metadata, filtered by the active
 * service type. Player-state changes and position requests update the playback state, which is
 * written through synchronized methods because the handler thread also writes it.
 */
package com.samsung.common.service.playback.remote.control;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.samsung.common.service.playback.ActiveServiceStateManager;
import com.samsung.common.service.playback.IPlaybackClient;
import com.samsung.common.service.playback.MediaButtonReceiver;
import com.samsung.common.service.playback.ModPlaybackServiceStub;
import com.samsung.common.service.playback.PlaybackService;
import com.samsung.common.service.playback.RadioPlaybackServiceStub;
import com.samsung.common.service.playback.player.IMilkPlayer;
import com.samsung.common.service.utils.ImageUtil;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MediaDbUtils;
import com.samsung.common.util.UiUtils;

public class MediaSessionUpdater implements IMetadataObserver {
    private static final String TAG = MediaSessionUpdater.class.getSimpleName();

    /**
     * Media-button intents are addressed explicitly to MediaButtonReceiver in the package named
     * here.
     */
    private static final ComponentName mediaButtonComponent = new ComponentName("com.samsung.radio",
            MediaButtonReceiver.class.getName());

    private MediaSessionCompat mediaSession;
    private MediaDbUtils.MediaInfo currentMediaInfo;
    private PlaybackService playbackService;
    private Context context;
    private IPlaybackClient playbackClient;
    private PlaybackStateCompat.Builder stateBuilder;
    /**
     * Last known play state, starting as STATE_NONE. It is written by metadata and player-state
     * callbacks and read on the handler thread when position is refreshed.
     */
    private int playerState = PlaybackStateCompat.STATE_NONE;
    private HandlerThread handlerThread = null;
    private Handler handler;
    /**
     * Most recently loaded cover art, reused by onMetadataChanged. It stays null until a cover-art
     * callback arrives.
     */
    private Bitmap coverArt;
    private final Bundle extras = new Bundle();

    /**
     * registerMediaButtonReceiver uses the mediaSession field that setupMediaSession's result
     * fills, so that call must come first. playbackClient starts as the service's active client
     * and is replaced by later metadata callbacks.
     */
    public MediaSessionUpdater(PlaybackService playbackService, MediaSessionCompat mediaSession) {
        this.playbackService = playbackService;
        playbackClient = this.playbackService.getActiveClient();
        context = playbackService.getApplicationContext();
        this.mediaSession = setupMediaSession(mediaSession);
        registerMediaButtonReceiver();
        initHandler();
    }

    private void initHandler() {
        handlerThread = new HandlerThread(MediaSessionUpdater.class.getSimpleName());
        handlerThread.start();
        // Message 1 publishes the current position only while playing; in other states the last
        // published position stands. Each updatePosition sends one message, so repeated refreshes
        // depend on the caller.
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        if (playerState == PlaybackStateCompat.STATE_PLAYING) {
                            updatePlaybackState(playerState, playbackClient.getPosition(), playbackClient.getPlaybackSpeed());
                        }
                        break;
                }
            }
        };
    }

    private MediaSessionCompat setupMediaSession(MediaSessionCompat mediaSession) {
        MLog.debug(MediaSessionUpdater.TAG, "createMediaSession()", " is called");

        // The callback gets this updater and the same session, so button handling reads the state
        // this class publishes.
        mediaSession.setCallback(new MediaSessionCallback(playbackService, mediaSession, this));

        initPlaybackState();
        mediaSession.setPlaybackState(stateBuilder.build());

        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS
                | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        mediaSession.setActive(true);
        return mediaSession;
    }

    private void initPlaybackState() {
        MLog.debug(MediaSessionUpdater.TAG, "createMediaSessionState()", " is called");

        stateBuilder = new PlaybackStateCompat.Builder();
        // In this class the action mask is set only here, and MediaSessionCallback gates each
        // dedicated button key on it. Removing a bit therefore disables the matching key.
        stateBuilder.setActions(PlaybackStateCompat.ACTION_PLAY |
                PlaybackStateCompat.ACTION_PAUSE |
                PlaybackStateCompat.ACTION_PLAY_PAUSE |
                PlaybackStateCompat.ACTION_STOP |
                PlaybackStateCompat.ACTION_SKIP_TO_NEXT |
                PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS |
                PlaybackStateCompat.ACTION_FAST_FORWARD |
                PlaybackStateCompat.ACTION_REWIND |
                PlaybackStateCompat.ACTION_SEEK_TO |
                PlaybackStateCompat.ACTION_SKIP_TO_QUEUE_ITEM);
    }

    public void release() {
    }

    private void registerMediaButtonReceiver() {
        // mediabutton
        Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        mediaButtonIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mediaButtonIntent.setComponent(mediaButtonComponent);
        PendingIntent mediaPendingIntent = PendingIntent.getBroadcast(context, 0, mediaButtonIntent, 0);
        mediaSession.setMediaButtonReceiver(mediaPendingIntent);
    }


    /**
     * Synchronized with setStoppedState because stateBuilder is shared, and this runs on caller
     * threads as well as on the handler thread.
     */
    private synchronized void updatePlaybackState(int state, long position, float playbackSpeed) {
        if (state == PlaybackStateCompat.STATE_PLAYING) {
            // The media-button receiver is set on the session again each time playback starts.
            registerMediaButtonReceiver();
        }

        stateBuilder.setState(state, position, playbackSpeed);
        mediaSession.setPlaybackState(stateBuilder.build());

        // The playing extra comes from the playerState field, not from the state argument. The
        // other extras are read live from the client.
        if (playbackClient != null) {
            Intent intent = new Intent("com.android.music.playstatechanged");

            intent.putExtra("id", 1);
            intent.putExtra("playing", (playerState == PlaybackStateCompat.STATE_PLAYING) ? true : false);
            intent.putExtra("trackLength", playbackClient.getDuration());
            intent.putExtra("position", playbackClient.getPosition());
            intent.putExtra("artist", playbackClient.getArtist());

            context.sendStickyBroadcast(intent);
        }
    }

    private void updateMediaSessionMetadata(MediaDbUtils.MediaInfo info, Bitmap artWork) {
        MLog.debug(MediaSessionUpdater.TAG, "updateMediaSessionMeta", "is called");

        // A null info or a negative audioId clears the session metadata.
        if (info == null || info.audioId < 0) {
            mediaSession.setMetadata(null); // no songs
            MLog.debug(MediaSessionUpdater.TAG, "updateMediaSessionMeta", "no songs");
            return;
        }

        if (artWork == null) {
            artWork = UiUtils.getDefaultAlbumArtBitmap(context);
        } else {
            // The session gets an immutable copy, so the cached coverArt bitmap instance is not
            // the one handed to it.
            artWork = artWork.copy(artWork.getConfig(), false);
        }

        MediaMetadataCompat metaData = buildMetadata(info.audioId, artWork, info.title, info.album, info.artist,
                info.mimeType, info.duration);
        mediaSession.setMetadata(metaData);
    }

    /**
     * A negative audioId yields empty metadata. Otherwise the artist fills both the artist and
     * album-artist keys, and art is added only when non-null.
     */
    public static MediaMetadataCompat buildMetadata(long audioId, Bitmap artWork,
                                                    String title, String album, String artist, String genre, long duration) {
        MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder();
        if (audioId < 0) {
            return builder.build();
        }

        builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, title);
        builder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, album);
        builder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, artist);
        builder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ARTIST, artist);
        builder.putString(MediaMetadataCompat.METADATA_KEY_GENRE, genre);
        builder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration);

        if (artWork != null) {
            builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, artWork);
        }

        return builder.build();
    }

    @Override
    public void onMetadataChanged(IPlaybackClient p, MetaInfo newInfo, boolean isCoverArtChanged) {
        MLog.debug(MediaSessionUpdater.TAG, "onMetadataChanged", "is called");

        // A callback is accepted when the active service value is 2 and p is a
        // RadioPlaybackServiceStub, when it is 1 and p is a ModPlaybackServiceStub, or when it is
        // 0 for any client. Updates from other clients are dropped entirely.
        ActiveServiceStateManager stateManager = ActiveServiceStateManager.getInstance();

        // only follow the client that belongs to the active service type
        if ((stateManager.getActiveService() == 2 &&
                p instanceof RadioPlaybackServiceStub) ||
                (stateManager.getActiveService() == 1 &&
                        p instanceof ModPlaybackServiceStub)
                || stateManager.getActiveService() == 0
                ) {
            // A null newInfo becomes null media info, which clears the session metadata below.
            currentMediaInfo = toMediaInfo(newInfo);
            playbackClient = p;

            // When p is null, the previous playerState is kept.
            if (p != null) {
                this.playerState =
                        (p.isPlaying()) ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED;
            }

            updateMediaSessionMetadata(currentMediaInfo, coverArt); // coverArt can be null
            // Metadata is published before the playback state, and both before the broadcast.
            updatePlaybackState(playerState, playbackClient.getPosition(), playbackClient.getPlaybackSpeed());

            Intent i = new Intent("com.android.music.metachanged");
            i.putExtra("id", 1);
            i.putExtra("artist", playbackClient.getArtist());
            i.putExtra("album", playbackClient.getAlbum());
            i.putExtra("albumId", playbackClient.getAlbumId());
            i.putExtra("track", playbackClient.getTitle());
            i.putExtra("playing", playbackClient.isPlaying());

            context.sendStickyBroadcast(i);
        }
    }

    @Override
    public void onCoverArtChanged(IPlaybackClient p, MetaInfo newInfo) {
        MLog.debug(MediaSessionUpdater.TAG, "onCoverArtChanged", "is called");

        // Before any metadata has arrived, the art is only cached for the first onMetadataChanged.
        // After that it is reloaded for accepted clients, and the whole metadata path reruns so
        // the session shows the new art.
        if (currentMediaInfo == null) {
            coverArt = loadCoverArt(newInfo);
        } else {
            ActiveServiceStateManager stateManager = ActiveServiceStateManager.getInstance();

            if ((stateManager.getActiveService() == 2 &&
                    p instanceof RadioPlaybackServiceStub) ||
                    (stateManager.getActiveService() == 1 &&
                            p instanceof ModPlaybackServiceStub)
                    || stateManager.getActiveService() == 0
                    ) {
                playbackClient = p;
                coverArt = loadCoverArt(newInfo);
                onMetadataChanged(p, newInfo, true);
            }
        }
    }


    @Override
    public void onNetworkStateChanged(NetworkInfo info, NetworkInfo.State newState) {
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    /**
     * audioId is fixed at 1 so the negative-id checks in updateMediaSessionMetadata and
     * buildMetadata pass. The genre travels in the mimeType field, which buildMetadata receives as
     * its genre argument.
     */
    private MediaDbUtils.MediaInfo toMediaInfo(MetaInfo newInfo) {
        if (newInfo == null) {
            return null;
        }
        MediaDbUtils.MediaInfo mediaInfo = new MediaDbUtils.MediaInfo();

        mediaInfo.audioId = 1;
        mediaInfo.title = newInfo.getTitle();
        mediaInfo.album = newInfo.getAlbum();
        mediaInfo.artist = newInfo.getArtist();
        mediaInfo.mimeType = newInfo.getGenre();
        mediaInfo.duration = newInfo.getDuration();

        return mediaInfo;
    }

    /**
     * The image loads synchronously, so the calling thread blocks on the fetch. The method returns
     * null when there is no track id.
     */
    private Bitmap loadCoverArt(MetaInfo newInfo) {
        if (newInfo == null || newInfo.getTrackId() == null) {
            return null;
        }

        Bitmap coverArt = null;
        String stationId = newInfo.getStationId();
        DisplayImageOptions option = ImageUtil.defaultDisplayOptions();
        int size;

        // Null, "MOD" and "LOCAL" station ids take the square size from one dimension resource and
        // keep a square image. Any other station uses a second dimension and is cropped to a
        // circle below.
        if (stationId == null || stationId.equals("MOD") ||
                stationId.equals("LOCAL")) {
            size = context.getResources().getDimensionPixelSize(2131361814);
        } else {
            size = context.getResources().getDimensionPixelSize(2131361897);
        }

        coverArt = ImageLoader.getInstance().loadImageSync(newInfo.getCoverArtUrl(),
                new ImageSize(size, size),
                option);

        // A failed load falls back to a bundled drawable resource.
        if (coverArt == null) {
            MLog.debug(TAG, "setCoverArt", "setDefault");
            coverArt = BitmapFactory.decodeResource(context.getResources(), 2130838132);
        }

        if (stationId != null && !stationId.equals("MOD") &&
                !stationId.equals("LOCAL")) {
            coverArt = ImageUtil.toCircleBitmapOrNull(coverArt);
        }

        return coverArt == null ? null : coverArt;
    }

    public void cancelPendingUpdate() {
        handler.removeMessages(1);
    }

    /**
     * Queues one position refresh on the handler thread; cancelPendingUpdate drops it if it has
     * not run yet.
     */
    public void updatePosition() {
        handler.sendEmptyMessage(1);
    }

    /**
     * playerState follows the client's isPlaying, not the state argument, which only selects the
     * stopped branch. This needs a non-null playbackClient.
     */
    public void onPlayerStateChanged(IMilkPlayer.State state) {
        playerState = (playbackClient.isPlaying()) ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED;

        if (state == IMilkPlayer.State.STOPPED) {
            setStoppedState();
        } else {
            updatePlaybackState(playerState, playbackClient.getPosition(), playbackClient.getPlaybackSpeed());
        }
    }

    /**
     * Publishes STATE_STOPPED with position -1 and speed 1.0, leaving playerState as the caller
     * set it.
     */
    private synchronized void setStoppedState() {
        if (mediaSession != null) {
            stateBuilder.setState(PlaybackStateCompat.STATE_STOPPED, -1, 1.0f);
            mediaSession.setPlaybackState(stateBuilder.build());
        }
    }
}
