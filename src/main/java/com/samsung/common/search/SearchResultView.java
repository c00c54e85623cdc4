/*
 * Callbacks a search result screen implements to show results of type T, loading, paging state and
 * errors.
 */
package com.samsung.common.search;

/**
 * Base view interface for search results
 */
public interface SearchResultView<T> {

    void setResultVisible(boolean visible);

    void setHasMoreResults(boolean visible);

    void showLoading(boolean visible);

    void showResult(T searchResult);

    void showError(int type, int errorCode, String errorMessage);
}
