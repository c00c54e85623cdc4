/*
 * Declares the JNI entry points that AuthManager calls and loads their shared libraries when the
 * class is first initialized. The three f routines share one signature, so AuthManager can call
 * any of them with the same arguments.
 */
package com.samsung.auth;

public class Locale {
    static {
        // Runs once at class initialization, before any native method here is invoked.
        try {
            System.loadLibrary("gnustl_shared");
            System.loadLibrary("locale-font");
        } catch( Exception e ) {
            e.printStackTrace();
        }
    }

    public native static void setApplicationInfo(String libPath, String cachePath);

    public static int nativeStatus = 0;

    public static enum AccessType { PaperGarden, SamsungBooks, SamsungLearning, MusicRadio };

    public static native byte[] f1(int type, byte[] addInfo, byte[] randomStr, byte[] appCodePath, byte[] packageName, int accessId, long endTime) throws LocaleFontException;

    public static native byte[] f2(int type, byte[] addInfo, byte[] randomStr, byte[] appCodePath, byte[] packageName, int accessId, long endTime) throws LocaleFontException;

    public static native byte[] f3(int type, byte[] addInfo, byte[] randomStr, byte[] appCodePath, byte[] packageName, int accessId, long endTime) throws LocaleFontException;
}
