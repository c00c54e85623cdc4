/*
 * Shows the user's favorite artists in a RecyclerView and switches between a loading spinner, the
 * list and an empty message. onResume calls loadFavorites directly when the service is available;
 * otherwise needRefresh defers the load until onMilkServiceChanged reports the service. Without an
 * account name the favorite-artist content URI is queried at once; with one, a service fetch runs
 * first and the loader is started only on response code 0. handleLoadFinished pushes the cursor
 * into the adapter, cancels queued loading timeouts and calls setLoadFinished, which records
 * completion and answers a matching IAManager state.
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
import com.samsung.common.provider.RadioMediaStore;
import com.samsung.common.service.MilkServiceHelper;
import com.samsung.common.service.OnApiHandleCallback;
import com.samsung.common.service.manager.FavoriteManager;
import com.samsung.common.submitlog.SubmitLog;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkUtils;
import com.samsung.common.util.SpinnerUtil;
import com.samsung.my.favorite.adapter.FavoritesArtistsAdapter;
import com.samsung.my.ondevice.adapter.SortSpinnerAdapter;
import com.samsung.store.common.widget.TabPageChange;

/**
 * Unlike the album list, this class implements only TabPageChange; reloads triggered by the
 * adapter come through apiCallback.
 */
public class FavoritesArtistsFragment extends BaseSupportFragment implements TabPageChange {
    static final String TAG = FavoritesArtistsFragment.class.getSimpleName();

    private RecyclerView recyclerView;
    private Spinner sortSpinner;
    private ImageView sortImage;
    private FavoritesArtistsAdapter artistsAdapter;
    private RelativeLayout contentView;
    private RelativeLayout emptyView;
    private LinearLayout headerLayout;
    private View loadingView = null;
    /**
     * Built in onCreateView; all loading-timeout runnables are posted here so they can be cleared
     * together with a null token.
     */
    private Handler timeoutHandler;
    /**
     * Records a load skipped in onResume for lack of the service, so the next matching service
     * change performs it once.
     */
    private boolean needRefresh = false;
    /**
     * Cleared only when the view is created and set by setLoadFinished; later reloads leave it
     * true.
     */
    private boolean loadFinished = false;
    /**
     * onPageShown logs the page only after onCreateView has assigned this reference.
     */
    private FavoritesArtistsFragment currentFragment;

    public static FavoritesArtistsFragment newInstance() {
        FavoritesArtistsFragment fragment = new FavoritesArtistsFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Until the loader or service answers again, a new view reports the load as unfinished.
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

        // The spinner lists sort options but is disabled and its listener is empty, so the order
        // from onCreateLoader always applies.
        sortSpinner = (Spinner) layout.findViewById(R.id.sort_spinner);
        SortSpinnerAdapter sortSpinnerAdapter = new SortSpinnerAdapter(layout.getContext(), layout.getResources().getStringArray(R.array.favorites_sort_spinner_elements));
        sortSpinner.setOnItemSelectedListener(spinnerListener);
        sortSpinner.setAdapter(sortSpinnerAdapter);

        sortImage = (ImageView) layout.findViewById(R.id.sort_normal);
        SpinnerUtil.reDrawSpinnerWithSelectedItem(sortSpinner, sortSpinner.getChildAt(0));
        sortSpinner.setEnabled(false);
        sortSpinner.setVisibility(View.VISIBLE);
        // Both the spinner and the sort icon get the text "<selected item>, <dropdown-selected
        // phrase>" for screen readers.
        final StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(sortSpinner.getSelectedItem());
        stringBuffer.append(", ");
        stringBuffer.append(getResources().getString(R.string.tts_dropdown_selected));
        sortSpinner.setContentDescription(stringBuffer.toString());
        sortImage.setContentDescription(stringBuffer.toString());

        headerLayout = (LinearLayout) layout.findViewById(R.id.header_layout);
        // The header stays hidden but keeps its layout space.
        headerLayout.setVisibility(View.INVISIBLE);

        // No cursor is given at construction; data comes only from changeCursor in
        // handleLoadFinished, and apiCallback reloads after a successful adapter API call.
        artistsAdapter = new FavoritesArtistsAdapter(getActivity(), null, apiCallback);
        recyclerView.setAdapter(artistsAdapter);

        // showLoading(true) posts here without a null check, so this must run before any load
        // starts from onResume or a service callback.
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

        // Ignores every component change except this fully qualified service class.
        if (componentName.getClassName().equals("com.samsung.common.service.MilkService")) {
            MLog.debug(TAG, "onResume", "needRefresh : " + needRefresh);
            if (needRefresh) {
                needRefresh = false;
                loadFavorites();
            }
        }
    }

    LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks =
            new LoaderManager.LoaderCallbacks<Cursor>() {
                @Override
                public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
                    handleLoadFinished(loader, cursor);
                }

                @Override
                public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                    // Artists are sorted by title, ascending, with locale-aware collation,
                    // regardless of the spinner.
                    String sortOrder = "favorite_title COLLATE LOCALIZED ASC";

                    Uri baseUri = null;
                    // Only the favorite-artist loader id is supported; any other id throws
                    // IllegalArgumentException.
                    if (id == R.id.favorite_artist_loader) {
                        baseUri = RadioMediaStore.FavoriteArtistListInfos.getContentUri();
                    } else {
                        throw new IllegalArgumentException("loader id not recognized: "+id);
                    }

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
                    if(loaderId == R.id.favorite_artist_loader){
                    }
                }

                public void handleLoadFinished(Loader<Cursor> loader, Cursor cursor) {
                    int loaderId = loader.getId();
                    if(loaderId == R.id.favorite_artist_loader){
                        // Hides loading and clears every queued timeout so that none can later
                        // replace the list with the empty view.
                        showLoading(false);
                        if (timeoutHandler != null) {
                            timeoutHandler.removeCallbacksAndMessages(null);
                        }

                        // If the cursor is null, nothing changes: the adapter keeps its old data
                        // and loadFinished is not set.
                        if (cursor != null) {
                            if (cursor.getCount() > 0) {
                                MLog.error(TAG, "onLoadFinished", "data count : " + cursor.getCount());
                                // The content view is restored only when the empty view is
                                // currently visible, such as after a timeout fired.
                                if (emptyView.getVisibility() == View.VISIBLE) showContentView();
                                artistsAdapter.changeCursor(cursor);
                            } else {
                                MLog.error(TAG, "onLoadFinished", "data count : " + cursor.getCount());
                                // An empty result is also passed through changeCursor, so
                                // getArtistCount() reflects the new, empty cursor.
                                showEmptyView();
                                artistsAdapter.changeCursor(cursor);
                            }

                            setLoadFinished(true);
                        }
                    }
                }
            };

    /**
     * An existing loader is restarted so the provider is queried again instead of its cached
     * cursor being redelivered.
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

        // When no account name is present, the local provider is read without contacting the
        // service.
        if (MilkUtils.getSamsungAccountName() == null) {
            initOrRestartLoader(R.id.favorite_artist_loader);
        } else {
            MilkServiceHelper.getInstance(getActivity()).getFavorite(new OnApiHandleCallback() {
                @Override
                public void onApiCalled(int requestId, int apiId) {
                    MLog.debug(TAG, "OnApiHandleCallback", "onApiCalled()");
                }

                @Override
                public void onApiHandled(int requestId, int apiId, int responseCode, Object response, Object[] callbackParams) {
                    MLog.debug(TAG, "OnApiHandleCallback", "onApiHandled() : " + responseCode);
                    // Skips all work if the answer arrives after the fragment is detached from its
                    // activity.
                    if (isAdded()) {
                        // On code 0 the provider is re-queried. On any other code the empty view
                        // is shown and the load is still marked finished, so a pending state gets
                        // a response.
                        if (responseCode == 0) {
                            initOrRestartLoader(R.id.favorite_artist_loader);
                        } else {
                            showEmptyView();
                            setLoadFinished(true);
                        }
                    }
                }
            }, "3");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Removes queued timeouts so that none fires against views that no longer exist.
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Only toggles the loading view; timeOut is not read.
     */
    protected void setLoadingVisible(boolean show, long timeOut) {
        if (show) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

    public void showLoading(boolean shown) {
        // Uses the default timeout of 4500 ms.
        showLoadingWithTimeout(shown, 4500);
    }

    public void showLoadingWithTimeout(boolean shown, long timeout) {
        MLog.info(TAG, "showLoading", "show - " + shown + ", time - " + timeout);

        // Only showing posts a timeout, and hiding leaves it queued; handleLoadFinished and
        // onDestroyView are what cancel it.
        if (shown) {
            // Falls back to the empty view if loading does not finish in time
            Runnable loadingTimeOutRunnable = new Runnable() {
                @Override
                public void run() {
                    showEmptyView();
                }
            };

            // A new runnable is queued on every call, so several loads can leave several timeouts
            // pending until they are removed together.
            timeoutHandler.postDelayed(loadingTimeOutRunnable, timeout);
        }

        setLoadingVisible(shown, timeout);
    }

    /**
     * A result code of 0 from the adapter's API call triggers a full reload; any other code is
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

    private void showContentView() {
        showLoading(false);

        emptyView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
    }

    /**
     * Both view switches hide loading first and keep the empty and content layouts in opposite
     * states.
     */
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
            SubmitLog.getInstance(currentFragment.getActivity().getApplicationContext()).logPageCustom("1144", "0102");
        }
    }

    @Override
    public void onPageHidden() {
    }
    /**
     * Acts only for the "MyFavouriteArtists" state. On success with no items, it requests the
     * "Exist"="no" message and responds 0. With items, it adds the "yes" message only if the state
     * is last and responds 0; for example, 5 artists in the last state give both calls. A failure
     * responds 1.
     */
    private void setLoadFinished(boolean isSuccess) {
        loadFinished = true;
        if(IAManager.getInstance().hasState()) {
            State state = IAManager.getInstance().getState();
            if(TextUtils.equals(state.getStateId(), "MyFavouriteArtists")) {
                MLog.info(TAG, "setLoadFinished", "sendResponse with " + state.getStateId());
                if(isSuccess) {
                    // The adapter count must already reflect the new cursor, which is why
                    // handleLoadFinished calls changeCursor first.
                    MLog.info(TAG, "setLoadFinished", "getItemCount : " + artistsAdapter.getItemCount());
                    if(artistsAdapter.getItemCount() == 0) {
                        IAManager.getInstance().requestNlg(new NlgRequestInfo("MyFavouriteArtists")
                                .addScreenParam("MyFavoritesArtists", "Exist", "no"), 0);
                        IAManager.getInstance().respondIfCurrent(state.getStateId(), 0);
                    } else {
                        if(state.isLastState()){
                            IAManager.getInstance().requestNlg(new NlgRequestInfo("MyFavouriteArtists")
                                    .addScreenParam("MyFavoritesArtists", "Exist", "yes"), 0);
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
     * Returns the item count of the last cursor given to the adapter; check isLoadFinished before
     * relying on it.
     */
    public int getArtistCount() {
        return artistsAdapter.getItemCount();
    }
}
