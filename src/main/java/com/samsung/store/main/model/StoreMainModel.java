/*
 * Loads the store main screen's display groups as an RxJava Observable. It first emits groups
 * restored from a parcel disk cache, then emits groups built from the server's store main page
 * response. Both paths go through appendUpdatedGroups, which types each group, attaches the
 * locally selected category genres, drops invalid groups, filters banners by subscription state
 * and sorts by descending order into the shared groupList field. Each emitted list is written back
 * to the disk cache on the io scheduler. attachPresenter must run before loadGroups, because
 * opening the cache reads the presenter's context.
 */
package com.samsung.store.main.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.common.feature.MilkUIFeature;
import com.samsung.common.model.ResponseModel;
import com.samsung.common.model.category.GenreInfo;
import com.samsung.common.model.store.StoreMainBanner;
import com.samsung.common.model.store.StoreMainCategoryGenre;
import com.samsung.common.model.store.StoreMainGroup;
import com.samsung.common.model.store.StoreMainResponseModel;
import com.samsung.common.provider.resolver.MusicCategoryGenreResolver;
import com.samsung.common.service.MilkServiceHelper;
import com.samsung.common.service.OnApiHandleCallback;
import com.samsung.common.util.DateTimeUtil;
import com.samsung.common.util.MLog;
import com.samsung.radio.MilkApplication;
import com.samsung.store.main.StoreMainMvp;
import com.samsung.store.main.common.StoreMainConstant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class StoreMainModel implements StoreMainMvp.MvpModel {

    private static final String TAG = StoreMainModel.class.getSimpleName();

    /**
     * Set to this model by attachPresenter and cleared by detachPresenter, so it refers to a model
     * only while a presenter is attached.
     */
    private static StoreMainModel sInstance = null;

    private StoreMainMvp.MvpPresenter presenter;
    /**
     * Opened lazily by openCache and null while closed. Any get or put failure closes and nulls
     * it, so the next load opens it again.
     */
    ParcelDiskCache diskCache;

    /**
     * Rebuilt from the user's selected genres on every loadGroups. It is null when nothing is
     * selected, and then music category groups keep whatever genres they already carry.
     */
    private ArrayList<StoreMainCategoryGenre> categoryGenreList;

    public MilkServiceHelper getMilkServiceHelper() {
        return MilkServiceHelper.getInstance(MilkApplication.getContext());
    }

    @Override
    public void attachPresenter(StoreMainMvp.MvpPresenter presenter) {
        this.presenter = presenter;
        sInstance = this;
    }

    @Override
    public void detachPresenter(StoreMainMvp.MvpPresenter presenter) {
        // The cache is closed before the presenter is dropped, since openCache needs the
        // presenter's context.
        closeCache();
        this.presenter = null;
        sInstance = null;
    }

    @Override
    public Observable<List<StoreMainGroup>> loadGroups() {
        MLog.info(TAG, "requestStoreMainGroups", "in");

        // Refreshed before anything is emitted, so cached music category groups also pick up the
        // current genre selection in appendUpdatedGroups.
        loadCategoryGenres();

        // Runs once per subscription, so a subscriber may get two onNext calls: the cached list
        // first, then the server list.
        return Observable.create(new Observable.OnSubscribe<List<StoreMainGroup>>() {
            @Override
            public void call(final Subscriber<? super List<StoreMainGroup>> subscriber) {
                MLog.info(TAG, "requestStoreMainGroups:call", "in");

                List<StoreMainGroup> cachedGroupList = loadCachedGroups();
                if (cachedGroupList != null && cachedGroupList.size() > 0) {
                    MLog.debug(TAG, "requestStoreMainGroups", "Cached data is exist");
                    // appendUpdatedGroups only adds, so without this clear the cached groups would
                    // pile onto entries from an earlier load.
                    groupList.clear();

                    // Emits only when at least one cached group passed validation. A copy is sent
                    // so that later clears of groupList do not change the list held downstream.
                    if (appendUpdatedGroups(cachedGroupList, groupList)) {
                        subscriber.onNext(new ArrayList<>(groupList));
                        MLog.info(TAG, "cached group",  "size:" + groupList.size());
                    }
                }

                getMilkServiceHelper().getMusicCategoryList();
                getMilkServiceHelper().getStoreMainPage(new OnApiHandleCallback() {
                    @Override
                    public void onApiCalled(int tabType, int reqType) {
                        MLog.debug(TAG, "requestStoreMainGroups:onApiCalled", "reqType:" + reqType);
                    }

                    @Override
                    public void onApiHandled(int tabType, int reqType,
                                             int responseType, Object resultObject,
                                             Object[] returnObjectArray) {
                        int rspCode = -1;

                        // Drops results that arrive after the subscriber has gone away, for
                        // example after the screen unsubscribed.
                        if (subscriber.isUnsubscribed()) {
                            MLog.info(TAG, "requestStoreMainGroups:onApiHandled", "subscriber is already unsubscribed");
                            return;
                        }
                        MLog.info(TAG, "requestStoreMainGroups:onApiHandled", "reqType:" + reqType);

                        switch (reqType) {
                            // store main page request
                            case 10102:

                                switch (responseType) {
                                    // success
                                    case 0:
                                        // Cleared again so the server result replaces the cached
                                        // entries instead of being appended after them.
                                        groupList.clear();
                                        StoreMainResponseModel responseModel
                                                = (StoreMainResponseModel) resultObject;
                                        // The boolean result is not used here; success is judged
                                        // by groupList being non-empty afterwards.
                                        updateModelFromResponse(responseModel, groupList);
                                        if (responseModel != null && groupList.size() > 0) {
                                            MLog.info(TAG, "response group",  "size:" + groupList.size());
                                            subscriber.onNext(new ArrayList<>(groupList));
                                            // Only the server path completes the stream; the
                                            // cached emission alone leaves it open until this
                                            // point or an error.
                                            subscriber.onCompleted();
                                            MLog.debug(TAG, "requestStoreMainGroups:onApiHandled", "Group size:" + groupList.size());
                                        } else {
                                            MLog.error(TAG, "requestStoreMainGroups", "ResponseModel is null");
                                            // Both codes are -1 when the response is null or
                                            // yields no valid group.
                                            subscriber.onError(new StoreException(-1, -1, "ResponseModel is null"));
                                        }
                                        break;
                                    // error responses
                                    case 1:
                                    case 3:
                                    case 5:
                                        // rspCode stays -1 unless the result is a ResponseModel.
                                        // The exception takes responseType as its rspCode and the
                                        // server result code as its errorCode: responseType 3 with
                                        // result code 500 gives getRspCode 3 and getErrorCode 500.
                                        if (resultObject != null
                                                && resultObject instanceof ResponseModel) {
                                            rspCode = ((ResponseModel) resultObject).getResultCode();
                                        }
                                        MLog.error(TAG, "requestStoreMainGroups", "ResponseType is error");
                                        subscriber.onError(new StoreException(responseType, rspCode, null));
                                        break;
                                }
                                break;
                        }
                        MLog.error(TAG, "requestStoreMainGroups", "ResponseType is not matched");
                    }
                });
            }
        }).observeOn(Schedulers.io()).doOnNext(new Action1<List<StoreMainGroup>>() {
            @Override
            public void call(List<StoreMainGroup> groups) {
                MLog.info(TAG, "requestStoreMainGroups:doOnNext", "in");
                // Every emission, cached or from the server, is saved on the io scheduler. The
                // save is skipped when the cache was never opened.
                saveCache("store_main_view", groups);
            }
        });
    }

    /**
     * Returns null when the cache cannot be opened, has no entry, or the read throws. An empty or
     * null read removes the entry while the cache is still open, so the next call reports no cache
     * at once.
     */
    public List<StoreMainGroup> loadCachedGroups() {
        List<StoreMainGroup> groupList = null;

        MLog.debug(TAG, "loadCache", "in");
        if (!openCache()) {
            MLog.error(TAG, "loadCache", "fail to open cache");
        } else if (!hasCache("store_main_view")) {
            MLog.error(TAG, "loadCache", "fail to exist cache");
        } else {
            try {
                groupList = diskCache.get("store_main_view", StoreMainGroup.class);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                // Closing also nulls diskCache, so the next openCache reopens it and the removal
                // below is skipped.
                closeCache();
                MLog.error(TAG, "loadCache", "Get cache exception");
            }

            if (groupList != null && groupList.size() > 0) {
                MLog.debug(TAG, "loadCache", "success to get cache");
            } else {
                MLog.error(TAG, "loadCache", "No cache");
                if (diskCache != null) {
                    diskCache.remove("store_main_view");
                }
            }
        }
        return groupList;
    }

    /**
     * Does not open the cache itself; it relies on loadCachedGroups having opened it earlier in
     * the same load. A failed write closes the cache.
     */
    public void saveCache(String cacheKey, List<StoreMainGroup> groups) {
        MLog.debug(TAG, "saveCache", "in");
        if (diskCache != null) {
            try {
                diskCache.put("store_main_view", groups);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                closeCache();
                MLog.error(TAG, "saveCache", "set cache exception");
            }
        }
    }

    private boolean hasCache(String appPageName) {
        return diskCache.contains("store_main_view");
    }

    /**
     * Returns true at once when the cache is already open. Otherwise it opens the cache with the
     * class loader of the store model classes so the parcelled groups can be rebuilt, and returns
     * false if opening throws or yields null. Requires an attached presenter for its context.
     */
    private boolean openCache() {
        if (diskCache == null) {
            try {
                ClassLoader loader = StoreMainResponseModel.class.getClassLoader();
                diskCache = ParcelDiskCache.open(presenter.getContext(), loader, "StoreMainCache", 102400L);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                diskCache = null;
                MLog.error(TAG, "openCache", "Open cache exception");
                return false;
            }

            if(diskCache == null) {
                return false;
            }
        } else {
            MLog.debug(TAG, "openCache", "already opened");
        }

        return true;
    }

    /**
     * Safe to call repeatedly; after the first call diskCache is null and nothing happens.
     */
    private void closeCache() {
        MLog.debug(TAG, "closeCache", "in");
        if (diskCache != null) {
            diskCache.close();
            diskCache = null;
        }
    }

    public enum DEBUG_TEST_MODE {
        MODEL_PARTIAL_UPDATE,
        MODEL_PARTIAL_REMOVE,
        MODEL_PARTIAL_REORDER,
        MODEL_PARTIAL_MIX
    } ;
    private static DEBUG_TEST_MODE debugTestMode = DEBUG_TEST_MODE.MODEL_PARTIAL_REORDER;
    private static int sCounter = 0;

    /**
     * Shared by the cached and server paths. Callers only ever receive copies of it.
     */
    private List<StoreMainGroup> groupList = new ArrayList<>();
    private long minRetryDelay = 5;
    private long maxRetryDelay = 10;

    /**
     * Returns false for a null destination, a null response, or a null or empty display list.
     * Otherwise it copies the response's genres onto display group "9" before appending.
     * appendUpdatedGroups then overrides them with the local selection when one exists: response
     * genres A and B with local selection C leave the group with C.
     */
    private boolean updateModelFromResponse(StoreMainResponseModel responseModel,
                                         List<StoreMainGroup> updatedGroups) {
        boolean hadChanged = false;

        if (updatedGroups == null) {
            MLog.error(TAG, "updateModelFromResponseModel", "Dest group is null");

        } else if (responseModel == null) {
            MLog.error(TAG, "updateModelFromResponseModel", "ResponseModel is null");

        } else {
            List<StoreMainGroup> displayList = responseModel.getDisplayList();
            if (displayList == null) {
                MLog.error(TAG, "updateModelFromResponseModel", "DisplayList is null");

            } else if (displayList.size() <= 0) {
                MLog.error(TAG, "updateModelFromResponseModel", "DisplayList is 0");

            } else {
                final List<StoreMainCategoryGenre> receivedGenres = responseModel.getCategoryGenreList();
                if (receivedGenres != null && receivedGenres.size() > 0) {
                    for (StoreMainGroup serverRespGroup : displayList) {
                        // "9" is the music category display group
                        if ("9".equalsIgnoreCase(serverRespGroup.getDisplayGroup())) {
                            serverRespGroup.setCategoryGenreList(receivedGenres);
                        }
                    }
                }

                hadChanged = appendUpdatedGroups(displayList, updatedGroups);
            }
        }

        return hadChanged;
    }

    /**
     * Changes the given groups in place, because destGroup is the same object as the source group.
     * It is synchronized on the model so that two calls cannot interleave on the shared list.
     * Returns true whenever updatedGroups ends non-empty, counting entries that were already
     * there. For example, three groups with one getting a null type leave two added and sorted.
     */
    private synchronized boolean appendUpdatedGroups(List<StoreMainGroup> originGroups, List<StoreMainGroup> updatedGroups) {
        for (StoreMainGroup serverRespGroup : originGroups) {
            final String displayGroup = serverRespGroup.getDisplayGroup();

            StoreMainGroup destGroup = serverRespGroup;
            // The type is derived from both display group and display type. If no type results,
            // isValidGroup drops the group.
            destGroup.setGroupType(StoreMainConstant.StoreServerConstant.fromServerGroupType(displayGroup, serverRespGroup.getDisplayType()));
            destGroup.setUpdateDate(DateTimeUtil.parseDate(serverRespGroup.getDisplayUpdDate()));
            if ("9".equalsIgnoreCase(displayGroup)) {
                if (categoryGenreList != null && categoryGenreList.size() > 0) {
                    destGroup.setCategoryGenreList(categoryGenreList);
                }
            }
            if (isValidGroup(destGroup)) {
                fillBannerList(destGroup);
                updatedGroups.add(destGroup);
            }
        }

        boolean hadChanged = false;
        if (updatedGroups.size() > 0) {
            hadChanged = true;

            // Sorts by descending order: orders 1, 5, 3 become 5, 3, 1. Equal orders keep their
            // relative position, because Collections.sort is stable.
            Collections.sort(updatedGroups, new NumberDescendCompare());
        } else {
            MLog.error(TAG, "updateModelFromResponseModel", "Updated groups is none");
        }

        return hadChanged;
    }

    /**
     * Only BANNER groups are filtered. BANNER_SMALL banner lists pass through unchanged.
     */
    private void fillBannerList(StoreMainGroup serverRespGroup) {
        if (serverRespGroup.getGroupType() == StoreMainConstant.StoreMainGroupType.BANNER) {
            List<StoreMainBanner> bannerList = serverRespGroup.getBannerList();
            serverRespGroup.setBannerList(filterBanners(bannerList));
        }
    }

    // banner types: "0" for everyone, "1" for subscribers, "2" for non-subscribers
    private List<StoreMainBanner> filterBanners(List<StoreMainBanner> originBanners) {
        // Banner types other than "0", "1" and "2" are dropped, and a null input gives an empty
        // list. With subscription enabled, banners typed "0", "1", "2" keep only the first two.
        List<StoreMainBanner> bannerList = new ArrayList<>();

        if (originBanners != null) {
            String bannerType;
            for (StoreMainBanner banner : originBanners) {
                bannerType = banner.getBannerType();

                if ("0".equals(bannerType)) {
                    bannerList.add(banner);
                } else if ("1".equals(bannerType)) {
                    if (MilkUIFeature.getInstance().isFeatureEnabled(MilkUIFeature.MilkFeature.SubscriptionUser)) {
                        bannerList.add(banner);
                    }
                } else if ("2".equals(bannerType)) {
                    if (!MilkUIFeature.getInstance().isFeatureEnabled(MilkUIFeature.MilkFeature.SubscriptionUser)) {
                        bannerList.add(banner);
                    }
                }
            }
        }

        return bannerList;
    }

    /**
     * A BANNER group is always valid, even when its banners end up empty. BANNER_SMALL needs a
     * non-null banner list, MUSIC_CATEGORY needs at least one genre, and every other type needs a
     * non-null content list, which may be empty.
     */
    private boolean isValidGroup(StoreMainGroup group) {
        boolean isValidGroup = true;

        StoreMainConstant.StoreMainGroupType groupType = group.getGroupType();
        if (groupType == null) {
            isValidGroup = false;
        } else {
            switch (groupType) {
                case BANNER:
                    break;
                case BANNER_SMALL:
                    if (group.getBannerList() == null) {
                        isValidGroup = false;
                    }
                    break;
                case MUSIC_CATEGORY:
                    if (group.getCategoryGenreList() == null
                            || group.getCategoryGenreList().size() <= 0) {
                        isValidGroup = false;
                    }
                    break;
                default:
                    if (group.getContentList() == null) {
                        isValidGroup = false;
                    }
                    break;
            }
        }

        return isValidGroup;
    }


    /**
     * Converts each selected GenreInfo into a StoreMainCategoryGenre with its id, name and image
     * URL. Each call replaces the previous list rather than editing it.
     */
    public void loadCategoryGenres() {
        final List<GenreInfo> genreList
                = MusicCategoryGenreResolver.getSelectedGenres(MilkApplication.getContext().getApplicationContext());

        if (genreList != null && genreList.size() > 0) {
            categoryGenreList = new ArrayList<>();
            for (GenreInfo genre : genreList) {
                categoryGenreList.add(new StoreMainCategoryGenre(genre.getGenreId(), genre.getGenreName(), genre.getImageUrl()));
            }
        } else {
            categoryGenreList = null;
        }
    }

    /**
     * Orders groups by descending getOrder. A null on either side compares as equal.
     */
    static class NumberDescendCompare implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            return compareOrder((StoreMainGroup) lhs, (StoreMainGroup) rhs);
        }

        public int compareOrder(StoreMainGroup lhs, StoreMainGroup rhs) {
            int iReturn = 0;

            if (lhs != null && rhs != null) {
                if (lhs.getOrder() > rhs.getOrder()) {
                    iReturn = -1;
                } else if(lhs.getOrder() < rhs.getOrder())
                {
                    iReturn = 1;
                }
            }
            return iReturn;
        }
    }

    /**
     * Declared as an inner class, so each instance is tied to a StoreMainModel. getMessage returns
     * the stored message, which may be null.
     */
    public class StoreException extends Exception {
        private final int mRspCode;
        private final int mErrorCode;
        private final String mMessage;

        public StoreException(int rspCode, int errorCode, String message) {
            mRspCode = rspCode;
            mErrorCode = errorCode;
            mMessage = message;
        }

        public int getErrorCode() {
            return mErrorCode;
        }

        public int getRspCode() {
            return mRspCode;
        }

        @Override
        public String getMessage() {
            return mMessage;
        }
    }

    /**
     * Forwards each received broadcast as 0L to the subscriber field. That field must be assigned
     * before the receiver is registered, or onReceive throws a NullPointerException.
     */
    public class NewReleaseUpdateAlarmReceiver extends BroadcastReceiver {
        Subscriber<? super Long> subscriber;

        @Override
        public void onReceive(Context context, Intent intent) {
            subscriber.onNext(0L);
        }
    }

}
