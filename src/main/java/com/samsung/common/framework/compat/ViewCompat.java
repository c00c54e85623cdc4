/*
 * Static pass-throughs that forward a background to a View and a content description to one
 * RemoteViews child, chosen by its id.
 */
package com.samsung.common.framework.compat;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RemoteViews;

public class ViewCompat {
  public static void setBackground(View view, Drawable background) {
    view.setBackground(background);
  }

  public static void setContentDescription(RemoteViews views, int viewId, CharSequence description) {
    views.setContentDescription(viewId, description);
  }
}
