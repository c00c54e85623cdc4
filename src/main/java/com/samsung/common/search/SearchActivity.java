/*
 * Runs the search screen: a search bar above one container that shows a preset list, an
 * autocomplete list or a tabbed result view, with fragmentState tracking which one is up (0, 1 or
 * 2). The text watcher, the focus listener and the search button move the screen between these
 * states. Nearly every search path ends in searchButton.callOnClick(), which records history,
 * picks contentType, and then either pushes a new result fragment or updates the existing one.
 * Voice-assistant states from IAManager reach onStateReceived. Helper threads poll until the
 * result fragment and its tabs are initialized, then post to a Handler that moves tabs and sends
 * NLG requests and responses.
 */
package com.samsung.common.search;

import com.samsung.radio.R;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.sdk.bixby.data.NlgRequestInfo;
import com.samsung.android.sdk.bixby.data.ParamFilling;
import com.samsung.android.sdk.bixby.data.Parameter;
import com.samsung.android.sdk.bixby.data.ScreenParameter;
import com.samsung.android.sdk.bixby.data.ScreenStateInfo;
import com.samsung.android.sdk.bixby.data.State;
import com.samsung.common.deeplink.DeepLinkConstant;
import com.samsung.common.intelligence.IAManager;
import com.samsung.common.preferences.Pref;
import com.samsung.common.uiworker.MilkUIWorker;
import com.samsung.common.util.MLog;
import com.samsung.common.util.NetworkConnection;
import com.samsung.common.util.NetworkUtils;
import com.samsung.radio.activity.BaseBlurActivity;
import com.samsung.radio.view.widget.SoftKeyboardAwareEditText;

import java.util.List;

/**
 * Search Activity
 */
public class SearchActivity extends BaseBlurActivity implements
        SearchAutoCompleteFragment.ISearchAutoCompleteFragment {
    private static final String TAG = SearchActivity.class.getSimpleName();

    /**
     * Bundle keys written in onSaveInstanceState and read back in initialize; KEY_SKIP_PRESET
     * carries fromPlaylist, not a separate flag.
     */
    private static final String KEY_LAST_FRAGMENT = "key_last_fragment";
    private static final String KEY_RESULT_CONTENT_TYPE = "key_result_content_type";
    private static final String KEY_INITIALIZE = "key_initialize";
    private static final String KEY_USER_CLICK_EDITTEXT = "key_is_user_click_edit_text";
    private static final String KEY_SKIP_PRESET = "key_skip_preset";
    private static final String KEY_FROM_PLAYLIST_COUNT = "key_from_playlist_count";

    /**
     * presetFragment and autoCompleteFragment are built in initialize on every onCreate;
     * resultTabFragment is built only by the search click, the first time state 2 is entered.
     */
    private SearchPresetFragment presetFragment;
    private SearchAutoCompleteFragment autoCompleteFragment;
    private SearchResultTabFragment resultTabFragment;
    // 0 : preset, 1 : auto complete, 2 : search result
    private int fragmentState;
    /**
     * The state to return to when autocomplete is removed. showAutoCompleteFragment sets it to the
     * state it replaced, and the search click sets it to 2; it stays -1 until one of those runs.
     */
    private int savedFragmentState = -1;
    /**
     * True while the edit text has focus. It gates whether typing in the preset state opens
     * autocomplete, and whether showAutoCompleteFragment forwards the current text as a keyword.
     */
    private boolean userClickedEditText;
    /**
     * String code handed to the result fragment. It defaults to "1", is reset by
     * initializeContentType, is mapped by mapContentType, is set directly by setResultContentType,
     * and becomes "8" in the offline branch of the search click.
     */
    private String contentType;
    /**
     * One-shot flag: the first focus or search resets contentType to "1" and clears it, so later
     * focus changes keep whatever type a previous search chose.
     */
    private boolean needsInitialize = true;
    /**
     * Set by searchPresetKeyword so the next click skips the offline switch to "8"; every click
     * resets it.
     */
    private boolean isPresetSearch;

    /**
     * Read from the intent and restored from the bundle. When true, searches are not added to
     * history and autocomplete opens instead of the preset list.
     */
    private boolean fromPlaylist;
    private int selectedTrackCount;
    /**
     * Read from the intent; onPresetLoadFinished consumes it once to add an NLG request before its
     * response.
     */
    private boolean isLastBixbyCmd;

    // edittext widgets
    private SoftKeyboardAwareEditText searchEditText;
    private ImageView searchButton;
    private ImageView clearButton;

    // preWriteText
    private String prewrittenText;
    /**
     * Captured by the first fillSearchPrewrittenText call and not overwritten while non-empty; the
     * search click reuses it when the submitted keyword equals prewrittenText.
     */
    private String prewrittenContentType;

    /**
     * Pending re-search posted by onNetworkStateChanged. It is removed before being replaced and
     * again in onDestroy, so at most one is queued.
     */
    private Runnable deferredSearchTask;

    /*
     * (non-Javadoc)
     * @see com.samsung.radio.activity.BaseBlurActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(2130968995);

        // Blur is turned off for this screen right after the layout is set.
        setBlurEnabled(false);

        Intent intent = getIntent();
        // Both extras are read before initialize, because initialize uses fromPlaylist to choose
        // between autocomplete and the preset list.
        fromPlaylist = intent.getBooleanExtra("key_from_playlist", false);
        selectedTrackCount = intent.getIntExtra("from_selected_track_count", 0);

        clearButton = (ImageView) findViewById(R.id.clear_button);
        searchEditText = (SoftKeyboardAwareEditText) (findViewById(R.id.searchbar_edit_text));

        // The clear button empties the field and keeps focus. Each remove method checks
        // fragmentState first, so a call for a state already left by the watcher does nothing.
        clearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing fires onTextChanged with a trimmed length of 0, which already hides the
                // clear button and disables search.
                searchEditText.getText().clear();
                searchEditText.requestFocus();

                removeAutoCompleteFragment(); // remove fragment
                removeSearchResultFragment();
            }
        });

        clearButton.setContentDescription(getString(2131296487));
        // Starts hidden; showClearButton also switches the edit text padding between one-sided and
        // two-sided.
        showClearButton(false);

        // Focus drives the mode switch. Gaining focus leaves the result view and may open
        // autocomplete; losing focus only drops the keyboard.
        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {

                // Stays true only in the preset state, where autocomplete is not opened on focus;
                // it opens later from the watcher once text is typed, because userClickedEditText
                // is already true.
                boolean doNothing = true;

                if (hasFocus) {
                    // Set before the text is cleared below, so the watcher event fired by clear()
                    // sees the user-focused state.
                    userClickedEditText = true;

                    initializeContentType();

                    if (fragmentState == 0) { // PRESET

                        // In the preset state the field may hold dimmed prewritten text; clearing
                        // it lets the user start fresh.
                        searchEditText.getText().clear();
                        showClearButton(false);
                        setSearchButtonEnabled(false);
                    } else {
                        // AUTO_COMPLETE | RESULT
                        if (!TextUtils.isEmpty(searchEditText.getText()
                                .toString())) {
                            setSearchButtonEnabled(true);
                            showClearButton(true);
                        }

                        doNothing = false;
                    }

                    // Restores the typed-text color in case the bar was showing the dimmed
                    // prewritten color.
                    searchEditText.setTextColor(Color.parseColor("#fafafa"));
                    // Example from state 2: the result fragment is popped and the state becomes 0,
                    // then showAutoCompleteFragment sees prevState 0, sets the state to 1 and
                    // stores savedFragmentState 0, so Back from autocomplete lands on the preset
                    // list.
                    removeSearchResultFragment(); // remove search result
                    if (!doNothing) { // autocomplete | result
                        showAutoCompleteFragment(); // show auto complete UI.
                    }
                    // accept new text.
                    showKeyboard();
                } else {
                    userClickedEditText = false;
                    hideKeyboard();
                }

            }
        });

        // for Done button in IME..
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (searchEditText != null) {
                        if (!TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
                            searchByText(searchEditText.getText().toString());
                            handled = true;
                        }
                    }
                }
                return handled;
            }
        });

        // searchTextWatcher is an instance field initializer, so it already exists when onCreate
        // runs.
        searchEditText.addTextChangedListener(searchTextWatcher);

        // for search button
        searchButton = (ImageView) findViewById(R.id.search_button);
        // Central search path; searchByText, searchClickedPresetText, the network re-search and
        // the assistant handlers all reach it through callOnClick.
        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final String _keyword = searchEditText.getText().toString();

                // The check is on untrimmed text, so an empty field makes the click do nothing at
                // all.
                if (!TextUtils.isEmpty(_keyword)) {
                    // The button stays disabled until the watcher sees non-blank text again.
                    setSearchButtonEnabled(false);
                    // Clearing focus fires onFocusChange(false), which hides the keyboard and sets
                    // userClickedEditText to false.
                    clearSearchBarFocus();

                    // Consumes the one-shot flag so that a later focus does not reset contentType
                    // back to "1".
                    if (needsInitialize) {
                        needsInitialize = false;
                    }

                    // An offline search that did not come from a preset keyword switches
                    // contentType to "8", which the log names as the device tab.
                    if (isPresetSearch == false && NetworkUtils.isNetworkAvailable() == false) {
                        MLog.info(TAG, "onClick", "no network. so move to device tab");
                        contentType = "8";
                    }
                    isPresetSearch = false;

                    // History is skipped for playlist searches; presetFragment is always set by
                    // initialize before any click can run.
                    if (fromPlaylist == false) {
                        presetFragment.addHistory(_keyword);
                    }

                    if (searchEditText != null) {
                        if (!TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
                            searchEditText.setTextColor(Color.parseColor("#fafafa"));
                            showClearButton(true);
                        }
                    }

                    // Pops autocomplete if it is showing, which restores fragmentState from
                    // savedFragmentState before the check below.
                    removeAutoCompleteFragment(); // remove auto complete

                    // Example: typing from the preset list gives state 1; the removal above
                    // returns to 0, so a new result fragment is pushed. When a result is already
                    // showing (for example during the network re-search), the existing fragment
                    // only gets the new keyword.
                    if (fragmentState != 2) {
                        fragmentState = 2;
                        // Recording 2 lets removeAutoCompleteFragment return to the result view if
                        // autocomplete is later opened over it.
                        savedFragmentState = fragmentState;
                        // Example: prewritten text "abc" stored with type "3"; submitting "abc"
                        // searches with "3" even if contentType was reset in between.
                        if (TextUtils.equals(_keyword, prewrittenText)) {
                            contentType = prewrittenContentType;
                        }

                        resultTabFragment = SearchResultTabFragment.newInstance(
                                _keyword, contentType);
                        // Added to the back stack so that Back pops to the previous fragment.
                        // commitAllowingStateLoss lets the commit go through even when it runs
                        // after the state has been saved, such as from the deferred runnable.
                        getSupportFragmentManager()
                                .beginTransaction()
                                .replace(R.id.container, resultTabFragment)
                                .addToBackStack(null)
                                .commitAllowingStateLoss();
                    } else {
                        // Unlike the branch above, this one overrides contentType only when a
                        // prewritten type was actually recorded.
                        if (TextUtils.equals(_keyword, prewrittenText)
                                && !TextUtils.isEmpty(prewrittenContentType)) {
                            contentType = prewrittenContentType;
                        }
                        resultTabFragment.updateKeyword(_keyword, contentType);
                    }
                }
            }
        });

        searchButton.setContentDescription(getString(2131296847));

        // Must follow the listener setup, because initialize may call searchByText for a deeplink,
        // and that path needs searchEditText, the watcher and the search button click handler.
        initialize(savedInstanceState);

        // Applies the button and clear-icon state for whatever text is present after initialize.
        setSearchBarEnabled(true);

        registerNetworkConnection((NetworkConnection) this);

        isLastBixbyCmd = getIntent().getBooleanExtra("isLastBixbyCmd", false);

        deferredSearchTask = null;

        // On any recreation the preset list replaces the container and fragmentState becomes 0,
        // whatever initialize restored from the bundle.
        if (savedInstanceState != null || fragmentState == 0) {
            showPresetFragment();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the preset-finish fallback is re-armed each time the screen
        // returns.
        monitorPresetFinish();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, mirroring the registration in onCreate.
        unregisterNetworkConnection((NetworkConnection) this);
        super.onDestroy();

        if (searchEditText != null && searchTextWatcher != null) {
            searchEditText.removeTextChangedListener(searchTextWatcher);
        }

        prewrittenText = null;
        prewrittenContentType = null;

        // Removing the pending task keeps it from clicking the search button on a destroyed
        // activity.
        if (deferredSearchTask != null) {
            MilkUIWorker.getInstance().removeTask(deferredSearchTask);
            deferredSearchTask = null;
        }

        if (presetFragment != null) {
            presetFragment = null;
        }

        if (autoCompleteFragment != null) {
            autoCompleteFragment = null;
        }

        if (resultTabFragment != null) {
            resultTabFragment = null;
        }
    };

    /**
     * @return the fromPlaylist
     */
    public boolean isFromPlaylist() {
        return fromPlaylist;
    }

    /**
     * @return the slectedTrackCount
     */
    public int getSelectedTrackCount() {
        // Comes from the intent extra, or from the bundle after recreation.
        return selectedTrackCount;
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // fragmentState is recomputed from what is visible before saving, with autocomplete
        // checked first; when neither list is visible the state is saved as 2.
        if (autoCompleteFragment != null && autoCompleteFragment.isVisible()) {
            fragmentState = 1;
        } else if (presetFragment != null && presetFragment.isVisible()) {
            fragmentState = 0;
        } else {
            fragmentState = 2;
        }

        outState.putInt(KEY_LAST_FRAGMENT, fragmentState);
        outState.putString(KEY_RESULT_CONTENT_TYPE, contentType);
        outState.putBoolean(KEY_INITIALIZE, needsInitialize);
        outState.putBoolean(KEY_USER_CLICK_EDITTEXT, userClickedEditText);
        outState.putBoolean(KEY_SKIP_PRESET, fromPlaylist);
        outState.putInt(KEY_FROM_PLAYLIST_COUNT, selectedTrackCount);

        // Custom keys are written before super so that they are in the bundle when it is stored.
        super.onSaveInstanceState(outState);
    }

    /*
     * (non-Javadoc)
     * @see com.samsung.radio.activity.BaseBlurActivity#onNetworkStateChanged(boolean)
     */
    @Override
    public void onNetworkStateChanged(boolean connected) {
        // Only the result view reacts. Example: two network changes 400 ms apart cancel the first
        // task, so a single re-search runs 1000 ms after the second change.
        super.onNetworkStateChanged(connected);

        if (fragmentState == 2) {
            if (deferredSearchTask != null) {
                MilkUIWorker.getInstance().removeTask(deferredSearchTask);
                deferredSearchTask = null;
            }
            deferredSearchTask = new Runnable() {

                @Override
                public void run() {
                    // callOnClick invokes the listener directly, even while
                    // setSearchButtonEnabled(false) has left the button non-clickable; with state
                    // 2 this updates the current result with the bar text.
                    searchButton.callOnClick();
                    deferredSearchTask = null;
                }
            };
            MilkUIWorker.getInstance().postDelayed(deferredSearchTask, 1000);
        }
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed() {
        // In the preset state, Back depends on the prewritten text and on whether the bar shows it
        // in the dimmed color.
        if (fragmentState == 0) {
            MLog.debug(TAG,
                    "onBackPressed",
                    "SearchText(" + searchEditText.getText().toString().trim()
                            + ") Prewritten(" + prewrittenText + ")");

            // Offline with no prewritten text runs the default Back; the checks below still
            // follow.
            if (!NetworkUtils.isNetworkAvailable() && TextUtils.isEmpty(prewrittenText)) {
                super.onBackPressed();
            }

            // The same text in a color other than the typed-text color means the dimmed prewritten
            // text is untouched, so the screen closes.
            if (TextUtils.equals(searchEditText.getText().toString().trim(), prewrittenText)
                    && searchEditText.getCurrentTextColor() != Color.parseColor("#fafafa")) {
                finish();
            } else {
                // When the user has edited over prewritten text, Back puts the dimmed prewritten
                // text back and drops focus instead of leaving.
                if (TextUtils.isEmpty(prewrittenText)) {
                    super.onBackPressed();
                } else {
                    // remove focus
                    fillSearchPrewrittenText(prewrittenText, null);
                    searchEditText.clearFocus();
                    showClearButton(false);
                    setSearchButtonEnabled(true);
                }
            }
        } else if (fragmentState == 2) {
            // While isCurrentTabReady() returns true, this branch does nothing with the press.
            if (!resultTabFragment.isCurrentTabReady()) {
                fragmentState = 0;
                super.onBackPressed();
            }
        } else {
            // from autoComplete
            super.onBackPressed();

            if (fragmentState == 1) {
                // restore fragment State;
                fragmentState = savedFragmentState;
            }
        }
    }

    // private methods
    private void initialize(Bundle savedInstanceState) {
        // Wires autocomplete callbacks to this activity, so removeAutoCompleteFragment can be
        // triggered from the fragment.
        presetFragment = SearchPresetFragment.newInstance();
        autoCompleteFragment = SearchAutoCompleteFragment.newInstance();
        autoCompleteFragment.setListener(this); // remove auto complete fragment

        userClickedEditText = false;
        // Defaults are set first; they hold for a fresh start and are overwritten by a restored
        // bundle.
        contentType = "1";
        isPresetSearch = false;

        MLog.debug(TAG, "init", "bundle - " + savedInstanceState);
        if (savedInstanceState == null) {
            // deeplink
            String deeplinkKeyword = getIntent().getStringExtra(
                    DeepLinkConstant.ParameterType.KEYWORD.getString());
            // A deeplink keyword starts a search right away, which pushes the result fragment and
            // skips the preset list.
            if (deeplinkKeyword != null) { // from deeplink
                searchByText(deeplinkKeyword);
            } else {
                if (fromPlaylist) {
                    showAutoCompleteFragment(); // show autocomplete when search for playlist...
                } else {
                    showPresetFragment();
                }
            }
        } else {
            // Each restored value falls back to its default when the key is missing.
            fragmentState = savedInstanceState.getInt(KEY_LAST_FRAGMENT, 0);
            contentType = savedInstanceState.getString(KEY_RESULT_CONTENT_TYPE, "1");
            needsInitialize = savedInstanceState.getBoolean(KEY_INITIALIZE, false);
            userClickedEditText = savedInstanceState.getBoolean(KEY_USER_CLICK_EDITTEXT, false);
            fromPlaylist = savedInstanceState.getBoolean(KEY_SKIP_PRESET, false);
            selectedTrackCount = savedInstanceState.getInt(KEY_FROM_PLAYLIST_COUNT, 0);
        }

        // The autocomplete hint is shown only for searches started from a playlist.
        autoCompleteFragment.setHintVisible(fromPlaylist);

        // When the preset list finishes loading, the assistant is told through
        // onPresetLoadFinished.
        presetFragment.setLoadFinishListener(new SearchPresetFragment.IPreSetLoadFinishListener() {

            @Override
            public void onLoadFinished() {
                onPresetLoadFinished();
            }
        });
    }

    /**
     * set current result type.
     *
     * @param type
     */
    public void setResultContentType(String type) {
        // Stored value is used by the next search click and can be replaced there by the offline
        // or prewritten rules.
        contentType = type;
        MLog.debug(TAG, "setResultContentType", "contentType : " + contentType);
    }

    /**
     * set prewritten searchbar text..
     *
     * @param text
     */
    public void setSearchBarText(String text) {
        // The text is replaced only when it differs, so an identical string fires no watcher
        // event. In that case the color is also left as it was.
        if (searchEditText != null) {
            String currentText = searchEditText.getText().toString();
            if (TextUtils.isEmpty(currentText) || !currentText.equals(text)) {
                searchEditText.setText(text);
                searchEditText.setTextColor(Color.parseColor("#fafafa"));
            }
        }
    }

    /**
     * Indicate if edittext has prewritten text.
     *
     * @return
     */
    public boolean hasPrewrittenText() {
        // True for any non-empty prewrittenText, including text the user has since typed over.
        return !TextUtils.isEmpty(prewrittenText);
    }

    /**
     * prewritten
     *
     * @param text
     * @param type
     */
    public void fillSearchPrewrittenText(String text, String type) {
        // pop up keyword searchbar edittext
        setSearchBarText(text);
        // keyword color change to grey, hide clear icon
        searchEditText.setTextColor(Color.parseColor("#80fafafa"));
        // Hides the clear icon even though setText above may have shown it through the watcher.
        showClearButton(false);

        // Assigned after setSearchBarText, so the watcher event fired by setText compares against
        // the previous prewritten value.
        prewrittenText = text;
        // An empty type leaves contentType unchanged; otherwise the type is mapped, for example
        // "2" becomes "3".
        if (!TextUtils.isEmpty(type)) {
            contentType = mapContentType(type);
        }

        // Example: a first call with type "2" records "3"; a later call with type "3" sets
        // contentType to "5", but prewrittenContentType stays "3".
        if (TextUtils.isEmpty(prewrittenContentType)) {
            prewrittenContentType = contentType;
        }
        MLog.debug(TAG, "fillSearchPrewrittenText", "prewritten contentType : " + contentType);
    }

    // search
    public void searchByText(String text) {
        // Order matters: the text is set first, then contentType may be reset on first use, and
        // then the click reads both.
        setSearchBarText(text);

        // search_bar_area
        initializeContentType();

        MLog.info(TAG, "searchClickedText", "type - " + contentType);
        searchButton.callOnClick();
    }

    // monitor preset
    private void monitorPresetFinish() {
        // If the assistant is still in the "Search" state, a background thread polls up to 6 times
        // at 300 ms intervals. If the state is still "Search" after all six polls, it sends the
        // preset-finished response itself. If the state changes after, say, two polls, nothing is
        // sent.
        if (IAManager.getInstance().isCurrentState("Search")) {
            new Thread() {
                public void run() {
                    int count = 6;
                    while (IAManager.getInstance().isCurrentState("Search") && count > 0) {
                        MLog.debug(TAG, "monitorPresetFinish", "Count(" + count + ")");
                        // Decremented before sleeping, so an interrupted sleep still uses up one
                        // poll.
                        count--;
                        try {
                            sleep(300);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    if (count <= 0 && IAManager.getInstance().isCurrentState("Search")) {
                        onPresetLoadFinished();
                    }
                }
            }.start();
        }
    }

    /**
     * May run on the preset load callback or on the monitor thread; the NLG request is sent at
     * most once, before the "Search" response.
     */
    private void onPresetLoadFinished() {
        if (isLastBixbyCmd) {
            isLastBixbyCmd = false;
            IAManager.getInstance().requestNlg(new NlgRequestInfo("Search"), 0);
        }

        IAManager.getInstance().sendResponse("Search", 0);
    }

    /**
     * Padding comes from a dimension resource: left padding only while the icon shows, and the
     * same padding on both sides while it is hidden.
     */
    private void showClearButton(boolean isShow) {
        if (clearButton != null) {
            int padding = (int) getResources().getDimension(2131362445);
            if (isShow) {
                clearButton.setVisibility(View.VISIBLE);

                if (searchEditText != null) {
                    searchEditText.setPadding(padding, 0, 0, 0);
                }
            } else {
                clearButton.setVisibility(View.GONE);

                if (searchEditText != null) {
                    searchEditText.setPadding(padding, 0, padding, 0);
                }
            }
        }
    }

    // Search bar area for AutoComplette..
    private void initializeContentType() {
        // Only the first call after creation resets contentType; afterwards it keeps the type set
        // by other paths.
        if (needsInitialize) {
            needsInitialize = false;

            contentType = "1";
        }
    }

    // search
    public void searchClickedPresetText(String text, String type) {
        // The type is mapped directly and needsInitialize is not consulted, so a preset click
        // keeps its own type even on first use.
        setSearchBarText(text);
        contentType = mapContentType(type);

        searchButton.callOnClick();
        MLog.debug(TAG, "searchClickedPresetText", "contentType : " + contentType);
    }

    // skips the offline switch to the on-device tab
    public void searchPresetKeyword(String text) {
        // The flag is consumed by the click, so only this one search skips the offline switch.
        isPresetSearch = true;
        searchByText(text);
    }

    // clear focus from search bar
    public void clearSearchBarFocus() {
        // Remove focus from search bar
        if (searchEditText != null) {
            // Clearing focus fires the focus listener, which hides the keyboard.
            searchEditText.clearFocus();
        }
    }

    // search
    TextWatcher searchTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Uses the trimmed length, so whitespace-only text is handled like empty text.
            if (s != null) {
                int textLen = s.toString().trim().length();
                MLog.debug(TAG, "onTextChanged", "len - " + textLen + ", s - " + s + ", start : "
                        + start + ", before : " + before + ", count : " + count);

                if (fragmentState == 0) { // preset close icon is
                                          // always hidden.
                    if (TextUtils.equals(prewrittenText, s.toString().trim())) {
                        showClearButton(false); // hide close icon

                        setSearchButtonEnabled(false);
                        removeAutoCompleteFragment(); // hide autocomplete

                        removeSearchResultFragment(); // no result. just set...
                        return;
                    }
                }

                // Both branches remove autocomplete and result; hiding the icon and disabling
                // search happen only when the icon was still visible.
                if (textLen == 0) {
                    if (clearButton.getVisibility() != View.GONE) { // hide close icon
                        showClearButton(false);

                        setSearchButtonEnabled(false); // set disabled search button.

                        removeAutoCompleteFragment(); // hide auto_complete
                        removeSearchResultFragment(); // no result. just set...
                    } else {
                        removeAutoCompleteFragment(); // hide auto_complete
                        removeSearchResultFragment(); // no result. just set...
                    }
                } else {
                    // Autocomplete opens only from autocomplete itself or from a focused preset
                    // view; in state 2 typing leaves the result fragment in place.
                    if (fragmentState == 1
                            || (fragmentState == 0 && userClickedEditText)) {
                        showAutoCompleteFragment(); // show auto complete
                    }

                    showClearButton(true); // visible close icon

                    setSearchButtonEnabled(true); // set enabled search button.
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Handles three kinds of assistant state: result-tab states, a "SearchResult" state carrying a
     * keyword, and anything else, which is passed to the fragment of the current tab.
     */
    @Override
    public void onStateReceived(State state) {
        final String stateId = state.getStateId();
        MLog.debug(TAG, "onStateReceived", "State ID : " + stateId);

        if (TextUtils.equals("SearchSongsTab", stateId)
                || TextUtils.equals("SearchLyricsTab", stateId)
                || TextUtils.equals("SearchStationsTab", stateId)
                || TextUtils.equals("SearchMVTab", stateId)
                || TextUtils.equals("SearchArtistsTab", stateId)
                || TextUtils.equals("SearchOnDeviceTab", stateId)
                || TextUtils.equals("SearchAlbumsTab", stateId)) {
            // The result fragment may not exist yet, so a thread polls for it; the Handler gets
            // what 0 when it is ready and 1 after the wait runs out.
            new WaitForInitializeHostTabThread(new Handler() {
                public void dispatchMessage(Message msg) {
                    // A timeout reports the missing keyword with failure code 1 and stops.
                    if (msg.what > 0) {
                        IAManager.getInstance().requestNlg(
                                new NlgRequestInfo("SearchResult")
                                        .addScreenParam("SearchKeyword", "Exist", "no"), 0);
                        IAManager.getInstance().sendResponse(stateId, 1);
                        return;
                    }

                    // The songs tab first waits up to 20 polls for the on-device tab; other tab
                    // states go straight to notifyBixbyResultState.
                    if (TextUtils.equals(stateId, "SearchSongsTab")) {
                        new WaitForInitializeTabThread(new Handler() {
                            @Override
                            public void dispatchMessage(Message msg) {
                                // If the on-device tab is not ready in time, the state is treated
                                // as a plain request for the songs tab.
                                if (msg.what > 0) {
                                    notifyBixbyResultState(state.isLastState(), stateId);

                                    return;
                                }

                                // When connected over Wi-Fi, the view moves to the on-device tab,
                                // the "exists" NLG is sent for a last state, and success is
                                // reported.
                                if (NetworkUtils.isNetworkConnected()) {
                                    if (NetworkUtils.isWifiConnected()) {
                                        resultTabFragment.moveToTab(
                                                state.isLastState(),
                                                "SearchOnDeviceTab");

                                        if (state.isLastState()) {
                                            IAManager.getInstance().requestNlg(
                                                    new NlgRequestInfo(stateId)
                                                            .addScreenParam("SearchResult", "Exist", "yes"),
                                                    0);
                                        }
                                        IAManager.getInstance().sendResponse(stateId, 0);
                                    } else {
                                        // Connected but not over Wi-Fi: the on-device tab is used
                                        // only if it has results. In that case success is
                                        // reported, a preference flag is set, and then the tab
                                        // moves; otherwise the songs tab is handled normally.
                                        if (resultTabFragment.hasResults("SearchOnDeviceTab")) {
                                            if (state.isLastState()) {
                                                IAManager.getInstance().requestNlg(
                                                        new NlgRequestInfo(stateId)
                                                                .addScreenParam("SearchResult", "Exist", "yes"),
                                                        0);
                                            }

                                            IAManager.getInstance().sendResponse(stateId, 0);

                                            Pref.putBoolean("com.samsung.radio.KEY_BIXBY_SEARCH_FAKE", true);

                                            resultTabFragment.moveToTab(
                                                    state.isLastState(),
                                                    "SearchOnDeviceTab");
                                        } else {
                                            notifyBixbyResultState(state.isLastState(), stateId);
                                        }
                                    }
                                } else {
                                    // Offline: the view moves to the on-device tab and success is
                                    // reported, without checking for results.
                                    resultTabFragment.moveToTab(state.isLastState(),
                                            "SearchOnDeviceTab");

                                    if (state.isLastState()) {
                                        IAManager.getInstance().requestNlg(
                                                new NlgRequestInfo(stateId)
                                                        .addScreenParam("SearchResult", "Exist", "yes"),
                                                0);
                                    }
                                    IAManager.getInstance().sendResponse(stateId, 0);
                                }
                            };
                        }, "SearchOnDeviceTab").start();
                    } else {
                        notifyBixbyResultState(state.isLastState(), stateId);
                    }
                };
            }).start();
        } else if (TextUtils.equals("SearchResult", stateId)) {
            // The first parameter named "keyword" wins; a state without one goes to the failure
            // branch below.
            String keyword = null;

            List<Parameter> paramList = state.getParameters();
            if (paramList.size() > 0) {
                for (Parameter parameter : paramList) {
                    if (TextUtils.equals("keyword", parameter.getParameterName())) {
                        keyword = parameter.getSlotValue();
                        break;
                    }
                }
            }

            if (TextUtils.isEmpty(keyword)) {
                IAManager.getInstance().requestNlg(
                        new NlgRequestInfo(stateId)
                                .addScreenParam("SearchKeyword", "Exist", "no"), 0);
                IAManager.getInstance().sendResponse(stateId, 1);
            } else {
                // A non-empty rule id is stored upper-cased in preferences, and the assistant
                // timeout is extended before the search begins.
                if (!TextUtils.isEmpty(state.getRuleId())) {
                    Pref.putString("com.samsung.radio.KEY_SEARCH_BIXBY_RULE_ID", state.getRuleId().toUpperCase());
                }
                IAManager.getInstance().extendTimeout(60);

                // Clears the stored target artist, so a previous search does not carry it into
                // this one.
                Pref.putString("com.samsung.store.search_result_target_artist", "");

                // Only these two rule ids pass the keyword through getVerifyKeyword's particle and
                // stop-word cleanup; any other rule id searches with the raw keyword.
                if ("MILK_376".equalsIgnoreCase(state
                        .getRuleId())
                        || "MILK_75".equalsIgnoreCase(state
                                .getRuleId())) {
                    searchByText(getVerifyKeyword(keyword));
                } else {
                    searchByText(keyword);
                }
            }
        } else {
            // Other states go to the current tab's fragment: handleState on the on-device
            // fragment, or onBixbyStateReceived on any other result fragment.
            new WaitForInitializeHostTabThread(new Handler() {
                public void dispatchMessage(Message msg) {
                    if (msg.what > 0) {
                        IAManager.getInstance().requestNlg(
                                new NlgRequestInfo(stateId)
                                        .addScreenParam("SearchKeyword", "Exist", "no"), 0);
                        IAManager.getInstance().sendResponse(stateId, 1);
                        return;
                    }

                    boolean isQueued = false;

                    if (TextUtils.equals(resultTabFragment.getCurrentTabId(),
                            "SearchOnDeviceTab")) {
                        SearchOnDeviceFragment onDeviceFragment = resultTabFragment.getOnDeviceFragment();
                        if (onDeviceFragment != null) {
                            onDeviceFragment.handleState(state);
                            isQueued = true;
                        }
                    } else {
                        BaseSearchResultFragment baseSearchResultFragment = resultTabFragment
                                .getCurrentSearchResultFragment();
                        if (baseSearchResultFragment != null) {
                            baseSearchResultFragment.onBixbyStateReceived(state);
                            isQueued = true;
                        }
                    }

                    // If no fragment took the state, it is answered with failure code 1, so every
                    // state gets a response from this method or from the fragment that received
                    // it.
                    if (!isQueued) {
                        IAManager.getInstance().requestNlg(
                                new NlgRequestInfo(stateId)
                                        .addScreenParam("SearchKeyword", "Exist", "no"), 0);
                        IAManager.getInstance().sendResponse(stateId, 1);
                    }
                };
            }).start();
        }

    }

    /**
     * If the current tab already matches stateId, a last state gets a yes/no result NLG, followed
     * by success code 0. Otherwise the fragment is asked to move to that tab, and no response is
     * sent from here.
     */
    private void notifyBixbyResultState(boolean isLastState, String stateId) {
        if (TextUtils.equals(resultTabFragment.getCurrentTabId(), stateId)) { // has tab id
            if (isLastState) {
                boolean hasCount = false;

                if (TextUtils.equals(resultTabFragment.getCurrentTabId(),
                        "SearchOnDeviceTab")) {
                    SearchOnDeviceFragment fragment = resultTabFragment.getOnDeviceFragment();
                    if (fragment != null) {
                        // On the on-device tab, "has results" means the fragment reports a
                        // selection, not an item count.
                        hasCount = fragment.hasSelection();
                    }
                } else {
                    BaseSearchResultFragment baseSearchResultFragment = resultTabFragment
                            .getCurrentSearchResultFragment();
                    if (baseSearchResultFragment != null
                            && baseSearchResultFragment.adapter.getItemCount() > 0) {
                        hasCount = true;
                    }
                }

                if (!hasCount) {
                    IAManager.getInstance().requestNlg(new NlgRequestInfo(stateId)
                            .addScreenParam("SearchResult", "Exist", "no"), 0);
                } else {
                    IAManager.getInstance().requestNlg(new NlgRequestInfo(stateId)
                            .addScreenParam("SearchResult", "Exist", "yes"), 0);
                }
            }

            IAManager.getInstance().sendResponse(stateId, 0);
        } else {
            resultTabFragment.moveToTab(isLastState, stateId);
        }
    }

    @Override
    public void onRuleCanceled(String ruleId) {

    }

    @Override
    public ScreenStateInfo onScreenStatesRequested() {
        // Every screen-state request reports "Search", whichever fragment is showing.
        return new ScreenStateInfo("Search");
    }

    @Override
    public boolean onParamFillingReceived(ParamFilling paramFilling) {
        if (paramFilling != null) {
            String keyword = null;

            List<ScreenParameter> paramList = paramFilling.getScreenParameters();
            // With a non-empty parameter list, a search runs even when no "keyword" parameter is
            // found, in which case null is passed on; the method always returns false.
            if (paramList.size() > 0) {
                for (ScreenParameter parameter : paramList) {
                    if (TextUtils.equals("keyword", parameter.getParameterName())) {
                        keyword = parameter.getSlotValue();
                        break;
                    }
                }

                MLog.debug(TAG, "onParamFillingReceived", "Keyword => " + keyword);
                searchByText(keyword);
            }
        }
        return false;
    }

    // on keyboard ui
    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 requests no special show behavior; the field must already be attached for the
        // keyboard to target it.
        imm.showSoftInput(searchEditText, 0);
    }

    // off keyboard ui
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
    }

    // search
    private void setSearchButtonEnabled(boolean isEnabled) {
        // Changes only clickability and alpha, not enabled state; callOnClick still reaches the
        // listener when the button is non-clickable.
        if (isEnabled) {
            searchButton.setClickable(true);
            searchButton.setAlpha(1.0f);
        } else {
            searchButton.setClickable(false);
            searchButton.setAlpha(0.4f);
        }
    }

    /**
     * Uses replace without a back-stack entry, so the preset list is the base the other fragments
     * pop back to.
     */
    private void showPresetFragment() {
        fragmentState = 0;

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        transaction.replace(R.id.container, presetFragment);
        transaction.commitAllowingStateLoss();

    }

    /**
     * prevState is captured before the state becomes 1, so savedFragmentState learns where to
     * return only on a real transition into autocomplete.
     */
    private void showAutoCompleteFragment() {
        int prevState = fragmentState;
        fragmentState = 1;

        // A second call while autocomplete is visible adds nothing and only refreshes the keyword
        // below.
        if (!autoCompleteFragment.isVisible()) { // Dont' allow duplicated add...
            if (prevState != 1) {
                savedFragmentState = prevState;
            }

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            transaction.replace(R.id.container, autoCompleteFragment,
                    SearchAutoCompleteFragment.TAG);
            transaction.addToBackStack(null);
            transaction.commitAllowingStateLoss();
        }

        // The keyword is forwarded only while the user has focus, so autocomplete opened for a
        // playlist starts without a query.
        if (userClickedEditText && searchEditText != null) {
            autoCompleteFragment.setKeyword(searchEditText.getText().toString());
        }
    }

    /**
     * Enabling sets the button alpha to full, then restores the button and clear-icon state from
     * the current text and fragmentState; empty text in playlist mode leaves search disabled.
     */
    private void setSearchBarEnabled(boolean isEnabled) {
        if (searchEditText != null && searchButton != null && clearButton != null) {
            if (isEnabled) {
                searchEditText.setEnabled(true);
                searchButton.setEnabled(true);
                // Change state to enable
                searchButton.setAlpha(1.0f);

                if (!TextUtils.isEmpty(searchEditText.getText().toString())) {
                    if (fragmentState != 2) {
                        setSearchButtonEnabled(true);
                    }

                    if (fragmentState != 0) {
                        showClearButton(true);
                    }
                } else if (fromPlaylist) {
                    setSearchButtonEnabled(false);
                }
            } else {
                searchButton.setEnabled(false);
                // Change state to disable
                searchButton.setAlpha(0.4f);

                searchEditText.setEnabled(false);
                clearButton.setClickable(false);

                setSearchButtonEnabled(false);
            }

        }
    }

    /**
     * Maps "1" to "1", "2" to "3" and "3" to "5"; any other value, null included, gives "1".
     */
    private String mapContentType(String paramType) {
        String type = "1";
        if ("1".equals(paramType)) {
            type = "1";
        } else if ("2".equals(paramType)) {
            type = "3";
        } else if ("3".equals(paramType)) {
            type = "5";
        }
        return type;
    }

    @Override
    public void removeAutoCompleteFragment() {
        // Callback from the autocomplete fragment as well as an internal helper. It pops the top
        // back-stack entry only in state 1; if the pop throws, the state stays unchanged and only
        // a log line is written.
        try {
            if (fragmentState == 1) {
                getSupportFragmentManager().popBackStack();
                fragmentState = savedFragmentState;
            }
        } catch (Exception e) {
            MLog.debug(TAG, "removeSearchAutoCompleteFragment", " Wrong State");
        }
    }

    /**
     * Pops the result entry pushed by the search click and always returns to state 0, not to
     * savedFragmentState.
     */
    private void removeSearchResultFragment() {
        try {
            if (fragmentState == 2) {
                getSupportFragmentManager().popBackStack();
                fragmentState = 0;
            }
        } catch (Exception e) {
            MLog.debug(TAG, "removeSearchResultFragment", " Wrong State");
        }
    }

    /**
     * Lists endings that stripKoreanObjectSuffix must leave intact even though their last
     * character matches the suffix it removes.
     */
    private boolean endsWithKoreanObjectSuffix(String word) {

        return (!TextUtils.isEmpty(word) && word.endsWith("가을")
                || word.endsWith("마을") || word.endsWith("어먹을")
                || word.endsWith("노을") || word.endsWith("이을") || word.endsWith("고을")
                || word.endsWith("맞을")
                || word.endsWith("리을")
                || word.endsWith("갑을")
        );

    }

    /**
     * Leaves empty, one-character and exempt words as they are; otherwise drops a final "을" or
     * "를". Example: a three-character word ending in "를" comes back with two characters.
     */
    private String stripKoreanObjectSuffix(String word) {

        if (TextUtils.isEmpty(word) || word.length() <= 1 || endsWithKoreanObjectSuffix(word)) {
            return word;
        }

        if (word.endsWith("을") || word.endsWith("를")) {
            return TextUtils.substring(word, 0, word.length() - 1);
        } else {
            return word;
        }
    }

    /**
     * Reads the stop-keyword array resource on every call and needs an exact, case-sensitive
     * match.
     */
    private boolean isStopKeyword(String word) {
        boolean ret = false;
        final String[] arrStopKeyword = getResources().getStringArray(2131492869);

        for (String key : arrStopKeyword) {
            if (TextUtils.equals(key, word)) {
                ret = true;
                break;
            }
        }

        return ret;
    }

    // 키워드의 앞의 단어를 뽑아 낸다..
    private static String previousWord(Resources resources, String[] original, int index) {
        String result = "";
        final String[] possessiveParticle = resources.getStringArray(2131492865);
        final String[] subjectParticle = resources.getStringArray(2131492867);

        if (original != null && original.length > 0) {
            int i = index - 1;
            // only the word right before the index is compared
            String target = original[i];
            boolean match = false;

            // target is fixed before the loop, so a non-matching word makes the loop count i down
            // and exit with match still false.
            for (; i >= 1; --i) {
                for (String key : possessiveParticle) {
                    if (TextUtils.equals(key, target)) {
                        match = true;
                        break;
                    }
                }

                if (!match) {
                    for (String key : subjectParticle) {
                        if (TextUtils.equals(key, target)) {
                            match = true;
                            break;
                        }
                    }

                    if (!match) {
                        continue;
                    }
                } else if (i - 1 >= 1) {
                    // 중복 조사?
                    for (String key : subjectParticle) {
                        if (TextUtils.equals(key, original[i - 1])) {
                            i = i - 1;
                            break;
                        }
                    }
                }
                break;
            }

            if (match) {
                MLog.debug(TAG, "previousWord", "Target(" + target + ") matched => " + original[i]);
                result = joinWords(original, 0, i - 1);
            } else {
                MLog.debug(TAG, "previousWord", "Target(" + target + ") Not matched");
                result = joinWords(original, 0, index - 1);
            }
        }

        MLog.debug(TAG, "previousWord", "ret => " + result.trim());
        return result.trim();
    }

    /**
     * Joins words[index..targetLen] inclusive with spaces, adding no trailing space after the
     * array's last element. Example: [a, b, c] with 0 and 1 gives "a b " and callers trim.
     * Out-of-range bounds, such as a targetLen of -1, return "".
     */
    private static String joinWords(String[] words, int index, int targetLen) {
        String ret = "";

        if (words != null) {
            int size = words.length;

            if (index >= 0 && index < size && targetLen >= 0 && targetLen < size) {
                for (int i = index; i <= targetLen; ++i) {
                    ret = ret + words[i] + (i == words.length - 1 ? "" : " ");
                }
            }
        }

        return ret;
    }

    // 키워드에서 뒤의 단어를 추출한다.
    private static String postWord(Resources resources, String[] original, int index) {
        String result = "";
        if (original != null && original.length > 0) {
            int size = original.length;
            if ((size - index - 1) > 1) {
                String target = original[index + 1]; // 다음 단어가 조사 인지 판단
                final String[] objectParticle = resources
                        .getStringArray(2131492866);
                boolean match = false;

                for (String key : objectParticle) {
                    if (TextUtils.equals(key, target)) {
                        match = true;
                        break;
                    }
                }

                if (match) {
                    result = joinWords(original, index + 2, size - 1);
                } else {
                    result = joinWords(original, index + 1, size - 1);
                }
            } else {
                result = original[size - 1];
            }
        }

        MLog.debug(TAG, "postWord", "ret => " + result);
        return result;
    }

    // 키워드에서 불용어를 제거한다.
    public static String removeMeaninglessKeyword(Resources resources, String keyword) {
        String[] original = keyword.split(" ");
        String result = "";
        String target = "";

        if (original != null && original.length > 0) {
            int originalSize = original.length;
            final String[] targetKeyword = resources
                    .getStringArray(2131492868);
            final String[] subjectParticle = resources.getStringArray(2131492867);

            boolean needRemovePattern1 = false; // 의/가/은/는/도 있으면서 공백이 2자이상 인경우
            boolean needRemovePattern2 = false;
            int targetIndex = -1;
            if (original.length > 2) { // 조건에 맞는 경우에만 format
                boolean match = false;
                for (int i = 1; i < originalSize - 1; ++i) {
                    target = original[i];

                    for (String key : targetKeyword) {
                        if (TextUtils.equals(key, target)) {
                            needRemovePattern2 = true;
                            match = true;
                            targetIndex = i;
                            break;
                        }
                    }

                    if (match) {
                        break;
                    }
                }

                if (!needRemovePattern2) {
                    for (int i = 1; i < originalSize - 1; ++i) {
                        target = original[i];

                        for (String key : subjectParticle) {
                            if (TextUtils.equals(key, target)) {
                                needRemovePattern1 = true;
                                match = true;
                                targetIndex = i;
                                break;
                            }
                        }

                        if (match) {
                            break;
                        }
                    }
                }

                if (needRemovePattern1 || needRemovePattern2) {
                    result = previousWord(resources, original, targetIndex) + " "
                            + postWord(resources, original, targetIndex);
                } else {
                    result = keyword;
                }
            } else {
                result = keyword;
            }
        } else {
            result = keyword;
        }

        MLog.debug(TAG, "removeMeaninglessKeyword", "Original (" + keyword + ") + removed Keyword ("
                + result + ")");
        return result;
    }

    /**
     * A preference must enable the cleanup; otherwise the keyword is returned unchanged. A single
     * word has only its final particle stripped.
     */
    private String getVerifyKeyword(String keyword) {

        String finalKeyword = null;

        if (!Pref.getBoolean("com.samsung.store.support_bixby_search_remove", false)) {
            MLog.info(TAG, "getVerifyKeyword", "Server send bixby search keyword remove feature as Disable");
            finalKeyword = keyword;
        } else {
            String keywords[] = keyword.split(" ");

            if (keywords == null || keywords.length <= 1) {
                finalKeyword = stripKoreanObjectSuffix(keyword);
            } else {
                String lastString = keywords[keywords.length - 1];

                // A stop word at the end is dropped, and the particle is stripped from the word
                // before it. Example: ["X", "Y를", "Z"] with Z a stop word gives "X Y"; with
                // exactly two words, only the first survives, unstripped, since the first word
                // skips the suffix check.
                if (isStopKeyword(lastString)) {
                    boolean isFirst = true;
                    int current = 0;
                    int arrLen = keywords.length;

                    for (String src : keywords) {
                        ++current;

                        if (isFirst) {
                            isFirst = false;
                            finalKeyword = src;
                            continue;
                        }
                        if (current < arrLen) {
                            if (current == arrLen - 1) { // 후위 조사 있을때 검사
                                src = stripKoreanObjectSuffix(src);
                            }
                            finalKeyword = finalKeyword + " " + src;
                        }
                    }
                } else {
                    // 단순 후위 조사만 검사
                    finalKeyword = stripKoreanObjectSuffix(keyword);
                }

            }
            MLog.debug(TAG, "getVerifyKeyword", "Search Keyword (" + keyword + ")=> " + finalKeyword);
        }
        return finalKeyword;
    }

    /**
     * Polls every 500 ms, up to 5 times, for the result fragment to exist and be initialized. It
     * sends what 0 when ready and 1 when the polls run out; if the fragment is already ready, 0 is
     * sent without sleeping.
     */
    private class WaitForInitializeHostTabThread extends Thread {
        private Handler handler;

        public WaitForInitializeHostTabThread(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            int count = 5;
            MLog.debug(TAG, "WaitForInitializeThread", "Count(" + count + ") Fragment existed("
                    + (resultTabFragment != null)
                    + ") Initialised (" + (resultTabFragment != null ? resultTabFragment.isInitialized() : true)
                    + ")");
            while ((resultTabFragment == null || !resultTabFragment.isInitialized()) && count > 0) {
                try {
                    sleep(500);

                    // count drops only after an uninterrupted sleep, so an interrupted sleep
                    // triggers another poll without using up the budget.
                    count--;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                MLog.debug(TAG, "WaitForInitializeThread", "Count(" + count + ") Fragment existed("
                        + (resultTabFragment != null) + ") Initialised ("
                        + (resultTabFragment != null ? resultTabFragment.isInitialized() : true) + ")");
            }

            if (count > 0) {
                handler.sendEmptyMessage(0);
            } else {
                handler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * Same polling as the host-tab thread, but with 20 polls (up to about 10 s) and a readiness
     * check on the named tab through isTabInitialized.
     */
    private class WaitForInitializeTabThread extends Thread {
        private Handler handler;

        private String tabName;

        public WaitForInitializeTabThread(Handler handler, String tabName) {
            this.handler = handler;
            this.tabName = tabName;
        }

        @Override
        public void run() {
            int count = 20;
            MLog.debug(TAG, "WaitForInitializeFragmetnThread", "Count(" + count + ") Fragment existed("
                    + (resultTabFragment != null)
                    + ") Initialised (" + (resultTabFragment != null ? resultTabFragment.isInitialized() : true)
                    + ")");
            while ((resultTabFragment == null || !resultTabFragment.isTabInitialized(tabName)) && count > 0) {
                try {
                    sleep(500);

                    count--;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                MLog.debug(TAG, "WaitForInitializeThread", "Count(" + count + ") Fragment existed("
                        + (resultTabFragment != null) + ") Initialised ("
                        + (resultTabFragment != null ? resultTabFragment.isInitialized() : true) + ")");
            }

            if (count > 0) {
                handler.sendEmptyMessage(0);
            } else {
                handler.sendEmptyMessage(1);
            }
        }
    }
}
