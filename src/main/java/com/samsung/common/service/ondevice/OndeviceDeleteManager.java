/*
 * Deletes a list of files from disk and removes their rows from the media store's external audio
 * table. It then sends one completion broadcast carrying whether every disk delete succeeded. A
 * single shared instance holds the application context, so callers may pass any context.
 */
package com.samsung.common.service.ondevice;

import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;

import com.samsung.common.framework.compat.BroadcastCompat;
import com.samsung.common.util.MLog;

import java.io.File;
import java.util.List;

public class OndeviceDeleteManager {
    private static final String TAG = OndeviceDeleteManager.class.getSimpleName();
    private static OndeviceDeleteManager instance;

    private final Context context;

    private OndeviceDeleteManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized OndeviceDeleteManager getInstance(Context context) {
        if (instance == null) {
            instance = new OndeviceDeleteManager(context);
        }
        return instance;
    }

    public void deleteFiles(List<String> files) {
        boolean result = true;
        for (String path : files) {
            boolean deleted = new File(path).delete();
            // One failed delete keeps result false for good, but that path's media store row is
            // still removed and the loop goes on; for example, two paths with one missing file
            // give delete_result false.
            result &= deleted;
            context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Audio.Media.DATA + "=?", new String[]{path});
            MLog.debug(TAG, "deleteFiles", "path - " + path + ", deleted - " + deleted);
        }
        Intent finishIntent = new Intent("com.samsung.radio.ondevice.DELETE_FILE_FINISHED");
        finishIntent.putExtra("delete_result", result);
        BroadcastCompat.sendBroadcastIncludingStopped(context, finishIntent);
    }
}
