// Stand-in for the voice assistant SDK's state parameter (not served).
package com.samsung.android.sdk.bixby.data;

public class Parameter {
    private final String parameterName;
    private final String slotType;
    private final String slotValue;

    public Parameter(String parameterName, String slotType, String slotValue) {
        this.parameterName = parameterName;
        this.slotType = slotType;
        this.slotValue = slotValue;
    }

    public String getParameterName() {
        return parameterName;
    }

    public String getSlotType() {
        return slotType;
    }

    public String getSlotValue() {
        return slotValue;
    }

    @Override
    public String toString() {
        return parameterName + "/" + slotType + "=" + slotValue;
    }
}
