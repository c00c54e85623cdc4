// Stand-in for the in-app message SDK's message closer (not served): no message view is ever shown, so there is nothing to close.
package com.appboy.ui.inappmessage;

public class InAppMessageCloser {
    public void close(boolean animate) {
    }
}
