/*
 * Drives the app end to end in Robolectric through AppRig: it sets up the device details the push
 * card code reads, launches the app, waits for a push token, then delivers three push messages.
 * push and userdata build the JSON payload the listener service expects; deliver routes it as a
 * push intent to the service the manifest resolves; pass runs queued work and fires scheduled
 * alarms until a condition holds. The rig's server records feedback codes per message id, and the
 * final checks compare against those.
 */
package com.samsung.android.sdk.ppmt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.samsung.android.sdk.ppmt.feedback.FeedbackEvent;
import com.samsung.common.preferences.Pref;
import com.samsung.radio.AppRig;

import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Push cards as a phone gets them: the launch registers with the push service and hands its token to the push card SDK;
 * pushes come to the manifest's listener service; alarms fire as time passes; the cards show as a popup and a
 * notification, their feedback reaches the card server, and a card with broken data is refused.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PpmtPushCardTest {

    @Test
    public void pushCardsShowAndReportBackAndBrokenCardIsRefused() throws Exception {
        try (AppRig rig = AppRig.install()) {
            // what every phone has and the host lacks: the device's identity, the app's signing certificate, free storage
            shadowOf(rig.app.getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
            // A fixed seed makes the certificate bytes identical on every run.
            byte[] certificate = new byte[512];
            new java.util.Random(7).nextBytes(certificate);
            shadowOf(rig.app.getPackageManager()).getInternalMutablePackageInfo(rig.app.getPackageName()).signatures =
                    new android.content.pm.Signature[] {new android.content.pm.Signature(certificate)};
            // Registers block counts for the data directory so storage checks find free space.
            ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
            rig.launch(null);
            // The token arrives asynchronously after launch and must exist before any push; it is
            // also stored in preferences under the key checked next.
            rig.await(() -> Ppmt.getPushToken(rig.app) != null);
            assertEquals(Pref.getString("KEY_PUSH_TOKEN", null), Ppmt.getPushToken(rig.app));

            // The first card uses a popup style, which must become the top activity before its
            // Open button is tapped.
            push(rig, "pc1", "2", new JSONObject().put("pop", 1).put("bottom", 1), "popup1");
            pass(rig, () -> rig.top() instanceof PpmtPopupActivity);
            assertTrue(rig.texts().toString(), rig.texts().stream().anyMatch(t -> t.contains("New stations every week.")));
            rig.tap("Open");

            // The second card uses a notification style; sending its content intent acts as the
            // tap the system would pass on.
            push(rig, "pc2", "1", new JSONObject().put("f", 1).put("e", 1), "noti1");
            NotificationManager notifications = rig.app.getSystemService(NotificationManager.class);
            pass(rig, () -> !shadowOf(notifications).getAllNotifications().isEmpty());
            Notification shown = shadowOf(notifications).getAllNotifications().get(0);
            assertTrue(String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TITLE)).contains("Fresh Finds"));
            shown.contentIntent.send();

            // The third card lacks a ttl, so it must be refused rather than shown.
            JSONObject broken = userdata(rig, new JSONObject().put("pop", 1), "popup1");
            // Removing ttl after userdata is built keeps every other field valid, so ttl is the
            // only fault.
            broken.remove("ttl");
            deliver(rig, new JSONObject().put("mid", "pc3").put("type", "passive").put("targetid", "t-pc3").put("userdata", broken.toString()));

            // Each card that was shown and clicked must report delivery, download, consumption and
            // click, in any order.
            List<Integer> shownAndClicked = Arrays.asList(FeedbackEvent.DELIVER.value(), FeedbackEvent.DOWNLOADED.value(),
                    FeedbackEvent.CONSUMED.value(), FeedbackEvent.CLICKED.value());
            pass(rig, () -> rig.server.getApi().ppmtFeedback("pc1").containsAll(shownAndClicked)
                    && rig.server.getApi().ppmtFeedback("pc2").containsAll(shownAndClicked)
                    && rig.server.getApi().ppmtFeedback("pc3").contains(FeedbackEvent.WRONG_META_DATA.value()));
            // The broken card reports exactly delivery and then wrong meta data, and nothing else.
            assertEquals(Arrays.asList(FeedbackEvent.DELIVER.value(), FeedbackEvent.WRONG_META_DATA.value()), rig.server.getApi().ppmtFeedback("pc3"));
            // Only the second card's notification may exist and the popup must be closed, which
            // shows the third card displayed nothing.
            assertEquals(1, shadowOf(notifications).getAllNotifications().size());
            assertFalse(rig.top() instanceof PpmtPopupActivity);
        }
    }

    /** A card the marketing server pushes: shown now, even while the phone is in use (no random delay, no cancel check ahead), its contents on the card server. */
    private static void push(AppRig rig, String mid, String marketingType, JSONObject style, String card) throws Exception {
        // The caller's marketingType replaces the default that userdata put in; the rest of the
        // payload is shared with the broken card.
        deliver(rig, new JSONObject().put("mid", mid).put("type", "passive").put("targetid", "t-" + mid)
                .put("userdata", userdata(rig, style, card).put("marketingType", marketingType).put("disturb", 1).toString()));
    }

    private static JSONObject userdata(AppRig rig, JSONObject style, String card) throws Exception {
        // The ttl end is set in local wall time, now plus the zone's raw offset, then one day of
        // 86400000 ms ahead.
        long localNow = System.currentTimeMillis() + TimeZone.getDefault().getRawOffset();
        // cardDisplayTime 0,24 spans the whole day, and contents points to an archive on the rig's
        // server named after the card.
        return new JSONObject().put("marketingType", "2").put("st", style.toString()).put("cardDisplayTime", "0,24")
                .put("ttl", "0," + (localNow + 86400000L)).put("random", 0).put("cctime", 0)
                .put("contents", new JSONObject().put("type1", rig.server.getBaseUrl() + "ppmt/card/" + card + ".zip").toString());
    }

    /** The push service hands a message to the app's listener service, as the manifest names it. */
    private static void deliver(AppRig rig, JSONObject appData) throws Exception {
        // The from extra carries the app's default sender id, and the payload travels as a string
        // under the ppmt extra.
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(rig.app.getPackageName())
                .putExtra("from", rig.app.getString(com.samsung.radio.R.string.default_senderId))
                .putExtra("ppmt", appData.toString());
        // The service is found through the package manager, so the assert fails if the manifest
        // stops declaring a listener for this action.
        android.content.pm.ResolveInfo listener = rig.app.getPackageManager().resolveService(message, 0);
        assertNotNull(listener);
        rig.app.startService(message.setClassName(rig.app, listener.serviceInfo.name));
        // Gives the service's queued work time to run before the next step.
        rig.idle(500);
    }

    /** Time passes: the work at hand runs, then the phone's clock moves on to its next alarm, which fires; until done. */
    private static void pass(AppRig rig, java.util.concurrent.Callable<Boolean> done) throws Exception {
        ShadowAlarmManager alarms = shadowOf(rig.app.getSystemService(AlarmManager.class));
        // Up to 40 alarms, each preceded by up to 20 short rounds of idling, so the condition is
        // polled about 800 times before the test fails.
        for (int alarm = 0; alarm < 40 && !done.call(); alarm++) {
            for (int i = 0; i < 20 && !done.call(); i++) {
                Thread.sleep(20);
                rig.idle(100);
                rig.settle();
            }
            // Only the earliest alarm fires, and only if the condition still fails after the
            // pending work has run.
            if (!done.call() && !alarms.getScheduledAlarms().isEmpty()) {
                alarms.fireAlarm(alarms.peekNextScheduledAlarm());
            }
        }
        // Reached on success or when the loops run out; the message marks a timeout.
        assertTrue("did not happen", done.call());
    }
}
