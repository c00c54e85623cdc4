/*
 * Callbacks through which a presenter pushes errors, loaded results, and loading and empty states
 * to a page.
 */
package com.samsung.store.artist;

public interface ArtistContentView<T> {
    void showError(int reason, int result, String msg);
    void showAlbums(T result);
    void showLoading(boolean show);
    void setEmptyState(boolean isEmpty);
}
