package com.samsung.radio.settings;

/**
 * @interface ISettingObserver
 * @describe observer interface to be notified when there are changes in Setting
 */
public interface ISettingObserver {
    /**
     * Called once per changed key; value may be null when the stored row cannot be read back.
     */
    void onSettingChanged(String key, String value);
}
