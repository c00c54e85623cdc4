/*
 * Lets the player read the current audio focus state as an int.
 */
package com.samsung.common.service.playback.buffer;

public interface IAudioFocus {
	int getFocusState();
}
