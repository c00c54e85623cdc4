/*
 * Turns media-session transport commands and raw media-button intents into calls on the playback
 * service's active client. Before dispatch, each button key-down is checked against the action
 * mask in the session's current playback state. Headset-hook presses go through a lazily created
 * HeadsetHookClickHandler, whose single, double and triple clicks map to a play/pause toggle, next
 * and previous. The transport handlers serve the session directly and are also reused by the
 * button paths.
 */
package com.samsung.common.service.playback.remote.control;

import android.content.Context;
import android.content.Intent;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.KeyEvent;

import com.samsung.common.service.playback.IPlaybackClient;
import com.samsung.common.service.playback.PlaybackService;
import com.samsung.common.util.MLog;

public class MediaSessionCallback extends MediaSessionCompat.Callback {
    private static final String TAG = MediaSessionCallback.class.getSimpleName();
    private final Context context;
    private final MediaSessionCompat mediaSession;
    private final MediaSessionUpdater sessionUpdater;
    private PlaybackService playbackService;
    private HeadsetHookClickHandler clickHandler;

    /**
     * playbackService must be non-null, since its application context is read here.
     */
    public MediaSessionCallback(PlaybackService playbackService, MediaSessionCompat mediaSesstion, MediaSessionUpdater sessionUpdater) {
        this.playbackService = playbackService;
        context = playbackService.getApplicationContext();
        mediaSession = mediaSesstion;
        this.sessionUpdater = sessionUpdater;
    }

    @Override
    public void onPlay() {
        MLog.debug(MediaSessionCallback.TAG, "onPlay", " is called");
        // The client is looked up on each call rather than cached, so commands follow whichever
        // client is active at that moment.
        IPlaybackClient playbackClient = playbackService.getActiveClient();
        playbackClient.play();
    }

    @Override
    public void onPause() {
        MLog.debug(MediaSessionCallback.TAG, "onPause", " is called");
        IPlaybackClient playbackClient = playbackService.getActiveClient();
        playbackClient.pause();
    }

    @Override
    public void onStop() {
        MLog.debug(MediaSessionCallback.TAG, "onStop", " is called");
    }

    @Override
    public void onSeekTo(long pos) {
        MLog.debug(MediaSessionCallback.TAG, "onSeekTo", " is called");
    }

    @Override
    public void onSkipToNext() {
        MLog.debug(MediaSessionCallback.TAG, "onSkipToNext", " is called");
        IPlaybackClient playbackClient = playbackService.getActiveClient();
        playbackClient.next();
    }

    @Override
    public void onSkipToPrevious() {
        MLog.debug(MediaSessionCallback.TAG, "onSkipToPrevious", " is called");
        IPlaybackClient playbackClient = playbackService.getActiveClient();
        playbackClient.prev();
    }

    @Override
    public boolean onMediaButtonEvent(Intent mediaButtonIntent) {
        MLog.debug(MediaSessionCallback.TAG, "onMediaButtonEvent", "mediaButtonIntent : " + mediaButtonIntent);
        // Only ACTION_MEDIA_BUTTON intents carrying a key-down are consumed (returning true).
        // Key-up events, other actions and intents without a key fall through to the superclass
        // handling.
        if (mediaSession != null && Intent.ACTION_MEDIA_BUTTON.equals(mediaButtonIntent.getAction())) {
            KeyEvent ke = mediaButtonIntent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            MLog.debug(MediaSessionCallback.TAG, "onMediaButtonEvent", "Keyevent : " + ke);

            if (ke != null) {
                switch (ke.getAction()) {
                    case KeyEvent.ACTION_DOWN:
                        handleMediaKeyDown(ke);
                        return true;
                    default:
                        break;
                }
            }
        }

        return super.onMediaButtonEvent(mediaButtonIntent);
    }

    private void handleMediaKeyDown(KeyEvent event) {
        // Auto-repeat events from a held key are dropped, except for the fast-forward and rewind
        // keys.
        if (event.getRepeatCount() > 0 && !isSeekKey(event.getKeyCode())) {
            MLog.info(MediaSessionCallback.TAG, "onMediaKeyDown key event", " is repeating, thus ignore it");
            return;
        }
        final MediaControllerCompat controller = mediaSession.getController();
        final PlaybackStateCompat playbackState = controller.getPlaybackState();
        // Without a published state the mask is 0, so every action check below fails and only the
        // headset-hook path still acts.
        final long validActions = playbackState == null ? 0 : playbackState.getActions();

        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                int stateValue = (playbackState == null) ? 0 : playbackState.getState();
                if (playbackState != null) {
                    MLog.debug(MediaSessionCallback.TAG, "onMediaKeyDown", "stateValue = " + stateValue);
                }

                // Example: STATE_PLAYING with ACTION_PLAY_PAUSE in the mask makes playing and
                // canPause true, so the key pauses. A paused state with ACTION_PLAY plays instead.
                boolean playing = stateValue == PlaybackStateCompat.STATE_PLAYING;
                boolean canPlay = (validActions & (PlaybackStateCompat.ACTION_PLAY_PAUSE |
                        PlaybackStateCompat.ACTION_PLAY)) != 0;
                boolean canPause = (validActions & (PlaybackStateCompat.ACTION_PLAY_PAUSE |
                        PlaybackStateCompat.ACTION_PAUSE)) != 0;

                // The hook key does not toggle here. The click handler waits to learn how many
                // presses arrive, and the toggle for a single press is decided when it fires.
                if (event.getKeyCode() == KeyEvent.KEYCODE_HEADSETHOOK) {
                    MLog.debug(MediaSessionCallback.TAG, "onMediaKeyDown", "listening multiple click");
                    // support multiple click event
                    setupClickHandler();
                    clickHandler.registerClick();
                } else {
                    MLog.debug(MediaSessionCallback.TAG, "onMediaKeyDown", "only play/pause");
                    if (playing && canPause) {
                        onPause();
                    } else if (!playing && canPlay) {
                        onPlay();
                    }
                }
                break;
            case KeyEvent.KEYCODE_MEDIA_STOP:
                // Each dedicated key runs its handler only if the matching action bit is set in
                // the current state. Otherwise the key is still consumed but ignored.
                if ((validActions & PlaybackStateCompat.ACTION_STOP) != 0) {
                    onStop();
                }
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                if ((validActions & PlaybackStateCompat.ACTION_SKIP_TO_NEXT) != 0) {
                    onSkipToNext();
                }
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                if ((validActions & PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS) != 0) {
                    onSkipToPrevious();
                }
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                if ((validActions & PlaybackStateCompat.ACTION_PLAY) != 0) {
                    onPlay();
                }
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                if ((validActions & PlaybackStateCompat.ACTION_PAUSE) != 0) {
                    onPause();
                }
                break;
            default:
                break;
        }
    }

    private boolean isSeekKey(int keyCode) {
        return (keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD
                || keyCode == KeyEvent.KEYCODE_MEDIA_REWIND);
    }

    /**
     * Created once, on the first hook press. Handler's no-argument constructor binds it to the
     * Looper of the calling thread, so the click callbacks run on that thread.
     */
    private void setupClickHandler() {
        if (clickHandler == null) {
            clickHandler = new HeadsetHookClickHandler();
            clickHandler.setOnMultipleKeyClickListener(new HeadsetHookClickHandler.OnMultipleKeyClickListener() {

                // Three presses go to previous and two to next, through the same handlers the
                // session uses, so they reach the active client too.
                @Override
                public void onTripleClick() {
                    onSkipToPrevious();
                }

                @Override
                public void onDoubleClick() {
                    onSkipToNext();
                }

                @Override
                public void onSingleClick() {
                    // The state is read again here instead of being taken from the key-down. The
                    // click resolves up to 300 ms later, and playback may have changed in the
                    // meantime.
                    final PlaybackStateCompat state = mediaSession.getController().getPlaybackState();
                    final long validActions = (state == null) ? 0 : state.getActions();

                    int stateValue = (state == null) ? 0 : state.getState();
                    if (state != null) {
                        MLog.debug(MediaSessionCallback.TAG, "onMediaKeyDown", "stateValue = " + stateValue);
                    }

                    boolean playing = stateValue == PlaybackStateCompat.STATE_PLAYING;
                    boolean canPlay = (validActions & (PlaybackStateCompat.ACTION_PLAY_PAUSE |
                            PlaybackStateCompat.ACTION_PLAY)) != 0;
                    boolean canPause = (validActions & (PlaybackStateCompat.ACTION_PLAY_PAUSE |
                            PlaybackStateCompat.ACTION_PAUSE)) != 0;

                    //Toggle case
                    if (playing && canPause) {
                        onPause();
                    } else if (!playing && canPlay) {
                        onPlay();
                    }
                }
            });
        }
    }
}
