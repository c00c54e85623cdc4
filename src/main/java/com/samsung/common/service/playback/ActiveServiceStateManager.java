package com.samsung.common.service.playback;

import com.samsung.common.preferences.Pref;
import com.samsung.radio.MilkApplication;
import com.samsung.radio.settings.SettingManager;

public class ActiveServiceStateManager {
    private static final String KEY_ACTIVE_SERVICE = "com.samsung.common.service.playback.active_service";
    private static ActiveServiceStateManager instance;

    private int activeService;

    private ActiveServiceStateManager() {
        activeService = Pref.getInt(KEY_ACTIVE_SERVICE, 0);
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
        if (this.activeService != activeService) {
            this.activeService = activeService;
            Pref.putInt(KEY_ACTIVE_SERVICE, activeService);
            SettingManager.getInstance(MilkApplication.getContext()).putInt("active_service", activeService);
        }
    }
}
