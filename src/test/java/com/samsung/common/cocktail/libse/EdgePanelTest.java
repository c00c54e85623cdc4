package com.samsung.common.cocktail.libse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.samsung.common.cocktail.libinterface.CockTailConstants;
import com.samsung.common.cocktail.libinterface.CockTailListAdapter;
import com.samsung.common.cocktail.libinterface.CockTailStationView;
import com.samsung.common.service.playback.PlaybackService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Edge panel, both SDK flavours: a station list delivered as content info is listed, and picking a station asks the playback service to play it. */
@RunWith(RobolectricTestRunner.class)
public class EdgePanelTest {

    @Test
    public void newSdkPanelListsStationsAndPlaysThePickedOne() {
        Application app = RuntimeEnvironment.getApplication();
        CockTailListPanel panel = new CockTailListPanel(app);
        panel.onReceiveContentInfo(stationList());
        checkListedAndPicked(panel.getView(), () -> panel.onSelectStation(1));
    }

    @Test
    public void oldSdkPanelListsStationsAndPlaysThePickedOne() {
        Application app = RuntimeEnvironment.getApplication();
        com.samsung.common.cocktail.libsdl.CockTailListPanel panel = new com.samsung.common.cocktail.libsdl.CockTailListPanel(app);
        panel.setData(stationList());
        checkListedAndPicked(panel.getView(), () -> panel.onSelectStation(1));
    }

    private static Bundle stationList() {
        Bundle bundle = new Bundle();
        bundle.putInt(CockTailConstants.BUNDLE_KEY_TYPE, 1001);
        bundle.putStringArray(CockTailConstants.BUNDLE_KEY_STATION_NAME_LIST, new String[]{"Pop Hits", "Rock Drive", "My Mix"});
        bundle.putStringArray(CockTailConstants.BUNDLE_KEY_SONG_TITLE_LIST, new String[]{"Sunrise Avenue", "Neon Rain", "Orbit"});
        bundle.putStringArray(CockTailConstants.BUNDLE_KEY_SONG_ARTIST_LIST, new String[]{"Nova Lane", "Silver Harbor", "MC Orbit"});
        bundle.putStringArray(CockTailConstants.BUNDLE_KEY_STATION_ID_LIST, new String[]{"st01", "st02", "ps01"});
        bundle.putBooleanArray(CockTailConstants.BUNDLE_KEY_STATION_MYSTATION_LIST, new boolean[]{false, false, true});
        bundle.putStringArray(CockTailConstants.BUNDLE_KEY_STATION_TYPE_LIST, new String[]{"01", "01", "02"});
        bundle.putIntArray(CockTailConstants.BUNDLE_KEY_STATION_ORDINAL, new int[]{1, 2, 3});
        return bundle;
    }

    private static void checkListedAndPicked(View root, Runnable pickSecond) {
        CockTailListAdapter adapter = (CockTailListAdapter) find(find(root, CockTailStationView.class), ListView.class).getAdapter();
        assertEquals(3, adapter.getRealCount());
        assertEquals("Pop Hits", adapter.getStationName(0));
        assertEquals("My Mix", adapter.getStationName(2));

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearStartedServices();
        pickSecond.run();
        Intent play = shadowOf(app).getNextStartedService();
        assertEquals("st02", play.getStringExtra("param_station_id"));
        assertEquals(1, play.getIntExtra("param_play_station_type", -1));
        assertEquals(PlaybackService.class.getName(), app.getPackageManager().resolveService(play, 0).serviceInfo.name);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
