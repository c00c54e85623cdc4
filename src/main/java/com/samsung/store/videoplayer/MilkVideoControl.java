/*
 * Customizes the ExoMedia VideoControls widget: it inflates its own layout, binds the seek bar,
 * time labels, title texts, close and play/pause buttons, and drives them from the playback
 * callbacks the base class delivers. setDuration fixes the seek bar maximum and the value used to
 * tint the thumb. setPosition and updateProgress then move the thumb, its tint and the
 * current-time label. The seeking flag, set by the seek bar listener between touch start and stop,
 * keeps progress updates and the delayed hide from fighting the user's drag. Show and hide run
 * through animateVisibility, which also keeps the play/pause button visible only while the
 * controls are shown.
 */
package com.samsung.store.videoplayer;

import com.samsung.radio.R;
import android.content.Context;
import android.graphics.PorterDuff;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.devbrackets.android.exomedia.ui.animation.BottomViewHideShowAnimation;
import com.devbrackets.android.exomedia.ui.animation.TopViewHideShowAnimation;
import com.devbrackets.android.exomedia.ui.widget.VideoControls;
import com.devbrackets.android.exomedia.util.TimeFormatUtil;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkUtils;

import java.util.LinkedList;
import java.util.List;

public class MilkVideoControl extends VideoControls {
    private static final String logTag = MilkVideoControl.class.getSimpleName();
    private SeekBar seekBar;
    private LinearLayout extraViewsLayout;
    /**
     * True only while the user's finger is on the seek bar; updateProgress and hideDelayed both
     * check it.
     */
    private boolean seeking = false;
    /**
     * Total length in milliseconds, used as the denominator in progressFraction; zero means
     * unknown and gives a fraction of 0.
     */
    private long duration = 0;
    /**
     * Optional observer that receives every updateProgress call, including those made while
     * seeking.
     */
    private OnUpdateProgressListener progressListener;
    private VideoCloseButtonListener closeButtonListener;

    public MilkVideoControl(Context context) {
        super(context);
        // Starts hidden so that the first show request passes the state check in animateVisibility
        // and animates in.
        isVisible = false;
    }

    /**
     * Maps a position to the blend weight for the thumb tint, e.g. 30000 of a 120000 ms duration
     * gives 0.25. A zero duration yields 0 instead of dividing by zero, and positions past the
     * duration give values above 1.
     */
    private float progressFraction(long position) {
        return duration != 0 ? position * 1.0f / duration : 0f;
    }

    public void setOnUpdateProgressListener(OnUpdateProgressListener listener) {
        this.progressListener = listener;
    }

    /**
     * The listener stored here receives the close button's clicks from the handler set up in
     * retrieveViews.
     */
    public void setCloseButtonListener(VideoCloseButtonListener closeButtonListener) {
        this.closeButtonListener = closeButtonListener;
    }

    @Override
    protected int getLayoutResource() {
        // This layout must contain every id looked up in retrieveViews.
        return R.layout.video_controls;
    }

    @Override
    public void setPosition(@IntRange(from = 0) long position) {
        // Unlike updateProgress, this always updates the label and the bar, even during a seek.
        currentTimeTextView.setText(TimeFormatUtil.formatMs(position));
        // The thumb color moves between two colors as playback advances
        seekBar.getThumb().setColorFilter(MilkUtils.blendColors(60159, 14361038,
                progressFraction(position)), PorterDuff.Mode.SRC_IN);
        // The long position is narrowed to int, so the seek bar holds milliseconds only up to the
        // int range.
        seekBar.setProgress((int) position);
    }

    @Override
    public void setDuration(@IntRange(from = 0) long duration) {
        // Stored before the comparison so the tint fraction always uses the latest value.
        this.duration = duration;
        // Only touches the end label and the bar maximum when the value differs from the current
        // max, so repeated calls with the same duration do no view work.
        if (duration != seekBar.getMax()) {
            this.endTimeTextView.setText(TimeFormatUtil.formatMs(duration));
            this.seekBar.setMax((int) duration);
        }
    }

    @Override
    public void updateProgress(@IntRange(from = 0) long position,
                  @IntRange(from = 0) long duration,
                  @IntRange(from = 0, to = 100) int bufferPercentInCurrentHour) {
        // The listener is notified before the seeking check, so it sees every tick even while the
        // user drags.
        if (progressListener != null) {
            progressListener.onProgressUpdate(position, duration, bufferPercentInCurrentHour);
        }

        // While seeking, the bar follows the user's drag; writing progress here would snap the
        // thumb back.
        if (!seeking) {
            // The buffered percentage is scaled to the bar maximum, e.g. a max of 200000 and 25
            // percent gives a secondary progress of 50000.
            seekBar.setSecondaryProgress((int) (seekBar.getMax() * (bufferPercentInCurrentHour / 100f)));
            seekBar.getThumb().setColorFilter(MilkUtils.blendColors(60159, 14361038,
                    progressFraction(position)), PorterDuff.Mode.SRC_IN);
            seekBar.setProgress((int) position);
            currentTimeTextView.setText(TimeFormatUtil.formatMs(position));
        }
    }

    @Override
    protected void retrieveViews() {
        // The seek bar is looked up first because duration and the initial thumb tint both depend
        // on it.
        seekBar = (SeekBar) findViewById(R.id.exomedia_controls_seek_bar);
        // Seeds duration from the layout's max so progressFraction has a denominator before
        // setDuration is called.
        duration = seekBar.getMax();
        // Tints the thumb for position 0, the starting end of the blend.
        seekBar.getThumb().setColorFilter(MilkUtils.blendColors(60159, 14361038,
                progressFraction(0)), PorterDuff.Mode.SRC_IN);
        extraViewsLayout = (LinearLayout) findViewById(R.id.exomedia_controls_extra_container);
        this.currentTimeTextView = (TextView) findViewById(R.id.exomedia_controls_current_time);
        this.endTimeTextView = (TextView) findViewById(R.id.exomedia_controls_end_time);
        this.titleTextView = (TextView) findViewById(R.id.exomedia_control_title_text);
        this.subTitleTextView = (TextView) findViewById(R.id.exomedia_control_sub_title_text);
        this.descriptionTextView = (TextView) findViewById(R.id.exomedia_controls_description_text);
        ImageView closeButton = (ImageView) findViewById(R.id.exomedia_controls_close_btn);
        // The click is handed to closeButtonListener, and its boolean result is not read.
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeButtonListener.onCloseClicked();
            }
        });
        this.playPauseButton = (ImageButton) findViewById(R.id.exomedia_controls_play_pause_btn);
        // Hidden at start to match isVisible being false; animateVisibility shows it.
        this.playPauseButton.setVisibility(View.INVISIBLE);
        this.previousButton = (ImageButton) findViewById(R.id.exomedia_controls_previous_btn);
        this.nextButton = (ImageButton) findViewById(R.id.exomedia_controls_next_btn);
        this.loadingProgressBar = (ProgressBar) findViewById(R.id.exomedia_controls_video_loading);
        // controlsContainer and textContainer are the views the show and hide animations act on.
        this.controlsContainer = (ViewGroup) findViewById(R.id.exomedia_controls_bottom_container);
        this.textContainer = (ViewGroup) findViewById(R.id.exomedia_controls_top_container);
    }

    @Override
    protected void registerListeners() {
        super.registerListeners();
        // super registers the base listeners first; the seek bar then gets this class's own
        // listener, which maintains the seeking flag.
        seekBar.setOnSeekBarChangeListener(new SeekBarChanged());
    }

    @NonNull
    @Override
    public List<View> getExtraViews() {
        int childCount = extraViewsLayout.getChildCount();
        // With no children in the extra container, the base class's list is returned instead of an
        // empty one.
        if (childCount <= 0) {
            return super.getExtraViews();
        }

        // Children are copied in layout order.
        List<View> views = new LinkedList<>();
        for (int i = 0; i < childCount; i++) {
            views.add(extraViewsLayout.getChildAt(i));
        }

        return views;
    }

    @Override
    public void hideDelayed(long millis) {
        this.hideDelay = millis;
        // A negative delay, a state that may not hide, loading, or an active seek each skip
        // scheduling, though the delay is still stored in hideDelay.
        if (this.hideDelay >= 0L && this.canViewHide && !this.isLoading && !seeking) {
            this.visibilityHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The bottom container is set invisible directly, in addition to the animated
                    // hide that follows.
                    controlsContainer.setVisibility(View.INVISIBLE);
                    animateVisibility(false);
                }
            }, millis);
        }
    }

    @Override
    protected void animateVisibility(boolean visible) {
        // Acts only on a real change of state, so repeated show or hide requests don't restart the
        // animations.
        if (isVisible != visible) {
            // The top text area animates unless it is empty and configured to hide when empty.
            if (!hideEmptyTextContainer || !isTextContainerEmpty()) {
                textContainer.startAnimation(new TopViewHideShowAnimation(textContainer, visible, 300L));
            }
            // While loading, showLoading keeps the bottom container GONE, so it is not animated.
            if (!isLoading) {
                controlsContainer.startAnimation(new BottomViewHideShowAnimation(controlsContainer, visible, 300L));
            }
            // State is updated before onVisibilityChanged so anything it notifies reads the new
            // value.
            isVisible = visible;
            onVisibilityChanged();
            if (isVisible) {
                playPauseButton.setVisibility(View.VISIBLE);
            } else {
                playPauseButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void updateTextContainerVisibility() {
        // Only adjusts the text area while the controls are shown.
        if (isVisible) {
            boolean textContainerEmpty = this.isTextContainerEmpty() ? true : false;
            // Hides an empty text container that is currently visible.
            if (hideEmptyTextContainer && textContainerEmpty && textContainer.getVisibility() == View.VISIBLE) {
                textContainer.clearAnimation();
                textContainer.startAnimation(new TopViewHideShowAnimation(textContainer, false, 300L));
            } else {
                // Otherwise it is shown only when it is not visible and is not an empty container
                // meant to stay hidden.
                if (hideEmptyTextContainer && textContainerEmpty || textContainer.getVisibility() == View.VISIBLE) {
                    return;
                }
                textContainer.clearAnimation();
                textContainer.startAnimation(new TopViewHideShowAnimation(textContainer, true, 300L));
            }
        }
    }

    @Override
    public void showLoading(boolean closeAnimate) {
        // Guarded by isLoading so repeated calls don't run show() again.
        if (!isLoading) {
            isLoading = true;
            // The bottom controls are swapped for the spinner, and show() brings the controls into
            // view.
            controlsContainer.setVisibility(View.GONE);
            loadingProgressBar.setVisibility(View.VISIBLE);
            show();
        }
    }

    @Override
    public void finishLoading() {
        if (isLoading) {
            isLoading = false;
            controlsContainer.setVisibility(View.VISIBLE);
            loadingProgressBar.setVisibility(View.GONE);
            // Restores the controls and syncs the play/pause state with the video view, treating a
            // missing view as paused.
            updatePlaybackState(videoView != null && videoView.isPlaying());
        }
    }

    public void toggleControlsVisibility() {
        // Inverts the current state through the same animation path used by show and hide.
        animateVisibility(!isVisible);
    }

    protected boolean areControlsVisible() {
        return isVisible;
    }

    /**
     * Puts the controls into the paused state and clears the repeat listener of
     * progressPollRepeater.
     */
    public void hideControlsAndReset() {
        updatePlaybackState(false);
        progressPollRepeater.setRepeatListener(null);
    }

    @Override
    public void updatePlayPauseImage(boolean showPause) {
        super.updatePlayPauseImage(showPause);
        // The content description follows the icon, so accessibility services announce the action
        // the button will take: pause while the pause image shows, play otherwise.
        this.playPauseButton.setContentDescription(showPause ? this.getResources().getString(R.string.a11y_video_pause) :
                this.getResources().getString(R.string.a11y_video_play));
    }

    @Override
    public void setTitle(@Nullable CharSequence title) {
        super.setTitle(title);
        // Marks the title view selected, which a TextView needs for marquee scrolling if its
        // layout enables it.
        this.titleTextView.setSelected(true);
        MLog.verbose(logTag, "setTitle", "title : " + title);
    }

    /**
     * Bridges seek bar touches to the seek listeners and keeps the outer seeking flag in sync.
     */
    protected class SeekBarChanged implements SeekBar.OnSeekBarChangeListener {
        /**
         * Last position chosen by the user, in milliseconds, reported when the touch ends.
         */
        private int progress;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Programmatic updates from setPosition and updateProgress are ignored, so only drags
            // change the stored value and the label.
            if (!fromUser) {
                return;
            }
            this.progress = progress;
            if (currentTimeTextView != null) {
                currentTimeTextView.setText(TimeFormatUtil.formatMs(this.progress));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            seeking = true;
            // An external seekListener may take the event by returning true; otherwise the base
            // internal listener handles it.
            if (seekListener == null || !seekListener.onSeekStarted()) {
                internalListener.onSeekStarted();
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Cleared before reporting the end so progress updates resume right away.
            seeking = false;
            if (seekListener == null || !seekListener.onSeekEnded(this.progress)) {
                internalListener.onSeekEnded(this.progress);
            }
        }
    }
}
