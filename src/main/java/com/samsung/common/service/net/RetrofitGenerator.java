/*
 * Builds Retrofit service proxies on OkHttp clients that are set up here, choosing timeouts,
 * interceptors and TLS per call. createService picks its client by whether the service type is a
 * DownloadTransport and uses the custom transport converter. createSecureService adds a read
 * timeout, installs an SSL socket factory chosen from a resource property, and uses the plain Gson
 * converter. Both take HTTP log verbosity from the app's MLog level through getLogLevel and send
 * log lines to MLog. Each call builds a new client and Retrofit instance, and nothing is cached
 * between calls.
 */
package com.samsung.common.service.net;

import android.util.Log;

import com.samsung.common.preferences.RadioProperties;
import com.samsung.common.service.net.transport.DownloadTransport;
import com.samsung.common.util.MLog;
import com.samsung.radio.MilkApplication;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.internal.platform.Platform;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitGenerator {
    private static final String tag = RetrofitGenerator.class.getSimpleName();

    /**
     * The level sets how much of each exchange the logging interceptor writes, from NONE (nothing)
     * up to BODY (headers and bodies).
     */
    public static <T> T createService(final Class<T> class_, final String url, final HttpLoggingInterceptor.Level level) {
        MLog.debug(tag, "create", "url - " + url + ", class - " + class_);

        HttpLoggingInterceptor logger = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                // Each logged line goes to MLog at debug level, tagged with OkHttp's platform
                // prefix; the third argument is left empty.
                MLog.debug(Platform.get().getPrefix(), message, "");
            }
        });

        logger.setLevel(level);

        // download transport uses a shorter timeout and no retry policy
        OkHttpClient client = DownloadTransport.class.isAssignableFrom(class_) ?
                new OkHttpClient.Builder().connectTimeout(25 * 1000, TimeUnit.MILLISECONDS).
                        addInterceptor(new TransportInterceptor()).
                        addInterceptor(logger).build() :
                new OkHttpClient.Builder().connectTimeout(30 * 1000, TimeUnit.MILLISECONDS).
                        addInterceptor(new TransportInterceptor()).
                        addInterceptor(new RetryPolicyInterceptor()).
                        addInterceptor(logger).build();


        // Application interceptors run in the order added, so TransportInterceptor does its
        // network check and header additions once per call. RetryPolicyInterceptor repeats only
        // what comes after it, and the logger, added last, logs every retry attempt. Retrofit's
        // baseUrl rejects a URL whose path does not end in '/'.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(new TransportGsonConverterFactory())
                .client(client).
                        build();

        return retrofit.create(class_);
    }

    /**
     * Overload that takes the level from getLogLevel, so a debug-level MLog setting logs full
     * bodies.
     */
    public static <T> T createService(final Class<T> class_, final String url) {
        return createService(class_, url, getLogLevel());
    }

    public static <T> T createSecureService(final Class<T> serviceClass, final String url) {
        SSLContext sslContext = null;
        // The httpsTrustAllCertsEnabled resource property, false when absent, chooses between the
        // two SSL helpers; false selects loadSystemSslContext.
        boolean trustAllCertsEnabled = RadioProperties.get(MilkApplication.getContext().getApplicationContext().getResources()).optBoolean("httpsTrustAllCertsEnabled", false);

        OkHttpClient.Builder okHttpClient = new OkHttpClient.Builder();
        RxJavaCallAdapterFactory rxAdapter = RxJavaCallAdapterFactory.create();
        GsonConverterFactory jsonInterpreter = GsonConverterFactory.create();

        if (!trustAllCertsEnabled) {
            sslContext = loadSystemSslContext();
        } else {
            sslContext = createTrustAllSslContext();
        }

        okHttpClient.connectTimeout(30 * 1000, TimeUnit.MILLISECONDS).
                readTimeout(30 * 1000, TimeUnit.MILLISECONDS).
                addInterceptor(new TransportInterceptor()).
                addInterceptor(new RetryPolicyInterceptor()).
                addInterceptor(createLoggingInterceptor(getLogLevel()));

        // Both SSL helpers return null if setup fails before a context is created; the builder
        // then keeps OkHttp's default socket factory instead of failing the call.
        if (sslContext != null)
            okHttpClient.sslSocketFactory(sslContext.getSocketFactory());

        OkHttpClient client = okHttpClient.build();

        // Uses the plain Gson factory, so String and List<Report> bodies on these services go
        // through Gson and not TransportGsonConverterFactory's special converters.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .addCallAdapterFactory(rxAdapter)
                .addConverterFactory(jsonInterpreter)
                .client(client)
                .build();

        return retrofit.create(serviceClass);
    }

    // build an SSLContext trusting only the system CA certificates
    private static SSLContext loadSystemSslContext() {
        SSLContext sslContext = null;
        try {
            // Create default keystore
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null, null) initialises an empty keystore; a KeyStore must be loaded before
            // certificates can be read from or added to it.
            keyStore.load(null, null);

            KeyStore systemKeyStore = KeyStore.getInstance("AndroidCAStore");
            systemKeyStore.load(null, null);

            Enumeration<String> aliasesEnum = systemKeyStore.aliases();
            while (aliasesEnum.hasMoreElements()) {
                String alias = aliasesEnum.nextElement();
                X509Certificate cert = (X509Certificate) systemKeyStore.getCertificate(alias);
                // Only aliases with the "system:" prefix are copied, so a CA listed under any
                // other prefix, such as a user-installed one, is not trusted by this context.
                if (alias.startsWith("system:")) {
                    keyStore.setCertificateEntry(alias, cert);
                }
            }

            TrustManagerFactory algorithm = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Trust managers built from this keystore accept only chains that end at one of the
            // copied certificates.
            algorithm.init(keyStore);

            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, algorithm.getTrustManagers(), null);
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        // Null when keystore or trust manager setup throws before the context is created.
        return sslContext;
    }

    // create sslContext using the platform default trust managers
    private static SSLContext createTrustAllSslContext() {
        SSLContext sslContext = null;
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trust store.
            factory.init((KeyStore) null);

            sslContext = SSLContext.getInstance("SSL");
            // No key managers are given, so no client certificate is presented.
            sslContext.init(null, factory.getTrustManagers(), new SecureRandom());
        } catch (NoSuchAlgorithmException e) {
            // Each failure is logged through MLog and the method returns null.
            MLog.error(tag, "createSecureApi", "SSL not supported" + e);
        } catch (KeyStoreException e) {
            MLog.error(tag, "createSecureApi", "Unable to initialize SSL" + e);
        } catch (KeyManagementException e) {
            MLog.error(tag, "createSecureApi", "Unable to initialize SSL" + e);
        }
        return sslContext;
    }

    /**
     * Same logger setup as the one built inline in createService; createSecureService uses this
     * one.
     */
    private static HttpLoggingInterceptor createLoggingInterceptor(HttpLoggingInterceptor.Level level) {
        HttpLoggingInterceptor logger = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                MLog.debug(Platform.get().getPrefix(), message, "");
            }
        });

        logger.setLevel(level);

        return logger;
    }

    /**
     * DEBUG, INFO and WARN map to BODY, and any other MLog level, such as VERBOSE or ERROR, maps
     * to NONE. For example, MLog at Log.WARN logs full headers and bodies.
     */
    private static HttpLoggingInterceptor.Level getLogLevel() {
        RadioProperties.get(MilkApplication.getContext().getApplicationContext().getResources());

        HttpLoggingInterceptor.Level lvl;
        switch (MLog.getLogLevel()) {
            case Log.DEBUG:
            case Log.INFO:
            case Log.WARN:
                lvl = HttpLoggingInterceptor.Level.BODY;
                break;
            default:
                lvl = HttpLoggingInterceptor.Level.NONE;
                break;
        }

        return lvl;
    }
}
