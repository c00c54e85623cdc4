// Stand-in for the in-app message SDK's configuration holder (not served): carries the context it was made with.
package com.appboy.configuration;

import android.content.Context;

public class XmlAppConfigurationProvider {
    private final Context context;

    public XmlAppConfigurationProvider(Context context) {
        this.context = context;
    }
}
