/*
 * Turns touches on the player's next and previous buttons into seeking: a press starts a repeating
 * seek task, a release under 300 ms counts as a next or previous click with a click sound, and a
 * longer hold only logs the click. Seek callbacks from the task are passed on to the player
 * controller.
 */
package com.samsung.common.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;

import com.samsung.radio.R;

public class ForwardRewindInputListener implements View.OnTouchListener, ForwardRewindControlTask.OnForwardRewindListener {

    private final Context context;

    private ForwardRewindControlTask task;
    private FullPlayerView.OnPlayController playController;

    public ForwardRewindInputListener(Context context, FullPlayerView.OnPlayController playController) {
        this.context = context;
        this.playController = playController;
    }

    @Override
    public void onForward() {
        playController.onForward();
    }

    @Override
    public void onRewind() {
        playController.onRewind();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                startSeekTask();
                startSeek(v);
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP: {
                stopSeekTask();
                // Example: down at 1000 ms and up at 1250 ms is 250 ms, a short tap; up at 1400 ms
                // is a long press.
                if ((event.getEventTime() - event.getDownTime()) < 300) {
                    onShortTap(v);
                } else {
                    onLongPress(v);
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                stopSeekTask();
                break;
            }
        }
        // Returning false leaves the event to the view's own handling, which keeps its pressed
        // state current for the task's isPressed check.
        return false;
    }

    /**
     * An AsyncTask can be executed only once, so each press makes a new task after cancelling any
     * task still running.
     */
    private void startSeekTask() {
        stopSeekTask();
        task = new ForwardRewindControlTask();
        task.setListener(this);
    }

    public void stopSeekTask() {
        if (task != null) {
            task.cancelTask();
            task = null;
        }
    }

    private void startSeek(View v) {
        // For views other than next and previous, the new task is created but never executed.
        switch (v.getId()) {
            case R.id.player_btn_next: {
                task.execute(context, v, 1);
                break;
            }
            case R.id.player_btn_prev: {
                task.execute(context, v, 2);
                break;
            }
        }
    }

    private void onShortTap(View v) {
        switch (v.getId()) {
            case R.id.player_btn_next:
                playController.onNextClick();
                break;
            case R.id.player_btn_prev:
                playController.onPrevClick();
                break;
        }
        v.playSoundEffect(SoundEffectConstants.CLICK);
    }

    private void onLongPress(View v) {
        switch (v.getId()) {
            case R.id.player_btn_next:
                playController.logNextClick();
                break;
            case R.id.player_btn_prev:
                playController.logPrevClick();
                break;
        }
    }

}
