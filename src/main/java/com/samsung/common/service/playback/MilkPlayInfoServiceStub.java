/*
 * Supplies the remote play-info interface: details of the last played mod track and of the saved
 * radio station and track, which player was last active, and whether it is playing. Each binder
 * call forwards to a method of this class. These methods read saved ids from settings and
 * preferences, look them up through the DAOs, or ask the playback helpers. The constructor
 * registers this object with both helpers' counted bindings, which the owning service releases in
 * onDestroy.
 */
package com.samsung.common.service.playback;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.samsung.common.localmusic.LocalMusicManager;
import com.samsung.common.model.LastPlayInfo;
import com.samsung.common.model.Station;
import com.samsung.common.model.Track;
import com.samsung.common.model.localmusic.LocalMusic;
import com.samsung.common.preferences.Pref;
import com.samsung.common.provider.dao.LocalMusicDAO;
import com.samsung.common.provider.dao.StationDAO;
import com.samsung.common.provider.dao.TrackDAO;
import com.samsung.common.util.MLog;
import com.samsung.radio.settings.SettingManager;

public class MilkPlayInfoServiceStub implements ServiceConnection {

	private Context context;
	/**
	 * Each remote method only logs and forwards to the matching method of the enclosing class.
	 */
	private IMilkPlayInfoService.Stub binder = new IMilkPlayInfoService.Stub() {

		@Override
		public LastPlayInfo getLastPlayInfo() throws RemoteException {
			MLog.debug("MilkPlayInfoServiceStub", "getLastPlayInfo", "is called");
			return buildLastPlayInfo();
		}

		@Override
		public int getLastActiveState() throws RemoteException {
			MLog.debug("MilkPlayInfoServiceStub", "getLastActiveState", "is called");
			return getLastActiveState2();
		}

        @Override
        public boolean isPlaying() throws RemoteException {
            MLog.debug("MilkPlayInfoServiceStub", "isPlaying", "is called");
            return isPlaying2();
        }
	};

	/**
	 * Takes a counted binding on both playback helpers with this object as the connection; they
	 * must later be released with unbindService2 on the same object.
	 */
	public MilkPlayInfoServiceStub(Context context) {
		this.context = context;
        ModPlaybackServiceHelper.getInstance(this.context).bindCounted(this);
        RadioPlaybackServiceHelper.getSharedHelper(this.context).bindCounted(this);

	}

	private LastPlayInfo buildLastPlayInfo() {
		LastPlayInfo info = new LastPlayInfo();
		String lastModTrackId = SettingManager.getInstance(this.context).getString("last_mod_track_id", null);

		String currentTrackId = Pref.getString("com.samsung.common.service.last_track_id", null);
		String currentStationId = Pref.getString("com.samsung.common.service.last_station_id", null);

		// An id containing "@" marks a local-music track, looked up in the local-music DAO; any
		// other id, including null, goes to the track DAO.
		if (lastModTrackId != null && lastModTrackId.contains("@")) { // local
			LocalMusic localMusic = 
					LocalMusicDAO.getInstance().getByTrackId(lastModTrackId);
			if (localMusic != null) {
				info.setModTrackTitle(localMusic.getTrackTitle());
				info.setModArtistName(localMusic.getArtistNames());
				
	            // A positive album id replaces the stored image URL with the album-art URI before
	            // it is copied into the result; otherwise the existing image URL is kept.
	            long albumId = LocalMusicDAO.getInstance().getAlbumIdByTrackId(lastModTrackId);
	            if(albumId > 0){
	                String imageUri = String.valueOf(LocalMusicManager.getInstance().getAlbumArtUri(albumId));
	                localMusic.setImageUrl(imageUri);
	            }
				
				info.setModAlbumartUrl(localMusic.getImageUrl());
				info.setModDeeplinkUrl("radio://mod?action=play&target=song&trackid=" + lastModTrackId);
			}
		} else {
			Track track = TrackDAO.getInstance().getTrackById(
					lastModTrackId);
			if (track != null) {
				info.setModTrackTitle(track.getTrackTitle());
				info.setModArtistName(track.getArtistNames());
				info.setModAlbumartUrl(track.getImageUrl());
				info.setModDeeplinkUrl("radio://mod?action=play&target=song&trackid="
						+ lastModTrackId);
			}
		}

		Track track = TrackDAO.getInstance().getTrackById(currentTrackId);
		Station station = StationDAO.getInstance().getStation(currentStationId);
		// Radio fields are filled only when both the saved station and the saved track are found;
		// if either is missing, the result has no radio data.
		if (station != null && track != null) {
			info.setRadioStationName(station.getStationName());
			info.setRadiodTrackTitle(track.getTrackTitle());
			info.setRadioArtistName(track.getArtistNames());
			info.setRadioAlbumartUrl(track.getImageUrl());
			info.setRadioDeeplinkUrl("radio://main?action=play&stationid="
					+ currentStationId + "&trackid=" + currentTrackId);
		}

		MLog.debug("MilkPlayInfoServiceStub", "getLastPlayInfo",
				info.toString());

		// Fields whose lookups failed stay at LastPlayInfo's defaults; the returned object itself
		// is never null.
		return info;
	}

	public int getLastActiveState2() {
		ActiveServiceStateManager manager = ActiveServiceStateManager.getInstance();
		int lastActiveState = manager.getActiveService();
		MLog.debug("MilkPlayInfoServiceStub", "getLastActiveState", "getLastActiveState : " + lastActiveState);
		// 1: mod, anything else: radio
		int returnValue = lastActiveState == 1 ? 1 : 2;

		return returnValue;
	}
	
	/**
	 * Asks the helper of whichever player getLastActiveState2 reports, so when it reports radio
	 * the answer comes from the radio helper even if the mod player is playing.
	 */
	public boolean isPlaying2(){
	    boolean isPlaying =false;
	    if(getLastActiveState2() == 1){
	        isPlaying = ModPlaybackServiceHelper.getInstance(this.context).isPlaying();
	    }else{
	        isPlaying = RadioPlaybackServiceHelper.getSharedHelper(this.context).isPlaying();
	    }
	    MLog.debug("MilkPlayInfoServiceStub", "isPlaying", "IsPlaying = " + isPlaying);
	    return isPlaying;
	}
	/**
	 * Both callbacks are empty; the object serves as the connection handle for the helpers'
	 * counted bindings.
	 */
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
	}

	public IBinder getBinder() {
		return binder;
	}

}
