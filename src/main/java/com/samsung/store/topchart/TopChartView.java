/*
 * Callbacks a top-chart screen implements to receive tracks, paging summary and banners, plus its
 * loading and empty states.
 */
package com.samsung.store.topchart;

import com.samsung.common.model.SimpleTrack;
import com.samsung.store.common.banner.BannerItem;

import java.util.List;

public interface TopChartView {

    void showTracks(List<SimpleTrack> tracks);

    void showSummary(int totalPageCount, int nextPage, String summaryList);

    void setLoading(boolean loading);

    void setEmpty(boolean enable);

    void showBanners(List<? extends BannerItem> sbanner);
}
