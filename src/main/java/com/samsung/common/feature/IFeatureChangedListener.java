/*
 * Callback that receives a Bundle whenever a feature source reports that its flags changed.
 */
package com.samsung.common.feature;

import android.os.Bundle;

public interface IFeatureChangedListener {

    void onFeatureChanged(Bundle bundle);
}
