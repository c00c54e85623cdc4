/*
 * Creates a radio station from a deep-link seed. The seed is either a track, when a track title
 * and id are present, or an artist. The URI may also carry a station name and a seed list, which
 * are parsed into extra seeds. The result is handed to MilkUIWorker with the constructor's
 * autoPlay flag. For logging, getTargetName and addExtraData describe the seed type and the artist
 * and track fields to SharableDeepLinkTask.
 */
package com.samsung.common.deeplink.task;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.common.deeplink.DeepLinkUtils;
import com.samsung.common.model.Artist;
import com.samsung.common.model.Seed;
import com.samsung.common.uiworker.IMilkUIWorker;
import com.samsung.common.uiworker.MilkUIWorker;

import java.util.ArrayList;
import java.util.HashMap;

public class MainCreateTask extends SharableDeepLinkTask {

    private static final String TAG = MainCreateTask.class.getSimpleName();
    private String artistName;
    private String artistId;
    private String trackTitle;
    private String trackId;
    private String station;
    /**
     * Raw seed-list parameter. It is parsed separately for station creation, for the log payload
     * and for getTargetName.
     */
    private String seedList;
    private boolean autoPlay;

    public MainCreateTask(Activity activity, Uri uri, boolean autoPlay) {
        super(activity, uri);

        this.artistName = DeepLinkUtils.getParameterValue(ParameterType.ARTIST, uri);
        this.artistId = DeepLinkUtils.getParameterValue(ParameterType.ARTIST_ID, uri);
        this.trackTitle = DeepLinkUtils.getParameterValue(ParameterType.TRACK, uri);
        this.trackId = DeepLinkUtils.getParameterValue(ParameterType.TRACK_ID, uri);

        this.station = DeepLinkUtils.getParameterValue(ParameterType.STATION, uri);
        this.seedList = DeepLinkUtils.getParameterValue(ParameterType.SEED_LIST, uri);
        this.autoPlay = autoPlay;
    }

    @Override
    public boolean isValid() {
        // Either a complete artist pair or a complete track pair is enough. A half-filled pair
        // alone fails.
        return (!TextUtils.isEmpty(artistName) && !TextUtils.isEmpty(artistId))
                || (!TextUtils.isEmpty(trackTitle) && !TextUtils.isEmpty(trackId));
    }

    @Override
    public void execute() {
        // The artist list always holds one Artist built from the URI. On the track path its fields
        // may be empty or null.
        Artist artist = new Artist(artistId, artistName);

        ArrayList<Artist> artists = new ArrayList<Artist>();
        artists.add(artist);

        ArrayList<Seed> subList = DeepLinkUtils.parseSeeds(seedList);

        // When both pairs are present the track seed wins, and the artist goes along as the
        // track's artist list.
        if (!TextUtils.isEmpty(trackTitle) && !TextUtils.isEmpty(trackId)) {
            MilkUIWorker.getInstance().createStationByTrack(new IMilkUIWorker() {
                @Override
                public void onWorkerFinished(boolean result, Bundle bnd) {
                }

                @Override
                public void showLoadingProgress(boolean bShow) {

                }
            }, activity.getFragmentManager(), trackId, trackTitle, artists, autoPlay, false, true, station, subList, false);

        } else {

            MilkUIWorker.getInstance().createStationByArtist(new IMilkUIWorker() {
                @Override
                public void onWorkerFinished(boolean result, Bundle bnd) {
                }

                @Override
                public void showLoadingProgress(boolean bShow) {
                }
            }, activity.getFragmentManager(), artists, autoPlay, false, true, station, subList);
        }

        // The log is sent right after the create request, whichever seed path was taken, with the
        // seed list parsed into DeepLinkSeed form.
        sendBigDataLog(null, station, DeepLinkUtils.parseDeepLinkSeeds(seedList));
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    protected String getTargetName() {
        // Each label starts with a space so it can be appended to a longer target string.
        String targetName = "";
        ArrayList<Seed> subList = DeepLinkUtils.parseSeeds(seedList);
        // Any parsed extra seeds make the label " multi-seed", whatever the action type.
        if(subList != null && subList.size() > 0){
            targetName += " multi-seed";
        }
        else if(ActionType.CREATE.equals(getActionType()) || ActionType.CREATE_AND_PLAY.equals(getActionType())){
            // An empty track id means the artist path was used. For example, artist "A1" with no
            // track gives " artist-seed".
            if(TextUtils.isEmpty(trackId)){
                targetName += " artist-seed";
            } else {
                targetName += " track-seed";
            }
        }
        return targetName;
    }

    @Override
    protected void addExtraData(HashMap<String, String> params) {
        // Null parameters are stored as-is; no empty-string substitution is done here.
        params.put("TrackArtistID", artistId);
        params.put("TrackArtistName", artistName);

        params.put("TrackID", trackId);
        params.put("TrackName", trackTitle);
    }
}
