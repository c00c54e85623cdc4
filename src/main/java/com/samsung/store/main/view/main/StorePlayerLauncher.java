/*
 * Starts playback of store content by handing it to the playback service helper or to the UI
 * worker. Tracks and albums get the helper through the application context, while group playback
 * uses the caller's context. Station playback goes through the UI worker with the fragment manager
 * saved by StoreFragment. It logs and returns without playing when the content or its station info
 * is null. None of the methods returns a result.
 */
package com.samsung.store.main.view.main;

import android.content.Context;

import com.samsung.common.model.SimpleTrack;
import com.samsung.common.model.store.StoreMainContent;
import com.samsung.common.model.store.StoreMainGroup;
import com.samsung.common.model.store.StoreMainStationInfo;
import com.samsung.common.service.playback.ModPlaybackServiceHelper;
import com.samsung.common.uiworker.MilkUIWorker;
import com.samsung.common.util.MLog;
import com.samsung.radio.MilkApplication;

public class StorePlayerLauncher {
    /**
     * TAG
     */
    public static final String TAG = StorePlayerLauncher.class.getSimpleName();

    public static void playTrack(StoreMainContent storeContent) {
        MLog.debug(TAG, "playTrack", "title:" + storeContent.getContentTitle());
        // SimpleTrack.from turns the store item into a single track. The true flag is passed
        // through to the helper unchanged.
        ModPlaybackServiceHelper.getInstance(MilkApplication.getContext()).playTrack(
                SimpleTrack.from(storeContent), true);
    }

    public static void playAlbum(StoreMainContent storeContent) {
        MLog.debug(TAG, "playAlbum", "title:" + storeContent.getContentTitle());
        ModPlaybackServiceHelper.getInstance(MilkApplication.getContext()).playStoreAlbums(
                storeContent.getContentId(), true);
    }

    public static void playGroup(Context context, StoreMainGroup storeGroup) {
        // The group reaches the helper only as its display id and display type. No null check is
        // made here, unlike playStation.
        ModPlaybackServiceHelper.getInstance(context).playTopChartTracks(
                storeGroup.getDisplayId(), storeGroup.getDisplayType(), true);
    }

    /**
     * Play station
     * @param storeContent the main content
     */
    public static void playStation(Context context, StoreMainContent storeContent) {
        if (storeContent == null) {
            MLog.error(TAG, "playStation", "content is null");
            return;
        }
        // Content without station info cannot be played as a station, so both nulls stop here
        // after an error log.
        StoreMainStationInfo stationInfo = storeContent.getStationInfo();
        if (stationInfo == null) {
            MLog.error(TAG, "playStation", "station is null");
            return;
        }
        MLog.debug(TAG, "playStation", "title:" + storeContent.getContentTitle());
        // Only the station id is sent. The worker gets a null callback, so this caller never
        // learns whether playback started.
        MilkUIWorker.getInstance().playStationsById(StoreFragment.getSavedFragmentManager(), null,
                stationInfo.getStationId(), null, true, false, true, true);
    }
}
