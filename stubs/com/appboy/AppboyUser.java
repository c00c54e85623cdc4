// Stand-in for the in-app message SDK's current user (not served): attribute changes are accepted and kept nowhere.
package com.appboy;

public class AppboyUser {
    AppboyUser() {
    }

    public boolean setCustomUserAttribute(String key, boolean value) {
        return true;
    }

    public boolean incrementCustomUserAttribute(String key) {
        return true;
    }

    public boolean setCustomAttributeArray(String key, String[] values) {
        return true;
    }
}
