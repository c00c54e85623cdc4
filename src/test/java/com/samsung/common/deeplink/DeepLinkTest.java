package com.samsung.common.deeplink;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.samsung.common.activity.PromotionActivity;
import com.samsung.common.activity.ShareActivity;
import com.samsung.common.model.share.ShareItem;
import com.samsung.radio.activity.MainActivity;
import com.samsung.store.album.AlbumDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Deep links handed to the main screen run their task: a store page, a notice page, the share picker. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    @Test
    public void deepLinksOpenAlbumNoticeAndShare() {
        System.setProperty("robolectric.bindRealServices", "true");
        try {
            Application app = RuntimeEnvironment.getApplication();
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                    link("radio://mod?action=launch&target=album&targetid=al04")).setup();
            Intent album = next(app);
            assertEquals(AlbumDetailActivity.class.getName(),
                    app.getPackageManager().resolveActivity(album, 0).activityInfo.name);
            assertEquals("al04", album.getStringExtra("contentId"));

            main.newIntent(link("radio://notice?action=launch&target=webview&link=http%3A%2F%2F127.0.0.1%3A8080%2Fstatic%2Fnotice.html"));
            Intent notice = next(app);
            assertEquals(PromotionActivity.class.getName(), notice.getComponent().getClassName());
            assertEquals("http://127.0.0.1:8080/static/notice.html", notice.getStringExtra("web_url"));

            main.newIntent(link("radio://menu?action=share&link=http%3A%2F%2F127.0.0.1%3A8080%2Fevent&message=Event"));
            Intent share = next(app);
            assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
            assertEquals(9, share.getIntExtra("SHARED_TYPE", -1));
            ShareItem item = share.getParcelableExtra("SHARED_ITEM_KEY");
            assertEquals("Event", item.getTitle());
        } finally {
            System.clearProperty("robolectric.bindRealServices");
        }
    }

    private static Intent link(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }

    /** The last activity started, skipping any the main screen started for itself. */
    private static Intent next(Application app) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent last = null;
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            last = intent;
        }
        return last;
    }
}
