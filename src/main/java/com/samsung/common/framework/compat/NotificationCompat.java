/*
 * Builds notifications across API levels and marks them public from Lollipop on. It can also copy
 * a music event value into a notification through two Notification fields found by reflection. The
 * fields are looked up once, in the static block. If either lookup fails, the stack trace is
 * printed. The music copy is then skipped when the event field is missing, or fails and is logged
 * as an error when only the music field is missing.
 */
package com.samsung.common.framework.compat;

import android.app.Notification;
import android.os.Build;

import com.samsung.common.util.MLog;
import com.samsung.common.util.ReflectUtils;

import java.lang.reflect.Field;

public class NotificationCompat {

  private static final String TAG = NotificationCompat.class.getSimpleName();
  private static Field quickPanelEventField;
  private static Field quickPanelMusicField;

  static {
    try {
      quickPanelEventField = Notification.class.getField("twQuickPanelEvent");
      quickPanelMusicField = Notification.class.getField("TWQUICKPANEL_NOTIFICATION_MUSIC");
    } catch (NoSuchFieldException e) {
      e.printStackTrace();
    }
  }

  public static Notification build(Notification.Builder builder) {

    // Builder.build() does not exist before API 16, so the deprecated getNotification() is used
    // there and no visibility is set.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
      return builder.getNotification();
    }
    return setVisibility(builder, Notification.VISIBILITY_PUBLIC).build();
  }

  public static void applyTouchWizMusicEvent(Notification notificationBuild) {
    if (quickPanelEventField != null) {

      try {
        final int value = quickPanelMusicField.getInt(notificationBuild);
        quickPanelEventField.setInt(notificationBuild, value);
      } catch (Exception ex) {
        MLog.error(TAG, "makeTouchWizNotification", ex.toString());
      }
    }
  }

  public static Notification.Builder setVisibility(Notification.Builder builder, int visibility) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // setVisibility is called by reflection; any result that is not a Builder, such as null,
      // falls back to returning the original builder unchanged.
      Object result = ReflectUtils.invokeMethod(builder, builder.getClass(), "setVisibility", new Class[]{Integer.TYPE}, new Object[]{visibility});
      if (result instanceof Notification.Builder) {
        return (Notification.Builder) result;
      }
    }
    return builder;
  }
}
