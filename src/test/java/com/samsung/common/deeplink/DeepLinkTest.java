/*
 * Cold-starts the installed app on an album link. Then, in the same running app, it feeds in an
 * in-app message through the listener the main screen registered, LAUNCH_MY, the radio
 * notification's content intent, the mini player and a share link. Each step waits for the
 * expected top activity or main pager page before the next one starts. The last two Back presses
 * check that all of them stacked on a single main activity.
 */
package com.samsung.common.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.appboy.models.IInAppMessage;
import com.appboy.ui.inappmessage.AppboyInAppMessageManager;
import com.appboy.ui.inappmessage.InAppMessageOperation;
import com.appboy.ui.inappmessage.listeners.IInAppMessageManagerListener;
import com.samsung.common.activity.ShareActivity;
import com.samsung.common.model.share.ShareItem;
import com.samsung.common.service.ServiceTestSupport;
import com.samsung.my.activity.AnnouncementListActivity;
import com.samsung.radio.AppRig;
import com.samsung.radio.R;
import com.samsung.radio.activity.MainActivity;
import com.samsung.store.album.AlbumDetailActivity;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.util.ReflectionHelpers;

/**
 * Links as the platform hands them to the app: a cold start with an album link ends on that album after the launch
 * flows; while the app runs, an in-app message shown on the main screen opens its link (the notice list) when clicked,
 * an album link its album, LAUNCH_MY from another app, the radio notification and the mini player their tabs, and a share
 * link the share picker, each over the one main screen.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = ServiceTestSupport.MediaPlayerWithParams.class)
public class DeepLinkTest {

    @Test
    public void albumLinkInAppMessageLinkAndShareLinkOpenTheirScreens() throws Exception {
        new ServiceTestSupport.Players();
        try (AppRig rig = AppRig.install()) {
            // settle lets the launch flows run; only after them is the top screen checked.
            rig.launch(Uri.parse("radio://mod?action=launch&target=album&targetid=al02"));
            rig.settle();
            rig.await(() -> rig.top() instanceof AlbumDetailActivity);
            rig.await("City Static");
            rig.back();

            // the in-app message SDK asks the listener the main screen registered
            IInAppMessageManagerListener listener = ReflectionHelpers.getField(AppboyInAppMessageManager.getInstance(), "listener");
            // A message whose extras ask for discard must get DISCARD, while one carrying a deep
            // link is shown at once.
            IInAppMessage discarded = message(Collections.singletonMap("display_option", "discard"));
            listener.onInAppMessageReceived(discarded);
            assertEquals(InAppMessageOperation.DISCARD, listener.beforeInAppMessageDisplayed(discarded));
            IInAppMessage message = message(Collections.singletonMap("deep_link", "radio://announcement?action=launch&target=list"));
            listener.onInAppMessageReceived(message);
            assertEquals(InAppMessageOperation.DISPLAY_NOW, listener.beforeInAppMessageDisplayed(message));
            // The click must be handled and must start an ACTION_VIEW intent. The shadow only
            // records started activities, so its data is relaunched into the app by hand.
            assertTrue(listener.onInAppMessageClicked(message, null));
            Intent opened = shadowOf(rig.app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            rig.launch(opened.getData());
            rig.settle();
            rig.await(() -> rig.top() instanceof AnnouncementListActivity);
            // The album link opens again, this time over the notice list while the app runs.
            rig.launch(Uri.parse("radio://mod?action=launch&target=album&targetid=al02"));
            rig.settle();
            rig.await("City Static");

            // LAUNCH_MY from another app, the radio notification and the mini player's song area each show their tab.
            rig.app.startActivity(new Intent("com.samsung.radio.intent.action.LAUNCH_MY").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            rig.settle();
            // The pager index is 2 after LAUNCH_MY and 1 after the notification and the mini
            // player.
            rig.await(() -> tab(rig) == 2);
            rig.tap(rig.app.getString(R.string.main_tab_radio));
            rig.await(() -> ((TextView) rig.view(R.id.main_dial_top_song_label)).length() > 0);
            rig.tap(R.id.playpause_container);
            NotificationManager notifications = (NotificationManager) rig.app.getSystemService(Context.NOTIFICATION_SERVICE);
            // The test waits for the notification to be posted once the station plays.
            rig.await(() -> shadowOf(notifications).getNotification(117506050) != null);
            // Moving to another tab first lets the return to radio be observed.
            rig.tap(rig.app.getString(R.string.main_tab_my));
            shadowOf(notifications).getNotification(117506050).contentIntent.send();
            rig.settle();
            rig.await(() -> tab(rig) == 1);
            rig.tap(rig.app.getString(R.string.main_tab_store));
            // The tap comes from the store tab, so a return to index 1 shows the mini player chose
            // the radio tab.
            rig.tap(R.id.launch_area);
            rig.await(() -> tab(rig) == 1);

            // The link is URI-encoded, so its own characters stay inside the share link's link
            // parameter.
            rig.launch(Uri.parse("radio://menu?action=share&message=Event&link=" + Uri.encode(rig.server.getBaseUrl() + "event")));
            rig.settle();
            rig.await(() -> rig.top() instanceof ShareActivity);
            // The share screen receives the item as a parcelable extra; its title comes from the
            // message parameter.
            ShareItem shared = rig.top().getIntent().getParcelableExtra("SHARED_ITEM_KEY");
            assertEquals("Event", shared.getTitle());
            // Each link and intent was shown by the one main screen: Back goes to it, and Back from it leaves the app.
            rig.back();
            assertTrue(rig.top() instanceof MainActivity);
            rig.back();
            assertTrue(rig.top().isFinishing());
        }
    }

    /**
     * The top activity must hold the main pager, or findViewById yields null and this throws.
     */
    private static int tab(AppRig rig) {
        return ((ViewPager) rig.top().findViewById(R.id.main_view_pager)).getCurrentItem();
    }

    /**
     * Only the extras are filled in, since they are what the listener reads: a display option or a
     * deep link.
     */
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
