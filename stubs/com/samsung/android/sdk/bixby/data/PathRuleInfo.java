// Stand-in for the voice assistant SDK's path rule info (not served).
package com.samsung.android.sdk.bixby.data;

public class PathRuleInfo {
    private final String pathRuleId;
    private final String utterance;

    public PathRuleInfo(String pathRuleId, String utterance) {
        this.pathRuleId = pathRuleId;
        this.utterance = utterance;
    }

    public String getPathRuleId() {
        return pathRuleId;
    }

    public String getUtterance() {
        return utterance;
    }
}
