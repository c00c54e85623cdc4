package com.samsung.common.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A push received by the GCM listener service is handed to the push card SDK, which queues it for handling. */
@RunWith(RobolectricTestRunner.class)
public class GcmPushTest {

    @Test
    public void ppmtPushIsHandedOnAndOtherPushIsNot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MyGcmListenerService service = Robolectric.buildService(MyGcmListenerService.class).create().get();
        while (shadowOf(app).getNextStartedService() != null) {
        }

        Bundle other = new Bundle();
        other.putString("message", "hello");
        service.onMessageReceived("sender", other);
        assertNull(shadowOf(app).getNextStartedService());

        Bundle push = new Bundle();
        push.putString("ppmt", new JSONObject().put("mid", "m1").put("type", "test").put("targetid", "t1")
                .put("userdata", new JSONObject().put("marketingType", "2").toString()).toString());
        service.onMessageReceived("sender", push);
        Intent handled = shadowOf(app).getNextStartedService();
        assertEquals("handle_push", handled.getStringExtra("extra_action"));
    }
}
