/*
 * Maps the integer type codes that identify launch flows to readable names, mainly for log
 * messages. Each flow subclass passes one of these codes as its type, and the controller keys and
 * orders its flows by them.
 */
package com.samsung.common.activity.launchflow;

public abstract class ActionFlow {

    public static String getFlowName(int type) {
        String name = "actionFlow";
        switch (type) {
            case 0:
                name = "PermissionFlow";
                break;
            case 1:
                name = "MobileNetworkFlow";
                break;
            case 2:
                name = "CheckCountryFlow";
                break;
            case 3:
                name = "EmergencyFlow";
                break;
            case 4:
                name = "HelpIntroFlow";
                break;
            case 5:
                name = "LegalInformationFlow";
                break;
            case 6:
                name = "AppUpdateFlow";
                break;
            case 7:
                name = "RootingDetectFlow";
                break;
            case 8:
                name = "BatteryOptimizationFlow";
                break;
        }
        // Any code outside 0 to 8 keeps the default, so getFlowName(9) or getFlowName(-1) returns
        // "actionFlow".
        return name;
    }
}
