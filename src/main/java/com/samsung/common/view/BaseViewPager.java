/*
 * ViewPager that turns horizontal scroll events from pointer devices into calls to onScrollForward
 * or onScrollBackward. Subclasses override these, and by default both do nothing. Each scroll
 * event posts a delayed message to an internal Handler. Touch dispatch is wrapped so that an
 * IllegalArgumentException from ViewPager is swallowed.
 */
package com.samsung.common.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.InputDevice;
import android.view.MotionEvent;

import com.samsung.common.util.MLog;

public class BaseViewPager extends ViewPager {
    /**
     * Created with the no-argument constructor, so it runs on the Looper of the thread that builds
     * the view.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 1:
                    // Drops scroll messages still queued, so the first message of a burst acts and
                    // the later ones are discarded.
                    removeMessages(1);
                    // Only the sign matters: positive scrolls forward, negative scrolls backward
                    // and zero does nothing.
                    int hScroll = message.arg1;
                    if (hScroll > 0) {
                        BaseViewPager.this.onScrollForward();
                        return;
                    } else if (hScroll < 0) {
                        BaseViewPager.this.onScrollBackward();
                        return;
                    } else {
                        return;
                    }
                default:
                    return;
            }
        }
    };

    protected void onScrollForward() {
    }

    protected void onScrollBackward() {
    }

    public BaseViewPager(Context context) {
        this(context, null);
    }

    public BaseViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public boolean onGenericMotionEvent(MotionEvent motionEvent) {
        boolean isFromSource = MotionEventCompat.isFromSource(motionEvent, InputDevice.SOURCE_CLASS_POINTER);
        if (isFromSource) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_SCROLL:
                    // horizontal scroll: handled after a short delay so repeated events collapse into one
                    float axisValue = motionEvent.getAxisValue(MotionEvent.AXIS_HSCROLL);
                    Message message = Message.obtain();
                    message.what = 1;
                    // The cast truncates toward zero. An axis value of 0.5 becomes 0 and triggers
                    // nothing, while -1.0 becomes -1 and scrolls backward.
                    message.arg1 = (int) axisValue;
                    this.handler.sendMessageDelayed(message, 400);
                    MLog.debug("BaseViewPager", "onGenericMotionEvent", "event - " + motionEvent.getAction() + ", hScroll - " + axisValue);
                    // isFromSource is true here, so scroll events are reported as consumed and
                    // never reach ViewPager.
                    return isFromSource;
                default:
                    break;
            }
        }
        return super.onGenericMotionEvent(motionEvent);
    }

    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        try {
            return super.dispatchTouchEvent(motionEvent);
        } catch (IllegalArgumentException e) {
            // The event is reported as not handled instead of the exception reaching the caller.
            e.printStackTrace();
            return false;
        }
    }
}
