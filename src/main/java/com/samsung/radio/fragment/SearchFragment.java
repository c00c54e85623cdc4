/*
 * Base for search screens: a search box drives loaders through three callback objects, and results
 * land in one list shared by three tabs (all, artist, song). Typing two or more normalized
 * characters restarts an autocomplete loader for the subclass's result type, while the keyboard's
 * search action or a tab switch runs a full search through performSearch. The callbacks receive
 * this fragment as their SearchCallbacks and call back to swap adapters, set the empty-view
 * message and toggle the action bar. handleActivityResult hands activity results to them. A global
 * layout listener measures the soft keyboard and pads a subclass-chosen view, and the tab bar
 * slides out while typing and back in when the box loses focus.
 */
package com.samsung.radio.fragment;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.samsung.radio.MusicRadioMainActivity;
import com.samsung.radio.R;
import com.samsung.radio.content.AllSearchLoader;
import com.samsung.radio.content.ArtistSearchLoader;
import com.samsung.radio.content.SearchLoaderContract;
import com.samsung.radio.content.callbacks.AllSearchCallbacks;
import com.samsung.radio.content.callbacks.ArtistSearchCallbacks;
import com.samsung.radio.content.callbacks.SearchCallbacks;
import com.samsung.radio.content.callbacks.SongSearchCallbacks;
import com.samsung.radio.logging.Logger;
import com.samsung.radio.model.SearchResult;
import com.samsung.radio.submitlog.SubmitLogger;
import com.samsung.radio.view.animation.SlideAnimation;
import com.samsung.radio.view.widget.SoftKeyboardAwareEditText;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Search fragment with built in loader functionality
 */
public abstract class SearchFragment extends BaseRadioFragment implements ViewTreeObserver.OnGlobalLayoutListener,
                                                                          SearchCallbacks,
                                                                          ProgressController {

    /**
     * Bound in onCreateView; its text is the input for both autocomplete and full searches.
     */
    protected SoftKeyboardAwareEditText searchText;
    /**
     * The single list shown under every tab; setResultsAdapter replaces its adapter, and its item
     * count decides keyboard padding in onGlobalLayout.
     */
    protected ListView resultsList;
    protected TabHost tabHost;

    /**
     * Created in onCreate with this fragment passed in, so loader results come back through the
     * interface methods below; artist and all serve both autocomplete and full search, song only
     * full search.
     */
    protected ArtistSearchCallbacks artistCallbacks;
    private SongSearchCallbacks songCallbacks;
    private AllSearchCallbacks allCallbacks;

    /** helpful when trying to block animation */
    private boolean tabAnimating = false;
    /**
     * Normalized term from the last text change, compared case-insensitively by isSameTerm to drop
     * repeat searches; reset to null whenever the view is rebuilt.
     */
    private String lastSearchTerm = null;

    /**
     * Set as the list's empty view, so its text shows only while the list has no items;
     * updateEmptyMessage and the text handlers choose that text.
     */
    private TextView emptyView;

    /**
     * Built lazily by the getters below and kept afterwards, so each getter returns the same
     * instance on every call.
     */
    private ArrayAdapter plainAdapter, detailAdapter, mixedAdapter;

    /**
     * Each constant's name doubles as a tab tag, which lets onTabChanged and submitCurrentTab map
     * tags back with valueOf.
     */
    protected enum SearchResultType {
        ALL, ARTIST, SONG;
    }

    /**
     * Chooses which autocomplete loader typing drives; the typing handler accepts only ALL and
     * ARTIST and throws IllegalArgumentException for SONG.
     */
    protected abstract SearchResultType getSearchResultType();

    protected abstract int getLayoutResId();

    protected abstract ArrayAdapter createAdapter();

    /**
     * Checked when the search box loses focus; true lets the tab bar slide back in.
     */
    protected abstract boolean shouldShowTabs();

    /**
     * Id of the view whose bottom padding tracks the keyboard; zero or a negative id turns padding
     * off.
     */
    protected abstract int getPaddingViewId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The callbacks need the activity and service binder, so they are made here, once per
        // fragment, and survive view rebuilds.
        artistCallbacks = new ArtistSearchCallbacks(getActivity(), this, serviceBinder);
        songCallbacks = new SongSearchCallbacks(getActivity(), this, serviceBinder);
        allCallbacks = new AllSearchCallbacks(getActivity(), this, serviceBinder);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View result;
        // Clears the duplicate-term memory so the first text change in a new view is never treated
        // as a repeat.
        lastSearchTerm = null;

        result = inflater.inflate(getLayoutResId(), container, false);

        final TextView fakeHintView = (TextView) result.findViewById(R.id.mr_fake_search_hint);
        final View cancelButton = result.findViewById(R.id.mr_cancel_button);
        // Cancel empties the box, keeps the keyboard up, restores the placeholder hint and stops
        // every search before emptying the current adapter.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchText.setText(null);
                InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                manager.showSoftInput(searchText, 0);
                fakeHintView.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.INVISIBLE);
                emptyView.setText(null);
                // Stopping loaders before clearing keeps a pending result from refilling the list
                // just emptied.
                cancelLoaders();
                ((ArrayAdapter) resultsList.getAdapter()).clear();
            }
        });
        searchText = (SoftKeyboardAwareEditText) result.findViewById(R.id.mr_search_text);
        searchText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Ignores edits while detached, since the loader manager and the callbacks below
                // need the activity.
                if(!isAdded()){
                	return;
                }
                // Defaults to the all-results autocomplete loader; only ARTIST overrides it.
                int loaderId = R.id.mr_all_autocomplete_loader;
                final String searchTerm = normalizeSearchTerm(s.toString());
                // isSameTerm runs first and records the term even when it is too short to search,
                // so typing "ab" and then "AB" skips the second; normalizeSearchTerm returns
                // non-null for the non-null string given here.
                if (isSameTerm(searchTerm) || searchTerm == null) {
                    return;
                }
                // Two or more characters after normalization start or restart autocomplete;
                // restartLoader replaces any load running under the same id, so results follow the
                // newest term.
                if (searchTerm.length() >= 2) {
                    Bundle args = new Bundle();
                    Enum<?> searchType;
                    SearchResultType type = getSearchResultType();
                    LoaderManager.LoaderCallbacks<?> callbacks;
                    switch (type) {
                        case ALL:
                            callbacks = allCallbacks;
                            searchType = AllSearchLoader.SearchType.ALL_AUTOCOMPLETE;
                            break;
                        case ARTIST:
                            callbacks = artistCallbacks;
                            searchType = ArtistSearchLoader.SearchType.ARTIST_AUTOCOMPLETE;
                            loaderId = R.id.mr_artist_autocomplete_loader;
                            break;
                        default:
                            // SONG has no autocomplete loader here, so that type fails fast.
                            throw new IllegalArgumentException("autocomplete search results type not recognized: " + type);
                    }
                    // Keys the loaders read their search type and term from.
                    args.putSerializable("SEARCH_TYPE_KEY", searchType);
                    args.putString("SEARCH_TERM_KEY", searchTerm);
                    getLoaderManager().restartLoader(loaderId, args, callbacks);
                } else if (s.length() == 0) {
                    fakeHintView.setVisibility(View.VISIBLE);
                    cancelButton.setVisibility(View.INVISIBLE);
                    emptyView.setText(null);
                    ((ArrayAdapter) resultsList.getAdapter()).clear();
                } else {
                    // One letter, or spaces that normalize to nothing (raw "  " gives ""), stops
                    // the current autocomplete loader without clearing the list.
                    SearchResultType type = getSearchResultType();
                    switch (type) {
                        case ALL:
                            break;
                        case ARTIST:
                            loaderId = R.id.mr_artist_autocomplete_loader;
                            break;
                        default:
                            throw new IllegalArgumentException("autocomplete search results type not recognized: " + type);
                    }

                    // Destroying the loader stops its result from arriving for a term that is now
                    // too short.
                    getLoaderManager().destroyLoader(loaderId);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Going from empty to non-empty swaps the placeholder hint for the cancel button;
                // later edits leave both alone.
                if (s.length() == 0 && after > 0) {
                    fakeHintView.setVisibility(View.GONE);
                    cancelButton.setVisibility(View.VISIBLE);
                }

                // Any edit slides a visible tab bar away; tabAnimating is set until
                // onAnimationEnd, so repeated keystrokes do not stack animations.
                if (!tabAnimating && tabHost.getTabWidget().getVisibility() == View.VISIBLE) {
                    tabAnimating = true;
                    // Runs for the platform's short animation time; showTabs builds the same
                    // animation with 0 where this passes 1.
                    SlideAnimation hideTabsBar = new SlideAnimation(tabHost.getTabWidget(),
                            getResources().getInteger(
                                    android.R.integer.config_shortAnimTime), 1, "NotUsed");
                    hideTabsBar.setInterpolator(getActivity(),
                            android.R.anim.decelerate_interpolator);
                    hideTabsBar.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            tabAnimating = false;
                        }
                    });

                    tabHost.getTabWidget().startAnimation(hideTabsBar);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // nothing
            }
        });

        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean result = false;
                // Search key with non-blank text runs a full search on the first tab and consumes
                // the event by returning true.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        && !(v.getText().toString().trim().isEmpty())) {
                    submitCurrentTab();
                    result = true;
                } else if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    setActionBarVisible(false);
                    emptyView.setText(R.string.mr_search_empty_message);
                    InputMethodManager in = (InputMethodManager) getActivity().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    in.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
                }
                return result;
            }
        });

        tabHost = (TabHost) result.findViewById(android.R.id.tabhost);
        // setup() is required before adding tabs to a TabHost obtained with findViewById.
        tabHost.setup();
        TabWidget tabWidget = tabHost.getTabWidget();
        tabWidget.setDividerDrawable(R.drawable.mr_tab_divider);

        // One results view is shared by all tabs
        final View resultsView = inflater.inflate(R.layout.mr_drawer_search_results_list,
                tabHost.getTabContentView(), false);

        resultsList = (ListView) resultsView.findViewById(R.id.mr_search_suggestions_list);
        emptyView = (TextView) resultsView.findViewById(R.id.mr_empty_view);
        resultsList.setEmptyView(emptyView);

        // Each tab's content is the same view, so switching tabs only changes which search fills
        // the list.
        TabHost.TabContentFactory contentFactory = new TabHost.TabContentFactory() {

            @Override
            public View createTabContent(String tag) {
                return resultsView;
            }
        };

        TextView tabView = (TextView) inflater.inflate(R.layout.mr_drawer_search_results_tab_indicator, tabHost.getTabWidget(), false);
        tabView.setText(R.string.mr_all_tab);
        tabView.setBackgroundResource(R.drawable.mr_tab_left);
        // Tab tags are the enum names, added in the order ALL, ARTIST, SONG, so index 0 is ALL.
        TabHost.TabSpec tabSpec = tabHost.newTabSpec(SearchResultType.ALL.toString()).setIndicator(tabView);
        tabSpec.setContent(contentFactory);
        tabHost.addTab(tabSpec);

        tabView = (TextView) inflater.inflate(R.layout.mr_drawer_search_results_tab_indicator, tabHost.getTabWidget(), false);
        tabView.setText(R.string.mr_artist_tab);
        tabView.setBackgroundResource(R.drawable.mr_tab_center);
        tabSpec = tabHost.newTabSpec(SearchResultType.ARTIST.toString()).setIndicator(tabView);
        tabSpec.setContent(contentFactory);
        tabHost.addTab(tabSpec);

        tabView = (TextView) inflater.inflate(R.layout.mr_drawer_search_results_tab_indicator, tabHost.getTabWidget(), false);
        tabView.setText(R.string.mr_song_tab);
        tabView.setBackgroundResource(R.drawable.mr_tab_right);
        tabSpec = tabHost.newTabSpec(SearchResultType.SONG.toString()).setIndicator(tabView);
        tabSpec.setContent(contentFactory);
        tabHost.addTab(tabSpec);

        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String tabId) {
                // Null or empty tags are ignored; any other tag must be an enum name, or valueOf
                // throws.
                if (tabId != null && !tabId.isEmpty()) {
                    // Each tab logs its own event code before rerunning the full search for the
                    // current text.
                    SearchResultType type = SearchResultType.valueOf(tabId);
                    if(type == SearchResultType.ALL){
                    	SubmitLogger.getInstance(getActivity().getApplicationContext()).logEvent("4010",
                        	"2151", null);
                    }else if (type == SearchResultType.ARTIST){
                    	SubmitLogger.getInstance(getActivity().getApplicationContext()).logEvent("4010",
                        	"2152", null);
                    }else if (type == SearchResultType.SONG){
                    	SubmitLogger.getInstance(getActivity().getApplicationContext()).logEvent("4010",
                        	"2153", null);
                    }
                    performSearch(type);
                }

            }
        });

        // The subclass's adapter is the first one shown; callbacks may later swap in the plain,
        // detail or mixed adapter through setResultsAdapter.
        resultsList.setAdapter(createAdapter());

        // Registered on the fragment's root view; onDestroyView removes it from the same view.
        result.getViewTreeObserver().addOnGlobalLayoutListener(this);

        return result;
    }

    /**
     * Cancels running searches and destroys all search loaders.
     */
    private void cancelLoaders() {
        // Null checks cover calls made before onCreate has built the callbacks.
        if (artistCallbacks != null) {
            artistCallbacks.cancel();
        }
        if (songCallbacks != null) {
            songCallbacks.cancel();
        }
        if (allCallbacks != null) {
            allCallbacks.cancel();
        }

        // All five loader ids are destroyed whatever the subclass's result type, since tab
        // switches can start any of the full-search loaders.
        getLoaderManager().destroyLoader(R.id.mr_artist_autocomplete_loader);
        getLoaderManager().destroyLoader(R.id.mr_artist_search_loader);
        getLoaderManager().destroyLoader(R.id.mr_all_autocomplete_loader);
        getLoaderManager().destroyLoader(R.id.mr_all_search_loader);
        getLoaderManager().destroyLoader(R.id.mr_song_search_loader);
    }

    @Override
    public void onDestroyView() {
        // removeOnGlobalLayoutListener exists only from API 16, so API 15 and lower use the older
        // method name.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            getView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
        } else {
            getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        super.onDestroyView();

        // Stops all searches and closes the keyboard so neither outlives the view.
        cancelLoaders();
        if (searchText != null) {
            ((InputMethodManager) ((getActivity()).getSystemService(Activity.INPUT_METHOD_SERVICE)))
                    .hideSoftInputFromWindow(searchText.getWindowToken(), 0);
        }
    }

    @Override
    public ArrayAdapter getPlainAdapter() {
        // Uses ArrayAdapter's default binding, which writes each item's toString into
        // mr_text_element.
        if (plainAdapter == null) {
            plainAdapter = new ArrayAdapter<SearchResult>(getActivity(), R.layout.mr_drawer_search_results_list_item, R.id.mr_text_element,
                    new ArrayList<SearchResult>(0)) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View result = super.getView(position, convertView, parent);
                    return result;
                }
            };
        }
        return plainAdapter;
    }

    @Override
    public ArrayAdapter getDetailAdapter() {
        // Rows show the title with the artist name on a second line.
        if (detailAdapter == null) {
            detailAdapter = new ArrayAdapter<SearchResult>(getActivity(), R.layout.mr_drawer_search_results_list_item, R.id.mr_text_element,
                    new ArrayList<SearchResult>(0)) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View result = super.getView(position, convertView, parent);

                    // Only freshly inflated rows are set up: both text views are cached as tags
                    // keyed by their ids and the sub text view is made visible; ArrayAdapter hands
                    // back recycled rows that already carry the tags.
                    if (convertView == null) {
                        result.setTag(R.id.mr_text_element,
                                      (TextView) result.findViewById(R.id.mr_text_element));

                        // make sub text element visible
                        TextView subTextView = (TextView) result.findViewById(R.id.mr_sub_text_element);
                        subTextView.setVisibility(View.VISIBLE);
                        result.setTag(R.id.mr_sub_text_element,
                                      (TextView) result.findViewById(R.id.mr_sub_text_element));
                    }

                    // Binding runs for every row, new or recycled.
                    SearchResult data = (SearchResult) getItem(position);
                    ((TextView) result.getTag(R.id.mr_text_element)).setText(data.getTitle());
                    ((TextView) result.getTag(R.id.mr_sub_text_element)).setText(data.getArtistName());

                    return result;
                }
            };
        }
        return detailAdapter;
    }

    @Override
    public ArrayAdapter getMixedAdapter() {
        if (mixedAdapter == null) {
            // Rows mix artist and track results, so each bind sets sub text visibility explicitly;
            // a recycled artist row can come back as a track row and the other way round.
            mixedAdapter = new ArrayAdapter<SearchResult>(getActivity(), R.layout.mr_drawer_search_results_list_item, R.id.mr_text_element,
                    new ArrayList<SearchResult>(0)) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View result = super.getView(position, convertView, parent);

                    if (convertView == null) {
                        result.setTag(R.id.mr_text_element,
                                      (TextView) result.findViewById(R.id.mr_text_element));
                        result.setTag(R.id.mr_sub_text_element, (TextView) result
                                .findViewById(R.id.mr_sub_text_element));
                    }

                    SearchResult data = (SearchResult) getItem(position);

                    // Artist rows show only the artist name; track rows show the title with the
                    // artist beneath.
                    if (data.getType() == SearchResult.Type.ARTIST) {
                        ((TextView) result.getTag(R.id.mr_text_element)).setText(data.getArtistName());
                        ((TextView) result.getTag(R.id.mr_sub_text_element)).setVisibility(View.GONE);
                    } else if (data.getType() == SearchResult.Type.TRACK) {
                        ((TextView) result.getTag(R.id.mr_text_element)).setText(data.getTitle());
                        final TextView subTextView = ((TextView) result.getTag(R.id.mr_sub_text_element));
                        subTextView.setVisibility(View.VISIBLE);
                        subTextView.setText(data.getArtistName());
                    }

                    return result;
                }
            };
        }
        return mixedAdapter;
    }

    private void submitCurrentTab() {
        // Tab 0 is ALL, the first tab added, so a keyboard search always searches all results.
        tabHost.setCurrentTab(0);
        performSearch(SearchResultType.valueOf(tabHost.getCurrentTabTag()));
    }

    @SuppressWarnings({
                       "rawtypes", "unchecked"
                      })
    protected void performSearch(SearchResultType type) {
        // Skipped while detached, since the loader manager and logger need the activity.
        if(isAdded()){
        	Bundle args = new Bundle();
            int loaderId;
            LoaderManager.LoaderCallbacks callbacks;
            // ALL and ARTIST loaders receive an explicit search type; SONG receives only the term.
            switch (type) {
                case ALL:
                    args.putSerializable("SEARCH_TYPE_KEY", AllSearchLoader.SearchType.ALL_SEARCH);
                    loaderId = R.id.mr_all_search_loader;
                    callbacks = allCallbacks;
                    // Each case logs a distinct action code before the search starts.
                    SubmitLogger.getInstance(getActivity().getApplicationContext()).logAction("4011",
                		    "0102",
                		    (HashMap<String, String>) null);
                    break;
                case ARTIST:
                    args.putSerializable("SEARCH_TYPE_KEY", ArtistSearchLoader.SearchType.ARTIST_SEARCH);
                    loaderId = R.id.mr_artist_search_loader;
                    callbacks = artistCallbacks;
                    SubmitLogger.getInstance(getActivity().getApplicationContext()).logAction("4012",
                		    "0102",
                		    (HashMap<String, String>) null);
                    break;
                case SONG:
                    loaderId = R.id.mr_song_search_loader;
                    callbacks = songCallbacks;
                    SubmitLogger.getInstance(getActivity().getApplicationContext()).logAction("4013",
                		    "0102",
                		    (HashMap<String, String>) null);
                    break;
                default:
                    throw new IllegalArgumentException("search results type not recognized: " + type);
            }
            // The term is normalized here too, so full and autocomplete searches see the same
            // spacing.
            args.putString("SEARCH_TERM_KEY", normalizeSearchTerm(searchText.getText()
                    .toString()));
            // Restarting replaces any earlier search under this id with the new term.
            getLoaderManager().restartLoader(loaderId, args, callbacks);
        }
    }

    @Override
    public void setActionBarVisible(boolean visible) {
        // The cast requires the host to be a MusicRadioMainActivity; a null activity after detach
        // is skipped.
        MusicRadioMainActivity activity = (MusicRadioMainActivity) getActivity();
        if (activity != null) {
            activity.setActionBarVisible(visible);
        }
    }

    @Override
    public void onSearchVisibilityChanged(boolean isVisible) {
        // nothing
    }

    /**
     * Animates the tab bar back into view.
     */
    private void showTabs() {
        // Mirrors the hide in beforeTextChanged: it starts only when the bar is not visible and no
        // slide is running, and tabAnimating is cleared when it ends.
        if (!tabAnimating && tabHost.getTabWidget().getVisibility() != View.VISIBLE) {
            tabAnimating = true;
            SlideAnimation showTabsBar = new SlideAnimation(tabHost.getTabWidget(),
                    getResources().getInteger(
                            android.R.integer.config_shortAnimTime), 0, "NotUsed");
            showTabsBar.setInterpolator(getActivity(), android.R.anim.decelerate_interpolator);
            showTabsBar.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    tabAnimating = false;
                }
            });

            tabHost.getTabWidget().startAnimation(showTabsBar);
        }
    }

    @Override
    public void updateEmptyMessage(Loader loader) {
        // The loader's status code chooses the message; codes other than 0 to 5 leave the text
        // unchanged.
        if (loader instanceof SearchLoaderContract) {
            switch (((SearchLoaderContract) loader).getStatus()) {
                case 0:
                case 2:
                    // Under two characters no search runs, so the view stays blank instead of
                    // reporting no results.
                    if (searchText.getText().length() < 2) {
                        emptyView.setText(null);
                    } else {
                        emptyView.setText(R.string.mr_search_empty_message);
                    }
                    break;
                case 1:
                case 3:
                case 4:
                case 5:
                    emptyView.setText(R.string.mr_server_error_try_later);
                    break;
            }
        } else {
            // Loaders without a status always get the no-results message.
            emptyView.setText(R.string.mr_search_empty_message);
        }
    }

    @Override
    public void onSearchFocusChanged(boolean hasFocus) {
        // Losing focus closes the keyboard and, if the subclass allows it, slides the tabs back;
        // gaining focus does nothing here.
        if (!hasFocus) {
            ((InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(searchText.getWindowToken(), 0);
            if (shouldShowTabs()) {
                showTabs();
            }
        }
    }

    @Override
    public ProgressController getSearchView() {
        // This fragment acts as its own progress controller.
        return this;
    }

    @Override
    public void setResultsAdapter(ListAdapter adapter) {
        // Skips setAdapter when this adapter is already set, which avoids resetting the list; the
        // current adapter must be non-null for the equals call.
        if (!resultsList.getAdapter().equals(adapter)) {
            resultsList.setAdapter(adapter);
        }
    }

    @Override
    public void onAdapterReady(ArrayAdapter adapter) {
        // nothing

    }

    @Override
    public void clearSearchText() {
        searchText.setText(null);
    }

    @Override
    public void onLoadingStateChanged(boolean isLoading, boolean isFirstTime) {
        // nothing
    }

    protected void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Routes by result code, not request code: 302 and 303 go to the all callbacks, 304 and
        // 305 to artist, 306 to song, and any other code throws.
        switch (resultCode) {
            case 302:
            case 303:
                allCallbacks.onMusicServiceResult(requestCode, resultCode, data);
                break;
            case 304:
            case 305:
                artistCallbacks.onMusicServiceResult(requestCode, resultCode, data);
                break;
            case 306:
                songCallbacks.onMusicServiceResult(requestCode, resultCode, data);
                break;
            default:
                throw new IllegalArgumentException("autocomplete search results type not recognized: "
                        + resultCode);
        }

    }

    /**
     * Returns true only when a stored non-empty term equals this one ignoring case, otherwise
     * stores the new term. Example: stored "Rock" and new "rock" returns true and keeps "Rock";
     * new "roc" returns false and stores "roc". An empty stored term always lets the next one
     * through.
     */
    protected boolean isSameTerm(String searchTerm) {
        boolean isSameTerm = false;
        if (lastSearchTerm == null || lastSearchTerm.isEmpty()) {
            lastSearchTerm = searchTerm;
        } else {
            if (lastSearchTerm.equalsIgnoreCase(searchTerm)) {
                isSameTerm = true;
            } else {
                lastSearchTerm = searchTerm;
            }
        }
        return isSameTerm;
    }

    /**
     * Splits on single spaces and rejoins the non-empty words with one space. Example: "  rock
     * star " splits to "", "", "rock", "", "", "star" and yields "rock star"; input of only spaces
     * yields "". Null or empty input is returned unchanged, and only space characters are
     * collapsed, not tabs.
     */
    protected String normalizeSearchTerm(String str) {
        String result = str;
        if (result == null || result.isEmpty()) {
            
        } else {
            String[] sWords = result.split(" ");
            result = "";
            for (int i = 0; i < sWords.length; i++) {

                String sOne = sWords[i];
                if (sOne.isEmpty()) {

                } else {
                    result += sOne;
                    // A separator follows each kept word except the last element; split drops
                    // trailing empty strings, so that last element is a word and no trailing space
                    // remains.
                    if (i != sWords.length - 1) {
                        result += " ";
                    }
                }
            }
            Logger.debug("SearchFragment", "getVerifiedString", "Search words => " + result);
        }
        return result;
    }

    @Override
    public void onGlobalLayout() {
        // Keyboard height is the root view height minus the visible frame height. Example: root
        // 1920 with frame top 50 and bottom 1100 gives 1920 - 1050 = 870; with no keyboard it is
        // only what the frame leaves out, e.g. 50 for a frame from 50 to 1920.
        Rect r = new Rect();
        // Returns early when there is no activity or window to measure.
        if (getActivity() == null || getActivity().getWindow() == null) {
            return;
        } else {
            View v = getActivity().getWindow().getDecorView();
            v.getWindowVisibleDisplayFrame(r);

            int rootViewHeight = v.getRootView().getHeight();
            int keyboardHeight = rootViewHeight - (r.bottom - r.top);

            // pad by the keyboard height only while there are results to show
            if (resultsList.getAdapter().getCount() > 0) {
                applyKeyboardPadding(v, keyboardHeight);
            } else {
                applyKeyboardPadding(v, 0);
            }
        }
    }

    /**
     * Only the bottom padding changes; left, top and right keep their current values. A
     * non-positive id or a view not found under the root leaves everything as is.
     */
    protected void applyKeyboardPadding(View rootView, int keyboardHeight) {
        int paddingViewId = getPaddingViewId();
        if (paddingViewId > 0) {
            View paddingView = rootView.findViewById(paddingViewId);
            if (paddingView != null) {
                paddingView.setPadding(paddingView.getPaddingLeft(),
                                       paddingView.getPaddingTop(),
                                       paddingView.getPaddingRight(), keyboardHeight);
            }
        }
    }

}
