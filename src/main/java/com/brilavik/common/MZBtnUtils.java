/*
 * Throttles actions such as button taps. runThrottled runs the callable only while the shared
 * enabled flag is true, then startCooldown clears the flag and posts resetRunnable to set it back
 * after 3000 ms. Calls made during the cooldown are dropped, not queued.
 */
package com.brilavik.common;

import android.os.Handler;

import java.util.concurrent.Callable;

public class MZBtnUtils
{
    private static boolean enabled = true;
    /**
     * Created when the class loads, so it binds to the Looper of that thread; a thread without a
     * Looper makes new Handler() throw.
     */
    static Handler handler = new Handler();

    static Runnable resetRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            MZBtnUtils.setEnabled(true);
        }
    };

    /**
     * Runs the function unless a cooldown is active, then starts the cooldown.
     * @param function function to run
     */
    public static void runThrottled(Callable<Boolean> function)
    {
        if (isEnabled()){
            try
            {
                function.call();
            }
            catch (Exception ex)
            {
                // The callable's Boolean result is ignored, and an exception is only logged; the
                // cooldown still starts.
                MzLog.logError(ex.getMessage());
            }
        }

        // Also runs when the action was skipped; enabled is already false then, so startCooldown
        // does nothing and the running cooldown is not extended.
        startCooldown();
    }

    public static boolean isEnabled()
    {
        return enabled;
    }

    public static void setEnabled(boolean isEnabled)
    {
        enabled = isEnabled;
    }

    public static void startCooldown()
    {
        if (isEnabled())
        {
            setEnabled(false);
            int cooldownMillis = 3000; // 3 seconds
            handler.postDelayed(resetRunnable, cooldownMillis);
        }
    }
}
