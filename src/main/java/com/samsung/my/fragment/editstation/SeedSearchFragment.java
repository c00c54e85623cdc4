/*
 * Drives a seed search screen: the search box reports typing and submits, and the fragment turns
 * them into loader runs whose results fill the result zone. Typing is debounced by 500 ms on a
 * main-looper handler and restarts the autocomplete loader, while a submit restarts a per-type
 * seed search loader at once; both share one LoaderManager and report back through onStatusChanged
 * and onSearchResults. A loading view is shown with a 45-second auto-hide timer. A saved flag
 * records whether the result zone state was non-zero, and on restore it is passed to the search
 * box and hides the loading view. Subclasses supply the layout and log tag and may narrow the
 * search types.
 */
package com.samsung.my.fragment.editstation;

import android.app.LoaderManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import com.samsung.common.model.Artist;
import com.samsung.common.util.MLog;
import com.samsung.common.util.NetworkUtils;
import com.samsung.my.fragment.editstation.adapter.ISeedResultListAdapter;
import com.samsung.my.fragment.editstation.common.SearchResultWrapper;
import com.samsung.my.fragment.editstation.common.SearchSeedConst;
import com.samsung.my.fragment.editstation.component.ISearchSeedBox;
import com.samsung.my.fragment.editstation.component.SearchResultZone;
import com.samsung.my.fragment.editstation.component.SearchSeedBox;
import com.samsung.my.fragment.editstation.loadercallback.AutoCompleteSearchLoaderCallbacks;
import com.samsung.my.fragment.editstation.loadercallback.ICallbackSearchLoader;
import com.samsung.my.fragment.editstation.loadercallback.SeedSearchLoaderCallback;
import com.samsung.radio.MilkApplication;
import com.samsung.radio.R;
import com.samsung.radio.fragment.BaseServiceFragment;

import java.util.List;

public abstract class SeedSearchFragment extends BaseServiceFragment implements
        ViewTreeObserver.OnGlobalLayoutListener, ISeedResultListAdapter, SearchSeedConst,
        ISearchSeedBox, SearchResultZone.ISeedSearchResultZone, ICallbackSearchLoader {

    /**
     * Application context set in onCreateView; hideKeyboard uses it to reach the input method
     * service.
     */
    protected Context context;

    /**
     * Assigned at the end of onCreateView; the scheduled autocomplete runnable and
     * startSearchLoader both restart loaders through it.
     */
    protected LoaderManager loaderManager;

    /**
     * Bound to the main looper and shared by the debounced search and the loading auto-hide;
     * removeCallbacks matches by runnable, so cancelling one leaves the other queued.
     */
    private Handler handler;

    /**
     * Set by scheduleSearch and cleared only by onSearch or the next schedule, not when the
     * runnable runs, so isSearchActive stays true after the loader has started.
     */
    private Runnable pendingSearch;

    private AutoCompleteSearchLoaderCallbacks autoCompleteCallbacks;

    private SeedSearchLoaderCallback seedSearchCallback;

    protected SearchResultZone searchResultZone;

    protected SearchSeedBox searchSeedBox;

    // Loading
    private View loadingView;

    /**
     * While true and the loading view exists, showLoadingInternal drops show and hide requests;
     * the hide runnable and every hide in setLoadingVisible clear it.
     */
    public boolean loadingPending = false;

    /**
     * Whether the auto-hide timer is armed, so a new show cancels the old timer before posting
     * another.
     */
    public boolean loadingShown = false;

    /**
     * Posted with a delay by setLoadingTimer; when it fires it clears loadingPending and hides the
     * loading view.
     */
    protected Runnable hideLoadingRunnable;

    public boolean blockAutoComplete = false;

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        this.context = MilkApplication.getContext();

        View view = inflater.inflate(getLayoutResId(), container, false);
        // Registered here and removed in onDestroyView; every layout pass, such as the keyboard
        // resizing the window, re-adjusts the result zone margin.
        view.getViewTreeObserver().addOnGlobalLayoutListener(this);

        boolean blockSeedSearch = false;
        if (savedInstanceState != null) {
            // Same key that onSaveInstanceState writes; true when the result zone state was
            // non-zero at save time.
            blockSeedSearch = savedInstanceState.getBoolean("BlockTmpAutoCompleteSeedSearch");
        }

        searchSeedBox = new SearchSeedBox(view, this, blockSeedSearch);
        searchResultZone = new SearchResultZone(view, this, this);
        autoCompleteCallbacks = new AutoCompleteSearchLoaderCallbacks(this, getRadioService());
        seedSearchCallback = new SeedSearchLoaderCallback(this, getRadioService());

        pendingSearch = null;
        handler = new Handler(Looper.getMainLooper());

        loadingView = view.findViewById(R.id.progress_container);

        hideLoadingRunnable = new Runnable() {
            @Override
            public void run() {
                loadingPending = false;
                setLoadingState(false);
            }
        };

        // Fetched last; no search can start before the view is returned, so the callbacks above
        // never see it unset.
        loaderManager = getLoaderManager();

        return view;
    }

    /**
     * Tag for every MLog call in this class.
     */
    protected abstract String getLogTag2();

    /**
     * The layout is expected to hold progress_container; while loadingView is null,
     * showLoadingInternal hands the request to a waiting background thread.
     */
    protected abstract int getLayoutResId();

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {

        // Runs after onCreateView, so searchSeedBox exists when refreshButtons is called below.
        super.onViewStateRestored(savedInstanceState);

        if (savedInstanceState != null) {
            boolean blockAutoCompleteSearch = savedInstanceState
                    .getBoolean("BlockTmpAutoCompleteSeedSearch");
            if (blockAutoCompleteSearch) {
                // Hides the loading view and cancels its timer.
                setSearchEnabled(false);
            }
        }

        searchSeedBox.refreshButtons();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        if (outState != null) {
            // Stores true for any result zone state other than 0, read back in onCreateView and
            // onViewStateRestored.
            outState.putBoolean("BlockTmpAutoCompleteSeedSearch",
                    getResultZoneState() != 0);
        }
    }

    @Override
    public void onDestroyView() {

        // removeGlobalOnLayoutListener is the older name; removeOnGlobalLayoutListener only exists
        // from API 16. Removal happens before super so getView still returns the view.
        if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            getView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
        } else {
            getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        super.onDestroyView();
    }

    @Override
    public void onGlobalLayout() {
        searchResultZone.adjustBottomMargin(getActivity());
    }

    @Override
    public void setSearchEnabled(boolean enabled) {
        // true shows the loading view with a 45-second auto-hide, false hides it.
        showLoadingInternal(enabled, 45000);
    }

    @Override
    public void hideKeyboard(View etView) {

        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(etView.getWindowToken(), 0);
        }
    }

    @Override
    public void onSearch(String words, boolean isChangeEvent) {

        // Cancels a queued autocomplete so it cannot fire after a submit or after the text is
        // cleared and overwrite the newer state.
        if (isSearchActive()) {
            handler.removeCallbacks(pendingSearch);
            pendingSearch = null;
        }

        // Example: typing "ab" hides the zone and schedules autocomplete for 500 ms later;
        // deleting back to "" shows the zone and destroys the autocomplete loader; submitting "ab"
        // starts the seed loader for getSearchType immediately.
        if (isChangeEvent) {
            if (words.length() > 0) {
                searchResultZone.updateVisibility(false);
                scheduleSearch(getAutoCompleteSearchType(), words);
            } else {
                searchResultZone.updateVisibility(true);
                destroySearchLoader();
            }
        } else {
            searchResultZone.updateVisibility(false);
            startSearchLoader(getSearchType(), words);
        }
    }

    @Override
    public boolean isSearchActive() {

        return pendingSearch != null;
    }

    @Override
    public void onFocusChanged(boolean isFocused) {

        // Gaining focus clears old results; losing focus keeps them.
        if (isFocused) {
            searchResultZone.clearResults();
        }
    }

    @Override
    public void onSearchTextChanged(CharSequence s, int start, int before, int count) {
        // Empty text resets the zone to its initial titled, visible state; any text swaps to the
        // empty title while results load.
        if (s.length() == 0) {
            searchResultZone.clearResults();
            searchResultZone.refreshTitle();
            searchResultZone.updateVisibility(true);
        } else {
            searchResultZone.showEmptyTitle();
        }
    }

    @Override
    public void onItemClicked(int id, String searchTerm, String seedType, String seedId,
            String artUrl,
            String trackId, boolean explicit, List<Artist> artists) {

        // Autocomplete rows leave the text and zone alone; rows from any other id, which the
        // result adapter fills with its search type, clear the box and hide the zone.
        if (id != R.id.autocomplete_loader) {
            searchSeedBox.clearText();
            setResultZoneVisible(false);
        }
    }

    protected void setResultZoneVisible(boolean visible) {

        searchResultZone.updateVisibility(visible);
    }

    protected int getResultZoneState() {

        return searchResultZone.getVisibility();
    }

    @Override
    public void onStatusChanged(int statusCode, int statusSubCode, int errorCode, String message) {

        MLog.debug(getLogTag2(), "resultFromLoaderCallback", "Loader Result => " + message);
        // Every status, success or not, hides the loading view first.
        setSearchEnabled(false);

        // Codes 1000 and any unlisted code show the result zone; 2000, 3000 and 4000 leave its
        // visibility as it is.
        switch (statusCode) {
            case 1000:
                searchResultZone.updateVisibility(true);
                break;
            case 2000:
            case 3000:
            case 4000:
                break;
            default:
                searchResultZone.updateVisibility(true);
        }
    }

    @Override
    public void onSearchResults(int searchType, List<SearchResultWrapper> results) {

        // Passes whether the box still has text so the zone can decide how to present the results.
        searchResultZone.update(searchSeedBox.hasText(), searchType, results);
    }

    private void scheduleSearch(final SearchResultType type, final String term) {

        // Example: "a", "ab", "abc" typed 200 ms apart each cancel the prior runnable, so only
        // "abc" is sent, 500 ms after the last key.
        if (pendingSearch != null) {
            handler.removeCallbacks(pendingSearch);
            pendingSearch = null;
        }

        pendingSearch = new Runnable() {
            @Override
            public void run() {
                Bundle params = new Bundle();

                AutoCompleteSearchLoaderCallbacks callback = autoCompleteCallbacks;
                params.putString("SEARCH_TYPE", type.toString());
                params.putString("SEARCH_TERM_KEY", term);
                // restartLoader under one fixed id discards any earlier autocomplete run, so only
                // the latest term's results arrive.
                loaderManager.restartLoader(R.id.autocomplete_loader,
                        params, callback);
            }
        };
        handler.postDelayed(pendingSearch, 500);
    }

    private void destroySearchLoader() {

        // Only the autocomplete loader is destroyed; seed search loaders under the tab ids keep
        // running.
        loaderManager.destroyLoader(R.id.autocomplete_loader);
    }

    /**
     * Returns false without starting anything when the keyword is null or empty; an unknown type
     * throws. Each type has its own loader id (the search tab id that the seed search callback and
     * loader read), so restarting one type does not cancel another.
     */
    private boolean startSearchLoader(SearchResultType type, String keyword) {

        boolean isStart = false;
        Bundle params = new Bundle();

        SeedSearchLoaderCallback callback = seedSearchCallback;
        if (TextUtils.isEmpty(keyword)) {
            MLog.error(getLogTag2(), "startSearchLoader", "SearchWord is empty");
        } else {
            int id;
            switch (type) {
                case ALL:
                    id = R.id.tab_all;
                    break;
                case ARTIST:
                    id = R.id.tab_artist;
                    break;
                case SONG:
                    id = R.id.tab_song;
                    break;
                case STATION:
                    id = R.id.tab_station;
                    break;
                default:
                    throw new IllegalArgumentException(
                            "search results type not recognized: " + type);
            }

            params.putString("SEARCH_TERM_KEY", keyword);
            MLog.debug(getLogTag2(), "startSearchLoader", "Try Search (" + keyword
                    + ") to server");
            loaderManager.restartLoader(id, params, callback);
            isStart = true;
        }

        return isStart;

    }

    /**
     * Loader type used for a submit; the default ALL maps to R.id.tab_all.
     */
    protected SearchResultType getSearchType() {

        return SearchResultType.ALL;
    }

    /**
     * Type sent with each autocomplete request as its string form.
     */
    protected SearchResultType getAutoCompleteSearchType() {

        return SearchResultType.ALL;
    }

    private void showLoadingInternal(final boolean show, final long delay) {
        MLog.info(getLogTag2(), "showLoading", "show - " + show + ", time - " + delay);
        // Before onCreateView finds the view, the request goes to a thread that waits for it; new
        // Handler() binds to the calling thread's looper, and message what 1 means show.
        if (loadingView == null) {

            new InitLoadingWaitThread(new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    setLoadingVisible(msg.what == 1, delay);
                }
            }, show).start();
        } else if (!loadingPending) {

            setLoadingVisible(show, delay);
        }
    }

    protected void setLoadingVisible(boolean show, long delay) {
        // A show without network hides instead; example: setSearchEnabled(true) while offline
        // leaves the view gone and no timer armed.
        if (show && NetworkUtils.isNetworkAvailable()) {
            loadingView.setVisibility(View.VISIBLE);
            setLoadingTimer(true, delay);
        } else {
            // Every hide also clears loadingPending and cancels the auto-hide, so a stale timer
            // cannot fire later.
            loadingPending = false;
            loadingView.setVisibility(View.GONE);
            setLoadingTimer(false, delay);
        }
    }

    // Waits until the loading view exists, then reports the requested state to the handler.
    public class InitLoadingWaitThread extends Thread {

        private boolean show = false;

        Handler handler;

        public InitLoadingWaitThread(Handler handler, boolean show) {
            this.handler = handler;
            this.show = show;
        }

        @Override
        public void run() {

            // Polls every 500 ms; an interrupt is printed and the loop keeps waiting.
            while (loadingView == null) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Sends the state captured at construction, not the latest request.
            handler.sendEmptyMessage(show ? 1 : 0);
        }

    }

    public void setLoadingTimer(boolean show, long delay) {
        // A show re-arms the timer from now; two shows 10 s apart hide 45 s after the second.
        if (show) {
            if (loadingShown) {
                handler.removeCallbacks(hideLoadingRunnable);
            }
            handler.postDelayed(hideLoadingRunnable, delay);
        } else {
            handler.removeCallbacks(hideLoadingRunnable);
        }
        // Records the timer state for the next call.
        this.loadingShown = show;
    }

    protected void setLoadingState(boolean show) {
        // Uses the default 45-second delay; a hide ignores the delay.
        setLoadingVisible(show, 45000);
    }
}
