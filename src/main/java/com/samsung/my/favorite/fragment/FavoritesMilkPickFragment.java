/*
 * Shows a favorites list in a RecyclerView, fed by a cursor over
 * RadioMediaStore.FavoriteMilkPickListInfos sorted by favorite_title. On resume, or later when the
 * service connects if it was not available yet, refreshData turns on the loading view. With no
 * account name it starts the loader at once; otherwise it first asks MilkServiceHelper.getFavorite
 * and starts the loader only when that returns 0. The loader callback hides the loading view,
 * swaps the cursor into the adapter, switches between the content and empty layouts, and then
 * reports the outcome to IAManager when the current assistant state matches this list. A Handler
 * posts a delayed showEmpty as a loading timeout, which is cleared when the load finishes or the
 * view is destroyed.
 */
package com.samsung.my.favorite.fragment;

import android.content.ComponentName;
import android.database.Cursor;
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
import com.samsung.my.favorite.adapter.FavoritesMilksPickAdapter;
import com.samsung.my.ondevice.adapter.SortSpinnerAdapter;
import com.samsung.store.common.widget.TabPageChange;

import java.util.ArrayList;

public class FavoritesMilkPickFragment extends BaseSupportFragment implements FavoriteManager.ListDataCallback, TabPageChange {

    static final String TAG = FavoritesMilkPickFragment.class.getSimpleName();
    /**
     * Set in onCreateView; onPageShown checks it for null so no page log is sent before the view
     * has been built.
     */
    private FavoritesMilkPickFragment thisFragment;
    private RecyclerView recyclerView;
    private FavoritesMilksPickAdapter adapter;
    private View loadingView = null;
    private Handler timeoutHandler;
    private RelativeLayout emptyLayout, contentLayout;
    /**
     * Set when onResume finds the service unavailable, and cleared the first time
     * onMilkServiceChanged sees the service, so the deferred refresh runs once.
     */
    private boolean needRefresh = false;
    private Spinner sortSpinner;
    private ImageView sortImage;
    /**
     * Set to false in onCreateView and to true only in sendLoadFinishedResponse; the host tab
     * fragment reads it to decide whether it can answer an assistant state itself.
     */
    private boolean loadFinished = false;
    private LinearLayout sortLayout;

    public FavoritesMilkPickFragment() {
    }

    public static FavoritesMilkPickFragment newInstance() {
        FavoritesMilkPickFragment fragment = new FavoritesMilkPickFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Reset on every view creation, so a recreated view reports "not finished" until its own
        // load completes.
        loadFinished = false;
        View view = inflater.inflate(2130968772, container, false);
        thisFragment = this;
        contentLayout = (RelativeLayout) view.findViewById(2131755784);
        emptyLayout = (RelativeLayout) view.findViewById(2131755792);
        ((TextView) view.findViewById(2131755794)).setText(2131296597);
        loadingView = view.findViewById(2131755795);
        recyclerView = (RecyclerView) view.findViewById(2131755791);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        sortSpinner = (Spinner) view.findViewById(2131755787);
        SortSpinnerAdapter spinnerAdapter = new SortSpinnerAdapter(view.getContext(), view.getResources().getStringArray(2131492870));
        sortSpinner.setAdapter(spinnerAdapter);
        sortSpinner.setOnItemSelectedListener(itemSelectedListener);
        sortImage=(ImageView)view.findViewById(2131755480);
        SpinnerUtil.reDrawSpinnerWithSelectedItem(sortSpinner, sortSpinner.getChildAt(0));
        sortSpinner.setEnabled(false);
        sortSpinner.setVisibility(View.VISIBLE);
        // The description joins the selected sort label and a fixed string, as "label, text". The
        // spinner and the sort image share the same text.
        StringBuffer cd = new StringBuffer();
        cd.append(sortSpinner.getSelectedItem());
        cd.append(", ");
        cd.append(getResources().getString(2131296468));
        sortSpinner.setContentDescription(cd.toString());
        sortImage.setContentDescription(cd.toString());

        sortLayout = (LinearLayout)view.findViewById(2131755788);
        sortLayout.setVisibility(View.INVISIBLE);

        // The adapter starts with no cursor until the first load. It is handed apiCallResponse, so
        // a result of 0 passed back to it triggers refreshData.
        adapter = new FavoritesMilksPickAdapter(getActivity(), null,
                apiCallResponse);
        recyclerView.setAdapter(adapter);
        // Created on the thread that runs onCreateView, so the timeout runnable posted by
        // showLoadingFor runs on that thread's looper.
        timeoutHandler = new Handler();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the service is not bound yet, the refresh is deferred to onMilkServiceChanged through
        // needRefresh.
        if(MilkServiceHelper.getInstance(getContext()).isServiceAvailable()) {
            refreshData();
        }else{
            needRefresh = true;
        }
    }

    @Override
    protected void onMilkServiceChanged(ComponentName name) {
        super.onMilkServiceChanged(name);
        // Reacts only to this service class name; changes to any other component leave needRefresh
        // untouched.
        if(name.getClassName().equals("com.samsung.common.service.MilkService")) {
            MLog.debug(TAG, "onResume", "needRefresh : " + needRefresh);
            if(needRefresh){
                needRefresh = false;
                refreshData();
            }
        }
    }

    /**
     * Id of the only loader this fragment uses. onCreateLoader throws for any other id, and
     * handleLoadFinished ignores them.
     */
    private static final int ARTIST_LOADER = 2131755030;

    LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            if (id == ARTIST_LOADER) {
                // A null projection and a null selection return every column of every row, ordered
                // ascending by favorite_title with localized collation.
                Loader<Cursor> loader = new CursorLoader(getActivity(), RadioMediaStore.FavoriteMilkPickListInfos.getContentUri(),
                        null, null, null, "favorite_title COLLATE LOCALIZED ASC");
                return loader;
            } else {
                throw new IllegalArgumentException("loader id not recognized: " + id);
            }
        }

        @Override
        public void onLoadFinished(Loader loader, Cursor data) {
            handleLoadFinished(loader, data);
        }

        @Override
        public void onLoaderReset(Loader loader) {
            if (loader.getId() == ARTIST_LOADER) {
            }
        }

        // With a null cursor, only the loading view is hidden and the timeout cleared. The adapter
        // and layouts stay as they were, and no assistant response is sent.
        public void handleLoadFinished(Loader<Cursor> loader, Cursor cursor) {
            if (loader.getId() == ARTIST_LOADER) {
                setLoading(false);
                if (timeoutHandler != null) {
                    // Removes the pending timeout so that showEmpty cannot hide the list after
                    // data has arrived.
                    timeoutHandler.removeCallbacksAndMessages(null);
                }
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        MLog.debug(TAG, "onLoadFinished", "data count : " + cursor.getCount());
                        // The content layout is restored only if the empty layout is showing, for
                        // example after the timeout fired or a previous load returned no rows.
                        if (emptyLayout.getVisibility() == View.VISIBLE) {
                            showContent();
                        }
                        adapter.changeCursor(cursor);
                    } else {
                        MLog.debug(TAG, "onLoadFinished", "data count : " + cursor.getCount());
                        // The empty cursor is still swapped in, so the adapter count becomes 0,
                        // which sendLoadFinishedResponse reads.
                        adapter.changeCursor(cursor);
                        showEmpty();
                    }
                    sendLoadFinishedResponse(true);
                }
            }
        }

    };

    /**
     * A result of 0 is treated as success and reloads the list; any other result is ignored.
     */
    FavoriteManager.ApiCallResponse apiCallResponse = new FavoriteManager.ApiCallResponse() {
        @Override
        public void onApiCallResult(int result) {
            if(result == 0){
                refreshData();
            }
        }
    };

    /**
     * initLoader is used the first time, restartLoader after that. restartLoader forces a new
     * query with the same callbacks instead of redelivering the last cursor.
     */
    private void initOrRestartLoader(int loaderId) {
        LoaderManager lm = getLoaderManager();
        Loader<Object> loader = lm.getLoader(loaderId);
        if (loader == null) {
            lm.initLoader(loaderId, null, loaderCallbacks);
        } else {
            lm.restartLoader(loaderId, null, loaderCallbacks);
        }
    }

    private void refreshData() {
        // Starts the 4500 ms timeout before either path, so a slow service call or slow query ends
        // in the empty layout.
        setLoading(true);
        // Without a user the list is read from the local store only
        if (MilkUtils.getSamsungAccountName() == null) {
            initOrRestartLoader(ARTIST_LOADER);
        } else {
            MilkServiceHelper.getInstance(getActivity()).getFavorite(new OnApiHandleCallback() {
                @Override
                public void onApiCalled(int apiId, int operation) {
                    MLog.debug(TAG, "OnApiHandleCallback", "onApiCalled()");
                }

                @Override
                public void onApiHandled(int apiType, int operation, int result, Object cookie,
                                         Object[] extras) {
                    MLog.debug(TAG, "OnApiHandleCallback", "onApiHandled() : " + result);
                    // Guards against a reply that arrives after the fragment has been detached,
                    // when the loader manager and views must not be touched.
                    if (isAdded()) {
                        if (result == 0) {
                            initOrRestartLoader(ARTIST_LOADER);
                        } else {
                            // A failed fetch shows the empty layout and still reports completion
                            // with succeed true. The assistant's yes/no answer then depends on
                            // whatever count the adapter currently holds.
                            showEmpty();
                            sendLoadFinishedResponse(true);
                        }
                    }

                }
            }, "4");
        }
    }

    @Override
    public void onIdListLoaded(ArrayList<String> list, int playAction) {

    }

    @Override
    public void onTrackListLoaded(ArrayList<SimpleTrack> list, int playAction) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops any pending timeout so that showEmpty does not run against a destroyed view.
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
        }
    }


    protected void setLoadingViewVisible(boolean show, long delaytime) {
        if (show) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }


    public void setLoading(boolean show) {
        // Example: setLoading(true) at 0 ms posts showEmpty for 4500 ms, unless handleLoadFinished
        // or onDestroyView removes the callbacks first.
        showLoadingFor(show, 4500);
    }

    /**
     * Passing true posts a new delayed showEmpty each time, and removeCallbacksAndMessages(null)
     * clears all of them. Passing false only hides the loading view and cancels nothing.
     */
    public void showLoadingFor(final boolean show, final long time) {
        MLog.info(TAG, "showLoading", "show - " + show + ", time - " + time);
        if (show) {
            timeoutHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showEmpty();
                }
            }, time);
        }

        setLoadingViewVisible(show, time);
    }

    @Override
    public void onPageHidden() {
        //do nothing
    }

    @Override
    public void onPageShown() {
        // Logs a page view with fixed page codes each time the tab is shown.
        if (thisFragment != null)
            SubmitLog.getInstance(thisFragment.getActivity().getApplicationContext()).logPageCustom("1146", "0102");
    }

    /**
     * Hides the loading view and shows the list layout in place of the empty layout.
     */
    private void showContent() {
        setLoading(false);
        emptyLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The reverse of showContent. It is also the target of the loading timeout.
     */
    private void showEmpty() {
        setLoading(false);
        emptyLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
    }


    AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Always marks the load as finished, but answers only when the current assistant state is
     * MyFavouriteMilkMagazines. An empty list always requests the Exist=no NLG. A non-empty list
     * requests Exist=yes only on the last state. Both reply 0, while succeed false replies 1 with
     * no NLG.
     */
    private void sendLoadFinishedResponse(boolean succeed) {
        loadFinished = true;
        if (IAManager.getInstance().hasState()) {
            State state = IAManager.getInstance().getState();
            if (TextUtils.equals(state.getStateId(), "MyFavouriteMilkMagazines")) {
                MLog.info(TAG, "setLoadFinished", "sendResponse with " + state.getStateId());
                if (succeed) {
                    MLog.info(TAG, "setLoadFinished", "getItemCount : " + adapter.getItemCount());
                    if (adapter.getItemCount() == 0) {
                        IAManager.getInstance().requestNlg(
                                new NlgRequestInfo("MyFavouriteMilkMagazines")
                                        .addScreenParam("MyFavoritesMilkMagazines", "Exist", "no"),
                                0);
                        IAManager.getInstance().respondIfCurrent(state.getStateId(), 0);
                    } else {
                        if (state.isLastState()) {
                            IAManager.getInstance().requestNlg(
                                    new NlgRequestInfo("MyFavouriteMilkMagazines")
                                            .addScreenParam("MyFavoritesMilkMagazines", "Exist", "yes"),
                                    0);
                        }
                        IAManager.getInstance().respondIfCurrent(state.getStateId(), 0);
                    }
                } else {
                    IAManager.getInstance().respondIfCurrent(state.getStateId(), 1);
                }
            }
        }
    }

    /**
     * Polled by FavoritesTabHostFragment.onStateReceived before it answers for this tab.
     */
    public boolean isLoadFinished() {
        MLog.info(TAG, "isLoadFinished", "mIsLoadFinished : " + loadFinished);
        return loadFinished;
    }

    /**
     * Reads the adapter count, which reflects the last cursor swapped in, or 0 with no cursor.
     */
    public int getItemCount() {
        return adapter.getItemCount();
    }
}
