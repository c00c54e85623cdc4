/*
 * Reaches the assistant's listeners through private fields and calls them as the assistant would:
 * first the start listener, then the interim listener for offered states and incoming states. Each
 * state sent to a screen is checked either by the activity on top or by IAManager.hasState turning
 * false, which marks it as answered. The sequence also runs through a relaunch and a rotation, so
 * a recreated screen must still take the pending state.
 */
package com.samsung.common.intelligence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.samsung.android.sdk.bixby.BixbyApi;
import com.samsung.android.sdk.bixby.data.State;
import com.samsung.my.activity.PlaylistActivity;
import com.samsung.radio.AppRig;
import com.samsung.radio.R;
import com.samsung.radio.activity.MainActivity;
import com.samsung.radio.activity.MyStationsActivity;
import com.samsung.store.main.model.StoreMainModelTest;
import com.samsung.store.newrelease.NewReleaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.util.ReflectionHelpers;

/**
 * Voice assistant hooks as the assistant calls them: its start state opens the main screen, the main screen tells
 * which states the tab in front offers, and a state of that tab opens its screen, which answers it.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class VoiceAssistantTest {

    @Test
    public void startStateOpensMainScreenAndMyTabStateOpensPlaylists() throws Exception {
        try (AppRig rig = AppRig.startToMainScreen()) {
            BixbyApi assistant = ReflectionHelpers.getField(IAManager.getInstance(), "bixbyApi");
            BixbyApi.StartStateListener start = ReflectionHelpers.getField(assistant, "startStateListener");
            start.onStateReceived(new State("MILK_96", "Milk", 1, false, null));
            // The started intent is only recorded by the shadow, so it is checked by class name.
            Intent opened = shadowOf(rig.app).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());

            // The My tab must be in front for MyMusicTab to be among the offered states.
            rig.tap("My");
            BixbyApi.InterimStateListener screen = ReflectionHelpers.getField(assistant, "interimStateListener");
            // The assertion message prints the offered states if the check fails.
            assertTrue(screen.onScreenStatesRequested().getStates().toString(),
                    screen.onScreenStatesRequested().getStates().contains("MyMusicTab"));
            screen.onStateReceived(new State("MILK_96", "MyPlaylists", 2, true, null));
            rig.settle();
            assertTrue(String.valueOf(rig.top()), rig.top() instanceof PlaylistActivity);

            // My stations opens and answers the state once its stations are loaded
            rig.back();
            // This state carries an empty parameter list rather than null.
            screen.onStateReceived(new State("MILK_96", "MyStations", 3, true, new java.util.ArrayList<>()));
            rig.awaitScreen(MyStationsActivity.class);
            // hasState stays true until the screen answers the pending state.
            rig.await(() -> !IAManager.getInstance().hasState());

            // Back out of the main screen and start the app again before the old main screen is destroyed: the new one
            // answers the dial's state.
            rig.back();
            rig.back();
            // Launching with no link starts a new main screen while the old one may still be
            // alive.
            rig.launch(null);
            rig.tap(rig.app.getString(R.string.main_tab_radio));
            rig.await(() -> ((TextView) rig.view(R.id.main_dial_top_song_label)).length() > 0);
            screen.onStateReceived(new State("MILK_96", "AddToMyStation", 4, true, null));
            rig.await(() -> !IAManager.getInstance().hasState());

            // New releases, made again as the phone turns, take the state of a tab.
            rig.tap("Store");
            rig.tap(StoreMainModelTest.onScreen(rig, "New releases"));
            rig.awaitScreen(NewReleaseActivity.class);
            // turn recreates the new-releases screen before the state arrives, so the new instance
            // must answer it.
            rig.turn();
            screen.onStateReceived(new State("MILK_96", "Domestic", 5, true, null));
            rig.await(() -> !IAManager.getInstance().hasState());
            rig.settle();
            // Glass Garden showing and City Static gone together confirm the list moved to the
            // Domestic tab.
            StoreMainModelTest.shows(rig, "Glass Garden");
            rig.await(() -> StoreMainModelTest.onScreen(rig, "City Static") == null);
        }
    }
}
