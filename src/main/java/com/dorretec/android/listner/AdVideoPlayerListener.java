/*
 * Callbacks for video playback starting, with its duration, and for its result code.
 */
package com.dorretec.android.listner;

import android.view.View;

public interface AdVideoPlayerListener {
	public void onPlayerResult(View view, int code);

	public void onPlayStarted(View view, int duration);
}
