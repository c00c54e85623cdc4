/*
 * Skips to the previous track on whichever player the active-service state marks as last used.
 * execute binds either the MOD playback helper or the radio playback helper, and the connection
 * callback sends the skip. Both helpers are fetched when the task is built, from the application
 * context, because the task holds no activity.
 */
package com.samsung.common.deeplink.task;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.IBinder;

import com.samsung.common.service.playback.ActiveServiceStateManager;
import com.samsung.common.service.playback.ModPlaybackServiceHelper;
import com.samsung.common.service.playback.RadioPlaybackServiceHelper;
import com.samsung.common.util.MLog;
import com.samsung.radio.MilkApplication;

/**
 * DeepLink task for skip to previous track
 */
public class ServicePrevTask extends DeepLinkTask implements ServiceConnection {
    private static final String TAG = ServicePrevTask.class.getSimpleName();

    private ModPlaybackServiceHelper modPlaybackServiceHelper = ModPlaybackServiceHelper.getInstance(MilkApplication.getContext());
    private RadioPlaybackServiceHelper radioPlaybackServiceHelper = RadioPlaybackServiceHelper.getSharedHelper(MilkApplication.getContext());

    public ServicePrevTask(Uri deeplinkUri) {
        super(null, deeplinkUri);
    }

    @Override
    public boolean isValid() {
        // Always valid, because the link carries no parameters for this action.
        return true;
    }

    @Override
    public void execute() {
        // 1 : MOD player was the last active service
        if (ActiveServiceStateManager.getInstance().getActiveService() == 1) {
            MLog.debug(TAG, "execute", "Last active state : MOD");
            modPlaybackServiceHelper.bindCounted(this);
        } else {
            // Any active-service value other than 1 is routed to the radio player.
            MLog.debug(TAG, "execute", "Last active state : Radio");
            radioPlaybackServiceHelper.bindCounted(this);
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The active service is read again here, not kept from execute. The skip goes to whichever
        // player the state manager names at connect time.
        if (ActiveServiceStateManager.getInstance().getActiveService() == 1) {
            MLog.debug(TAG, "onServiceConnected", "Prev MOD player");
            modPlaybackServiceHelper.skipToPrevious();
        } else {
            MLog.debug(TAG, "onServiceConnected", "Prev Radio player");
            // Reached for every value other than 1, mirroring the radio branch of execute.
            radioPlaybackServiceHelper.skipToPrevious();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    @Override
    public String getTag() {
        return TAG;
    }
}
