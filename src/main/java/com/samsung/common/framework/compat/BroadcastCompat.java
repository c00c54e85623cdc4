/*
 * Thin wrappers around Context broadcast calls; sending adds the flag that lets the broadcast also
 * reach apps in the stopped state.
 */
package com.samsung.common.framework.compat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class BroadcastCompat {
  public static void sendBroadcastIncludingStopped(final Context context, Intent intent) {
    // 0x20 is the value of Intent.FLAG_INCLUDE_STOPPED_PACKAGES; addFlags changes the caller's own
    // intent, so it keeps the flag afterwards.
    int FLAG_INCLUDE_STOPPED_PACKAGES = 0x00000020;
    intent.addFlags(FLAG_INCLUDE_STOPPED_PACKAGES);
    context.sendBroadcast(intent);
  }

  public static void registerReceiver(final Context context, IntentFilter filter, BroadcastReceiver receiver) {
    context.registerReceiver(receiver, filter);
  }

  public static void unregisterReceiver(final Context context, BroadcastReceiver receiver) {
    context.unregisterReceiver(receiver);
  }
}
