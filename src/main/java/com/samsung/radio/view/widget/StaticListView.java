/*
 * A ListView that does not scroll: move events are swallowed. A release reaches the list, and so
 * can act as a click, only when it lands on the same row as the press. The row under the finger at
 * ACTION_DOWN is stored in pressedPosition and compared at ACTION_UP. The Menu key goes to an
 * OnMenuKeyListener, taken from the Context if it implements the interface or set later through
 * setMenuKeyListener.
 */
package com.samsung.radio.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ListView;

public class StaticListView extends ListView {
    /**
     * Adapter position under the last ACTION_DOWN, or ListView.INVALID_POSITION if the press hit
     * no row.
     */
    private int pressedPosition;
    private OnMenuKeyListener menuKeyListener;

    public StaticListView(Context context) {
        super(context);
        try {
            // The cast throws ClassCastException when the Context is not a listener. The empty
            // catch leaves menuKeyListener null, so Menu falls through to ListView.
            menuKeyListener = (OnMenuKeyListener) context;
        } catch (Exception e) {

        }
    }

    public StaticListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        try {
            menuKeyListener = (OnMenuKeyListener) context;
        } catch (Exception e) {

        }
    }

    public StaticListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            menuKeyListener = (OnMenuKeyListener) context;
        } catch (Exception e) {

        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean sth = true;
        final int action = event.getActionMasked() & MotionEvent.ACTION_MASK;
        switch (action) {

            case MotionEvent.ACTION_DOWN: {
                pressedPosition = pointToPosition((int) event.getX(), (int) event.getY());
                sth = super.dispatchTouchEvent(event);
            }
                break;

            case MotionEvent.ACTION_MOVE: {
                // Move events are consumed without being passed on, so the list does not scroll.
            }
                break;

            case MotionEvent.ACTION_UP: {
                // A release on another row, for example pressed on row 2 and lifted on row 5, only
                // clears the pressed look. ListView never receives this UP.
                if (pointToPosition((int) event.getX(), (int) event.getY()) != pressedPosition) {
                    // Change the state of item to not pressed state.
                    this.setPressed(false);
                    this.invalidate();
                } else {
                    sth = super.dispatchTouchEvent(event);
                }
            }
                break;

            // Cancel and pointer events go straight to ListView.
            default: {
                sth = super.dispatchTouchEvent(event);
            }
                break;
        }

        return sth;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Menu is consumed only when a listener exists; other keys, and Menu without a listener,
        // get ListView's default handling.
        if (keyCode == KeyEvent.KEYCODE_MENU && menuKeyListener != null) {
            menuKeyListener.onMenuKey();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public void setMenuKeyListener(OnMenuKeyListener listener) {
        menuKeyListener = listener;
    }

    public interface OnMenuKeyListener {
        public void onMenuKey();
    }

}
