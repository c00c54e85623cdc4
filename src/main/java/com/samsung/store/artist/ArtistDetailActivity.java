/*
 * Hosts the artist detail screen: a header fragment on top and a tab host fragment below. It also
 * acts as the scroll hub between them. A page's user scroll arrives in onRecyclerViewScroll, which
 * turns scrollY into a header translation clamped at headerTranslation and hands the raw scroll to
 * every attached artist page. onRecyclerViewScrollToTab and getHeaderViewHeight also find attached
 * fragments by type. A restored instance does not rebuild its fragments: it finishes and
 * relaunches the artist page from onDestroy using the saved id.
 */
package com.samsung.store.artist;

import com.samsung.radio.R;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.samsung.android.sdk.bixby.data.ScreenStateInfo;
import com.samsung.common.util.MLog;
import com.samsung.radio.activity.BaseBlurActivity;
import com.samsung.store.common.artist.ArtistDetailTabHostFragment;
import com.samsung.store.common.widget.RecyclerViewScrollHolder;
import com.samsung.store.common.widget.TabSupport;
import com.samsung.store.main.view.main.StorePageLauncher;

import java.util.LinkedHashSet;
import java.util.List;

public class ArtistDetailActivity extends BaseBlurActivity implements RecyclerViewScrollHolder, TabSupport {
    private static final String logTag = ArtistDetailActivity.class.getSimpleName();
    private ViewPager viewPager;
    private View headerContainer;
    private View tabContainer;
    private ArtistDetailTabHostFragment tabHostFragment;
    private int headerTranslation;
    private boolean needRestart;
    private String artistId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130968838);
        // The custom action bar view is set only when an action bar exists.
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setDisplayShowCustomEnabled(true);
            bar.setDisplayHomeAsUpEnabled(true);
            bar.setCustomView(2130968604);
            setUseCustomTitle(false);
        }
        // The artist id comes from the "contentId" extra, with a fixed id used when the extra is
        // missing.
        artistId = getIntent().getStringExtra("contentId");
        if (artistId == null) {
            artistId = "AK012329";
        }
        // The lowest translation the header may reach, used as the clamp in onRecyclerViewScroll.
        headerTranslation = -getResources().getDimensionPixelSize(2131362844) + getResources().getDimensionPixelSize(2131362567);

        // Fragments are added only on a fresh start, with a commit that tolerates state loss.
        // tabHostFragment is therefore set only on this path.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.header_container, ArtistHeaderFragment.newInstance(artistId));
            tabHostFragment = ArtistDetailTabHostFragment.newInstance(artistId);
            transaction.replace(R.id.bottom_container, tabHostFragment);
            transaction.commitAllowingStateLoss();
        } else {
            // Restored activities are finished and relaunched from onDestroy.
            artistId = savedInstanceState.getString("key_artist_id");
            // Read in onDestroy, which relaunches the page once this restored instance has
            // finished.
            needRestart = true;
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MLog.debug(logTag, "onDestroy", "needRestartActivity : " + needRestart);
        if (needRestart) {
            // Cleared before relaunching so the relaunch happens once. The application context is
            // used because this activity is being destroyed.
            needRestart = false;
            StorePageLauncher.moveToPage(getApplicationContext(), StorePageLauncher.StorePageType.ARTIST, artistId);
        }
    }

    protected int getTitleResId() {
        return 2131755216;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The id is stored so a restored instance can relaunch the same artist.
        outState.putString("key_artist_id", artistId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public ViewPager getViewPager() {
        // Looked up once and cached in the field. The header and bottom views below work the same
        // way.
        if (viewPager == null) {
            viewPager = (ViewPager) findViewById(R.id.view_pager);
        }
        return viewPager;
    }

    @Override
    public View getTopView() {
        if (headerContainer == null) {
            headerContainer = findViewById(R.id.header_container);
        }
        return headerContainer;
    }

    @Override
    public View getBottomView() {
        if (tabContainer == null) {
            tabContainer = findViewById(R.id.bottom_container);
        }
        return tabContainer;
    }

    //implement navigate up
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public boolean onNavigateUp() {
        finish();
        return true;
    }

    @Override
    public void onRecyclerViewScroll(RecyclerView recyclerView, int dx, int dy, int scrollY) {
        MLog.debug(logTag, "onRecyclerViewScroll", " scrollY : "+scrollY+", mHeaderTranslation : "+headerTranslation);
        // Example with headerTranslation -520: scrollY 300 gives -300, scrollY 700 gives -520 so
        // the header stops fully collapsed, and scrollY 0 gives 0.
        float t = Math.max(-scrollY, headerTranslation);
        MLog.debug(logTag, "onRecyclerViewScroll", "translationY : " + t);
        FragmentManager manager = getSupportFragmentManager();
        if (manager != null) {
            List<Fragment> fragments = manager.getFragments();
            // Every attached header fragment gets t, and every ArtistBaseFragment gets the raw
            // values, including the page that scrolled, which skips its own list.
            for (Fragment f : fragments) {
                if (f instanceof ArtistHeaderFragment) {
                    ((ArtistHeaderFragment) f).scrollHeader(t);
                } else if (f instanceof ArtistBaseFragment) {
                    ((ArtistBaseFragment) f).recyclerViewScroll(recyclerView, dx, dy, scrollY);
                }
            }
        }
    }

    @Override
    public void onRecyclerViewScrollToTab(int newY) {
        FragmentManager manager = getSupportFragmentManager();
        if (manager != null) {
            List<Fragment> fragments = manager.getFragments();
            for (Fragment f : fragments) {
                // Each page acts only when another page is driving it, per scrollToTab.
                if (f instanceof ArtistBaseFragment) {
                    ((ArtistBaseFragment) f).scrollToTab(newY);
                }
            }
        }
    }

    /**
     * Returns the height of the first attached header fragment, truncated to int, or 0 when there
     * is none.
     */
    public int getHeaderViewHeight() {
        FragmentManager manager = getSupportFragmentManager();
        int result = 0;
        if (manager != null) {
            List<Fragment> fragments = manager.getFragments();
            for (Fragment f : fragments) {
                if (f instanceof ArtistHeaderFragment) {
                    result = (int) ((ArtistHeaderFragment) f).getHeaderHeight();
                    MLog.debug(getLogTag(), "getHeaderViewHeight", "result - " + result);
                    break;
                }
            }
        }
        return result;
    }

    @Override
    public ScreenStateInfo onScreenStatesRequested() {
        // Reports a single screen-state tag for this screen.
        LinkedHashSet<String> screenStates = new LinkedHashSet<String>();
        screenStates.add("ArtistPage");
        return new ScreenStateInfo(screenStates);
    }

    @Override
    public void onBackPressed() {
        // With a tab host, back only leaves when the track list is at its top, and otherwise does
        // nothing here. Without one, as in a restored instance, back behaves normally.
        if (tabHostFragment != null) {
            boolean trackListAtTop = tabHostFragment.isTrackListAtTop();
            if (trackListAtTop) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

}
