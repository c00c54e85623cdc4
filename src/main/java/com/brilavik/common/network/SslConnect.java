/*
 * Lazily fills the shared static hostname verifier with the platform's default HTTPS verifier;
 * later init calls keep whatever value is already set.
 */
package com.brilavik.common.network;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

public class SslConnect
{
    public static HostnameVerifier hostnameVerifier;

    public static void init()
    {
        if (hostnameVerifier == null)
        {
            hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
        }
    }
}
