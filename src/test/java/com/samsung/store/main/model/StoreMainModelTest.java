package com.samsung.store.main.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.samsung.common.service.playback.ModPlaybackServiceHelper;
import com.samsung.common.service.playback.RadioPlaybackServiceHelper;
import com.samsung.radio.activity.MainActivity;
import com.samsung.radio.AppRig;
import com.samsung.radio.R;
import com.samsung.store.album.AlbumDetailActivity;
import com.samsung.store.artist.ArtistDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowNativePaint;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

/** The store home and each page it opens, tapped from the main screen: every page shows its rows on screen. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowNativePaint.class)
public class StoreMainModelTest {

    @Test
    public void storePagesOpenFromTheStoreTabAndShowTheirRows() throws Exception {
        try (AppRig rig = AppRig.install()) {
            // The home's cache on the phone holds an entry this version cannot read: the home shows the server's page.
            File cache = new File(rig.app.getCacheDir(), "StoreMainCache");
            cache.mkdirs();
            Parcel unreadable = Parcel.obtain();
            unreadable.writeInt(1); // one group, of a kind no parcel holds
            unreadable.writeInt(999);
            Files.write(new File(cache, "store_main_view").toPath(), unreadable.marshall());
            rig.launch(null);
            rig.tap("Store");
            // The home's explicit chart row reads Explicit apart from its title.
            View title = rig.await("Orbit");
            assertTrue("Explicit stands apart", ((View) title.getParent()).findViewById(R.id.explicit).getRight() < title.getLeft());
            // The rolling banner opens the album it shows.
            rig.tap(shownBanner(rig));
            rig.await(() -> rig.top() instanceof AlbumDetailActivity);
            rig.back();

            rig.tap("Top chart");
            shows(rig, "Sunrise Avenue", "Orbit");
            scrollTo(rig, R.id.music_category_detail_charts_list_view, "Hall Take 16");
            TextView rank = (TextView) inRow(rig, "Hall Take 16", R.id.track_item_index);
            assertEquals("34", rank.getText().toString());
            AppRig.assertReadsWhole(rank); // two digits fit the rank's box
            rig.back();

            // New releases: all of them, then the domestic ones (artists of the server's country), then the international ones.
            rig.tap(onScreen(rig, "New releases"));
            shows(rig, "All", "Domestic", "International", "Orbit Season", "City Static");
            rig.tap(onScreen(rig, "Domestic"));
            shows(rig, "Glass Garden", "Morning Light");
            rig.await(() -> onScreen(rig, "City Static") == null);
            rig.tap(onScreen(rig, "International"));
            shows(rig, "City Static", "Open Highway");
            rig.await(() -> onScreen(rig, "Orbit Season") == null);
            rig.back();

            scrollTo(rig, R.id.main_recyclerview, "Pick");
            View firstNew = (View) inRow(rig, "Glass Garden", R.id.layout_mv_container).getParent();
            assertTrue("the first new release stands at its row's start", firstNew.getLeft() < firstNew.getWidth() / 2);
            rig.tap(onScreen(rig, "Pick"));
            shows(rig, "Weekend Starters", "Quiet Evenings");
            rig.tap(onScreen(rig, "Weekend Starters"));
            shows(rig, "Wake up", "Sunrise Avenue");
            // A section reads its title, then its words, both in from the screen's edge as the date line above them.
            View section = onScreen(rig, "Wake up");
            View words = inRow(rig, "Wake up", R.id.pick_article);
            rig.assertAbove(section, words);
            standIn(section, words, rig.view(R.id.date_editor_name));
            // Two songs tapped: the menu counts two and its Play plays them; a section's Select all selects its songs.
            rig.tap(onScreen(rig, "Sunrise Avenue"));
            rig.tap(onScreen(rig, "Glass Garden"));
            assertEquals("2", ((TextView) rig.view(R.id.menu_play_cnt)).getText().toString());
            rig.tap(R.id.menu_play_btn);
            ModPlaybackServiceHelper mod = ModPlaybackServiceHelper.getInstance(rig.app);
            rig.await(() -> mod.getCurrentTrack() != null && "t0101".equals(mod.getCurrentTrack().getTrackId()));
            rig.tap(rig.app.getString(R.string.select_all));
            assertEquals("2", ((TextView) rig.view(R.id.menu_play_cnt)).getText().toString());
            rig.await(rig.app.getString(R.string.deselect_all));
            rig.back(); // the selection goes first, with the menu
            rig.await(() -> rig.view(R.id.menu_play_cnt) == null);
            rig.back();
            rig.back();

            scrollTo(rig, R.id.main_recyclerview, "Radios");
            rig.tap(onScreen(rig, "Radios"));
            shows(rig, "Pop Hits", "Fresh Finds");
            // The page's banner plays its station and closes the page.
            rig.tap(shownBanner(rig));
            RadioPlaybackServiceHelper radio = RadioPlaybackServiceHelper.getSharedHelper(rig.app);
            rig.await(() -> radio.getCurrentStation() != null && radio.isPlaying() && rig.top() instanceof MainActivity);

            scrollTo(rig, R.id.main_recyclerview, "Music videos");
            rig.tap(onScreen(rig, "Music videos"));
            shows(rig, "Sunrise Avenue (Official Video)", "Orbit (Official Video)");
            rig.back();

            scrollTo(rig, R.id.main_recyclerview, "Categories");
            rig.tap(onScreen(rig, "Categories"));
            shows(rig, "Pop", "Rock");
            rig.tap(onScreen(rig, "Rock"));
            shows(rig, "Static Heart", "Neon Rain");
            shows(rig, "Charts", "Albums", "Artists"); // the tabs are titled by what they hold

            rig.tap(inRow(rig, "Static Heart", R.id.album_click_view));
            rig.await(() -> rig.top() instanceof AlbumDetailActivity);
            shows(rig, "Static Heart");
            // The album's name titles the page on an opaque bar; the genre and the date stand apart.
            rig.await(() -> "City Static".contentEquals(rig.top().getTitle()));
            AppRig.assertOnScreen(ReflectionHelpers.<View>getField(rig.top().findViewById(R.id.action_bar), "mTitleTextView"));
            assertNotEquals(PixelFormat.TRANSPARENT, ReflectionHelpers.<Drawable>getField(rig.top().findViewById(R.id.action_bar_container), "mBackground").getOpacity());
            shows(rig, "Rock");
            assertTrue(rig.view(R.id.genre).getRight() < rig.view(R.id.album_release_date).getLeft());
            standIn(rig.view(R.id.genre)); // the album's lines
            // The cover comes from the server the settings name, port and all; its overlay shows once it has loaded.
            rig.await(() -> rig.view(R.id.album_art_overlay) != null);
            assertNotNull(((android.widget.ImageView) rig.view(R.id.album_art)).getDrawable());
            int rows = ((RecyclerView) rig.view(R.id.recycler_view)).getAdapter().getItemCount();
            rig.tap(onScreen(rig, "Silver Harbor"));
            rig.await(() -> rig.top() instanceof ArtistDetailActivity);
            rig.await(() -> "Silver Harbor".contentEquals(rig.top().getTitle())); // the artist's name titles the page
            AppRig.assertOnScreen(ReflectionHelpers.<View>getField(rig.top().findViewById(R.id.action_bar), "mTitleTextView"));
            shows(rig, "Static Heart", "Neon Rain");
            rig.tap(onScreen(rig, rig.app.getString(R.string.store_artist_tab_album)));
            shows(rig, "City Static");
            rig.tap(onScreen(rig, rig.app.getString(R.string.store_artist_tab_related_artist)));
            shows(rig, rig.app.getString(R.string.related_artist), "Granite Road");
            rig.back();
            scrollTo(rig, R.id.recycler_view, "Last Train Home");
            // Back from the artist's page, the album lists its songs once, as before.
            assertEquals(rows, ((RecyclerView) rig.view(R.id.recycler_view)).getAdapter().getItemCount());

            // A year's chart: another year picked in its list shows that year's songs alone.
            rig.back();
            rig.back();
            rig.tap(onScreen(rig, rig.app.getString(R.string.music_category_time)));
            rig.tap(onScreen(rig, "2016"));
            shows(rig, "Sunrise Avenue");
            rig.tap(R.id.spinner_image);
            rig.tap(onScreen(rig, "2017"));
            shows(rig, "Orbit");
            rig.await(() -> onScreen(rig, "Sunrise Avenue") == null);
        }
    }

    /** Waits until each text shows on screen with a size. */
    public static void shows(AppRig rig, String... texts) throws Exception {
        for (String text : texts) {
            rig.await(() -> onScreen(rig, text) != null);
        }
    }

    /** Checks each view stands in from the screen's left edge. */
    private static void standIn(View... views) {
        int[] at = new int[2];
        for (View shown : views) {
            shown.getLocationOnScreen(at);
            assertTrue(shown + " stands in from the edge", at[0] > 0);
        }
    }

    /** The image of the banner page that fills most of the shown banner pager. */
    private static View shownBanner(AppRig rig) throws Exception {
        View[] shown = new View[1];
        rig.await(() -> {
            ViewGroup pager = rig.view(R.id.viewpager);
            Rect seen = new Rect();
            for (int i = 0; pager != null && i < pager.getChildCount(); i++) {
                View image = pager.getChildAt(i).findViewById(R.id.image);
                if (image.getGlobalVisibleRect(seen) && seen.width() * 2 > pager.getWidth()) {
                    shown[0] = image;
                }
            }
            return shown[0] != null;
        });
        return shown[0];
    }

    /** Flings the list with that id, as a finger does, until the text shows on screen (later pages load on the way). */
    public static void scrollTo(AppRig rig, int listId, String text) throws Exception {
        rig.await(() -> {
            if (onScreen(rig, text) != null) {
                return true;
            }
            RecyclerView list = onScreenList(rig, listId);
            if (list != null && list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                list.smoothScrollBy(0, list.getHeight() / 2);
            }
            return false;
        });
    }

    /** The shown list with that id that has room on screen (the current page of a pager). */
    public static RecyclerView onScreenList(AppRig rig, int id) {
        for (View root : front(rig)) {
            View found = find(root, view -> view.getId() == id && view instanceof RecyclerView);
            if (found != null) {
                return (RecyclerView) found;
            }
        }
        return null;
    }

    /** The view with that id in the list row that shows that text on screen. */
    public static View inRow(AppRig rig, String text, int id) throws Exception {
        View[] shown = new View[1];
        rig.await(() -> (shown[0] = onScreen(rig, text)) != null);
        View row = shown[0];
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        View found = row.findViewById(id);
        assertNotNull(text + " row has no " + id, found);
        return found;
    }

    /** The front-most view showing that text that is on screen with a size. */
    public static View onScreen(AppRig rig, String text) {
        for (View root : front(rig)) {
            View found = find(root, view -> view instanceof TextView && text.contentEquals(((TextView) view).getText()));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The windows of the activity in front and the dialogs and pop-ups over it. */
    public static java.util.List<View> front(AppRig rig) {
        java.util.List<View> windows = AppRig.windows();
        int top = windows.indexOf(rig.top().getWindow().getDecorView());
        return top < 0 ? windows : windows.subList(0, top + 1);
    }

    private static View find(View view, java.util.function.Predicate<View> match) {
        if (!view.isShown()) {
            return null;
        }
        Rect shown = new Rect();
        if (match.test(view) && view.getWidth() > 0 && view.getHeight() > 0 && view.getGlobalVisibleRect(shown)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
