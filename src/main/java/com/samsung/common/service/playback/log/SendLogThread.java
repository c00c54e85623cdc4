/*
 * Background job that turns one playback transition into submit-log intents for a track and its
 * station. run reads the track and station fields, skips tracks whose audio type is not "0", fills
 * gaps in track details from TrackDAO, and packs everything into one Intent. The play state then
 * picks the action: start when playState is 0, otherwise skip and/or ended, each passed to
 * SubmitLog with forceSend.
 */
package com.samsung.common.service.playback.log;

import android.content.Intent;
import android.text.TextUtils;

import com.samsung.common.model.Station;
import com.samsung.common.model.Track;
import com.samsung.common.provider.dao.TrackDAO;
import com.samsung.common.service.playback.PlaybackService;
import com.samsung.common.submitlog.SubmitLog;
import com.samsung.common.util.MLog;

public class SendLogThread extends Thread {
	private static final String logTag = SendLogThread.class.getSimpleName();
	private PlaybackService playbackService; 
	private boolean skipped = false;
	private int playTime = 0;
	private Track track = null;
	private Station station = null;
	private int playState = 0;
	private boolean forceSend = false;
	
	
	/**
	 * All values are captured here, so run reports the state at construction time; the player's
	 * elapsed time is the only value read later, inside run.
	 */
	public SendLogThread(PlaybackService playbackService, int playstate, boolean skipped, Track track, Station st, int playtime, boolean forceSend){
		this.playbackService = playbackService;
		this.skipped = skipped;
		this.track = track;
		this.station = st;
		this.playTime = playtime;
		this.playState = playstate;
		this.forceSend = forceSend;
	}


	@Override
	public void run() {
		try{
			if( track != null ){
				String stationId = null;
				String stationName = null;
				String stationType = null;
				String genreId = null;
				String genreName = null;

				// A null station leaves its five extras null, and the track is still logged.
				if( station != null ) {
					stationId = station.getStationId();
					stationName = station.getStationName();
					stationType = station.getStationType();
					genreName = station.getGenre();
					genreId = station.getGenreId();
				}
				
				String trackId = track.getTrackId();
				String trackTitle = track.getTrackTitle();
				String audioType = track.getAudioType();
				String trackAlbumId = track.getAlbumId();
				String trackAlbumTitle = track.getAlbumTitle();
				String trackArtistId = track.getArtistId();
				String trackArtistName = track.getArtistName();
				String trackProviderType = track.getProviderType();

				// Only an audio type equal to "0", ignoring case, passes; any other value ends run
				// with nothing sent.
				if( !audioType.equalsIgnoreCase( "0" ) ){
					// Interruption (Ad) should not be submitted
					MLog.info(logTag, "SendLogThread", "Play event log sending canceled due to not a track : interruption/Ad track will not be logged");
					return;
				}
				
				// fill in missing track details from the stored track
				if( trackId != null && (TextUtils.isEmpty(trackAlbumId)
						|| TextUtils.isEmpty(trackArtistId)
						|| TextUtils.isEmpty(trackProviderType)
						|| TextUtils.isEmpty(trackAlbumTitle)
						|| TextUtils.isEmpty(trackArtistName)
						|| TextUtils.isEmpty(trackTitle)) ) {

					// When the stored track is found, all six fields are taken from it, even ones
					// that were already filled; when it is not found, the in-memory values stay.
					Track temp = TrackDAO.getInstance().getTrackById(trackId);
					if( temp != null ){
						trackTitle = temp.getTrackTitle();
						trackAlbumId = temp.getAlbumId();
						trackAlbumTitle = temp.getAlbumTitle();
						trackArtistId = temp.getArtistId();
						trackArtistName = temp.getArtistName();
						trackProviderType = temp.getProviderType();
					}
				}

				Intent intent = new Intent();
				intent.putExtra("StationID", stationId);
				intent.putExtra("StationType", stationType);
				intent.putExtra("TrackID", trackId);
				intent.putExtra("TrackAlbumID", trackAlbumId);
				intent.putExtra("TrackArtistID", trackArtistId);
				intent.putExtra("TrackProviderType", trackProviderType);
				intent.putExtra("TrackPlayTime", playTime);
				intent.putExtra("GenreId", genreId);
				intent.putExtra("GenreName", genreName);
				intent.putExtra("StationName", stationName);
				intent.putExtra("TrackName", trackTitle);
				intent.putExtra("TrackAlbumName", trackAlbumTitle);
				intent.putExtra("TrackArtistName", trackArtistName);
				
				// Any nonzero playState takes the else branch, where both actions may be sent: the
				// same intent first gets the skip action, then has its action replaced by the
				// ended action.
				if( playState == 0 ){
					intent.setAction("com.samsung.radio.submitlog.START_PLAY_TRACK" );
					SubmitLog.getInstance(playbackService).logIntent(forceSend, intent);
				} else {
					if( skipped ){
						intent.setAction("com.samsung.radio.submitlog.SKIP_PLAY_TRACK" );
						SubmitLog.getInstance(playbackService).logIntent(forceSend, intent);
					}
					// The ended action needs either the active player's elapsed time to reach
					// 15000 or playTime to reach 15; e.g. playTime 20 sends it even if the player
					// reports 0.
					if( playbackService.getActiveClient().getBufferPlayer().getElapsedTime() >= 15000L || playTime >= 15 ){
						intent.setAction("com.samsung.radio.submitlog.ENDED_PLAY_TRACK" );
						SubmitLog.getInstance(playbackService).logIntent(forceSend, intent);
					}
				}
			}
		} catch (Exception ex){
			// Any exception from the steps above is printed and stops run, so actions later in the
			// same run are not sent.
			ex.printStackTrace();
		}
	}
}
