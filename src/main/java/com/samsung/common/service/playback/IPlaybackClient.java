/*
 * Declares what a playback client must provide to the service that hosts it. This covers lifecycle
 * hooks, intent routing through canHandle and handleCommand, and callbacks for process-kill
 * scheduling, connectivity, system, volume and noisy-audio events. It also covers getters for the
 * current item's metadata and playback state, and transport controls. An implementation also
 * supplies its binder, buffer player, feature flags, and pending intents built from a service
 * action code.
 */
package com.samsung.common.service.playback;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.IBinder;

import com.samsung.common.service.playback.buffer.IBufferPlayer;

public interface IPlaybackClient {

    /**
     * Capability flags a client exposes through getFeature.
     */
    interface MediaControlFeature {
        boolean isSupportPrevious();
    }

    void onServiceCreated();

    void onServiceDestroyed();

    boolean canHandle(Intent intent);

    IBinder getBinder();

    boolean handleCommand(Intent intent);

    void onKillProcessScheduled();

    void onKillProcessCanceled();

    void onConnectivityChanged(NetworkInfo info, NetworkInfo.State state);

    void onSystemStateChanged();

    void onVolumeChanged();

    void onAudioBecomingNoisy();

    IBufferPlayer getBufferPlayer();

    MediaControlFeature getFeature();

    PendingIntent createPendingIntent(Context context, int requestCode, int playbackServiceAction);

    String getTrackId();

    String getStationId();

    String getStationName();

    String getContentId();

    String getContentType();

    String getSourceName();

    String getSourceType();

    String getTitle();

    String getArtist();

    String getAlbum();

    String getAlbumId();

    String getGenre();

    String getCoverArtUrl();

    String getAudioType();

    long getDuration();

    int getPosition();

    float getPlaybackSpeed();

    void setPlaySpeed(float speed);

    void setVolume(float volume);

    boolean isPlaying();

    boolean isBuffering();

    boolean isSkipable();

    boolean isBackSkipable();

    void play();

    void pause();

    void stop();

    void next();

    void prev();
}
