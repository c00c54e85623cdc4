package com.samsung.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.samsung.common.activity.EosSplashActivity;
import com.samsung.my.fragment.MyTabFragment;
import com.samsung.radio.activity.MainActivity;
import com.samsung.radio.fragment.DialFragment;
import com.samsung.store.main.view.main.StoreFragment;
import com.samsung.stubserver.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start: the stub server on this machine, application.json on the external storage pointing at it,
 * then the launcher activity and every activity it leads to, each screen printed, until the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class StartTest {

    @Test
    public void launcherReachesMainScreenWithItsThreeTabs() throws Exception {
        // 8080: the port the bundled application.json names; the application read its PPMT and ad settings before this test ran
        StubServer server = StubServer.start(8080);
        try {
            StubServer.trustThisServer();
            Application app = RuntimeEnvironment.getApplication();
            assertTrue(app instanceof MilkApplication);
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            File storage = Environment.getExternalStorageDirectory();
            storage.mkdirs();
            try (FileOutputStream out = new FileOutputStream(new File(storage, "application.json"))) {
                String base = server.getBaseUrl();
                out.write(("{\"startclient\":\"" + base + "\",\"billingserver\":\"" + base + "\","
                        + "\"ppmtserver\":\"" + base + "v2/app\",\"adserver\":\"" + base.substring(0, base.length() - 1) + "\","
                        + "\"servertype\":\"dev\",\"loglevel\":2}").getBytes(StandardCharsets.UTF_8));
            }
            shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
            ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            System.setProperty("robolectric.bindRealServices", "true");

            Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            assertEquals(EosSplashActivity.class.getName(), next.getComponent().getClassName());
            List<String> screens = new ArrayList<>();
            Map<String, Service> startedServices = new HashMap<>();
            ActivityController<? extends Activity> previous = null;
            Activity activity = null;
            while (next != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next).setup();
                if (previous != null && previous.get().isFinishing()) {
                    previous.pause().stop().destroy();
                }
                previous = controller;
                activity = controller.get();
                screens.add(type.getName());
                next = null;
                for (int i = 0; i < 600 && next == null && !(activity.isFinishing() && i > 20) && !(activity instanceof MainActivity && i > 100); i++) {
                    Thread.sleep(50);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                    runStartedServices(app, startedServices);
                    next = shadowOf(activity).getNextStartedActivity();
                }
                printScreen(activity);
            }

            assertEquals(MainActivity.class.getName(), screens.get(screens.size() - 1));
            List<Class<?>> tabs = new ArrayList<>();
            for (Fragment fragment : activity.getFragmentManager().getFragments()) {
                tabs.add(fragment.getClass());
            }
            System.out.println("main screen tabs: " + tabs);
            assertTrue(tabs.contains(DialFragment.class));
            assertTrue(tabs.contains(StoreFragment.class));
            assertTrue(tabs.contains(MyTabFragment.class));
        } finally {
            System.clearProperty("robolectric.bindRealServices");
            server.stop();
        }
    }

    /** A started service runs onStartCommand on its running instance (the bound one, else one created for it). */
    private static void runStartedServices(Application app, Map<String, Service> started) throws Exception {
        Map<?, ?> bound = ReflectionHelpers.getField(ReflectionHelpers.getField(
                Shadow.extract(ShadowInstrumentation.getInstrumentation()), "realBoundServices"), "records");
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            ComponentName name = intent.getComponent();
            if (name == null) {
                continue;
            }
            Object record = bound.get(name);
            Service service = record != null ? ReflectionHelpers.getField(record, "service") : started.get(name.getClassName());
            if (service == null) {
                service = Robolectric.buildService(Class.forName(name.getClassName()).asSubclass(Service.class), intent).create().get();
                started.put(name.getClassName(), service);
            }
            service.onStartCommand(intent, 0, 1);
        }
    }

    private static void printScreen(Activity activity) {
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        System.out.println("screen " + activity.getClass().getName() + ": " + texts);
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
