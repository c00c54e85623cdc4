/*
 * Starts or resumes playback from a deep link. Without a station id, execute binds the last active
 * player, and the connection resumes it. With a station id, it binds the radio player. On connect,
 * a station visible in the local table plays at once; otherwise its info is fetched from the
 * server, saved as the deep-link station, and played from the save result. Each outcome of the
 * station path ends in a success or failure toast, unless the link's option asks for no feedback.
 */
package com.samsung.common.deeplink.task;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import com.samsung.common.cocktail.libinterface.CockTailConstants.PlaybackIntent.PlayType;
import com.samsung.common.cocktail.libinterface.CockTailConstants.PlaybackIntent.StationType;
import com.samsung.common.deeplink.DeepLinkConstant;
import com.samsung.common.deeplink.DeepLinkUtils;
import com.samsung.common.model.Station;
import com.samsung.common.provider.dao.CurrentPlaylistDAO;
import com.samsung.common.provider.resolver.MyStationResolver;
import com.samsung.common.provider.resolver.StationResolver;
import com.samsung.common.service.MilkServiceHelper;
import com.samsung.common.service.OnApiHandleCallback;
import com.samsung.common.service.playback.ActiveServiceStateManager;
import com.samsung.common.service.playback.ModPlaybackServiceHelper;
import com.samsung.common.service.playback.RadioPlaybackServiceHelper;
import com.samsung.common.util.MLog;
import com.samsung.radio.MilkApplication;

/**
 * DeepLink task for starting streaming based on the given station id
 */
public class ServicePlayTask extends DeepLinkTask implements ServiceConnection,
        OnApiHandleCallback {
    private static final String TAG = ServicePlayTask.class.getSimpleName();

    private String stationId = null;
    private String trackId = null;
    /**
     * Compared in showToast with the no-feedback target string. Any other value, including null,
     * lets toasts show.
     */
    private String option = null;

    private MilkServiceHelper milkServiceHelper = null;
    private ModPlaybackServiceHelper modPlaybackServiceHelper = null;
    private RadioPlaybackServiceHelper radioPlaybackServiceHelper = null;

    public ServicePlayTask(Uri deeplinkUri) {
        super(null, deeplinkUri);

        stationId = DeepLinkUtils.getParameterValue(DeepLinkConstant.ParameterType.STATION_ID, deeplinkUri);
        trackId = DeepLinkUtils.getParameterValue(DeepLinkConstant.ParameterType.TRACK_ID, deeplinkUri);
        option = DeepLinkUtils.getParameterValue(DeepLinkConstant.ParameterType.OPTION, deeplinkUri);

        // Unlike the two playback helpers, this one is fetched without a context argument.
        milkServiceHelper = MilkServiceHelper.getInstance();
        modPlaybackServiceHelper = ModPlaybackServiceHelper
                .getInstance(MilkApplication.getContext());
        radioPlaybackServiceHelper = RadioPlaybackServiceHelper
                .getSharedHelper(MilkApplication.getContext());
    }

    @Override
    public boolean isValid() {
        // Always valid: an empty station id is handled as a plain resume rather than rejected.
        return true;
    }

    @Override
    public void execute() {
        // A station id always goes to the radio player, whatever service was last active.
        if (!TextUtils.isEmpty(stationId)) {
            MLog.debug(TAG, "execute", "Service deeplink for station : " + stationId);
            radioPlaybackServiceHelper.bindCounted(this);
        } else {
            // 1 : MOD player was the last active service
            if (ActiveServiceStateManager.getInstance().getActiveService() == 1) {
                MLog.debug(TAG, "execute", "Last active state : MOD");
                modPlaybackServiceHelper.bindCounted(this);
            } else {
                MLog.debug(TAG, "execute", "Last active state : Radio");
                radioPlaybackServiceHelper.bindCounted(this);
            }
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        if (TextUtils.isEmpty(stationId)) {
            if (ActiveServiceStateManager.getInstance().getActiveService() == 1) {
                // Resuming the MOD player needs a non-empty current playlist. With zero entries,
                // the radio player is resumed instead.
                long counts = CurrentPlaylistDAO.getInstance().countAll();
                if (counts > 0) {
                    MLog.debug(TAG, "onServiceConnected", "Resume MOD player");
                    modPlaybackServiceHelper.resumePlayback();
                } else {
                    MLog.debug(TAG, "onServiceConnected",
                            "Current playlist is empty. Resume Radio player");
                    radioPlaybackServiceHelper.resumePlayback();
                }
            } else {
                MLog.debug(TAG, "onServiceConnected", "Resume Radio player");
                radioPlaybackServiceHelper.resumePlayback();
            }
        } else {
            // Whether the station is visible in the local table decides between playing now and
            // asking the server first.
            if (StationResolver.isStationVisible(MilkApplication.getContext(),
                    stationId)) {
                MLog.debug(TAG, "onServiceConnected", "Station visible : " + stationId);

                // 2 when the station is in the user's station list, otherwise 1
                int type = StationType.GENRE_STATION;
                if (MyStationResolver.hasStation(MilkApplication.getContext(),
                        stationId)) {
                    type = StationType.MY_STATION;
                }

                // Starts at the link's track id, which may be absent, with forced playback.
                radioPlaybackServiceHelper.playStation(stationId, trackId, PlayType.FORCE_PLAY, type, null);

                showToast(true);
            } else {
                MLog.debug(TAG, "onServiceConnected", "Station id not visible : " + stationId);
                // The result comes back to onApiHandled with code 201.
                milkServiceHelper.getStationInfo(this, stationId);
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    @Override
    public void onApiCalled(int id, int what) {
    }

    @Override
    public void onApiHandled(int id, int what, int status, Object extra, Object[] extras) {
        // Any non-zero status, for either request, ends in a failure toast. Status 0 with a code
        // other than 201 or 224 is ignored.
        if (status == 0) {
            if (what == 201) {
                // The instanceof test also rejects null, so a successful response with no Station
                // is treated as a failure.
                if (extra != null && extra instanceof Station) {
                    Station info = (Station) extra;
                    MLog.debug(TAG, "onApiHandled", "Station exist in server : "
                            + info.getStationId());

                    // Saves the fetched station as the deep-link station. That result comes back
                    // with code 224 and triggers playback.
                    milkServiceHelper.replaceDeepLinkStation(this, info, null, true);
                } else {
                    MLog.error(TAG, "onApiHandled", "API success, but invalid data received");
                    showToast(false);
                }
            } else if (what == 224) {
                if (extra != null && extra instanceof Station) {
                    Station info = (Station) extra;
                    MLog.debug(TAG, "onApiHandled", "Station saved as deeplink station : "
                            + info.getStationId());

                    // The track id is dropped on this path: playback starts from the saved
                    // station's id with no track, as a user station.
                    radioPlaybackServiceHelper.playStation(info.getStationId(), null, PlayType.FORCE_PLAY, StationType.MY_STATION, null);

                    showToast(true);
                } else {
                    MLog.error(TAG, "onApiHandled", "API success, but invalid data received");
                    showToast(false);
                }

            }
        } else {
            MLog.error(TAG, "onApiHandled", "API failed, req : " + what + ", rsp : " + status);
            showToast(false);
        }
    }

    /**
     * The success flag picks only the message. Whether the toast appears depends on the option
     * alone.
     */
    private void showToast(boolean success) {
        if (DeepLinkConstant.TargetType.NO_FEEDBACK.getString().equals(option)) {
            MLog.debug(TAG, "showToast", "No feedback option exist, dn not show toast");
        } else {
            // The two values are string resource ids, one for success and one for failure. They
            // are shown with the application context because the task was built without an
            // activity.
            int msgId = (success) ? 2131297100 : 2131297099;
            Toast.makeText(MilkApplication.getContext(), msgId, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public String getTag() {
        return TAG;
    }
}
