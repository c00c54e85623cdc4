/*
 * Maintains flags that depend on the user account, in a static set. loadFeatures turns on each
 * MilkFeature whose name is stored as true in preferences. updateFeatures recomputes the flags
 * from a UserInfo, saves several of them under the feature name, stores the profile through
 * PpmtController, then re-evaluates the dynamic-shop source. It finally notifies the listener with
 * the UserInfo in a bundle under "user_info". MilkUIFeature supplies successful results of request
 * types 3 and 4.
 */
package com.samsung.common.feature.dynamic;

import android.os.Bundle;

import com.samsung.common.feature.IFeature;
import com.samsung.common.feature.IFeatureChangedListener;
import com.samsung.common.feature.MilkUIFeature;
import com.samsung.common.model.UserInfo;
import com.samsung.common.ppmt.PpmtController;
import com.samsung.common.preferences.Pref;
import com.samsung.common.util.MLog;
import com.samsung.radio.MilkApplication;

import java.util.EnumSet;

public class UserTypeFeature implements IFeature {

    private static final String logTag = MilkUIFeature.class.getSimpleName();
    private IFeatureChangedListener featureChangedListener;

    /**
     * Static, so every instance shares the flags, and they outlive a release and rebuild of
     * MilkUIFeature.
     */
    private static EnumSet<MilkUIFeature.MilkFeature> enabledFeatures = EnumSet.noneOf(MilkUIFeature.MilkFeature.class);

    public UserTypeFeature(IFeatureChangedListener featureChangedListener) {
        this.featureChangedListener = featureChangedListener;
    }

    @Override
    public boolean isFeatureEnabled(MilkUIFeature.MilkFeature feature) {
        return enabledFeatures.contains(feature);
    }

    @Override
    public void loadFeatures() {

        // Only adds: a feature stored as false or missing is not removed, so flags already in the
        // shared set survive a reload.
        for (MilkUIFeature.MilkFeature feature : MilkUIFeature.MilkFeature.values()) {
            if (Pref.getBoolean(feature.name(), false)) {
                enabledFeatures.add(feature);
                MLog.info(logTag, "loadSavedFeature", "feature - " + feature);
            }
        }
    }

    @Override
    public void updateFeatures(Object object) {
        MLog.info(logTag, "updateFeaturList", "");

        // The object must be a non-null UserInfo; null would pass the cast and then fail at
        // getSkipLimited().
        UserInfo userInfo = (UserInfo) object;

        // Only a negative limit turns UnlimitedSkip on: -1 enables it, while 0 or 6 disable it.
        if (userInfo.getSkipLimited() < 0) {
            enabledFeatures.add(MilkUIFeature.MilkFeature.UnlimitedSkip);
        } else {
            enabledFeatures.remove(MilkUIFeature.MilkFeature.UnlimitedSkip);
        }
        // Each putBoolean saves the flag under its enum name, which loadFeatures reads back on the
        // next construction.
        Pref.putBoolean(MilkUIFeature.MilkFeature.UnlimitedSkip.name(), this.isFeatureEnabled(MilkUIFeature.MilkFeature.UnlimitedSkip));

        if (userInfo.getIsFullStreaming()) {
            enabledFeatures.add(MilkUIFeature.MilkFeature.FullStreaming);
        } else {
            enabledFeatures.remove(MilkUIFeature.MilkFeature.FullStreaming);
        }
        Pref.putBoolean(MilkUIFeature.MilkFeature.FullStreaming.name(), this.isFeatureEnabled(MilkUIFeature.MilkFeature.FullStreaming));

        if (userInfo.getCanPreviousPlay()) {
            enabledFeatures.add(MilkUIFeature.MilkFeature.PreviousPlay);
        } else {
            enabledFeatures.remove(MilkUIFeature.MilkFeature.PreviousPlay);
        }
        Pref.putBoolean(MilkUIFeature.MilkFeature.PreviousPlay.name(), this.isFeatureEnabled(MilkUIFeature.MilkFeature.PreviousPlay));

        // DormancyCount is the inverse of subscription status here and is not written to
        // preferences in this method.
        if (!userInfo.getIsSubscriptionUser()) {
            enabledFeatures.remove(MilkUIFeature.MilkFeature.SubscriptionUser);
            // dl station is subscription only
            enabledFeatures.remove(MilkUIFeature.MilkFeature.DownloadedStation);

            enabledFeatures.add(MilkUIFeature.MilkFeature.DormancyCount);
        } else {
            enabledFeatures.add(MilkUIFeature.MilkFeature.SubscriptionUser);
            // dl station is subscription only
            enabledFeatures.add(MilkUIFeature.MilkFeature.DownloadedStation);

            enabledFeatures.remove(MilkUIFeature.MilkFeature.DormancyCount);
        }

        // Either field equal to "1" enables the flag; null fields simply compare false.
        if ("1".equals(userInfo.downloadableUser) || "1".equals(userInfo.subscriptionUser)) {
            enabledFeatures.add(MilkUIFeature.MilkFeature.HasActiveSubscription);
        } else {
            enabledFeatures.remove(MilkUIFeature.MilkFeature.HasActiveSubscription);
        }

        Pref.putBoolean(MilkUIFeature.MilkFeature.HasActiveSubscription.name(), this.isFeatureEnabled(MilkUIFeature.MilkFeature.HasActiveSubscription));
        Pref.putBoolean(MilkUIFeature.MilkFeature.DownloadedStation.name(), this.isFeatureEnabled(MilkUIFeature.MilkFeature.DownloadedStation));
        Pref.putBoolean(MilkUIFeature.MilkFeature.SubscriptionUser.name(), this.isFeatureEnabled(MilkUIFeature.MilkFeature.SubscriptionUser));

        if (enabledFeatures.size() > 0) {
            MLog.debug(logTag, "updateFeatureBySignedin", enabledFeatures.toString());
        }

        // save userinfo
        PpmtController.setUserProfile(MilkApplication.getContext().getApplicationContext(), userInfo);

        // Must follow the SubscriptionUser update, because DynamicShopFeature reads that flag.
        // Passing false suppresses its own notification, so listeners get only the single
        // notification below.
        MilkUIFeature.getInstance().getDynamicShopFeature().updateFeatures(false);
        Bundle data = new Bundle();
        data.putParcelable("user_info", userInfo);
        // The listener is MilkUIFeature in the shown wiring, which reposts the bundle to the main
        // thread for its listeners.
        featureChangedListener.onFeatureChanged(data);
    }


}
