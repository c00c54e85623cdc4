/*
 * Shows autocomplete suggestions for the text being typed on the search screen. Each new keyword
 * goes through refreshSearch. That method cancels any pending request, clears the list and posts a
 * delayed runnable on the main looper that asks the presenter for suggestions. The presenter
 * answers through the SearchAutoCompleteView callbacks: these fill the list or, on an empty result
 * or any error, ask the listener to remove this fragment. The first search waits for the service
 * connection, and a tapped suggestion skips the next refresh.
 */
package com.samsung.common.search;

import android.content.ComponentName;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.samsung.common.BaseSupportFragment;
import com.samsung.common.util.MLog;
import com.samsung.common.util.NetworkStateController;
import com.samsung.radio.R;
import com.samsung.store.common.widget.AbsRecyclerView;
import com.samsung.store.common.widget.NoNetworkLayout;
import com.samsung.store.common.widget.RecyclerListView;

import java.util.ArrayList;
import java.util.List;

public class SearchAutoCompleteFragment extends BaseSupportFragment implements
        SearchAutoCompleteView, NoNetworkLayout.RetryListener {

    public static final String TAG = SearchAutoCompleteFragment.class.getSimpleName();



    /**
     * Implemented by the host, so the fragment can ask to be removed when it has nothing to show.
     */
    public interface ISearchAutoCompleteFragment {
        public void removeAutoCompleteFragment();
    }

    private ProgressBar progressBar;
    private RecyclerListView listView;
    private TextView hintView;
    /**
     * Attached in onCreate and detached in onDestroy; the presenter drops callbacks while no view
     * is attached.
     */
    private SearchAutoCompletePresenter presenter = new SearchAutoCompletePresenter();
    private SearchAutoCompleteAdapter adapter = new SearchAutoCompleteAdapter(new ArrayList<String>());
    private NoNetworkLayout noNetworkLayout;
    private View contentView;
    private String keyword;
    /**
     * pendingSearch holds back the first search until onServiceConnected. suppressSearch, set when
     * a suggestion is tapped, makes the next setKeyword store the keyword without searching.
     */
    private boolean pendingSearch;
    private boolean suppressSearch;
    /**
     * Read only when the keyword is empty, to decide whether the hint text shows.
     */
    private boolean hintVisible = true;
    private Handler handler;
    private Runnable searchRunnable;
    private ISearchAutoCompleteFragment listener;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter.attachView(this);

        // Normalises a null keyword to an empty string.
        if (TextUtils.isEmpty(keyword)) {
            keyword = "";
        }

        pendingSearch = true;
        suppressSearch = false;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        presenter.detachView();

        if (noNetworkLayout != null) {
            noNetworkLayout.release();
        }

        if (listView != null) {
            listView.setAdapter(null);
            listView = null;
        }

        if (handler != null) {
            // Dropping every queued callback stops a delayed search from running after the
            // fragment is destroyed.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (searchRunnable != null) {
            searchRunnable = null;
        }

        if (listener != null) {
            listener = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.search_auto_complete_fragment, null);

        noNetworkLayout = (NoNetworkLayout) rootView.findViewById(R.id.no_network_layout);
        contentView = rootView.findViewById(R.id.content_layout);
        // The activity must implement NetworkStateController, or this cast throws
        // ClassCastException.
        noNetworkLayout.init((NetworkStateController)getActivity(), this, contentView, false);
        hintView = (TextView) rootView.findViewById(R.id.textview_hint);
        listView = (RecyclerListView) rootView.findViewById(R.id.listview);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);

        View emptyView = rootView.findViewById(R.id.empty_layout);

        listView.setEmptyView(emptyView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AbsRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(AbsRecyclerView parent, View view, RecyclerView.ViewHolder holder, int position) {
                FragmentActivity activity = getActivity();

                if (activity instanceof SearchActivity) {
                    // Set before searchByText, so that if the activity passes the chosen text back
                    // through setKeyword, that call doesn't start another lookup.
                    suppressSearch = true;
                    ((SearchActivity) activity).searchByText(adapter.getItem(position));
                }

            }
        });

        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                FragmentActivity activity = getActivity();

                if (activity instanceof SearchActivity) {
                    ((SearchActivity) activity).hideKeyboard();
                }

                // Returning false leaves the touch to the list, so scrolling and item clicks still
                // work after the keyboard is hidden.
                return false;
            }
        });

        return rootView;
    }

    @Override
    public void showResults(List<String> items) {

        // Does nothing until the view hierarchy exists.
        if (contentView != null && noNetworkLayout != null) {
            if (contentView.getVisibility() != View.VISIBLE) {
                contentView.setVisibility(View.VISIBLE);
            }

            noNetworkLayout.setMode(NoNetworkLayout.NoNetworkMode.CACHED);
            // Results are applied only while the list is visible; once an empty keyword has hidden
            // it, late results are dropped.
            if (listView.getVisibility() == View.VISIBLE) {
                if (items != null && items.size() != 0) {
                    adapter.replaceItems(items);
                } else {
                    // A null or empty result clears the rows and asks the host to remove the
                    // fragment.
                    adapter.clearItems(true);

                    if (listener != null) {
                        listener.removeAutoCompleteFragment();
                    }

                }
            }
        }
    }

    public static SearchAutoCompleteFragment newInstance() {

        SearchAutoCompleteFragment fragment = new SearchAutoCompleteFragment();

        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void showLoading(boolean show) {
        if (progressBar != null) {
            MLog.debug(TAG, "showLoading", "show - " + show);
            progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Every error, whatever its type or code, ends the suggestions by asking the host to remove
     * the fragment.
     */
    @Override
    public void onSearchError(int resultType, int responseCode, String dialogDescription) {
        if (listener != null) {
            listener.removeAutoCompleteFragment();
        }
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;

        // A suppressed call still stores the keyword, so a later refresh searches with the tapped
        // text.
        if (suppressSearch) {
            suppressSearch = false;

        } else {
            refreshSearch();
        }
    }

    public void setHintVisible(boolean visible) {
        hintVisible = visible;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        super.onServiceConnected(name, service);

        // The flag is set only in onCreate, so the first search runs on the first connection and a
        // reconnection does not repeat it.
        if (pendingSearch) {
            pendingSearch = false;
            refreshSearch();
        }
    }

    private void refreshSearch() {

        // Creates the main-looper handler on first use; onDestroy nulls it, so a later call makes
        // a new one.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }

        if (noNetworkLayout != null) {
            noNetworkLayout.reset();
        }

        // Cancels a search still waiting on its delay, so only the latest keyword reaches the
        // presenter. For example, typing "ab" then "abc" within 500 ms sends only "abc".
        if (searchRunnable != null) {
            showLoading(false);
            handler.removeCallbacks(searchRunnable);
            searchRunnable = null;
        }

        // An empty keyword sends no request. It hides the list and its empty view, shows the hint
        // only when hintVisible is set, and stops the spinner.
        if (TextUtils.isEmpty(keyword)) {
            if (listView != null) {
                listView.setVisibility(View.GONE);

                if (listView.getEmptyView() != null && listView.getEmptyView().getVisibility() ==
                        View.VISIBLE) {
                    listView.getEmptyView().setVisibility(View.GONE);
                }
            }

            if (hintView != null) {
                if (hintVisible) {
                    hintView.setVisibility(View.VISIBLE);
                } else {
                    hintView.setVisibility(View.GONE);
                }
            }

            showLoading(false);

            return;
        }

        // Clears the old rows at once, so suggestions for the previous keyword don't stay on
        // screen during the delay.
        adapter.clearItems(true);


        // delay the request so that fast typing does not send a request per keystroke
        searchRunnable = new Runnable() {
            @Override
            public void run() {

                // The list and hint switch only when the delay ends, not at each keystroke.
                if (listView != null) {
                    listView.setVisibility(View.VISIBLE);
                }

                if (hintView != null) {
                    hintView.setVisibility(View.GONE);
                }

                // Reads the keyword field when the runnable runs, not when it was posted.
                presenter.loadAutoCompletes(keyword);
            }
        };

        // The spinner stays on through the 500 ms delay as well as the request.
        showLoading(true);

        handler.postDelayed(searchRunnable, 500);
    }

    @Override
    public void onRetry() {
        // Clears the no-network state, then searches again with the current keyword.
        if (noNetworkLayout != null) {
            noNetworkLayout.reset();
        }

        refreshSearch();
    }

    public void setListener(ISearchAutoCompleteFragment listener) {
        this.listener = listener;
    }
}
