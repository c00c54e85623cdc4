/*
 * Contract for asking a store server whether a newer build of a package exists and reporting the
 * result codes.
 */
package com.samsung.common.update;

public interface IAppMarketUpdateChecker {

    interface OnRequestResultListener {
        void onRequestResult(int resultCode, int deployedCode, String verName);
    }

    void checkUpdate(OnRequestResultListener listener, boolean useMainThread, String packageName);
}
