/*
 * Universal Image Loader target with no view behind it. It is 300 x 300 by default or the given
 * width and height, and it scales with FIT_INSIDE.
 */
package com.samsung.common.view;

import android.support.annotation.NonNull;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;

import java.util.UUID;

public class CustomNonViewAware extends NonViewAware {
    @NonNull
    private final UUID uniqueId;

    public CustomNonViewAware() {
        super(new ImageSize(300, 300), ViewScaleType.FIT_INSIDE);
        this.uniqueId = UUID.randomUUID();
    }

    public CustomNonViewAware(int width, int height) {
        super(new ImageSize(width, height), ViewScaleType.FIT_INSIDE);
        this.uniqueId = UUID.randomUUID();
    }

    // unique per instance so each request is tracked separately
    @Override
    public int getId() {
        // Random UUIDs make ids differ between instances, though two hash codes can still coincide
        // by chance.
        return this.uniqueId.hashCode();
    }
}
