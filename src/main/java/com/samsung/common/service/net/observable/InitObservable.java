/*
 * Process-wide singleton that records the progress of app initialization and lets callers wait for
 * it. Two independent PublishSubjects signal main init and a secondary stage. Each emits true once
 * and then completes. markInitDone and markSecondaryDone fire them. observeInit and
 * observeSecondary return an immediate true once the stage is done, and otherwise the pending
 * subject. Transports such as ExtraTransport chain their requests on observeInit.
 */
package com.samsung.common.service.net.observable;

import rx.Observable;
import rx.subjects.PublishSubject;

public class InitObservable {

    private final static String tag = InitObservable.class.getSimpleName();

    // singleton
    private static InitObservable instance = new InitObservable();

    /**
     * The instance is created eagerly at class load, so this never returns null.
     */
    public static InitObservable getInstance() {
        return instance;
    }

    /**
     * INIT_DONE and INITIALIZING are the states the getters query. NOT_INITIALIZED is the starting
     * state.
     */
    enum InitState {
        NOT_INITIALIZED, INIT_DONE, INIT_FAILED, INITIALIZING
    }

    private InitState initState = InitState.NOT_INITIALIZED;

    // if it is true, subscribe 를 바로 return 한다.
    private boolean secondaryDone = false;
    private boolean initDone = false;

    public boolean isInitDone() {
        return initState == InitState.INIT_DONE;
    }

    public boolean isSecondaryDone() {
        return secondaryDone;
    }

    public boolean isInitializing() {
        return initState == InitState.INITIALIZING;
    }

    /**
     * PublishSubject does not replay, so a subscriber that arrives after emission gets only
     * completion. The observe methods work around this by checking the state first.
     */
    private final PublishSubject<Boolean> initSubject = PublishSubject.create();
    private final PublishSubject<Boolean> secondarySubject = PublishSubject.create();

    public PublishSubject<Boolean> getInitSubject() {
        return initSubject;
    }

    public PublishSubject<Boolean> getSecondarySubject() {
        return secondarySubject;
    }

    /**
     * Changes state only and emits nothing, so subscribers already waiting on observeInit stay
     * pending.
     */
    public void setInitFailed() {
        initState = InitState.INIT_FAILED;
    }

    public void setInitializing() {
        this.initState = InitState.INITIALIZING;
    }

    public void markInitDone() {
        initDone = true;
        // The state is set before emitting, so a subscriber that reacts to the event and calls
        // observeInit again gets the immediate path.
        initState = InitState.INIT_DONE;
        getInitSubject().onNext(true);
        getInitSubject().onCompleted();
    }

    public void markSecondaryDone() {
        // The flag is set before emitting, for the same reason as in markInitDone.
        secondaryDone = true;
        getSecondarySubject().onNext(secondaryDone);
        getSecondarySubject().onCompleted();
    }

    public Observable<Boolean> observeInit() {
        if (isInitDone()) {
            return Observable.just(true);
        }
        // defaultIfEmpty(true) turns a completion-only sequence into a single true. That covers a
        // subscriber that arrives after the subject completed while initState is no longer
        // INIT_DONE.
        return getInitSubject().defaultIfEmpty(true);
    }

    public Observable<Boolean> observeSecondary() {
        if (isSecondaryDone()) {
            return Observable.just(true);
        }
        // There is no default here, so a subscriber that arrives after completion without
        // secondaryDone set would receive no value.
        return getSecondarySubject();
    }
}
