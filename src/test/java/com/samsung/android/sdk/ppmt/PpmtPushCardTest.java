package com.samsung.android.sdk.ppmt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.samsung.android.sdk.ppmt.content.CardState;
import com.samsung.android.sdk.ppmt.storage.DBHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class PpmtPushCardTest {
    private static final String MID = "card1test";

    private HttpServer cdn;

    @After
    public void stopCdn() {
        if (cdn != null) {
            cdn.stop(0);
        }
    }

    @Test
    public void pushMessageWithPopupCardIsStoredAndShown() throws Exception {
        byte[] zip = zip("txt/text.txt", "{\"en_US\":{\"pop\":{\"body\":\"Hello from a card\"}}}");
        cdn = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        cdn.createContext("/card.zip", exchange -> {
            exchange.sendResponseHeaders(200, zip.length);
            exchange.getResponseBody().write(zip);
            exchange.close();
        });
        cdn.start();

        ShadowStatFs.registerStats(Environment.getDataDirectory(), 10000, 10000, 10000);
        Application app = RuntimeEnvironment.getApplication();
        Ppmt.init(app, "testapp", "US");
        Ppmt.setPushToken(app, Ppmt.PUSH_TYPE_GCM, "push-token");

        long localNow = System.currentTimeMillis() + TimeZone.getDefault().getRawOffset();
        JSONObject userdata = new JSONObject()
                .put("marketingType", "2")
                .put("st", new JSONObject().put("pop", 1).put("bottom", 0).toString())
                .put("cardDisplayTime", "0,24")
                .put("ttl", "0," + (localNow + 86400000L))
                .put("contents", new JSONObject()
                        .put("type1", "http://127.0.0.1:" + cdn.getAddress().getPort() + "/card.zip").toString());
        JSONObject appData = new JSONObject()
                .put("mid", MID).put("type", "test").put("targetid", "t1").put("userdata", userdata.toString());
        Ppmt.messageReceived(app, new Intent().putExtra("ppmt", appData.toString()), Ppmt.PUSH_TYPE_GCM);

        PpmtDataService dataService = Robolectric.buildService(PpmtDataService.class).create().get();
        dataService.onHandleIntent(nextService(app, "handle_push"));
        assertEquals(CardState.INCOMP_RESOURCE, cardState(app));

        PpmtService service = Robolectric.buildService(PpmtService.class).create().get();
        Intent download = nextService(app, "download_resource");
        Thread worker = new Thread(() -> service.onHandleIntent(download));
        worker.start();
        while (worker.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            worker.join(10);
        }
        assertEquals(CardState.INCOMP_DISPLAY, cardState(app));

        AlarmManager alarmManager = (AlarmManager) app.getSystemService(AlarmManager.class);
        Intent displayAlarm = shadowOf(shadowOf(alarmManager).getNextScheduledAlarm().operation).getSavedIntent();
        service.onHandleIntent(displayAlarm);

        Intent popup = shadowOf(app).getNextStartedActivity();
        PpmtPopupActivity activity = Robolectric.buildActivity(PpmtPopupActivity.class, popup).setup().get();
        TextView body = activity.findViewById(R.id.ppmt_pop_body_message);
        assertTrue(body.getText().toString().contains("Hello from a card"));

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CardState.DISPLAYED, cardState(app));
    }

    private static Intent nextService(Application app, String action) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (action.equals(intent.getStringExtra("extra_action"))) {
                return intent;
            }
        }
        throw new AssertionError("no service started for " + action);
    }

    private static CardState cardState(Application app) {
        DBHandler db = DBHandler.open(app);
        try {
            return db.getCardState(MID);
        } finally {
            db.close();
        }
    }

    private static byte[] zip(String name, String text) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry(name));
            out.write(text.getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        return bytes.toByteArray();
    }
}
