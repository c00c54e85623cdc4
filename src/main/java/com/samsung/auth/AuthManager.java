/*
 * Connects app code to three interchangeable native routines in Locale for initialization, token
 * requests, response checks and a self-check. initAuth must run first, because it stores the
 * application Context in a static field that every later call reads for the package code path and
 * package name. Each call encodes its byte arrays with the same repeating four-byte XOR and passes
 * them to one of the three native routines, chosen at random. It then XORs the returned bytes back
 * before turning them into a string. Token and response results end in one trailer byte that sets
 * a static flag and is then cut off, and every public method is synchronized on the class, so
 * calls never overlap.
 */
package com.samsung.auth;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;

public class AuthManager {
    public static enum AccessType { PaperGarden, SamsungBooks, SamsungLearning, MusicRadio };
    /**
     * Set only by initAuth. verifyResponse returns null while it is unset, but requestAuth,
     * decryptCheck and runSelfCheck read it without checking.
     */
    private static Context appContext = null;
    /**
     * Set from the trailer byte of a native result when its remainder after dividing by 7 is 1, 2
     * or 3; nothing in this class resets it.
     */
    private static boolean flagOneSeen = false;
    private static boolean flagTwoSeen = false;
    private static boolean flagThreeSeen = false;

    /**
     * Converts endDate to epoch seconds in UTC and requests a token for the last AccessType
     * constant, code 3. A malformed date throws ParseException before any native call.
     */
    public synchronized static String authenticateUntil(Context context, String endDate, String additionalInfo) throws ParseException {
        long endTime = parseTimestamp(endDate);

        return authenticate(context, AccessType.MusicRadio, endTime, additionalInfo);
    }

    /**
     * Returns null if initAuth has not run and returns a null or empty input unchanged. Otherwise
     * it returns the decoded response, turning a native exception or the literal "Fail" into null.
     */
    public synchronized static String verifyResponse(String encryptedResponse) {
        String decryptedResponse = "";
        String ret = null;

        if( appContext == null ) {
            ret = null;
        } else if( encryptedResponse == null || encryptedResponse.length() == 0 ) {
            ret = encryptedResponse;
        } else {
            try {
                decryptedResponse = decryptCheck(encryptedResponse);

                ret = decryptedResponse;
            } catch( LocaleFontException e ) {
                e.printStackTrace();

                decryptedResponse = null;
                ret = decryptedResponse;
            }

            if( (ret == null) || (ret != null && ret.equals("Fail")) ) {
                ret = null;
            }
        }

        return ret;
    }

    /**
     * Returns 0 only when the decoded native result reads exactly "Success", and 1 for any other
     * result or a null one. A LocaleFontException from the native call passes to the caller.
     */
    public synchronized static int initAuth(Context context) throws LocaleFontException {
        String returnData = null;
        int ret = 0;

        // Must be set before the byte arrays below, which read package data through this field.
        AuthManager.appContext = context;

        // ensureFilesDir creates the files directory if it is missing, so this path names an
        // existing directory.
        byte[] xoredByte = SDRMUtil.ensureFilesDir(context).getBytes();

        xoredByte = xorBytes(xoredByte);

        byte[] dataDirByte = context.getFilesDir().getAbsolutePath().getBytes();

        dataDirByte = xorBytes(dataDirByte);

        byte[] appCodePathByte = AuthManager.appContext.getPackageCodePath().getBytes();

        appCodePathByte = xorBytes(appCodePathByte);

        byte[] packageNameByte = AuthManager.appContext.getPackageName().getBytes();

        packageNameByte = xorBytes(packageNameByte);

        // Math.random() is below 1.0, so the product lies in [0, 3) and the cast gives 0, 1 or 2;
        // the value 2 goes to the default branch.
        long amNonce = (long) (Math.random() * 3.0);

        // Passes the native library directory and cache path to native code before the routine
        // below is called.
        Locale.setApplicationInfo(context.getApplicationInfo().nativeLibraryDir, context.getCacheDir()
                .toString());

        byte[] rByte = null;
        switch( (int) amNonce ) {
            case 0:
                rByte = Locale.f1(0, xoredByte, dataDirByte, appCodePathByte, packageNameByte, 0, 0);
                break;
            case 1:
                rByte = Locale.f2(0, xoredByte, dataDirByte, appCodePathByte, packageNameByte, 0, 0);
                break;
            default:
                rByte = Locale.f3(0, xoredByte, dataDirByte, appCodePathByte, packageNameByte, 0, 0);
                break;
        }

        if( rByte != null ) {
            // Undoes the encoding with the same XOR, since applying it twice restores the original
            // bytes.
            rByte = xorBytes(rByte);
            returnData = new String(rByte, 0, rByte.length);
        }

        if( returnData != null && returnData.equals("Success") ) {
            ret = 0;
        } else {
            ret = 1;
        }

        return ret;
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" as UTC and drops the milliseconds; for example "1970-01-02
     * 00:00:00" gives 86400000 ms, which becomes 86400.
     */
    private static long parseTimestamp(String endDate) throws ParseException {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        TimeZone utcTimeZone = TimeZone.getTimeZone("UTC");
        dateFormat.setTimeZone(utcTimeZone);
        Date date = dateFormat.parse(endDate);
        long endTime = date.getTime() / 1000L;

        return endTime;
    }

    /**
     * Maps the four constants to 0 through 3 in declaration order, which matches their ordinals.
     */
    private static int accessTypeCode(AccessType accessType) {
        int ret = 0;

        switch( accessType ) {
            case PaperGarden :
                ret = 0;
                break;
            case SamsungBooks :
                ret = 1;
                break;
            case SamsungLearning :
                ret = 2;
                break;
            case MusicRadio :
                ret = 3;
                break;
            default :
                ret = 0;
                break;
        }

        return ret;
    }

    /**
     * Changes the array in place and returns it. Byte i is XORed with byte (i % 4) of rpat,
     * counting from the lowest-order byte, so the key repeats every four bytes and a second pass
     * restores the input.
     */
    private static byte[] xorBytes(byte[] inBytes) {
        int rpat = 0x6FEA9814;

        for( int i = 0; i < inBytes.length; i++ ) {
            inBytes[i] ^= (byte) ((rpat >> ((i % 4) * 8)) & 0xff);
        }

        return inBytes;
    }

    /**
     * nextInt(32) gives 0 to 31, and 0 is replaced by 10, so the padding is 1 to 31 characters
     * long. Each character code is 32 to 127, which is one byte each under Android's UTF-8 default
     * charset.
     */
    private static byte[] randomPadding() {
        String str = "";
        StringBuilder stringBuilder = new StringBuilder();
        Random random = new Random();
        byte[] randomPadding = null;
        int rand = 0;

        rand = random.nextInt(32);

        if( rand == 0 ) {
            rand = 10;
        }

        for( int i = 0; i < rand; i++ ) {
            stringBuilder.append((char) (random.nextInt(128 - 32) + 32));
        }

        str = stringBuilder.toString();

        randomPadding = str.getBytes();

        return randomPadding;
    }

    /**
     * Only resolves the numeric access code; context is not used.
     */
    private static String authenticate(Context context, AccessType accessType, long endTime, String addInfo) {
        String token = "";
        int accessId = 0;

        accessId = accessTypeCode(accessType);
        token = requestAuth(accessId, endTime, addInfo);

        return token;
    }

    /**
     * Returns "" when the native call throws or returns null; otherwise returns the decoded bytes
     * without their last byte.
     */
    private static String requestAuth(int accessId, long endTime, String addInfo) {
        String token = "";
        byte[] rByte = null;

        byte[] addInfoByte = null;

        // A null addInfo reaches native code as null, not as an empty array.
        if( addInfo != null ) {
            addInfoByte = addInfo.getBytes();
            addInfoByte = xorBytes(addInfoByte);
        }

        // Get random padding string
        byte[] randomStrByte = randomPadding();

        randomStrByte = xorBytes(randomStrByte);

        byte[] appCodePathByte = appContext.getPackageCodePath().getBytes();

        appCodePathByte = xorBytes(appCodePathByte);

        byte[] packageNameByte = appContext.getPackageName().getBytes();

        packageNameByte = xorBytes(packageNameByte);

        int mNonce = (int) (Math.random() * 3.0);

        try {
            switch( mNonce ) {
                case 0:
                    rByte = Locale.f1(2, addInfoByte, randomStrByte, appCodePathByte, packageNameByte,
                            accessId, endTime);
                    break;
                case 1:
                    rByte = Locale.f2(2, addInfoByte, randomStrByte, appCodePathByte, packageNameByte,
                            accessId, endTime);
                    break;
                default:
                    rByte = Locale.f3(2, addInfoByte, randomStrByte, appCodePathByte, packageNameByte,
                            accessId, endTime);
                    break;
            }
        } catch( LocaleFontException e1 ) {
            e1.printStackTrace();

            rByte = null;
        }

        if( rByte != null ) {
            rByte = xorBytes(rByte);

            // Java's % keeps the sign, so a negative trailer byte sets no flag; a trailer of 9
            // gives 9 % 7 = 2 and sets flagTwoSeen.
            if( rByte[rByte.length - 1] % 7 == 1 ) {
                flagOneSeen = true;
            } else if( rByte[rByte.length - 1] % 7 == 2 ) {
                flagTwoSeen = true;
            } else if( rByte[rByte.length - 1] % 7 == 3 ) {
                flagThreeSeen = true;
            }

            // Drops the trailer byte so it never appears in the token.
            token = new String(rByte, 0, rByte.length - 1);
        }

        return token;
    }

    /**
     * Works like requestAuth, with a different mode argument and the response in place of addInfo.
     * Unlike requestAuth, it lets LocaleFontException reach verifyResponse, which maps it to null;
     * a null native result yields "".
     */
    private static String decryptCheck(String encryptedResponse) throws LocaleFontException {
        byte[] rByte = null;
        byte[] encryptedResponseByte = null;

        if( encryptedResponse != null ) {
            encryptedResponseByte = encryptedResponse.getBytes();
            encryptedResponseByte = xorBytes(encryptedResponseByte);
        }

        // Get random padding string
        byte[] randomStrByte = randomPadding();

        randomStrByte = xorBytes(randomStrByte);

        byte[] appCodePathByte = appContext.getPackageCodePath().getBytes();

        appCodePathByte = xorBytes(appCodePathByte);

        byte[] packageNameByte = appContext.getPackageName().getBytes();

        packageNameByte = xorBytes(packageNameByte);

        long mNonce = (long) (Math.random() * 3.0);

        switch( (int) mNonce ) {
            case 0:
                rByte = Locale.f1(5, encryptedResponseByte, randomStrByte, appCodePathByte,
                        packageNameByte, 0, 0);
                break;
            case 1:
                rByte = Locale.f2(5, encryptedResponseByte, randomStrByte, appCodePathByte,
                        packageNameByte, 0, 0);
                break;
            default:
                rByte = Locale.f3(5, encryptedResponseByte, randomStrByte, appCodePathByte,
                        packageNameByte, 0, 0);
                break;
        }

        String response = "";

        if( rByte != null ) {
            rByte = xorBytes(rByte);

            if( rByte[rByte.length - 1] % 7 == 1 ) {
                flagOneSeen = true;
            } else if( rByte[rByte.length - 1] % 7 == 2 ) {
                flagTwoSeen = true;
            } else if( rByte[rByte.length - 1] % 7 == 3 ) {
                flagThreeSeen = true;
            }

            response = new String(rByte, 0, rByte.length - 1);
        }

        return response;
    }

    /**
     * Sends two random paddings to a randomly chosen native routine and discards the result. A
     * LocaleFontException is only printed, and appContext is read directly, so initAuth must have
     * run.
     */
    public synchronized static void runSelfCheck() {
        byte[] addInfoByte = randomPadding();

        addInfoByte = xorBytes(addInfoByte);

        // Get random padding string
        byte[] randomStrByte = randomPadding();

        randomStrByte = xorBytes(randomStrByte);

        byte[] appCodePathByte = appContext.getPackageCodePath().getBytes();

        appCodePathByte = xorBytes(appCodePathByte);

        byte[] packageNameByte = appContext.getPackageName().getBytes();

        packageNameByte = xorBytes(packageNameByte);

        int sNonce = (int) (Math.random() * 3.0);
        try {
            switch( sNonce ) {
                case 0:
                    Locale.f1(1, addInfoByte, randomStrByte, appCodePathByte, packageNameByte, 0, 0);
                    break;
                case 1:
                    Locale.f2(1, addInfoByte, randomStrByte, appCodePathByte, packageNameByte, 0, 0);
                    break;
                default:
                    Locale.f3(1, addInfoByte, randomStrByte, appCodePathByte, packageNameByte, 0, 0);
                    break;
            }
        } catch( LocaleFontException e ) {
            e.printStackTrace();
        }
    }
}
