// Stand-in for the video site player API's player interface (not served).
package com.google.android.youtube.player;

public interface YouTubePlayer {
    interface Provider {
        void a(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void a(Provider provider, YouTubePlayer player, boolean wasRestored);

        void a(Provider provider, YouTubeInitializationResult result);
    }

    void a(String videoId);
}
