// Test support: the program as a user runs it. The stand-in server on a free port named in an external application.json,
// Wi-Fi (its state handed to each receiver that registers for it), the phone permission, then the launcher activity and each
// activity it starts, through the help intro (tapped through) and the legal agreement to the main screen; then taps on what
// shows, typing, and each activity a tap starts, with its result handed back.
package com.samsung.radio;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.CheckBox;
import android.widget.TextView;

import com.msc.sa.service.RequestService;
import com.samsung.common.activity.BaseAppCompatActivity;
import com.samsung.common.activity.HelpIntroActivity;
import com.samsung.common.view.TermsTextView;
import com.samsung.my.dialog.LegalInfomationDialog;
import com.samsung.radio.activity.MainActivity;
import com.samsung.stubserver.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * Holds one run's state: the activity stack with the front activity at its head, the request each
 * for-result activity came from, the services created for a start, and the receivers already
 * handed the network state. close() must run so activities are destroyed, the system property is
 * cleared and the server is stopped.
 */
public final class AppRig implements AutoCloseable {
    public final StubServer server;
    public final Application app;
    /**
     * push and peek work at the head, so top() reads the activity pushed last; it needs at least
     * one activity started.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /**
     * startActivity fills this when an intent came with a request code of zero or more, and
     * dropFinished removes the entry and hands the result down when that activity finishes.
     */
    private final Map<ActivityController<? extends Activity>, Intent> forResult = new HashMap<>();
    /**
     * The map is keyed by class name, so each service class gets one instance, which is reused for
     * later starts.
     */
    private final Map<String, Service> startedServices = new HashMap<>();
    /**
     * This is an identity set, so each registered receiver wrapper gets the connectivity broadcast
     * only once.
     */
    private final Set<ShadowApplication.Wrapper> handedNetworkState = Collections.newSetFromMap(new IdentityHashMap<>());
    /** Activity intents that no activity of this program takes (other apps' screens), in the order started. */
    public final List<Intent> outside = new ArrayList<>();
    /** Run with the activity in front at each step of launch(): a test's answer to what a launch flow shows. */
    public java.util.function.Consumer<Activity> duringLaunch = activity -> { };

    private AppRig(StubServer server) {
        this.server = server;
        // The rig is built only after install() has written application.json, so the file is in
        // place whenever the application is first fetched.
        this.app = RuntimeEnvironment.getApplication();
    }

    /** The server started and named in application.json on the external storage; the application not created yet. */
    public static AppRig install() throws Exception {
        // Port 0 lets the server pick a free port, and getBaseUrl carries the port it picked.
        StubServer server = StubServer.start(0);
        StubServer.trustThisServer();
        // External storage is marked mounted before its directory is looked up and written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File storage = Environment.getExternalStorageDirectory();
        storage.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(storage, "application.json"))) {
            String base = server.getBaseUrl();
            // The base URL ends in a slash, and host drops it; for example, a base ending in
            // ":5000/" gives a host ending in ":5000". Two entries take the form without the
            // slash.
            String host = base.substring(0, base.length() - 1);
            // Every server entry points at the one local server; ppmtserver and productUrl append
            // their own paths to the base URL.
            out.write(("{\"startclient\":\"" + base + "\",\"billingserver\":\"" + base + "\",\"ppmtserver\":\"" + base + "v2/app\","
                    + "\"adserver\":\"" + host + "\",\"productUrl\":\"" + base + "product/intro.html\",\"updatecheckserver\":\"" + host + "\",\"servertype\":\"dev\",\"loglevel\":2}")
                    .getBytes(StandardCharsets.UTF_8));
        }
        AppRig rig = new AppRig(server);
        shadowOf(rig.app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ConnectivityManager connectivity = (ConnectivityManager) rig.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is a connected Wi-Fi; idle() later hands CONNECTIVITY_ACTION to each
        // receiver that registers for it.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // close() clears this property again; runStartedServices looks up the bound instances
        // Robolectric records while it is set.
        System.setProperty("robolectric.bindRealServices", "true");
        // Frames come with the clock, so an animation that restarts itself can't keep idle() from returning.
        ShadowChoreographer.setPaused(true);
        return rig;
    }

    /** install(), then the launcher to the main screen. */
    public static AppRig startToMainScreen() throws Exception {
        AppRig rig = install();
        rig.launch(null);
        return rig;
    }

    /**
     * Starts the launcher activity (with the given data, as a link would, when not null) and follows each activity
     * it leads to, paging through the help intro and agreeing to the legal terms, until the main screen shows.
     * Each screen's texts are printed.
     */
    public MainActivity launch(android.net.Uri data) throws Exception {
        // This is the launch intent from the manifest; when data is given it becomes a VIEW intent
        // with that data, as opening a link does.
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (data != null) {
            next.setAction(Intent.ACTION_VIEW).setData(data);
        }
        // Texts gathered from dialogs while one activity is stepped are printed with that activity
        // and then cleared for the next one.
        List<String> dialogTexts = new ArrayList<>();
        // Each pass steps one activity until it starts another, then starts that one; the loop
        // ends after an activity starts nothing.
        while (next != null) {
            ActivityController<? extends Activity> controller = startActivity(next);
            Activity activity = controller.get();
            next = null;
            // Each step is a 50 ms sleep plus 50 ms of looper time, for at most 600 steps. It
            // leaves early when the activity starts another, when a finishing activity has had 20
            // steps, or when the main screen has had 40. For example, an activity that finishes at
            // step 5 without starting anything is stepped to step 21.
            for (int i = 0; i < 600 && next == null && !(activity.isFinishing() && i > 20) && !(activity instanceof MainActivity && i > 40); i++) {
                Thread.sleep(50);
                idle(50);
                // Starts made by the main screen are never followed here; launch ends at the main
                // screen.
                next = activity instanceof MainActivity ? null : shadowOf(activity).getNextStartedActivity();
                // The help intro is paged through in place and never becomes next, so the activity
                // that started it stays the one being stepped.
                if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(HelpIntroActivity.class.getName())) {
                    pageThroughHelpIntro(next);
                    next = null;
                }
                duringLaunch.accept(activity);
                // The terms dialog is read and agreed on any step where it is found under the
                // "terms" tag and added; otherwise this does nothing.
                Fragment terms = activity.getFragmentManager().findFragmentByTag("terms");
                if (terms instanceof LegalInfomationDialog && terms.isAdded()) {
                    collectTexts(((LegalInfomationDialog) terms).getDialog().getWindow().getDecorView(), dialogTexts);
                    agreeToRequiredTerms((LegalInfomationDialog) terms);
                }
            }
            printScreen(activity, dialogTexts);
            dialogTexts.clear();
            // Finished activities are dropped before the next intent is started, so the stack
            // holds only live ones.
            dropFinished();
        }
        assertTrue("main screen: " + top(), top() instanceof MainActivity);
        return (MainActivity) top();
    }

    /**
     * The phone's part of sign-in: the account app's package known with a version, its request service (the stand-in)
     * bound when the program asks for it, and an account of its type on the phone, announced as the account app does.
     */
    public static void addAccount(String name) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo accountApp = new PackageInfo();
        // The account app's package name is the account type itself.
        accountApp.packageName = RequestService.ACCOUNT_TYPE;
        accountApp.versionCode = 150200;
        accountApp.versionName = "1.5.2";
        accountApp.applicationInfo = new ApplicationInfo();
        accountApp.applicationInfo.packageName = accountApp.packageName;
        accountApp.applicationInfo.enabled = true;
        shadowOf(app.getPackageManager()).installPackage(accountApp);
        // Binding the request-service intent yields the binder of a RequestService built here, so
        // the program's bind reaches that service.
        Intent bind = new Intent("com.msc.action.samsungaccount.REQUEST_SERVICE").setClassName(accountApp.packageName, RequestService.class.getName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(),
                Robolectric.buildService(RequestService.class, bind).create().get().onBind(bind));
        shadowOf(AccountManager.get(app)).addAccount(new Account(name, RequestService.ACCOUNT_TYPE));
        // The sign-in broadcast goes out after the account is added, so a receiver that looks the
        // account up can find it.
        app.sendBroadcast(new Intent("android.intent.action.SAMSUNGACCOUNT_SIGNIN_COMPLETED"));
    }

    /**
     * Signs in as a user does from the main screen: the My tab, its Sign in, the account app's add-account screen that
     * the program opens adds that account (addAccount) and answers OK, until the My tab shows the account's name.
     */
    public void signIn(String name) throws Exception {
        tap(app.getString(R.string.main_tab_my));
        tap(app.getString(R.string.sign_in));
        // The sign-in tap starts an activity no class here takes, so settle appended it to
        // outside; it is removed here.
        Intent addAccount = outside.remove(outside.size() - 1);
        assertTrue("add-account screen: " + addAccount, "com.osp.app.signin.action.ADD_SAMSUNG_ACCOUNT".equals(addAccount.getAction()));
        addAccount(name);
        // This hands RESULT_OK to the front activity as if the add-account screen had returned,
        // then settles.
        answer(addAccount, Activity.RESULT_OK, null);
        // The wait ends only when the name shows and the front activity's user has that email; the
        // cast needs the front activity to be a BaseAppCompatActivity.
        await(() -> find(name) != null && ((BaseAppCompatActivity) top()).getMilkServiceHelper().getUser() != null
                && name.equals(((BaseAppCompatActivity) top()).getMilkServiceHelper().getUser().getEmail()));
    }

    /** Hands the front activity the result of a screen of another app that it started (one of outside). */
    public void answer(Intent request, int resultCode, Intent data) throws Exception {
        shadowOf(top()).receiveResult(request, resultCode, data);
        settle();
    }

    /** The activity in front. */
    public Activity top() {
        return stack.peek().get();
    }

    /** Runs the main looper for that long, with the services the program started. */
    public void idle(long millis) throws Exception {
        // A paused clock runs one frame per step, so it steps a frame at a time: a view's animation keeps pace with the clock.
        long frame = ShadowChoreographer.getFrameDelay().toMillis();
        // The time is split into frame-sized steps, with a shorter last step; for example, with a
        // 10 ms frame delay, 25 ms runs as 10, 10 and 5 ms.
        for (long left = millis; left > 0; left -= frame) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(frame, left)));
        }
        // As a phone does, each receiver registered for the network state is handed the current one after it registers.
        for (ShadowApplication.Wrapper registered : shadowOf(app).getRegisteredReceivers()) {
            // add() is false for a wrapper already handed the state, so each receiver is handed it
            // once, on the first idle after it registers.
            if (registered.intentFilter.hasAction(ConnectivityManager.CONNECTIVITY_ACTION) && handedNetworkState.add(registered)) {
                registered.broadcastReceiver.onReceive(registered.context, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            }
        }
        // Services started while the looper ran get their onStartCommand here, before idle
        // returns.
        runStartedServices();
    }

    /** Lets background work and the main looper run until done answers true, for at most 20 s. */
    public void await(Callable<Boolean> done) throws Exception {
        // The 20 s deadline is wall-clock time. Each poll sleeps 20 ms so background threads move,
        // then runs 20 ms of looper time.
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            // On timeout, the message names the front activity and every text on screen.
            assertTrue("timed out on " + top().getClass().getSimpleName() + ": " + texts(), System.currentTimeMillis() < end);
            Thread.sleep(20);
            idle(20);
        }
    }

    /** Waits, bringing up the activities the program starts and dropping the ones that finish, until that one is in front. */
    public <T extends Activity> T awaitScreen(Class<T> type) throws Exception {
        await(() -> {
            // settle runs inside the condition, so activities started since the last poll come up
            // and finished ones are dropped before the class check.
            settle();
            return type.isInstance(top());
        });
        return type.cast(top());
    }

    /** Waits until a view showing that text is on screen, then returns it. */
    public View await(String text) throws Exception {
        View[] found = new View[1];
        await(() -> (found[0] = find(text)) != null);
        return found[0];
    }

    /** The view with that id in the front-most window that has one shown (dialogs and pop-ups first). */
    @SuppressWarnings("unchecked")
    public <T extends View> T view(int id) {
        // windows() lists the front-most window first, so a dialog's view wins over one with the
        // same id under it; views that are not shown are passed over.
        for (View root : windows()) {
            View view = root.findViewById(id);
            if (view != null && view.isShown()) {
                return (T) view;
            }
        }
        return null;
    }

    /** The first shown view, front-most window first, whose text or content description is that text. */
    public View find(String text) {
        for (View root : windows()) {
            View view = find(root, text);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        // This matches a TextView's text or any view's content description exactly; the search is
        // depth-first, and a hidden view hides its subtree.
        if ((view instanceof TextView && text.contentEquals(((TextView) view).getText()))
                || (view.getContentDescription() != null && text.contentEquals(view.getContentDescription()))) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps what shows that text (waiting for it to show). */
    public void tap(String text) throws Exception {
        // await waits up to 20 s for the text to show before the tap.
        tap(await(text));
    }

    /** Taps the view with that id. */
    public void tap(int id) throws Exception {
        View[] found = new View[1];
        await(() -> (found[0] = view(id)) != null);
        tap(found[0]);
    }

    /**
     * Taps a view as a finger does: it must be on screen with a size (on its nearest clickable ancestor when it takes no
     * clicks itself); then each activity the tap starts comes up in front.
     */
    public void tap(View view) throws Exception {
        assertNotNull(view);
        // The first 100 ms lets what was just shown reach its laid-out place.
        idle(100);
        // A finger waits for what it taps to come on screen: a pop-up opens with a reveal that runs with the clock.
        for (int i = 0; i < 20 && !onScreen(view); i++) {
            // This allows at most 20 more steps of 100 ms (2 s) before the on-screen assertions
            // decide.
            idle(100);
        }
        View target = view;
        // This climbs to the nearest clickable ancestor; a list met on the way gets an item click
        // for the row being climbed, as a finger on a row does.
        while (!target.isClickable() && target.getParent() instanceof View) {
            if (target.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) target.getParent();
                assertOnScreen(target);
                // The position and id come from the list for the child being climbed, so the item
                // listener sees that row's own position.
                list.performItemClick(target, list.getPositionForView(target), list.getItemIdAtPosition(list.getPositionForView(target)));
                settle();
                return;
            }
            target = (View) target.getParent();
        }
        assertOnScreen(target);
        // A disabled target fails the test instead of being clicked silently.
        assertTrue(target + " is disabled", target.isEnabled());
        target.performClick();
        settle();
    }

    /** Scrolls the front-most scrolling list or page down, a half page at a time, until a view showing that text is wholly on screen. */
    public View scrollTo(String text) throws Exception {
        // This tries at most 40 half-page scrolls. A view counts only when its visible height
        // equals its full height, so a row cut in half is scrolled further.
        for (int i = 0; i < 40; i++) {
            View view = find(text);
            Rect shown = new Rect();
            if (view != null && view.getGlobalVisibleRect(shown) && shown.height() == view.getHeight()) {
                return view;
            }
            View scroller = null;
            for (View root : windows()) {
                // The scroller is taken from the front-most window that has one.
                if ((scroller = scroller(root)) != null) {
                    break;
                }
            }
            assertNotNull("nothing scrolls to " + text + ": " + texts(), scroller);
            // A list is moved with scrollListBy, which moves its rows; any other view takes
            // scrollBy.
            if (scroller instanceof android.widget.AbsListView) {
                ((android.widget.AbsListView) scroller).scrollListBy(scroller.getHeight() / 2);
            } else {
                scroller.scrollBy(0, scroller.getHeight() / 2);
            }
            // The 100 ms idle lets the scrolled view lay out and bind its new rows before the next
            // find.
            idle(100);
        }
        throw new AssertionError(text + " not shown: " + texts());
    }

    /**
     * Returns the first shown view, depth-first, that can still scroll down; one already at its
     * bottom is passed over so its children are checked.
     */
    private static View scroller(View view) {
        Rect shown = new Rect();
        if (!view.isShown() || !view.getGlobalVisibleRect(shown)) {
            return null;
        }
        if (view.canScrollVertically(1)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = scroller(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Types into an edit field (it must be on screen and take the focus a touch gives it), one key at a time as a keyboard does. */
    public void type(int id, String text) throws Exception {
        TextView field = view(id);
        assertNotNull("field " + id, field);
        assertOnScreen(field);
        // The field must already hold focus or take it on request, as a touch would give it.
        assertTrue(field + " takes no focus", field.isFocused() || field.requestFocus());
        idle(50);
        for (char c : text.toCharArray()) {
            // Each character is appended and then the looper runs 50 ms, so listeners on the field
            // see one change per key.
            field.append(String.valueOf(c));
            idle(50);
        }
    }

    private static boolean onScreen(View view) {
        Rect shown = new Rect();
        // A partly clipped view counts as on screen as long as some of it is visible.
        return view.isShown() && view.getGlobalVisibleRect(shown) && !shown.isEmpty();
    }

    public static void assertOnScreen(View view) {
        Rect shown = new Rect();
        assertTrue(view + " is not shown", view.isShown());
        // This is stricter than onScreen: the view also needs a non-zero laid-out width and
        // height.
        assertTrue(view + " has no room: " + view.getWidth() + "x" + view.getHeight(),
                view.getWidth() > 0 && view.getHeight() > 0 && view.getGlobalVisibleRect(shown) && !shown.isEmpty());
    }

    /** The colour a row is painted under that view: the first background up from it (the one a state list shows now). */
    public static int rowColor(View view) {
        // Climbs until a view has a background; that background must be a ColorDrawable, or the
        // cast below throws.
        while (view.getBackground() == null) {
            view = (View) view.getParent();
        }
        // getCurrent picks the drawable a state list shows for the view's present state.
        return ((android.graphics.drawable.ColorDrawable) view.getBackground().getCurrent()).getColor();
    }

    /** The selected row stands out (a visible colour under it); the plain one shows none. */
    public static void assertStandsOut(View selected, View plain) {
        assertTrue("the selected row stands out", android.graphics.Color.alpha(rowColor(selected)) > 0);
        assertTrue("the other row is plain", android.graphics.Color.alpha(rowColor(plain)) == 0);
    }

    /** The text, measured by its own paint, fits between the view's paddings: it reads whole. */
    public static void assertReadsWhole(TextView view) {
        // The room is the width minus the total paddings, which include compound drawables and
        // their padding.
        assertTrue(view.getText() + " reads whole",
                view.getPaint().measureText(view.getText().toString()) <= view.getWidth() - view.getTotalPaddingLeft() - view.getTotalPaddingRight());
    }

    /** Once what slides in has come to rest, the first view ends on screen above where the second starts: it reads first, not under it. */
    public void assertAbove(View upper, View lower) throws Exception {
        idle(500);
        int[] top = new int[2], bottom = new int[2];
        upper.getLocationOnScreen(top);
        lower.getLocationOnScreen(bottom);
        // Upper's bottom edge must not pass lower's top; for example, an upper view at y 100 with
        // height 40 needs the lower view at y 140 or more.
        assertTrue(upper + " is not above " + lower, top[1] + upper.getHeight() <= bottom[1]);
    }

    /** Lets the tap's work run, then brings up each activity it started, in order, and drops the ones that finished. */
    public void settle() throws Exception {
        // The tap's work gets 300 ms; then every scrolling view takes one computeScroll step, so a
        // pager the tap turned reaches its page.
        idle(300);
        for (View root : windows()) {
            computeScroll(root);
        }
        List<Intent> started = new ArrayList<>();
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            // Robolectric hands back the most recent start first, so each intent is put at the
            // front of the list, and the activities come up in the order the program started them.
            started.add(0, next);
        }
        for (Intent next : started) {
            // An intent no activity here takes is kept in outside for the test to answer or
            // inspect.
            if (activityName(next) == null) {
                System.out.println("started, no activity here: " + next);
                outside.add(next);
                continue;
            }
            startActivity(next);
            // Each activity brought up gets 300 ms of looper time before the next one.
            idle(300);
        }
        dropFinished();
    }

    /** As drawing a frame does: each scrolling view (a pager turned to a page) moves to where its scroll has got to. */
    private static void computeScroll(View view) {
        view.computeScroll();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            computeScroll(((ViewGroup) view).getChildAt(i));
        }
    }

    /** The system back key on the activity in front. */
    public void back() throws Exception {
        // settle then drops the activity if it finished and hands its result to the one under it.
        top().onBackPressed();
        settle();
    }

    /** The phone turns: the activity in front is made again from the state it saved. */
    public Activity turn() throws Exception {
        Bundle saved = new Bundle();
        // The front activity is taken through pause, stop, save and destroy. A new one of the same
        // class is built from the same intent and set up with the saved bundle.
        ActivityController<? extends Activity> old = stack.pop().pause().stop().saveInstanceState(saved).destroy();
        stack.push(Robolectric.buildActivity(old.get().getClass(), old.getIntent()).setup(saved));
        settle();
        return top();
    }

    /** Every text shown in front: the front activity's window and the dialogs and pop-ups over it. */
    public List<String> texts() {
        // A LinkedHashSet keeps the order texts are first seen in and drops repeats.
        LinkedHashSet<String> texts = new LinkedHashSet<>();
        for (View root : windows()) {
            collectTexts(root, texts);
        }
        return new ArrayList<>(texts);
    }

    /** The shown window roots, front-most first. */
    public static List<View> windows() {
        // WindowManagerGlobal's private mViews field is read by reflection; reversing its order
        // puts the newest window, such as a dialog or pop-up, first.
        List<View> views = new ArrayList<>(ReflectionHelpers.<List<View>>getField(WindowManagerGlobal.getInstance(), "mViews"));
        java.util.Collections.reverse(views);
        views.removeIf(root -> !root.isShown());
        return views;
    }

    private ActivityController<? extends Activity> startActivity(Intent intent) throws Exception {
        // activityName must give a class name here; an intent no activity takes would fail inside
        // Class.forName.
        Class<? extends Activity> type = Class.forName(activityName(intent)).asSubclass(Activity.class);
        // Clear-top counts only when both flags are set; either one alone does not.
        int clearTop = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        android.content.pm.ResolveInfo declared = app.getPackageManager().resolveActivity(new Intent().setClassName(app, type.getName()), 0);
        // The launch mode comes from the manifest entry for the class; an undeclared class counts
        // as neither singleTask nor singleTop.
        boolean singleTask = declared != null && declared.activityInfo.launchMode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK;
        boolean singleTop = declared != null && declared.activityInfo.launchMode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TOP;
        // A singleTop activity already in front, and not finishing, takes the intent through
        // onNewIntent instead of a new instance.
        if (singleTop && !stack.isEmpty() && stack.peek().get().getClass() == type && !stack.peek().get().isFinishing()) {
            return stack.peek().pause().newIntent(intent).resume(); // the one in front takes the intent
        }
        // The stack iterates from the front down, so the running instance found is the front-most
        // one of that class.
        for (ActivityController<? extends Activity> running : stack) {
            if (((intent.getFlags() & clearTop) == clearTop || singleTask) && running.get().getClass() == type && !running.get().isFinishing()) {
                // As the system does: what is above the running one finishes, and it takes the intent in front.
                for (ActivityController<? extends Activity> above : stack) {
                    if (above == running) {
                        break;
                    }
                    above.get().finish();
                }
                dropFinished();
                running.pause().newIntent(intent).resume();
                return running;
            }
        }
        // The activity below is paused before the new one is set up and stopped after it, the
        // order the system uses when one activity covers another.
        ActivityController<? extends Activity> below = stack.peek();
        if (below != null && !below.get().isFinishing()) {
            below.pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        if (below != null && !below.get().isFinishing()) {
            below.stop();
            below.get().getWindow().getDecorView().setVisibility(View.INVISIBLE); // a stopped activity's window is hidden, as the system does
        }
        // This reads Robolectric's private map of requested intents; a request code of zero or
        // more marks a for-result start, recorded so dropFinished can hand the result back.
        Map<?, ?> requestCodes = ReflectionHelpers.getField(Shadow.extract(ShadowInstrumentation.getInstrumentation()), "intentRequestCodeMap");
        Object request = requestCodes.get(new Intent.FilterComparison(intent));
        if (request != null && ReflectionHelpers.<Integer>getField(request, "requestCode") >= 0) {
            forResult.put(controller, intent);
        }
        stack.push(controller);
        return controller;
    }

    /** The activity an intent starts: the one it names, else the one the manifest resolves it to (null when none). */
    private String activityName(Intent intent) {
        // An explicit component wins; otherwise the manifest resolves the intent, and null means
        // no activity here takes it.
        if (intent.getComponent() != null) {
            return intent.getComponent().getClassName();
        }
        android.content.pm.ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        return info == null ? null : info.activityInfo.name;
    }

    /** Destroys each finished activity; when the front one goes, the one under it comes back with its result if it asked for one. */
    private void dropFinished() throws Exception {
        boolean dropped = false;
        // Finished front activities are popped one at a time, and the bottom activity is never
        // popped by this loop.
        while (stack.size() > 1 && stack.peek().get().isFinishing()) {
            ActivityController<? extends Activity> gone = stack.pop();
            ActivityController<? extends Activity> under = stack.peek();
            // The activity that went pauses first; then the one under it restarts, shows, receives
            // any result and resumes. Only after that is the finished one stopped and destroyed,
            // so the result is in before onResume runs.
            gone.pause();
            under.restart();
            under.get().getWindow().getDecorView().setVisibility(View.VISIBLE);
            Intent request = forResult.remove(gone);
            if (request != null) {
                shadowOf(under.get()).receiveResult(request, shadowOf(gone.get()).getResultCode(), shadowOf(gone.get()).getResultIntent());
            }
            under.resume();
            gone.stop().destroy();
            dropped = true;
        }
        // A copy of the stack is walked because finished activities below the front are removed
        // from its middle.
        for (ActivityController<? extends Activity> controller : new ArrayList<>(stack)) {
            if (controller != stack.peek() && controller.get().isFinishing()) {
                stack.remove(controller);
                if (controller.get().isResumed()) { // one that finished as it started another is paused first, as on a phone
                    controller.pause().stop();
                }
                controller.destroy();
                dropped = true;
            }
        }
        if (dropped) {
            // After any drop, 100 ms lets the resumed activity's work run.
            idle(100);
        }
    }

    /** A started service of this program runs onStartCommand on its running instance (the bound one, else one created for it). */
    private void runStartedServices() throws Exception {
        // Robolectric's private record of real bound services is read by reflection, keyed by
        // component name.
        Map<?, ?> bound = ReflectionHelpers.getField(ReflectionHelpers.getField(
                Shadow.extract(ShadowInstrumentation.getInstrumentation()), "realBoundServices"), "records");
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            ComponentName name = intent.getComponent();
            // An implicit intent for this package is turned into a component through the
            // manifest's service entries.
            if (name == null && app.getPackageName().equals(intent.getPackage()) && app.getPackageManager().resolveService(intent, 0) != null) {
                name = new ComponentName(app, app.getPackageManager().resolveService(intent, 0).serviceInfo.name);
            }
            // Intents that resolve to no component, or to another package's service, are skipped.
            if (name == null || !name.getPackageName().equals(app.getPackageName())) {
                continue;
            }
            Object record = bound.get(name);
            // The instance already bound is used first, then one created for an earlier start;
            // otherwise a new service is created and kept.
            Service service = record != null ? ReflectionHelpers.getField(record, "service") : startedServices.get(name.getClassName());
            if (service == null) {
                service = Robolectric.buildService(Class.forName(name.getClassName()).asSubclass(Service.class), intent).create().get();
                startedServices.put(name.getClassName(), service);
            }
            // Every call passes flags 0 and start id 1.
            service.onStartCommand(intent, 0, 1);
        }
    }

    /** The user taps Next through the intro's pages, then Start; its result goes back to the activity that asked for it. */
    private void pageThroughHelpIntro(Intent intent) throws Exception {
        // The intro is pushed on the stack like any activity; the test taps at most 5 times,
        // ending early once the intro finishes.
        Activity intro = startActivity(intent).get();
        LinkedHashSet<String> texts = new LinkedHashSet<>();
        for (int page = 0; page < 5 && !intro.isFinishing(); page++) {
            idle(300);
            collectTexts(intro.getWindow().getDecorView(), texts);
            View next = intro.findViewById(R.id.help_intro_next_button);
            // Next is tapped while it shows; after that, the Start button is tapped.
            tap(next.isShown() ? next : intro.findViewById(R.id.start_button));
        }
        printScreen(intro, texts);
    }

    /** The user checks the two required terms and presses Agree. */
    private static void agreeToRequiredTerms(LegalInfomationDialog dialog) {
        View root = dialog.getDialog().getWindow().getDecorView();
        for (int required : new int[] {R.string.terms_of_service, R.string.gotomobile_privacy_agreement}) {
            // Each required term's check box is found inside the TermsTextView labelled with that
            // term's text.
            findView(findView(root, TermsTextView.class, dialog.getString(required)), CheckBox.class, null).performClick();
        }
        findView(root, TextView.class, dialog.getString(R.string.agree)).performClick();
        // The main looper runs its queued tasks once so the Agree click's work takes effect before
        // launch steps on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first visible view of that type, holding that text (a TermsTextView by its label) when text is given. */
    private static <T extends View> T findView(View view, Class<T> type, String text) {
        // Only the view's own visibility is checked, so a search started from a shown root reaches
        // only visible views.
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
    public static void printScreen(Activity activity, Collection<String> texts) {
        // The current texts are added to the given collection, so a set passed in keeps earlier
        // pages' texts first and drops repeats.
        collectTexts(activity.getWindow().getDecorView(), texts);
        System.out.println("screen " + activity.getClass().getName() + ": " + texts);
    }

    public static void collectTexts(View view, Collection<String> texts) {
        // GONE and INVISIBLE views are skipped with their subtrees, and empty texts are not added.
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

    @Override
    public void close() throws Exception {
        try {
            // Activities are popped from the front down, so each is destroyed before the one under
            // it.
            while (!stack.isEmpty()) {
                ActivityController<? extends Activity> controller = stack.pop();
                if (controller.get().isResumed()) { // the ones under the front one are stopped already
                    controller.pause().stop();
                }
                controller.destroy();
            }
            // The 1000 ms idle lets work posted by the destroys run while the server is still up.
            idle(1000);
        } finally {
            // This runs in finally, so the property is cleared and the server stopped even when a
            // destroy throws.
            System.clearProperty("robolectric.bindRealServices");
            server.stop();
        }
    }
}
