/*
 * Fetches each manager singleton once, in the static initializer, when the class is first used,
 * and serves the cached references from static getters. Loading this class therefore also builds
 * FavoriteManager and ModSongRequestManager. Each of those registers a SamsungLogin listener in
 * its constructor.
 */
package com.samsung.common.service.manager;

import com.samsung.common.service.download.IDownloadManager;
import com.samsung.common.service.download.SongDownloadManager;

public class ManagerFactory {
    private static IRadioSongRequestManager radioSongRequestManager;
    private static IModSongRequestManager modSongRequestManager;
    private static IDownloadManager<SongDownloadManager.DownloadTrack> songDownloadManager;
    private static IFavoriteManager favoriteManager;
    private static ISleepTimerManager sleepTimerManager;
	
	static {
	    radioSongRequestManager = RadioSongRequestManager.getInstance();
	    modSongRequestManager = ModSongRequestManager.getInstance();
	    songDownloadManager = SongDownloadManager.getInstance();
	    favoriteManager = FavoriteManager.getInstance();
	    sleepTimerManager = SleepTimerManager.getInstance();
	}

	/**
	 * Returns the reference fetched at class load; getInstance is not called again.
	 */
	public static IRadioSongRequestManager getRadioSongRequestManager() {
	    return radioSongRequestManager;
	}
	public static IModSongRequestManager getModSongRequestManager() {
        return modSongRequestManager;
    }
	public static ISleepTimerManager getSleepTimerManager() {
        return sleepTimerManager;
    }
}
