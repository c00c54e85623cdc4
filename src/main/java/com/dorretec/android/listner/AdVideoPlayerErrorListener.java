/*
 * Callback that passes on a MediaPlayer error with its what and extra codes.
 */
package com.dorretec.android.listner;

import android.media.MediaPlayer;

public interface AdVideoPlayerErrorListener {
	public void onPlayerError(MediaPlayer mediaPlayer, int what, int extra);
}
