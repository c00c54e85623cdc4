package com.samsung.common.submitlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.samsung.common.service.ServiceTestSupport;
import com.samsung.radio.settings.SettingManager;
import com.sec.spp.push.dlc.api.IDlcService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A click logged through SubmitLog becomes a big data log that reaches the device's log collector service. */
@RunWith(RobolectricTestRunner.class)
public class BigDataLogTest {

    @Test
    public void loggedClickReachesTheLogCollector() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<String> received = new ArrayList<>();
        ComponentName collector = new ComponentName("com.sec.spp.push", "com.sec.spp.push.dlc.writer.WriterService");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(collector), collector,
                new IDlcService.Stub() {
                    @Override
                    public int requestSend(String logType, String appId, long tranTime, String title, String screenId,
                            String userId, String gui, String body) {
                        received.add(title + "|" + screenId + "|" + body);
                        return 0;
                    }

                    @Override
                    public int requestSendUrgent(String logType, String appId, long tranTime, String title, String screenId,
                            String userId, String gui, String body) {
                        received.add(title + "|" + screenId + "|" + body);
                        return 0;
                    }

                    @Override
                    public int requestSendSummary(String logType, String appId, long tranTime, String title, String screenId,
                            String userId, String gui, String body, String bodyId, long fieldId, long value,
                            long callCount, long callCost, long reserved) {
                        received.add(title + "|" + screenId + "|" + body);
                        return 0;
                    }
                });
        SettingManager.getInstance(app).putBoolean("legal_agreed", true);

        SubmitLog.getInstance(app).logClickEvent("1178", "2124", new HashMap<String, String>());
        ServiceTestSupport.await(() -> !received.isEmpty());
        assertEquals(1, received.size());
        assertTrue(received.get(0), received.get(0).contains("2124"));
    }
}
