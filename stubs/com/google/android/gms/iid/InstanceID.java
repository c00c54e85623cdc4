// Stand-in for the instance id client (not served): this device's push service hands each app one registration token per sender and scope, made on the first request and kept in the app's preferences until the app's data is cleared.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;

import java.io.IOException;
import java.security.SecureRandom;

public class InstanceID {
    private final SharedPreferences tokens;

    private InstanceID(Context context) {
        tokens = context.getApplicationContext().getSharedPreferences("com.google.android.gms.iid.tokens", Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context);
    }

    public synchronized String getToken(String authorizedEntity, String scope, Bundle options) throws IOException {
        if (authorizedEntity == null || authorizedEntity.isEmpty() || scope == null || scope.isEmpty()) {
            throw new IOException("INVALID_PARAMETERS");
        }
        String key = authorizedEntity + "|" + scope;
        String token = tokens.getString(key, null);
        if (token == null) {
            // The token is made locally from random bytes; the library's getToken asks the push
            // service over the network and blocks while it does.
            token = getId() + ":" + random(105);
            tokens.edit().putString(key, token).apply();
        }
        return token;
    }

    /** The app's instance id, made once and kept. */
    public synchronized String getId() {
        String id = tokens.getString("|id", null);
        if (id == null) {
            id = random(8);
            tokens.edit().putString("|id", id).apply();
        }
        return id;
    }

    private static String random(int bytes) {
        byte[] data = new byte[bytes];
        new SecureRandom().nextBytes(data);
        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
