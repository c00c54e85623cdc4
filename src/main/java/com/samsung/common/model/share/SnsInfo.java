/*
 * Describes one share target app by its icon, package, label, activity, recent-use time and an int
 * share-item value, set directly through the public fields or through the full constructor.
 */
package com.samsung.common.model.share;

import android.graphics.drawable.Drawable;

public class SnsInfo {
    public int mShareItem;
    public Drawable mAppIcon;
    public String mAppPackageName;
    public String mAppLabel;
    public String mActivityName;
    public long mRecentTime;

    public SnsInfo() {
    }

    public SnsInfo(final int shareItem, final Drawable appIcon,
                   final String appPackage, final String mAppName,
                   final String mActivityName, final long recentTime) {
        this.mShareItem = shareItem;
        this.mAppIcon = appIcon;
        this.mAppPackageName = appPackage;
        this.mAppLabel = mAppName;
        this.mActivityName = mActivityName;
        this.mRecentTime = recentTime;
    }

    /**
     * Identity is the package name plus the activity name only; icon, label, recent time and share
     * item are ignored. hashCode uses the same concatenation, so equal entries collapse in hash
     * sets.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SnsInfo)) {
            return false;
        }
        final SnsInfo snsInfo = (SnsInfo) o;
        return (this.mAppPackageName + this.mActivityName)
                .equals(snsInfo.mAppPackageName + snsInfo.mActivityName);
    }

    @Override
    public int hashCode() {
        return (this.mAppPackageName + this.mActivityName).hashCode();
    }
}
