/*
 * Builds share data off the main thread and hands it back on the main thread. The constructor
 * starts the work at once: it fills a ShareData from the Bundle, creates its deep link, tries to
 * shorten it, and builds the message text for the chosen share item. It then posts the listener
 * call to the main looper. Callers only create the object, and the result arrives later with the
 * original trigger and SnsInfo passed through.
 */
package com.samsung.common.share;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.samsung.common.feature.share.ShareCountry;
import com.samsung.common.model.SimpleTrack;
import com.samsung.common.model.Station;
import com.samsung.common.model.share.ShareData;
import com.samsung.common.model.share.ShareItem;
import com.samsung.common.model.share.SnsInfo;

public class ShareDataConstructor {

    public interface OnShareDataResultListener {
        void onShareDataComplete(String trigger, ShareData data, SnsInfo snsInfo);
    }

    public ShareDataConstructor(final String trigger, final SnsInfo snsInfo, final int sharedType, final Bundle args,
                                final OnShareDataResultListener listener, final ShareCountry shareCountry) {
        // Created on the calling thread but bound to the main looper, so the listener always runs
        // on the main thread, whatever thread constructed this.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ShareData data = build(sharedType, args);
                data.makeDeeplinkUrl("share");
                String shortenUrl = shareCountry.shortenLink(data.getDeeplinkUrl());
                // If shortening yields null, the full deep link is stored as the short one, so
                // later readers always find a link here.
                data.setDeeplinkShortenUrl(shortenUrl != null ? shortenUrl : data.getDeeplinkUrl());
                // Runs after both links are set, so the message builder sees the final link
                // values.
                data.setEditText(shareCountry.buildMessage(snsInfo.mShareItem, data));
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onShareDataComplete(trigger, data, snsInfo);
                    }
                });
            }
        }).start();
    }

    private static ShareData build(int sharedType, Bundle args) {
        ShareData data = new ShareData();
        Station station = args.getParcelable("SHARED_STATION_KEY");
        SimpleTrack track = args.getParcelable("SHARED_TRACK_KEY");
        ShareItem item = args.getParcelable("SHARED_ITEM_KEY");

        // Track fields go in first, and the item branch below overwrites the cover art and dialog
        // texts, so with both a track and an item the item's image and titles win.
        if (track != null) {
            data.setTrackID(track.getTrackId());
            data.setTrackName(track.getTrackTitle());
            data.setArtistName(track.getArtistName());
            data.setCoverArtUrl(track.getImageUrl());
            data.setDialogText1(track.getTrackTitle());
            data.setDialogText2(track.getArtistName());
        }

        // Station data is used only when the type is station and a station is present; otherwise
        // the seed type is just the passed type.
        if (sharedType == ShareData.SHARE_TYPE_STATION && station != null) {
            data.setStationID(station.getStationId());
            data.setStationName(station.getStationName());
            data.setStationType(station.getStationType());
            data.setGenreID(station.getGenreId());
            data.setGenreName(station.getGenre());
            data.setSeedType(data.determineShareType(station.getIsMyStation() == 1));
        } else if (item != null) {
            data.setItemID(item.getId());
            data.setCoverArtUrl(item.getImageUrl());
            data.setDialogText1(item.getTitle());
            data.setDialogText2(item.getSubTitle());
            data.setSeedType(sharedType);
        } else {
            data.setSeedType(sharedType);
        }
        return data;
    }
}
