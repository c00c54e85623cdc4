/*
 * Shared holder of partner-launch settings. init stores the activity and fills the partner name
 * and token from device info. shouldLaunch decides whether a launch should happen and records
 * whether it will be direct, and launch then calls the package launcher to match. shouldLaunch
 * must run before launch, because directLaunch stays false until it does.
 */
package com.samsung.radio.fragment;

import android.app.Activity;

import com.samsung.radio.constant.AppConstant;
import com.samsung.radio.logging.DeviceInfo;
import com.samsung.radio.logging.PackageLauncher;

public class PartnerApplication {
    private static PartnerApplication instance = null;
    
    private String partnerName = null;
    private String partnerToken = null;
    private String launchUri = null;
    private String launchAction = null;
    private boolean directLaunch = false;
    private Activity activity = null;

    public enum LaunchMode {
        LAUNCH,
        LAUNCH_BUY,
        LAUNCH_SUBSCRIPTION
    }

    public synchronized static PartnerApplication getInstance() {
        if (instance == null) {
            instance = new PartnerApplication();
        }
        return instance;
    }

    public void init(Activity activity) {
        this.activity = activity;
        this.partnerName = DeviceInfo.getDeviceName();
        this.partnerToken = DeviceInfo.getDeviceModel();
    }

    public void setLaunchParams(String uri, String action) {
        this.launchUri = uri;
        this.launchAction = action;
    }

    public boolean shouldLaunch(boolean launchMiniPlayer, boolean forceNowPlaying) {
        boolean shouldLaunch = false;
        // With forceNowPlaying false and launchMiniPlayer false the result is true whatever the
        // feature flag says; with launchMiniPlayer true, partner support must also be enabled.
        if (!forceNowPlaying && (!launchMiniPlayer || AppConstant.FeatureConfig.isPartnerSupported())) {
            // Tablets get the launch that passes a package name, other devices the direct one.
            if (DeviceInfo.isTablet()) {
                directLaunch = false;
            } else {
                directLaunch = true;
            }
            shouldLaunch = true;
        }
        return shouldLaunch;
    }

    public void launch(String name) {
        // The direct path passes only the activity; the other passes null and the given name.
        if (directLaunch) {
            PackageLauncher.launchPackage(activity);
        } else {
            PackageLauncher.launchPackage(activity, null, name);
        }
    }

    private enum PackageState {
        INSTALLED_ENABLED,
        INSTALLED_DISABLED,
        NOT_INSTALLED
    }
}
