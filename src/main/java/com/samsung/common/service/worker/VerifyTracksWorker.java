/*
 * Asks the report server to verify a list of track ids and, for play history, rewrites each
 * track's stored verification state. The ids sent are compared with the tracks the server returns.
 * Returned tracks are saved as given, and the others are saved as placeholder tracks marked not
 * purchasable and not usable as seeds. Each response that arrives is passed to sendResponse,
 * whatever its code.
 */
package com.samsung.common.service.worker;

import android.content.Context;

import com.samsung.common.model.PlayHistory;
import com.samsung.common.model.Track;
import com.samsung.common.model.TrackListInfo;
import com.samsung.common.provider.dao.PlayHistoryDAO;
import com.samsung.common.service.RadioServiceInterface;
import com.samsung.common.service.net.subscriber.BaseSubscriber;
import com.samsung.radio.fragment.VerifyTrackHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class VerifyTracksWorker extends BaseWorker<TrackListInfo> {
    /**
     * Holds a private copy of the caller's ids, so changes to the caller's list after construction
     * do not alter the request or the comparison.
     */
    private ArrayList<String> trackIds;
    private int historyType;

    public VerifyTracksWorker(Context context, int apiIdx, int mainId, List<String> ids, int historyType, RadioServiceInterface radioService) {
        super(context, apiIdx, mainId, 107, radioService);
        this.trackIds = new ArrayList<>(ids);
        this.historyType = historyType;
    }

    @Override
    public void doWork2() {
        // An empty list sends no request and no response.
        if (trackIds == null || trackIds.size() <= 0)
            return;

        getReportTransport().songVerify(serviceId, null, joinStrings(trackIds)).subscribeOn(getScheduler())
                .subscribe(new BaseSubscriber<>(serviceId, requestType, VerifyTracksWorker.this));
    }

    @Override
    public String getWorkerName() {
        return "VerifyTracksWorker";
    }

    @Override
    public void onApiHandled(int apiIdx, int requestType, int responseCode, TrackListInfo trackListInfo, int errorCode) {
        super.onApiHandled(apiIdx, requestType, responseCode, trackListInfo, errorCode);

        if (responseCode == 0) {
            // This set holds the ids the server returned. It is null when the server returned no
            // tracks, and the loop below then treats every requested id as unreturned.
            Set<String> verifiedFailTrackIds = collectTrackIds(trackListInfo.getTracks());
            switch (historyType) {
                case VerifyTrackHelper.VERIFY_HISTORY:
                    ArrayList<PlayHistory> histories = new ArrayList<>();
                    ArrayList<PlayHistory> returnedHistories = toPlayHistories(trackListInfo.getTracks());
                    if (returnedHistories != null) {
                        histories.addAll(returnedHistories);
                    }
                    // ids the server did not return are stored as unusable tracks
                    for (String id : trackIds) {
                        // For example, ids [a, b, c] with only a returned give a history for a
                        // built from the server's track plus placeholders for b and c. A repeated
                        // id yields repeated placeholders.
                        if (verifiedFailTrackIds == null || !verifiedFailTrackIds.contains(id)) {
                            histories.add(createPlayHistory(id));
                        }
                    }
                    PlayHistoryDAO.getInstance().updateVerifyTrack(histories);
                    break;
                // Other history types skip the database update but still reach sendResponse.
                default:
                    break;
            }
        }

        sendResponse(responseCode, trackListInfo);
    }

    /**
     * Returns null rather than an empty set when the input is null or empty, and skips tracks
     * whose id is null.
     */
    private Set<String> collectTrackIds(List<Track> tracks) {
        Set<String> ids = null;
        if(tracks != null && tracks.size() > 0) {
            ids = new HashSet<>();
            for (Track track : tracks) {
                String trackId = track.getTrackId();
                if (trackId != null) {
                    ids.add(trackId);
                }
            }
        }
        return ids;
    }

    private Track createTrack(String trackId) {
        Track track = new Track();
        track.setTrackId(trackId);
        track.setIsPurchasable("0");
        track.setSeedUsable("0");
        return track;
    }

    /**
     * Also returns null when there are no tracks. Otherwise each track becomes a play event built
     * with the same fixed arguments that createPlayHistory uses.
     */
    private ArrayList<PlayHistory> toPlayHistories(List<Track> tracks) {
        ArrayList<PlayHistory> histories = null;
        if(tracks != null && tracks.size() > 0) {
            histories = new ArrayList<>();
            for(Track t : tracks){
                histories.add(PlayHistory.createPlayEvent(0, null, t, null));
            }
        }
        return histories;
    }

    private PlayHistory createPlayHistory(String trackId) {
        return PlayHistory.createPlayEvent(0, null, createTrack(trackId), null);
    }
}
