/*
 * Exposes files under the app's private files directory as read-only descriptors, addressed by the
 * last three segments of the content URI path. The other ContentProvider methods do nothing and
 * return 0 or null.
 */
package com.samsung.radio.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.samsung.radio.logging.AppUtil;
import com.samsung.radio.logging.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class MusicRadioFileProvider extends ContentProvider {
    private static final String TAG = MusicRadioFileProvider.class.getSimpleName();

    public static final Uri CONTENT_URI = Uri.parse("content://com.samsung.radio.files.images/");

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        ParcelFileDescriptor ret = null;

        // For path /a/b/c.png the split gives "", a, b and c.png, so the file becomes
        // filesDir/a/b/c.png; any earlier segments are ignored.
        String[] paths = uri.getPath().split("/");
        int pathSize = paths.length;
        // Fewer than three pieces cannot name a directory, a subdirectory and a file, so null is
        // returned instead of throwing.
        if (pathSize < 3) {
            Logger.error(TAG, "openFile", "File Not Found: " + AppUtil.toLogString(uri.getPath()));
            return ret;
        }

        String path = getContext().getFilesDir() + "/" + paths[pathSize - 3] + "/"
                + paths[pathSize - 2];
        File file = new File(path, paths[pathSize - 1]);
        Logger.debug(TAG, "openFile", "path: " + AppUtil.toLogString(path) + ", file name: "
                + AppUtil.toLogString(paths[pathSize - 1]));

        // The containment check runs on canonical paths before the file is opened; the mode
        // argument is never used.
        if (isInDirectory(getContext().getFilesDir(), file) && file.exists()) {
            ret = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        } else {
            Logger.error(TAG, "openFile", "File Not Found: " + AppUtil.toLogString(uri.getPath()));
        }

        return ret;
    }

    /**
     * Canonicalizing resolves .. and symbolic links, and the trailing separator makes a sibling
     * such as files2 fail the prefix test against files; an I/O error counts as outside.
     */
    private static boolean isInDirectory(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

}
