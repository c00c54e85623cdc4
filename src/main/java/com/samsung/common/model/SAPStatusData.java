/*
 * Mutable holder for a playback snapshot: the current, previous and next Track, the current
 * Station, the volume, a play flag, a back-skip flag and a skip count. Each field has a plain
 * setter and getter that store or return the reference as given, with no checks.
 */
package com.samsung.common.model;

public class SAPStatusData {
	/**
	 * All Track and Station fields stay null until their setters run.
	 */
	protected Track mCurrentTrack;
	protected boolean mPlayState;
	protected Track mPreviousTrack;
	protected Track mNextTrack;
	protected Station mCurrentStation;
	protected int mVolume;
	protected boolean mBackSkipable = false;
	/**
	 * Starts at -1, so before setSkipCount is called, readers see -1 rather than 0.
	 */
	protected int mSkipCount = -1;
	
	public void setCurrentStation (Station station) {
		mCurrentStation = station;
	}
	public Station getCurrentStation () {
		return mCurrentStation;
	}	
	
	public void setPreviousTrack (Track track) {
		mPreviousTrack = track;
	}
	public Track getPreviousTrack () {
		return mPreviousTrack;
	}
	
	public void setCurrentTrack (Track track) {
		mCurrentTrack = track;
	}
	public Track getCurrentTrack () {
		return mCurrentTrack;
	}
	
	public void setNextTrack (Track track) {
		mNextTrack = track;
	}
	public Track getNextTrack () {
		return mNextTrack;
	}
	
	
	public void setVolume (int volume) {
		mVolume = volume;
	}
	public int getVolume () {
		return mVolume;
	}
	
	public void setPlayState (boolean playing) {
		mPlayState = playing;
	}
	public boolean getPlayState () {
		return mPlayState;
	}
	
	public void setBackSkipable (boolean skipable) {
		mBackSkipable = skipable;
	}
	public boolean getBackSkipable () {
		return mBackSkipable;
	}
	
	public void setSkipCount (int count) {
		mSkipCount = count;
	}
	public int getSkipCount () {
		return mSkipCount;
	}
		
}
