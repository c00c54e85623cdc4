package com.samsung.common.intelligence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.samsung.android.sdk.bixby.BixbyApi;
import com.samsung.android.sdk.bixby.data.State;
import com.samsung.my.activity.AboutActivity;
import com.samsung.radio.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The voice assistant's calls as the app registered for them: its start state opens the main screen; the
 * resumed screen answers which states it offers and receives the next state.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceAssistantTest {

    @Test
    public void startStateOpensMainScreenAndResumedScreenTakesStates() throws Exception {
        System.setProperty("robolectric.bindRealServices", "true");
        try {
            Application app = RuntimeEnvironment.getApplication();
            BixbyApi assistant = ReflectionHelpers.getField(IAManager.getInstance(), "bixbyApi");
            BixbyApi.StartStateListener start = ReflectionHelpers.getField(assistant, "startStateListener");
            assertNotNull("no start state listener registered", start);
            start.onStateReceived(new State("MILK_96", "Milk", 1, false, null));
            Intent opened = shadowOf(app).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());

            Robolectric.buildActivity(AboutActivity.class).setup();
            BixbyApi.InterimStateListener interim = ReflectionHelpers.getField(assistant, "interimStateListener");
            assertTrue(interim.onScreenStatesRequested().getStates().contains("AboutMilk"));
            State about = new State("MILK_96", "AboutMilk", 2, false, null);
            interim.onStateReceived(about);
            assertTrue(IAManager.getInstance().isCurrentState("AboutMilk"));
        } finally {
            System.clearProperty("robolectric.bindRealServices");
        }
    }
}
