package com.samsung.common.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.appboy.models.IInAppMessage;
import com.appboy.ui.inappmessage.AppboyInAppMessageManager;
import com.appboy.ui.inappmessage.InAppMessageOperation;
import com.appboy.ui.inappmessage.listeners.IInAppMessageManagerListener;
import com.samsung.common.activity.ShareActivity;
import com.samsung.common.model.share.ShareItem;
import com.samsung.my.activity.AnnouncementListActivity;
import com.samsung.radio.AppRig;
import com.samsung.radio.activity.MainActivity;
import com.samsung.store.album.AlbumDetailActivity;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.util.ReflectionHelpers;

/**
 * Links as the platform hands them to the app: a cold start with an album link ends on that album after the launch
 * flows; while the app runs, an in-app message shown on the main screen opens its link (the notice list) when clicked,
 * an album link its album and a share link the share picker, each over the one main screen.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DeepLinkTest {

    @Test
    public void albumLinkInAppMessageLinkAndShareLinkOpenTheirScreens() throws Exception {
        try (AppRig rig = AppRig.install()) {
            rig.launch(Uri.parse("radio://mod?action=launch&target=album&targetid=al02"));
            rig.settle();
            rig.await(() -> rig.top() instanceof AlbumDetailActivity);
            rig.await("City Static");
            rig.back();

            // the in-app message SDK asks the listener the main screen registered
            IInAppMessageManagerListener listener = ReflectionHelpers.getField(AppboyInAppMessageManager.getInstance(), "listener");
            IInAppMessage discarded = message(Collections.singletonMap("display_option", "discard"));
            listener.onInAppMessageReceived(discarded);
            assertEquals(InAppMessageOperation.DISCARD, listener.beforeInAppMessageDisplayed(discarded));
            IInAppMessage message = message(Collections.singletonMap("deep_link", "radio://announcement?action=launch&target=list"));
            listener.onInAppMessageReceived(message);
            assertEquals(InAppMessageOperation.DISPLAY_NOW, listener.beforeInAppMessageDisplayed(message));
            assertTrue(listener.onInAppMessageClicked(message, null));
            Intent opened = shadowOf(rig.app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            rig.launch(opened.getData());
            rig.settle();
            rig.await(() -> rig.top() instanceof AnnouncementListActivity);
            rig.launch(Uri.parse("radio://mod?action=launch&target=album&targetid=al02"));
            rig.settle();
            rig.await("City Static");

            rig.launch(Uri.parse("radio://menu?action=share&message=Event&link=" + Uri.encode(rig.server.getBaseUrl() + "event")));
            rig.settle();
            rig.await(() -> rig.top() instanceof ShareActivity);
            ShareItem shared = rig.top().getIntent().getParcelableExtra("SHARED_ITEM_KEY");
            assertEquals("Event", shared.getTitle());
            // Each link was shown by the one main screen: Back goes to it, and Back from it leaves the app.
            rig.back();
            assertTrue(rig.top() instanceof MainActivity);
            rig.back();
            assertTrue(rig.top().isFinishing());
        }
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
