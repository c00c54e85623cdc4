/*
 * Callback for sign-in and sign-out results, keyed by an integer type.
 */
package com.samsung.common.share;

public interface onSnsLoginCallback {
    void onSignedIn(int type, String id);

    void onSignedOut(int type);
}
