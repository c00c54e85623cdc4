// Stand-in for the voice assistant SDK's spoken-reply request (not served).
package com.samsung.android.sdk.bixby.data;

import java.util.ArrayList;
import java.util.List;

public class NlgRequestInfo {
    private final String requestStateId;
    private final List<String[]> screenParams = new ArrayList<>();
    private final List<String[]> resultParams = new ArrayList<>();

    public NlgRequestInfo(String requestStateId) {
        this.requestStateId = requestStateId;
    }

    public NlgRequestInfo addScreenParam(String name, String attribute, String value) {
        screenParams.add(new String[] {name, attribute, value});
        return this;
    }

    public NlgRequestInfo addResultParam(String name, String value) {
        resultParams.add(new String[] {name, value});
        return this;
    }

    public String getRequestStateId() {
        return requestStateId;
    }
}
