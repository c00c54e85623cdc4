/*
 * Contract for one source of feature flags: answer whether a MilkFeature is enabled, load saved
 * state, and apply an update object.
 */
package com.samsung.common.feature;

public interface IFeature {
    boolean  isFeatureEnabled(MilkUIFeature.MilkFeature feature);
    void loadFeatures();
    void updateFeatures(Object object);

}
