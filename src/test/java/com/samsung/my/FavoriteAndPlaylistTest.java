/*
 * Seeds the rig's server with another device's favorites and play report by posting JSON straight
 * to it, then signs in and walks the My tab: history, a new playlist, favorites, then the
 * playlist's detail. Each screen is reached by scrolling to its label and checked by the top
 * activity's class, and awaitScreen marks each return to MainActivity. The playlist must exist
 * before favorites are added to it by name. The favorite removed afterwards must still be listed
 * in the playlist.
 */
package com.samsung.my;

import static com.samsung.store.main.model.StoreMainModelTest.inRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import com.samsung.my.activity.PlaylistCreateActivity;
import com.samsung.my.activity.PlaylistDetailActivity;
import com.samsung.my.activity.RadioPlayHistoryActivity;
import com.samsung.my.favorite.activity.FavoritesActivity;
import com.samsung.radio.AppRig;
import com.samsung.radio.R;
import com.samsung.radio.activity.MainActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The My tab of an account that played and liked songs on another of its devices: after sign-in its play history and
 * favorite songs are listed; a playlist is created (not with an empty name), two favorites go into it and its detail
 * lists them; one favorite is then removed.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FavoriteAndPlaylistTest {

    @Test
    public void historyAndFavoritesListAndTwoFavoritesGoIntoANewPlaylist() throws Exception {
        try (AppRig rig = AppRig.startToMainScreen()) {
            // Both posts come before signIn: two favorite tracks, and a report of 30000 ms of play
            // of one track on st01, which the history must then list.
            onAnotherDevice(rig, "mod/favorites", "{\"dataList\":[{\"type\":\"1\",\"trackList\":[{\"trackId\":\"t0101\"},{\"trackId\":\"t0202\"}]}]}");
            onAnotherDevice(rig, "report/method/report", "{\"reportList\":[{\"trackId\":\"t0303\",\"stationId\":\"st01\",\"type\":\"00\",\"playLength\":30000}]}");
            rig.signIn("alice@example.com");

            rig.tap(rig.scrollTo(rig.app.getString(R.string.my_tab_radio_history)));
            assertTrue(rig.top() instanceof RadioPlayHistoryActivity);
            AppRig.assertOnScreen(rig.await("Slow Coffee"));
            rig.back();

            rig.tap(rig.scrollTo(rig.app.getString(R.string.create_playlist)));
            assertTrue(rig.top() instanceof PlaylistCreateActivity);
            rig.tap(R.id.playlist_create_done);
            // Tapping done with no name must leave the create screen on top.
            assertTrue("an empty name is refused", rig.top() instanceof PlaylistCreateActivity);
            rig.type(R.id.playlist_name, "Road trip");
            rig.tap(R.id.playlist_create_done);
            rig.awaitScreen(MainActivity.class);

            rig.tap(rig.scrollTo(rig.app.getString(R.string.favorites_title)));
            assertTrue(rig.top() instanceof FavoritesActivity);
            // Tapping a row selects it and brings up track_selection_popup, which the next check
            // expects below the row.
            rig.tap(rig.await("Sunrise Avenue"));
            rig.assertAbove(rig.find("Sunrise Avenue"), rig.view(R.id.track_selection_popup)); // the menu leaves the rows in sight
            // The selected row stands out; the others are plain.
            AppRig.assertStandsOut(rig.find("Sunrise Avenue"), rig.find("Neon Rain"));
            // A second row is selected too, so both favorites go into the playlist at once.
            rig.tap(rig.await("Neon Rain"));
            rig.tap(rig.app.getString(R.string.add_to_playlist_string));
            // The playlist is chosen by the name typed when it was created.
            rig.tap("Road trip");
            rig.tap(rig.await("Neon Rain")); // one favorite removed
            rig.tap(rig.app.getString(R.string.delete));
            // The favorite is gone from Favorites, yet the detail below must still list it in the
            // playlist.
            rig.await(() -> rig.find("Neon Rain") == null);
            rig.back();
            rig.awaitScreen(MainActivity.class);

            rig.tap(rig.scrollTo("Road trip"));
            assertTrue(rig.top() instanceof PlaylistDetailActivity);
            AppRig.assertOnScreen(rig.await("Sunrise Avenue"));
            AppRig.assertOnScreen(rig.await("Neon Rain"));
            // await retries because the cover image may load after the row itself is shown.
            rig.await(() -> ((ImageView) inRow(rig, "Neon Rain", R.id.ic_track)).getDrawable() != null); // its cover shows
        }
    }

    /** What another device of the account sent the server: it keeps it for the account. */
    private static void onAnotherDevice(AppRig rig, String path, String json) throws Exception {
        // The body is written as UTF-8 JSON, any status but 200 fails the test, and disconnect is
        // called only after the status is read.
        HttpURLConnection post = (HttpURLConnection) new URL(rig.server.getBaseUrl() + path).openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = post.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, post.getResponseCode());
        post.disconnect();
    }
}
