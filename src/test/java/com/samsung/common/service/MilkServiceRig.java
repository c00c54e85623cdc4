package com.samsung.common.service;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.samsung.common.service.net.observable.InitObservable;
import com.samsung.stubserver.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import java.util.function.ToIntFunction;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Test support: the stand-in server on 8080 (the port the shipped application.json names), named again in the
 * external application.json; Wi-Fi up; the app's MilkService bound through MilkServiceHelper and started by
 * the connectivity broadcast.
 */
public final class MilkServiceRig {

    public static final class Reply implements OnApiHandleCallback {
        public volatile boolean done;
        public int type = -1;
        public Object data;
        public Object[] extra;

        @Override
        public void onApiCalled(int requestId, int requestType) {
        }

        @Override
        public void onApiHandled(int requestId, int requestType, int responseType, Object data, Object[] extra) {
            this.type = responseType;
            this.data = data;
            this.extra = extra;
            done = true;
        }
    }

    public static StubServer start() throws Exception {
        StubServer server = StubServer.start(8080);
        StubServer.trustThisServer();
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File storage = Environment.getExternalStorageDirectory();
        storage.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(storage, "application.json"))) {
            String base = server.getBaseUrl();
            out.write(("{\"startclient\":\"" + base + "\",\"billingserver\":\"" + base + "\",\"ppmtserver\":\"" + base + "v2/app\","
                    + "\"adserver\":\"" + base.substring(0, base.length() - 1) + "\",\"updatecheckserver\":\"" + base.substring(0, base.length() - 1) + "\"}")
                    .getBytes(StandardCharsets.UTF_8));
        }
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        System.setProperty("robolectric.bindRealServices", "true");
        final MilkServiceHelper helper = MilkServiceHelper.getInstance(app);
        helper.bindCounted(null);
        waitFor(helper::isServiceAvailable);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> InitObservable.getInstance().isInitDone());
        return server;
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    public static Reply call(ToIntFunction<Reply> request) throws InterruptedException {
        Reply reply = new Reply();
        assertTrue("service not bound", request.applyAsInt(reply) >= 0);
        waitFor(() -> reply.done);
        return reply;
    }
}
