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
import android.widget.CheckBox;
import android.widget.TextView;

import com.samsung.common.activity.EosSplashActivity;
import com.samsung.common.activity.HelpIntroActivity;
import com.samsung.common.view.TermsTextView;
import com.samsung.my.dialog.LegalInfomationDialog;
import com.samsung.my.fragment.MyTabFragment;
import com.samsung.radio.activity.MainActivity;
import com.samsung.radio.fragment.DialFragment;
import com.samsung.radio.settings.SettingManager;
import com.samsung.store.main.view.main.StoreFragment;
import com.samsung.stubserver.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.experimental.LazyApplication;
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
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartTest {

    @Test
    public void launcherReachesMainScreenWithItsThreeTabs() throws Exception {
        StubServer server = StubServer.start(0);
        try {
            StubServer.trustThisServer();
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            File storage = Environment.getExternalStorageDirectory();
            storage.mkdirs();
            try (FileOutputStream out = new FileOutputStream(new File(storage, "application.json"))) {
                String base = server.getBaseUrl();
                out.write(("{\"startclient\":\"" + base + "\",\"billingserver\":\"" + base + "\","
                        + "\"ppmtserver\":\"" + base + "v2/app\",\"adserver\":\"" + base.substring(0, base.length() - 1) + "\","
                        + "\"updatecheckserver\":\"" + base.substring(0, base.length() - 1) + "\","
                        + "\"servertype\":\"dev\",\"loglevel\":2}").getBytes(StandardCharsets.UTF_8));
            }
            // created lazily, so it reads the file above at its start (PPMT and ad servers)
            Application app = RuntimeEnvironment.getApplication();
            assertTrue(app instanceof MilkApplication);
            shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
            ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            System.setProperty("robolectric.bindRealServices", "true");

            Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            assertEquals(EosSplashActivity.class.getName(), next.getComponent().getClassName());
            Map<String, Service> startedServices = new HashMap<>();
            ActivityController<? extends Activity> previous = null;
            Activity activity = null;
            List<String> dialogTexts = new ArrayList<>();
            while (next != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next).setup();
                if (previous != null && previous.get().isFinishing()) {
                    previous.pause().stop().destroy();
                }
                previous = controller;
                activity = controller.get();
                next = null;
                for (int i = 0; i < 600 && next == null && !(activity.isFinishing() && i > 20) && !(activity instanceof MainActivity && i > 40); i++) {
                    Thread.sleep(50);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                    runStartedServices(app, startedServices);
                    next = shadowOf(activity).getNextStartedActivity();
                    if (next != null && next.getComponent().getClassName().equals(HelpIntroActivity.class.getName())) {
                        pageThroughHelpIntro(controller, next);
                        next = null;
                    }
                    Fragment terms = activity.getFragmentManager().findFragmentByTag("terms");
                    if (terms instanceof LegalInfomationDialog && terms.isAdded()) {
                        collectTexts(((LegalInfomationDialog) terms).getDialog().getWindow().getDecorView(), dialogTexts);
                        agreeToRequiredTerms((LegalInfomationDialog) terms);
                    }
                }
                printScreen(activity, dialogTexts);
                dialogTexts.clear();
            }

            assertTrue(SettingManager.getInstance(app).getBoolean("legal_agreed", false));

            assertEquals(MainActivity.class, activity.getClass());
            List<Class<?>> tabs = new ArrayList<>();
            for (Fragment fragment : activity.getFragmentManager().getFragments()) {
                tabs.add(fragment.getClass());
            }
            System.out.println("main screen tabs: " + tabs);
            assertTrue(tabs.contains(DialFragment.class));
            assertTrue(tabs.contains(StoreFragment.class));
            assertTrue(tabs.contains(MyTabFragment.class));
            previous.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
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

    /** The user pages through the intro to its start button; its result goes back to the activity that asked for it. */
    private static void pageThroughHelpIntro(ActivityController<? extends Activity> caller, Intent intent) {
        caller.pause();
        ActivityController<HelpIntroActivity> intro = Robolectric.buildActivity(HelpIntroActivity.class, intent).setup();
        caller.stop();
        LinkedHashSet<String> texts = new LinkedHashSet<>();
        for (int page = 0; page < 5 && !intro.get().isFinishing(); page++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            collectTexts(intro.get().getWindow().getDecorView(), texts);
            View next = intro.get().findViewById(R.id.help_intro_next_button);
            (next.getVisibility() == View.VISIBLE ? next : intro.get().findViewById(R.id.start_button)).performClick();
        }
        printScreen(intro.get(), texts);
        intro.pause();
        caller.restart();
        shadowOf(caller.get()).receiveResult(intent, shadowOf(intro.get()).getResultCode(), shadowOf(intro.get()).getResultIntent());
        caller.resume();
        intro.stop().destroy();
    }

    /** The user checks the two required terms and presses Agree. */
    private static void agreeToRequiredTerms(LegalInfomationDialog dialog) {
        View root = dialog.getDialog().getWindow().getDecorView();
        for (int required : new int[] {R.string.terms_of_service, R.string.gotomobile_privacy_agreement}) {
            findView(findView(root, TermsTextView.class, dialog.getString(required)), CheckBox.class, null).performClick();
        }
        findView(root, TextView.class, dialog.getString(R.string.agree)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first visible view of that type, holding that text (a TermsTextView by its label) when text is given. */
    private static <T extends View> T findView(View view, Class<T> type, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (type.isInstance(view) && (text == null || text.contentEquals(view instanceof TermsTextView
                ? ((TermsTextView) view).getTextView().getText() : ((TextView) view).getText()))) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = findView(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Prints the texts shown on it before (its dialogs, earlier pages) with the ones it shows now. */
    private static void printScreen(Activity activity, Collection<String> texts) {
        collectTexts(activity.getWindow().getDecorView(), texts);
        System.out.println("screen " + activity.getClass().getName() + ": " + texts);
    }

    private static void collectTexts(View view, Collection<String> texts) {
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
