// Test support: the stand-in server on a free port, named in an external copy of application.json, Wi-Fi, legal terms agreed, MilkService started and bound (its start points the transports at the server), the device signed in as the launch flow does, bounded waits.
package com.samsung.common.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.samsung.common.account.SamsungLogin;
import com.samsung.common.service.net.observable.InitObservable;
import com.samsung.radio.settings.SettingManager;
import com.samsung.stubserver.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

public final class ServiceTestSupport {
    private ServiceTestSupport() {
    }

    public static StubServer startServer() throws Exception {
        StubServer server = StubServer.start(0);
        StubServer.trustThisServer();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File settings = new File(Environment.getExternalStorageDirectory(), "application.json");
        settings.getParentFile().mkdirs();
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("application.json");
             FileOutputStream out = new FileOutputStream(settings)) {
            String asset = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            out.write(asset.replace("http://127.0.0.1:8080/", server.getBaseUrl()).getBytes(StandardCharsets.UTF_8));
        }
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        SettingManager.getInstance(RuntimeEnvironment.getApplication()).putBoolean("legal_agreed", true);
        MilkServiceHelper helper = bindMilkService();
        await(() -> InitObservable.getInstance().isInitDone());
        helper.requestDeviceLogin(null);
        await(() -> SamsungLogin.getInstance().isSignedIn());
        return server;
    }

    public static MilkServiceHelper bindMilkService() throws Exception {
        startService(MilkService.class, "com.samsung.common.service.aidl.IMilkService");
        return bind(MilkServiceHelper.getInstance(RuntimeEnvironment.getApplication()));
    }

    /** Creates the service, delivers the start that SingletonServiceHelper sends before binding and answers its bind. */
    public static <T extends Service> T startService(Class<T> type, String bindAction) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, type).setAction(bindAction);
        T service = Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type), service.onBind(intent));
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
        private Object[] extra;

        @Override
        public void onApiCalled(int requestId, int requestType) {
        }

        @Override
        public void onApiHandled(int requestId, int requestType, int responseType, Object data, Object[] extra) {
            this.responseType = responseType;
            this.data = data;
            this.extra = extra;
            done = true;
        }

        /** Waits for the reply, checks it is a success and returns its data. */
        public Object get() throws Exception {
            return get(0);
        }

        /** Waits for the reply, checks its response type and returns its data. */
        public Object get(int expectedResponseType) throws Exception {
            await(() -> done);
            assertEquals(expectedResponseType, responseType);
            return data;
        }

        public Object[] extra() {
            return extra;
        }
    }

    /** The app's media players; each takes any source as 30 s of audio. */
    public static final class Players {
        private final List<ShadowMediaPlayer> created = new CopyOnWriteArrayList<>();

        public Players() {
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
            ShadowMediaPlayer.setCreateListener((player, shadow) -> created.add(shadow));
        }

        public List<ShadowMediaPlayer> playing() {
            List<ShadowMediaPlayer> playing = new ArrayList<>();
            for (ShadowMediaPlayer player : created) {
                if (player.getState() == ShadowMediaPlayer.State.STARTED) {
                    playing.add(player);
                }
            }
            return playing;
        }
    }

    /** Robolectric's MediaPlayer with the playback parameters a device always has, for the players' speed and fades. */
    @Implements(MediaPlayer.class)
    public static class MediaPlayerWithParams extends ShadowMediaPlayer {
        @Implementation
        protected PlaybackParams getPlaybackParams() {
            return new PlaybackParams();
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
