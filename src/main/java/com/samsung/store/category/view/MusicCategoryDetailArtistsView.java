/*
 * Callbacks for a category's artist list screen: error display, artist results, and a refreshing
 * flag beside the loading flag.
 */
package com.samsung.store.category.view;

import com.samsung.common.model.category.CategoryDetailArtistInfo;

import java.util.List;

public interface MusicCategoryDetailArtistsView {

    void showError(int errorType, int actionId, String message);

    void showArtists(List<CategoryDetailArtistInfo> artistInfoList);

    void setLoading(boolean isLoading);

    void setRefreshing(boolean isRefreshing);
}
