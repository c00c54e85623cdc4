package com.samsung.common.service.net;

/**
 * API 호출 결과를 전달하는 callback
 *
 * @param <T> 결과 type
 */
public interface OnApiCallback<T> {
    /**
     * Called when a request completes; requestType and serviceId tell the caller which request
     * produced the result.
     */
    void onApiHandled(final int requestType, int serviceId, int appId, T result, int settingId);

    void onApiCalled(int requestType, int serviceId);
}
