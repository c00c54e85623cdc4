/*
 * Creates a personal station from either a track (title plus id) or a list of artists, then
 * renames the station or adds seeds to it if a name or seeds were given. run checks the input,
 * checks explicit-content permission for track seeds, checks the station limit, makes the
 * requested name unique among local stations and calls helper.createPersonalStation. A type 207
 * reply either plays the new station at once or sends an update built by buildUpdatedStation
 * through updatePersonalStations. A type 210 reply plays the updated station by id. Fields such as
 * referrer, radioRunnable, autoPlay and playAfterAdd, and helpers such as playStation and
 * showMaxStationsPopup, come from MilkWorkerAddToMyStation.
 */
package com.samsung.common.uiworker.runableworker;

import android.app.FragmentManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.samsung.common.model.Artist;
import com.samsung.common.model.Seed;
import com.samsung.common.model.Station;
import com.samsung.common.model.Track;
import com.samsung.common.model.mystation.UpdatedStation;
import com.samsung.common.provider.resolver.MyStationResolver;
import com.samsung.common.service.MilkServiceHelper;
import com.samsung.common.uiworker.IMilkUIWorker;
import com.samsung.common.uiworker.runableworker.base.IRadioRunnable;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkDialogLauncher;
import com.samsung.common.util.MilkToast;
import com.samsung.common.util.MilkUtils;
import com.samsung.radio.R;

import java.util.ArrayList;

public class MilkWorkerCreateStation extends MilkWorkerAddToMyStation {
    protected String trackTitle;
    protected ArrayList<Artist> artists;
    protected boolean shouldPlay;
    protected String stationName;
    protected ArrayList<Seed> seeds;
    protected boolean explicitContent = false;

    public MilkWorkerCreateStation(final IRadioRunnable nextWorker,
                                   final IMilkUIWorker featureWorker,
                                   final FragmentManager fragmentManager,
                                   final String trackId,
                                   final String trackTitle,
                                   final ArrayList<Artist> artists,
                                   final boolean forceUpdate,
                                   final boolean autoPlay,
                                   final boolean playAfterAdd,
                                   final String stationName,
                                   final ArrayList<Seed> seeds,
                                   final boolean explicit) {

        super(nextWorker, featureWorker, fragmentManager, new String(), trackId, forceUpdate, playAfterAdd, autoPlay);

        this.trackTitle = trackTitle;
        // referrer holds the track id. Both the input check in run and the Track built for the
        // track-based request read it from here.
        this.referrer = trackId;
        this.artists = artists;
        // shouldPlay mirrors autoPlay and is the flag sent with createPersonalStation. autoPlay
        // and playAfterAdd are used later, when playing from the reply.
        this.shouldPlay = autoPlay;
        this.stationName = stationName;

        // The caller's list is copied into a new list, so later edits to it do not change the
        // pending update. An empty or null list is stored as null, which buildUpdatedStation
        // treats as "no seeds to add".
        if(seeds != null && seeds.size() > 0){
            this.seeds = new ArrayList<Seed>();
            this.seeds.addAll(seeds);
        } else {
            this.seeds = null;
        }

        this.explicitContent = explicit;
    }

    @Override
    public String getTag(){
        return "MilkWorkerCreateStation";
    }

    @Override
    public void run() {
        // radioRunnable is inherited. A null value ends the worker before any request is made.
        if (radioRunnable == null) {
            finishWorker(false, "MilkWorkerCreateStation", "NOT_DEFINE", "not Initialized");
        } else if ((artists == null || artists.size() <= 0) && (TextUtils.isEmpty(referrer) || TextUtils.isEmpty(trackTitle))) {
            MLog.info("MilkWorkerCreateStation", "run", "Seed is not available");
            finishWorker(false, "MilkWorkerCreateStation", "NOT_DEFINE", "not Initialized");
        } else {
            // The explicit-content check applies only to track-based creation with the explicit
            // flag set. Artist-based creation skips it.
            if (!TextUtils.isEmpty(trackTitle) && !TextUtils.isEmpty(referrer) && explicitContent) {
                MilkServiceHelper helper = getMilkService();
                // Without the service the explicit check cannot be made, so the worker ends.
                if (helper == null) {
                    finishWorker(false, "MilkWorkerCreateStation", "NOT_DEFINE", "not Initialized");
                    return;
                }
                // A non-zero explicit type for the current user blocks creation. That value is
                // passed as text to the explicit_invalid page.
                int notPermitCash = MilkUtils.getExplicitType(helper.getUser());
                if (notPermitCash != 0) {
                    MLog.error("MilkWorkerCreateStation", "run", "Not Permitted (Explicit)");
                    MilkDialogLauncher.launchPage(context, "explicit_invalid", String.valueOf(notPermitCash));
                    finishWorker(false, "MilkWorkerCreateStation", "NOT_DEFINE", "not Initialized");
                    return;
                }
            }

            // When the max-stations popup is shown (true), run stops here and does not call
            // finishWorker itself.
            if (!showMaxStationsPopup(false)) {
                MilkServiceHelper helper = getMilkService();

                if (helper == null) {
                    finishWorker(false, "MilkWorkerCreateStation", "NOT_DEFINE", "not Initialized");
                } else {
                    if (!TextUtils.isEmpty(stationName)) {
                        // The loop keeps asking the helper for another name until no local station
                        // has the current one. Each pass counts again with whatever name is
                        // current, and the loop ends only when that count is 0.
                        int num = MyStationResolver.getStationCountByName(context, stationName);

                        while (num > 0) {
                            String dedicatedName = helper.getProperStationName(stationName);
                            MLog.debug("MilkWorkerCreateStation", "run", "Rename Station (" + stationName + ") Dedicated (" + dedicatedName + ")");

                            if (!TextUtils.isEmpty(dedicatedName)) {
                                stationName = dedicatedName;
                            }

                            num = MyStationResolver.getStationCountByName(context, stationName);
                        }

                        MLog.debug("MilkWorkerCreateStation", "run", "Rename Station Target (" + stationName + ")");
                    }

                    // Request Other Station by Tracks
                    if (!TextUtils.isEmpty(trackTitle) && !TextUtils.isEmpty(referrer)) {
                        Track track = new Track();
                        track.setTrackTitle(trackTitle);
                        track.setTrackId(referrer);
                        helper.createPersonalStation(this, track, null, shouldPlay);
                    }
                    // Request Other Station by Artist
                    else {
                        helper.createPersonalStation(this, null, artists, shouldPlay);
                    }
                }
            }
        }
    }

    @Override
    public void onApiHandled(int requestId, int type, final int rspType, Object rspData, Object [] extra){
        final String TAG = getTag();
        MLog.debug(TAG, "onApiHandled", "Receive Result from Service ID(" + requestId + ") Type(" + type + ")");
        // Loading is hidden for every reply. This includes type 210, which follows the update
        // request sent from addToStation.
        showLoading(false);

        switch (type) {
            // station created
            case 207:

                if (rspType == 0) {
                    final Station station = (Station) rspData;
                    if (station != null) {
                        // The station is played directly only when no name was requested and the
                        // server does not flag it for an update. Otherwise the name and seeds are
                        // applied first, and the follow-up reply is handled by case 210.
                        if (TextUtils.isEmpty(stationName) && station.getNeedUpdateStationInfo() != Station.NEED_STATION_UPDATE) {
                            MilkToast.makeToastFromResId(context, R.string.milk_create_new_station,
                                    Toast.LENGTH_LONG).show();
                            playStation(station, null, null, autoPlay, playAfterAdd);
                        } else {
                            addToStation(station);
                        }
                    }
                } else {
                    // The error code in extra[0] is unboxed into handleServerError's int
                    // parameter, which becomes the failure message.
                    handleServerError(rspType, (Integer) extra[0]);
                }
                break;

            // station updated
            case 210:
                if (rspType == 0) {
                    final UpdatedStation station = (UpdatedStation) rspData;
                    // The success toast is shown before the null check. Playback then uses only
                    // the station id, with no Station object.
                    MilkToast.makeToastFromResId(context, R.string.milk_create_new_station, Toast.LENGTH_LONG).show();
                    if (station != null) {
                        playStation(null, station.getStationId(), null, autoPlay, playAfterAdd);
                    }
                } else {
                    finishWorker(false, "MilkWorkerCreateStation", "ServerErrorType", "Server Error");
                }
                break;

            default:
                MLog.error("MilkWorkerCreateStation", "onApiHandled", "Wrong Request");
                MilkToast.makeToastFromResId(context, R.string.milk_str_station_creation_failure, Toast.LENGTH_LONG).show();
                finishWorker(false, "MilkWorkerCreateStation", "NOT_DEFINE", "Parameter Error");
                break;
        }

    }

    /**
     * updatePersonalStations takes a list, so the single edited station is wrapped in a
     * one-element list.
     */
    private void addToStation(Station station){
        MilkServiceHelper helper = getMilkService();

        if(helper == null){
            MLog.error("MilkWorkerCreateStation", "onApiHandled", "Milk Service is empty");
            finishWorker(false, "MilkWorkerCreateStation", "NOT_DEFINE", "not Initialized");
        } else {
            UpdatedStation updatedStation = buildUpdatedStation(station);
            ArrayList<UpdatedStation> updatedStations = new ArrayList<UpdatedStation>();
            updatedStations.add(updatedStation);
            helper.updatePersonalStations(this, updatedStations);
        }
    }

    private void handleServerError(final int rspType, final int extra){
        MilkToast.makeToastFromResId(context, R.string.milk_str_station_creation_failure, Toast.LENGTH_LONG).show();
        // The message is the error code as text, for example 42 becomes "42". rspType is not part
        // of the result.
        finishWorker(false, "MilkWorkerCreateStation", "ServerErrorType", "" + extra);
    }


    /**
     * Returns null for a null station. Otherwise it builds an "update" request that carries the
     * new name only when one was requested and differs from the server's name. It then adds each
     * requested seed whose id is not already in the station's seed list.
     */
    private UpdatedStation buildUpdatedStation(Station station){
        UpdatedStation updatedStation = null;

        if (station != null) {
            if (!TextUtils.isEmpty(stationName) && !TextUtils.equals(stationName, station.getStationName())) {
                MLog.debug("MilkWorkerCreateStation", "canUpdateStation", "Station Name is Changed (" + station.getStationName() + ") ==> (" + stationName + ")");
                updatedStation = new UpdatedStation("update", stationName, station);
            } else {
                updatedStation = new UpdatedStation("update", station);
            }

            if (seeds != null && seeds.size() != 0) {
                final ArrayList<Seed> oldSeeds = station.getSeedList();
                for (Seed seed : seeds) {
                    boolean isExist = false;

                    // Seeds are matched by id only. A seed already on the station with a different
                    // name or type is not sent again.
                    for (Seed oldSeed : oldSeeds) {
                        if (TextUtils.equals(oldSeed.getSeedId(), seed.getSeedId())) {
                            isExist = true;
                            break;
                        }
                    }

                    if (!isExist) {
                        MLog.debug("MilkWorkerCreateStation", "getEditedStation", "Seed Added (" + seed.getSeedName() + ")");
                        String seedType = "02";

                        // Seed types "1" and "01" map to "01", and any other value maps to "02".
                        // For example, "1" becomes "01" and "3" becomes "02".
                        if (TextUtils.equals("1", seed.getSeedType())
                                || TextUtils.equals("01", seed.getSeedType())) {
                            seedType = "01";
                        }

                        // Each new seed is created with this station's id, so the add request is
                        // tied to the station just created.
                        updatedStation.updateReqAddSeed(Seed.createSeed(0, seedType,
                                seed.getSeedId(), seed.getSeedName(), seed.getCoverArtUrl(),
                                station.getStationId(), null, false, null));
                    }
                }
            }
        }

        return updatedStation;
    }

}
