/*
 * Carries out one Bixby state against the music playback service. execute picks a branch by state
 * ID, queries or drives the playback helper, and reports the outcome to IAManager through
 * respondIfCurrent. Play, Pause, PlayNextSong and PlayPreviousSong ask Bixby to speak only when
 * the state is the last one, using a yes or no screen parameter that matches whether the action
 * can run. That speech is requested before playback changes. SongTitle and ArtistPage request
 * speech on every path and report 0 even when no track information is available, while an unknown
 * ID reports 1.
 */
package com.samsung.common.intelligence.item;

import com.samsung.android.sdk.bixby.BixbyApi;
import com.samsung.android.sdk.bixby.data.NlgRequestInfo;
import com.samsung.android.sdk.bixby.data.State;
import com.samsung.common.intelligence.IAManager;
import com.samsung.common.intelligence.base.InteligenceItem;
import com.samsung.common.model.Track;
import com.samsung.common.service.playback.ModPlaybackServiceHelper;
import com.samsung.common.util.MLog;
import com.samsung.radio.MilkApplication;

/**
 * It is a class that handles the state received from Bixby.
 * Results sent to IAManager: 0 on success, 1 on failure.
 */
public class IAModPlayerControl implements InteligenceItem {

    /**
     * The Bixby API
     */
    private BixbyApi bixbyApi;

    /**
     * The playback helper
     */
    private ModPlaybackServiceHelper playbackHelper;

    /**
     * The Samsung Bixby State
     */
    private State state;

    /**
     * Constructor
     */
    public IAModPlayerControl(ModPlaybackServiceHelper playbackHelper, State state) {
        this.playbackHelper = playbackHelper;
        this.state = state;
        // The BixbyApi handle is created once per instance from the application context, and
        // execute uses it for every speech request.
        this.bixbyApi = BixbyApi.createInstance(MilkApplication.getContext(), "MILK");
    }

    @Override
    public void execute() {
        String stateId = state.getStateId();
        // One request is built for each call and tagged with the state ID. Each branch adds its
        // screen or result parameters before sending it.
        NlgRequestInfo nlg = new NlgRequestInfo(stateId);
        MLog.debug("IARadioPlayerControl", "execute", "State ID : " + stateId);

        if ("Play".equals(stateId)) {
            Track readyTrack = playbackHelper.getCurrentTrack();
            if (readyTrack != null) {
                // Speech is requested only when this state ends the Bixby sequence. Earlier states
                // still run the action and report a result.
                if (state.isLastState()) {
                    nlg.addScreenParam("PausedSong", "Exist", "yes");
                    bixbyApi.requestNlg(nlg, BixbyApi.NlgParamMode.NONE);
                }

                // togglePlayPause is skipped while playing, so Play on a track that is already
                // playing leaves it playing and still reports 0.
                if (!playbackHelper.isPlaying()) {
                    playbackHelper.togglePlayPause();
                }
                IAManager.getInstance().respondIfCurrent(stateId, 0);
            } else {
                if (state.isLastState()) {
                    nlg.addScreenParam("PausedSong", "Exist", "no");
                    bixbyApi.requestNlg(nlg, BixbyApi.NlgParamMode.NONE);
                }
                MLog.error("IARadioPlayerControl", "execute", "Current buffer is null");
                // With no current track there is nothing to resume, so Play reports 1.
                IAManager.getInstance().respondIfCurrent(stateId, 1);
            }

        } else if ("Pause".equals(stateId)) {
            // isPauseable decides both the spoken yes or no and whether pausePlayback runs, so the
            // reply and the action always agree.
            if (playbackHelper.isPauseable()) {
                if (state.isLastState()) {
                    nlg.addScreenParam("PlayingSong", "Exist", "yes");
                    bixbyApi.requestNlg(nlg, BixbyApi.NlgParamMode.NONE);
                }

                playbackHelper.pausePlayback();

                IAManager.getInstance().respondIfCurrent(stateId, 0);
            } else {
                if (state.isLastState()) {
                    nlg.addScreenParam("PlayingSong", "Exist", "no");
                    bixbyApi.requestNlg(nlg, BixbyApi.NlgParamMode.NONE);
                }
                IAManager.getInstance().respondIfCurrent(stateId, 1);
            }

        } else if ("PlayNextSong".equals(stateId)) {
            // A single isSkipable check drives both the spoken answer and the skip, in the same
            // way as Pause.
            if (playbackHelper.isSkipable()) {
                if (state.isLastState()) {
                    nlg.addScreenParam("NextSong", "Exist", "yes");
                    bixbyApi.requestNlg(nlg, BixbyApi.NlgParamMode.NONE);
                }
                playbackHelper.skipToNextTrack(false, true);

                IAManager.getInstance().respondIfCurrent(stateId, 0);
            } else {
                if (state.isLastState()) {
                    nlg.addScreenParam("NextSong", "Exist", "no");
                    bixbyApi.requestNlg(nlg, BixbyApi.NlgParamMode.NONE);
                }
                MLog.error("IARadioPlayerControl", "execute", "Cannot be skip.");
                IAManager.getInstance().respondIfCurrent(stateId, 1);
            }
        } else if ("PlayPreviousSong".equals(stateId)) {
            // The previous-track path mirrors the next-track path but checks isBackSkipable.
            if (playbackHelper.isBackSkipable()) {
                if (state.isLastState()) {
                    nlg.addScreenParam("PreviousSong", "Exist", "yes");
                    bixbyApi.requestNlg(nlg, BixbyApi.NlgParamMode.NONE);
                }
                playbackHelper.skipToPreviousTrack(true, true);
                IAManager.getInstance().respondIfCurrent(stateId, 0);
            } else {
                if (state.isLastState()) {
                    nlg.addScreenParam("PreviousSong", "Exist", "no");
                    bixbyApi.requestNlg(nlg, BixbyApi.NlgParamMode.NONE);
                }
                MLog.error("IARadioPlayerControl", "execute", "Cannot be back skip.");
                IAManager.getInstance().respondIfCurrent(stateId, 1);
            }

        } else if ("SongTitle".equals(stateId)) {
            Track track = playbackHelper.getCurrentTrack();
            if (track != null) {
                // Celeb tracks are checked before the title, so a celeb track's title is never
                // spoken even when it has one.
                if (track.isCelebTrack()) {
                    nlg.addScreenParam("CelebSong", "Valid", "yes");
                    bixbyApi.requestNlg(nlg, BixbyApi.NlgParamMode.NONE);
                    IAManager.getInstance().respondIfCurrent(stateId, 0);
                } else if (track.getTrackTitle() != null) {
                    nlg.addScreenParam("SongTitle", "Exist", "yes");
                    nlg.addResultParam("SongTitle", track.getTrackTitle());
                    bixbyApi.requestNlg(nlg, BixbyApi.NlgParamMode.NONE);
                    IAManager.getInstance().respondIfCurrent(stateId, 0);
                } else {
                    // A track whose title is null gets the same no-song-info reply as a missing
                    // track, still with result 0.
                    nlg.addScreenParam("CurrentSongInfo", "Exist", "no");
                    bixbyApi.requestNlg(nlg, BixbyApi.NlgParamMode.NONE);
                    IAManager.getInstance().respondIfCurrent(stateId, 0);
                }
            } else {
                nlg.addScreenParam("CurrentSongInfo", "Exist", "no");
                bixbyApi.requestNlg(nlg, BixbyApi.NlgParamMode.NONE);
                IAManager.getInstance().respondIfCurrent(stateId, 0);

            }
        } else if ("ArtistPage".equals(stateId)) {
            Track track = playbackHelper.getCurrentTrack();
            // Artist names must be non-null to enter here, so within this block the middle branch
            // depends on isLocalTrack.
            if (track != null && track.getArtistNames() != null) {
                if (track.isCelebTrack()) {
                    nlg.addScreenParam("CelebSong", "Valid", "yes");
                    bixbyApi.requestNlg(nlg, BixbyApi.NlgParamMode.NONE);
                    IAManager.getInstance().respondIfCurrent(stateId, 0);
                } else if (!track.isLocalTrack() && track.getArtistNames() != null) {
                    // Any exception thrown while adding the names or sending the request falls
                    // back to a no-song-info reply, still with result 0.
                    try {
                        nlg.addScreenParam("ArtistName", "Exist", "yes");
                        nlg.addResultParam("ArtistName", track.getArtistNames());
                        bixbyApi.requestNlg(nlg, BixbyApi.NlgParamMode.NONE);
                        IAManager.getInstance().respondIfCurrent(stateId, 0);
                    } catch (Exception e) {
                        nlg.addScreenParam("CurrentSongInfo", "Exist", "no");
                        bixbyApi.requestNlg(nlg, BixbyApi.NlgParamMode.NONE);
                        IAManager.getInstance().respondIfCurrent(stateId, 0);
                    }
                } else {
                    // Local tracks that have artist names reach this branch and get a
                    // no-artist-information reply.
                    MLog.debug("IARadioPlayerControl", "execute",
                            "LOCAL getArtistNames : " + track.getArtistNames());
                    nlg.addScreenParam("ArtistInformation", "Exist", "no");
                    bixbyApi.requestNlg(nlg, BixbyApi.NlgParamMode.NONE);
                    IAManager.getInstance().respondIfCurrent(stateId, 0);
                }
            } else {
                // A missing track and a track with null artist names both get the same
                // no-artist-information reply.
                nlg.addScreenParam("ArtistInformation", "Exist", "no");
                bixbyApi.requestNlg(nlg, BixbyApi.NlgParamMode.NONE);
                IAManager.getInstance().respondIfCurrent(stateId, 0);
            }
        } else {
            // Unknown IDs get no speech request.
            MLog.error("IARadioPlayerControl", "execute", "State id is not proper. - " + stateId);
            IAManager.getInstance().respondIfCurrent(stateId, 1);
        }
    }
}
