/*
 * Fetches a GCM registration token on the IntentService worker thread. The token then goes, in
 * order, to AppboyFactory, PpmtController, the preferences and an in-app broadcast. Every consumer
 * receives the token only after getToken has returned it.
 */
package com.samsung.common.gcm;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.iid.InstanceID;
import com.samsung.common.appboy.AppboyFactory;
import com.samsung.common.ppmt.PpmtController;
import com.samsung.common.preferences.Pref;
import com.samsung.common.util.MLog;
import com.samsung.radio.MilkApplication;
import com.samsung.radio.R;

import java.io.IOException;

public class RegistrationIntentService extends IntentService {
  public RegistrationIntentService() {
    super("RegistrationIntentService");
  }

  @SuppressLint("LongLogTag")
  @Override
  protected void onHandleIntent(Intent intent) {
    InstanceID instanceID = InstanceID.getInstance(this);
    try {
      // A string literal is interned, so every block in the process that locks this same literal
      // shares one lock.
      synchronized ("RegistrationIntentService") {
        // The token is requested for the sender id from resources, with scope "GCM" and no extras;
        // an IOException skips every step below, so consumers keep the previous token.
        String defaultSenderId = getString(R.string.default_senderId);
        String token =
            instanceID.getToken(defaultSenderId, "GCM", null);
        AppboyFactory.getInstance().registerPushToken(this, token);
        PpmtController.setPushToken(this, token);
        Pref.putString("KEY_PUSH_TOKEN", token);

        // Setting the package limits delivery to this app; the broadcast carries the new token
        // under the same key that is used in Pref.
        Intent intent1 = new Intent("com.samsung.radio.action.push_token_updated");
        intent1.setPackage(MilkApplication.getContext().getPackageName());
        intent1.putExtra("KEY_PUSH_TOKEN", token);
        MilkApplication.getContext().sendBroadcast(intent1);
        MLog.debug("RegistrationIntentService", "onHandleIntent", "default_senderId "+defaultSenderId);
        MLog.debug("RegistrationIntentService", "onHandleIntent",
            "GCM Registration Token received");
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
  }
}
