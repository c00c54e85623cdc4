// Stand-in for the older device floating feature store (not served): this device declares no features, so every lookup is empty.
package com.samsung.android.feature;

public class FloatingFeature {
    private static final FloatingFeature INSTANCE = new FloatingFeature();

    private FloatingFeature() {
    }

    public static FloatingFeature getInstance() {
        return INSTANCE;
    }

    /**
     * The tag is ignored in this stub, unlike the device's feature store, which looks the tag up
     * among the features the device declares.
     */
    public String getString(String tag) {
        return "";
    }
}
