/*
 * Shows the device's local tracks grouped by artist as a list in one tab page. onCreateView
 * inflates the layout, starts or restarts a CursorLoader on the local music content URI and shows
 * the loading bar. When the loader delivers, handleCursorLoaded hides the bar, takes the
 * artist-sorted list from LocalMusicManager, switches between the content and empty layouts, and
 * answers any pending "OnDeviceArtists" assistant state. Tapping an artist queries that artist's
 * tracks, turns the cursor into SimpleTracks on a MakeTrackInfoThread, and plays them once
 * onTracksReady is called back. OnDeviceTabHostFragment reads isLoadFinished and getArtistCount to
 * answer states that arrive after loading.
 */
package com.samsung.my.ondevice.fragment;

import com.samsung.radio.R;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.samsung.android.sdk.bixby.data.NlgRequestInfo;
import com.samsung.android.sdk.bixby.data.State;
import com.samsung.common.BaseSupportFragment;
import com.samsung.common.intelligence.IAManager;
import com.samsung.common.localmusic.LocalMusicManager;
import com.samsung.common.localmusic.MakeTrackInfoThread;
import com.samsung.common.model.SimpleTrack;
import com.samsung.common.model.localmusic.LocalMusic;
import com.samsung.common.provider.RadioMediaStore;
import com.samsung.common.submitlog.SubmitLog;
import com.samsung.common.util.MLog;
import com.samsung.common.util.SpinnerUtil;
import com.samsung.my.ondevice.adapter.OnDeviceArtistsAdapter;
import com.samsung.my.ondevice.adapter.SortSpinnerAdapter;
import com.samsung.store.common.widget.TabPageChange;

import java.util.ArrayList;

public class OnDeviceArtistsFragment extends BaseSupportFragment implements
    LocalMusicManager.ListTrackCallback,
    LocalMusicManager.OnClickCallbackForAdapter,
    TabPageChange {
  private final static String logTag = OnDeviceArtistsFragment.class.getSimpleName();

  private RecyclerView recyclerView;
  private Spinner sortSpinner;
  private ImageView sortIcon;
  private OnDeviceArtistsAdapter artistsAdapter;
  private RelativeLayout emptyLayout;
  private RelativeLayout contentLayout;
  /**
   * Stays null until onCreateView finds the view; showLoading checks it to choose between setting
   * visibility at once and waiting on an InitLoadingWaitThread.
   */
  private View loadingView = null;
  private InitLoadingWaitThread loadingWaitThread;
  /**
   * Replaced on every load with whatever LocalMusicManager returns, which may be null.
   */
  private ArrayList<LocalMusic> localMusicList;
  /**
   * Set to this in onCreateView, so onPageShown logs only after the view has been created at least
   * once.
   */
  private OnDeviceArtistsFragment currentFragment;

  private LinearLayout sortBar;
  
  @Override
  public void onPageHidden() { }

  @Override
  public void onPageShown() {
    // Both checks are needed because the pager can report the page before the view exists or after
    // the fragment has left its activity.
    if (currentFragment != null && currentFragment.getActivity() != null) {
      SubmitLog.getInstance(currentFragment.getActivity().getApplicationContext())
              .logPageCustom("1154", "0102");
    }
  }

  public static OnDeviceArtistsFragment newInstance() {
    return new OnDeviceArtistsFragment();
  }

  @Override
  public void onCreate(Bundle bundle){
    super.onCreate(bundle);
  }
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    // Reset on each view creation so the tab host treats the new load as pending and lets
    // notifyBixbyLoadFinished answer instead of reusing an old result.
    this.loadFinished = false;
    View rootView = inflater.inflate(R.layout.fragment_on_device_artists, container, false);
    currentFragment = this;

    contentLayout = (RelativeLayout) rootView.findViewById(R.id.folder_list_layout_content);
    emptyLayout = (RelativeLayout) rootView.findViewById(R.id.on_device_empty_view);
    ((TextView) rootView.findViewById(R.id.empty_text_title)).setText(R.string.empty_music_text);
    loadingView = rootView.findViewById(R.id.folder_list_loadingbar);
    recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_folders);
    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    sortSpinner = (Spinner) rootView.findViewById(R.id.spinner_sort);
    SortSpinnerAdapter spinnerAdapter = new SortSpinnerAdapter(rootView.getContext(), rootView.getResources().getStringArray(R.array.cm_sort_types));
    sortSpinner.setOnItemSelectedListener(itemSelectedListener);
    sortSpinner.setAdapter(spinnerAdapter);
    sortIcon = (ImageView) rootView.findViewById(R.id.sort_icon);

    SpinnerUtil.reDrawSpinnerWithSelectedItem(sortSpinner, sortSpinner.getChildAt(0));
    sortSpinner.setEnabled(false);
    sortSpinner.setVisibility(View.VISIBLE);
    // Builds the accessibility text as the selected sort label, a comma and a space, then the
    // cm_button string; a label "X" gives "X, " followed by that string, shared by the spinner and
    // its icon.
    StringBuffer cpText = new StringBuffer();
    cpText.append(sortSpinner.getSelectedItem());
    cpText.append(", ");
    cpText.append(getResources().getString(R.string.cm_button));
    sortSpinner.setContentDescription(cpText.toString());
    sortIcon.setContentDescription(cpText.toString());

    sortBar = (LinearLayout) rootView.findViewById(R.id.on_device_sort_box);
    // INVISIBLE hides the sort bar but keeps its space in the layout.
    sortBar.setVisibility(View.INVISIBLE);

    LoaderManager lm = getLoaderManager();
    // An existing loader with this id is restarted so it queries again and delivers fresh data;
    // otherwise initLoader builds one through onCreateLoader. The id must match the cases in
    // onCreateLoader and handleCursorLoaded, or onCreateLoader throws.
    Loader<Cursor> loader = lm.getLoader(2131755046);
    if (loader == null) {
      lm.initLoader(2131755046, null, loaderCallbacks);
    } else {
      lm.restartLoader(2131755046, null, loaderCallbacks);
    }
    // The bar stays visible until handleCursorLoaded calls setLoading(false).
    setLoading(true);
    // The adapter starts with no data and receives this fragment as its click callback, so a
    // tapped row reaches onClick with the artist name.
    artistsAdapter = new OnDeviceArtistsAdapter(null, this);
    recyclerView.setAdapter(artistsAdapter);
    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  /**
   * Selections are ignored; the spinner is also disabled in onCreateView.
   */
  AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
     }

    @Override
    public void onNothingSelected(AdapterView<?> parent) { }
  };

  LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
    @Override
    public Loader<Cursor> onCreateLoader(final int id, final Bundle args) {
      switch (id) {
        case 2131755046:
          // Null projection, selection, arguments and sort order request every column of every
          // row. The rows are not read; the delivery only triggers handleCursorLoaded.
          CursorLoader cursorLoader = new CursorLoader(getActivity(),
                  RadioMediaStore.LocalMusicInfos.getContentUri(),
                  null,
                  null,
                  null,
                  null);
          return cursorLoader;
        default:
          throw new IllegalArgumentException("loader id not recognized: " + id);
      }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
      handleCursorLoaded(loader, data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
      // No reference to the cursor is kept, so a reset has nothing to release.
      switch (loader.getId()) {
        case 2131755046:
        default:
          break;
      }
    }

    // The cursor argument is not used; the list comes from LocalMusicManager after the provider
    // load has finished.
    public void handleCursorLoaded(Loader<Cursor> loader, Cursor data) {
      switch (loader.getId()) {
        case 2131755046:
          setLoading(false);
          localMusicList = LocalMusicManager.getInstance().getTracksSortedByArtist();
          // A null list and an empty list both lead to the empty layout.
          if (localMusicList != null) {
            if (localMusicList.size() > 0) {
              // The switch back to content happens only after an earlier empty result; otherwise
              // the layouts are left as inflated.
              if (emptyLayout.getVisibility() == View.VISIBLE) {
                showContent();
              }
              artistsAdapter.setArtists(localMusicList);
              artistsAdapter.notifyDataSetChanged();
            } else {
              showEmpty();
            }
          } else
            showEmpty();
          // Runs after setArtists, so the item count it checks is read after the adapter has
          // received this load's list.
          notifyBixbyLoadFinished(true);
          break;
        default:
          break;
      }
    }

  };

  @Override
  public void onClick(String artistName) {
    // The thread delivers its tracks to this fragment through onTracksReady, so playback starts
    // only after the cursor has been converted.
    Cursor out = LocalMusicManager.getInstance().queryTracksByModified(0, artistName);
    new MakeTrackInfoThread(this, out).start();

  }

  @Override
  public void onTracksReady(ArrayList<SimpleTrack> tracks, int mediaType) {
    getPlaybackServiceHelper().playTrackList(tracks, true);
  }

  @Override
  public void onTracksChanged(ArrayList<SimpleTrack> remove, ArrayList<SimpleTrack> add,
                              int mediaType) {

  }

  /**
   * Visibility depends on show alone; GONE also removes the bar from the layout.
   */
  protected void setLoadingVisible(boolean show, long time) {
    if (show) {
      loadingView.setVisibility(View.VISIBLE);
    } else {
      loadingView.setVisibility(View.GONE);
    }
  }

  public void setLoading(boolean show) {
    showLoading(show, 45000);
  }

  /**
   * With the view already found, the bar is set at once. Otherwise one wait thread is created, and
   * its Handler, bound to the looper of the calling thread, applies the visibility there once the
   * view exists: message 1 shows the bar, 0 hides it.
   */
  public void showLoading(boolean show, final long time) {
    MLog.info(logTag, "showLoading", "show - " + show + ", time - " + time);
    if (loadingView == null) {
      if (loadingWaitThread == null) {
        loadingWaitThread = new InitLoadingWaitThread(new Handler() {
          @Override
          public void handleMessage(Message msg) {
            setLoadingVisible((msg.what == 1) ? true : false, time);
          }
        }, show);
      }
      loadingWaitThread.start();
    } else {
      setLoadingVisible(show, time);
    }
  }

  /**
   * showContent and showEmpty always leave exactly one of the two layouts visible.
   */
  private void showContent() {
    emptyLayout.setVisibility(View.GONE);
    contentLayout.setVisibility(View.VISIBLE);
  }

  private void showEmpty() {
    emptyLayout.setVisibility(View.VISIBLE);
    contentLayout.setVisibility(View.GONE);
  }
  /**
   * Set by notifyBixbyLoadFinished and reset in onCreateView; read by the tab host through
   * isLoadFinished.
   */
  private boolean loadFinished = false;

  /**
   * Acts only when IAManager holds a state with id "OnDeviceArtists". With no items it requests
   * the "Exist no" phrase and responds 1; with items it requests "Exist yes" only for the last
   * state and responds 0. Any other state is left to OnDeviceTabHostFragment, which gives the same
   * answers when a state arrives after loading.
   */
  private void notifyBixbyLoadFinished(boolean result) {
    loadFinished = true;
    if (IAManager.getInstance().hasState()) {
      State state = IAManager.getInstance().getState();
      if (TextUtils.equals(state.getStateId(), "OnDeviceArtists")) {
        MLog.info(logTag, "setLoadFinished", "sendResponse with " + state.getStateId());
        if (result) {
          if (artistsAdapter.getItemCount() == 0) {
            IAManager.getInstance().requestNlg(new NlgRequestInfo("OnDeviceArtists")
                      .addScreenParam("OnDeviceArtists", "Exist", "no"), 0);
            IAManager.getInstance().respondIfCurrent(state.getStateId(), 1);
          } else {
            if (state.isLastState()) {
              IAManager.getInstance().requestNlg(new NlgRequestInfo("OnDeviceArtists")
                        .addScreenParam("OnDeviceArtists", "Exist", "yes"), 0);
            }
            IAManager.getInstance().respondIfCurrent(state.getStateId(), 0);
          }
        } else {
          IAManager.getInstance().respondIfCurrent(state.getStateId(), 1);
        }
      }
    }
  }
  
  public boolean isLoadFinished() {
    MLog.info(logTag, "isLoadFinished", "mIsLoadFinished : " + loadFinished);
    return loadFinished;
  }

  /**
   * Read by the tab host after it has checked isLoadFinished.
   */
  public int getArtistCount() {
    return artistsAdapter.getItemCount();
  }

  // Waits until the loading view exists, then posts the requested visibility to the handler.
  public class InitLoadingWaitThread extends Thread {
    Handler handler;
    /**
     * Holds the visibility to apply, not an outcome: true is sent as message 1, which shows the
     * bar.
     */
    private boolean succeeded = false;

    public InitLoadingWaitThread(Handler handler, boolean succeeded) {
      this.handler = handler;
      this.succeeded = succeeded;
    }

    @Override
    public void run() {
      try {
        // Polls every 500 ms from this background thread. An interrupt flag or an
        // InterruptedException from sleep ends the wait early, and the message is sent in every
        // case.
        while (loadingView == null) {
          if (Thread.currentThread().isInterrupted()) {
            break;
          } else {
            sleep(500);
          }
        }
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
      handler.sendEmptyMessage((succeeded == true) ? 1 : 0);
    }
  }
}
