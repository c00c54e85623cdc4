/*
 * A fixed array of three two-digit category code strings.
 */
package com.samsung.store.category;

public interface MusicCategoryConstant {
    public static final String[] categoryCodes = {
            "00", "01", "02",
    };
}
