/*
 * Forwards four system broadcasts (connectivity change, shutdown, volume change and audio becoming
 * noisy) to one OnSystemStateChanged callback. register subscribes this receiver with the filter
 * from createIntentFilter, and unregister removes it, so the two calls must be paired on the same
 * context. onReceive logs each action it gets and forwards nothing when the callback is null.
 */
package com.samsung.common.service.playback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.samsung.common.util.MLog;

public class PlaybackSystemChangeReceiver extends BroadcastReceiver {

    private static final String TAG = PlaybackSystemChangeReceiver.class.getSimpleName();
    private OnSystemStateChanged callback = null;

    public PlaybackSystemChangeReceiver(OnSystemStateChanged callback) {
        this.callback = callback;
    }

    public void register(Context context) {
        context.registerReceiver(this, createIntentFilter());
    }

    /**
     * Must follow register on the same context, because Android throws IllegalArgumentException
     * for a receiver that is not registered.
     */
    public void unregister(Context context) {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        MLog.debug(TAG, "onReceive", "action - " + action);
        if (callback == null) {
            MLog.error(TAG, "onReceive", "callback is null!!");
        } else {
            // The state of the active network is passed along with it. With no active network, the
            // info is null and the state is UNKNOWN.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mobNwInfo = connectivityManager.getActiveNetworkInfo();
                NetworkInfo.State state = NetworkInfo.State.UNKNOWN;
                if (mobNwInfo != null) {
                    state = mobNwInfo.getState();
                }

                callback.onConnectivityChanged(mobNwInfo, state);
            } else if (Intent.ACTION_SHUTDOWN.equals(action)) {
                callback.onSystemStateChanged();
            } else if ("android.media.VOLUME_CHANGED_ACTION".equals(action)) {
                callback.onVolumeChanged();
            } else if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)) {
                callback.onAudioBecomingNoisy();
            }
        }
    }

    /**
     * Each call builds a new filter holding exactly the four actions that onReceive handles.
     */
    public IntentFilter createIntentFilter() {
        IntentFilter retFilter = new IntentFilter();
        retFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        retFilter.addAction(Intent.ACTION_SHUTDOWN);
        retFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        retFilter.addAction("android.media.VOLUME_CHANGED_ACTION");

        return retFilter;
    }

    public interface OnSystemStateChanged {
        void onConnectivityChanged(NetworkInfo netInfo, NetworkInfo.State state);

        /**
         * Called only for ACTION_SHUTDOWN.
         */
        void onSystemStateChanged();

        void onVolumeChanged();

        void onAudioBecomingNoisy();
    }
}
