/*
 * Source of the track and elapsed time recorded in a play event.
 */
package com.samsung.common.service.playback.log;

import com.samsung.common.model.Track;

public interface IPlayEventLog {
	public abstract Track getTrack();
	public abstract int getElapsedTime();
}
