/*
 * Walks the app through its search screen in one test, inside an AppRig that starts the app on its
 * main screen and is closed when the try block ends. Nearly every check is handed to the rig's
 * await as a condition instead of being asserted at once, because suggestions and results arrive
 * after the step that asks for them. The private search helper types a query, waits for its
 * suggestion, runs the search and visits each named tab. Both the helper and the test use shows, a
 * recursive check that a text is actually on screen. State carries through the whole test: the tab
 * each search opens on, and the history cleared near the end, both come from earlier steps.
 */
package com.samsung.common.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.samsung.common.view.TrackSelectionPopup;
import com.samsung.radio.AppRig;
import com.samsung.radio.R;
import com.samsung.radio.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowInstrumentation;

/**
 * Search from the main screen's search button: the presets and the prewritten hint, an empty query refused, then two
 * queries (one of two words) that each show suggestions while typed and song, album, artist, station and video results;
 * a song selected among them counts one in the menu, which leaves the list in sight; in a long list the last song stands
 * above the menu and, selected, stands out; searched again, Clear all clears the history of the queries.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SearchTest {

    @Test
    public void queriesShowSuggestionsThenEachKindOfResult() throws Exception {
        // A phone a finger works on is in touch mode: no field takes the focus until it is touched.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        // Try-with-resources closes the rig whether the test passes or an assertion throws.
        try (AppRig rig = AppRig.startToMainScreen()) {
            rig.tap("Search");
            TextView field = rig.view(R.id.searchbar_edit_text);
            // The prewritten text in the field and a preset in the list must both show before
            // anything is typed.
            rig.await(() -> field.getText().toString().equals("Sunrise Avenue"));
            rig.await(() -> shows(rig.view(R.id.recyclerview_search), "Orbit"));

            // Typing an empty string is how the rig touches the field; the field must then be
            // empty, not still holding the prewritten text.
            rig.type(R.id.searchbar_edit_text, "");
            assertEquals("touching the field clears the hint", "", field.getText().toString());
            View searchButton = rig.view(R.id.search_button);
            assertFalse(searchButton.isClickable());
            // performClick runs a click listener even on a view that is not clickable, so this
            // checks that the handler itself refuses the empty query, not only the clickable flag.
            searchButton.performClick();
            rig.settle();
            assertNull("an empty query starts no search", rig.top().findViewById(R.id.viewpager));

            // Each search opens on the tab used last: the first on Song, the second on Music video.
            search(rig, "Nova", "Nova Lane", new String[][] {{"Song", "Sunrise Avenue"}, {"Album", "Morning Light"},
                    {"Artist", "Nova Lane"}, {"Radio stations", "Pop Hits"}, {"Music video", "Sunrise Avenue (Official Video)"}});
            // The typed words show: light on the bar's dark ground.
            int bar = ((ColorDrawable) ((View) field.getParent()).getBackground()).getColor();
            // Color.luminance gives 0 for black and 1 for white, so a gap above 0.5 needs text far
            // lighter than the bar: white text at 1.0 on a bar at 0.2 gives 0.8 and passes. The
            // cast fails the test if the bar's background is not a plain colour.
            assertTrue(Color.luminance(field.getCurrentTextColor()) - Color.luminance(bar) > 0.5);
            // Clearing first means the next query is typed into an empty field.
            rig.tap(R.id.clear_button);
            assertEquals("", field.getText().toString());
            // The tabs are listed in reverse because the helper taps them in array order, so its
            // first tap is Music video, the tab the first search ended on.
            search(rig, "MC Orbit", "MC Orbit", new String[][] {{"Music video", "Orbit (Official Video)"},
                    {"Radio stations", "Hip-Hop Now"}, {"Artist", "MC Orbit"}, {"Album", "Orbit Season"}, {"Song", "Orbit"}});

            // One of the found songs selected: the menu counts one on each entry, and goes once it has played it.
            rig.tap("Orbit");
            // The menu is read only once it exists, so the cast and the checks below never see
            // null.
            rig.await(() -> rig.view(R.id.menu_popup) != null);
            TrackSelectionPopup menu = rig.view(R.id.menu_popup);
            // The selected row must not be hidden behind the menu its selection opened.
            rig.assertAbove(rig.find("Orbit"), menu);
            for (int count : new int[] {R.id.menu_play_cnt, R.id.menu_add_cnt, R.id.menu_download_cnt}) {
                assertEquals("1", ((TextView) rig.view(count)).getText().toString());
            }
            rig.tap(R.id.menu_play_btn);
            rig.await(() -> !menu.isMenuVisible());

            // A long list with a song selected: scrolled to its end, its last song stands above the menu, and once tapped
            // it stands out from the plain rows.
            rig.tap(R.id.clear_button);
            // Only the Song tab is checked here; the list runs at least from Hall Take 1 to Hall
            // Take 16.
            search(rig, "Hall", "Hall Sessions", new String[][] {{"Song", "Hall Take 1"}});
            // Selecting a song first brings up the menu that the end of the list must then clear.
            rig.tap("Hall Take 1");
            rig.scrollTo("Hall Take 16");
            // An extra 1000 px scroll pushes the list as far down as it goes, so the check below
            // is made at its true end, not where scrollTo stopped.
            rig.view(R.id.base_search_result_recycler_view).scrollBy(0, 1000);
            rig.assertAbove(rig.find("Hall Take 16"), rig.view(R.id.menu_popup));
            rig.tap("Hall Take 16");
            // Take 15 is an unselected neighbour, the plain row the selected one is compared with.
            AppRig.assertStandsOut(rig.find("Hall Take 16"), rig.find("Hall Take 15"));

            // Search again: the history lists the queries, and Clear all clears it.
            for (int i = 0; i < 5 && !(rig.top() instanceof MainActivity); i++) {
                rig.back();
            }
            rig.tap("Search");
            rig.await("MC Orbit");
            // Clear all may sit below the visible history, so it is scrolled into view before the
            // tap.
            rig.tap(rig.scrollTo(rig.app.getString(R.string.search_history_clear_all)));
            rig.await(() -> rig.find("MC Orbit") == null && rig.find("Nova") == null);

            // A search link opens on the results of its keyword, not on the presets.
            rig.launch(Uri.parse("radio://menu?action=launch&target=search&keyword=Nova"));
            rig.settle();
            // The wait covers both the activity reaching the top and its results pager existing,
            // which the empty-field search earlier never produced.
            rig.await(() -> rig.top() instanceof SearchActivity && rig.top().findViewById(R.id.viewpager) != null);
            ViewPager linked = (ViewPager) rig.top().findViewById(R.id.viewpager);
            rig.await(() -> shows(((FragmentPagerAdapter) linked.getAdapter()).getItem(linked.getCurrentItem()).getView(), "Sunrise Avenue"));
        }
    }

    /** Types the query, waits for its suggestion, searches and finds each tab's result on its page, tab by tab. */
    private static void search(AppRig rig, String query, String suggestion, String[][] tabs) throws Exception {
        // The helper assumes the field is empty when it is called, which is why the test clears it
        // between searches.
        rig.type(R.id.searchbar_edit_text, query);
        // Suggestions show in their own list, separate from results; the suggestion can differ
        // from the query, as Nova suggests Nova Lane.
        rig.await(() -> shows(rig.view(R.id.listview), suggestion));
        rig.tap(R.id.search_button);
        for (String[] tab : tabs) {
            rig.tap(tab[0]);
            // The pager is looked up again for each tab, from whichever activity is on top after
            // the search tap.
            ViewPager pager = (ViewPager) rig.top().findViewById(R.id.viewpager);
            rig.await(() -> shows(((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView(), tab[1]));
        }
    }

    /**
     * Depth-first search for a visible, laid-out TextView whose whole text equals the given text.
     * contentEquals compares the entire text, so Orbit does not match Orbit Season. isShown is
     * false when the view or any ancestor is hidden, which cuts off hidden branches. A match with
     * zero width or height counts as not shown.
     */
    private static boolean shows(View view, String text) {
        if (view == null || !view.isShown()) {
            return false;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.getWidth() > 0 && view.getHeight() > 0;
        }
        // The instanceof test in the loop condition lets plain views skip the loop and fall
        // through to false.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
