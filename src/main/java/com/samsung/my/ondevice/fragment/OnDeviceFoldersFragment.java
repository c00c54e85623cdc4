/*
 * Shows the device's local tracks grouped by folder in one tab page, using the same layout as the
 * artists page. onCreateView inflates that layout, hides its sort box, starts or restarts a
 * CursorLoader on the local music content URI and shows the loading bar. When the loader delivers,
 * handleCursorLoaded hides the bar, takes the folder-sorted list from LocalMusicManager, picks the
 * content or empty layout, and answers a pending "OnDeviceFolders" assistant state. Tapping a
 * folder queries its tracks, builds SimpleTracks on a MakeTrackInfoThread and plays them in
 * onTracksReady. OnDeviceTabHostFragment reads isLoadFinished and getFolderCount to answer states
 * that arrive later.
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
import com.samsung.my.ondevice.adapter.OnDeviceFoldersAdapter;
import com.samsung.my.ondevice.adapter.SortSpinnerAdapter;
import com.samsung.store.common.widget.TabPageChange;

import java.util.ArrayList;

public class OnDeviceFoldersFragment extends BaseSupportFragment implements
    LocalMusicManager.ListTrackCallback,
    LocalMusicManager.OnClickCallbackForAdapter,
    TabPageChange{
  private final static String logTag = OnDeviceFoldersFragment.class.getSimpleName();

  private RecyclerView recyclerView;
  private Spinner sortSpinner;
  private ImageView sortIcon;
  private OnDeviceFoldersAdapter foldersAdapter;
  private RelativeLayout emptyLayout;
  private RelativeLayout contentLayout;
  /**
   * Null until onCreateView finds the view; showLoading uses that to decide whether it has to wait
   * for the view.
   */
  private View loadingView = null;
  private InitLoadingWaitThread loadingWaitThread;
  /**
   * Replaced on every load by LocalMusicManager's folder-sorted result, which may be null.
   */
  private ArrayList<LocalMusic> localMusicList;
  /**
   * Set in onCreateView; onPageShown logs the page view only once it is non-null.
   */
  private OnDeviceFoldersFragment currentFragment;

  @Override
  public void onPageHidden() { }

  @Override
  public void onPageShown() {
    if (currentFragment != null) {
      SubmitLog.getInstance(currentFragment.getActivity().getApplicationContext())
              .logPageCustom("1164", "0102");
    }
  }

  public static OnDeviceFoldersFragment newInstance() {
    return new OnDeviceFoldersFragment();
  }

  @Override
  public void onCreate(Bundle bundle){
    super.onCreate(bundle);
  }
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);

    // Reset before the new load so isLoadFinished stays false until this view's data has arrived.
    this.loadFinished = false;
    currentFragment = this;
    // The artists layout is shared; its view ids, such as folder_list_layout_content and
    // rv_folders, serve both pages.
    View rootView = inflater.inflate(R.layout.fragment_on_device_artists, container, false);
    contentLayout = (RelativeLayout) rootView.findViewById(R.id.folder_list_layout_content);
    emptyLayout = (RelativeLayout) rootView.findViewById(R.id.on_device_empty_view);
    ((TextView) rootView.findViewById(R.id.empty_text_title)).setText(R.string.empty_music_text);
    loadingView = rootView.findViewById(R.id.folder_list_loadingbar);
    LinearLayout sort = (LinearLayout)rootView.findViewById(R.id.on_device_sort_box);
    // GONE removes the sort box and its space.
    sort.setVisibility(View.GONE);
    recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_folders);
    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    sortSpinner = (Spinner) rootView.findViewById(R.id.spinner_sort);
    SortSpinnerAdapter adapter = new SortSpinnerAdapter(rootView.getContext(), rootView.getResources().getStringArray(R.array.cm_sort_types));
    sortSpinner.setOnItemSelectedListener(itemSelectedListener);
    sortSpinner.setAdapter(adapter);
    sortIcon = (ImageView) rootView.findViewById(R.id.sort_icon);

    SpinnerUtil.reDrawSpinnerWithSelectedItem(sortSpinner, sortSpinner.getChildAt(0));
    sortSpinner.setEnabled(false);
    sortSpinner.setVisibility(View.VISIBLE);
    // Accessibility text is the selected sort label, ", " and the cm_button string, applied to the
    // spinner and the sort icon.
    StringBuffer cpText = new StringBuffer();
    cpText.append(sortSpinner.getSelectedItem());
    cpText.append(", ");
    cpText.append(getResources().getString(R.string.cm_button));
    sortSpinner.setContentDescription(cpText.toString());
    sortIcon.setContentDescription(cpText.toString());

    LoaderManager lm = getLoaderManager();
    // An existing loader with this id is restarted so it queries again; otherwise initLoader
    // creates it through onCreateLoader. The id must match the cases in onCreateLoader and
    // handleCursorLoaded.
    Loader<Cursor> loader = lm.getLoader(2131755048);
    if (loader == null) {
      lm.initLoader(2131755048, null, loaderCallbacks);
    } else {
      lm.restartLoader(2131755048, null, loaderCallbacks);
    }

    setLoading(true);
    // The adapter starts empty and calls back onClick with the folder name of a tapped row.
    foldersAdapter = new OnDeviceFoldersAdapter(null, this);
    recyclerView.setAdapter(foldersAdapter);
    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  /**
   * Ignores every selection; the spinner is also disabled in onCreateView.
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
        case 2131755048:
          // All columns and rows are requested, but handleCursorLoaded never reads them; the
          // finished load is only the signal to refresh.
          CursorLoader cursorLoader = new CursorLoader(getActivity(),
                  RadioMediaStore.LocalMusicInfos.getContentUri(),
                  null,
                  null,
                  null, null);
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
      // Nothing from the cursor is held, so a reset needs no cleanup.
      switch (loader.getId()) {
        case 2131755048:
        default:
          break;
      }
    }

    // The cursor goes unread; the folder list is fetched from LocalMusicManager instead.
    public void handleCursorLoaded(Loader<Cursor> loader, Cursor data) {
      switch (loader.getId()) {
        case 2131755048:
          setLoading(false);
          localMusicList = LocalMusicManager.getInstance().getTracksSortedByFolder();
          // A null list and an empty list both show the empty layout.
          if(localMusicList != null) {
            if (localMusicList.size() > 0) {
              // The content layout is restored only when a previous load left the empty layout
              // showing.
              if (emptyLayout.getVisibility() == View.VISIBLE) {
                showContent();
              }
              foldersAdapter.setFolders(localMusicList);
              foldersAdapter.notifyDataSetChanged();
            } else
              showEmpty();
          } else
            showEmpty();
          // Called after setFolders, so the count it checks is read after the adapter has received
          // this load's list.
          notifyBixbyLoadFinished(true);
          break;
        default:
          break;
      }
    }
  };

  @Override
  public void onClick(String folderName) {
    // MakeTrackInfoThread converts the cursor off this call and hands the tracks back through
    // onTracksReady, which starts playback.
    Cursor out = LocalMusicManager.getInstance().queryTracksBySort(0, folderName);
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
   * Decides visibility from show alone; GONE also frees the bar's layout space.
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
   * If the view is not found yet, a single wait thread is created whose Handler, bound to the
   * calling thread's looper, later applies the visibility there: message 1 shows the bar, 0 hides
   * it. Otherwise visibility is set at once.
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
   * showContent and showEmpty keep exactly one of the two layouts visible.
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
   * Set by notifyBixbyLoadFinished and reset in onCreateView.
   */
  private boolean loadFinished = false;

  /**
   * Answers only a current IAManager state with id "OnDeviceFolders". With no items it requests
   * the "Exist no" phrase and responds 1; with items it requests "Exist yes" only for the last
   * state and responds 0. The tab host gives the same answers for states that arrive after
   * loading.
   */
  private void notifyBixbyLoadFinished(boolean result) {
    loadFinished = true;
    if (IAManager.getInstance().hasState()) {
      State state = IAManager.getInstance().getState();
      if (TextUtils.equals(state.getStateId(), "OnDeviceFolders")) {
        MLog.info(logTag, "setLoadFinished", "sendResponse with " + state.getStateId());
        if (result) {
          if (foldersAdapter.getItemCount() == 0) {
            IAManager.getInstance().requestNlg(new NlgRequestInfo("OnDeviceFolders")
                      .addScreenParam("OnDeviceFolders", "Exist", "no"), 0);
            IAManager.getInstance().respondIfCurrent(state.getStateId(), 1);
          } else {
            if (state.isLastState()) {
              IAManager.getInstance().requestNlg(new NlgRequestInfo("OnDeviceFolders")
                        .addScreenParam("OnDeviceFolders", "Exist", "yes"), 0);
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
   * Read by the tab host once isLoadFinished is true.
   */
  public int getFolderCount() {
    return foldersAdapter.getItemCount();
  }

  // Waits until the loading view exists, then posts the requested visibility to the handler.
  public class InitLoadingWaitThread extends Thread {
    Handler handler;
    /**
     * The visibility to post: true becomes message 1, which shows the bar.
     */
    private boolean succeeded = false;

    public InitLoadingWaitThread(Handler handler, boolean succeeded) {
      this.handler = handler;
      this.succeeded = succeeded;
    }

    @Override
    public void run() {
      try {
        // Polls the outer field every 500 ms; an interrupt or an InterruptedException from sleep
        // stops waiting, and the message is sent either way.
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
