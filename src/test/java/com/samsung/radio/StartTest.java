/*
 * Starts the app from its launcher entry and checks that the walk ends on the main activity
 * holding the dial, store and My tab fragments. It then taps each tab title and, for each expected
 * text, waits for it, checks it is on screen, and checks that its page fills the pager's height.
 */
package com.samsung.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.view.View;

import com.samsung.common.activity.EosSplashActivity;
import com.samsung.my.fragment.MyTabFragment;
import com.samsung.radio.activity.MainActivity;
import com.samsung.radio.fragment.DialFragment;
import com.samsung.radio.settings.SettingManager;
import com.samsung.radio.view.widget.MusicViewPager;
import com.samsung.store.main.view.main.StoreFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The start: the stub server on this machine, application.json on the external storage pointing at it,
 * then the launcher activity and every activity it leads to, each screen printed (the help intro paged with taps on Next
 * and Start, the legal terms agreed to), until the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartTest {

    @Test
    public void launcherReachesMainScreenWithItsThreeTabs() throws Exception {
        try (AppRig rig = AppRig.install()) {
            assertTrue(rig.app instanceof MilkApplication);
            // The package's launch intent must name the splash activity, so the run below begins
            // where a tap on the app's icon would.
            assertEquals(EosSplashActivity.class.getName(),
                    rig.app.getPackageManager().getLaunchIntentForPackage(rig.app.getPackageName()).getComponent().getClassName());
            MainActivity main = rig.launch(null);
            // Defaults to false, so this holds only if the agreement was stored on the way through
            // the terms screen.
            assertTrue(SettingManager.getInstance(rig.app).getBoolean("legal_agreed", false));

            List<Class<?>> tabs = new ArrayList<>();
            for (Fragment fragment : main.getFragmentManager().getFragments()) {
                tabs.add(fragment.getClass());
            }
            System.out.println("main screen tabs: " + tabs);
            assertTrue(tabs.contains(DialFragment.class));
            assertTrue(tabs.contains(StoreFragment.class));
            assertTrue(tabs.contains(MyTabFragment.class));
            AppRig.assertOnScreen(main.findViewById(R.id.main_view_pager));

            // Each page, brought in front by its tab, has room and shows its content: store rows, the station name above
            // the dial with the genres around it, the My list rows.
            String[][] pages = {
                    {rig.app.getString(R.string.main_tab_store), "Top chart", "New releases"},
                    {rig.app.getString(R.string.main_tab_radio), "Pop Hits", "ROCK"},
                    {rig.app.getString(R.string.main_tab_my), rig.app.getString(R.string.favorites), "My stations (0)"}};
            MusicViewPager pager = (MusicViewPager) main.findViewById(R.id.main_view_pager);
            for (String[] page : pages) {
                // Tapping the tab's title brings that page in front before its texts are awaited.
                rig.tap(page[0]);
                for (int i = 1; i < page.length; i++) {
                    View content = rig.await(page[i]);
                    AppRig.assertOnScreen(content);
                    View pageRoot = content;
                    // Climbs from the found view to the page that is the pager's direct child; a
                    // view outside the pager never meets it, and the walk ends in an exception
                    // rather than a failed assertion.
                    while (pageRoot.getParent() != pager) {
                        pageRoot = (View) pageRoot.getParent();
                    }
                    // A page that collapsed, or was not given the pager's full height, fails here
                    // even though its text is on screen.
                    assertEquals(pager.getHeight(), pageRoot.getHeight());
                }
            }
        }
    }
}
