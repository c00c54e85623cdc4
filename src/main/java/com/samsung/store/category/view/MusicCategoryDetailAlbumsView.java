/*
 * Callbacks a presenter uses to drive a category's album list screen: error display, album results
 * and loading state.
 */
package com.samsung.store.category.view;

import com.samsung.common.model.category.CategoryDetailAlbumInfo;

import java.util.List;

public interface MusicCategoryDetailAlbumsView {

    void showError(int errorType, int actionId, String message);

    void showAlbums(List<CategoryDetailAlbumInfo> albumInfoList);

    void setLoading(boolean isLoading);
}
