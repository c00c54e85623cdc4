/*
 * Wraps an AdVideoPlayer view in a vertical LinearLayout and turns its callbacks into the three
 * calls of AdVideoViewListener. play stores the listener and requests audio focus. It then
 * registers this object as the player's result, error and start listener and starts the ad.
 * onPlayerResult maps result codes: load and network failures show a toast and report finished, -1
 * reports an error, end codes report finished, and code 7 blocks the back key for six seconds.
 * pause, resume and release just forward to the player.
 */
package com.samsung.common.advertise;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.annotation.UiThread;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dorretec.android.listner.AdVideoPlayerErrorListener;
import com.dorretec.android.listner.AdVideoPlayerListener;
import com.dorretec.android.listner.AdVideoPlayerListenerStart;
import com.dorretec.android.view.AdVideoPlayer;
import com.samsung.common.util.MLog;
import com.samsung.radio.MilkApplication;
import com.samsung.radio.R;

/**
 * Custom video player to play advertisements.
 * @see com.dorretec.android.view.AdVideoPlayer
 */
public class AdVastPlayer extends LinearLayout implements AudioManager.OnAudioFocusChangeListener, AdVideoPlayerErrorListener, AdVideoPlayerListener, AdVideoPlayerListenerStart {
    AdVideoPlayer    player   = null;

    AdVideoViewListener listener = null;

    /**
     * Bound to the Looper of the constructing thread; the toasts and the six-second unblock timer
     * run there.
     */
    Handler handler = new Handler();

    public AdVastPlayer(Context context) {
        super(context);
        init();
    }

    public AdVastPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);

        // The inner player is built from the application context rather than from this view's
        // context.
        player = new AdVideoPlayer(MilkApplication.getContext());
        addView(player);
    }

    public void pause() {
        if (player != null) {
            player.pauseAd();
        }
    }

    public void resume() {
        if (player != null) {
            player.resumeAd();
        }
    }

    public void release() {
        // Stops the ad but keeps the reference, so a second release calls stopAd again.
        if (player != null) {
            player.stopAd();
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {}

    private void requestAudioFocus() {
        AudioManager audioManager = (AudioManager) MilkApplication.getContext().getSystemService(Context.AUDIO_SERVICE);
        // Requests full focus on the music stream before the ad starts, so other players are told
        // to yield.
        audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    public void play(AdVideoViewListener aListener) {
        // aListener must be non-null, because the delayed task below calls it without a check.
        listener = aListener;

        requestAudioFocus();

        // ad service ids
        player.setAdInfo("PLACEHOLDER_ID_1", "PLACEHOLDER_ID_2", "PLACEHOLDER_ID_3");
        player.setVideoMode(2);
        player.setAdVideoPlayerListner(this);
        player.setAdVideoPlayerErrorListner(this);
        player.setAdVideoPlayerStartListner(this);
        player.startAd();

        // Unblocks Back at most 10 seconds after play, even if start code 7 never arrives. It also
        // runs after the dialog has closed, where it only sets a flag.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                listener.setBlockBackKey(false);
            }
        }, 10000);
    }

    @Override
    @UiThread
    public void onPlayerResult(View view, int code) {
        MLog.debug("Advert.AdVideoView", "", "onManPlayerReceive code :" + code);
        switch (code) {
            // ad could not be loaded
            case -900:
            case -700:
                {
                    // The toast is only posted, so onAdFinished below runs and closes the dialog
                    // before the toast appears.
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            Toast.makeText(MilkApplication.getContext(), R.string.ad_video_play_error, Toast.LENGTH_SHORT).show();
                        }
                    });

                    if (listener != null) {
                        MLog.debug("Advert.AdVideoView", "", "Not to load ad:" + code);
                        listener.onAdFinished();
                    }
                    break;
                }

            // network errors
            case -600:
            case -500:
            case -400:
            case -300:
            case -200:
            case -100:
            case 100:
            case 101:
            case 401:
            case 402:
                {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            Toast.makeText(MilkApplication.getContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
                        }
                    });

                    if (listener != null) {
                        MLog.debug("Advert.AdVideoView", "", "network error while loading ad" + code);
                        listener.onAdFinished();
                    }
                    break;
                }

            case -1:
                if (listener != null) {
                    // Only this code reaches onAdError, which closes the dialog without a toast.
                    listener.onAdError(-1);
                }
                break;

            // playback ended
            case 1:
            case 2:
            case 3:
            case 4:
                if (listener != null) {
                    MLog.debug("Advert.AdVideoView", "", "onPlayCompleted code:" + code);
                    listener.onAdFinished();
                }
                break;

            // ad started: block the back key for a few seconds
            case 7:
                MLog.debug("Advert.AdVideoView", "", "MAN_PLAYER_AD_START");
                if (listener != null) {
                    listener.setBlockBackKey(true);
                    MLog.debug("Advert.AdVideoView", "onManPlayerReceive", "ManVideoPlayer.MAN_PLAYER_AD_START block true");
                    // Whichever timer fires first clears the block. Example: code 7 at 5 s stays
                    // blocked until the 10 s timer from play clears it, while code 7 at 12 s stays
                    // blocked until 18 s.
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            MLog.debug("Advert.AdVideoView", "onManPlayerReceive", "ManVideoPlayer.MAN_PLAYER_AD_START block false");
                            listener.setBlockBackKey(false);
                        }
                    }, 1000 * 6);
                }
                break;

            default:
                // Any other code is only logged and leaves the dialog open.
                MLog.debug("Advert.AdVideoView", "", "default code :" + code);
                break;
        }
    }

    @Override
    public void onPlayStarted(View view, int code) {
        MLog.debug("Advert.AdVideoView", "onManPlayerDurationReceive", "duration :" + code);
    }

    @Override
    public void onPlayerError(MediaPlayer mediaPlayer, int what, int extra) {
        // Media errors are only logged here; the listener learns of failures only through
        // onPlayerResult codes.
        MLog.debug("Advert.AdVideoView", "onError", "val 1:" + what + " val 2:" + extra);
    }

    @Override
    public void onStartState(View view, int code) {
        MLog.debug("Advert.AdVideoView", "onReceiveRunningStart", "val 1:" + code);
    }

    /**
     * Implemented by the dialog that hosts the player; every call comes from onPlayerResult or
     * from the timers started in play.
     */
    public interface AdVideoViewListener {
        void onAdError(int error);
        void setBlockBackKey(boolean bBlock);
        void onAdFinished();
    }
}
