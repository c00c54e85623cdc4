/*
 * Hosts the four on-device tabs, songs, albums, artists and folders as pages 0 to 3, and routes
 * assistant states to them. bindViews creates each tab fragment and keeps a reference to it.
 * onStateReceived switches the pager to the page named by the state, then answers at once if that
 * page has finished loading; if it has not, it sends no response here, and the artists and folders
 * pages answer from their own load-finished path. "PlayAll" is passed to the songs page only when
 * that page is current, and every other state id gets response 1.
 */
package com.samsung.my.ondevice.fragment;

import com.samsung.radio.R;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.samsung.android.sdk.bixby.data.NlgRequestInfo;
import com.samsung.android.sdk.bixby.data.State;
import com.samsung.common.intelligence.IAManager;
import com.samsung.common.util.MLog;
import com.samsung.store.common.widget.TabHostViewPagerFragment;

public class OnDeviceTabHostFragment extends TabHostViewPagerFragment {

  public static OnDeviceTabHostFragment newInstance() {
    return new OnDeviceTabHostFragment();
  }


  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void bindTabSupport(View rootView) {
    super.bindTabSupport(rootView);
    // With four tabs, a limit of 4 keeps every other page alive from any position, so tab
    // fragments keep their views and loaded state while another tab is shown.
    viewPager.setOffscreenPageLimit(4);
  }

  @Override
  protected void bindViews(View rootView) {
    // Tab order fixes the page indices used in onStateReceived: songs 0, albums 1, artists 2,
    // folders 3.
    songsFragment = OnDeviceSongsFragment.newInstance(1, null );
    addTab(getString(R.string.on_device_tab_title_download_song), songsFragment, getFragmentManager());

    albumsFragment = OnDeviceAlbumsFragment.newInstance(1, null );
    addTab(getString(R.string.on_device_tab_title_downloaded_album), albumsFragment, getFragmentManager());

    artistsFragment = OnDeviceArtistsFragment.newInstance();
    addTab(getString(R.string.on_device_tab_title_downloaded_artist), artistsFragment, getFragmentManager());

    foldersFragment = OnDeviceFoldersFragment.newInstance();
    addTab(getString(R.string.on_device_tab_title_download_folder), foldersFragment, getFragmentManager());
  }


  /**
   * Set in bindViews; onStateReceived and isSongsPageReady rely on that having run.
   */
  private OnDeviceSongsFragment songsFragment;
  private OnDeviceAlbumsFragment albumsFragment;
  private OnDeviceArtistsFragment artistsFragment;
  private OnDeviceFoldersFragment foldersFragment;

  public void onStateReceived(State state) {
    String stateId = state.getStateId();
    MLog.info("OnDeviceTabHostFragment", "onStateReceived", "State ID : " + stateId + ", isLastState : " + state.isLastState());
    // Every branch follows one pattern: with 0 items it requests the "Exist no" phrase and
    // responds 1; with items it requests "Exist yes" only for the last state and responds 0. A
    // page still loading gets no response here.
    if (TextUtils.equals("OnDeviceSongs", stateId)) {
      viewPager.setCurrentItem(0);
      if(songsFragment.isLoadFinished()) {
        // The songs page is judged by getSelectedCount, while the other pages use their adapter
        // item counts.
        if(songsFragment.getSelectedCount() == 0) {
          IAManager.getInstance().requestNlg(new NlgRequestInfo("OnDeviceSongs")
                  .addScreenParam("OnDeviceSongs", "Exist", "no"), 0);
          IAManager.getInstance().respondIfCurrent(stateId, 1);
        } else {
          if (state.isLastState()) {
            IAManager.getInstance().requestNlg(new NlgRequestInfo("OnDeviceSongs")
                      .addScreenParam("OnDeviceSongs", "Exist", "yes"), 0);
          }
          IAManager.getInstance().respondIfCurrent(stateId, 0);
        }
      }
    } else if (TextUtils.equals("OnDeviceAlbums", stateId)) {
      viewPager.setCurrentItem(1);
      if(albumsFragment.isLoadFinished()) {
        if(albumsFragment.getAdapterItemCount() == 0) {
          IAManager.getInstance().requestNlg(new NlgRequestInfo("OnDeviceAlbums")
                  .addScreenParam("OnDeviceAlbums", "Exist", "no"), 0);
          IAManager.getInstance().respondIfCurrent(stateId, 1);
        } else {
          if (state.isLastState()) {
            IAManager.getInstance().requestNlg(new NlgRequestInfo("OnDeviceAlbums")
                      .addScreenParam("OnDeviceAlbums", "Exist", "yes"), 0);
          }
          IAManager.getInstance().respondIfCurrent(stateId, 0);
        }
      }
    } else if (TextUtils.equals("OnDeviceArtists", stateId)) {
      viewPager.setCurrentItem(2);
      if(artistsFragment.isLoadFinished()) {
        if(artistsFragment.getArtistCount() == 0) {
          IAManager.getInstance().requestNlg(new NlgRequestInfo("OnDeviceArtists")
                  .addScreenParam("OnDeviceArtists", "Exist", "no"), 0);
          IAManager.getInstance().respondIfCurrent(stateId, 1);
        } else {
          if (state.isLastState()) {
            IAManager.getInstance().requestNlg(new NlgRequestInfo("OnDeviceArtists")
                      .addScreenParam("OnDeviceArtists", "Exist", "yes"), 0);
          }
          IAManager.getInstance().respondIfCurrent(stateId, 0);
        }
      }
    } else if (TextUtils.equals("OnDeviceFolders", stateId)) {
      viewPager.setCurrentItem(3);
      if(foldersFragment.isLoadFinished()) {
        if(foldersFragment.getFolderCount() == 0) {
          IAManager.getInstance().requestNlg(new NlgRequestInfo("OnDeviceFolders")
                  .addScreenParam("OnDeviceFolders", "Exist", "no"), 0);
          IAManager.getInstance().respondIfCurrent(stateId, 1);
        } else {
          if (state.isLastState()) {
            IAManager.getInstance().requestNlg(new NlgRequestInfo("OnDeviceFolders")
                      .addScreenParam("OnDeviceFolders", "Exist", "yes"), 0);
          }
          IAManager.getInstance().respondIfCurrent(stateId, 0);
        }
      }
    } else if (TextUtils.equals("PlayAll", stateId)) {
      // Only the songs page supports play-all; on any other page the "Valid no" phrase is
      // requested and the state gets response 1.
      int curPage = viewPager.getCurrentItem();
      MLog.info("OnDeviceTabHostFragment", "onStateReceived",
              "curPage : " + curPage);
      if (curPage == 0){
        songsFragment.handleBixbyPlaylistAdd();
      } else {
        IAManager.getInstance().requestNlg(new NlgRequestInfo("PlayAll")
                .addScreenParam("SucceedPlaying", "Valid", "no"), 0);
        IAManager.getInstance().respondIfCurrent(stateId, 1);
      }
    } else {
      // Any unrecognised state id is answered with 1 so it is not left pending.
      IAManager.getInstance().respondIfCurrent(stateId, 1);
    }
  }
  /**
   * On the songs page the result comes from songsFragment.onBackPressed(); on any other page, or
   * if the songs fragment was never created, it is true.
   */
  public boolean isSongsPageReady() {
    int curPage = viewPager.getCurrentItem();
    return ((curPage == 0) && songsFragment != null) ? songsFragment.onBackPressed() : true;
  }
}
