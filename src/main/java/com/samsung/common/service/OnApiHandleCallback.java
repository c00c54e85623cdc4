package com.samsung.common.service;

/**
 * Callback pair for an API request: one call when the request is made, one when its result has
 * been handled.
 */
public interface OnApiHandleCallback {
    /**
     * Notify when API is called.
     */
    void onApiCalled(int requestId, int resultCode);

    /**
     * Notify when API handled.
     */
    void onApiHandled(int requestId, int requestCode, int resultCode, Object data, Object[] param);
}
