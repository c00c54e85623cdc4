// Stand-in for the video site player API's player fragment (not served): an empty view whose initialization reports the video app as missing.
package com.google.android.youtube.player;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class YouTubePlayerFragment extends Fragment implements YouTubePlayer.Provider {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // This always reports SERVICE_MISSING and ignores the key; the library's fragment
                // connects to the installed app first.
                listener.onInitializationFailure(YouTubePlayerFragment.this, YouTubeInitializationResult.SERVICE_MISSING);
            }
        });
    }
}
