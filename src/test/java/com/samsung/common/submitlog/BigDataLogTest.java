/*
 * Registers a stub IDlcService as the bound service for the log collector's component, opens
 * Settings through More, and waits for one title among the logs handed over. Every send path of
 * the stub records the title in titles. The stub is registered on the application shadow before
 * launch, so the app's first bind already finds it. titles is a CopyOnWriteArrayList so that adds
 * from the stub and reads by await cannot clash.
 */
package com.samsung.common.submitlog;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.samsung.radio.AppRig;
import com.sec.spp.push.dlc.api.IDlcService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.experimental.LazyApplication;

/** Analytics and logs: a screen the user opens from the main screen is logged as big data and reaches the device's log collector. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BigDataLogTest {

    @Test
    public void settingsOpenedFromMainScreenReachesTheLogCollector() throws Exception {
        List<String> titles = new CopyOnWriteArrayList<>();
        // install is used rather than startToMainScreen because the collector must be registered
        // before the launch runs.
        try (AppRig rig = AppRig.install()) {
            // The device's log collector app, which the app binds to hand over its logs.
            ComponentName collector = new ComponentName("com.sec.spp.push", "com.sec.spp.push.dlc.writer.WriterService");
            // Binding with an intent for that component gets this stub back instead of a real
            // service.
            shadowOf(rig.app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(collector), collector,
                    new IDlcService.Stub() {
                        @Override
                        public int requestSend(String logType, String appId, long tranTime, String title, String screenId,
                                String userId, String gui, String body) {
                            // All three send paths record only the title and return 0, so the wait
                            // holds whichever path the app uses.
                            titles.add(title);
                            return 0;
                        }

                        @Override
                        public int requestSendUrgent(String logType, String appId, long tranTime, String title, String screenId,
                                String userId, String gui, String body) {
                            titles.add(title);
                            return 0;
                        }

                        @Override
                        public int requestSendSummary(String logType, String appId, long tranTime, String title, String screenId,
                                String userId, String gui, String body, String bodyId, long fieldId, long value,
                                long callCount, long callCost, long reserved) {
                            titles.add(title);
                            return 0;
                        }
                    });
            rig.launch(null);
            rig.tap("More");
            rig.tap("Settings");
            // Waits until a log with that exact title has been handed over; logs with other titles
            // are ignored.
            rig.await(() -> titles.contains("1106:0102"));
        }
    }
}
