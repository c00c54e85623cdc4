// Stand-in for the voice assistant SDK's screen state info (not served).
package com.samsung.android.sdk.bixby.data;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class ScreenStateInfo {
    public static final ScreenStateInfo STATE_NOT_APPLICABLE = new ScreenStateInfo(new LinkedHashSet<String>());

    private final Set<String> states;

    public ScreenStateInfo(String state) {
        this(new LinkedHashSet<>(Collections.singleton(state)));
    }

    public ScreenStateInfo(Set<String> states) {
        this.states = states;
    }

    public Set<String> getStates() {
        return states;
    }

    @Override
    public String toString() {
        return "ScreenStateInfo" + states;
    }
}
