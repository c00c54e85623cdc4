/*
 * Decides test mode from a JSON config file, ppmt.cfg in the /ppmt folder of external storage.
 * isTestMode reads it and matches its "appId" against the app ID in preferences; on a match it
 * keeps "nickName" in a static field that getTestFilterJo later puts in its JSON. Calling
 * getTestFilterJo before a successful isTestMode leaves the device name unset.
 */
package com.samsung.android.sdk.ppmt.common;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.samsung.android.sdk.ppmt.storage.PrefManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class TestModeManager {


    public static final String CONFIG_FILE_PATH = "/ppmt"; // Test mode
    public static final String CONFIG_FILE_NAME = "ppmt.cfg";

    public static final String JSON_KEY_APP_ID = "appId";
    public static final String JSON_KEY_DEVICE_NAME = "nickName";

    public static final String SERVER_KEY_DEVICE_NAME = "deviceName";
    public static final String SERVER_KEY_TEST = "test";
    public static final String SERVER_VALUE_TRUE = "True";

    private static final String TAG = TestModeManager.class.getSimpleName();
    /**
     * Shared between isTestMode and getTestFilterJo; it keeps the value from the last match until
     * the process ends.
     */
    private static String deviceName;


    public static boolean isTestMode(Context context) {
        File f = new File(Environment.getExternalStorageDirectory().getPath() + CONFIG_FILE_PATH, CONFIG_FILE_NAME);

        if (!f.exists()) {
            Slog.d(TAG, f.getPath() + " not exist");
            return false;
        }
        JSONObject jo;
        String data;

        // A missing key, bad JSON or an unreadable file all end in false through the catch.
        try {
            data = readFileData(f);
            jo = new JSONObject(data);
            String fileAppId = jo.getString(JSON_KEY_APP_ID);
            if (!TextUtils.isEmpty(fileAppId) && fileAppId.equals(PrefManager.getInstance(context).getAID())) {
                deviceName = jo.getString(JSON_KEY_DEVICE_NAME);
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            Slog.e(TAG, e.toString());
            return false;
        }
    }

    private static String readFileData(File cfgFile) {
        String data = null;

        try {
            FileInputStream fis = new FileInputStream(cfgFile);
            BufferedReader br = new BufferedReader(new InputStreamReader(fis, "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line = br.readLine();
            // Lines are joined without separators; a read failure returns null, which then fails
            // parsing and gives false.
            while (line != null) {
                sb.append(line);
                line = br.readLine();
            }
            data = sb.toString();
            fis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

    public static JSONObject getTestFilterJo() {
        JSONObject joTest = new JSONObject();
        try {
            joTest.put(SERVER_KEY_TEST, SERVER_VALUE_TRUE);
            // With org.json, a null deviceName removes the key instead of storing a value.
            joTest.put(SERVER_KEY_DEVICE_NAME, deviceName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return joTest;
    }

}
