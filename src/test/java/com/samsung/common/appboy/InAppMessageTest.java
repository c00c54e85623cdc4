package com.samsung.common.appboy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.appboy.models.IInAppMessage;
import com.appboy.ui.inappmessage.AppboyInAppMessageManager;
import com.appboy.ui.inappmessage.InAppMessageOperation;
import com.appboy.ui.inappmessage.listeners.IInAppMessageManagerListener;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** A resumed screen registers the app's in-app message listener; a message handed to it is shown, and its deep link opened on a click. */
@RunWith(RobolectricTestRunner.class)
public class InAppMessageTest {

    @Test
    public void clickedMessageOpensItsDeepLink() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IInAppMessageManagerListener listener = ReflectionHelpers.getField(AppboyInAppMessageManager.getInstance(), "listener");
        IInAppMessage message = message(Collections.singletonMap("deep_link", "radio://mod?action=launch&target=milkpick"));

        listener.onInAppMessageReceived(message);
        assertEquals(InAppMessageOperation.DISPLAY_NOW, listener.beforeInAppMessageDisplayed(message));
        assertTrue(listener.onInAppMessageClicked(message, null));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("radio://mod?action=launch&target=milkpick", opened.getDataString());

        IInAppMessage discarded = message(Collections.singletonMap("display_option", "discard"));
        listener.onInAppMessageReceived(discarded);
        assertEquals(InAppMessageOperation.DISCARD, listener.beforeInAppMessageDisplayed(discarded));
    }

    private static IInAppMessage message(Map<String, String> extras) {
        return new IInAppMessage() {
            @Override
            public Map<String, String> getExtras() {
                return extras;
            }

            @Override
            public void setAnimateOut(boolean animateOut) {
            }
        };
    }
}
