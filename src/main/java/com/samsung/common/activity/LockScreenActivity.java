/*
 * Shows a player over the lock screen and closes it after a fast, long swipe, a playback exit
 * broadcast, or when the user navigates away. onCreate sets the window flags, registers
 * exitReceiver and marks the screen as shown in both Pref and SettingManager. onDestroy
 * unregisters the receiver and resets only the SettingManager value. Touches on the touch area
 * feed a VelocityTracker. A move that is both fast and more than 200 pixels from the down point
 * sets exitRequested, and the next up event finishes the screen with a fade.
 */
package com.samsung.common.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.samsung.common.preferences.Pref;
import com.samsung.common.util.MLog;
import com.samsung.common.view.LockScreenPlayerView;
import com.samsung.radio.MilkApplication;
import com.samsung.radio.R;
import com.samsung.radio.settings.SettingManager;

public class LockScreenActivity extends Activity implements View.OnTouchListener {

    private static final String TAG = LockScreenActivity.class.getSimpleName();
    private final int showOverLockFlags = WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
    /**
     * Obtained on the first event of a gesture, then recycled and nulled on ACTION_UP or after any
     * exception, so each gesture starts with a fresh tracker.
     */
    private VelocityTracker velocityTracker;

    /**
     * Down position in view pixels; each move event measures its distance from this point on both
     * axes.
     */
    private int downX;
    private int downY;
    private View touchView;
    private LockScreenPlayerView playerView;
    /**
     * Only ever set to true; once a qualifying move sets it, the next ACTION_UP closes the screen.
     */
    private boolean exitRequested = false;
    /**
     * Stays -1 until the first onWindowFocusChanged, and is passed as the velocity cap to
     * computeCurrentVelocity.
     */
    private int maxFlingVelocity = -1;
    private int translucentStatusFlags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // translucent status bar from KitKat on
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(translucentStatusFlags);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lockscreen_player);
        // The action string here must match the one checked in exitReceiver.onReceive.
        registerReceiver(exitReceiver, new IntentFilter("com.samsung.common.service.playback.exit"));
        try {
            // Failures here are only printed, so the player still shows even if the flags cannot
            // be set.
            setWindowFlag(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        touchView = findViewById(R.id.lockscreen_player_touch_area);
        touchView.setOnTouchListener(this);
        playerView = (LockScreenPlayerView) findViewById(R.id.lockscreen_player_view);
        // The shown state is written to two stores, but onDestroy writes false only to the
        // SettingManager one.
        Pref.putBoolean("com.samsung.radio.lockscreen.is_shown", true);
        SettingManager.getInstance(MilkApplication.getContext()).putBoolean(
                "com.samsung.radio.lockscreen.is_shown", true);
    }

    /**
     * Shows the activity over the keyguard and dismisses it (or clears both flags).
     */
    public void setWindowFlag(boolean on) throws NullPointerException {
        // Passing true adds this mask and false clears the same mask, so one call undoes the
        // other.
        final int flags = 0x00480000;
        if (on) {
            getWindow().addFlags(flags);
        } else {
            getWindow().clearFlags(flags);
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Leaving the activity, for example by pressing Home, closes the player instead of leaving
        // it behind.
        finish();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        final ViewConfiguration configuration = ViewConfiguration.get(LockScreenActivity.this);
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    @Override
    public void onBackPressed() {
        // Do nothing.
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(exitReceiver);

        SettingManager.getInstance(MilkApplication.getContext()).putBoolean(
                "com.samsung.radio.lockscreen.is_shown", false);

        MLog.debug(TAG, "LockScreenCheck onDestroy()", "onDestroy called");
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns true on every path, so the touch area consumes the whole gesture and keeps
        // receiving its move and up events.
        try {
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }
            velocityTracker.addMovement(event);
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touchView.requestFocus();
                downX = (int) event.getX();
                downY = (int) event.getY();
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // Velocity is measured in pixels per 600 ms and capped by maxFlingVelocity. A
                // finger moving 1.5 pixels per ms gives 900, which counts as fast.
                velocityTracker.computeCurrentVelocity(600, maxFlingVelocity);
                if (isVelocityFast((int) velocityTracker.getXVelocity(),
                        (int) velocityTracker.getYVelocity())) {
                    MLog.debug(TAG, "onTouch()", "lockScreen! true case getX :" + event.getX()
                            + " getY :" + event.getY());

                    // The distance from the down point must exceed 200 pixels on either axis. A
                    // down at x=100 and a current x=350 give -250, so exit is requested.
                    if ((downX - ((int) event.getX())) < -200
                            || (downX - ((int) event.getX())) > 200
                            || (downY - ((int) event.getY())) < -200
                            || (downY - ((int) event.getY())) > 200) {
                        exitRequested = true;
                    }
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                velocityTracker.recycle();
                velocityTracker = null;
                if (exitRequested) {
                    finish();
                    System.gc();
                    // Called right after finish so the fade applies to this close.
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            }
        } catch (Exception e) {
            // Any failure releases the tracker and closes the screen the same way a completed
            // swipe does.
            e.printStackTrace();
            if (velocityTracker != null) {
                velocityTracker.recycle();
                velocityTracker = null;
            }
            finish();
            System.gc();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        return true;
    }

    /**
     * Returns true when either axis speed is beyond 700 in magnitude, except that exactly 1100 or
     * -1100 on an axis matches none of the ranges. X=800 is fast, but X=1100 with Y=0 is not.
     */
    private boolean isVelocityFast(int sSpeedX, int sSpeedY) {
        MLog.debug(TAG, "isVelocitySpeedChecker()", "lockScreen! X :" + sSpeedX + " Y :" + sSpeedY);
        if ((sSpeedX > 1100) || ((sSpeedX > 700) && (sSpeedX < 1100))
                || ((sSpeedX < -700) && (sSpeedX > -1100)) || ((sSpeedX < -1100))
                || (sSpeedY > 1100) || ((sSpeedY > 700) && (sSpeedY < 1100))
                || ((sSpeedY < -700) && (sSpeedY > -1100)) || ((sSpeedY < -1100))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Created as a field initializer, so it already exists when onCreate registers it and when
     * onDestroy unregisters it.
     */
    BroadcastReceiver exitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ("com.samsung.common.service.playback.exit".equals(action)) {
                MLog.info(TAG, "onReceive", "got exit");
                LockScreenActivity.this.finish();
            }
        }
    };
}
