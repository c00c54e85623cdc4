/*
 * The callbacks the autocomplete presenter uses to show suggestions, errors and loading state.
 */
package com.samsung.common.search;

import java.util.List;

public interface SearchAutoCompleteView {
    void showResults(List<String> items);

    void onSearchError(int resultType, int responseCode, String dialogDescription);

    void showLoading(boolean show);
}
