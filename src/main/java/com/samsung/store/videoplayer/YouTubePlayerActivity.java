/*
 * Plays one YouTube video, given as the "youtube_url" extra, in a YouTubePlayerFragment taken from
 * the layout. onCreate reads the extra and starts fragment initialization, and a successful start
 * loads the video once. A failure the user can recover from shows the library's error dialog, and
 * its result in onActivityResult restarts initialization through getPlayerProvider. Failures that
 * can't be recovered are logged and close the activity.
 */
package com.samsung.store.videoplayer;

import com.samsung.radio.R;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;
import com.samsung.common.util.MLog;

public class YouTubePlayerActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {
    private static final String TAG = YouTubePlayerActivity.class.getSimpleName();
    /**
     * Request code that ties the recovery dialog to onActivityResult.
     */
    private static final int RECOVERY_DIALOG_REQUEST = 1;
    /**
     * Held until the player is ready, then cleared so the video is loaded only once.
     */
    private String videoUrl;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result for the recovery request retries initialization, without checking resultCode.
        if (requestCode == RECOVERY_DIALOG_REQUEST) {
            getPlayerProvider().initialize("YOUR_YOUTUBE_API_KEY", this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_you_tube_player);

        Intent intent = getIntent();
        // Without the extra there is nothing to play, so the activity finishes.
        if (intent != null && intent.hasExtra("youtube_url")) {
            videoUrl = intent.getStringExtra("youtube_url");
        } else {
            finish();
        }

        YouTubePlayerFragment youTubePlayerFragment =
                (YouTubePlayerFragment) getFragmentManager().findFragmentById(R.id.youtube_player_fragment);
        youTubePlayerFragment.initialize("YOUR_YOUTUBE_API_KEY", this);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
        // A restored player already carries its previous state, so loading is skipped; clearing
        // videoUrl keeps a later success callback from loading the video again.
        if (!wasRestored && !TextUtils.isEmpty(videoUrl)) {
            youTubePlayer.loadVideo(videoUrl);
            videoUrl = null;
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
        // Recoverable errors let the user fix the problem through the dialog, and the retry comes
        // back through onActivityResult.
        if (youTubeInitializationResult.isUserRecoverableError()) {
            youTubeInitializationResult.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
        } else {
            MLog.error(TAG, "onInitializationFailure", "Reason : " + youTubeInitializationResult.toString());
            finish();
        }
    }

    /**
     * Returns the same fragment that onCreate initializes, typed as the provider interface used
     * for retries.
     */
    protected YouTubePlayer.Provider getPlayerProvider() {
        return (YouTubePlayerFragment) getFragmentManager().findFragmentById(R.id.youtube_player_fragment);
    }
}
