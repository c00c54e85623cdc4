/*
 * Data a rotating banner slide needs: image, link target and display duration.
 */
package com.samsung.store.common.banner;

public interface BannerItem {
    String getImageUrl();

    String getLinkType();

    String getLinkUrl();

    int getRollingTime(); // unit sec
}
