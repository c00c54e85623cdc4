// Stand-in for the voice assistant SDK's parameter filling (not served).
package com.samsung.android.sdk.bixby.data;

import java.util.List;

public class ParamFilling {
    private final List<ScreenParameter> screenParameters;

    public ParamFilling(List<ScreenParameter> screenParameters) {
        this.screenParameters = screenParameters;
    }

    public List<ScreenParameter> getScreenParameters() {
        return screenParameters;
    }

    @Override
    public String toString() {
        return "ParamFilling" + screenParameters;
    }
}
