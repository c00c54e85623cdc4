// Stand-in for exomedia 3's seek listener (not served): seek started, and seek ended at a time; true means handled.
package com.devbrackets.android.exomedia.listener;

public interface VideoControlsSeekListener {
    boolean onSeekStarted();

    boolean onSeekEnded(int seekTime);
}
