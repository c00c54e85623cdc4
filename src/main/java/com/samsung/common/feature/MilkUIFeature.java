/*
 * Singleton that combines three feature sources and answers flag queries for the UI. The sources
 * are a country source, set only when the package name is the literal checked in the constructor,
 * a user-type source and a dynamic-shop source. Construction builds the sources with this object
 * as their change listener, loads each one, and registers for broadcast results of request types
 * 3, 4 and 16. onApiHandled sends successful results on to the matching source. Change reports
 * from the sources are posted to the main looper and passed to the registered listeners. release()
 * undoes the registrations and drops the instance, so the next getInstance() builds and loads a
 * new one.
 */
package com.samsung.common.feature;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.samsung.common.feature.country.ICountryFeature;
import com.samsung.common.feature.country.KRFeature;
import com.samsung.common.feature.dynamic.DynamicShopFeature;
import com.samsung.common.feature.dynamic.UserTypeFeature;
import com.samsung.common.model.UserInfo;
import com.samsung.common.preferences.RadioProperties;
import com.samsung.common.service.MilkServiceHelper;
import com.samsung.common.service.OnApiHandleCallback;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkUtils;
import com.samsung.radio.MilkApplication;

import java.util.EnumSet;
import java.util.concurrent.CopyOnWriteArrayList;

public class MilkUIFeature implements IFeatureChangedListener, ICountryFeature, OnApiHandleCallback {

    private static final String TAG = "MilkUIFeature";
    /**
     * Computed in static initialization, so MilkApplication.getContext() must already return a
     * context when this class is first loaded.
     */
    private static final String appPackageName = MilkApplication.getContext().getPackageName(); // process name;
    private static final String uiPackageName = appPackageName;

    /**
     * Created eagerly when the class loads, so the null branch in getInstance() runs only after
     * release() has cleared this field.
     */
    private static MilkUIFeature instance = new MilkUIFeature();
    private static EnumSet<MilkFeature> enabledFeatures = EnumSet.noneOf(MilkFeature.class);
    /**
     * CopyOnWriteArrayList, so notification iterates over a snapshot. Set to null by release();
     * removeListener tolerates that, but addListener must not be called on a released instance.
     */
    private CopyOnWriteArrayList<IFeatureChangedListener> listeners;

    /**
     * Stays null when the package-name check fails; isFeatureEnabled and loadFeatures both test
     * for that before calling it.
     */
    private ICountryFeature countryFeature;
    private IFeature userTypeFeature;
    private IFeature dynamicShopFeature;

    /**
     * Synchronized, so concurrent first calls after release() build only one new instance.
     */
    public static synchronized MilkUIFeature getInstance() {

        if (instance == null) {
            String processName = MilkApplication.getProcessName();
            if (!appPackageName.equals(processName)) {
                try {
                    // The exception is caught at once, so a process mismatch only prints the call
                    // stack and the instance is still created.
                    throw new Exception("not UI process : " + processName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            instance = new MilkUIFeature();
        }
        return instance;
    }

    public IFeature getDynamicShopFeature() {
        return dynamicShopFeature;
    }

    private MilkUIFeature() {
        // UI process init here
        if (uiPackageName.equals("com.samsung.radio")) {
            countryFeature = new KRFeature();
        } else {
            MLog.error(TAG, "MilkUIFeature", "unexpected package name");
        }

        // Both dynamic sources get this object as their listener, so their change reports come
        // back through onFeatureChanged and on to notifyFeatureListeners.
        userTypeFeature = new UserTypeFeature(this);
        dynamicShopFeature = new DynamicShopFeature(this);
        if (listeners == null) {
            listeners = new CopyOnWriteArrayList<>();
        }
        // Must come after all three sources are assigned, because loadFeatures calls each of them.
        this.loadFeatures();

        // Request types 3, 4 and 16 match the cases handled in onApiHandled; release() unregisters
        // the same three.
        MilkServiceHelper.getInstance(MilkApplication.getContext().getApplicationContext()).registerBroadcastCallback(3, this);
        MilkServiceHelper.getInstance(MilkApplication.getContext().getApplicationContext()).registerBroadcastCallback(4, this);
        MilkServiceHelper.getInstance(MilkApplication.getContext().getApplicationContext()).registerBroadcastCallback(16, this);
    }

    public void release() {
        MLog.debug(TAG, "release", "");
        MilkServiceHelper.getInstance(MilkApplication.getContext().getApplicationContext()).unregisterBroadcastCallback(3, this);
        MilkServiceHelper.getInstance(MilkApplication.getContext().getApplicationContext()).unregisterBroadcastCallback(4, this);
        MilkServiceHelper.getInstance(MilkApplication.getContext().getApplicationContext()).unregisterBroadcastCallback(16, this);

        if (listeners != null) {
            listeners.clear();
            listeners = null;
        }
        // Clearing the static instance makes the next getInstance() build a new object, which
        // re-registers the callbacks and reloads every source.
        instance = null;
    }

    @Override
    public boolean isFeatureEnabled(MilkFeature feature) {
        // A logical OR across the sources: a flag is on if any source has it, and no source can
        // turn off a flag that another source sets. For example, UnlimitedSkip is not in the
        // country list but is still reported as enabled when the user-type source holds it.
        // Evaluation short-circuits in order: user type, then country (only if non-null), then
        // dynamic shop.
        return userTypeFeature.isFeatureEnabled(feature) || (countryFeature != null && countryFeature.isFeatureEnabled(feature)) || dynamicShopFeature.isFeatureEnabled(feature);
    }

    public void addListener(IFeatureChangedListener listener) {
        listeners.add(listener);
        MLog.debug(TAG, "IFeatureChangedListener addListener", listener.toString());
    }

    public void removeListener(IFeatureChangedListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
            MLog.debug(TAG, "IFeatureChangedListener removeListener", listener.toString());
        }
    }

    /**
     * Posting to the main looper makes listeners run on the UI thread whatever thread reported the
     * change; the same bundle object goes to every listener.
     */
    public void notifyFeatureListeners(final Bundle bundle) {
        MLog.debug(TAG, "notifyFeatureListener", "");

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The field is read when the runnable runs, not when it is posted, so if release()
                // runs in between, nothing is delivered.
                CopyOnWriteArrayList<IFeatureChangedListener> listeners = MilkUIFeature.this.listeners;

                if (listeners != null && listeners.size() > 0) {
                    for (IFeatureChangedListener listener : listeners) {
                        MLog.debug(TAG, "notifyFeatureListener", listener.toString());
                        listener.onFeatureChanged(bundle);
                    }
                }
            }
        });
    }

    @Override
    public void onFeatureChanged(Bundle bundle) {
        // Entry point used by the sources; it only relays to notifyFeatureListeners.
        notifyFeatureListeners(bundle);
    }

    /**
     * Returns false when the properties cannot be loaded or the key is absent.
     */
    public boolean isServerApiErrorCodeVisible() {
        RadioProperties mRadioProperties = RadioProperties.get(MilkApplication.getContext().getApplicationContext().getResources());
        boolean isVisible = false;
        if (mRadioProperties != null) {
            isVisible = mRadioProperties.optBoolean("serverAPIErrorCodeVisibility", false);
        }
        return isVisible;
    }
    @Override
    public void loadFeatures() {
        if (countryFeature != null) {
            countryFeature.loadFeatures();
        }
        userTypeFeature.loadFeatures();
        dynamicShopFeature.loadFeatures();
    }

    @Override
    public void updateFeatures(Object object) {
        // none
    }

    @Override
    public void onApiCalled(int requestId, int requestType) {
        // do nothing
    }

    @Override
    public void onApiHandled(int requestId, int requestType, int responseCode, Object result, Object[] extra) {
        MLog.debug(TAG, "onApiHandled", "requestId : " + requestId + " requestType : " + requestType);
        // A null result returns before the switch, so no source is updated for that callback.
        if (result == null) {
            MLog.error(TAG, "onApiHandled", "Intent is empty");
            return;
        }

        switch (requestType) {
            case 3:
            case 4: {
                // Only response code 0 updates flags; any other code leaves the user-type flags as
                // they were.
                if (responseCode == 0) {
                    // Assumes request types 3 and 4 always deliver a UserInfo; any other non-null
                    // type would throw ClassCastException here.
                    UserInfo userInfo = (UserInfo) result;
                    if (userInfo != null) {
                        userTypeFeature.updateFeatures(userInfo);
                    } else {
                        MLog.error(TAG, "onApiHandled", "userinfo is null");
                    }
                }
                break;
            }
            case 16: {
                if (responseCode == 0) {
                    // Passes true so the dynamic-shop source notifies listeners if
                    // NotSupportedCountry flips; UserTypeFeature passes false for the same call.
                    dynamicShopFeature.updateFeatures(true);
                }
                break;
            }

            default:
                break;
        }
    }


    public boolean isSmartStationDemoVersion(){
        RadioProperties mRadioProperties = RadioProperties.get(MilkApplication.getContext().getApplicationContext().getResources());
        boolean isDemo = false;
        if (mRadioProperties != null) {
            isDemo = mRadioProperties.optBoolean("isSmartStationDemoVersion", false);
        }
        return isDemo;
    }

    public boolean hasDemoSmartStationSeedList(){
        final String DEMO_SEED_LIST = "smart_station_seed_list.json";
        boolean hasDemoList = false;

        // Goes through getInstance() rather than this, so on a released object it consults, or
        // builds, the current singleton.
        if(MilkUIFeature.getInstance().isSmartStationDemoVersion()){
            if(MilkUtils.isExistedFile(DEMO_SEED_LIST)){
                hasDemoList = true;
            } else {
                MLog.debug(TAG,"hasDemoSmartStationSeedList", "Demo ver But Seed List File is not existed");
            }
        } else {
            MLog.debug(TAG,"hasDemoSmartStationSeedList", "Not Demo ver");
        }
        return hasDemoList;
    }

    /**
     * Reads the ignoreCheckSamsungPay property, defaulting to false when the properties or the key
     * are missing.
     */
    public boolean isSamsungPayCheckIgnored(){
        RadioProperties mRadioProperties = RadioProperties.get(MilkApplication.getContext().getApplicationContext().getResources());
        boolean isDemo = false;
        if (mRadioProperties != null) {
            isDemo = mRadioProperties.optBoolean("ignoreCheckSamsungPay", false);
        }
        return isDemo;
    }
    /**
     * UserTypeFeature uses each constant's name() as a preference key, so renaming a constant
     * orphans its saved value.
     */
    public enum MilkFeature {
        Exhibition,
        Finetune,
        Lyrics,
        PartnerApp,
        Appboy,
        Appsflyer,
        CacheSizing,
        ShareVia_station,
        ShareVia_station_kr,
        ShareViaGlobalMenu,
        ShareViaManageAccount,
        ShareViaChooserDialog,
        ExplicitContent,
        ExplicitContent_Icon,
        StationAutoRotate,
        MuseTest,
        AdultCertification,
        NoticeBanner,
        FloatingBanner,
        CNSyncLyrics,
        Billing,
        SortAtoZ,
        BigData,
        GoogleAnalytics,
        PreviousPlay,
        FullStreaming,
        DisplayPlaylist,
        PlaylistSupportCountry,
        UnlimitedSkip,
        SubscriptionUser,
        DormancyCount,
        DormancyTimer,
        OfflineMode,
        OfflineModeOnlyPremium,
        AllowServiceOutsideCountry,
        DragAndDropLongClick,
        MandatorySignin,
        CreateStationOnlyArtist,
        CreateStationOnlyTrack,
        OnlyAddToStation,
        LatoFont,
        EOS_Premiumuser,
        Creatstaion_feature,
        DownloadedStation,
        HasActiveSubscription,
        NotSupportedCountry,
        InstallUSM,
    }

}
