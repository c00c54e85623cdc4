// Test support: the stand-in server on the port application.json names, the transports pointed at it by StartClientWorker, MilkService bound to MilkServiceHelper, bounded waits.
package com.samsung.common.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.samsung.common.service.net.observable.InitObservable;
import com.samsung.common.service.worker.StartClientWorker;
import com.samsung.stubserver.StubServer;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public final class ServiceTestSupport {
    private ServiceTestSupport() {
    }

    public static StubServer startServer() throws Exception {
        StubServer server = StubServer.start(8080);
        StubServer.trustThisServer();
        new StartClientWorker(RuntimeEnvironment.getApplication(), -1, 0, null).doWork2();
        await(() -> InitObservable.getInstance().isInitDone());
        return server;
    }

    public static MilkServiceHelper bindMilkService() throws Exception {
        startService(MilkService.class, "com.samsung.common.service.aidl.IMilkService");
        return bind(MilkServiceHelper.getInstance(RuntimeEnvironment.getApplication()));
    }

    /** Creates the service and answers bindService for each action with its onBind binder. */
    public static <T extends Service> T startService(Class<T> type, String... bindActions) {
        Application app = RuntimeEnvironment.getApplication();
        T service = Robolectric.buildService(type).create().get();
        for (String action : bindActions) {
            Intent intent = new Intent(app, type).setAction(action);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                    new ComponentName(app, type), service.onBind(intent));
        }
        return service;
    }

    public static <T extends SingletonServiceHelper> T bind(T helper) throws Exception {
        helper.bindCounted(null);
        await(helper::isServiceAvailable);
        return helper;
    }

    /** The reply to one MilkServiceHelper request, as the program's callers receive it on the main thread. */
    public static final class Reply implements OnApiHandleCallback {
        private boolean done;
        private int responseType;
        private Object data;

        @Override
        public void onApiCalled(int requestId, int requestType) {
        }

        @Override
        public void onApiHandled(int requestId, int requestType, int responseType, Object data, Object[] extra) {
            this.responseType = responseType;
            this.data = data;
            done = true;
        }

        /** Waits for the reply, checks it is a success and returns its data. */
        public Object get() throws Exception {
            await(() -> done);
            assertEquals(0, responseType);
            return data;
        }
    }

    /** Runs the main looper until done answers true, for at most 15 s. */
    public static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
