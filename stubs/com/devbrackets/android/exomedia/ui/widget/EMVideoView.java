// Stand-in for exomedia 3's video view (not served; the served 5.x renamed it): plays on the platform VideoView and drives the attached controls.
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;

public class EMVideoView extends RelativeLayout {
    private VideoView videoView;
    private VideoControls videoControls;
    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;

    public EMVideoView(Context context) {
        super(context);
        setup(context);
    }

    public EMVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    public EMVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(context);
    }

    private void setup(Context context) {
        videoView = new VideoView(context);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(CENTER_IN_PARENT);
        addView(videoView, params);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (videoControls != null) {
                    videoControls.setDuration(getDuration());
                    videoControls.finishLoading();
                }
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared();
                }
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (videoControls != null) {
                    videoControls.updatePlaybackState(false);
                }
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion();
                }
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return onErrorListener != null && onErrorListener.onError();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // On ACTION_UP this stub only shows the controls and schedules no hide. Exomedia's
        // EMVideoView instead handles a confirmed single tap through showControls, which hides the
        // controls again after a delay while the video plays.
        if (event.getAction() == MotionEvent.ACTION_UP && videoControls != null) {
            videoControls.show();
        }
        return true;
    }

    public void setControls(VideoControls controls) {
        if (videoControls != null && videoControls != controls) {
            removeView(videoControls);
            videoControls.setVideoView(null);
        }
        videoControls = controls;
        if (controls != null && controls.getParent() == null) {
            addView(controls, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            controls.setVideoView(this);
        }
    }

    public void showControls() {
        if (videoControls != null) {
            videoControls.show();
            if (isPlaying()) {
                videoControls.hideDelayed(videoControls.hideDelay);
            }
        }
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setVideoURI(Uri uri) {
        if (videoControls != null) {
            videoControls.showLoading(true);
        }
        videoView.setVideoURI(uri);
    }

    public void start() {
        videoView.start();
        if (videoControls != null) {
            videoControls.updatePlaybackState(true);
        }
    }

    public void pause() {
        videoView.pause();
        if (videoControls != null) {
            videoControls.updatePlaybackState(false);
        }
    }

    public void seekTo(long milliseconds) {
        videoView.seekTo((int) milliseconds);
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    public long getDuration() {
        return videoView.getDuration();
    }

    public long getCurrentPosition() {
        return videoView.getCurrentPosition();
    }

    public int getBufferPercentage() {
        return videoView.getBufferPercentage();
    }

    public void stopPlayback() {
        videoView.stopPlayback();
    }
}
