/*
 * Binder stub serving the IPlaybackService interface by forwarding each call to PlaybackService.
 * The getters read from the service's current station or from the current buffer's track. When
 * that source is absent they log and return null, or -1 for the station ordinal and 0 for the
 * position. No state is held beyond the service reference, so every answer reflects the service at
 * call time.
 */
package com.samsung.radio.service.playback;

import com.samsung.radio.logging.Logger;
import com.samsung.radio.model.Station;
import com.samsung.radio.model.Track;
import com.samsung.radio.service.playback.buffer.PlaybackBuffer;

public class PlaybackServiceStub extends IPlaybackService.Stub {
	private static final String LOG_TAG = PlaybackServiceStub.class.getSimpleName();
	
	private PlaybackService mService = null;
	
	public PlaybackServiceStub(PlaybackService service) {
		this.mService = service;
	}

	@Override
	public void playStation(String stationId, String trackId, int requestNo, int callerId)
	{
		mService.playStation(stationId, trackId, requestNo, callerId);
	}

	/**
	 * The delay is passed as the final argument of playStationWithType.
	 */
	@Override
	public void playStationDelayed(String stationId, String trackId, int requestNo, int callerId, int delay)   
	{
		mService.playStationWithType(stationId, trackId, requestNo, callerId, delay);
	}

	@Override
	public void pause() 
	{
		mService.pause(true);
	}

	@Override
	public void next(boolean isUserAction)	
	{
		mService.requestNext(isUserAction, true);
	}

	@Override
	public void prev() 
	{
		mService.requestPrev(true, false);
	}

	@Override
	public void prevStation() {
		mService.requestPrevStation();
	}

	@Override
	public void nextStation() {
		mService.requestNextStation();
	}

	@Override
	public void resume()
	{
		mService.resume();
	}

	@Override
	public boolean isPlaying() 
	{
		return mService.isPlaying();
	}

	@Override
	public boolean isBuffering() 
	{
		return mService.isBuffering();
	}

	/**
	 * Reports the service's queue size, not the buffer manager's skip count.
	 */
	@Override
	public int getSkipCount() 
	{
		return mService.getQueueSize();
	}

	@Override
	public String getStationName() {
		String sStationName = null;
		
		Station station = mService.getCurrentStation();
		if (station != null)
			sStationName =  station.getStationTitle();
		else {
			Logger.error(LOG_TAG, "getStationName", "station is null!!");
		}
		
		return sStationName;
	}
	
	/**
	 * Returns -1 when there is no current station.
	 */
	@Override
	public int getStationOrdinal() {
		int nStationNumber = -1;
		
		Station station = mService.getCurrentStation();
		if (station != null)
			nStationNumber =  station.getStationNumber();
		else {
			Logger.error(LOG_TAG, "getStationOrdinal", "station is null!!");
			nStationNumber = -1;
		}
		
		return nStationNumber;
	}
	
	@Override
	public String getStationType() {
		String sStationType = null;
		
		Station station = mService.getCurrentStation();
		if (station != null)
			sStationType =  station.getStationType();
		else {
			Logger.error(LOG_TAG, "getStationType", "station is null!!");
		}
		
		return sStationType;
	}

	/**
	 * Artist, title, album, art and ids come from the current buffer's track, not the station.
	 * They assume a buffer always carries a track.
	 */
	@Override
	public String getArtistName() {
		String sArtistName = null;
		PlaybackBuffer current = mService.getCurrentBuffer();
		if (current != null)
			sArtistName = current.getTrack().getArtistName();
		else {
			Logger.error(LOG_TAG, "getArtistName", "buffer is null!!");
		}
		
		return sArtistName;
	}

	@Override
	public String getTrackTitle() {
		String sTrackName = null;
		PlaybackBuffer current = mService.getCurrentBuffer();
		if (current != null)
			sTrackName = current.getTrack().getTitle();
		else {
			Logger.error(LOG_TAG, "getTrackTitle", "buffer is null!!");
		}

		return sTrackName;
	}

	@Override
	public String getAlbumTitle() {
		String sAlbumName = null;
		PlaybackBuffer current = mService.getCurrentBuffer();
		if (current != null)
			sAlbumName = current.getTrack().getAlbumTitle();
		else {
			Logger.error(LOG_TAG, "getAlbumTitle", "buffer is null!!");
		}
		
		return sAlbumName;
	}

	@Override
	public String getAlbumArtUri() {
		String sUri = null;
		PlaybackBuffer current = mService.getCurrentBuffer();
		if (current != null)
			sUri = current.getTrack().getAlbumArtUrl();
		else {
			Logger.error(LOG_TAG, "getAlbumArtUri", "buffer is null!!");
		}

		return sUri;
	}

	/**
	 * The id comes from the playing track, so it is null whenever no buffer exists even if a
	 * station is set.
	 */
	@Override
	public String getStationId() {
		String sId = null;
		PlaybackBuffer current = mService.getCurrentBuffer();
		if (current != null)
			sId = current.getTrack().getStationId();
		else {
			Logger.error(LOG_TAG, "getStationId", "buffer is null!!");
		}
		
		return sId;
	}

	@Override
	public String getTrackId() {
		String sId = null;
		PlaybackBuffer current = mService.getCurrentBuffer();
		if (current != null)
			sId = current.getTrack().getTrackId();
		else {
			Logger.error(LOG_TAG, "getTrackId", "buffer is null!!");
		}
		
		return sId;
	
	}

	/**
	 * Maps to the service's next-skip check; isBackSkipable below maps to its back-skip check.
	 */
	@Override
	public boolean isSkipable() {

		return mService.isSkipableNext();
	}

	@Override
	public Track getCurrentTrack() {
		return mService.getCurrentTrack();
	}

	@Override
	public Track getNextTrack() {
		return mService.getNextTrack();	
	}

	@Override
	public void setEnableMetadataUpdate(boolean on) {
		mService.setEnableMetaUpdate(on);		
	}

	@Override
	public void registerMediaButtonEventReceiver() {
		mService.registerMediaButton();				
	}

	@Override
	public Station getCurrentStation() {
		return mService.getCurrentStation();		
	}

	@Override
	public boolean isSupportPrevious() {
		return mService.hasPrevious();		
	}

	@Override
	public boolean isBackSkipable() {
		return mService.isSkipableBack();		
	}

	@Override
	public Track getPrevTrack() {		
		return mService.getPrevTrack();
	}

	/**
	 * Returns whatever the service reports as its login id.
	 */
	@Override
	public String getAccessToken() {
		return mService.getLoginId();		
	}

	/**
	 * Returns 0 while no current buffer exists.
	 */
	@Override
	public int getCurrentPosition() {
		int currentPosition = 0;
		PlaybackBuffer current = mService.getCurrentBuffer();
		if (current != null)
			currentPosition = current.getCurrentPosition();
		
		return currentPosition;
	}
}
