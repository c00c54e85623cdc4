/*
 * Callbacks the presenter uses to show loading, an album list or an error code.
 */
package com.samsung.store.newrelease;

import com.samsung.common.model.Album;

import java.util.List;

public interface NewReleaseView {

    void showError(int errorType, int code, String message);

    void showAlbums(final List<Album> albums);

    void showLoading(boolean show);

}
