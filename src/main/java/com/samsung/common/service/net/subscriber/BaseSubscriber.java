/*
 * RxJava subscriber that turns the lifecycle of an API call into OnApiCallback notifications.
 * onStart reports the call, then onNext or onError reports the outcome; onCompleted only logs. A
 * result whose code is not ResultCode.SUCCESS is passed on with status 1 instead of 0. Errors are
 * mapped by exception type to fixed status and code pairs. With a null callback, every
 * notification is only logged.
 */
package com.samsung.common.service.net.subscriber;

import com.samsung.common.favorite.AddFavoriteException;
import com.samsung.common.model.ResponseModel;
import com.samsung.common.model.ResultCode;
import com.samsung.common.service.net.OnApiCallback;
import com.samsung.common.util.MLog;

import java.net.SocketTimeoutException;

import rx.Subscriber;

public class BaseSubscriber<T extends ResponseModel > extends Subscriber<T> {

    private final static String tag = BaseSubscriber.class.getSimpleName();

    /**
     * Both values are passed back unchanged in every callback invocation, so the callback can
     * match results to requests.
     */
    protected int requestType = 0;
    protected int responseType = 0;

    private OnApiCallback callback;

    public BaseSubscriber(int requestType, int responseType, OnApiCallback callback) {
        this.callback = callback;
        this.requestType = requestType;
        this.responseType = responseType;
    }

    public int getResponseType() {
        return responseType;
    }

    @Override
    public void onStart() {
        // super.onStart keeps the Subscriber's default start behaviour before the callback is told
        // the call began.
        super.onStart();

        if (callback != null) {
            callback.onApiCalled(requestType, getResponseType());
        }
    }

    @Override
    public void onCompleted() {
        MLog.debug(tag, "onCompleted", "");
    }

    @Override
    public void onError(Throwable e) {
        if (callback == null) {
            MLog.error(tag, "onError" ,"no callback", e);
            return;
        }

        MLog.error(tag, "onError", "error", e);
        // Only these exception types are told apart: SocketTimeoutException reports 3 with code
        // -1, AddFavoriteException reports 1 with code 8801, and anything else reports 5 with -1.
        // The result is always null.
        if (e instanceof SocketTimeoutException) {
            callback.onApiHandled(requestType, responseType, 3,  null, -1);
        } else if ( e instanceof AddFavoriteException) {
            callback.onApiHandled(requestType, responseType, 1, null, 8801);
        } else {
            callback.onApiHandled(requestType, responseType, 5,  null, -1);
        }
    }

    @Override
    public void onNext(T result) {
        MLog.debug(tag, "onNext", "result - " + result);
        if(callback == null) return;

        // This local shadows the responseType field; the field still reaches the callback through
        // getResponseType.
        int responseType = 0;
        // Any code other than SUCCESS yields 1, and the raw result code is passed as the last
        // argument so the callback can tell failures apart.
        if(result.getResultCode() != ResultCode.SUCCESS) {
            responseType = 1;
        }
        MLog.info(tag, "onNext", "requestType : " + getResponseType() +
                " responseType : " + responseType + " resultCode : " + result.getResultCode());

        callback.onApiHandled(requestType, getResponseType(), responseType, result, result.getResultCode());
    }
}
