/*
 * Callbacks for a category's chart screen, delivering tracks as SimpleTrack items plus error,
 * loading and refreshing state.
 */
package com.samsung.store.category.view;

import com.samsung.common.model.SimpleTrack;

import java.util.List;

public interface MusicCategoryDetailChartsView {
    void showError(int errorType, int actionId, String message);

    void showTracks(List<SimpleTrack> trackInfoList);

    void setLoading(boolean isLoading);

    void setRefreshing(boolean isRefreshing);
}
