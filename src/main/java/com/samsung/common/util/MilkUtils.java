/*
 * Static helpers shared across the app that answer questions about the device, installed packages,
 * the network and the signed-in user, and that format strings, colors and version numbers. Most
 * methods reach the system through the application context from MilkApplication.getContext() and
 * read stored values from Pref, SettingManager or RadioProperties. The only state kept in the
 * class itself is the latency map and the lazily loaded typeface; getUniqueId and
 * updateSignInNotification also persist values in Pref between calls. Package lookups catch
 * NameNotFoundException and fall back to false, null or -1, so callers get a default instead of an
 * exception. initImageLoader configures the ImageLoader singleton and has to run before images are
 * loaded through it.
 */
package com.samsung.common.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.samsung.radio.R;
import com.samsung.common.account.ISamsungLogin;
import com.samsung.common.account.SamsungLogin;
import com.samsung.common.constant.AppConstants;
import com.samsung.common.feature.MilkUIFeature;
import com.samsung.common.framework.compat.FloatingFeatureCompat;
import com.samsung.common.model.UserInfo;
import com.samsung.common.preferences.Pref;
import com.samsung.common.preferences.RadioProperties;
import com.samsung.common.service.net.ApplicationProperties;
import com.samsung.radio.MilkApplication;
import com.samsung.radio.activity.MainActivity;
import com.samsung.radio.settings.SettingManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

@SuppressLint("InflateParams")
public class MilkUtils extends MilkToast {

    /**
     * Log tag passed to every MLog call in this class.
     */
    private static final String TAG = MilkUtils.class.getSimpleName();
    @SuppressLint("UseSparseArrays")
    private static HashMap<String, Object> latencyObjects = new HashMap<>();
    /**
     * Cached after the first getDefaultTypeface call so the font asset is read only once per
     * process.
     */
    private static Typeface robotoTypeface;

    /**
     * Stored masked; isManufacturerMatched unmasks it byte by byte on each call before comparing.
     */
    private static final byte[] encodedManufacturerKey = {-65, -83, -95, -65, -71, -94, -85};

    private MilkUtils() {
    }

    /**
     * Keeps one entry per stage and the latest value wins: recordLatency("load", 10) followed by
     * recordLatency("load", 25) leaves a single object for "load" with latency 25. An existing
     * object is reused, and it is removed and re-put under getName(), which equals stage because
     * setName runs first.
     */
    public static void recordLatency(String stage, long value) {
        LatencyObject latencyObject = (LatencyObject) latencyObjects.get(stage);
        if (latencyObject == null) {
            latencyObject = new LatencyObject();
        } else {
            latencyObjects.remove(stage);
        }
        latencyObject.setName(stage);
        latencyObject.setLatency(value);
        latencyObjects.put(latencyObject.getName(), latencyObject);
    }

    /**
     * Returns its argument unchanged, null included.
     */
    public static String identity(String value) {
        return value;
    }

    /**
     * The first call reads fonts/Roboto-Light.ttf from the assets; later calls return the same
     * Typeface instance.
     */
    public static Typeface getDefaultTypeface() {
        if (robotoTypeface == null) {
            // Load the custom font resource
            robotoTypeface = Typeface.createFromAsset(MilkApplication.getContext()
                    .getApplicationContext().getAssets(), "fonts/Roboto-Light.ttf");
        }
        return robotoTypeface;
    }

    /**
     * A null active network means there is no connection. A network that is still connecting
     * already counts as connected.
     */
    public static boolean isNetworkConnected() {
        ConnectivityManager connectivity = (ConnectivityManager) MilkApplication.getContext()
                .getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nwinfo = connectivity.getActiveNetworkInfo();
        return nwinfo != null && nwinfo.isConnectedOrConnecting();
    }

    public static boolean isManufacturerMatched() {
        byte[] manufacturerKey = new byte[encodedManufacturerKey.length];
        for (int i = 0; i < encodedManufacturerKey.length; i++) {
            // XOR with 0xffffffcc and then a cast to byte keeps only the low eight bits, so each
            // byte is effectively flipped with 0xcc.
            manufacturerKey[i] = (byte) (encodedManufacturerKey[i] ^ 0xffffffcc);
        }
        // The manufacturer string is lowercased with Locale.ENGLISH so the result doesn't depend
        // on the device locale, and a substring match also accepts longer manufacturer names.
        return Build.MANUFACTURER.toLowerCase(Locale.ENGLISH)
                .contains(new String(manufacturerKey));
    }

    /**
     * Check if Samsung Account is installed
     *
     * @return true if samsung account is installed, otherwise false
     */
    public static boolean isSamsungAccountInstalled() {
        // Uses the same package name that getSamsungAccountName passes as the account type.
        return isPackageInstalled("com.osp.app.signin");
    }

    /**
     * Check if Samsung VOC version is up to date and supported by us
     *
     * @return true if VOC is up to date
     */
    public static boolean isVocAppUpToDate() {
        boolean result = false;
        try {
            PackageInfo info = MilkApplication.getContext().getPackageManager()
                    .getPackageInfo("com.samsung.android.voc", 0);

            // The threshold is inclusive: a version code of exactly 170001000 passes. A missing
            // package leaves result false.
            if (info.versionCode >= 170001000) {
                result = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return result;
    }

    /**
     * Check if package is installed
     *
     * @return true if package is installed, otherwise false
     */
    public static boolean isPackageInstalled(String packagename) {
        // Returns false when the application context is null or when getApplicationInfo throws
        // because the package isn't installed.
        boolean result = false;
        if (MilkApplication.getContext().getApplicationContext() != null) {
            final PackageManager pm = MilkApplication.getContext().getApplicationContext().getPackageManager();
            try {
                ApplicationInfo appInfo = pm.getApplicationInfo(packagename, 0);
                if (appInfo != null) {
                    result = true;
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return result;
    }

    /**
     * Check that the device is not in kids mode, i.e. the home screen is not the kids home.
     */
    public static boolean isNotKidsMode() {
        // Resolves the activity that currently handles the HOME intent as the default.
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo info = MilkApplication.getContext().getPackageManager().resolveActivity(home, PackageManager.MATCH_DEFAULT_ONLY);
        // When no home activity resolves, the device is treated as not being in kids mode.
        return info == null || !"com.sec.android.app.kidshome".equals(info.activityInfo.packageName);
    }

    /**
     *
     * Check if share handler is available.
     *
     * @return true for available and false for not.
     */
    public static boolean hasShareHandler(String strPackageName, String strType) {
        // Two checks must both pass: the package is installed, and one of the ACTION_SEND handlers
        // for strType belongs to it.
        boolean result = false;
        if (MilkApplication.getContext().getApplicationContext() != null) {
            final PackageManager pm = MilkApplication.getContext()
                    .getApplicationContext().getPackageManager();
            try {
                ApplicationInfo appInfo = pm.getApplicationInfo(strPackageName, 0);
                if (appInfo == null) {
                    return result;
                }
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType(strType);
                List<ResolveInfo> ResInfo = pm.queryIntentActivities(i, 0);
                for (int k = 0; k < ResInfo.size(); k++) {
                    ResolveInfo ri = ResInfo.get(k);
                    // This is a prefix match, so strPackageName "com.foo" also accepts a handler
                    // from "com.foobar".
                    if (ri.activityInfo.packageName.startsWith(strPackageName)) {
                        result = true;
                        break;
                    }
                }

                return result;
            } catch (PackageManager.NameNotFoundException e) {
                return result;
            }
        } else {
            return result;
        }
    }

    /**
     * Returns null when the application context is null or the package isn't installed.
     */
    public static String getPackageVersionName(String packagename) {
        String versionName = null;
        if (MilkApplication.getContext().getApplicationContext() != null) {
            final PackageManager pm = MilkApplication.getContext().getApplicationContext().getPackageManager();
            try {
                MLog.debug(TAG, "getPackageVersion", "getPackageVersion enabled version: " + pm.getPackageInfo(packagename, 0).versionName);
           	 versionName = pm.getPackageInfo(packagename, 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
           	 
           }
        }
        return versionName;
    }

    /**
     * Get the applications's version code. (ex: 5014004, -1)
     *
     * @return version code(ex: 5014004), if versionCode is not found, return value is -1
     */
    public static int getPackageVersionCode (String packagename) {
        // Any exception, not only NameNotFoundException, leaves the -1 default in place.
        int versionCode = -1;
        if (MilkApplication.getContext().getApplicationContext() != null) {
            final PackageManager pm = MilkApplication.getContext().getApplicationContext().getPackageManager();
            try {
                versionCode = pm.getPackageInfo(packagename, 0).versionCode;
                MLog.info(TAG, "getPackageVersionCode", packagename + "'s version code : " + versionCode);
            } catch (Exception e) {
                MLog.info(TAG, "getPackageVersionCode", "Unable to get version name.");
            }
        }

        return versionCode;
    }

    public static Drawable getPlayStoreIcon(Context context) {
        return getApplicationIcon(context, "com.android.vending");
    }

    public static Drawable getSamsungAppsIcon(Context context) {
        return getApplicationIcon(context, "com.sec.android.app.samsungapps");
    }

    /**
     * Returns null and prints the stack trace when the package isn't installed.
     */
    private static Drawable getApplicationIcon(Context context, String packageName) {
        Drawable icon = null;
        PackageManager packageManager = context.getPackageManager();
        try {
            icon = packageManager.getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

        }
        return icon;
    }

    public static String getPlayStoreLabel(Context context) {
        return getAppLabel(context, "com.android.vending");
    }

    public static String getSamsungAppsLabel(Context context) {
        return getAppLabel(context, "com.sec.android.app.samsungapps");
    }

    /**
     *
     * @return label name with package name
     */
    public static String getAppLabel(Context context, String packageName) {
        // GET_UNINSTALLED_PACKAGES also finds packages that were uninstalled but kept their data.
        // Returns null when the package isn't found.
        String label = null;
        PackageManager packageManager = context.getPackageManager();
        try {
            label = String.valueOf(packageManager.getApplicationLabel(packageManager
                    .getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES)));
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();

        }
        return label;
    }

    public static void openUrl(Context context, String url) {
        Intent i = new Intent();
        i.setAction(Intent.ACTION_VIEW);
        // Starting an activity from a context that isn't an Activity requires
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        i.addCategory(Intent.CATEGORY_BROWSABLE);
        i.setData(Uri.parse(url));
        // If nothing can handle the URL, ActivityNotFoundException reaches the caller.
        context.startActivity(i);
    }

    public static LayoutInflater getThemedInflater(Context ctx) {
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The clone inflates views against R.style.Theme_Milkdroid whatever the theme of ctx is.
        return inflater.cloneInContext(new ContextThemeWrapper(ctx, R.style.Theme_Milkdroid));
    }

    public static String capitalizeWords(String orig)  {
        StringBuilder sb = new StringBuilder();
        // Splits on single whitespace characters, so each separator becomes one space and runs are
        // kept. "hello  world" splits into "hello", "", "world" and comes back as "Hello  World".
        // Tabs and newlines become spaces, and trailing whitespace is dropped because split
        // discards trailing empty strings.
        String[] words = orig.split("\\s");
        for (int i = 0; i < words.length; i++) {
            if(i>0) {
                sb.append(" ");
            }
            if(words[i].length() > 0) {
                Character c = words[i].charAt(0);
                sb.append(Character.toUpperCase(c));
                if(words[i].length() > 1) {
                    // Only the first character changes; the rest of the word is copied as it is,
                    // so "mIXED" becomes "MIXED".
                    sb.append(words[i].substring(1));
                }
            }
        }
        return sb.toString();
    }

    public static long toLocalTime(long time) {
        TimeZone tz = TimeZone.getDefault();
        // The offset is taken at the given instant, so daylight saving is included. For a zone at
        // UTC+9 it adds 32400000 ms.
        return time + tz.getOffset(time);
    }

    public static String getPackageName2() {
        String packageName = "";
        RadioProperties props = RadioProperties.get(MilkApplication
                                                            .getContext().getApplicationContext().getResources());
        if (props != null) {
            // The packageName property wins when RadioProperties has a non-empty value.
            packageName = props.optString("packageName", "");
        }
        if (packageName.isEmpty()) {
            // Otherwise the prefix is cut by its length from the app's own package name, for
            // example "com.samsung.radio" becomes "radio".
            String sExtString =
                    MilkApplication.getContext().getPackageName()
                                   .substring("com.samsung.".length());
            packageName = sExtString;
        }
        return packageName;
    }

    /**
     * Return the Samsung account name.
     * Return null if Samsung account does not exist
     *
     * @return Samsung account name
     */
    public static String getSamsungAccountName() {
        // Takes the first account of type com.osp.app.signin. Returns null when there is none or
        // its name is null.
        AccountManager mAccountManager = AccountManager.get(MilkApplication
                .getContext().getApplicationContext());
        if (mAccountManager != null) {
            Account[] accounts = mAccountManager.getAccountsByType("com.osp.app.signin");
            if (0 < accounts.length) {
                if (accounts[0].name != null) {
                    return accounts[0].name;
                }
            }
        }
        return null;
    }

    /*
     *  Truncation tool, used to show truncated strings in TextViews. Java's inbuilt Formatter
     *      does not work for truncation
     */
    public static String truncate(String s, int length) {
        String value = s;

        // Null passes through. Length counts UTF-16 chars, so truncate("abcdef", 3) gives "abc",
        // and strings that are already short enough come back unchanged.
        if (value != null) {
            if (value.length() > length) {
                value = value.substring(0, length);
            }
        }

        return value;
    }

    public static SpannableStringBuilder highlightMatch(String text,
                                                        String match) {
        SpannableStringBuilder highlighted = new SpannableStringBuilder();

        // An empty or whitespace-only match skips the search and returns the text without styling.
        if (match.length() > 0 && !match.trim().equals("")) {
            String textLower = text.toLowerCase(Locale.US);
            String matchLower = match.toLowerCase(Locale.US);
            // Both strings are lowercased with Locale.US for a case-insensitive search, and only
            // the first occurrence is made bold. For text "Hello World" and match "wor", start is
            // 6 and end is 9, so "Wor" is bold.
            int start = textLower.indexOf(matchLower);
            int end = start + matchLower.length();
            if (start < 0 || end < 0) {
                highlighted = highlighted.append(text);
            } else if (start >= 0 && end >= 0) {
                highlighted = highlighted.append(text);
                highlighted.setSpan(new StyleSpan(Typeface.BOLD), start, end,
                                    0);
            }
        } else {
            highlighted = highlighted.append(text);
        }

        return highlighted;
    }

    private static String urlEncode(final String inString) {
        String outString = inString;
        try {
            // Form-style encoding, so a space becomes "+". If encoding throws, the input is
            // returned unchanged.
            outString = URLEncoder.encode(inString, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return outString;
    }

    public static String getEncodedUserId() {
        // The user id, or the placeholder from getLoginUserIdOrDefault, is passed through
        // AES.getAccessToken and then URL-encoded.
        return (urlEncode(AES.getAccessToken(MilkApplication.getContext(),
                                             getLoginUserIdOrDefault())));
    }

    /**
     * if Samsung Account login is fail then return temp userid.
     *
     * @return userId
     */
    private static String getLoginUserIdOrDefault() {
        // Never returns null: a missing login instance, a missing user info, a null id or any
        // exception all give "NOLOGINUSR", and the finally block enforces this once more.
        String userId = null;
        try {
            final ISamsungLogin login = SamsungLogin.getInstance();
            if (login == null) {
                userId = "NOLOGINUSR";
                return userId;
            }
            final UserInfo userInfo = login.getUserInfo();
            if (userInfo == null) {
                userId = "NOLOGINUSR";
                return userId;
            }

            userId = userInfo.getUserId();
            if (userId == null) {
                userId = "NOLOGINUSR";
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (userId == null) {
                userId = "NOLOGINUSR";
            }
        } finally {
            if (userId == null) {
                userId = "NOLOGINUSR";
            }

        }
        return userId;
    }

    /**
     * Checks run in order. isAdult "0" gives 2. If that doesn't apply, adultCertifyYn "1" gives 7
     * unless the explicit-content preference is 1, which gives 0. adultCertifyYn "-1" gives 6, and
     * anything else gives 5. A certified user with the preference set to 1 ends at 0.
     */
    public static int getExplicitType(UserInfo userInfo) {
        int explicitType = 0;
        if (userInfo != null) {
            if ("0".equals(userInfo.getIsAdult())) {
                explicitType = 2;
            } else if ("1".equals(userInfo.getAdultCertifyYn())) {
                if (Pref.getInt("com.samsung.radio.settings.explicitcontent", 0) != 1) {
                    explicitType = 7;
                }
            } else if ("-1".equals(userInfo.getAdultCertifyYn())) {
                explicitType = 6;
            } else {
                explicitType = 5;
            }

            // for guest user
            if (userInfo.getUserId() == null || "-1".equals(userInfo.getUserType())) {
                explicitType = 1;
            }
        } else {
            MLog.debug(TAG, "getExplicitType", "User info is null");
            explicitType = 1;
        }
        MLog.debug(TAG, "getExplicitType", "ExplicitType : " + explicitType);
        return explicitType;
    }

    public static String getModelName() {
        String modelName;
        RadioProperties properties = RadioProperties.getInstance(MilkApplication.getContext()
                                                                                .getResources(), "application.json");
        if (properties != null) {
            // The property value is returned whenever it isn't null, so Build.MODEL is used only
            // when properties are unavailable or the lookup yields null.
            modelName = properties.optString("modelName",
                                             ApplicationProperties.defaultModelName);
            if (modelName != null) {
                return modelName;
            }
        }

        /*
         * If upper codes are not available, just use Build.MODEL.
         */
        modelName = Build.MODEL.replaceAll(" ", "%20");
        return modelName;
    }

    public static String getUniqueId() {
        // The id is cached in Pref after the first successful lookup.
        String udid = Pref.getString(
                "com.samsung.radio.udid", null);
        String temp;
        if (udid == null) {
            temp = AES.getUniqueDeviceId(MilkApplication.getContext());
            // A null id is not stored, so the next call tries AES.getUniqueDeviceId again.
            if (temp == null) {
                MLog.debug(TAG, "getUniqueId", "It still returns the null");
            } else {
                MLog.debug(TAG, "getUniqueId", "udid : " + temp);
                Pref.putString("com.samsung.radio.udid",
                                      temp);
                udid = temp;
            }
        }
        return udid;
    }

    public static String getEncryptedDeviceId() {
        return AES.getMacAddressHash(MilkApplication.getContext());
    }

    /**
     * Check which PLMN code has been changed
     *
     * @return true if PLMN code has been changed, otherwise false
     */
    public static boolean isMccMncChanged() {
        String mcc, mnc;
        RadioProperties properties = RadioProperties.getInstance(MilkApplication.getContext()
                                                                                .getResources(), "application.json");
        // Returns false when the properties file can't be loaded.
        if (properties != null) {
            mcc = properties.optString("mcc",
                                       ApplicationProperties.defaultMcc);
            mnc = properties.optString("mnc",
                                       ApplicationProperties.defaultMnc);

            if (mcc != ApplicationProperties.defaultMcc
                || mnc != ApplicationProperties.defaultMnc) {
                return true;
            }
        }

        return false;
    }

    /**
     * These getters return null, or 0 for the country status, until something has stored the key
     * in Pref.
     */
    public static String getShopId() {
        return Pref.getString("com.samsung.radio.shopid",
                                     null);
    }

    public static String getCountryCode() {
        return Pref.getString("com.samsung.radio.countrycode",
                                     null);
    }

    public static String getChannelId() {
        return Pref.getString("com.samsung.radio.channelid",
                                     null);
    }

    public static int getCountryStatus() {
        return Pref.getInt("com.samsung.radio.countrystatus", 0);
    }

    /**
     * Returns the dormancy count from the radio properties, or the stored one
     * when the radio properties do not set it.
     */
    public static int getDormancyCount() {

        int ret = RadioProperties.getDormancyCount();
        // A negative value from RadioProperties means it isn't set there, and the stored value is
        // used instead, defaulting to 29. For example -1 yields the stored count or 29, while 5
        // yields 5.
        ret = (ret < 0)?
                Pref.getInt(
                        "com.samsung.radio.dormancycount", 29):
                RadioProperties.getDormancyCount();

        MLog.debug(TAG, "getDormancyCount",
                          "radioProp :" + RadioProperties.getDormancyCount() +
                                  " ret value :" + ret);
        return ret;

    }

    public static boolean isCodeAllowed(String type, int countryProvState) {
        boolean allowed = false;
        // Type "01" is always allowed; "04" is allowed only when countryProvState is positive, so
        // ("04", 0) gives false. A null type throws.
        if (type.equals("01") || (type.equals("04") && countryProvState > 0)) {
            allowed = true;
        }

        return allowed;
    }

    /**
     * Check for Google device.
     *
     * @return true if device is google device,Otherwise false.
     */
    public static boolean isGoogleDevice() {
        boolean googleDevice = false;
        final String brand = Build.BRAND;
        final String manufacturer = Build.MANUFACTURER;
        // Either brand or manufacturer equal to "Google", ignoring case, is enough, and a null in
        // either one gives false.
        googleDevice = (brand != null && manufacturer != null)
                       && (((brand.compareToIgnoreCase("Google") == 0)
                            || (manufacturer.compareToIgnoreCase("Google") == 0)));
        return googleDevice;
    }

    public static void initAndroidUtils(final Context context) {
        // Delegates so that callers only need this class for start-up initialization.
        AndroidUtils.initAppVersion(context);
    }

    public static void initImageLoader(Context ctx) throws IOException {
        // MilkLruDiskCache can throw IOException, which is why the method declares it.
        ImageLoaderConfiguration.Builder config =
                new ImageLoaderConfiguration.Builder(ctx);
        // Priority 3 is below Thread.NORM_PRIORITY (5), so image decoding yields to UI work.
        config.threadPriority(3);
        // The memory cache keeps one decoded size per image URI instead of one per target view
        // size.
        config.denyCacheImageMultipleSizesInMemory();
        // 20971520 bytes is 20 MiB for the memory cache.
        config.memoryCacheSize(20971520);
        config.diskCache(new MilkLruDiskCache(ctx));
        // The true argument turns on the decoder's logging.
        config.imageDecoder(new BaseImageDecoder(true));
        // Queued loads run in the order they were requested.
        config.tasksProcessingOrder(QueueProcessingType.FIFO);
        config.writeDebugLogs();

        ImageLoader.getInstance().init(config.build());
    }

    /**
     * Returns the bitrate for the current streaming quality setting
     */
    public static int getStreamingBitrate() {
        // The quality setting is used directly as an index into AppConstants.audioQualities, so a
        // stored value outside that array throws.
        return AppConstants.audioQualities[getStreamingQuality()].getBitrateShort();
    }

    /**
     * Return the codec for the current streaming quality setting
     */
    public static String getStreamingCodec() {
        return AppConstants.audioQualities[getStreamingQuality()].getCodec();
    }

    /**
     * Returns the bitrate for the current download quality setting
     */
    public static int getDownloadBitrate() {
        // Uses the "download" setting, which defaults to index 1, while streaming defaults to 0.
        return AppConstants.audioQualities[getQualitySetting("download")].getBitrateShort();
    }

    /**
     * Return the codec for the current download quality setting
     */
    public static String getDownloadCodec() {
        return AppConstants.audioQualities[getQualitySetting("download")].getCodec();
    }

    public static int getStreamingQuality() {
        return getQualitySetting("streaming");
    }

    public static int getQualitySetting(String type) {
        // For "streaming" the key depends on the network: Wi-Fi reads quality_when_listen_wifi,
        // another available network reads quality_when_listen, and no network reads
        // quality_when_listen_last, all with a default of 0. Any other type reads
        // quality_when_download with a default of 1.
        return "streaming".equals(type) ? NetworkUtils.isNetworkAvailable() ? NetworkUtils.getActiveNetworkType() == NetworkUtils.TYPE_WIFI ? SettingManager
                .getInstance(MilkApplication.getContext())
                .getInt("quality_when_listen_wifi", 0) : SettingManager
                .getInstance(MilkApplication.getContext()).getInt("quality_when_listen", 0)
                                                                        : SettingManager
                                                                                .getInstance(MilkApplication.getContext())
                                                                                .getInt("quality_when_listen_last", 0)
                                                                : SettingManager
                                                                        .getInstance(MilkApplication.getContext())
                                                                        .getInt("quality_when_download", 1);
    }

    public static void updateSignInNotification(boolean enabled) {

        Context context = MilkApplication.getContext().getApplicationContext();

        // Disabling only cancels notification 123456, whether or not it is showing.
        if (!enabled) {
            final NotificationManager notificationManager = (NotificationManager) MilkApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            // If this notification is present, cancel it
            notificationManager.cancel(123456);

            // we will not be showing this notification if the user is already logged in.
        } else if (MilkUtils.getSamsungAccountName() == null) {
            int count = Pref.getInt("com.samsung.mdl.signin.count", 0);

            // The sign-in prompt is posted at most twice: count 0 posts and stores 1, count 1
            // posts and stores 2, and from 2 on nothing is posted.
            if (count < 2) {
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);

                final NotificationManager notificationManager = (NotificationManager) MilkApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);

                mBuilder.setSmallIcon(R.drawable.miniplayer_milk_logo_noti_icon);
                mBuilder.setOngoing(false);
                mBuilder.setContentTitle(String.format(MilkApplication.getContext().getString(R.string.quick_card_title_sign_inplz), MilkApplication
                        .getContext().getString(R.string.app_name)));

                final String text = String.format(MilkApplication.getContext().getString(R.string.quick_card_content_join),
                                                  MilkApplication.getContext().getString(R.string.app_name));

                mBuilder.setContentText(text);
                mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(text));

                mBuilder.setAutoCancel(true);

                Intent viewIntent = new Intent(context, MainActivity.class);
                // SINGLE_TOP with CLEAR_TOP brings an existing MainActivity to the front and
                // delivers the custom action to it instead of stacking a new instance.
                viewIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                viewIntent.setAction("com.samsung.radio.ACTION_SIGNIN_NOTIFICATION");

                PendingIntent viewPendingIntent =
                        PendingIntent.getActivity(context, 0, viewIntent, 0);
                mBuilder.setContentIntent(viewPendingIntent);
                // Reusing ID 123456 replaces any earlier prompt and is the same ID that the
                // disable branch cancels.
                notificationManager.notify(123456, mBuilder.build());

                Pref.putInt("com.samsung.mdl.signin.count", count + 1);
            }
        }

    }

    /**
     * True only when the package com.osp.app.signin is installed and disabled; a missing package
     * is logged and gives false.
     */
    public static boolean isSamsungAccountDisabled() {
        Boolean disabled = false;
        Context context = MilkApplication.getContext().getApplicationContext();
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.osp.app.signin", 0);

            if (!packageInfo.applicationInfo.enabled) {
                disabled = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            MLog.error(TAG, "isSamsungAccountDisabled", "Samsung Accounts service is not available");
        }

        return disabled;
    }

    public static int blendColors(int color1, int color2, float t) {
        // Linear interpolation per channel, truncated by the int cast. t = 0 gives color1 and t =
        // 1 gives color2; red 200 and 100 at t = 0.5 gives 150. Alpha is not blended, because
        // Color.rgb always produces an opaque color.
        return Color.rgb((int) (Color.red(color1) * (1.0f - t) + Color.red(color2) * t), (int) (Color.green(color1) * (1.0f - t) + Color.green(color2) * t),
                         (int) (Color.blue(color1) * (1.0f - t) + Color.blue(color2) * t));
    }

    /**
     * Convert number converted from x1 to x8 format
     * Scenario: a.b.c representation of number x8 a*100000000 + b*100000 + c
     * A string without dots is parsed as a plain number.
     * Example:  input 4.3.1 return 400300001
     * If the number format is invalid, return 0;
     *
     * @return x8 converted number
     */
    public static int convertVersionCode(String versionCodeText) {
        int ret = 0;
        String major = "0";
        String minior = "0";
        String patch = "0";

        try {
            // With no dot the whole string is parsed, so "7" gives 7, and null reaches parseInt,
            // whose NumberFormatException gives 0.
            if (versionCodeText != null && versionCodeText.contains(".")) {
                StringBuilder builder = new StringBuilder(versionCodeText);
                major = builder.substring(0, builder.indexOf("."));
                minior = builder.substring(builder.indexOf(".") + 1,
                                           builder.lastIndexOf("."));
                patch = builder.substring(builder.lastIndexOf(".") + 1,
                                          builder.length());
                // The sum is not range-checked: a major of 22 or more passes the int range and
                // wraps around. A minor of 1000 or more overlaps the major digits, so values only
                // stay distinct while minor is below 1000 and patch below 100000.
                ret = Integer.parseInt(major) * 100000000
                      + Integer.parseInt(minior) * 100000
                      + Integer.parseInt(patch);
            } else {
                ret = Integer.parseInt(versionCodeText);
            }
        } catch (NumberFormatException | StringIndexOutOfBoundsException ne) {
            MLog.warn(TAG, "convertVersionCode",
                              "Version code is wrong : " + versionCodeText);
        }
        return ret;
    }

    public static boolean isSamsungPayNotReady(Context context) {
        boolean isStub = false;
        // The feature switch forces false (ready) without looking at the package.
        if (MilkUIFeature.getInstance().isSamsungPayCheckIgnored()) {
            MLog.debug(TAG, "isSamsungPayStubApp", "Force not Checking SamsungPay App");
            return isStub;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From N on, true is the default, and it stays true when the package is missing, its
            // meta-data is null or the is_stub flag is absent.
            isStub = true; // default value
            try {
                PackageManager pm = context.getPackageManager();
                final String SAMSUNG_PAY_PACKAGE = "com.samsung.android.spay";
                final String SAMSUNG_PAY_STUB_FIELD_NAME = "com.samsung.android.spay.is_stub";
                Bundle metaData = pm.getApplicationInfo(SAMSUNG_PAY_PACKAGE, PackageManager.GET_META_DATA).metaData;

                if (metaData.get(SAMSUNG_PAY_STUB_FIELD_NAME) != null) {
                    isStub = metaData.getBoolean(SAMSUNG_PAY_STUB_FIELD_NAME, true);
                } else {
                    MLog.info(TAG, "isSamsungPayStubApp", "is_stub field is not existed");
                }

                PackageInfo pInfo;
                // A stub flag alone isn't decisive: the result stays true only when the version
                // code is between 24500000 and 25500000, both inclusive, and anything outside that
                // range gives false.
                if (isStub) {
                    pInfo = context.getPackageManager().getPackageInfo(SAMSUNG_PAY_PACKAGE, 0);
                    if (pInfo != null) {
                        if (pInfo.versionCode >= 24500000 && pInfo.versionCode <= 25500000) {
                            isStub = true;
                        } else {
                            isStub = false;
                        }
                        MLog.info(TAG, "isSamsungPayStubApp", "N OS isStub(" + isStub + ") version" + " (" + pInfo.versionCode + ")");
                    } else {
                        MLog.info(TAG, "isSamsungPayStubApp", "N OS isStub(" + isStub + ") Pay info not available");
                    }
                }
            } catch (PackageManager.NameNotFoundException nnfe) {
                MLog.error(TAG, "isSamsungPayStubApp", "Failed to load meta-data, NameNotFound: " + nnfe.getMessage());
            } catch (NullPointerException npe) {
                MLog.error(TAG, "isSamsungPayStubApp", "Failed to load meta-data, NullPointer: " + npe.getMessage());
            }
        } else {
            // Before N, true is also the default. M and later compare the version code with
            // 16020000 (that value or lower means stub), Lollipop treats version code 0 as stub,
            // and older releases keep true.
            isStub = true; // default value
            try {
                PackageInfo pInfo = context.getPackageManager().getPackageInfo("com.samsung.android.spay", 0);
                if (pInfo == null) {
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (pInfo.versionCode <= 16020000) {
                        isStub = true;
                    } else {
                        isStub = false;
                    }
                    MLog.debug(TAG, "isSamsungPayStubApp", "M OS isStub(" + isStub + ") PayVer(" + pInfo.versionCode + ")");
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (pInfo.versionCode == 0) {
                        isStub = true;
                    } else {
                        isStub = false;
                    }
                    MLog.debug(TAG, "isSamsungPayStubApp", "Lollipop OS isStub(" + isStub + ") PayVer(" + pInfo.versionCode + ")");
                }
            } catch (PackageManager.NameNotFoundException nnfe) {
                MLog.error(TAG, "isSamsungPayStubApp", "Failed to load meta-data, NameNotFound: " + nnfe.getMessage());
            }
        }
        return isStub;
    }

    /**
     * Check if the file exists
     *
     * @return true for available file and false for not.
     */
    public static boolean isExistedFile(String assetFilePath) {
        boolean result = false;
        InputStream is = null;

        try {
            // The root of external storage is checked first, when it is mounted read-write or
            // read-only.
            String storageState = Environment.getExternalStorageState();
            if (storageState.equals(Environment.MEDIA_MOUNTED) || storageState.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
                File externalPath = Environment.getExternalStorageDirectory();
                File filePath = new File(externalPath, assetFilePath);
                if (filePath.exists()) {
                    result = true;
                }
            }

            // Otherwise, opening the asset successfully counts as the file existing. The stream is
            // only a probe and is closed in finally; any exception gives false.
            if (!result) {
                is = MilkApplication.getContext().getResources().getAssets().open(assetFilePath);

                if (is != null) {
                    result = true;
                }
            }
        } catch (Exception e) {
            MLog.error(TAG, "isExistedFile", "File open has problem");
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        return result;
    }

    /**
     * This function will first read and return any properties file located in the root of
     * the external storage.  If there is no properties file found the default file, which is located
     * in the assets directory, will be read and returned.
     */
    public static String readPropertiesFile(String fileName) {

        String propertiesFile = null;
        InputStream is = null;

        try {
            String storageState = Environment.getExternalStorageState();
            if (storageState.equals(Environment.MEDIA_MOUNTED) || storageState.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
                File externalPath = Environment.getExternalStorageDirectory();
                File filePath = new File(externalPath, fileName);
                if (filePath.exists()) {
                    try {
                        MLog.debug(TAG, "propertiesFile", filePath.toString());
                        is = new FileInputStream(filePath);
                    } catch (Exception e) {
                        MLog.error(TAG, "propertiesFile", e.getMessage());
                        e.printStackTrace();
                    }
                }
            }

            // Falls back to the bundled asset when there is no external copy or opening it failed.
            // A missing asset throws, is logged, and makes the method return null.
            if (is == null) {
                is = MilkApplication.getContext().getResources().getAssets().open(fileName);
            }

            StringBuilder sBuilder = new StringBuilder();
            BufferedReader reader = null;

            reader = new BufferedReader(new InputStreamReader(is, "utf8"));
            String mLine = reader.readLine();
            while (mLine != null) {
                // Every line, the last one included, is followed by "\n", so a non-empty result
                // always ends with a newline.
                sBuilder.append(mLine + "\n");
                mLine = reader.readLine();
            }
            propertiesFile = sBuilder.toString();
        } catch (Exception e) {
            MLog.error(TAG, "getInstance", "Unable to parse JSON properties file!" + e);
        } finally {
            // Closing the InputStream here also releases the file or asset the reader was
            // wrapping.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        return propertiesFile;

    }

    public static String getPlaylistSortOrder() {
        // Turns the stored playlist sort type into an ORDER BY clause.
        String sortOrder = getSortOrderClause(getPlaylistSortType());
        return sortOrder;
    }

    /**
     * Unknown types, 0 among them, fall back to "sequence_id ASC". Type 4 puts rows with
     * download_state '3' or track_type '3' first, because a true condition sorts as 1 under DESC,
     * and then keeps sequence order. COLLATE LOCALIZED is the locale-aware collation of Android's
     * SQLite.
     */
    public static String getSortOrderClause(int sortType) {
        String sortOrder = "sequence_id ASC";

        if (sortType == 1) {
            sortOrder = "_id DESC";
        } else if (sortType == 2) {
            sortOrder = "track_track_title COLLATE LOCALIZED ASC";
        } else if (sortType == 3) {
            sortOrder = "track_artist_name COLLATE LOCALIZED ASC";
        } else if (sortType == 4) {
            sortOrder = "download_state = '3' OR track_type = '3' DESC, sequence_id ASC";
        }
        return sortOrder;
    }

    public static int getPlaylistSortType() {
        // The default 0 maps to sequence order in getSortOrderClause.
        return SettingManager.getInstance(MilkApplication.getContext()).getInt("current_playlist_sort_type", 0);
    }

    public static boolean isSoundAliveUnsupported() {
        // Below Lollipop the floating feature isn't read and the result is always false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        } else {
            String soundAliveConfig = FloatingFeatureCompat.getString("SEC_FLOATING_FEATURE_AUDIO_CONFIG_SOUNDALIVE");
            MLog.debug(TAG, "isNotSoundAliveSupported", "SEC_FLOATING_FEATURE_AUDIO_CONFIG_SOUNDALIVE - " + soundAliveConfig);

            // True only for the exact value "FX"; a null or any other configuration gives false.
            return "FX".equals(soundAliveConfig);
        }
    }

    public static boolean isAppsDownloadServiceValid() {
        boolean result = false;

        try {
            PackageInfo packageInfo = MilkApplication.getContext()
                    .getApplicationContext().getPackageManager()
                    .getPackageInfo("com.sec.android.app.samsungapps", 0);

            MLog.debug(TAG, "validAppsDownloadService", "current apps version : " + packageInfo.versionCode);
            // The threshold is inclusive. A missing package prints the stack trace and gives
            // false.
            if (packageInfo.versionCode>= 310508110) {
                result = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
           e.printStackTrace();
        }

        return result;
    }
}
