/*
 * Player contract used by the playback buffers, combining playback control (play, stop, pause,
 * seeks by offset or time), track loading, position in units and milliseconds, and speed, volume
 * and source settings. It also covers callbacks for lyrics, audio focus and position updates, and
 * queries for buffering, readiness, end of stream, cancellation and buffered duration.
 */
package com.samsung.common.service.playback.buffer;

import com.samsung.common.model.Track;
import com.samsung.common.service.playback.log.IPlayEventLog;

public interface IBufferPlayer extends IPlayEventLog {

	void play();
	void stop();
	boolean isPlaying();
	boolean isPaused();
	void seekTo2(boolean toOffset, int offset, boolean notify, boolean needPlay);
	void seekToOffset(boolean doPlay, long offset, boolean handleFree);
	void setPaused(boolean pause, boolean doSeek);
	void setPlayback(boolean doPlay, boolean reset, boolean handleAudioFocus);
	boolean loadTrack(Track track);
	int getPosition();
	void setPosition(int offset);
	
	void setPositionMillis(long mills);
	void setLyricCallback(AbsPlaybackBuffer.ILyricCallback tcallback);
	void setAudioFocus(IAudioFocus faudio);
	void setPositionUpdateCallback(IPlayerPositionUpdateCallback callback);
	
	boolean seekToFirst();
	/**
	 * getTrack and getElapsedTime are declared again here from the play-event log interface.
	 */
	@Override
	Track getTrack();
	
	float getSpeed();
	void setSpeed(float speed);
	void setSource(String path);
	void setCacheKey(String key);
	void flush();
	void setVolume(float vol);
	void release();
	
	boolean isBuffering();
	boolean isReady();
	boolean isEndOfStream();
	boolean isCancelled();
	void clearBuffer();
	@Override
	int getElapsedTime();
	int getBufferedDuration();
	int getAudioSessionId();
}
