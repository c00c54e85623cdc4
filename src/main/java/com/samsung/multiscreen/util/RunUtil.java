package com.samsung.multiscreen.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Provides support routines for thread management.
 */
public class RunUtil {
    /**
     * Up to 10 background tasks run at once. Further tasks queue.
     */
    private static Executor workerExecutor = Executors.newFixedThreadPool(10);
    /**
     * Created on first use and bound to the main looper.
     */
    private static Handler mainHandler;

    /**
     * Run the specified {@code Runnable} on main thread.
     *
     * @param runnable the {@link Runnable} object to be run on main thread
     */
    public static void runOnMainThread(Runnable runnable) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }

        mainHandler.post(runnable);
    }

    /**
     * Run the specified {@link Runnable} on main thread with delay.
     * @param runnable the {@link Runnable} object to be run on main thread
     * @param delayMills delay in millisecond before this object run on main thread
     */
    public static void runOnMainThreadDelayed(final Runnable runnable, long delayMills) {
        // The main-looper handler is created on first use, as in runOnMainThread.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }

        // When the delay ends, the runnable is posted again instead of being run directly, so it
        // lands at the back of the main queue.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnMainThread(runnable);
            }
        }, delayMills);
    }

    /**
     * Run the specified {@code Runnable} in an {@link java.util.concurrent.Executor} thread pool.
     *
     * @param runnable the {@link Runnable} object to be run on a worker
     *                 thread pool
     */
    public static void runInBackground(Runnable runnable) {
        // Only main-thread callers are handed to the pool. Calls from any other thread run inline
        // and block that caller.
        if (isMainThread()) {
            workerExecutor.execute(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * Check whether the method was called in main thread.
     *
     * @return {@code true} if the method were called in main thread, {@code false} if not.
     */
    private static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
