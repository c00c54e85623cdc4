/*
 * Supplies the Korean-region Appboy API key and app id from a lazily created singleton; getApiKey
 * and getAppboyId each return a production or development value depending on whether the inherited
 * server type equals "prod".
 */
package com.samsung.common.appboy;

import com.samsung.common.util.MLog;

public class AppboyKR extends AppboyController {
    private static boolean loggedDefault = false;

    private static AppboyKR instance;

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized AppboyKR getInstance() {
        if (null == instance) {
            instance = new AppboyKR();
        }

        return instance;
    }


    private AppboyKR() {
    }

    @Override
    protected String getApiKey() {
        // Any server type other than exactly "prod", including null, takes the development branch.
        if ("prod".equals(getServerType())) {
            if (!loggedDefault) {
                MLog.debug("appboy", "getAPIkey", "prod");
            }
            return "YOUR_APPBOY_PROD_API_KEY";
        } else {
            if (!loggedDefault) {
                MLog.debug("appboy", "getAPIkey", "dev");
            }
            return "YOUR_APPBOY_DEV_API_KEY";
        }
    }

	@Override
	public String getAppboyId() {
        if ("prod".equals(getServerType())) {
            return "YOUR_APPBOY_PROD_APP_ID";
        } else {
            return "YOUR_APPBOY_DEV_APP_ID";
        }
	}
}
