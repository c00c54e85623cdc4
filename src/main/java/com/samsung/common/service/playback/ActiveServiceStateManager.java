/*
 * Keeps the active service value in memory. The singleton loads it once from SettingManager,
 * defaulting to 0, when it is first built, and writes it back only when it changes.
 */
package com.samsung.common.service.playback;

import com.samsung.radio.MilkApplication;
import com.samsung.radio.settings.SettingManager;

public class ActiveServiceStateManager {
    private static final String KEY_ACTIVE_SERVICE = "active_service";
    private static ActiveServiceStateManager instance;

    private int activeService;

    private ActiveServiceStateManager() {
        activeService = SettingManager.getInstance(MilkApplication.getContext()).getInt(KEY_ACTIVE_SERVICE, 0);
    }

    public static synchronized ActiveServiceStateManager getInstance() {
        if (instance == null) {
            instance = new ActiveServiceStateManager();
        }
        return instance;
    }

    public int getActiveService() {
        return activeService;
    }

    public void setActiveService(int activeService) {
        // Setting the same value again skips the settings write; getActiveService always returns
        // the cached field.
        if (this.activeService != activeService) {
            this.activeService = activeService;
            SettingManager.getInstance(MilkApplication.getContext()).putInt(KEY_ACTIVE_SERVICE, activeService);
        }
    }
}
