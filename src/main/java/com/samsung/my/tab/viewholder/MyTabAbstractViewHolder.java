/*
 * Holds the adapter callback shared by every My tab section and declares the two hooks each
 * section implements: redrawing its views and stopping a pending wait. The inner thread lets a
 * section poll the adapter's login state and then signal a handler.
 */
package com.samsung.my.tab.viewholder;

import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.samsung.common.util.MLog;
import com.samsung.my.tab.MyTabViewAdapter;

/**
 * Base ViewHolder for the sections of the My tab.
 */
public abstract class MyTabAbstractViewHolder extends RecyclerView.ViewHolder {

    /**
     * Callback into the owning adapter; subclasses use it to query state and to launch screens.
     */
    protected MyTabViewAdapter.IMyTabViewAdapter adapter;

    public MyTabAbstractViewHolder(View itemView, MyTabViewAdapter.IMyTabViewAdapter adapter) {
        super(itemView);

        this.adapter = adapter;
    }

    public void onViewRecycled() {

    }

    /**
     * update UI
     */
    public abstract void updateUI();

    /**
     * stop thread (retry)
     */
    public abstract void stopWaitThread();

    /**
     * Polls isLoggedIn every 500 ms, up to 10 times (about 5 seconds), and sends empty message 0
     * to the handler only if login was seen before the limit ran out.
     */
    protected final class WaitForAttachThread extends Thread {
        private int retryCount;
        private Handler handler;
        MyTabAbstractViewHolder holder;

        WaitForAttachThread(Handler handler) {
            this.handler = handler;
            this.holder = MyTabAbstractViewHolder.this;
        }

        @Override
        public void run() {
            while (!holder.adapter.isLoggedIn() && retryCount < 10) {
                pause();
                retryCount++;
            }

            if (retryCount < 10) {
                handler.sendEmptyMessage(0);
            } else {
                MLog.debug("WaitForAttachThread", "run", "Wait (" + retryCount + ") count is over");
            }
        }

        /**
         * Raising the count past the limit ends the loop after the current sleep, and since 11 is
         * not below 10 no message is sent.
         */
        public void cancel() {
            retryCount = 11;
        }

        private void pause() {
            try {
                Thread.sleep(500);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
