package com.samsung.radio.settings;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;

import com.samsung.common.util.MLog;
import com.samsung.radio.MilkApplication;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * @class SettingManager
 * @describe class to management setting
 */
public class SettingManager {
    private final ContentResolver resolver;
    /**
     * Maps a setting key, or TOTAL_SETTING_KEY for all keys, to weakly held observers, so a
     * listener that is never unregistered can still be collected; dead references are pruned
     * lazily.
     */
    private final HashMap<String, ArrayList<WeakReference<ISettingObserver>>> observers
            = new HashMap<String, ArrayList<WeakReference<ISettingObserver>>>();
    /**
     * Cache of last written or notified values; getValue falls back to the provider on a miss, and
     * the cache is cleared whenever no observers remain.
     */
    private final HashMap<String, String> values = new HashMap<String, String>();
    private final SettingObserver settingObserver;

    /**
     * Volatile so the double-checked lock in getInstance publishes a fully constructed instance.
     */
    private static volatile SettingManager instance;

    /**
     * @fn getInstance
     * @brief get instance of SettingManager
     * @param context android's context
     */
    public static SettingManager getInstance(Context context) {
        if (null == instance) {
            synchronized (SettingManager.class) {
                if (null == instance) {
                    // Application context is kept, so the singleton never holds an Activity alive.
                    instance = new SettingManager(context.getApplicationContext());
                }
            }
        }

        return instance;
    }

    private static final String TOTAL_SETTING_KEY = "key_total_setting";

    private SettingManager(Context context) {
        resolver = context.getContentResolver();

        // Change callbacks run on this dedicated thread, not the caller's; observers are notified
        // there and the maps are touched from it under the manager's lock.
        HandlerThread thread = new HandlerThread("Setting");
        thread.start();
        settingObserver = new SettingObserver(resolver, new Handler(thread.getLooper()));
    }

    private static class SettingObserver extends ContentObserver {
        private final ContentResolver resolver;
        private WeakReference<ISettingObserver> observerRef;

        SettingObserver(ContentResolver resolver, Handler handler) {
            super(handler);
            this.resolver = resolver;
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            // A null or collected reference means observing was stopped, so the change is dropped.
            if (observerRef != null) {
                ISettingObserver observer = observerRef.get();
                if (observer != null) {
                    String key = SettingUtils.getKeyFromUri(uri);
                    String value = SettingUtils.getValue(resolver, key);
                    MLog.debug("Settings", "onChange", "onChange - key:" + key + ", value:" + value);
                    observer.onSettingChanged(key, value);
                    super.onChange(selfChange, uri);
                }
            }
        }

        void setObserver(ISettingObserver observer) {
            observerRef = new WeakReference<ISettingObserver>(observer);
        }

        void clearObserver() {
            observerRef = null;
        }
    }

    private final ISettingObserver totalObserver = new ISettingObserver() {
        @Override
        public void onSettingChanged(String key, String value) {
            ArrayList<WeakReference<ISettingObserver>> totalArray;
            synchronized (SettingManager.this) {
                // After the last observer leaves, callbacks still queued on the handler thread are
                // ignored here.
                if (observers.isEmpty()) {
                    MLog.debug("Settings", "onSettingChanged", "onChange - it is not observing");
                    return;
                }

                // The cache is refreshed before any observer runs, so a getter called from inside a
                // callback sees the new value.
                values.put(key, value);
                // Observers of every key are told first, then those of the specific key; an observer
                // registered both ways is called twice.
                totalArray = observers.get(TOTAL_SETTING_KEY);
            }
            if (totalArray != null) {
                notifyObservers(totalArray, key, value);
            }

            ArrayList<WeakReference<ISettingObserver>> array;
            synchronized (SettingManager.this) {
                array = observers.get(key);
            }
            // No observer for this key, which is normal when only total observers exist.
            if (array == null) {
                MLog.debug("Settings", "onSettingChanged", "onChange - invalid key : " + key);
                return;
            }

            notifyObservers(array, key, value);
        }
    };

    /**
     * @fn startObserving
     * @brief start to observe setting
     */
    public void startObserving() {
        // Only a weak reference is kept; totalObserver stays reachable through this field.
        settingObserver.setObserver(totalObserver);
    }

    /**
     * @fn stopObserving
     * @brief stop to observe setting
     */
    public synchronized void stopObserving() {
        settingObserver.clearObserver();
        values.clear();
    }

    /**
     * @fn putBoolean
     * @brief put a value to the setting table in the Setting DB
     * @param key setting key
     * @param value setting value
     */
    public void putBoolean(String key, boolean value) {
        putString(key, String.valueOf(value));
    }

    /**
     * @fn putInt
     * @brief put a integer value to the setting table in the Setting DB
     * @param key setting key
     * @param value setting value
     */
    public void putInt(String key, int value) {
        putString(key, String.valueOf(value));
    }

    /**
     * @fn putString
     * @brief put a value to the setting table in the Setting DB
     * @param key setting key
     * @param value setting value
     */
    public synchronized void putString(String key, String value) {
        // The cache is written before the provider, so reads on this process see the value even
        // before the change callback arrives.
        values.put(key, value);
        SettingUtils.putValue(resolver, key, value);
    }

    /**
     * @fn registerObserver
     * @brief register observer to be notified when there are changes in Setting
     * @param observer observer object passed by caller
     */
    public void registerObserver(ISettingObserver observer) {
        addObserver(observer);
    }

    /**
     * @fn registerObserverForKey
     * @brief register observer to be notified when there are changes with for key's change in
     *        Setting
     * @param observer observer object passed by caller
     * @param key setting key
     */
    public void registerObserverForKey(ISettingObserver observer, String key) {
        addObserverForKey(observer, key);
    }

    /**
     * @fn unregisterObserver
     * @brief unregister observer that has registered to be notified when there are changes in
     *        Setting
     * @param observer observer object passed by caller
     */
    public void unregisterObserver(ISettingObserver observer) {
        removeObserver(observer);
    }

    /**
     * @fn unregisterObserverForKey
     * @brief unregister observer that has registered to be notified when there are changes with
     *        for key's change in Setting
     * @param observer observer object passed by caller
     * @param key setting key
     */
    public void unregisterObserverForKey(ISettingObserver observer, String key) {
        removeObserverForKey(observer, key);
    }

    /**
     * A cached null is a miss, so unset keys hit the provider on every read.
     */
    private synchronized String getValue(String key) {
        String value = values.get(key);
        if (null == value) {
            value = SettingUtils.getValue(resolver, key);
        }

        return value;
    }

    /**
     * @fn getBoolean
     * @brief query to get key's boolean value
     * @param key setting key
     * @param defaultValue return value if query fails
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        boolean result = defaultValue;
        String s = getValue(key);
        if (s != null) {
            try {
                // parseBoolean never throws; any text other than "true", ignoring case, yields
                // false rather than the default.
                result = Boolean.parseBoolean(s);
            } catch (ClassCastException ignored) {
                // leaving it as default value
            }
        }

        return result;
    }

    /**
     * @fn getInt
     * @brief query to get key's integer value
     * @param key setting key
     * @param defaultValue return value if query fails
     */
    public int getInt(String key, int defaultValue) {
        int result = defaultValue;
        String s = getValue(key);
        if (s != null) {
            try {
                result = Integer.parseInt(s);
            } catch (NumberFormatException e) {
                // leaving it as default value
            }
        }

        return result;
    }

    /**
     * @fn getFloat
     * @brief query to get key's float value
     * @param key setting key
     * @param defaultValue return value if query fails
     */
    public float getFloat(String key, float defaultValue) {
        float result = defaultValue;
        String s = getValue(key);
        if (s != null) {
            try {
                result = Float.parseFloat(s);
            } catch (NumberFormatException e) {
                // leaving it as default value
            }
        }

        return result;
    }

    /**
     * @fn getString
     * @brief query to get key's string
     * @param key setting key
     * @param defaultValue return value if query fails
     */
    public String getString(String key, String defaultValue) {
        String result = defaultValue;
        String s = getValue(key);
        if (s != null) {
            result = s;
        }

        return result;
    }

    private void addObserver(ISettingObserver observer) {
        addObserverForKey(observer, TOTAL_SETTING_KEY);
    }

    private synchronized void addObserverForKey(ISettingObserver observer, String key) {
        ArrayList<WeakReference<ISettingObserver>> array = observers.get(key);
        // A new list is only stored after the observer is added, so no empty list is left in the
        // map.
        if (array == null) {
            array = new ArrayList();
        } else {
            // The check also prunes collected references, and equals() defines a duplicate.
            if (containsObserver(array, observer)) {
                return;
            }
        }

        array.add(new WeakReference(observer));

        // Must be read before put; the first registration for any key starts the content observer
        // exactly once.
        boolean startObserving = observers.isEmpty();
        observers.put(key, array);

        if (startObserving) {
            SettingUtils.registerObserver(resolver, settingObserver);
            startObserving();
        }
    }

    private void removeObserver(ISettingObserver observer) {
        removeObserverForKey(observer, TOTAL_SETTING_KEY);
    }

    private boolean containsObserver(ArrayList<WeakReference<ISettingObserver>> array,
                                     ISettingObserver observer) {
        if (null != array) {
            ISettingObserver item;
            Iterator<WeakReference<ISettingObserver>> iterator = array.iterator();
            while (iterator.hasNext()) {
                WeakReference<ISettingObserver> ref = iterator.next();
                item = ref.get();
                if (null == item) {
                    iterator.remove();
                } else if (item.equals(observer)) {
                    return true;
                }
            }
        }
        return false;
    }

    private synchronized void removeObserverForKey(ISettingObserver observer, String key) {
        ArrayList<WeakReference<ISettingObserver>> array = observers.get(key);
        // Removing an absent key is harmless, but releaseIfIdle still runs.
        if (array == null) {
            observers.remove(key);
        } else {
            ISettingObserver item;
            Iterator<WeakReference<ISettingObserver>> iterator = array.iterator();
            while (iterator.hasNext()) {
                WeakReference<ISettingObserver> ref = iterator.next();
                item = ref.get();
                // Collected references are dropped along with every entry equal to the observer.
                if (null == item || observer.equals(item)) {
                    iterator.remove();
                }
            }

            if (array.size() <= 0) {
                observers.remove(key);
            }
        }

        releaseIfIdle();
    }

    /**
     * When the map empties the cache is cleared and both the content observer and the callback
     * link are released; the next registration restarts them.
     */
    private void releaseIfIdle() {
        if (observers.isEmpty()) {
            values.clear();
            SettingUtils.unregisterObserver(resolver, settingObserver);
            stopObserving();
        }
    }

    private void notifyObservers(ArrayList<WeakReference<ISettingObserver>> array, String key,
                                 String value) {
        ISettingObserver item;
        ArrayList<WeakReference<ISettingObserver>> clearItems = null;
        // Iterates a copy so a callback may register or unregister without a
        // ConcurrentModificationException on the live list.
        // Observers are called outside the lock, so one that takes its own lock and reads a
        // setting cannot deadlock with a thread holding that lock.
        Iterator<WeakReference<ISettingObserver>> iterator;
        synchronized (this) {
            iterator = new ArrayList<WeakReference<ISettingObserver>>(array).iterator();
        }
        while (iterator.hasNext()) {
            WeakReference<ISettingObserver> ref = iterator.next();
            if (ref != null) {
                item = ref.get();
                if (item != null) {
                    item.onSettingChanged(key, value);
                } else {
                    if (clearItems == null) {
                        clearItems = new ArrayList();
                    }

                    clearItems.add(ref);
                }
            }
        }

        //send broadcast in case of mobile network setting is changed
        if (key.equals("mobile_data")) {
            Intent intent = new Intent("com.samsung.common.service.action.MOBILE_NETWORK_SETTING_CHANGED");
            MilkApplication.getContext().getApplicationContext().sendBroadcast(intent);
        }

        synchronized (this) {
            if (clearItems != null) {
                // Pruning happens after the loop, removing only the references found dead during it.
                array.removeAll(clearItems);
            }

            // An emptied list is dropped from the map, which may make the manager idle below.
            if (array.size() <= 0) {
                if (observers.get(key) == array) {
                    observers.remove(key);
                } else if (observers.get(TOTAL_SETTING_KEY) == array) {
                    observers.remove(TOTAL_SETTING_KEY);
                }
            }

            releaseIfIdle();
        }
    }
}
