/*
 * Shows the user's favorite albums in a RecyclerView and switches between a loading indicator, the
 * list and an empty message. onResume calls loadFavorites, or sets needRefresh so that
 * onMilkServiceChanged runs the load once the service connects. With no account name, a
 * CursorLoader reads the local favorite-album content URI straight away. With an account name, the
 * service is first asked to fetch favorites, and the loader starts only if it answers with code 0.
 * handleLoadFinished hands the cursor to the adapter, cancels the loading timeout and calls
 * setLoadFinished, which marks the load as done and answers a pending IAManager state whose id
 * matches.
 */
package com.samsung.my.favorite.fragment;

import com.samsung.radio.R;
import android.content.ComponentName;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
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
import com.samsung.common.model.SimpleTrack;
import com.samsung.common.provider.RadioMediaStore;
import com.samsung.common.service.MilkServiceHelper;
import com.samsung.common.service.OnApiHandleCallback;
import com.samsung.common.service.manager.FavoriteManager;
import com.samsung.common.submitlog.SubmitLog;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkUtils;
import com.samsung.common.util.SpinnerUtil;
import com.samsung.my.favorite.adapter.FavoritesAlbumsAdapter;
import com.samsung.my.ondevice.adapter.SortSpinnerAdapter;
import com.samsung.store.common.widget.TabPageChange;

import java.util.ArrayList;

/**
 * ListDataCallback is implemented with empty bodies; the list is driven by the loader and by the
 * adapter's ApiCallResponse instead.
 */
public class FavoritesAlbumsFragment extends BaseSupportFragment implements FavoriteManager.ListDataCallback, TabPageChange {
    static final String TAG = FavoritesAlbumsFragment.class.getSimpleName();

    private RecyclerView recyclerView;
    private Spinner sortSpinner;
    private ImageView sortImage;
    private FavoritesAlbumsAdapter albumsAdapter;
    private RelativeLayout contentView;
    private RelativeLayout emptyView;
    private LinearLayout headerLayout;
    private View loadingView = null;
    /**
     * Created in onCreateView and holds every pending loading-timeout runnable, so
     * handleLoadFinished and onDestroyView can drop them all at once with a null token.
     */
    private Handler timeoutHandler;
    /**
     * Set when onResume finds the service unavailable, so the next matching onMilkServiceChanged
     * runs the deferred load exactly once and then clears it.
     */
    private boolean needRefresh = false;
    /**
     * Reset in onCreateView and set only by setLoadFinished; a later reload does not clear it, so
     * isLoadFinished stays true after the first completed load of this view.
     */
    private boolean loadFinished = false;
    /**
     * Self-reference assigned in onCreateView; onPageShown checks it for null, so page logging is
     * skipped until a view has been created.
     */
    private FavoritesAlbumsFragment currentFragment;

    public static FavoritesAlbumsFragment newInstance() {
        FavoritesAlbumsFragment fragment = new FavoritesAlbumsFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // A recreated view reports not finished until the loader or the service call answers
        // again.
        loadFinished = false;

        // Inflate the layout for this fragment
        View layout = inflater.inflate(R.layout.favorites_artists_albums, container, false);
        currentFragment = this;
        contentView = (RelativeLayout) layout.findViewById(R.id.content_layout);
        emptyView = (RelativeLayout) layout.findViewById(R.id.empty_layout);

        TextView text = (TextView) layout.findViewById(R.id.empty_text);
        text.setText(R.string.no_favorite_albums);

        loadingView = layout.findViewById(R.id.loading_layout);

        recyclerView = (RecyclerView) layout.findViewById(R.id.favorites_rcy);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        sortSpinner = (Spinner) layout.findViewById(R.id.sort_spinner);
        // The spinner is filled with sort choices but disabled below, and its listener does
        // nothing, so the list always uses the fixed order from onCreateLoader.
        SortSpinnerAdapter sortSpinnerAdapter = new SortSpinnerAdapter(layout.getContext(), layout.getResources().getStringArray(R.array.favorites_sort_spinner_elements));
        sortSpinner.setOnItemSelectedListener(spinnerListener);
        sortSpinner.setAdapter(sortSpinnerAdapter);

        sortImage = (ImageView) layout.findViewById(R.id.sort_normal);
        SpinnerUtil.reDrawSpinnerWithSelectedItem(sortSpinner, sortSpinner.getChildAt(0));
        sortSpinner.setEnabled(false);
        sortSpinner.setVisibility(View.VISIBLE);
        // Accessibility text is "<selected item>, <dropdown-selected phrase>" and is shared by the
        // spinner and the sort icon.
        final StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(sortSpinner.getSelectedItem());
        stringBuffer.append(", ");
        stringBuffer.append(getResources().getString(R.string.tts_dropdown_selected));
        sortSpinner.setContentDescription(stringBuffer.toString());
        sortImage.setContentDescription(stringBuffer.toString());

        headerLayout = (LinearLayout) layout.findViewById(R.id.header_layout);
        // INVISIBLE rather than GONE keeps the header's space in the layout.
        headerLayout.setVisibility(View.INVISIBLE);

        // The adapter starts without a cursor; rows arrive only through changeCursor in
        // handleLoadFinished. apiCallback lets the adapter trigger a full reload after its own API
        // call succeeds.
        albumsAdapter = new FavoritesAlbumsAdapter(getActivity(), null, apiCallback);
        recyclerView.setAdapter(albumsAdapter);

        // Must exist before showLoading runs, because showLoading(true) posts to it without a null
        // check; loads start only from onResume or service callbacks, which come after
        // onCreateView.
        timeoutHandler = new Handler();

        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (MilkServiceHelper.getInstance(getContext()).isServiceAvailable()) {
            loadFavorites();
        } else {
            needRefresh = true;
        }
    }

    @Override
    protected void onMilkServiceChanged(ComponentName componentName) {
        super.onMilkServiceChanged(componentName);

        // Only a change of this exact service class is acted on; other component changes are
        // ignored.
        if (componentName.getClassName().equals("com.samsung.common.service.MilkService")) {
            MLog.debug(TAG, "onResume", "needRefresh : " + needRefresh);
            if (needRefresh) {
                needRefresh = false;
                loadFavorites();
            }
        }
    }

    /**
     * The loader callbacks serve the single favorite-album loader; any other id is rejected in
     * onCreateLoader.
     */
    LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks =
            new LoaderManager.LoaderCallbacks<Cursor>() {
                @Override
                public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
                    handleLoadFinished(loader, cursor);
                }

                @Override
                public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                    // Rows are ordered by title, ascending, using the device locale's collation,
                    // whatever the spinner shows.
                    String sortOrder = "favorite_title COLLATE LOCALIZED ASC";

                    Uri baseUri = null;
                    if (id == R.id.favorite_album_loader) {
                        baseUri = RadioMediaStore.FavoriteAlbumListInfos.getContentUri();
                    } else {
                        throw new IllegalArgumentException("loader id not recognized: "+id);
                    }

                    // Null projection, selection and selection arguments load every column of
                    // every favorite-album row.
                    return new CursorLoader(
                            getActivity(),
                            baseUri,
                            null,
                            null,
                            null,
                            sortOrder);
                }

                @Override
                public void onLoaderReset(Loader<Cursor> loader) {
                    int loaderId = loader.getId();
                    if(loaderId == R.id.favorite_album_loader){
                    }
                }

                public void handleLoadFinished(Loader<Cursor> loader, Cursor cursor) {
                    int loaderId = loader.getId();
                    if(loaderId == R.id.favorite_album_loader){
                        MLog.debug(TAG, "onLoadFinished", "");
                        // The loading view is hidden and every queued timeout runnable is removed,
                        // so a late timeout cannot swap a filled list for the empty view.
                        showLoading(false);
                        if (timeoutHandler != null) {
                            timeoutHandler.removeCallbacksAndMessages(null);
                        }

                        // A null cursor leaves the adapter, the visible views and loadFinished
                        // unchanged.
                        if (cursor != null) {
                            if (cursor.getCount() > 0) {
                                MLog.debug(TAG, "onLoadFinished", "data count : " + cursor.getCount());
                                // Switches views only if the empty view is showing, for example
                                // after a timeout or an earlier empty result.
                                if (emptyView.getVisibility() == View.VISIBLE) showContentView();
                                albumsAdapter.changeCursor(cursor);
                            } else {
                                MLog.debug(TAG, "onLoadFinished", "data count : " + cursor.getCount());
                                // An empty result is also passed through changeCursor, so the item
                                // count reported in setLoadFinished reflects the new, empty cursor.
                                showEmptyView();
                                albumsAdapter.changeCursor(cursor);
                            }

                            setLoadFinished(true);
                        }
                    }
                }
            };

    /**
     * initLoader on an existing loader would only redeliver its last cursor, so an existing loader
     * is restarted to force a fresh query.
     */
    private void initOrRestartLoader(int id) {
        LoaderManager manager = getLoaderManager();
        Loader<Cursor> loader = manager.getLoader(id);
        if (loader == null) {
            manager.initLoader(id, null, loaderCallbacks);
        } else {
            manager.restartLoader(id, null, loaderCallbacks);
        }
    }

    private void loadFavorites() {
        showLoading(true);

        // With no account name, only the local provider is read and no service request is made.
        if (MilkUtils.getSamsungAccountName() == null) {
            initOrRestartLoader(R.id.favorite_album_loader);
        } else {
            MilkServiceHelper.getInstance(getActivity()).getFavorite(new OnApiHandleCallback() {
                @Override
                public void onApiCalled(int requestId, int apiId) {
                    MLog.debug(TAG, "OnApiHandleCallback", "onApiCalled()");
                }

                @Override
                public void onApiHandled(int requestId, int apiId, int responseCode, Object response, Object[] callbackParams) {
                    MLog.debug(TAG, "OnApiHandleCallback", "onApiHandled() : " + responseCode);
                    // The service answer can arrive after the fragment is detached, when its
                    // loader manager and views must not be used.
                    if (isAdded()) {
                        // Code 0 means the fetch succeeded and the provider is re-read. Any other
                        // code shows the empty view but still marks the load finished, so a
                        // waiting state is answered.
                        if (responseCode == 0) {
                            initOrRestartLoader(R.id.favorite_album_loader);
                        } else {
                            showEmptyView();
                            setLoadFinished(true);
                        }
                    }
                }
            }, "2");
        }
    }

    @Override
    public void onIdListLoaded(ArrayList<String> arrayList, int responseCode) {

    }

    @Override
    public void onTrackListLoaded(ArrayList<SimpleTrack> arrayList, int responseCode) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Drops pending timeouts so that no runnable touches views of the destroyed hierarchy.
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * timeOut is not used here; this method only sets visibility.
     */
    protected void setLoadingVisible(boolean show, long timeOut) {
        if (show) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

    public void showLoading(boolean shown) {
        // Uses a default timeout of 4500 ms.
        showLoadingWithTimeout(shown, 4500);
    }

    public void showLoadingWithTimeout(boolean shown, long timeout) {
        MLog.info(TAG, "showLoading", "show - " + shown + ", time - " + timeout);

        // Only the show path posts a timeout. Hiding does not cancel it; that happens in
        // handleLoadFinished and onDestroyView.
        if (shown) {
            // Falls back to the empty view if loading does not finish in time
            Runnable loadingTimeOutRunnable = new Runnable() {
                @Override
                public void run() {
                    showEmptyView();
                }
            };

            // Each call queues another runnable, so repeated loads can stack several timeouts, all
            // removed together by removeCallbacksAndMessages(null).
            timeoutHandler.postDelayed(loadingTimeOutRunnable, timeout);
        }

        setLoadingVisible(shown, timeout);
    }

    /**
     * When the adapter reports result code 0, the whole list is reloaded; any other code is
     * ignored.
     */
    FavoriteManager.ApiCallResponse apiCallback = new FavoriteManager.ApiCallResponse() {
        @Override
        public void onApiCallResult(int responseCode) {
            if (responseCode == 0) {
                loadFavorites();
            }
        }
    };

    /**
     * This and showEmptyView both hide the loading view first and always set the content and empty
     * layouts to opposite visibilities.
     */
    private void showContentView() {
        showLoading(false);

        emptyView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
    }

    private void showEmptyView() {
        showLoading(false);

        emptyView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
    }

    AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    @Override
    public void onPageShown() {
        if (currentFragment != null) {
            SubmitLog.getInstance(currentFragment.getActivity().getApplicationContext()).logPageCustom("1148", "0102");
        }
    }

    @Override
    public void onPageHidden() {
    }

    /**
     * Answers only when the current IAManager state id is "MyFavouriteAlbums". On success with 0
     * items, it requests the "Exist"="no" message and responds 0. With items, it requests "yes"
     * only when the state is the last one and always responds 0; for example, 3 albums in a state
     * that is not last gives only respondIfCurrent(id, 0). isSuccess false responds 1.
     */
    private void setLoadFinished(boolean isSuccess) {
        loadFinished = true;
        if(IAManager.getInstance().hasState()) {
            State state = IAManager.getInstance().getState();
            if(TextUtils.equals(state.getStateId(), "MyFavouriteAlbums")) {
                MLog.info(TAG, "setLoadFinished", "sendResponse with " + state.getStateId());
                if(isSuccess) {
                    // The count is read from the adapter, so handleLoadFinished must call
                    // changeCursor before calling this method.
                    MLog.info(TAG, "setLoadFinished", "getItemCount : " + albumsAdapter.getItemCount());
                    if(albumsAdapter.getItemCount() == 0) {
                        IAManager.getInstance().requestNlg(new NlgRequestInfo("MyFavouriteAlbums")
                                .addScreenParam("MyFavoritesAlbums", "Exist", "no"), 0);
                        IAManager.getInstance().respondIfCurrent(state.getStateId(), 0);
                    } else {
                        if(state.isLastState()){
                            IAManager.getInstance().requestNlg(new NlgRequestInfo("MyFavouriteAlbums")
                                    .addScreenParam("MyFavoritesAlbums", "Exist", "yes"), 0);
                        }
                        IAManager.getInstance().respondIfCurrent(state.getStateId(), 0);
                    }
                }else{
                    IAManager.getInstance().respondIfCurrent(state.getStateId(), 1);
                }
            }
        }
    }

    public boolean isLoadFinished() {
        MLog.info(TAG, "isLoadFinished", "mIsLoadFinished : " + loadFinished);
        return loadFinished;
    }

    /**
     * Reflects whichever cursor was last passed to changeCursor, so callers should check
     * isLoadFinished first.
     */
    public int getAlbumCount() {
        return albumsAdapter.getItemCount();
    }
}
