/*
 * Shows local albums in a RecyclerView, either all albums or those for one artist, chosen by the
 * source type in its arguments. onCreateView builds the views, starts the cursor loader for that
 * source type and shows the loading view. When a load finishes, the callbacks fetch the album list
 * from LocalMusicManager, switch between the list and empty layouts, feed the adapter and answer
 * any pending IAManager state. onClick, the OnClickCallbackForAdapter method, queries tracks and
 * hands them to MakeTrackInfoThread with this fragment as its ListTrackCallback. onTracksReady
 * then plays them.
 */
package com.samsung.my.ondevice.fragment;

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
import com.samsung.my.ondevice.adapter.OnDeviceAlbumsAdapter;
import com.samsung.my.ondevice.adapter.SortSpinnerAdapter;
import com.samsung.store.common.widget.TabPageChange;

import java.util.ArrayList;

public class OnDeviceAlbumsFragment extends BaseSupportFragment implements LocalMusicManager.ListTrackCallback, LocalMusicManager.OnClickCallbackForAdapter, TabPageChange {

    private static final String TAG = OnDeviceAlbumsFragment.class.getSimpleName();
    private OnDeviceAlbumsAdapter adapter;
    private RecyclerView recyclerView;
    private RelativeLayout emptyLayout;
    private RelativeLayout listLayout;
    /**
     * Stays null until onCreateView finds it. showLoadingWithTimeout checks this to decide whether
     * it must wait for the view.
     */
    private View loadingView = null;
    /**
     * Reset on each view creation and set by sendIaResponse, so isLoadFinished reports whether the
     * current view's load has completed.
     */
    private boolean loadFinished = false;

    /**
     * Kept so onPageShown can reach the activity through it.
     */
    private OnDeviceAlbumsFragment thisFragment;

    private Spinner sortSpinner;
    private ImageView sortButton;
    /**
     * Holds the list most recently fetched from LocalMusicManager in handleLoadFinished.
     */
    private ArrayList<LocalMusic> localMusics;
    private String artistName;
    private int sourceType;
    /**
     * Created at most once by showLoadingWithTimeout, and only while loadingView is still null.
     */
    private InitLoadingWaitThread loadingWaitThread;

    LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            CursorLoader loader = null;

            switch (id) {
                case 2131755043:
                    // Both ids query the whole LocalMusicInfos URI with no projection or
                    // selection. handleLoadFinished never reads the returned cursor, so finishing
                    // the load only triggers fetching the lists from LocalMusicManager.
                    loader = new CursorLoader(getActivity(), RadioMediaStore.LocalMusicInfos.getContentUri(), null, null, null, null);
                    break;
                case 2131755044:
                    loader = new CursorLoader(getActivity(), RadioMediaStore.LocalMusicInfos.getContentUri(), null, null, null, null);
                    break;
                default:
                    // Only the two ids used in onCreateView are valid, and any other id fails
                    // here.
                    throw new IllegalArgumentException("loader id not recognized: " + id);
            }
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            handleLoadFinished(loader, data);
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            // Nothing is released on reset because the adapter is fed lists, not this cursor.
            if(loader.getId() == 2131755043) {

            } else if(loader.getId() == 2131755044) {

            }
        }

        // Both branches hide the loading view, then show the list or the empty layout. A null or
        // empty list shows the empty layout and leaves the adapter's previous albums in place.
        public void handleLoadFinished(Loader loader, Cursor cursor) {
            if(loader.getId() == 2131755043) {
                showLoading(false);

                localMusics = LocalMusicManager.getInstance().getAllAlbumTracks();

                if(localMusics != null) {
                    if(localMusics.size() > 0) {
                        // The list layout is restored only if an earlier empty result had switched
                        // to the empty layout.
                        if(emptyLayout.getVisibility() == View.VISIBLE) {
                            showList();
                        }
                        adapter.setAlbums(localMusics);
                        adapter.notifyDataSetChanged();
                    } else {
                        showEmptyView();
                    }
                } else {
                    showEmptyView();
                }

                // The all-albums load reports to the pending voice-assistant state whether albums exist.
                sendIaResponse(true);

            } else if(loader.getId() == 2131755044) {
                showLoading(false);
                // Uses the artist name taken from the arguments, which is set only for source type
                // 3.
                localMusics = LocalMusicManager.getInstance().getTracksByAlbum(artistName);
                if(localMusics != null) {
                    if(localMusics.size() > 0) {
                        if(emptyLayout.getVisibility() == View.VISIBLE) {
                            showList();
                        }
                        adapter.setAlbums(localMusics);
                        adapter.notifyDataSetChanged();
                    } else {
                        showEmptyView();
                    }
                } else {
                    showEmptyView();
                }
                // With false, any pending OnDeviceAlbums state is answered with 1 whatever the
                // count.
                sendIaResponse(false);
            }
        }
    };

    /**
     * The artist name is stored only for source type 3. For other types it is dropped and
     * artistName stays null.
     */
    public static OnDeviceAlbumsFragment newInstance(int sourceType, String artistName) {
        OnDeviceAlbumsFragment frag = new OnDeviceAlbumsFragment();

        Bundle arg = new Bundle();
        arg.putInt("key_from_activity", sourceType);
        if(sourceType == 3) {
            arg.putString("artist_name", artistName);
        }
        frag.setArguments(arg);

        return frag;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Cleared so that isLoadFinished reports false until the new load completes.
        loadFinished = false;
        View rootView = inflater.inflate(2130968777, container, false);
        thisFragment = this;
        listLayout = (RelativeLayout) rootView.findViewById(2131755784);
        emptyLayout = (RelativeLayout) rootView.findViewById(2131755792);
        TextView emptyView = (TextView)rootView.findViewById(2131755794);
        emptyView.setText(2131296585);

        loadingView = rootView.findViewById(2131755795);


        recyclerView = (RecyclerView) rootView.findViewById(2131755791);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        LinearLayout selectLayout = (LinearLayout) rootView.findViewById(2131755788);
        selectLayout.setVisibility(View.GONE);

        sortSpinner = (Spinner)rootView.findViewById(2131755787);

        SortSpinnerAdapter spinnerAdapter = new SortSpinnerAdapter(rootView.getContext(), rootView.getResources().getStringArray(2131492871));
        sortSpinner.setOnItemSelectedListener(itemSelectedListener);
        sortSpinner.setAdapter(spinnerAdapter);
        sortButton = (ImageView)rootView.findViewById(2131755480);
        // Redrawn with the first child so the spinner shows its selected entry before the list is
        // filled.
        SpinnerUtil.reDrawSpinnerWithSelectedItem(sortSpinner, sortSpinner.getChildAt(0));

        // Shown but disabled, so the sort choice cannot be changed from this screen.
        sortSpinner.setEnabled(false);
        sortSpinner.setVisibility(View.VISIBLE);


        // The description is the selected item followed by a fixed string, and the spinner and the
        // sort button share it.
        StringBuffer readItemBuffer = new StringBuffer();
        readItemBuffer.append(sortSpinner.getSelectedItem());
        readItemBuffer.append(", ");
        readItemBuffer.append(getResources().getString(2131296468));
        sortSpinner.setContentDescription(readItemBuffer.toString());
        sortButton.setContentDescription(readItemBuffer.toString());


        Bundle arg = getArguments();
        // Missing arguments default to source type 1. Any type other than 1 or 3 starts no loader
        // below, so the loading view shown afterwards is not hidden by a load.
        if(arg != null) {
            sourceType = arg.getInt("key_from_activity");
            if(sourceType == 3) {
                artistName = arg.getString("artist_name");
            }
        } else {
            sourceType = 1;
        }

        LoaderManager loaderManager = getLoaderManager();
        Loader<Cursor> loader = null;

        if(sourceType == 1) {
            loader = loaderManager.getLoader(2131755043);

            // initLoader is used the first time. When a loader with this id already exists,
            // restartLoader discards it so the new view gets a fresh query.
            if (loader == null) {
                loaderManager.initLoader(2131755043, null, loaderCallbacks);
            } else {
                loaderManager.restartLoader(2131755043, null, loaderCallbacks);
            }
        } else if(sourceType == 3) {
            loader = loaderManager.getLoader(2131755044);

            if (loader == null) {
                loaderManager.initLoader(2131755044, null, loaderCallbacks);
            } else {
                loaderManager.restartLoader(2131755044, null, loaderCallbacks);
            }
        }

        // loadingView is already set at this point, so the loading view is shown directly rather
        // than through the wait thread.
        showLoading(true);
        adapter = new OnDeviceAlbumsAdapter(null, this, sourceType);
        recyclerView.setAdapter(adapter);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    @Override
    public void onTracksReady(ArrayList<SimpleTrack> simpleTracks, int batchCount) {
        // Plays the whole list through the playback helper; batchCount is not used.
        getPlaybackServiceHelper().playTrackList(simpleTracks, true);
    }

    @Override
    public void onTracksChanged(ArrayList<SimpleTrack> insertedTracks, ArrayList<SimpleTrack> removedTracks, int deletedId) {
    }

    /**
     * Queries tracks by title with the tag, using 0 as the first argument, and builds the tracks
     * on a separate thread that is given this fragment as its ListTrackCallback.
     */
    @Override
    public void onClick(String tag) {
        Cursor cursor = LocalMusicManager.getInstance().queryTracksByTitle(0, tag);
        new MakeTrackInfoThread(this, cursor).start();
    }


    @Override
    public void onPageHidden() {

    }

    @Override
    public void onPageShown() {
        // Logs a page view with a code for each source type; other source types log nothing.
        if( sourceType == 1) {
            SubmitLog.getInstance(thisFragment.getActivity().getApplicationContext()).logPageCustom("1152", "0102");
        } else if(sourceType == 3) {
            SubmitLog.getInstance(thisFragment.getActivity().getApplicationContext()).logPageCustom("1160", "0102");
        }
    }


    /**
     * Toggles loadingView between visible and gone; loadingView must be non-null, and timeout is
     * not used here.
     */
    protected void setLoadingVisibility(boolean visibility, long timeout) {
        if (visibility) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }
    public void showLoading(boolean visibility) {
        // Passes 45 * 1000 = 45000 ms as the timeout.
        showLoadingWithTimeout(visibility, 45 * 1000);
    }

    /**
     * When loadingView is not set yet, a background thread polls for it. It then posts the
     * visibility to a Handler created on the calling thread, so the view change happens on that
     * thread. Otherwise the visibility is applied at once.
     */
    public void showLoadingWithTimeout(boolean visibility, final long timeout) {
        MLog.info(TAG, "showLoading", "show - " + visibility + ", time - " + timeout);
        if (loadingView == null) {
            if (null == loadingWaitThread) {
                loadingWaitThread = new InitLoadingWaitThread(new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        setLoadingVisibility(msg.what == 1, timeout);
                    }
                }, visibility);
            }
            loadingWaitThread.start();
        } else {
            setLoadingVisibility(visibility, timeout);
        }
    }

    private void showList() {
        emptyLayout.setVisibility(View.GONE);
        listLayout.setVisibility(View.VISIBLE);
    }

    private void showEmptyView() {
        emptyLayout.setVisibility(View.VISIBLE);
        listLayout.setVisibility(View.GONE);
    }


    /**
     * Marks the load finished first, then acts only when IAManager holds a state whose id is
     * OnDeviceAlbums. For the all-albums load, an empty adapter requests "Exist" = "no" and
     * responds 1. A non-empty one requests "yes" only if the state is the last one, and responds
     * 0.
     */
    private void sendIaResponse(boolean isAllTrack) {
        loadFinished = true;

        if (IAManager.getInstance().hasState()) {
            State state = IAManager.getInstance().getState();
            if (TextUtils.equals(state.getStateId(), "OnDeviceAlbums")) {
                MLog.info(TAG, "setLoadFinished", "sendResponse with " + state.getStateId());
                if (isAllTrack) {
                    if (adapter.getItemCount() == 0) {
                        IAManager.getInstance().requestNlg(new NlgRequestInfo("OnDeviceAlbums").addScreenParam("OnDeviceAlbums", "Exist", "no"), 0);
                        IAManager.getInstance().respondIfCurrent(state.getStateId(), 1);
                    } else {
                        if (state.isLastState()) {
                            IAManager.getInstance().requestNlg(new NlgRequestInfo("OnDeviceAlbums").addScreenParam("OnDeviceAlbums", "Exist", "yes"), 0);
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
        MLog.info(TAG, "isLoadFinished", "mIsLoadFinished : " + loadFinished);
        return loadFinished;
    }

    public int getAdapterItemCount() {
        return adapter.getItemCount();
    }

    /**
     * Polls every 500 ms until loadingView is set or the thread is interrupted. It then sends 1 or
     * 0 as the message what, which the handler turns into visible or gone. An interrupt during
     * sleep ends the wait early, and the message is still sent.
     */
    public class InitLoadingWaitThread extends Thread {
        Handler handler;
        private boolean visibleOnReady = false;

        public InitLoadingWaitThread(Handler handler, boolean visibleOnReady) {
            this.handler = handler;
            this.visibleOnReady = visibleOnReady;
        }

        @Override
        public void run() {
            try {
                while (null == loadingView && !Thread.currentThread().isInterrupted()) {
                    Thread.sleep(500);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }


            handler.sendEmptyMessage(visibleOnReady ? 1 : 0);
        }
    }
}
