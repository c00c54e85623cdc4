/*
 * Adds one track named by the link to the play queue. Unless the option parameter asks to stay, it
 * opens FullPlayerActivity once the worker reports completion. A track id containing "@" is
 * treated as a local-library track: it is looked up through LocalMusicDAO, tagged and given album
 * art, then passed to addLocalSongToPlaylist. Any other id goes straight to addModSongToPlaylist.
 * Both paths apply the same completion rule.
 */
package com.samsung.common.deeplink.task;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.common.activity.FullPlayerActivity;
import com.samsung.common.deeplink.DeepLinkConstant;
import com.samsung.common.deeplink.DeepLinkUtils;
import com.samsung.common.localmusic.LocalMusicManager;
import com.samsung.common.model.localmusic.LocalMusic;
import com.samsung.common.provider.dao.LocalMusicDAO;
import com.samsung.common.uiworker.IMilkUIWorker;
import com.samsung.common.uiworker.MilkUIWorker;
import com.samsung.common.util.MLog;

/**
 * The Class ModPlayTask.
 */
public class ModPlayTask extends DeepLinkTask {

    /** The Constant TAG. */
    private static final String TAG = ModPlayTask.class.getSimpleName();

    /** The target. */
    private String target;

    /** The track id. */
    private String trackId;

    /** The option. */
    private String option;

    /**
     * Instantiates a new mod play task.
     *
     * @param activity the activity
     * @param uri the uri
     */
    public ModPlayTask(Activity activity, Uri uri) {
        super(activity, uri);

        this.target = DeepLinkUtils.getParameterValue(DeepLinkConstant.ParameterType.TARGET, uri);
        this.trackId = DeepLinkUtils.getParameterValue(DeepLinkConstant.ParameterType.TRACK_ID, uri);
        this.option = DeepLinkUtils.getParameterValue(DeepLinkConstant.ParameterType.OPTION, uri);
    }

    @Override
    public boolean isValid() {

        // Only trackId is required. A missing option counts as not staying.
        return !TextUtils.isEmpty(trackId);
    }

    @Override
    public void execute() {

        // An id containing "@" is looked up locally. Every other id, including null, takes the
        // addModSongToPlaylist path below.
        if (trackId != null && trackId.contains("@")) {
            LocalMusic localMusic = LocalMusicDAO.getInstance().getByTrackId(trackId);

            // If no local row matches, execute only logs, and nothing is queued or opened.
            if (null == localMusic) {
                MLog.debug(TAG, "execute", "Local music is not exist.");
            } else {
                localMusic.setAudioType("3");

                // The album-art URI replaces the image URL only for album ids above zero. A result
                // of 0 or less keeps the URL that came from the row.
                long albumId = LocalMusicDAO.getInstance().getAlbumIdByTrackId(trackId);
                if (albumId > 0) {
                    localMusic.setImageUrl(String.valueOf(LocalMusicManager.getInstance().getAlbumArtUri(albumId)));
                }
                MilkUIWorker.getInstance().addLocalSongToPlaylist(new IMilkUIWorker() {

                    @Override
                    public void showLoadingProgress(boolean on) {
                    }

                    @Override
                    public void onWorkerFinished(boolean success, Bundle resultBundle) {
                        MLog.debug(TAG, "onWorkerFinished", "is called.");
                        // This runs whether success is true or false. The player opens unless
                        // option equals STAY's string. For example, a null option makes equals
                        // return false, so the player opens.
                        if (!DeepLinkConstant.TargetType.STAY.getString().equals(option)) {
                            MLog.debug(TAG, "onWorkerFinished", "Start full player");

                            Intent startFullPlayer = new Intent(activity, FullPlayerActivity.class);
                            startFullPlayer.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(startFullPlayer);
                        }
                    }
                }, localMusic, true);
            }
        } else {
            // A non-local id is passed through unchanged, and completion follows the same stay
            // rule as the local path.
            MilkUIWorker.getInstance().addModSongToPlaylist(new IMilkUIWorker() {

                @Override
                public void showLoadingProgress(boolean on) {

                }

                @Override
                public void onWorkerFinished(boolean success, Bundle resultBundle) {
                    MLog.debug(TAG, "onWorkerFinished", "is called.");
                    if (!DeepLinkConstant.TargetType.STAY.getString().equals(option)) {
                        MLog.debug(TAG, "onWorkerFinished", "Start full player");

                        Intent startFullPlayer = new Intent(activity, FullPlayerActivity.class);
                        startFullPlayer.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(startFullPlayer);
                    }
                }
            }, this.trackId, true);
        }
	}

    @Override
    public String getTag() {
        return TAG;
    }

}
