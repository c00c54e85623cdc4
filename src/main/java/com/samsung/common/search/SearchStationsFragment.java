/*
 * Shows station search results in one tab of the search screen and plays a station either when a
 * row is tapped or when a received State asks for "PlayFirstStation". The base class gets the
 * presenter, the adapter and the click listener from the create hooks, and it reads the flag
 * methods to know this tab has no sorting and no header. Both play paths hand a station id to
 * MilkUIWorker along with an IMilkUIWorker callback that may finish the host activity. The state
 * path also reports its result through IAManager: code 0 when the station plays, and code 1 for
 * every failure or unexpected state.
 */
package com.samsung.common.search;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.samsung.android.sdk.bixby.data.NlgRequestInfo;
import com.samsung.common.intelligence.IAManager;
import com.samsung.common.model.search.SearchStation;
import com.samsung.common.uiworker.IMilkUIWorker;
import com.samsung.common.uiworker.MilkUIWorker;
import com.samsung.common.util.MLog;
import com.samsung.common.view.LoadMoreArrayRecyclerAdapter;
import com.samsung.store.common.widget.AbsRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SearchStationsFragment extends BaseSearchResultFragment<ArrayList<SearchStation>> {

    private static final String TAG = SearchStationsFragment.class.getSimpleName();

    @Override
    protected SearchResultPresenter createPresenter() {
        // The presenter starts with its own empty list and the inherited keyword; the "5" is
        // passed through as given and is interpreted by SearchResultPresenter.
        return new SearchResultPresenter<>(new ArrayList<SearchStation>(), keyword, "5");
    }

    /**
     * The keyword goes into the arguments Bundle under "keyword" rather than into a field, because
     * fragment arguments survive when the framework recreates the fragment and constructor
     * parameters do not.
     */
    public static SearchStationsFragment newInstance(String keyword) {
        SearchStationsFragment fragment = new SearchStationsFragment();
        Bundle args = new Bundle();
        args.putString("keyword", keyword);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected LoadMoreArrayRecyclerAdapter createAdapter() {
        // The adapter starts with an empty list of its own, separate from the list the presenter
        // was given.
        return new SearchStationsAdapter(new ArrayList<SearchStation>());
    }

    @Override
    protected int getLayoutResId() {
        return 2130968671;
    }

    @Override
    protected SearchSortSpinnerAdapter.SearchSortItem[] getSortItems() {
        // Null sort items go together with isSupportSorting returning false, so this tab offers no
        // sort choices.
        return null;
    }

    @Override
    protected AbsRecyclerView.OnItemClickListener createItemClickListener() {
        AbsRecyclerView.OnItemClickListener listener = null;

        // The method returns null unless the inherited adapter field already holds a
        // SearchStationsAdapter, so that field must be set before the base class asks for the
        // listener.
        if (adapter != null && adapter instanceof SearchStationsAdapter) {
            // A final local lets the anonymous listener use the adapter. It shadows the field, so
            // taps keep reading the adapter that existed when the listener was made, even if the
            // field is later replaced.
            final SearchStationsAdapter adapter = (SearchStationsAdapter)this.adapter;
            listener = new AbsRecyclerView.OnItemClickListener() {
                @Override
                public void onItemClick(AbsRecyclerView adapterView, View view, RecyclerView.ViewHolder viewHolder, int position) {
                    SearchStation station = adapter.getItem(position);
                    // A position with no item gives null, and the tap then does nothing.
                    if (station != null) {
                        // The station is played by its id, and the four trailing flags are passed
                        // through to MilkUIWorker. Loading progress is mirrored onto the
                        // fragment's own loading view.
                        MilkUIWorker.getInstance().playStationsById(getActivity().getFragmentManager(),
                                new IMilkUIWorker() {
                                    @Override
                                    public void showLoadingProgress(boolean show) {
                                        SearchStationsFragment.this.showLoading(show);
                                    }

                                    @Override
                                    public void onWorkerFinished(final boolean success, Bundle resultBundle) {
                                        final Activity activity = getActivity();
                                        // The activity is finished only on success and only while
                                        // the fragment is still attached, so a failed play leaves
                                        // the search screen open.
                                        if (activity != null && success) {
                                            activity.finish();
                                        }
                                    }
                                },
                            station.getStationId(),
                            null,
                            true,
                            false,
                            true,
                            true);
                    }
                }
            };
        }

        return listener;
    }

    @Override
    public void onPageShown() {
        // The base page-shown work runs first, and then the "SearchStationsTab" state is answered
        // with code 0.
        super.onPageShown();
        IAManager manager = IAManager.getInstance();
        manager.respondIfCurrent("SearchStationsTab", 0);
    }

    @Override
    protected String getLogPageId() {
        return "1026";
    }

    @Override
    protected boolean isSupportSorting() {
        return false;
    }

    @Override
    protected boolean shouldShowHeader() {
        return false;
    }

    @Override
    public void onBixbyStateReceived(com.samsung.android.sdk.bixby.data.State state) {
        MLog.debug(getLogTag(), "onStateReceived", "State received in base activity.");

        // The id is kept in a final local so the asynchronous play callback can answer the same
        // state later.
        final String stateId = state.getStateId();

        MLog.debug(TAG, "onStateReceived", "State ID : " + stateId);

        // Only "PlayFirstStation" is handled here; any other id goes to the last else branch and
        // is answered with code 1.
        if (TextUtils.equals(stateId, "PlayFirstStation")) {
            if (adapter != null && adapter instanceof SearchStationsAdapter) {
                List<SearchStation> firstList = ((SearchStationsAdapter) adapter).getItems();

                // Example: with results [A, B] station A is played. With an empty list nothing
                // plays, a "SearchResult Exist no" NLG request is made, and the state is answered
                // with 1.
                if (firstList.size() > 0) {
                    // Unlike the tap path, no loading progress is shown, because
                    // showLoadingProgress below is empty.
                    MilkUIWorker.getInstance().playStationIdWithFlags(
                            getActivity().getFragmentManager(),
                            new IMilkUIWorker() {
                                @Override
                                public void showLoadingProgress(boolean show) {
                                }
                                @Override
                                public void onWorkerFinished(boolean success, Bundle resultBundle) {
                                    final Activity activity = getActivity();

                                    // On success a toast is requested with the action string shown
                                    // here, an NLG request for "PlayFirstStation" is made with
                                    // Subscription valid, and the state is answered with 0. On
                                    // failure an NLG request on "SearchStationsTab" is made with
                                    // SucceedPlaying "no", and the state is answered with 1.
                                    if (success) {
                                        MilkUIWorker.getInstance().showToast("com.samsung.radio.intent.action.LAUNCH_RADIO");
                                        IAManager iaManager = IAManager.getInstance();
                                        iaManager.requestNlg(
                                                new NlgRequestInfo("PlayFirstStation")
                                                        .addScreenParam("Subscription", "Valid", "yes")
                                                , 0);
                                        iaManager.respondIfCurrent(stateId, 0);
                                    } else {
                                        IAManager iaManager = IAManager.getInstance();
                                        iaManager.requestNlg(
                                                new NlgRequestInfo("SearchStationsTab")
                                                        .addScreenParam("SucceedPlaying", "Valid", "no")
                                                , 0);
                                        iaManager.respondIfCurrent(stateId, 1);
                                    }

                                    // The activity is finished after either outcome unless it is
                                    // already finishing. Activity.isDestroyed exists only from API
                                    // 17 (JELLY_BEAN_MR1), so older versions skip that check and
                                    // finish directly.
                                    if (activity != null && !activity.isFinishing()) {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                            if (!activity.isDestroyed()) {
                                                activity.finish();
                                            }
                                        } else {
                                            activity.finish();
                                        }
                                    }
                                }
                            },
                            firstList.get(0).getStationId(),
                            null,
                            true,
                            false);
                } else {
                    IAManager iaManager = IAManager.getInstance();
                    iaManager.requestNlg(
                            new NlgRequestInfo("SearchStationsTab")
                                    .addScreenParam("SearchResult", "Exist", "no")
                            , 0);
                    iaManager.respondIfCurrent(stateId, 1);
                    MLog.debug(TAG, "onStateReceived", "SearchItem is empty");
                }
            } else {
                // This branch runs when the adapter is null or is not a SearchStationsAdapter. It
                // reports "SearchKeyword Exist no" and answers with 1.
                IAManager iaManager = IAManager.getInstance();
                iaManager.requestNlg(
                        new NlgRequestInfo("SearchStationsTab")
                                .addScreenParam("SearchKeyword", "Exist", "no")
                        , 0);
                iaManager.respondIfCurrent(stateId, 1);
                MLog.debug(TAG, "onStateReceived", "Adapter is not normal");
            }
        } else {
            IAManager.getInstance().respondIfCurrent(stateId, 1);
            MLog.debug(TAG, "onStateReceived", "Not Expected State (" + stateId + ")");
        }
    }
}
