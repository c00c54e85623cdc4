// Stand-in for the newer device floating feature store (not served): this device declares no features, so every lookup is empty.
package com.samsung.android.feature;

public class SemFloatingFeature {
    private static final SemFloatingFeature INSTANCE = new SemFloatingFeature();

    private SemFloatingFeature() {
    }

    public static SemFloatingFeature getInstance() {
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
