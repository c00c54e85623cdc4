/*
 * Wraps one receiver's audio channel: commands from the app go out through the channel, and
 * receiver events come back as ICastPlayer state changes. The constructor runs init, which creates
 * the channel player, installs its listeners and watches the repeat and shuffle settings. When the
 * connection opens, the channel's own client id is recorded and other clients are watched for.
 * Volume and mute are fetched from the receiver and cached. playContent stores the track, position
 * and caller, and while the receiver app is suspended it asks for a resume instead.
 * onApplicationResume then replays the stored track through playContent.
 */
package com.samsung.common.samsungcast.service;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.common.model.ResultCode;
import com.samsung.common.model.SimpleTrack;
import com.samsung.common.service.ExceptionHandler;
import com.samsung.common.service.playback.player.IMilkPlayer;
import com.samsung.common.util.IOUtils;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkDialogLauncher;
import com.samsung.multiscreen.AudioPlayer;
import com.samsung.multiscreen.Channel;
import com.samsung.multiscreen.Client;
import com.samsung.multiscreen.Player;
import com.samsung.multiscreen.Result;
import com.samsung.multiscreen.Service;
import com.samsung.radio.MilkApplication;
import com.samsung.radio.settings.ISettingObserver;
import com.samsung.radio.settings.SettingManager;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class CastAudioPlayer implements ISettingObserver {
    private Service service;
    private AudioPlayer audioPlayer;
    private ICastPlayer castPlayer;
    private String currentUrl;
    private SimpleTrack track;
    /**
     * Cached receiver volume, starting at 50 until onControlStatus or onVolumeChange reports a
     * value. setVolumeUp and setVolumeDown compare it with 100 and 0.
     */
    private int volume = 50;
    private boolean muted = false;
    /**
     * Stays -1 until the receiver accepts content; it is also overwritten while suspended so the
     * resume replay uses it.
     */
    private int position = -1;
    /**
     * Id of this app's own channel client, set on connect and cleared on disconnect, so that its
     * own join event is not treated as a rival client.
     */
    private String clientId = null;
    /**
     * Cleared when content is accepted and set by onPlay or by the first onError. onError uses it
     * to report only the first failure of a track as an error and later ones as PREPARED.
     */
    private boolean started = false;
    /**
     * Set by onApplicationSuspend and cleared by onApplicationResume or onDisconnected; while
     * true, play and playContent only request resumeApplication.
     */
    private boolean appSuspended = false;
    /**
     * True only after disconnect() is called, so the disconnect listener can tell a requested
     * disconnect from one the channel reported on its own.
     */
    private boolean disconnecting = false;

    /**
     * Cleared before each playContent request and set when the receiver reports that streaming
     * started.
     */
    private boolean streamStarted = false;

    public CastAudioPlayer(Service service) {
        this.service = service;
        init();
    }

    public void init() {
        // Every later command and listener uses the player created here, so init must run before
        // any other method.
        audioPlayer = service.createAudioPlayer("MILK");
        audioPlayer.setOnConnectListener(new Channel.OnConnectListener() {

            @Override
            public void onConnect(Client client) {
                MLog.debug("CastAudioPlayer", "setOnConnectListener", "onConnect() called! : "
                        + client.getId());
                clientId = client.getId();
                // Discovery is stopped once connected. The client listener is installed only after
                // clientId is known, so this app's own join can be filtered out. getControlStatus
                // asks for volume and mute, which arrive in onControlStatus.
                CastManager.getInstance().setState(CastManager.STATE_CONNECTED);
                CastManager.getInstance().stopDiscovery();
                registerClientConnectListener();
                audioPlayer.getControlStatus();
            }
        });

        audioPlayer.setOnDisconnectListener(new Channel.OnDisconnectListener() {

            @Override
            public void onDisconnect(Client client) {
                MLog.debug("CastAudioPlayer", "setOnDisconnectListener", "onDisconnect() called! : "
                        + (service != null ? service.getType() : ""));
                clientId = null;
                onDisconnected();

                // The logcat dump happens only for disconnects that disconnect() did not start,
                // and only when level-5 logging is enabled.
                if (!disconnecting && MLog.isLoggable(5)) {
                    IOUtils.dumpLogcatWithName(MilkApplication.getContext(),
                            "/mnt/sdcard/log/", "smart_view_disconnect_logs");
                }
            }
        });

        audioPlayer.setOnErrorListener(new Channel.OnErrorListener() {

            @Override
            public void onError(com.samsung.multiscreen.Error error) {
                MLog.debug("CastAudioPlayer", "setOnErrorListener", "onError() called! : " + error.getMessage());
            }
        });

        // Field initializers run before the constructor body, so listener is already set when the
        // constructor calls init.
        audioPlayer.setOnAudioPlayerListener(listener);

        // Any change to repeat or shuffle reaches onSettingChanged, which refreshes the control
        // status; onDisconnected removes both observers.
        SettingManager.getInstance(MilkApplication.getContext()).registerObserverForKey(this,
                "repeat");
        SettingManager.getInstance(MilkApplication.getContext()).registerObserverForKey(this,
                "shuffle");

        // The connected state is set here before the channel confirms the connection. The
        // disconnecting flag is reset so a fresh init starts from a clean state.
        CastManager.getInstance().setState(CastManager.STATE_CONNECTED);
        disconnecting = false;
    }

    private void registerClientConnectListener() {

        audioPlayer.setOnClientConnectListener(new Channel.OnClientConnectListener() {

            @Override
            public void onClientConnect(Client client) {
                MLog.debug("CastAudioPlayer", "setOnClientConnectListener", "onClientConnect : "
                        + clientId + " / " + client.getId());

                // Joins by the host, or by the client with this app's own id, are ignored. Any
                // other client joining pauses the caller and detaches this app.
                if (client.isHost() || TextUtils.equals(clientId, client.getId())) {
                    return;
                }

                MLog.debug("CastAudioPlayer", "setOnClientConnectListener", "New client is connected.");

                if (castPlayer != null) {
                    castPlayer.onStateChanged(IMilkPlayer.State.PAUSED);
                }

                // false leaves the receiver's playback running for the newly joined client.
                disconnect(false);
            }
        });
    }

    /**
     * Runs when the channel reports a disconnect; it pauses the caller, marks the cast state as 0,
     * raises a user notice with the service's name, and drops the client listener and the
     * repeat and shuffle observers that init() registered.
     */
    public void onDisconnected() {
        if (castPlayer != null) {
            castPlayer.onStateChanged(IMilkPlayer.State.PAUSED);
        }

        CastManager.getInstance().setState(CastManager.STATE_DISCONNECTED);
        ExceptionHandler.handleErrorWithArg(MilkApplication.getContext(),
                ResultCode.SMARTVIEW_DISCONNECTED, true, false, 0L, service.getName());
        audioPlayer.setOnClientConnectListener(null);
        SettingManager.getInstance(MilkApplication.getContext()).unregisterObserverForKey(this,
                "repeat");
        SettingManager.getInstance(MilkApplication.getContext()).unregisterObserverForKey(this,
                "shuffle");
        appSuspended = false;
    }

    /**
     * disconnecting is set first, so the disconnect listener that fires afterwards skips the log
     * dump. clientId and the client listener are cleared before the request is sent. The result
     * callbacks only log; the state change comes through onDisconnected.
     */
    public void disconnect(boolean stopPlayer) {
        MLog.debug("CastAudioPlayer", "disconnect", "Try to disconnect!!");

        disconnecting = true;

        // With stopPlayer false, the receiver is not sent the stopPlayer() call before the client detaches.
        if (stopPlayer) {
            audioPlayer.stopPlayer();
        }

        clientId = null;
        audioPlayer.setOnClientConnectListener(null);
        audioPlayer.disconnect(new Result<Client>() {

            @Override
            public void onSuccess(Client client) {
                MLog.debug("CastAudioPlayer", "disconnect", "onSuccess is called!");
            }

            @Override
            public void onError(com.samsung.multiscreen.Error error) {
                MLog.debug("CastAudioPlayer", "disconnect", "onError is called!");
            }
        });
    }

    public int getPosition() {
        return position;
    }

    public boolean isPlaying() {
        return audioPlayer.isPlaying();
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    public void playContent(final SimpleTrack track, final int position,
            final ICastPlayer castPlayer) {
        // A suspended receiver is checked before anything else, so the arguments are stored even
        // if the track has no audio URL. onApplicationResume replays them.
        if (appSuspended) {
            this.track = track;
            this.position = position;
            this.castPlayer = castPlayer;
            audioPlayer.resumeApplication();
            MLog.debug("CastAudioPlayer", "playContent", "Try to resume application.");
            return;
        }

        if (audioPlayer == null) {
            MLog.debug("CastAudioPlayer", "playContent", "AudioPlayer is null.");
            return;
        }

        final String url = track.getAudioUrl();
        // A track with no audio URL returns without changing the caller, the track or the current
        // playback.
        if (url == null) {
            return;
        }

        MLog.debug("CastAudioPlayer", "playContent", " is called! : " + track.getTrackTitle());
        this.castPlayer = castPlayer;
        this.track = track;

        // Playback already in progress is stopped before new content is sent.
        if (audioPlayer.isPlaying()) {
            audioPlayer.stopPlayer();
        }

        streamStarted = false;
        audioPlayer.playContent(Uri.parse(url), track.getTrackTitle(), track.getArtistNames(),
                Uri.parse(track.getImageUrl()), new Result<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        MLog.debug("CastAudioPlayer", "playContent", "onSuccess() called! : ");
                        currentUrl = url;
                        // currentUrl and position change only after the receiver accepts the
                        // content, so getCurrentUrl and getPosition report the last accepted
                        // request.
                        CastAudioPlayer.this.position = position;
                        started = false;
                    }

                    @Override
                    public void onError(com.samsung.multiscreen.Error error) {
                        MLog.debug("CastAudioPlayer", "playContent", "onError() called! : "
                                + error.getMessage());
                        // On a failed request, the caller is paused through pause2 and returned to
                        // PREPARED.
                        if (CastAudioPlayer.this.castPlayer != null) {
                            CastAudioPlayer.this.castPlayer.pause2();
                            CastAudioPlayer.this.castPlayer.onStateChanged(IMilkPlayer.State.PREPARED);
                        }
                    }
                });
    }

    public void play() {
        // No track is stored here, so the resume callback replays whatever playContent last
        // stored.
        if (appSuspended) {
            audioPlayer.resumeApplication();
            MLog.debug("CastAudioPlayer", "play", "Try to resume application.");
            return;
        }

        MLog.debug("CastAudioPlayer", "play", "play is called.");
        audioPlayer.play();
    }

    public void pause() {
        MLog.debug("CastAudioPlayer", "pause", "pause is called.");
        audioPlayer.pause();
    }

    public void stop() {
        MLog.debug("CastAudioPlayer", "stop", "stop is called.");
        audioPlayer.stop();
    }

    public void seekTo(int position) {
        MLog.debug("CastAudioPlayer", "seekTo", "[CastPlayer] seekTo : " + position);
        // position is taken as milliseconds; for example, 90000 seeks to one and a half minutes.
        audioPlayer.seekTo(position, TimeUnit.MILLISECONDS);
    }

    public void mute() {
        audioPlayer.mute();
    }

    public void unmute() {
        audioPlayer.unmute();
    }

    public void setVolume(int volume) {
        MLog.debug("CastAudioPlayer", "setAudioVolume", " is called. - " + volume);
        audioPlayer.setVolume(volume);
    }

    /**
     * The check uses the cached volume. At 100 no command is sent and the popup shows the current
     * level. At 99, volumeUp is sent and the new level comes back through onVolumeChange.
     */
    public void setVolumeUp() {
        if (this.volume < 100) {
            MLog.debug("CastAudioPlayer", "setVolumeUp", " is called.");
            audioPlayer.volumeUp();
        } else {
            showVolumePopup();
        }
    }

    public void setVolumeDown() {
        // At a cached 0 only the popup is shown; above 0, volumeDown is sent.
        if (this.volume > 0) {
            MLog.debug("CastAudioPlayer", "setVolumeDown", " is called.");
            audioPlayer.volumeDown();
        } else {
            showVolumePopup();
        }
    }

    /**
     * Translates receiver events into caller state. Overrides with empty bodies ignore their
     * events, and every caller notification is skipped while castPlayer is null.
     */
    AudioPlayer.OnAudioPlayerListener listener = new AudioPlayer.OnAudioPlayerListener() {

        @Override
        public void l() {

        }

        @Override
        public void onBufferingStart() {
            MLog.debug("CastAudioPlayer", "OnAudioPlayerListener",
                    "[CastPlayer] onBufferingStart is called.");
            if (castPlayer != null) {
                castPlayer.onStateChanged(IMilkPlayer.State.BUFFERING);
            }
        }

        @Override
        public void onBufferingComplete() {
            MLog.debug("CastAudioPlayer", "OnAudioPlayerListener",
                    "[CastPlayer] onBufferingComplete is called.");
            if (castPlayer != null) {
                // Buffering completion is reported as STARTED, the same state that onPlay and
                // onStreamingStarted report.
                castPlayer.onStateChanged(IMilkPlayer.State.STARTED);
            }
        }

        @Override
        public void onBufferingProgress(final int percent) {
        }

        @Override
        public void onCurrentPlayTime(final int position) {

            MLog.debug("CastAudioPlayer", "OnAudioPlayerListener", "Current play time : " + position);

            // Play time reaches the caller only past 60000 ms. For example, 45000 is only logged,
            // while 61000 is passed to onProgress.
            if (position > 60 * 1000) {

                if (castPlayer != null) {
                    castPlayer.onProgress(position);
                }
            }
        }

        @Override
        public void onStreamingStarted(final int duration) {
            MLog.debug("CastAudioPlayer", "OnAudioPlayerListener",
                    "[CastPlayer] onStreamingStarted is called. : " + duration);

            streamStarted = true;

            if (CastAudioPlayer.this.castPlayer != null) {
                CastAudioPlayer.this.castPlayer.onStateChanged(IMilkPlayer.State.STARTED);
            }
        }

        @Override
        public void onStreamCompleted() {
            MLog.debug("CastAudioPlayer", "OnAudioPlayerListener",
                    "[CastPlayer] onStreamCompleted is called.");
            if (castPlayer != null) {
                castPlayer.onStreamCompleted();
            }
        }

        @Override
        public void d() {

        }

        @Override
        public void a(String name) {

        }

        @Override
        public void a(JSONObject object) {

        }

        @Override
        public void b(JSONObject object) {

        }

        @Override
        public void a(JSONArray array) {

        }

        @Override
        public void onPlay() {
            MLog.debug("CastAudioPlayer", "OnAudioPlayerListener", "[CastPlayer] onPlay is called.");

            if (castPlayer != null) {
                // started is set only when a caller is attached.
                started = true;
                castPlayer.onStateChanged(IMilkPlayer.State.STARTED);
            }
        }

        @Override
        public void onPause() {
            MLog.debug("CastAudioPlayer", "OnAudioPlayerListener", "[CastPlayer] onPause is called.");
            if (castPlayer != null) {
                castPlayer.onStateChanged(IMilkPlayer.State.PAUSED);
            }
        }

        @Override
        public void g() {
            // g reports PAUSED to the caller, just as onPause does.
            MLog.debug("CastAudioPlayer", "OnAudioPlayerListener", "[CastPlayer] onPause is called.");
            if (castPlayer != null) {
                castPlayer.onStateChanged(IMilkPlayer.State.PAUSED);
            }
        }

        @Override
        public void onMute() {
            MLog.debug("CastAudioPlayer", "OnAudioPlayerListener", "[CastPlayer] onMute is called.");

            muted = true;
            showVolumePopup();
        }

        @Override
        public void onUnMute() {
            MLog.debug("CastAudioPlayer", "OnAudioPlayerListener", "[CastPlayer] onUnMute is called.");

            muted = false;
            showVolumePopup();
        }

        @Override
        public void onNext() {
            MLog.debug("CastAudioPlayer", "OnAudioPlayerListener", "[CastPlayer] onNext is called.");
            if (castPlayer != null) {
                castPlayer.next();
            }
        }

        @Override
        public void onPrevious() {
            MLog.debug("CastAudioPlayer", "OnAudioPlayerListener",
                    "[CastPlayer] onPrevious is called.");
            if (castPlayer != null) {
                castPlayer.previous();
            }
        }

        @Override
        public void onControlStatus(int volume, Boolean muted, Boolean shuffle, Player.RepeatMode repeatMode) {

            MLog.debug("CastAudioPlayer", "OnAudioPlayerListener",
                    "[CastPlayer] onControlStatus");
            // The logged values are the cached ones from before this update. The shuffle and
            // repeatMode arguments are not used.
            MLog.debug("CastAudioPlayer", "OnAudioPlayerListener", "Volume - " + CastAudioPlayer.this.volume
                    + ", Mute - " + CastAudioPlayer.this.muted);

            CastAudioPlayer.this.volume = volume;
            CastAudioPlayer.this.muted = muted;
        }

        @Override
        public void onRepeat(Player.RepeatMode repeatMode) {

        }

        @Override
        public void a(JSONObject success, final String key) {

        }

        @Override
        public void onShuffle(Boolean shuffle) {

        }

        @Override
        public void onVolumeChange(final int volume) {
            MLog.debug("CastAudioPlayer", "OnAudioPlayerListener",
                    "[CastPlayer] onVolumeChange : " + volume);

            // Volume changes are cached and shown only while CastManager reports a connection;
            // otherwise they are dropped.
            if (CastManager.getInstance().isConnected()) {
                CastAudioPlayer.this.volume = volume;
                showVolumePopup();
            }
        }

        @Override
        public void onApplicationResume() {
            MLog.debug("CastAudioPlayer", "OnAudioPlayerListener",
                    "[CastPlayer] onApplicationResume is called.");
            // The flag is cleared before the replay; if it were still true, playContent would only
            // request another resume instead of playing.
            appSuspended = false;
            playContent(track, position, castPlayer);
        }

        @Override
        public void onApplicationSuspend() {
            MLog.debug("CastAudioPlayer", "OnAudioPlayerListener",
                    "[CastPlayer] onApplicationSuspend is called.");
            appSuspended = true;
            // Suspension is shown to the caller as PAUSED.
            if (castPlayer != null) {
                castPlayer.onStateChanged(IMilkPlayer.State.PAUSED);
            }
        }

        @Override
        public void onError(final com.samsung.multiscreen.Error error) {
            MLog.debug("CastAudioPlayer", "OnAudioPlayerListener", "[CastPlayer] onError : " + error);

            // The user notice appears only when a track has been set.
            if (track != null) {
                ExceptionHandler.handleError(MilkApplication.getContext(),
                        ResultCode.UNABLE_TO_PLAY_THIS_SONG, true, false, 0L);
            }

            if (castPlayer != null) {
                // After the first error, started is true until the next accepted content. Further
                // errors then only move the caller to PREPARED.
                if (!started) {
                    started = true;
                    castPlayer.onError((int) error.getCode());
                } else {
                    castPlayer.onStateChanged(IMilkPlayer.State.PREPARED);
                }
            }
        }
    };

    @Override
    public void onSettingChanged(String settingKey, String settingValue) {
        // The key and value are ignored; any watched change simply re-requests volume, mute,
        // shuffle and repeat.
        audioPlayer.getControlStatus();
    }

    private void showVolumePopup() {
        Bundle bundle = new Bundle();
        // The bundle keys must match what the receiver of the smart_view_volume_popup update
        // reads; the values come from the cached volume and mute fields.
        bundle.putString("servieName", service.getName());
        bundle.putInt("volumeProgress", volume);
        bundle.putBoolean("muteState", muted);

        MilkDialogLauncher.sendUiUpdate(MilkApplication.getContext().getApplicationContext(),
                "smart_view_volume_popup", bundle);
    }
}
