/*
 * Every caller gets the controller that AppboyKR.getInstance() returns.
 */
package com.samsung.common.appboy;

public class AppboyFactory {

    public static AppboyController getInstance() {
        return AppboyKR.getInstance();
    }
}
