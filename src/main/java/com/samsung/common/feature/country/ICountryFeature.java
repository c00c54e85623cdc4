/*
 * Marker interface adding nothing to IFeature; MilkUIFeature holds its country source through this
 * type.
 */
package com.samsung.common.feature.country;

import com.samsung.common.feature.IFeature;

public interface ICountryFeature extends IFeature {

}
