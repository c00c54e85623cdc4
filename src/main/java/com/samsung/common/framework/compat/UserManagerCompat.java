/*
 * Returns the current user's handle id, or 0 when the device is below API 17 or the reflective
 * call to the hidden UserManager method fails.
 */
package com.samsung.common.framework.compat;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.UserManager;

public class UserManagerCompat {

  // COMPAT: Android 4.2 multiusers
  @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
  public static int getUserHandle(Context context) {
    int currentUserId = 0;

    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
      // no-op;
    } else {
      // UserManager.getUserHandle() is hidden, so it is called by reflection
      try {
        // The reflective result is unboxed to int; any failure, including a null result, is caught
        // below and leaves the default 0.
        currentUserId = (int) UserManager.class.getMethod("getUserHandle").invoke(context.getSystemService(Context.USER_SERVICE));
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    return currentUserId;
  }
}
