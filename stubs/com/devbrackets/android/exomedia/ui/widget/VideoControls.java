// Stand-in for exomedia 3's video controls base (not served; the served 5.x renamed it): a layout with play/pause, previous/next,
// progress polled from the video view, and show/hide timing; subclasses supply the layout, views and animations.
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.devbrackets.android.exomedia.listener.VideoControlsButtonListener;
import com.devbrackets.android.exomedia.listener.VideoControlsSeekListener;
import com.devbrackets.android.exomedia.util.Repeater;

import java.util.LinkedList;
import java.util.List;

public abstract class VideoControls extends RelativeLayout {
    protected static final long DEFAULT_HIDE_DELAY = 2000L;

    protected TextView currentTimeTextView;
    protected TextView endTimeTextView;
    protected TextView titleTextView;
    protected TextView subTitleTextView;
    protected TextView descriptionTextView;
    protected ImageButton playPauseButton;
    protected ImageButton previousButton;
    protected ImageButton nextButton;
    protected ProgressBar loadingProgressBar;
    protected ViewGroup controlsContainer;
    protected ViewGroup textContainer;

    protected Handler visibilityHandler = new Handler(Looper.getMainLooper());
    protected Repeater progressPollRepeater = new Repeater();
    protected EMVideoView videoView;
    protected VideoControlsSeekListener seekListener;
    protected VideoControlsButtonListener buttonsListener;
    protected InternalListener internalListener = new InternalListener();

    protected long hideDelay = DEFAULT_HIDE_DELAY;
    protected boolean isLoading = false;
    protected boolean isVisible = true;
    protected boolean canViewHide = true;
    protected boolean hideEmptyTextContainer = true;

    public VideoControls(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(getLayoutResource(), this);
        retrieveViews();
        registerListeners();
        progressPollRepeater.setRepeatListener(new Repeater.RepeatListener() {
            @Override
            public void onRepeat() {
                if (videoView != null) {
                    updateProgress(videoView.getCurrentPosition(), videoView.getDuration(), videoView.getBufferPercentage());
                }
            }
        });
    }

    protected abstract int getLayoutResource();

    protected abstract void retrieveViews();

    public abstract void setPosition(long position);

    public abstract void setDuration(long duration);

    public abstract void updateProgress(long position, long duration, int bufferPercent);

    protected abstract void animateVisibility(boolean toVisible);

    protected abstract void updateTextContainerVisibility();

    public abstract void showLoading(boolean initialLoad);

    public abstract void finishLoading();

    protected void registerListeners() {
        if (playPauseButton != null) {
            playPauseButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (buttonsListener == null || !buttonsListener.onPlayPauseClicked()) {
                        internalListener.onPlayPauseClicked();
                    }
                }
            });
        }
        if (previousButton != null) {
            previousButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (buttonsListener != null) {
                        buttonsListener.onPreviousClicked();
                    }
                }
            });
        }
        if (nextButton != null) {
            nextButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (buttonsListener != null) {
                        buttonsListener.onNextClicked();
                    }
                }
            });
        }
    }

    public void setVideoView(EMVideoView videoView) {
        this.videoView = videoView;
    }

    public void setButtonListener(VideoControlsButtonListener listener) {
        buttonsListener = listener;
    }

    public void setButtonDrawables(int nextResId, int previousResId) {
        if (nextButton != null) {
            nextButton.setImageResource(nextResId);
        }
        if (previousButton != null) {
            previousButton.setImageResource(previousResId);
        }
    }

    public void setTitle(CharSequence title) {
        if (titleTextView != null) {
            titleTextView.setText(title);
        }
        updateTextContainerVisibility();
    }

    public List<View> getExtraViews() {
        return new LinkedList<>();
    }

    public void updatePlaybackState(boolean isPlaying) {
        updatePlayPauseImage(isPlaying);
        if (isPlaying) {
            progressPollRepeater.start();
            hideDelayed(hideDelay);
        } else {
            progressPollRepeater.stop();
            show();
        }
    }

    /**
     * The play/pause button gets the platform's stock media icons here, whereas the library's
     * VideoControls shows its own tinted play and pause drawables.
     */
    public void updatePlayPauseImage(boolean isPlaying) {
        if (playPauseButton != null) {
            playPauseButton.setImageResource(isPlaying ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        }
    }

    public void show() {
        visibilityHandler.removeCallbacksAndMessages(null);
        clearAnimation();
        animateVisibility(true);
    }

    public void hideDelayed(long delay) {
        hideDelay = delay;
        if (delay < 0 || !canViewHide || isLoading) {
            return;
        }
        visibilityHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                animateVisibility(false);
            }
        }, delay);
    }

    protected boolean isTextContainerEmpty() {
        return (titleTextView == null || TextUtils.isEmpty(titleTextView.getText()))
                && (subTitleTextView == null || TextUtils.isEmpty(subTitleTextView.getText()))
                && (descriptionTextView == null || TextUtils.isEmpty(descriptionTextView.getText()));
    }

    protected void onVisibilityChanged() {
    }

    protected class InternalListener implements VideoControlsSeekListener {
        private boolean pausedForSeek = false;

        public boolean onPlayPauseClicked() {
            if (videoView == null) {
                return false;
            }
            if (videoView.isPlaying()) {
                videoView.pause();
            } else {
                videoView.start();
            }
            return true;
        }

        @Override
        public boolean onSeekStarted() {
            if (videoView == null) {
                return false;
            }
            if (videoView.isPlaying()) {
                pausedForSeek = true;
                videoView.pause();
            }
            show();
            return true;
        }

        @Override
        public boolean onSeekEnded(int seekTime) {
            if (videoView == null) {
                return false;
            }
            videoView.seekTo(seekTime);
            if (pausedForSeek) {
                pausedForSeek = false;
                videoView.start();
                hideDelayed(hideDelay);
            }
            return true;
        }
    }
}
