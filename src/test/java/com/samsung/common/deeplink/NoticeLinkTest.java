/*
 * Cold-starts the installed app on a notice link whose link parameter is a page on the test
 * server. It then checks that the notice screen's web view loaded exactly that address.
 */
package com.samsung.common.deeplink;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebView;

import com.samsung.common.activity.AnnouncementsActivity;
import com.samsung.radio.AppRig;
import com.samsung.radio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.experimental.LazyApplication;

/** A cold start with a notice link ends, after the launch flows, on the notice page the link names. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class NoticeLinkTest {

    @Test
    public void noticeLinkOpensTheNoticePage() throws Exception {
        try (AppRig rig = AppRig.install()) {
            String page = rig.server.getBaseUrl() + "notice/n01.html";
            // The address is URI-encoded so it survives as a single query parameter.
            rig.launch(Uri.parse("radio://announcement?action=launch&target=webview&link=" + Uri.encode(page)));
            rig.settle();
            rig.await(() -> rig.top() instanceof AnnouncementsActivity);
            WebView web = rig.view(R.id.web_view);
            // Robolectric's web view renders nothing, so the shadow's last loaded URL is compared
            // instead.
            assertEquals(page, shadowOf(web).getLastLoadedUrl());
        }
    }
}
