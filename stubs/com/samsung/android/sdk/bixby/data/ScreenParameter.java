// Stand-in for the voice assistant SDK's screen parameter (not served).
package com.samsung.android.sdk.bixby.data;

public class ScreenParameter {
    private final String parameterName;
    private final String slotValue;

    public ScreenParameter(String parameterName, String slotValue) {
        this.parameterName = parameterName;
        this.slotValue = slotValue;
    }

    public String getParameterName() {
        return parameterName;
    }

    public String getSlotValue() {
        return slotValue;
    }
}
