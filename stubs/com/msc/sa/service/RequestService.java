// Stand-in for the account app's request service (not served): the service the program binds with the action
// com.msc.action.samsungaccount.REQUEST_SERVICE to get an access token for the account on the phone. It keeps the
// registered callbacks and answers a token request through the callback: a token made for the phone's account of the
// account app's type, or a refusal when the phone has none. It is part of the account app, not of this program's manifest.
package com.msc.sa.service;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Base64;

import com.msc.sa.aidl.ISACallback;
import com.msc.sa.aidl.ISAService;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class RequestService extends Service {
    public static final String ACCOUNT_TYPE = "com.osp.app.signin";

    private final Map<String, ISACallback> callbacks = new HashMap<String, ISACallback>();

    private final ISAService.Stub binder = new ISAService.Stub() {
        @Override
        public String registerCallback(String clientId, String clientSecret, String packageName, ISACallback callback) {
            String registrationCode = packageName + ":" + UUID.randomUUID();
            synchronized (callbacks) {
                callbacks.put(registrationCode, callback);
            }
            return registrationCode;
        }

        @Override
        public boolean unregisterCallback(String registrationCode) {
            synchronized (callbacks) {
                return callbacks.remove(registrationCode) != null;
            }
        }

        @Override
        public boolean requestAccessToken(int requestId, String registrationCode, Bundle data) throws RemoteException {
            ISACallback callback;
            synchronized (callbacks) {
                callback = callbacks.get(registrationCode);
            }
            if (callback == null) {
                return false;
            }
            Account[] accounts = AccountManager.get(RequestService.this).getAccountsByType(ACCOUNT_TYPE);
            Bundle result = new Bundle();
            if (accounts.length == 0) {
                result.putString("error_code", "NO_ACCOUNT");
                result.putString("error_message", "No account on this phone");
                callback.onReceiveAccessToken(requestId, false, result);
            } else {
                result.putString("access_token", tokenFor(accounts[0].name));
                callback.onReceiveAccessToken(requestId, true, result);
            }
            return true;
        }
    };

    /** A token naming the account: "sa." + the account name in URL-safe base64 + "." + a random part. */
    static String tokenFor(String accountName) {
        return "sa." + Base64.encodeToString(accountName.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING)
                + "." + UUID.randomUUID().toString().replace("-", "");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
