/*
 * Loads a JSON properties file once per file name and caches it as a RadioProperties wrapper whose
 * opt methods read values with defaults. A file of the same name in external storage is preferred
 * over the bundled asset. If neither can be read or parsed, a wrapper around {"dummy":"dummy"}
 * stands in, so callers get their defaults. The load that fills the cache also applies debug
 * settings from the file: the log level, StrictMode policies and a crash handler that can dump the
 * heap.
 */
package com.samsung.common.preferences;

import android.content.res.Resources;
import android.os.Debug;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.StrictMode;
import android.util.Log;
import android.widget.Toast;

import com.samsung.common.util.ConvertSystemTime;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkToast;
import com.samsung.common.util.PermissionCheckUtil;
import com.samsung.radio.MilkApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class RadioProperties {
    public static final String logTag = RadioProperties.class.getSimpleName();
    /**
     * Keyed by file name; an entry is stored, and setup runs, only when the permission check
     * passes.
     */
    private static HashMap<String, RadioProperties> cache = new HashMap<String, RadioProperties>();
    private final JSONObject json;
    private static boolean fileLoaded = false;

    protected RadioProperties(JSONObject json) {
        this.json = json;
    }

    /**
     * Shortcut for application.json, the file PpmtController reads ppmtserver from and
     * getDormancyCount reads dormancy_count from.
     */
    public static synchronized RadioProperties get(Resources resources) {
        return getInstance(resources, "application.json");
    }

    public static synchronized RadioProperties getInstance(Resources resources, String propertiesFile) {
        // Every miss reads and parses the file again, so while permissions are missing each call
        // repeats that work.
        if (!cache.containsKey(propertiesFile)) {
            InputStream in = null;
            JSONObject jsonObj = null;
            try {
                // a file of the same name in the external storage root takes precedence over the bundled asset
                String state = Environment.getExternalStorageState();
                // The external file is used only while storage is mounted, including read-only
                // mounts. Failing to open it falls back to the asset.
                if (state.equals(Environment.MEDIA_MOUNTED) || state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
                    File property = new File(Environment.getExternalStorageDirectory(), propertiesFile);
                    if (property.exists()) {
                        try {
                            MLog.debug(logTag, "propertiesFile", property.toString());
                            in = new FileInputStream(property);
                            RadioProperties.fileLoaded = true;
                        } catch (Exception e) {
                            MLog.error(logTag, "propertiesFile", e.getMessage());
                            e.printStackTrace();
                        }
                    }
                }
                if (null == in) {
                    in = resources.getAssets().open(propertiesFile);
                }

                // Lines are joined again with "\n", so the tokenizer sees the original text apart
                // from line endings.
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                StringBuilder x = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    x.append(line).append("\n");
                }

                JSONTokener parseObj = new JSONTokener(x.toString());
                // A top-level value that is not a JSON object fails this cast. That failure, like
                // a missing asset, is caught below and leaves jsonObj null.
                jsonObj = (JSONObject) parseObj.nextValue();
            } catch (Exception e) {
                MLog.error(logTag, "getInstance", "Unable to parse JSON properties file!" + e);
            } finally {
                // The finally block always produces a result, falling back to the dummy when
                // parsing failed.
                final RadioProperties properties = (null == jsonObj) ? RadioProperties.createDummy()
                        : new RadioProperties(jsonObj);
                if (null == jsonObj) {
                    MLog.error(logTag, "getInstance", "Unable to initialize RadioProperties!");
                }
                if (in != null)
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                // Without the permissions the result is returned uncached and setup is skipped.
                // setup therefore runs only on the load that fills the cache, once per file name,
                // and a dummy result is cached and set up as well.
                if (!PermissionCheckUtil.checkPermissions(MilkApplication.getContext().getApplicationContext())) {
                    return properties;
                }
                cache.put(propertiesFile, properties);
                setup(properties);
            }
        }
        RadioProperties ret = cache.get(propertiesFile);
        // A cached entry is null only if createDummy returned null; the dummy is built again in
        // that case.
        if (ret == null) {
            ret = RadioProperties.createDummy();
        }
        return ret;
    }

    public static int getDormancyCount(){
        final RadioProperties properties = RadioProperties.get(MilkApplication.getContext().getResources());
        // Gives -1 when dormancy_count is absent or not a number.
        return (properties != null)
                ? properties.optInt("dormancy_count", -1)
                : -1;
    }

    /**
     * Builds the fallback from a fixed one-key object that holds no real settings, so every opt
     * call on it returns its default.
     */
    private static RadioProperties createDummy() {
        StringBuffer assetBuffer = new StringBuffer();
        assetBuffer.append("{").append("\"dummy\":\"dummy\"").append("}");
        JSONTokener parseObj = new JSONTokener(assetBuffer.toString());
        RadioProperties properties = null;
        try {
            JSONObject jsonObj = (JSONObject) parseObj.nextValue();
            properties = new RadioProperties(jsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return properties;
    }

    public synchronized boolean optBoolean(String propertyName, boolean defaultValue) {
        return json.optBoolean(propertyName, defaultValue);
    }

    public synchronized int optInt(String propertyName, int defaultValue) {
        return json.optInt(propertyName, defaultValue);
    }

    public synchronized String optString(String propertyName, String defaultValue) {
        return json.optString(propertyName, defaultValue);
    }

    private static void setup(RadioProperties properties) {
        if (null == properties) {
            return;
        }

        setupLogLevel(properties);
        setupStrictMode(properties);
        setupHeapdumpMode(properties);
    }

    private static void setupLogLevel(RadioProperties properties) {
        // loglevel defaults to Log.VERBOSE when the file does not set it.
        final int logLevel = properties.optInt("loglevel", Log.VERBOSE);
        MLog.setLogLevel(logLevel);
    }

    private static void setupStrictMode(RadioProperties properties) {
        final boolean enableStrictMode = properties.optBoolean("enable_strictmode", false);
        MLog.debug(logTag, "setupStrictMode", "strict mode - " + enableStrictMode);
        // The thread policy applies only to the thread that runs this load and also flashes the
        // screen, while the VM policy covers the whole process and only logs.
        if (enableStrictMode) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                    .detectAll()
                    .penaltyLog()
                    .penaltyFlashScreen()
                    .build());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                    .detectAll()
                    .penaltyLog()
                    .build());
        }
    }

    private static void setupHeapdumpMode(RadioProperties properties) {
        final boolean enable = properties.optBoolean("enable_oob_heapdump", false);
        MLog.debug(logTag, "setupHeapdumpMode", "enable - " + enable);
        if (enable) {
            // setDefaultUncaughtExceptionHandler is static, so even though it is called through
            // currentThread(), it installs the handler for every thread in the process.
            Thread.currentThread()
                    .setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                        @Override
                        public void uncaughtException(Thread thread, final Throwable throwable) {
                            MLog.error(logTag, "uncaughtException", "FATAL Exception - ", throwable);

                            boolean isOOB = false;

                            // An OutOfMemoryError counts whether it is the thrown error itself or
                            // anywhere in its cause chain. The class must match exactly, so
                            // subclasses are not detected.
                            if (!throwable.getClass().equals(OutOfMemoryError.class)) {
                                Throwable cause = throwable.getCause();
                                if (null == cause) {
                                    MLog.debug(logTag, "uncaughtException", "cause is null");
                                }

                                while (null != cause) {
                                    MLog.debug(logTag, "uncaughtException", "cause - " + cause.getClass());
                                    if (cause.getClass().equals(OutOfMemoryError.class)) {
                                        isOOB = true;
                                        break;
                                    } else {
                                        cause = cause.getCause();
                                    }
                                }
                            } else {
                                isOOB = true;
                            }

                            if (isOOB) {
                                // The dump goes to /sdcard under a name built from the current
                                // server-time text and is bracketed by profiling markers. A failed
                                // dump is only printed.
                                final String timeText = ConvertSystemTime.getCurrentServerTimeText();
                                MLog.startProfiling(logTag + "dump." + timeText);
                                try {
                                    Debug.dumpHprofData("/sdcard/" + ConvertSystemTime.getCurrentServerTimeText() + ".hprof");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                MLog.endProfiling(logTag + "dump." + timeText, "done");
                            }

                            // A new thread prepares a Looper, which Toast requires on its thread,
                            // and then shows the exception message.
                            new Thread() {

                                @Override
                                public void run() {
                                    super.run();
                                    Looper.prepare();
                                    MLog.debug(logTag, "uncaughtException", "toast. message - " + throwable.getMessage());
                                    MilkToast.makeToastFromText(MilkApplication.getContext().getApplicationContext(), throwable.getMessage(), Toast.LENGTH_LONG).show();
                                    Looper.loop();
                                }
                            }.start();
                            try {
                                // The five-second sleep gives the toast time to appear before the
                                // process ends.
                                Thread.sleep(5000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            MLog.debug(logTag, "uncaughtException", "done");

                            // The process exits with status 10.
                            System.exit(10);
                            Process.killProcess(Process.myPid());

                        }
                    });
        }
    }
}
