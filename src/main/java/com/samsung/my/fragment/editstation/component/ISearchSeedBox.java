/*
 * Callbacks a search box makes to its host: search requests, focus and text changes, enabling
 * search, hiding the keyboard, and hint and active-state queries.
 */
package com.samsung.my.fragment.editstation.component;

import android.view.View;

public interface ISearchSeedBox {
    void onSearch(String searchText, boolean isDelayed);

    void onFocusChanged(boolean hasFocus);

    void setSearchEnabled(boolean isEnabled);

    void hideKeyboard(View targetView);

    String getHintText();

    boolean isSearchActive();

    void onSearchTextChanged(CharSequence sequence, int start, int before, int count);
}
