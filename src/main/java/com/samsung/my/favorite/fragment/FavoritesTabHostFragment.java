/*
 * Hosts four favorites tabs in a ViewPager: songs, artists, the milk-pick list and albums, at
 * pages 0 to 3 in the order bindViews adds them. initTabItems gives each tab an equal share of the
 * strip's width. The exception is the tab titled with the milk-pick label, which gets a fixed
 * width when the locale language is not Korean. onStateReceived maps assistant state ids to pages
 * and switches to the matching page. If that tab has already finished loading, it requests an
 * Exist yes/no NLG and replies. Otherwise it sends nothing, and the child's own load completion
 * can answer, as FavoritesMilkPickFragment does. PlayAll works only on the songs page, and
 * isSongsTabReady passes back-press handling to that tab.
 */
package com.samsung.my.favorite.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.samsung.android.sdk.bixby.data.NlgRequestInfo;
import com.samsung.android.sdk.bixby.data.State;
import com.samsung.common.intelligence.IAManager;
import com.samsung.common.util.MLog;
import com.samsung.store.common.widget.TabHostViewPagerFragment;

public class FavoritesTabHostFragment extends TabHostViewPagerFragment {

    /**
     * The tab fragments are kept from bindViews so that onStateReceived can ask each one for its
     * load state and item count. They are null until bindViews runs.
     */
    private FavoritesAlbumsFragment albumsFragment;
    private FavoritesArtistsFragment artistsFragment;
    private FavoritesSongsFragment songsFragment;
    private FavoritesMilkPickFragment milkPickFragment;

    public FavoritesTabHostFragment() {
        // Required empty public constructor
    }

    public static FavoritesTabHostFragment newInstance() {
        FavoritesTabHostFragment fragment = new FavoritesTabHostFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void bindTabSupport(View view) {
        super.bindTabSupport(view);
        // The ViewPager keeps up to 4 pages on each side alive. With four tabs, every other page
        // stays created, so each one keeps its loaded data and loadFinished flag.
        viewPager.setOffscreenPageLimit(4);
    }

    @Override
    protected void initTabItems() {
        // Takes the first child of the TabLayout as the strip holding one view per tab, and
        // indexes it in step with getTabAt.
        LinearLayout tabStrip = (LinearLayout)tabLayout.getChildAt(0);
        int tabCount = tabStrip.getChildCount();

        String strLanaguage = getResources().getConfiguration().locale.getLanguage();

        MLog.debug("FavoritesTabHostFragment", "initTabItems", "strLanaguage : " + strLanaguage);
        for(int i = 0 ; i < tabCount ; i++)
        {
            View tabView = tabStrip.getChildAt(i);
            TabLayout.Tab tabItem = tabLayout.getTabAt(i);
            tabView.measure(0,0);
            LinearLayout.LayoutParams LayoutParams = (LinearLayout.LayoutParams)tabView.getLayoutParams();
            // The default is width 0 and weight 1, so the tabs split the strip evenly.
            LayoutParams.width = 0;
            LayoutParams.weight = 1;
            // Only the tab whose text equals the milk-pick label is changed. In any language but
            // "ko" it gets a fixed dimension width and weight 0, and the other tabs share the
            // remaining space. A null language keeps the even split.
            if( tabItem.getText().equals(getString(2131296952)) ) {
                if( strLanaguage != null && !strLanaguage.equals("ko")) {
                    LayoutParams.width = (int) getResources().getDimension(2131362637);
                    LayoutParams.weight = 0;
                }
            }
            tabView.setLayoutParams(LayoutParams);
        }

        // Fixed mode is set before the base class finishes the tab setup.
        tabLayout.setTabMode( TabLayout.MODE_FIXED );

        super.initTabItems();
    }

    @Override
    protected void bindViews(View view) {

        String favSongs =   getString(2131296828);
        String favArtists = getString(2131296519);
        String favMilkPick = getString(2131296952);
        String favAlbums =  getString(2131296515);

        // The order of addTab calls sets the page indices that onStateReceived switches to: songs
        // 0, artists 1, milk pick 2, albums 3.
        songsFragment = FavoritesSongsFragment.newInstance();
        addTab(favSongs, songsFragment, getFragmentManager());
        artistsFragment = FavoritesArtistsFragment.newInstance();
        addTab(favArtists, artistsFragment, getFragmentManager());
        milkPickFragment = FavoritesMilkPickFragment.newInstance();
        addTab(favMilkPick, milkPickFragment, getFragmentManager());
        albumsFragment = FavoritesAlbumsFragment.newInstance();
        addTab(favAlbums, albumsFragment, getFragmentManager());
    }

    /**
     * The page switch happens first in each branch, so the matching tab is shown even when no
     * reply can be sent yet.
     */
    public void onStateReceived(final State state){
        String stateId = state.getStateId();
        MLog.info("FavoritesTabHostFragment","onStateReceived", "State ID : "+stateId+", isLastState: "+ state.isLastState());
        if(TextUtils.equals("MyFavouriteSongs",stateId)){
            viewPager.setCurrentItem(0);
            // Answers only once the songs tab has loaded. An empty list requests Exist=no, and
            // either case replies 0.
            if(songsFragment.isLoadFinished()) {
                if(songsFragment.getItemCount()==0) {
                    IAManager.getInstance().requestNlg(
                            new NlgRequestInfo("MyFavouriteSongs")
                                    .addScreenParam("MyFavoritesSongs", "Exist", "no"),
                            0);
                    MLog.info("FavoritesTabHostFragment","onStateReceived", "send respone fail");
                    IAManager.getInstance().respondIfCurrent(stateId, 0);
                }else {
                    // For songs, Exist=yes is requested only on the last state. The artists,
                    // milk-pick and albums branches request it every time.
                    if(state.isLastState()) {
                        IAManager.getInstance().requestNlg(
                                new NlgRequestInfo("MyFavouriteSongs")
                                        .addScreenParam("MyFavoritesSongs", "Exist", "yes"),
                                0);
                    }
                    MLog.info("FavoritesTabHostFragment","onStateReceived", "send respone success");
                    IAManager.getInstance().respondIfCurrent(stateId, 0);
                }
            }
        } else if(TextUtils.equals("MyFavouriteArtists",stateId)){
            viewPager.setCurrentItem(1);
            if(artistsFragment.isLoadFinished()){
                if(artistsFragment.getArtistCount()==0) {
                    IAManager.getInstance().requestNlg(
                            new NlgRequestInfo("MyFavouriteArtists")
                                    .addScreenParam("MyFavoritesArtists", "Exist", "no"),
                            0);
                    MLog.info("FavoritesTabHostFragment","onStateReceived", "send respone fail");
                    IAManager.getInstance().respondIfCurrent(stateId, 0);
                }else {
                    IAManager.getInstance().requestNlg(
                            new NlgRequestInfo("MyFavouriteArtists")
                                    .addScreenParam("MyFavoritesArtists", "Exist", "yes"),
                            0);
                    MLog.info("FavoritesTabHostFragment","onStateReceived", "send respone SUCCESS");
                    IAManager.getInstance().respondIfCurrent(stateId, 0);
                }

            }
        } else if(TextUtils.equals("MyFavouriteMilkMagazines",stateId)){
            viewPager.setCurrentItem(2);
            // This check and reply match what FavoritesMilkPickFragment.sendLoadFinishedResponse
            // does after its own load. That method, unlike this branch, gates Exist=yes on the
            // last state.
            if(milkPickFragment.isLoadFinished()) {
                if(milkPickFragment.getItemCount()==0) {
                    IAManager.getInstance().requestNlg(
                            new NlgRequestInfo("MyFavouriteMilkMagazines")
                                    .addScreenParam("MyFavoritesMilkMagazines", "Exist", "no"),
                            0);
                    MLog.info("FavoritesTabHostFragment","onStateReceived", "send respone fail");
                    IAManager.getInstance().respondIfCurrent(stateId, 0);
                }else {
                    IAManager.getInstance().requestNlg(
                            new NlgRequestInfo("MyFavouriteMilkMagazines")
                                    .addScreenParam("MyFavoritesMilkMagazines", "Exist", "yes"),
                            0);
                    MLog.info("FavoritesTabHostFragment","onStateReceived", "send respone SUCCESS");
                    IAManager.getInstance().respondIfCurrent(stateId, 0);
                }

            }
        }
        else if(TextUtils.equals("MyFavouriteAlbums",stateId)){
            viewPager.setCurrentItem(3);
            if(albumsFragment.isLoadFinished()){
                if(albumsFragment.getAlbumCount()==0) {
                    IAManager.getInstance().requestNlg(
                            new NlgRequestInfo("MyFavouriteAlbums")
                                    .addScreenParam("MyFavoritesAlbums", "Exist", "no"),
                            0);
                    MLog.info("FavoritesTabHostFragment","onStateReceived", "send respone fail");
                    IAManager.getInstance().respondIfCurrent(stateId, 0);
                }else {
                    IAManager.getInstance().requestNlg(
                            new NlgRequestInfo("MyFavouriteAlbums")
                                    .addScreenParam("MyFavoritesAlbums", "Exist", "yes"),
                            0);
                    MLog.info("FavoritesTabHostFragment","onStateReceived", "send respone SUCCESS");
                    IAManager.getInstance().respondIfCurrent(stateId, 0);
                }

            }
        }else if(TextUtils.equals("PlayAll",stateId)){
            // PlayAll acts on whichever page is showing now. Only page 0 starts playback, after
            // extending the assistant timeout by 60.
            int currentItem = viewPager.getCurrentItem();
            MLog.info("FavoritesTabHostFragment","onStateReceived", "curPage : "+currentItem);
            if(currentItem == 0){
                IAManager.getInstance().extendTimeout(60);
                songsFragment.playAll();
            }else{
                // Any other page requests SucceedPlaying Valid=no and replies 1.
                IAManager.getInstance().requestNlg(
                        new NlgRequestInfo("PlayAll")
                                .addScreenParam("SucceedPlaying", "Valid", "no"),
                        0);
                MLog.info("FavoritesTabHostFragment","onStateReceived", "send respone fail");
                IAManager.getInstance().respondIfCurrent(stateId, 1);
            }
        } else {
            // Any state id not listed above gets reply 1.
            IAManager.getInstance().respondIfCurrent(stateId, 1);
        }
    }

    /**
     * On the songs page with its fragment present, the result of songsFragment.handleBackPressed
     * is returned. Any other page, or a null songs fragment, gives true.
     */
    public boolean isSongsTabReady(){
        if(viewPager.getCurrentItem() == 0 && songsFragment != null)
            return songsFragment.handleBackPressed();
        return true;
    }
}
