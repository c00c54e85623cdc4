package com.samsung.radio.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.samsung.common.util.MLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * @defgroup ScrollTextView ScrollTextView
 * TextView의 setSelected(true)를 하면 마퀴가 동작해서 true영역이 화면의 너비를 넘어가면 마퀴를 적용했으나<br>
 * 안드로이드 기본 마퀴동작은 한번으로 끝나지 않고 무한 반복입니다.<br><br>
 * 그래서 Width영역을 넘어서는 동시에 setSelected(true)가 되었을 경우 1번만 동작하고 마퀴가 다시 원래상태로 돌아올때 까지<br>
 * 동작하도록 만든 클래스 입니다.
 */
public class ScrollTextView extends TextView {
    /**
     * ScrollTextView is added on {@link ScrollTextQueueHandler}, need checking animation end point.
     * This is the listener for that.
     */
    public interface OnScrollText {
        /**
         * This method is called once per animation duration.
         */
        void onScrollTextEnd();
    }

    /**
     * Set only by the queue. When it is null, onDraw skips marquee status checks completely.
     */
    private OnScrollText listener;
    private boolean selected = false;
    /**
     * Field initializers run after the super constructor. This field has none, so the width that
     * setText measures for text set during inflation is kept.
     */
    private int textWidth;
    private int layoutWidth = -1;

    public ScrollTextView(Context context) {
        super(context);
        configure(context);
    }
    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        configure(context);
    }
    public ScrollTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        configure(context);
    }

    /**
     * set scroll text property, layoutWidth.<br>
     * all constructer must call this method.
     * @param context
     */
    public void configure(Context context) {
        setSingleLine(true);
        setHorizontalFadingEdgeEnabled(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setHorizontallyScrolling(true);
        setSelected(true);

        int margin = context.getResources().getDimensionPixelSize(2131361935);
        // The default scroll width is the screen width minus a margin on each side. For example,
        // 1080 - 2 * 24 = 1032px.
        layoutWidth = context.getResources().getDisplayMetrics().widthPixels - 2*margin;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.TextView#onDraw(android.graphics.Canvas)
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // MARQUEE 애니메이션이 더이상 동작하지 않는 시점은 무한반복 애니메이션인 해당 엘리먼트가 setSelected(false)인 시점
        // 하지만 이시점을 어디에서도 알 수 없고 valueAnimator에 등록을 시키려해도 생성과 해제에 대한 public method가 없기 때문에
        // onDraw에서 MARQUEE상태값을 체크해 애니메이션의 종료시점만 캐치해서 원하는 시점에만 애니메이션을 동작시킬 수 있도록 처리해준다.

        if (listener != null) {
            try {
                // MARQUEE 상태값은 android.widget.TextView.mMarquee.mStatus로 설정되고, mMarquee는을 접근할 수 없기 때문에
                // reflection으로 접근한다.
                Field marqueeField = this.getClass().getSuperclass().getDeclaredField("mMarquee");
                marqueeField.setAccessible(true);
                Object marquee = marqueeField.get(this);

                // mMarquee는 private 클래스 Marquee
                if (marquee != null) {
                    // 종료시점은 mStatus == MARQUEE_STOPPED(0)인 시점
                    Field durationField = marquee.getClass().getDeclaredField("mStatus");
                    durationField.setAccessible(true);
                    // Any reflection failure is caught and printed, so the end callback just never
                    // fires.
                    byte status = durationField.getByte(marquee);
                    // Deselecting first makes selected false. The callback therefore fires once
                    // per run, not on every later frame while the status stays stopped.
                    if (selected && status == 0) {
                        setSelected(false);
                        listener.onScrollTextEnd();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
        super.setSelected(selected);
    }

    /**
     * check scroll necessary.<br>
     * this use default width.
     * @return if you want to scroll
     */
    public boolean needsScroll() {
        return needsScroll(layoutWidth);
    }

    /**
     * check scroll necessary,<br>
     * @param maxWidth entire width
     * @return if you want to scroll
     */
    public boolean needsScroll(int maxWidth) {
        MLog.debug("ScrollTextView", "checkNeededScroll", "layoutWidth: " + maxWidth + ", mTextWidth: " +
                textWidth + ", measure width - " + getMeasuredWidth());
        boolean needed = false;

        // 텍스트 길이가 같을때는 걍 스크롤 시켜주자.
        if (maxWidth > 0) {
            // Text exactly as wide as the limit also scrolls. A limit of 0 or less never scrolls.
            needed = (textWidth > maxWidth || textWidth == maxWidth);
        }
        return needed;
    }

    /**
     * here you can register animation end listener.
     * @param listener callback for end animation.
     */
    public void setListener(OnScrollText listener) {
        this.listener = listener;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);

        Rect bounds = new Rect();
        Paint paint = getPaint();
        // Null text leaves the bounds empty, so textWidth becomes 0.
        if (text != null) {
            int length = text.length();
            paint.getTextBounds(text.toString(), 0, length, bounds);
        }
        textWidth = bounds.width();
    }

    /**
     * scroll text list queue.
     */
    public static class ScrollTextQueueHandler {
        private static final String TAG = ScrollTextQueueHandler.class.getSimpleName();
        private ArrayList<ScrollTextView> items = new ArrayList<>();
        private int currentIndex = 0;
        private boolean running = false;
        private ArrayList<ScrollTextView> scrollingViews = new ArrayList<>();

        private Handler handler = new Handler(Looper.getMainLooper());

        /**
         * add scroll text view
         * @param scrollTextView
         */
        public void add(ScrollTextView scrollTextView) {
            items.add(scrollTextView);
        }

        /**
         * start animation with check<br>
         * Do this in a State That You Can GET Width of the View
         * @param needCheck width check when you want scroll
         */
        private void startWithCheck(final boolean needCheck) {
            if (items == null || items.size() == 0) {
                MLog.error(TAG, "start", "array null or size 0");
                return;
            }

            MLog.info(TAG, "start", "called. check scroll - " + needCheck );

            // The running flag stops a second start from restarting the view that is scrolling
            // now.
            if (running) {
                MLog.info(TAG, "start", "already started!");
                return;
            }

            // Deselects every item so that only the view chosen below is marqueeing.
            stop();

            if (needCheck) {
                boolean needDelay = false;
                scrollingViews.clear();

                for (ScrollTextView tv : items) {
                    // A width of 0 means the view is not measured yet. The whole check is retried
                    // after 500ms, and views found before the break are already in scrollingViews.
                    if (tv.getMeasuredWidth() > 0) {
                        if (tv.needsScroll(tv.getMeasuredWidth())) {
                            scrollingViews.add(tv);
                        }
                    } else {
                        needDelay = true;
                        break;
                    }
                }

                if (needDelay) {
                    MLog.info(TAG, "need to give delay", "");

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MLog.info(TAG, "postDelayed", "after delay start");
                            start();
                        }
                    }, 500);

                    return;
                }
            }

            if (scrollingViews.size() == 0) {
                MLog.error(TAG, "start", "does not need to start");
            } else {
                // Listeners and the repeat limit are attached only on the checked start. Restarts
                // from onScrollTextEnd pass false and reuse the views already collected.
                if (needCheck) {
                    for (ScrollTextView tv : scrollingViews) {
                        tv.setMarqueeRepeatLimit(1);
                        tv.setListener(new OnScrollText() {
                            @Override
                            public void onScrollTextEnd() {
                                // stop clears running. Without it, the restart below would return
                                // at the running guard.
                                stop();
                                advanceIndex();
                                MLog.debug("ScrollTextView", "onScrollTextEnd", "next index - " + currentIndex);
                                startWithCheck(false);
                            }
                        });
                    }
                }

                // currentIndex is kept across starts, so after a restart the cycle resumes where
                // it left off.
                scrollingViews.get(getCurrentIndex()).setSelected(true);
                running = true;

                MLog.info("ScrollTextView", "start", "started!!");
            }
        }

        /**
         * go start animation with checking width<br>
         */
        public void start() {
            startWithCheck(true);
        }

        private int getCurrentIndex() {
            return currentIndex;
        }

        /**
         * Wraps around the scrolling views. With 3 views, index 2 advances to 0.
         */
        private void advanceIndex() {
            currentIndex++;
            currentIndex %= scrollingViews.size();
        }

        /**
         * stop repeat animation<br>
         * this only stop current playing animation
         */
        public void stop() {
            MLog.info(TAG, "stop", "");

            // Deselecting all items also flips their selected flag. onDraw then no longer reports
            // an end for them.
            for (ScrollTextView tv : items) {
                tv.setSelected(false);
            }
            running = false;
        }

        /**
         * after you don't use this queue, you must call this.
         * and may I reuse this instance.
         */
        public void release() {
            MLog.info(TAG, "release", "");
            for (ScrollTextView item : items) {
                item.setListener(null);
            }
            items.clear();
            scrollingViews.clear();
            currentIndex = 0;
        }
    }
}
