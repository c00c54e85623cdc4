/*
 * Forwards system broadcasts that affect playback to a single PlaybackCallback: connectivity
 * changes, device shutdown, volume changes and audio becoming noisy. The owner builds it with a
 * callback and calls register with a context, which subscribes it using the filter from
 * createIntentFilter. Later the owner calls unregister on the same context. In between, onReceive
 * maps each matched action to one callback method.
 */
package com.samsung.radio.service.playback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;

import com.samsung.radio.logging.Logger;

/**
 * System event broadcast handler
 */
public class PlaybackSystemChangeReceiver extends BroadcastReceiver {
    private static final String TAG = PlaybackSystemChangeReceiver.class.getSimpleName();
    /**
     * Set only by the constructor; when null, onReceive logs and drops every broadcast.
     */
    private PlaybackCallback callback = null;

    public interface PlaybackCallback {
        void onNetworkChanged(NetworkInfo info, State state);

        void onAudioBecomingNoisy();

        void onShutdown();

        void onVolumeChanged();
    }

    public void register(Context context) {
        context.registerReceiver(this, createIntentFilter());
    }

    public void unregister(Context context) {
        // Android throws IllegalArgumentException if this receiver is not currently registered on
        // the context, so each unregister must follow a register.
        context.unregisterReceiver(this);
    }

    public PlaybackSystemChangeReceiver(PlaybackCallback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.debug(TAG, "onReceive", "action - " + action);

        if (callback == null) {
            Logger.error(TAG, "onReceive", "callback is null!!");
            return;
        }

        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            ConnectivityManager conn = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when no network is active; the callback then gets
            // a null info with State.UNKNOWN, so implementations must accept a null info.
            NetworkInfo networkInfo = conn.getActiveNetworkInfo();
            State state = State.UNKNOWN;
            if (networkInfo != null) {
                state = networkInfo.getState();
            }
            callback.onNetworkChanged(networkInfo, state);
        } else if (Intent.ACTION_SHUTDOWN.equals(action)) {
            callback.onShutdown();
        } else if ("android.media.VOLUME_CHANGED_ACTION".equals(action)) {
            callback.onVolumeChanged();
        } else if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)) {
            callback.onAudioBecomingNoisy();
        }
    }

    public IntentFilter createIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(Intent.ACTION_SHUTDOWN);
        intentFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        intentFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
        return intentFilter;
    }
}
