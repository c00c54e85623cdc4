// Stand-in for the in-app message SDK's message interface (not served).
package com.appboy.models;

import java.util.Map;

public interface IInAppMessage {
    Map<String, String> getExtras();

    void setAnimateOut(boolean animateOut);
}
