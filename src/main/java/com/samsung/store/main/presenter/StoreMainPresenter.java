/*
 * Drives the store main page: it checks that the network, the store service and the legal
 * agreement are in place, loads the page groups through the model on an IO thread, and hands them
 * to the view on the main thread. attachView sets up the view, the model, the retry handler and an
 * observer on the "legal_agreed" setting, and start() releases all of these again, so stop(),
 * destroy() and the handler need attachView to have run first. stop() resets the retry count and
 * checks and loads once; when a check fails for a reason other than a lost connection or a missing
 * agreement, destroy() posts retries to the handler 500 ms apart. A legal agreement arriving
 * through onSettingChanged posts such a retry too. Loaded groups are shown only when isUpdated
 * decides, against an update time kept in private SharedPreferences, that they are newer or
 * incomplete.
 */
package com.samsung.store.main.presenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.samsung.common.model.store.StoreMainGroup;
import com.samsung.common.preferences.Pref;
import com.samsung.common.service.MilkServiceHelper;
import com.samsung.common.util.DateTimeUtil;
import com.samsung.common.util.MLog;
import com.samsung.common.util.NetworkUtils;
import com.samsung.radio.settings.ISettingObserver;
import com.samsung.radio.settings.SettingManager;
import com.samsung.store.main.StoreMainMvp;
import com.samsung.store.main.common.StoreMainConstant;
import com.samsung.store.main.model.StoreMainModel;

import java.util.Date;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Presenter for Store main page {@link com.samsung.store.main.StoreMainMvp}
 */
public class StoreMainPresenter implements ISettingObserver, StoreMainMvp.MvpPresenter {
    private static final String TAG = StoreMainPresenter.class.getSimpleName();
    /**
     * Name of the private SharedPreferences file that holds the last accepted group update time
     * under STORE_MAIN_UPDATE_TIME.
     */
    private static final String STORE_MAIN_PREFS_NAME = "store_main_pref";
    private static final String STORE_MAIN_UPDATE_TIME = "store_main_update_time";
    /**
     * Flag in Pref that isUpdated reads and clears, so a music category change forces exactly one
     * refresh of the shown groups.
     */
    private static final String PREF_KEY_MUSICCATEGORY_USER_UPDATED = "com.samsung.radio.MUSICCATEGORY_USER_UPDATED";
    private StoreMainMvp.MvpView view;
    private StoreMainHandler storeHandler;
    /**
     * Set by attachView and cleared by start(); the load callbacks check it so a result arriving
     * after teardown touches no view.
     */
    private boolean isViewAttached;
    private final int timeout = 45 * 1000;
    /**
     * Number of delayed retries since the last reset; destroy() increments it and the handler
     * switches to its final check once it passes 60.
     */
    private int retryCount;
    private CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Becomes true after a result is delivered so later reloads skip the loading indicator;
     * start() and a StoreException reset it.
     */
    private boolean isDataLoaded = false;

    private StoreMainMvp.MvpModel model;

    // Handler for retry load
    class StoreMainHandler extends Handler {
        public StoreMainHandler() {
            // Bound to the main looper, so retries run the service checks and view calls on the UI
            // thread.
            super(Looper.getMainLooper());
        }

        /**
         * Each message is one retry. Up to a count of 60 it checks and loads again: a missing
         * legal agreement ends the chain with an error dialog, any other failure posts the next
         * retry through destroy(), and success ends the chain. Starting from stop() with the count
         * at 0 and a service that stays down, retries 1 to 60 run 500 ms apart, then the 61st
         * message takes the else branch, shows error dialog 3 if the check still fails, and resets
         * the count.
         */
        @Override
        public void handleMessage(Message msg) {
            if (retryCount <= 60) {
                StoreMainConstant.StoreMainErrorType errorType = checkErrorAndLoad();
                if (errorType == StoreMainConstant.StoreMainErrorType.LEGAL_NOT_AGREED) {
                    MLog.debug(TAG, "retryLoad", "LEGAL_NOT_AGREED");
                    view.hideLoading();
                    view.showErrorDialog(-1, -1, null);
                    // Resetting lets a later chain, such as one posted when the agreement arrives,
                    // count from 0 again.
                    retryCount = 0;
                } else if (errorType != StoreMainConstant.StoreMainErrorType.NO_ERROR) {
                    // Any other failure, a lost connection included, posts the next retry.
                    destroy();
                }
            } else {
                // checking service state per 30 second.
                StoreMainConstant.StoreMainErrorType errorType = checkServiceState();
                if (errorType != StoreMainConstant.StoreMainErrorType.NO_ERROR) {
                    MLog.debug(TAG, "retryLoad", "ERROR : " + errorType.getMessage());
                    view.hideLoading();
                    view.showErrorDialog(3, -1, null);
                } else {
                    checkErrorAndLoad();
                }
                // Reset whatever the outcome, so a later destroy() starts a full new chain.
                retryCount = 0;
            }
        }
    }

    @Override
    public Context getContext() {
        return view.getContext();
    }

    /**
     * Creates StoreMainModel lazily; because start() clears the field, the next attachView gets a
     * new model.
     */
    public StoreMainMvp.MvpModel getModel() {
        if (model == null) {
            model = new StoreMainModel();
        }
        return model;
    }

    public SettingManager getSettingManager() {
        return SettingManager.getInstance(getContext());
    }

    public MilkServiceHelper getMilkServiceHelper() {
        return MilkServiceHelper.getInstance(getContext());
    }

    public boolean isViewAttached() {
        return isViewAttached;
    }

    @Override
    public void attachView(StoreMainMvp.MvpView view) {
        // A new handler on each attach, since start() removes pending retries and drops the old
        // one.
        storeHandler = new StoreMainHandler();
        this.view = view;
        this.model = getModel();
        this.model.attachPresenter(this);
        isViewAttached = true;
        // Lets onSettingChanged restart loading once the user agrees; start() removes this
        // observer again.
        getSettingManager().registerObserverForKey(this, "legal_agreed");
    }

    /**
     * Tears down what attachView set up: detaches the model, removes the setting observer, drops
     * any pending retry (retries are always posted with what 0), cancels loads and clears the view
     * and model.
     */
    @Override
    public void start() {
        model.detachPresenter(this);
        getSettingManager().unregisterObserverForKey(this, "legal_agreed");
        storeHandler.removeMessages(0);
        storeHandler = null;
        // Cancels any load in flight; a fresh composite is used for loads after the next attach.
        unsubscribeAll();
        isViewAttached = false;
        isDataLoaded = false;
        view = null;
        model = null;
    }

    /**
     * A missing connection or legal agreement shows the error dialog with no codes and posts no
     * retry; any other failure starts the delayed retry chain through destroy().
     */
    @Override
    public void stop() {
        MLog.debug(TAG, "loadStoreMainGroups", "in");
        retryCount = 0;

        StoreMainConstant.StoreMainErrorType errorType = checkErrorAndLoad();

        if (errorType != StoreMainConstant.StoreMainErrorType.NO_ERROR) {
            if (errorType == StoreMainConstant.StoreMainErrorType.NO_CONNECTION) {
                MLog.debug(TAG, "loadStoreMainGroups", "NO_CONNECTION");
                view.showErrorDialog(-1, -1, null);
            } else if (errorType == StoreMainConstant.StoreMainErrorType.LEGAL_NOT_AGREED) {
                MLog.debug(TAG, "loadStoreMainGroups", "LEGAL_NOT_AGREED");
                view.showErrorDialog(-1, -1, null);
            } else {
                MLog.debug(TAG, "loadStoreMainGroups", "retryLoad");
                destroy();
            }
        }
    }

    private void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    private void unsubscribeAll() {
        // An unsubscribed RxJava CompositeSubscription also unsubscribes anything added to it
        // later, so loads need a new instance.
        subscriptions.unsubscribe();
        subscriptions = new CompositeSubscription();
    }

    /**
     * Counts one retry and schedules it 500 ms later on the handler, where the count decides
     * between another load and the final check.
     */
    @Override
    public void destroy() {
        ++retryCount;
        storeHandler.sendEmptyMessageDelayed(0, 500);
    }

    /**
     * Loads only when checkServiceState reports no error, and returns that state either way so
     * callers can react to the first failed check.
     */
    private StoreMainConstant.StoreMainErrorType checkErrorAndLoad() {
        StoreMainConstant.StoreMainErrorType errorType = checkServiceState();

        if (errorType != StoreMainConstant.StoreMainErrorType.NO_ERROR) {
            MLog.debug(TAG, "loadStoreMainGroupsAfterCheckError", "errorType : " + errorType.getMessage());
        } else {
            MLog.debug(TAG, "loadStoreMainGroupsAfterCheckError", "in");
            requestStoreMainGroups();
            errorType = StoreMainConstant.StoreMainErrorType.NO_ERROR;
        }
        return errorType;
    }

    /**
     * model.loadGroups() runs on an IO scheduler and its callbacks run on the main thread, where
     * the view may be used; the subscription is kept so start() can cancel it.
     */
    private void requestStoreMainGroups() {
        if (!isDataLoaded) {
            view.showLoading();
            isDataLoaded = false;
        }
        addSubscription(model.loadGroups()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<StoreMainGroup>>() {
                    // Shows groups only when isUpdated accepts them, so an unchanged result just
                    // clears the loading state; a result after teardown is logged and dropped.
                    @Override
                    public void onNext(List<StoreMainGroup> groups) {
                        MLog.info(TAG, "loadStoreMainGroups::onNext", "in");
                        if (isViewAttached()) {
                            view.hideError();
                            view.hideLoading();

                            if (isUpdated(groups)) {
                                // The notice group is appended after isUpdated has counted the
                                // groups, so its absence also counts as a missing group there.
                                addNoticeGroupIfMissing(groups);
                                view.showGroups(groups);
                            }

                            isDataLoaded = true;
                        } else {
                            MLog.info(TAG, "loadStoreMainGroups::onNext", "isAttachedView false");
                        }
                    }

                    @Override
                    public void onCompleted() {
                        MLog.info(TAG, "loadStoreMainGroups::onCompleted", "in");
                    }

                    @Override
                    public void onError(Throwable e) {
                        MLog.error(TAG, "loadStoreMainGroups::onError", "error:" + e.getMessage());
                        // A StoreException shows its codes; any other error shows the page with no
                        // codes, as a lost connection does.
                        if (e instanceof StoreMainModel.StoreException) {
                            StoreMainModel.StoreException storeException = (StoreMainModel.StoreException) e;
                            if (isViewAttached()) {
                                view.showContent();
                                view.hideLoading();
                                view.showErrorDialog(storeException.getRspCode(), storeException.getErrorCode(),
                                        storeException.getMessage());
                            }
                            // Reset even when the view is gone, so the next load shows the loading
                            // indicator again; other errors leave the flag as it was.
                            isDataLoaded = false;
                        } else if (isViewAttached()) {
                            view.showContent();
                            view.hideLoading();
                            view.showErrorDialog(-1, -1, null);
                        }
                    }
                }));
    }

    /**
     * Appends an empty group of type THE_NOTICE_COMPANY at the end when no group has that type; it
     * changes the caller's list, which must therefore accept add().
     */
    private void addNoticeGroupIfMissing(List<StoreMainGroup> groups) {
        boolean hasNoticeGroup = false;

        for (StoreMainGroup group : groups) {
            if (group.getGroupType() == StoreMainConstant.StoreMainGroupType.THE_NOTICE_COMPANY) {
                hasNoticeGroup = true;
                break;
            }
        }

        if (!hasNoticeGroup) {
            StoreMainGroup noticeGroup = new StoreMainGroup();
            noticeGroup.setGroupType(StoreMainConstant.StoreMainGroupType.THE_NOTICE_COMPANY);
            groups.add(noticeGroup);
        }
    }

    /**
     * Checks in a fixed order, network, then the store service, then the stored legal_agreed
     * setting, and returns the first failure, so with no network the later two are not queried; a
     * missing setting counts as not agreed.
     */
    public StoreMainConstant.StoreMainErrorType checkServiceState() {
        StoreMainConstant.StoreMainErrorType errorType;

        boolean isNetworkConnected = NetworkUtils.isNetworkUsable();
        if (!isNetworkConnected) {
            MLog.debug(TAG, "checkServiceState", "network is " + isNetworkConnected);
            errorType = StoreMainConstant.StoreMainErrorType.NO_CONNECTION;
        } else {
            boolean isServiceConnected = getMilkServiceHelper().isServiceAvailable();

            if (!isServiceConnected) {
                MLog.debug(TAG, "checkServiceState", "service is " + isServiceConnected);
                errorType = StoreMainConstant.StoreMainErrorType.SERVICE_NOT_CONNECTED;
            } else {
                boolean isLegalAgree = getSettingManager().getBoolean("legal_agreed", false);
                if (!isLegalAgree) {
                    MLog.debug(TAG, "checkServiceState", "Legal agree is " + isLegalAgree);
                    errorType = StoreMainConstant.StoreMainErrorType.LEGAL_NOT_AGREED;
                } else {
                    MLog.debug(TAG, "checkServiceState", "no error");
                    errorType = StoreMainConstant.StoreMainErrorType.NO_ERROR;
                }
            }
        }

        return errorType;
    }

    /**
     * 저장된 업데이트 시간이 현재 저장되어있는 그룹이 전부 최신인지 확인하여 true/false 리턴<br>
     */
    public boolean isUpdated(List<StoreMainGroup> groups) {
        // Decides whether a loaded list should be shown and saves the time it accepted. Example:
        // with group dates 10:00, none and 12:00 and a saved 11:00, the latest date 12:00 is
        // newer, so it returns true and saves 12:00; with a saved 13:00 it returns false unless a
        // forcing rule below applies.
        boolean updated;

        // A user-changed music category set always counts as updated.
        if (Pref.getBoolean(PREF_KEY_MUSICCATEGORY_USER_UPDATED, false)) {
            MLog.debug(TAG, "isUpdated", "Music category set is updated.");
            // Cleared at once so the flag forces only one refresh; this path returns true without
            // saving any time.
            Pref.putBoolean(PREF_KEY_MUSICCATEGORY_USER_UPDATED, false);
            updated = true;
        } else {
            Date updatedTime;
            Date lastUpdated;
            int groupSize = groups.size();

            // An empty list is never shown and leaves the saved time untouched.
            if (groupSize == 0) {
                MLog.error(TAG, "isUpdated", "not updated : group size is 0");
                return false;
            } else {
                // 업데이트 시간이 있는 첫 그룹을 찾는다.
                updatedTime = null;
                for (int i = 0; i < groupSize; i++) {
                    Date groupUpdatedDate = groups.get(i).getUpdateDate();
                    if (groupUpdatedDate != null) {
                        updatedTime = groupUpdatedDate;
                        break;
                    }
                }

                // With no dated group there is nothing to compare, so the list is rejected.
                if (updatedTime == null) {
                    MLog.error(TAG, "isUpdated", "not updated : Any group don't have updateTime");
                    return false;
                }

                // 업데이트 시간을 젤 나중 것을 고른다.
                for (int i = 0; i < groupSize; i++) {
                    Date groupUpdatedDate = groups.get(i).getUpdateDate();
                    // compareTo below 0 means the group's date is later, so updatedTime ends as
                    // the latest date in the list.
                    if (groupUpdatedDate != null && updatedTime.compareTo(groupUpdatedDate) < 0) {
                        updatedTime = groupUpdatedDate;
                    }
                }

                lastUpdated = getLastUpdateTime();

                // A missing or unreadable saved time counts as new, which is also how the first
                // load gets shown.
                if (lastUpdated == null) {
                    MLog.debug(TAG, "isUpdated", "updated : No any last updated time");
                    updated = true;
                } else if (updatedTime.compareTo(lastUpdated) > 0) { // 만약 saved 된 시간 이후에 업데이트 된 그룹이 있다면 업데이트를 한다.
                    MLog.debug(TAG, "isUpdated", "updated : updated time is updated");
                    updated = true;
                } else {
                    MLog.debug(TAG, "isUpdated", "not updated : updated time is not updated");
                    updated = false;
                    // If a rule below forces an update, the saved time is written back unchanged
                    // rather than moving back to the older group date.
                    updatedTime = lastUpdated;
                }

                // A view that is not active always gets the list, whatever the dates say.
                if (!view.isActive()) {
                    updated = true;
                }

                // Forces a refresh when the number of groups differs from the number of group
                // types, whether there are more groups or fewer.
                if (groups.size() != StoreMainConstant.StoreMainGroupType.values().length) {
                    MLog.error(TAG, "isUpdated", "updated forcibly : some groups are missed");
                    updated = true;
                }

                if (updated) {
                    saveLastUpdateTime(updatedTime);
                }
            }
        }

        return updated;
    }

    /**
     * A missing or empty string, or any exception while reading or parsing, gives null, which
     * isUpdated treats as no saved time.
     */
    private Date getLastUpdateTime() {
        Date lastUpdatedTime = null;
        try {
            SharedPreferences preferences = getContext().getSharedPreferences(STORE_MAIN_PREFS_NAME, Context.MODE_PRIVATE);
            String lastTimeStr = preferences.getString(STORE_MAIN_UPDATE_TIME, null);

            if (!TextUtils.isEmpty(lastTimeStr)) {
                lastUpdatedTime = DateTimeUtil.parseDateTime(lastTimeStr);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return lastUpdatedTime;
    }

    /**
     * Written with DateTimeUtil.formatDate and read back with DateTimeUtil.parseDateTime, so the
     * two formats must agree or every later check sees no saved time; commit() writes
     * synchronously on the calling thread.
     */
    private void saveLastUpdateTime(Date lastUpdatedTime) {
        String strTime = DateTimeUtil.formatDate(lastUpdatedTime);
        SharedPreferences.Editor editor = getContext().getSharedPreferences(STORE_MAIN_PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(STORE_MAIN_UPDATE_TIME, strTime);
        editor.commit();
    }

    /**
     * Only a change of legal_agreed (key matched ignoring case) to a value that parses as true,
     * such as "true" or "TRUE", posts a retry; a null value parses as false.
     */
    @Override
    public void onSettingChanged(String key, String value) {
        if ("legal_agreed".equalsIgnoreCase(key)) {
            Boolean isAgreed = Boolean.parseBoolean(value);
            if (isAgreed) {
                MLog.debug(TAG, "onSettingChanged", "Legal agree is " + isAgreed);
                destroy();
            }
        }
    }
}
