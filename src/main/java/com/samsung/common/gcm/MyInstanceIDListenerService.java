package com.samsung.common.gcm;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class MyInstanceIDListenerService extends InstanceIDListenerService {
  @Override
  public void onTokenRefresh() {
    // Fetch updated Instance ID token and notify our app's server of any changes (if required)
    Intent intent = new Intent(this, RegistrationIntentService.class);
    // A refreshed token is fetched and redistributed by RegistrationIntentService.
    startService(intent);
  }
}
