/*
 * Returns the absolute path of the app's files directory, first creating it and any missing
 * parents if it is absent.
 */
package com.samsung.auth;

import android.content.Context;

import java.io.File;

public class SDRMUtil {
    static String logTag = "AppAuthUtil";

    public static String ensureFilesDir(Context context) {
        String filesDir = context.getFilesDir().getAbsolutePath();
        File dir = new File(filesDir, "");

        if( !dir.exists() ) {
            dir.mkdirs();
        }

        return dir.getAbsolutePath();
    }
}
