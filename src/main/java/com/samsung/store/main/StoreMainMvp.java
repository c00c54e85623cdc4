/*
 * Declares the contracts for the store main screen as nested view, presenter and model interfaces.
 * The view and presenter share MvpContext for an Android Context. The model hands groups back as
 * an rx Observable, and the presenter is handed its view through attachView.
 */
package com.samsung.store.main;

import android.content.Context;

import com.samsung.common.model.store.StoreMainGroup;

import java.util.List;

import rx.Observable;

public interface StoreMainMvp {

    interface MvpView extends StoreMainMvp.MvpContext {

        void showLoading();

        void showErrorDialog(int errorCmd, int msgId, String msg);

        void showGroups(List<StoreMainGroup> groups);

        void hideLoading();

        void showContent();

        void hideError();

        boolean isActive();
    }

    interface MvpPresenter extends StoreMainMvp.MvpContext {

        void start();

        void attachView(StoreMainMvp.MvpView view);

        void stop();

        void destroy();
    }

    interface MvpModel {

        void attachPresenter(StoreMainMvp.MvpPresenter presenter);

        void detachPresenter(StoreMainMvp.MvpPresenter presenter);

        /**
         * Returns the store groups as a stream rather than a plain list, so callers subscribe to
         * get the result or an error.
         */
        Observable<List<StoreMainGroup>> loadGroups();
    }

    interface MvpContext {

        Context getContext();
    }
}
