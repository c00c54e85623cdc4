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

    protected TextView a;
    protected TextView b;
    protected TextView c;
    protected TextView d;
    protected TextView e;
    protected ImageButton f;
    protected ImageButton g;
    protected ImageButton h;
    protected ProgressBar i;
    protected ViewGroup j;
    protected ViewGroup k;

    protected Handler p = new Handler(Looper.getMainLooper());
    protected Repeater q = new Repeater();
    protected EMVideoView r;
    protected VideoControlsSeekListener s;
    protected VideoControlsButtonListener t;
    protected InternalListener v = new InternalListener();

    protected long y = DEFAULT_HIDE_DELAY;
    protected boolean z = false;
    protected boolean A = true;
    protected boolean B = true;
    protected boolean C = true;

    public VideoControls(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(getLayoutResource(), this);
        d();
        e();
        q.a(new Repeater.RepeatListener() {
            @Override
            public void onRepeat() {
                if (r != null) {
                    a(r.getCurrentPosition(), r.getDuration(), r.getBufferPercentage());
                }
            }
        });
    }

    protected abstract int getLayoutResource();

    protected abstract void d();

    public abstract void setPosition(long position);

    public abstract void setDuration(long duration);

    public abstract void a(long position, long duration, int bufferPercent);

    protected abstract void a(boolean toVisible);

    protected abstract void a();

    public abstract void b(boolean initialLoad);

    public abstract void b();

    protected void e() {
        if (f != null) {
            f.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (t == null || !t.onPlayPauseClicked()) {
                        v.onPlayPauseClicked();
                    }
                }
            });
        }
        if (g != null) {
            g.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (t != null) {
                        t.e();
                    }
                }
            });
        }
        if (h != null) {
            h.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (t != null) {
                        t.f();
                    }
                }
            });
        }
    }

    public void setVideoView(EMVideoView videoView) {
        r = videoView;
    }

    public void setButtonListener(VideoControlsButtonListener listener) {
        t = listener;
    }

    public void setButtonDrawables(int nextResId, int previousResId) {
        if (h != null) {
            h.setImageResource(nextResId);
        }
        if (g != null) {
            g.setImageResource(previousResId);
        }
    }

    public void setTitle(CharSequence title) {
        if (c != null) {
            c.setText(title);
        }
        a();
    }

    public List<View> getExtraViews() {
        return new LinkedList<>();
    }

    public void updatePlaybackState(boolean isPlaying) {
        d(isPlaying);
        if (isPlaying) {
            q.start();
            hideDelayed(y);
        } else {
            q.stop();
            c();
        }
    }

    public void d(boolean isPlaying) {
        if (f != null) {
            f.setImageResource(isPlaying ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        }
    }

    public void c() {
        p.removeCallbacksAndMessages(null);
        clearAnimation();
        a(true);
    }

    public void hideDelayed(long delay) {
        y = delay;
        if (delay < 0 || !B || z) {
            return;
        }
        p.postDelayed(new Runnable() {
            @Override
            public void run() {
                a(false);
            }
        }, delay);
    }

    protected boolean j() {
        return (c == null || TextUtils.isEmpty(c.getText()))
                && (d == null || TextUtils.isEmpty(d.getText()))
                && (e == null || TextUtils.isEmpty(e.getText()));
    }

    protected void k() {
    }

    protected class InternalListener implements VideoControlsSeekListener {
        private boolean pausedForSeek = false;

        public boolean onPlayPauseClicked() {
            if (r == null) {
                return false;
            }
            if (r.isPlaying()) {
                r.pause();
            } else {
                r.start();
            }
            return true;
        }

        @Override
        public boolean a() {
            if (r == null) {
                return false;
            }
            if (r.isPlaying()) {
                pausedForSeek = true;
                r.pause();
            }
            c();
            return true;
        }

        @Override
        public boolean a(int seekTime) {
            if (r == null) {
                return false;
            }
            r.seekTo(seekTime);
            if (pausedForSeek) {
                pausedForSeek = false;
                r.start();
                hideDelayed(y);
            }
            return true;
        }
    }
}
