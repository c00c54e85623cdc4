/*
 * Receives GCM push messages, logs the sender, and hands the message bundle to PpmtController with
 * this service as the context.
 */
package com.samsung.common.gcm;

import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;
import com.samsung.common.ppmt.PpmtController;
import com.samsung.common.util.MLog;

public class MyGcmListenerService extends GcmListenerService {
  @Override
  public void onMessageReceived(String from, Bundle bundle) {
    MLog.debug("MyGcmListenerService", "onMessageReceived", "from : " + from);
    PpmtController.onMessageReceived(this, bundle);
  }
}
