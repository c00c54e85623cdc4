/*
 * An RxJava subscriber that ignores values and completion and only logs errors, so subclasses
 * override just the callbacks they need.
 */
package com.samsung.common.util;

import rx.Subscriber;

public class SimpleSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        MLog.error("SimpleSubscriber", "onError", String.valueOf(e));
    }

    @Override
    public void onNext(T t) {
    }
}
