// Stand-in for the TV cast SDK's audio player (not served): no device is reached, so every command fails or does nothing.
package com.samsung.multiscreen;

import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.concurrent.TimeUnit;

public class AudioPlayer extends Player {
    public interface OnAudioPlayerListener {
        void l();

        void onBufferingStart();

        void onBufferingComplete();

        void onBufferingProgress(int percent);

        void onCurrentPlayTime(int position);

        void onStreamingStarted(int duration);

        void onStreamCompleted();

        void d();

        void a(String name);

        void a(JSONObject object);

        void b(JSONObject object);

        void a(JSONArray array);

        void onPlay();

        void onPause();

        void g();

        void onMute();

        void onUnMute();

        void onNext();

        void onPrevious();

        void onControlStatus(int volume, Boolean muted, Boolean shuffle, Player.RepeatMode repeatMode);

        void onRepeat(Player.RepeatMode repeatMode);

        void a(JSONObject success, String key);

        void onShuffle(Boolean shuffle);

        void onVolumeChange(int volume);

        void onApplicationResume();

        void onApplicationSuspend();

        void onError(Error error);
    }

    private final Service service;
    private final String appName;
    private OnAudioPlayerListener listener;

    AudioPlayer(Service service, String appName) {
        this.service = service;
        this.appName = appName;
    }

    public void setOnAudioPlayerListener(OnAudioPlayerListener listener) {
        this.listener = listener;
    }

    public boolean isPlaying() {
        return false;
    }

    public void playContent(Uri contentUri, String title, String artist, Uri thumbnail, Result<Boolean> result) {
        if (result != null) {
            result.onError(new Error(-1, "not connected", "no device"));
        }
    }

    public void stopPlayer() {
    }

    public void resumeApplication() {
    }

    public void play() {
    }

    public void pause() {
    }

    public void stop() {
    }

    public void seekTo(int time, TimeUnit unit) {
    }

    public void mute() {
    }

    public void unmute() {
    }

    public void setVolume(int volume) {
    }

    public void getControlStatus() {
    }

    public void volumeUp() {
    }

    public void volumeDown() {
    }
}
