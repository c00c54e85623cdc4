/*
 * Null-tolerant wrappers: a null thread yields false; otherwise each returns the thread's own quit
 * or quitSafely result.
 */
package com.samsung.common.framework.compat;

import android.os.HandlerThread;

public class HandlerThreadCompat {
  public static boolean quit(HandlerThread thread) {
    return thread != null && thread.quit();
  }

  public static boolean quitSafely(HandlerThread thread) {
    return thread != null && thread.quitSafely();
  }
}
