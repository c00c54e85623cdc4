/*
 * Maintains a single flag, NotSupportedCountry, in a static set. loadFeatures sets or clears it
 * from MilkUtils.getCountryStatus(), where 0 clears the flag. updateFeatures recomputes it from
 * the stored country code, roaming state and the combined SubscriptionUser flag, then writes
 * country status 0 or 2001 to preferences. It calls the listener only when the flag flipped and
 * the caller passed true. MilkUIFeature passes true after request type 16 succeeds, and
 * UserTypeFeature passes false.
 */
package com.samsung.common.feature.dynamic;

import android.content.Context;
import android.os.Bundle;

import com.samsung.common.feature.IFeature;
import com.samsung.common.feature.IFeatureChangedListener;
import com.samsung.common.feature.MilkUIFeature;
import com.samsung.common.preferences.Pref;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkUtils;
import com.samsung.common.util.NetworkUtils;
import com.samsung.radio.MilkApplication;

import java.util.EnumSet;

public class DynamicShopFeature implements IFeature {

    /**
     * Static, so every instance shares the flag.
     */
    private static EnumSet<MilkUIFeature.MilkFeature> enabledFeatures = EnumSet.noneOf(MilkUIFeature.MilkFeature.class);

    private IFeatureChangedListener featureChangedListener;

    public DynamicShopFeature(IFeatureChangedListener featureChangedListener) {
        this.featureChangedListener = featureChangedListener;
    }
    @Override
    public boolean isFeatureEnabled(MilkUIFeature.MilkFeature feature) {
        return enabledFeatures.contains(feature);
    }

    @Override
    public void loadFeatures() {
        if (MilkUtils.getCountryStatus() == 0) {
            enabledFeatures.remove(MilkUIFeature.MilkFeature.NotSupportedCountry);
        } else {
            enabledFeatures.add(MilkUIFeature.MilkFeature.NotSupportedCountry);
        }
        MLog.debug("MilkUIFeature", "DynamicShopFeature -loadPrefs", enabledFeatures.toString());
    }

    @Override
    public void updateFeatures(Object object) {
        // The argument must be a non-null Boolean; null would throw NullPointerException when it
        // is unboxed.
        boolean isNeedReInitAllAPI = (Boolean) object;
        // Taken before any change so the end of the method can detect a flip.
        boolean isLastStatus = isFeatureEnabled(MilkUIFeature.MilkFeature.NotSupportedCountry);
        // Reads SubscriptionUser through MilkUIFeature's combined view, so the user-type source
        // must update its flags before this runs, as UserTypeFeature does.
        boolean isUnsupported = isUnsupportedServiceArea(MilkUIFeature.getInstance().isFeatureEnabled(MilkUIFeature.MilkFeature.SubscriptionUser));

        if (!isUnsupported) {
            enabledFeatures.remove(MilkUIFeature.MilkFeature.NotSupportedCountry);
            Pref.putInt("com.samsung.radio.countrystatus", 0);
        } else {
            enabledFeatures.add(MilkUIFeature.MilkFeature.NotSupportedCountry);
            Pref.putInt("com.samsung.radio.countrystatus", 2001);
        }

        if (enabledFeatures.size() > 0) {
            MLog.debug("MilkUIFeature", "DynamicShopFeature - updateFeature", enabledFeatures.toString());
        }

        // Example: the flag was false, and now a non-subscriber with country code "US" yields
        // true; the states differ, so with true passed in, the listener receives an empty Bundle.
        if (isLastStatus != isFeatureEnabled(MilkUIFeature.MilkFeature.NotSupportedCountry)) {
            if (isNeedReInitAllAPI) {
                featureChangedListener.onFeatureChanged(new Bundle());
            }
        }
    }

    public boolean isUnsupportedServiceArea(boolean isSubscriptedUser) {
        // Defaults to "KR" when no code is stored. A subscriber is always supported; otherwise
        // "KR" without roaming gives false, and "KR" while roaming, or "US", gives true.
        String countryCode = Pref.getString("com.samsung.radio.countrycode", "KR");
        Context context = MilkApplication.getContext().getApplicationContext();
        if (isSubscriptedUser || (("KR".equals(countryCode)) && !NetworkUtils.isRoaming(context))) {
            // subscription user or (korean and non-roaming mode)
            return false;
        } else {
            MLog.info("MilkUIFeature", "isAvailableServiceArea", "not supported country");
            MLog.debug("MilkUIFeature", "isAvailableServiceArea", "country code " + countryCode);
            return true;
        }
    }
}
