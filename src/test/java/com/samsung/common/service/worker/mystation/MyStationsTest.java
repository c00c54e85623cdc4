/*
 * Drives the app through AppRig as a user would, in one long test where each step waits for the
 * screen the previous one leads to, so the order of steps is the order the app needs. Private
 * helpers find views by their shown text. find walks the view tree depth first, and stationRow
 * climbs from a title to its row. pickSeed and addSeed wrap the seed search, and
 * removedOnAnotherDevice reads the station's id from the content provider and posts its removal
 * straight to the rig's server. The station made at the start is carried by name through rename,
 * remote removal and deletion.
 */
package com.samsung.common.service.worker.mystation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.samsung.my.activity.CreateStationActivity;
import com.samsung.my.activity.EditStationActivity;
import com.samsung.common.provider.RadioMediaStore;
import com.samsung.radio.AppRig;
import com.samsung.radio.R;
import com.samsung.radio.activity.MainActivity;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowNativePaint;

/**
 * My stations from the My tab: a station created from two seeds found by search (a suggestion tapped while typing is
 * searched, not added), then renamed and given a third seed; removed on another phone, its edit screen closes; then
 * deleted from its menu, which reads whole (text measured as a phone does).
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowNativePaint.class)
public class MyStationsTest {

    @Test
    public void stationCreatedFromSeedSearchIsRenamedGetsASeedAndIsDeleted() throws Exception {
        // The rig is AutoCloseable, so try-with-resources closes it even when an assertion fails
        // partway through the flow.
        try (AppRig rig = AppRig.startToMainScreen()) {
            rig.tap("My");
            rig.tap(rig.scrollTo("Create new station"));
            assertTrue(rig.top() instanceof CreateStationActivity);
            // A short idle lets the create screen finish its first layout pass; a decor view still
            // asking for layout would mean the screen keeps laying itself out again.
            rig.idle(100);
            assertFalse("the screen settles: no layout asked for once laid out", rig.top().getWindow().getDecorView().isLayoutRequested());

            // a suggestion tapped while typing is searched; its seed comes from the results
            rig.type(R.id.seed_search_serach_input, "Nov");
            // The 600 ms idle gives the typed "Nov" time to bring up suggestions before they are
            // looked for.
            rig.idle(600);
            // A one-element array lets the await lambda hand back the view it found, since a
            // lambda can only read effectively final locals.
            View[] suggestion = new View[1];
            rig.await(() -> (suggestion[0] = find(rig.view(R.id.seed_search_result), "Nova Lane")) != null);
            rig.tap(suggestion[0]);
            RecyclerView seeds = rig.top().findViewById(R.id.seed_list);
            // Tapping the suggestion only runs a search, so the seed list must still be empty; the
            // seed is then picked from the result rows.
            assertEquals("a tapped suggestion adds no seed", 0, seeds.getAdapter().getItemCount());
            pickSeed(rig, "Nova Lane");
            // The query and the seed are passed apart because they can differ: "Luma" finds
            // "Luma", while later "Silver" finds "Silver Harbor".
            addSeed(rig, "Luma", "Luma");
            TextView name = rig.view(R.id.station_name_in_edit);
            // setText is used rather than type so the field holds exactly two spaces, and
            // whitespace alone must leave Save disabled.
            name.setText("  ");
            assertFalse("a blank name cannot be saved", rig.view(R.id.edit_station_save).isEnabled());
            name.setText("");
            rig.type(R.id.station_name_in_edit, "Night Drive");
            rig.tap("Save");
            rig.awaitScreen(MainActivity.class);
            // made before the first sign-in, the station stays in My after it (the list scrolled up to the Sign in)
            ((RecyclerView) rig.view(R.id.list)).scrollToPosition(0);
            rig.signIn("alice@example.com");
            // find only matches shown views, so the list is scrolled back down before stationRow
            // looks for the station's row.
            rig.scrollTo("Create new station");

            // The row's option container opens the station's menu, whose Rename leads to
            // EditStationActivity.
            rig.tap(stationRow(rig, "Night Drive").findViewById(R.id.my_tab_my_station_option_container));
            rig.tap("Rename");
            assertTrue(rig.top() instanceof EditStationActivity);
            // The edit screen must reload both seeds kept from creation.
            rig.await("Nova Lane");
            rig.await("Luma");
            // pickSeed accepts the new seed in either the create screen's seed_list or the edit
            // screen's recycler_view_seed_list, so it serves both screens.
            addSeed(rig, "Silver", "Silver Harbor");
            name = rig.view(R.id.station_name_in_edit);
            name.setText("");
            rig.type(R.id.station_name_in_edit, "Late Drive");
            rig.tap("Save");
            rig.awaitScreen(MainActivity.class);
            rig.tap(stationRow(rig, "Late Drive").findViewById(R.id.my_tab_my_station_option_container));
            rig.tap("Rename");
            // Reopening after the save proves the three seeds were stored, not only shown; each
            // name is awaited in the edit screen's list.
            for (String seed : new String[] {"Nova Lane", "Luma", "Silver Harbor"}) {
                rig.await(() -> find(rig.view(R.id.recycler_view_seed_list), seed) != null);
            }
            rig.back();
            rig.awaitScreen(MainActivity.class);

            // removed from another phone of the account, the station's edit screen says so and closes
            removedOnAnotherDevice(rig, "Late Drive");
            // Opening Rename for a station the server no longer has must land back on the main
            // screen without any user action.
            rig.tap(stationRow(rig, "Late Drive").findViewById(R.id.my_tab_my_station_option_container));
            rig.tap("Rename");
            rig.awaitScreen(MainActivity.class);
            // The 1500 ms idle lets whatever follows the close run out before the row is looked up
            // again.
            rig.idle(1500);

            rig.tap(stationRow(rig, "Late Drive").findViewById(R.id.my_tab_my_station_option_container));
            // await returns the view showing the delete label, and assertReadsWhole checks its
            // text is not cut, measured with the native paint shadow configured on the class.
            TextView delete = (TextView) rig.await(rig.app.getString(R.string.menu_delete_station));
            AppRig.assertReadsWhole(delete);
            rig.tap(delete);
            // Confirms the deletion in the dialog through the button labelled with
            // R.string.remove.
            rig.tap(rig.app.getString(R.string.remove));
            // Deletion is proven by no title_textview with that name being shown; matching on the
            // id keeps other texts with the same name from counting.
            rig.await(() -> find(rig.top().getWindow().getDecorView(), "Late Drive", R.id.title_textview) == null);
        }
    }

    /** What another phone of the account asks the server: the station of that name is removed. */
    private static void removedOnAnotherDevice(AppRig rig, String name) throws Exception {
        String id;
        // The station's server id is looked up by name in the app's own provider; a false
        // moveToFirst means no such row, and with duplicate names the first row is used.
        try (Cursor c = rig.app.getContentResolver().query(RadioMediaStore.MyStations.getContentUri(), null,
                "station_station_name = ?", new String[] {name}, null)) {
            assertTrue(c.moveToFirst());
            id = c.getString(c.getColumnIndexOrThrow("station_id"));
        }
        // The id travels in the query string of a POST with no body, and any status but 200 fails
        // the test.
        HttpURLConnection post = (HttpURLConnection) new URL(rig.server.getBaseUrl()
                + "myStation/method/removePersonalStation?stationList=" + id).openConnection();
        post.setRequestMethod("POST");
        assertEquals(200, post.getResponseCode());
        post.disconnect();
    }

    /** Types a search into the seed box and searches, then picks the seed from the results. */
    private static void addSeed(AppRig rig, String query, String seed) throws Exception {
        rig.type(R.id.seed_search_serach_input, query);
        rig.tap(R.id.seed_search_search);
        pickSeed(rig, seed);
    }

    /** Taps the search result row that shows the seed's name; the seed joins the station's list. */
    private static void pickSeed(AppRig rig, String seed) throws Exception {
        ViewGroup results = rig.view(R.id.seed_search_result);
        View[] row = new View[1];
        // results is fetched once before waiting, so the rows must appear under that same view.
        rig.await(() -> (row[0] = find(results, seed)) != null);
        rig.tap(row[0]);
        // rig.view is read again on each try, and find returns null for a null or hidden root, so
        // the list the current screen lacks only makes its half of the check false.
        rig.await(() -> find(rig.view(R.id.seed_list), seed) != null || find(rig.view(R.id.recycler_view_seed_list), seed) != null);
    }

    /** The My tab's row of that station (the store's radio list shows my stations' names too). */
    private static View stationRow(AppRig rig, String name) throws Exception {
        View[] title = new View[1];
        rig.await(() -> (title[0] = find(rig.top().getWindow().getDecorView(), name, R.id.title_textview)) != null);
        // The row is taken as the title's grandparent, which holds only while the row layout nests
        // the title two levels down; callers then look for the option container inside it.
        return (View) title[0].getParent().getParent();
    }

    private static View find(View view, String text) {
        // NO_ID makes any id match.
        return find(view, text, View.NO_ID);
    }

    /** The first shown text view showing that text (with that id, unless NO_ID). */
    private static View find(View view, String text, int id) {
        // A hidden view ends the search of its whole subtree, so nothing under a hidden parent is
        // ever matched.
        if (view == null || !view.isShown()) {
            return null;
        }
        // contentEquals compares by characters, so styled or builder text returned by getText
        // still matches a plain String.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && (id == View.NO_ID || view.getId() == id)) {
            return view;
        }
        // Children are searched depth first in child order, and the loop condition stops at once
        // for views that are not ViewGroups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text, id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
