/*
 * Draws a three-column dot equalizer whose columns rise and fall at random while playing and sink
 * to one dot when paused. A private HandlerThread runs the steps: start posts a rise step that
 * reschedules itself every 100 ms, and pause swaps it for a fall step every 80 ms that stops once
 * every column is at one dot. The shared arrays are changed on that thread and drawn after
 * postInvalidate. Hiding or detaching quits the thread but keeps the playing flag, so showing or
 * attaching again resumes the animation.
 */
package com.samsung.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.samsung.common.util.MLog;
import com.samsung.radio.R;

import java.util.Random;

public class EqualizerAnimationView extends View {

    private HandlerThread thread;
    private BackgroundUpdateHandler handler;

    /**
     * Per column: heights is the number of dots drawn, targets is the random height the column
     * moves toward, and offsets is height minus target at the time the target was picked; a
     * positive offset marks a falling column, which onDraw fades.
     */
    private int[] heights = new int[] {0, 0, 0};
    private int[] targets = new int[] {0, 0, 0};
    private int[] offsets = new int[] {0, 0, 0};

    private float startX, startY, bottomMargin;
    private float radius;
    private float spacing;
    private float pointWidth;
    private int color;

    private boolean playing;

    private Paint paint;
    private Random random;

    public EqualizerAnimationView(Context context) {
        this(context, null);
    }

    public EqualizerAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EqualizerAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        context.getResources();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EqualizerAnimationView);
        int attrCount = a.getIndexCount();

        // indices into R.styleable.EqualizerAnimationView
        for (int i = 0; i < attrCount; ++i) {
            int attr = a.getIndex(i);
            if (attr == 3) {
                bottomMargin = a.getDimensionPixelSize(attr, 0);
            } else if (attr == 2) {
                spacing = a.getDimensionPixelSize(attr, 1);
            } else if (attr == 0) {
                color = a.getColor(attr, ContextCompat.getColor(context, android.R.color.white));
            } else if (attr == 1) {
                radius = a.getDimensionPixelSize(attr, 1);
            }
        }

        a.recycle();

        // This is the width of three circles plus two gaps; radius 4 and spacing 2 give 24 + 4 =
        // 28 px.
        pointWidth = 3 * 2 * radius + 2 * spacing;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);

        random = new Random();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        MLog.debug("EqualizerAnimationView", "onDetachedFromWindow", "visible - " + getVisibility());
        stop(true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        MLog.debug("EqualizerAnimationView", "onAttachedToWindow", "visible - " + getVisibility() + ", isPlaying - " + playing);
        if (playing) {
            start();
        }
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void start() {
        MLog.info("EqualizerAnimationView", "start", "visible - " + getVisibility());
        if (getVisibility() == View.VISIBLE) {
            // The thread and handler are created lazily, and rebuilt here after stop has quit
            // them.
            if (null == thread) {
                thread = new HandlerThread("EqualizerAnimation");
                thread.start();
                handler = new BackgroundUpdateHandler(this, thread.getLooper());
            }

            if (!playing) {
                playing = true;
            }
            if (handler != null) {
                handler.postRise();
            }
        }
    }

    public void pause() {
        MLog.info("EqualizerAnimationView", "pause", "");
        // When playing, the fall loop lowers the columns one step at a time; when not, nothing is
        // animating, so one dot per column is shown at once.
        if (playing) {
            playing = false;
            handler.postFall();
        } else {
            setLevel(1);
        }
    }

    /**
     * Called with true, it keeps the playing flag so that a later show or attach restarts the
     * animation; release clears queued steps and unhooks the view before the thread quits, and
     * level 0 blanks the view.
     */
    private void stop(boolean isPlaying) {
        if (!isPlaying) {
            playing = false;
        }
        if (null != thread) {
            handler.release();
            thread.quit();
            thread = null;
        }
        setLevel(0);
    }

    /**
     * Sets every column at once; it must run on the UI thread, since it uses invalidate rather
     * than postInvalidate.
     */
    public void setLevel(int level) {
        heights[0] = heights[1] = heights[2] = level;
        invalidate();
    }

    /**
     * Runs on the handler thread, hence postInvalidate, and reschedules itself until a fall or a
     * release removes it.
     */
    private void stepRise() {
        updateHeights();
        postInvalidate();
        if (handler != null) {
            handler.postRiseDelayed(100);
        }
    }

    private void stepFall() {
        updateHeights();
        postInvalidate();
        // The fall loop ends once every column is at one dot, the floor that updateHeights keeps
        // when not playing.
        if (heights[0] > 1 || heights[1] > 1 || heights[2] > 1) {
            if (handler != null) {
                handler.postFallDelayed(80);
            }
        }
    }

    protected void updateHeights() {
        for (int i = 0; i < 3; ++i) {
            if (playing) {
                // Each step moves a column one dot toward its target. On reaching it, a new target
                // from 0 to 5 is drawn and the height stays put for that step; for example, height
                // 2 with new target 5 gives offset -3.
                if (heights[i] < targets[i]) {
                    ++heights[i];
                } else if (heights[i] > targets[i]) {
                    --heights[i];
                } else {
                    targets[i] = random.nextInt(6);
                    offsets[i] = heights[i] - targets[i];
                }
            } else {
                // While paused, columns drop one dot per step and are raised to at least one, so a
                // column at 0 becomes 1.
                offsets[i] = heights[i] - targets[i];
                if (heights[i] > 1) {
                    --heights[i];
                }
                if (heights[i] < 1) {
                    heights[i] = 1;
                }
            }
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        MLog.info("EqualizerAnimationView", "onVisibilityChanged", "visible - " + visibility);
        if (visibility == VISIBLE) {
            if (playing) {
                start();
            } else {
                setLevel(1);
            }
        } else {
            stop(true);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // startX is the centre of the first circle with the group centred: width 40, pointWidth 28
        // and radius 4 give 6 + 4 = 10, and with spacing 2 the columns sit at 10, 20 and 30.
        // startY is the centre of the bottom row.
        startX = (getMeasuredWidth() - pointWidth) / 2f + radius;
        startY = getMeasuredHeight() - bottomMargin;

        MLog.debug("EqualizerAnimationView", "onMeasure", "width - " + getMeasuredWidth()
                + ", point width - " + pointWidth + ", x - " + startX + ", y - " + startY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (heights[0] == 0 && heights[1] == 0 && heights[2] == 0) {
            canvas.drawColor(Color.TRANSPARENT);
            MLog.debug("EqualizerAnimationView", "onDraw", "draw transparent");
        } else {
            for (int i = 0; i < 3; ++i) {
                int alpha = 255;
                for (int j = 0; j < heights[i]; ++j) {
                    // Falling columns fade from the dot below their target upward; for example,
                    // target 2, height 5 and offset 3 give alphas 255, 195, 135, 75 and 15 for
                    // dots 0 to 4.
                    if (offsets[i] > 0) {
                        if (j >= (targets[i] - 1)) {
                            alpha = 255 - 60 * j;
                        }
                    }
                    paint.setAlpha(alpha);
                    canvas.drawCircle(startX + i * spacing + i * 2 * radius,
                            startY - spacing * j - radius * 2 * j, radius, paint);
                }
            }
        }
    }

    /**
     * Runs steps on the animation thread and holds the view only until release; after that, any
     * message that still arrives finds null and does nothing.
     */
    private static class BackgroundUpdateHandler extends Handler {
        private static final int MSG_RISE = 0;
        private static final int MSG_FALL = 1;

        private EqualizerAnimationView view;

        public BackgroundUpdateHandler(EqualizerAnimationView view, Looper looper) {
            super(looper);
            this.view = view;
        }

        @Override
        public void handleMessage(Message msg) {
            // Reads the field once so that the null check and the call see the same value even if
            // release runs in the meantime.
            EqualizerAnimationView v = view;
            switch (msg.what) {
                case MSG_RISE: {
                    if (null != v) {
                        v.stepRise();
                    }
                    break;
                }

                case MSG_FALL: {
                    if (null != v) {
                        v.stepFall();
                    }
                    break;
                }
            }
        }

        void postRise() {
            removeMessages(MSG_FALL);
            sendEmptyMessage(MSG_RISE);
        }

        void postFall() {
            removeMessages(MSG_RISE);
            sendEmptyMessage(MSG_FALL);
        }

        void postRiseDelayed(int delay) {
            sendEmptyMessageDelayed(MSG_RISE, delay);
        }

        void postFallDelayed(int delay) {
            sendEmptyMessageDelayed(MSG_FALL, delay);
        }

        void release() {
            removeCallbacksAndMessages(null);
            view = null;
        }

    }
}
