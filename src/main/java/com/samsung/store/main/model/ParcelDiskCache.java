/*
 * Stores Parcelable values and lists as files in a named folder of the app's cache directory, one
 * file per key. put marshals the value into a Parcel and writes its bytes; get reads the file
 * back, unmarshals it and reads the value with the class loader given at open. Writes that fail or
 * exceed maxSize are dropped silently, and a missing or unreadable file reads as null, so callers
 * must treat a miss as normal. An entry must be read the way it was written: single-value put with
 * single-value get, list put with list get.
 */
package com.samsung.store.main.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.common.util.IOUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class ParcelDiskCache implements Closeable {

    private final File dir;
    /**
     * Resolves the classes of stored values on reading; it must be able to load every Parcelable
     * type that is cached.
     */
    private final ClassLoader classLoader;
    /**
     * Byte limit on a single entry, not on the folder; a larger entry is simply not written.
     */
    private final long maxSize;

    private ParcelDiskCache(File dir, ClassLoader classLoader, long maxSize) {
        this.dir = dir;
        this.classLoader = classLoader;
        this.maxSize = maxSize;
    }

    public static ParcelDiskCache open(Context context, ClassLoader classLoader, String name, long maxSize) throws IOException {
        File dir = new File(context.getCacheDir(), name);
        // An existing folder is reused with its files, so entries persist across open calls.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        return new ParcelDiskCache(dir, classLoader, maxSize);
    }

    /**
     * Same as open; nothing is cleared.
     */
    public static ParcelDiskCache create(Context context, ClassLoader classLoader, String name, long maxSize) throws IOException {
        return open(context, classLoader, name, maxSize);
    }

    public void put(String key, Parcelable value) {
        Parcel parcel = Parcel.obtain();
        // writeValue stores the value's type along with it, which readValue in get needs to
        // rebuild the value.
        parcel.writeValue(value);
        write(key, parcel);
    }

    public void put(String key, List<? extends Parcelable> values) {
        Parcel parcel = Parcel.obtain();
        parcel.writeList(values);
        write(key, parcel);
    }

    public Parcelable get(String key) {
        Parcel parcel = read(key);
        if (parcel == null) {
            return null;
        }
        try {
            // The parcel is recycled whether reading succeeds or throws, so it never escapes to
            // the caller.
            return (Parcelable) parcel.readValue(classLoader);
        } finally {
            parcel.recycle();
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends Parcelable> List<T> get(String key, Class<T> type) {
        Parcel parcel = read(key);
        if (parcel == null) {
            return null;
        }
        try {
            return (List<T>) parcel.readArrayList(classLoader);
        } finally {
            parcel.recycle();
        }
    }

    public boolean contains(String key) {
        // The key is used directly as a file name in the cache folder, so keys must be valid file
        // names.
        return fileOf(key).exists();
    }

    public void remove(String key) {
        // Deleting a missing key does nothing and reports nothing.
        fileOf(key).delete();
    }

    @Override
    public void close() {
    }

    private File fileOf(String key) {
        return new File(dir, key);
    }

    private void write(String key, Parcel parcel) {
        try {
            byte[] data = parcel.marshall();
            // Example: with maxSize 1048576, a 2 MB parcel is skipped, and any older file for that
            // key is left as it was.
            if (data.length > maxSize) {
                return;
            }
            FileOutputStream out = new FileOutputStream(fileOf(key));
            try {
                out.write(data);
            } finally {
                IOUtils.closeQuietly(out);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The caller obtained the parcel, and it is recycled here on every path, including the
            // size skip and an IOException.
            parcel.recycle();
        }
    }

    private Parcel read(String key) {
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        // The buffer is sized from the file length, so each entry is read into one array.
        byte[] data = new byte[(int) file.length()];
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            int offset = 0;
            // A read may return fewer bytes than asked for, so it loops until the buffer is full
            // or the stream ends.
            while (offset < data.length) {
                int n = in.read(data, offset, data.length - offset);
                if (n < 0) {
                    break;
                }
                offset += n;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            IOUtils.closeQuietly(in);
        }
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(data, 0, data.length);
        // unmarshall leaves the position at the end of the data, so it is rewound before the
        // caller reads.
        parcel.setDataPosition(0);
        return parcel;
    }
}
