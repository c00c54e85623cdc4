/*
 * Binds the seed search input field, its clear button and its search button inside a parent view,
 * and reports typing, focus, keyboard and submit events to an optional ISearchSeedBox host. Each
 * text change is normalized to single spaces and compared case-insensitively with the last query;
 * when it is new and non-empty, it goes to the host as a delayed search. The search icon or the
 * keyboard's search action sends the text as typed as an immediate search. The clear button and
 * the search button's enabled state follow whether the text is empty. The text is capped at 100
 * characters, and insertions containing surrogate characters are dropped.
 */
package com.samsung.my.fragment.editstation.component;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkToast;
import com.samsung.my.fragment.editstation.common.SearchSeedConst;
import com.samsung.radio.MilkApplication;
import com.samsung.radio.R;
import com.samsung.radio.view.widget.SoftKeyboardAwareEditText;

public class SearchSeedBox implements SearchSeedConst {
    private SoftKeyboardAwareEditText editText;

    private ImageView searchButton;
    private ImageView clearButton;

    private ISearchSeedBox listener;

    private Context context = MilkApplication.getContext();

    /**
     * The last normalized text seen by isRepeatQuery, used to skip a search when the text changes
     * only in case or spacing.
     */
    private String lastQuery = null;
    private String hintText;
    /**
     * When true, the next onTextChanged is swallowed without notifying the host and the flag
     * clears, so exactly one change is skipped.
     */
    private boolean ignoreNextChange = false;
    /**
     * Set by afterTextChanged once the text reaches 100 characters. Because onTextChanged runs
     * before afterTextChanged, it blocks the search for the next change, even a deletion, after
     * which afterTextChanged clears it for the shorter text.
     */
    private boolean maxLengthReached = false;

    /**
     * hintText is read from the host before bindEditText, which applies it. The buttons must be
     * bound before setSearchButtons, which hides the clear button and disables the search button.
     */
    public SearchSeedBox(View parentView, ISearchSeedBox listener, boolean ignoreNextChange) {
        this.listener = listener;
        if (this.listener != null) {
            this.hintText = this.listener.getHintText();
        }
        this.ignoreNextChange = ignoreNextChange;

        bindEditText(parentView);
        bindClearButton(parentView);
        bindSearchButton(parentView);

        setSearchButtons(false, false);
    }

    public void refreshButtons() {

        // Checks the raw text, so text of only spaces still enables both buttons here.
        if (this.editText == null || TextUtils.isEmpty(this.editText.getText().toString())) {
            setSearchButtons(false, false);
        } else {
            setSearchButtons(true, true);
        }
    }

    /**
     * Clearing runs the text watcher, which for empty text disables the buttons and the host's
     * search unless that change is skipped. Only then are focus dropped and the keyboard hidden.
     */
    public void clearText() {
        editText.getText().clear();
        editText.clearFocus();

        if (listener != null) {
            listener.hideKeyboard(editText);
        }
    }

    public boolean hasText() {
        return editText != null && editText.getText() != null && !TextUtils.isEmpty(editText
                .getText().toString());
    }

    public void refreshHint() {
        if (this.listener != null) {
            this.hintText = this.listener.getHintText();
        }

        this.editText.setHint(this.hintText);
    }

    /**
     * The search button always stays visible; when disabled it is also unclickable and drawn at
     * 40% opacity.
     */
    private void setSearchButtons(boolean isSearchInputAvailable,
                                  boolean isSearchButtonEnabled) {
        MLog.debug("SearchSeedBox", "setSearchBtn", "Cancel(" + isSearchInputAvailable +
                ") Search(" + isSearchButtonEnabled + ")");

        // Cancel
        if (isSearchInputAvailable) {
            clearButton.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.GONE);
        }

        // Search
        this.searchButton.setVisibility(View.VISIBLE);
        this.searchButton.setEnabled(isSearchButtonEnabled);
        this.searchButton.setClickable(isSearchButtonEnabled);

        if (isSearchButtonEnabled) {
            this.searchButton.setAlpha(1.0f);
        } else {
            this.searchButton.setAlpha(0.4f);
        }
    }

    // Button bind methods.
    private void bindSearchButton(View parentView) {
        searchButton = (ImageView) parentView.findViewById(R.id.seed_search_search);
        searchButton.setVisibility(View.VISIBLE);

        searchButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MLog.debug("SearchSeedBox", "onEditorAction",
                        "Seed SearchBox - Press Search Icon");
                performSearch();
            }
        });
    }

    private void bindClearButton(View parentView) {
        clearButton = (ImageView) parentView.findViewById(R.id.seed_search_cancel);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.getText().clear();
            }
        });
        clearButton.setVisibility(View.GONE);
    }

    private void bindEditText(View parentView) {
        // The length filter admits 101 characters. afterTextChanged shows the limit toast from 100
        // on and deletes anything past the 100th.
        final int MAX_LENGTH_SEARCH_SEARCH = 100;

        editText = (SoftKeyboardAwareEditText) parentView
                .findViewById(R.id.seed_search_serach_input);

        editText.setHint(this.hintText);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            editText.setHintTextColor(this.context.getResources().getColor(R.color.milk_gray_01,
                    null));
        } else {
            editText.setHintTextColor(this.context.getResources().getColor(R.color.milk_gray_01));
        }

        editText.setTextColor(Color.parseColor("#fafafa"));
        editText.setPrivateImeOptions("disableEmoticonInput=true;inputType=filename");
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGTH_SEARCH_SEARCH + 1), createCharFilter()});
        editText.setLongClickable(true);
        editText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });

        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(final CharSequence sequence, final int start, int before,
                                      int count) {

                if (ignoreNextChange) {
                    ignoreNextChange = false;
                } else {

                    if (listener != null) {
                        listener.onSearchTextChanged(sequence, start, before, count);
                    }

                    // Order matters: the host hears about every change first, then the repeat
                    // check runs, which also records the new text as lastQuery. Example: after
                    // "Adele", typing "Adele " normalizes to "Adele", matches, and starts no
                    // search.
                    String searchText = normalizeSpaces(sequence.toString());
                    if (isRepeatQuery(searchText) || maxLengthReached) {
                        MLog.debug("SearchSeedBox", "onTextChanged", "Sameword or reached Max Size");
                    } else if (TextUtils.isEmpty(searchText)) {
                        MLog.debug("SearchSeedBox", "onTextChanged", "searchText is empty");

                        // empty = true , search key pad enable = false
                        setSearchButtons(false, false);

                        if (listener != null) {
                            listener.setSearchEnabled(false);
                        }

                    } else {

                        // Search is disabled on the host while the delayed search is requested. It
                        // is re-enabled below only if the host still reports an active search.
                        if (listener != null && listener.isSearchActive()) {
                            listener.setSearchEnabled(false);
                        }

                        if (listener != null) {
                            listener.onSearch(searchText, true);
                        }

                        MLog.debug("SearchSeedBox", "onTextChanged", "Length is " + sequence.length());

                        if (sequence.length() > 0) {
                            // DeleteButton: visible = true
                            // SearchButton: visible = true, enable = true
                            setSearchButtons(true, true);

                            if (listener != null) {
                                if (listener.isSearchActive()) {
                                    listener.setSearchEnabled(true);
                                } else {
                                    listener.setSearchEnabled(false);
                                }
                            }
                        } else {
                            // 텍스트가 없는 경우
                            // DeleteButton: visible = false
                            // SearchButton: visible = false, enable = false
                            setSearchButtons(false, false);

                            if (listener != null) {
                                listener.setSearchEnabled(false);
                            }
                        }

                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
                // Going from empty to non-empty resets the buttons first; onTextChanged then
                // enables them only if the new text is not just spaces.
                if (sequence.length() == 0 && after > 0) {
                    setSearchButtons(false, false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();

                // Example: pasting 120 characters into an empty field is cut to 101 by the length
                // filter and then here to 100, with a toast naming the limit.
                if (str.length() >= MAX_LENGTH_SEARCH_SEARCH && context != null) {
                    String toastContent = String.format(
                            context.getString(R.string.seed_search_max_length_reached),
                            MAX_LENGTH_SEARCH_SEARCH);
                    MilkToast.makeToastFromText(context, toastContent, Toast.LENGTH_SHORT).show();

                    s.delete(MAX_LENGTH_SEARCH_SEARCH, s.length());
                    maxLengthReached = true;
                } else {
                    maxLengthReached = false;
                }
            }
        });

        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                MLog.debug("SearchSeedBox", "onDismissed", "Seed SearchBox - Focus is changed");
                // The hint is hidden while the field has focus and is restored from hintText when
                // focus leaves.
                if (hasFocus) {
                    editText.setHint("");
                } else {
                    editText.setHint(hintText);
                }

                if (listener != null) {
                    listener.onFocusChanged(hasFocus);
                }

            }
        });

        editText.setOnSoftKeyboardListener(new SoftKeyboardAwareEditText.OnSoftKeyboardListener() {

            @Override
            public void onSoftKeyboardHidden() {
                MLog.debug("SearchSeedBox", "onDismissed", "Seed SearchBox - KeyPad is dismissed");
                editText.clearFocus();
                if (listener != null) {
                    listener.onFocusChanged(false);
                }
                editText.getText().clear();
                editText.setHint(hintText);
            }
        });

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    MLog.debug("SearchSeedBox", "onEditorAction",
                            "Seed SearchBox - Press Search keypad");
                    performSearch();
                }

                // Returning false leaves the action to the field's default handling after the
                // search.
                return false;
            }
        });
    }


    /**
     * Hides the keyboard first, then sends the unnormalized text as an immediate search. Empty
     * text or a missing host sends nothing.
     */
    private void performSearch() {
        if (listener != null) {
            listener.hideKeyboard(editText);
        }

        String editorText = editText.getText().toString();

        if (!TextUtils.isEmpty(editorText) && listener != null) {
            listener.onSearch(editorText, false);
        }
    }

    protected InputFilter createCharFilter() {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, final int end,
                                       Spanned dest, int dstart, int dend) {
                // Rejects the whole inserted chunk if any char is a UTF-16 surrogate, that is,
                // part of a code point outside the Basic Multilingual Plane. Returning "" drops
                // the chunk, and null accepts the input unchanged.
                for (int i = start; i < end; i++) {
                    if (Character.getType(source.charAt(i)) == Character.SURROGATE) {
                        return "";
                    }
                }
                return null;
            }
        };
    }

    /**
     * Has a side effect: a non-matching query becomes lastQuery. An empty lastQuery never matches,
     * so the first text after clearing counts as new. A match ignores case, so "ABBA" after "abba"
     * is a repeat.
     */
    private boolean isRepeatQuery(String query) {
        boolean result = false;

        if (lastQuery == null || lastQuery.isEmpty()) {
            lastQuery = query;
        } else {
            if (lastQuery.equalsIgnoreCase(query) == true) {
                result = true;
            } else {
                lastQuery = query;
            }
        }

        return result;
    }

    // private methods
    private String normalizeSpaces(String query) {
        if (query == null || query.isEmpty()) {
            return query;
        } else {
            String[] words = query.split(" ");
            String resultText = "";

            for (int i = 0; i < words.length; i++) {
                String word = words[i];

                if (word.isEmpty()) {
                    continue;
                } else {
                    resultText += word;

                    if (i != words.length - 1) {
                        resultText += " ";
                    }
                }
            }

            MLog.info("SearchFragment", "getVerifiedString", "Search words => " + resultText);

            return resultText;
        }
    }
}
