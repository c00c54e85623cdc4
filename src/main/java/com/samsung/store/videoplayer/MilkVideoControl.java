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
    private boolean seeking = false;
    private long duration = 0;
    private OnUpdateProgressListener progressListener;
    private VideoCloseButtonListener closeButtonListener;

    public MilkVideoControl(Context context) {
        super(context);
        A = false;
    }

    private float progressFraction(long position) {
        return duration != 0 ? position * 1.0f / duration : 0f;
    }

    public void setOnUpdateProgressListener(OnUpdateProgressListener listener) {
        this.progressListener = listener;
    }

    public void setCloseButtonListener(VideoCloseButtonListener closeButtonListener) {
        this.closeButtonListener = closeButtonListener;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.video_controls;
    }

    @Override
    public void setPosition(@IntRange(from = 0) long position) {
        a.setText(TimeFormatUtil.a(position));
        // The thumb color moves between two colors as playback advances
        seekBar.getThumb().setColorFilter(MilkUtils.blendColors(60159, 14361038,
                progressFraction(position)), PorterDuff.Mode.SRC_IN);
        seekBar.setProgress((int) position);
    }

    @Override
    public void setDuration(@IntRange(from = 0) long duration) {
        this.duration = duration;
        if (duration != seekBar.getMax()) {
            this.b.setText(TimeFormatUtil.a(duration));
            this.seekBar.setMax((int) duration);
        }
    }

    @Override
    public void a(@IntRange(from = 0) long position,
                  @IntRange(from = 0) long duration,
                  @IntRange(from = 0, to = 100) int bufferPercentInCurrentHour) {
        if (progressListener != null) {
            progressListener.onProgressUpdate(position, duration, bufferPercentInCurrentHour);
        }

        if (!seeking) {
            seekBar.setSecondaryProgress((int) (seekBar.getMax() * (bufferPercentInCurrentHour / 100f)));
            seekBar.getThumb().setColorFilter(MilkUtils.blendColors(60159, 14361038,
                    progressFraction(position)), PorterDuff.Mode.SRC_IN);
            seekBar.setProgress((int) position);
            a.setText(TimeFormatUtil.a(position));
        }
    }

    @Override
    protected void d() {
        seekBar = (SeekBar) findViewById(R.id.exomedia_controls_seek_bar);
        duration = seekBar.getMax();
        seekBar.getThumb().setColorFilter(MilkUtils.blendColors(60159, 14361038,
                progressFraction(0)), PorterDuff.Mode.SRC_IN);
        extraViewsLayout = (LinearLayout) findViewById(R.id.exomedia_controls_extra_container);
        this.a = (TextView) findViewById(R.id.exomedia_controls_current_time);
        this.b = (TextView) findViewById(R.id.exomedia_controls_end_time);
        this.c = (TextView) findViewById(R.id.exomedia_control_title_text);
        this.d = (TextView) findViewById(R.id.exomedia_control_sub_title_text);
        this.e = (TextView) findViewById(R.id.exomedia_controls_description_text);
        ImageView closeButton = (ImageView) findViewById(R.id.exomedia_controls_close_btn);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeButtonListener.onCloseClicked();
            }
        });
        this.f = (ImageButton) findViewById(R.id.exomedia_controls_play_pause_btn);
        this.f.setVisibility(View.INVISIBLE);
        this.g = (ImageButton) findViewById(R.id.exomedia_controls_previous_btn);
        this.h = (ImageButton) findViewById(R.id.exomedia_controls_next_btn);
        this.i = (ProgressBar) findViewById(R.id.exomedia_controls_video_loading);
        this.j = (ViewGroup) findViewById(R.id.exomedia_controls_bottom_container);
        this.k = (ViewGroup) findViewById(R.id.exomedia_controls_top_container);
    }

    @Override
    protected void e() {
        super.e();
        seekBar.setOnSeekBarChangeListener(new SeekBarChanged());
    }

    @NonNull
    @Override
    public List<View> getExtraViews() {
        int childCount = extraViewsLayout.getChildCount();
        if (childCount <= 0) {
            return super.getExtraViews();
        }

        List<View> views = new LinkedList<>();
        for (int i = 0; i < childCount; i++) {
            views.add(extraViewsLayout.getChildAt(i));
        }

        return views;
    }

    @Override
    public void hideDelayed(long millis) {
        this.y = millis;
        if (this.y >= 0L && this.B && !this.z && !seeking) {
            this.p.postDelayed(new Runnable() {
                @Override
                public void run() {
                    j.setVisibility(View.INVISIBLE);
                    a(false);
                }
            }, millis);
        }
    }

    @Override
    protected void a(boolean visible) {
        if (A != visible) {
            if (!C || !j()) {
                k.startAnimation(new TopViewHideShowAnimation(k, visible, 300L));
            }
            if (!z) {
                j.startAnimation(new BottomViewHideShowAnimation(j, visible, 300L));
            }
            A = visible;
            k();
            if (A) {
                f.setVisibility(View.VISIBLE);
            } else {
                f.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void a() {
        if (A) {
            boolean isPlaying = this.j() ? true : false;
            if (C && isPlaying && k.getVisibility() == View.VISIBLE) {
                k.clearAnimation();
                k.startAnimation(new TopViewHideShowAnimation(k, false, 300L));
            } else {
                if (C && isPlaying || k.getVisibility() == View.VISIBLE) {
                    return;
                }
                k.clearAnimation();
                k.startAnimation(new TopViewHideShowAnimation(k, true, 300L));
            }
        }
    }

    @Override
    public void b(boolean closeAnimate) {
        if (!z) {
            z = true;
            j.setVisibility(View.GONE);
            i.setVisibility(View.VISIBLE);
            c();
        }
    }

    @Override
    public void b() {
        if (z) {
            z = false;
            j.setVisibility(View.VISIBLE);
            i.setVisibility(View.GONE);
            updatePlaybackState(r != null && r.isPlaying());
        }
    }

    public void toggleControlsVisibility() {
        a(!A);
    }

    protected boolean areControlsVisible() {
        return A;
    }

    public void hideControlsAndReset() {
        updatePlaybackState(false);
        q.a(null);
    }

    @Override
    public void d(boolean showPause) {
        super.d(showPause);
        this.f.setContentDescription(showPause ? this.getResources().getString(R.string.a11y_video_pause) :
                this.getResources().getString(R.string.a11y_video_play));
    }

    @Override
    public void setTitle(@Nullable CharSequence title) {
        super.setTitle(title);
        this.c.setSelected(true);
        MLog.verbose(logTag, "setTitle", "title : " + title);
    }

    protected class SeekBarChanged implements SeekBar.OnSeekBarChangeListener {
        private int progress;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (!fromUser) {
                return;
            }
            this.progress = progress;
            if (a != null) {
                a.setText(TimeFormatUtil.a(this.progress));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            seeking = true;
            if (s == null || !s.a()) {
                v.a();
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            seeking = false;
            if (s == null || !s.a(this.progress)) {
                v.a(this.progress);
            }
        }
    }
}
