package com.samsung.common.service.worker.mystation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.samsung.my.activity.CreateStationActivity;
import com.samsung.my.activity.EditStationActivity;
import com.samsung.radio.AppRig;
import com.samsung.radio.R;
import com.samsung.radio.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.experimental.LazyApplication;

/** My stations from the My tab: a station created from two seeds found by search, then renamed and given a third seed. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MyStationsTest {

    @Test
    public void stationCreatedFromSeedSearchIsRenamedAndGetsASeed() throws Exception {
        try (AppRig rig = AppRig.startToMainScreen()) {
            rig.tap("My");
            rig.tap(rig.scrollTo("Create new station"));
            assertTrue(rig.top() instanceof CreateStationActivity);
            rig.idle(100);
            assertFalse("the screen settles: no layout asked for once laid out", rig.top().getWindow().getDecorView().isLayoutRequested());

            addSeed(rig, "Nova", "Nova Lane");
            addSeed(rig, "Luma", "Luma");
            TextView name = rig.view(R.id.station_name_in_edit);
            name.setText("  ");
            assertFalse("a blank name cannot be saved", rig.view(R.id.edit_station_save).isEnabled());
            name.setText("");
            rig.type(R.id.station_name_in_edit, "Night Drive");
            rig.tap("Save");
            rig.awaitScreen(MainActivity.class);

            rig.await("Night Drive");
            View row = (View) rig.scrollTo("Night Drive").getParent().getParent();
            rig.tap(row.findViewById(R.id.my_tab_my_station_option_container));
            rig.tap("Rename");
            assertTrue(rig.top() instanceof EditStationActivity);
            rig.await("Nova Lane");
            rig.await("Luma");
            addSeed(rig, "Silver", "Silver Harbor");
            name = rig.view(R.id.station_name_in_edit);
            name.setText("");
            rig.type(R.id.station_name_in_edit, "Late Drive");
            rig.tap("Save");
            rig.awaitScreen(MainActivity.class);
            rig.await("Late Drive");
            row = (View) rig.scrollTo("Late Drive").getParent().getParent();
            rig.tap(row.findViewById(R.id.my_tab_my_station_option_container));
            rig.tap("Rename");
            for (String seed : new String[] {"Nova Lane", "Luma", "Silver Harbor"}) {
                rig.await(() -> find(rig.view(R.id.recycler_view_seed_list), seed) != null);
            }
        }
    }

    /** Types a search into the seed box, searches, and taps the result row that shows the seed's name. */
    private static void addSeed(AppRig rig, String query, String seed) throws Exception {
        rig.type(R.id.seed_search_serach_input, query);
        rig.tap(R.id.seed_search_search);
        ViewGroup results = rig.view(R.id.seed_search_result);
        View[] row = new View[1];
        rig.await(() -> (row[0] = find(results, seed)) != null);
        rig.tap(row[0]);
        rig.await(() -> find(rig.view(R.id.seed_list), seed) != null || find(rig.view(R.id.recycler_view_seed_list), seed) != null);
    }

    private static View find(View view, String text) {
        if (view == null || !view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
