/*
 * Maps a scroll offset on a 0 to 100 scale to alpha values for header views. computeAlpha turns
 * the offset into a fade amount that starts once the offset passes the discharge zone. applyAlpha
 * scales that amount per view by a ratio and hides every view once the offset reaches 100 minus
 * the visibility offset. It then reports whether the first view is still visible.
 * OnParallaxScrollListener is a callback carrying an offset, a scroll position and a view.
 */
package com.samsung.common.view;

import android.support.annotation.IntRange;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.samsung.common.util.MLog;

public interface ParallaxHeaderAdapter<VH extends RecyclerView.ViewHolder> {

    public static class AlphaUtils {

        private static String logTag = "AlphaUtils";

        public static boolean applyAlpha(@IntRange(from = 0, to = 100) int offset, @IntRange(from = 0, to = 100) int dischargeZone, @IntRange(from = 0, to = 100) int visibilityZone,
                                         View[] views, float[] ratios) {
            // visibilityZone serves both as the fade zone and as the cut-off offset.
            return applyAlpha(offset, dischargeZone, visibilityZone, visibilityZone, views, ratios);
        }

        public static boolean applyAlpha(@IntRange(from = 0, to = 100) int offset, @IntRange(from = 0, to = 100) int dischargeZone, @IntRange(from = 0, to = 100) int visibilityZone,
                                         int visibilityOffset, View[] views, float[] ratios) {
            if (views == null || ratios == null) {
                MLog.error(logTag, "applyAlpha", "view is null");
                // Invalid input changes no view and returns true, as if the header were still
                // visible.
                return true;
            }

            if (views.length != ratios.length) {
                MLog.error(logTag, "applyAlpha", "length is diff");
                return true;
            }

            int offsetAlpha = computeAlpha(offset, dischargeZone, visibilityZone);

            int lastAlpha = 100;
            float alpha;
            for (int i = 0; i < views.length; i ++) {
                // Example: offset 60, discharge 20 and visibility 30 give a computeAlpha of 80. A
                // ratio of 0.5 then gives 100 − 40 = 60, which is set as alpha 0.6.
                alpha = 100 - offsetAlpha * ratios[i];
                if (offset >= 100 - visibilityOffset) {
                    alpha = 0;
                }

                // Negative results are clamped to 0 and the fraction is dropped before dividing by
                // 100.
                alpha = Math.max(0, (int) alpha);
                views[i].setAlpha(alpha / 100);
                if (i == 0) {
                    lastAlpha = (int) alpha;
                }
            }
            // Only the first view's alpha decides the result.
            return lastAlpha > 0;
        }

        public static int computeAlpha(int scrollY, int dischagedZone, int visibleZone) {
            if (scrollY > dischagedZone) {
                // Example: scrollY 60 with zones 20 and 30 gives 40 × 2 = 80. When the two zones
                // sum to 100 the factor is infinite, and the int cast yields Integer.MAX_VALUE.
                return (int) ((scrollY - dischagedZone) * (100f / (100 - dischagedZone - visibleZone)));
            } else {
                return 0;
            }
        }
    }

    public interface OnParallaxScrollListener {
        void onParallaxScroll(final int offset, final float scrollY, final View view);
    }
}
