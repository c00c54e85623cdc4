// Stand-in for the TV cast SDK's audio player (not served): no device is reached, so every command fails or does nothing.
package com.samsung.multiscreen;

import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.concurrent.TimeUnit;

public class AudioPlayer extends Player {
    public interface OnAudioPlayerListener {
        void l();

        void a();

        void b();

        void a(int percent);

        void b(int position);

        void c(int duration);

        void c();

        void d();

        void a(String name);

        void a(JSONObject object);

        void b(JSONObject object);

        void a(JSONArray array);

        void e();

        void f();

        void g();

        void h();

        void i();

        void j();

        void k();

        void a(int volume, Boolean muted, Boolean shuffle, Player.RepeatMode repeatMode);

        void a(Player.RepeatMode repeatMode);

        void a(JSONObject success, String key);

        void a(Boolean shuffle);

        void d(int volume);

        void m();

        void n();

        void a(Error error);
    }

    private final Service service;
    private final String appName;
    private OnAudioPlayerListener listener;

    AudioPlayer(Service service, String appName) {
        this.service = service;
        this.appName = appName;
    }

    public void a(OnAudioPlayerListener listener) {
        this.listener = listener;
    }

    public boolean b() {
        return false;
    }

    public void a(Uri contentUri, String title, String artist, Uri thumbnail, Result<Boolean> result) {
        if (result != null) {
            result.onError(new Error(-1, "not connected", "no device"));
        }
    }

    public void a() {
    }

    public void c() {
    }

    public void d() {
    }

    public void e() {
    }

    public void f() {
    }

    public void a(int time, TimeUnit unit) {
    }

    public void g() {
    }

    public void h() {
    }

    public void a(int volume) {
    }

    public void i() {
    }

    public void j() {
    }

    public void k() {
    }
}
