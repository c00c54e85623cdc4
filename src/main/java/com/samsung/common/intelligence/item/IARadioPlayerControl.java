/*
 * Carries out one Bixby state against the radio playback service. execute dispatches on the state
 * ID, queries or drives RadioPlaybackServiceHelper, and reports the outcome to IAManager through
 * respondIfCurrent. For Play, Pause, PlayNextSong and PlayPreviousSong, speech is requested only
 * on the last state, with a yes or no screen parameter that matches whether the action can run.
 * That speech is sent before playback changes. SongTitle speaks and reports 0 on every path.
 * ArtistPage does the same when a track exists, but reports 1 with no speech when there is none,
 * and any other ID reports 1.
 */
package com.samsung.common.intelligence.item;

import com.samsung.android.sdk.bixby.BixbyApi;
import com.samsung.android.sdk.bixby.data.NlgRequestInfo;
import com.samsung.android.sdk.bixby.data.State;
import com.samsung.common.intelligence.IAManager;
import com.samsung.common.intelligence.base.InteligenceItem;
import com.samsung.common.model.Track;
import com.samsung.common.service.playback.RadioPlaybackServiceHelper;
import com.samsung.common.util.MLog;
import com.samsung.radio.MilkApplication;

/**
 * It is a class that handles the state received from Bixby.
 * Results sent to IAManager: 0 on success, 1 on failure.
 */
public class IARadioPlayerControl implements InteligenceItem {

    /**
     * The Bixby API
     */
    private BixbyApi bixbyApi;

    /**
     * The playback helper
     */
    private RadioPlaybackServiceHelper playbackHelper;

    /**
     * The Samsung Bixby State
     */
    private State state;

    /**
     * Constructor
     */
    public IARadioPlayerControl(RadioPlaybackServiceHelper playbackHelper, State state) {
        this.playbackHelper = playbackHelper;
        this.state = state;
        // Each instance builds its own BixbyApi handle here, and all of execute's speech requests
        // go through it.
        this.bixbyApi = BixbyApi.createInstance(MilkApplication.getContext(), "MILK");
    }

    @Override
    public void execute() {
        String stateId = state.getStateId();
        // The request is keyed by the state ID, and the chosen branch fills in its parameters
        // before sending it.
        NlgRequestInfo nlg = new NlgRequestInfo(stateId);
        MLog.debug("IARadioPlayerControl", "execute", "State ID : " + stateId);

        if ("Play".equals(stateId)) {
            Track readyTrack = playbackHelper.getCurrentTrack();
            if (readyTrack != null) {
                // Only the final state of a Bixby sequence triggers speech, but the playback
                // action and the result happen either way.
                if (state.isLastState()) {
                    nlg.addScreenParam("PausedSong", "Exist", "yes");
                    bixbyApi.requestNlg(nlg, BixbyApi.NlgParamMode.NONE);
                }

                // Guarding the toggle keeps Play from pausing a station that is already playing,
                // and the result is 0 in both cases.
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
                // Without a current track Play cannot resume anything and reports 1.
                IAManager.getInstance().respondIfCurrent(stateId, 1);
            }

        } else if ("Pause".equals(stateId)) {
            // The same isPauseable answer sets both the spoken reply and whether pausePlayback is
            // called.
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
                // An unpausable state reports 1 with no log entry, unlike the other failure
                // branches.
                IAManager.getInstance().respondIfCurrent(stateId, 1);
            }

        } else if ("PlayNextSong".equals(stateId)) {
            // isSkipable gates both the yes or no reply and the call to skipNext.
            if (playbackHelper.isSkipable()) {
                if (state.isLastState()) {
                    nlg.addScreenParam("NextSong", "Exist", "yes");
                    bixbyApi.requestNlg(nlg, BixbyApi.NlgParamMode.NONE);
                }
                playbackHelper.skipNext(false, true);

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
            // Going back is gated by isBackSkipable in the same way, and skipPrevious is called
            // only when it allows it.
            if (playbackHelper.isBackSkipable()) {
                if (state.isLastState()) {
                    nlg.addScreenParam("PreviousSong", "Exist", "yes");
                    bixbyApi.requestNlg(nlg, BixbyApi.NlgParamMode.NONE);
                }
                playbackHelper.skipPrevious(true, true);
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
                // The celeb check comes before the title check, so a celeb track's title is never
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
                    // A null title is answered as missing song info, yet the result is still 0.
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
            if (track != null) {
                // Celeb tracks again take priority, here over the artist names.
                if (track.isCelebTrack()) {
                    nlg.addScreenParam("CelebSong", "Valid", "yes");
                    bixbyApi.requestNlg(nlg, BixbyApi.NlgParamMode.NONE);
                    IAManager.getInstance().respondIfCurrent(stateId, 0);
                } else if (track.getArtistNames() != null) {
                    // If adding the names or sending the request throws, the reply falls back to
                    // no song info and the result stays 0.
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
                    // Only null artist names lead here, because this class has no separate branch
                    // for local tracks.
                    nlg.addScreenParam("ArtistInformation", "Exist", "no");
                    bixbyApi.requestNlg(nlg, BixbyApi.NlgParamMode.NONE);
                    IAManager.getInstance().respondIfCurrent(stateId, 0);
                }
            } else {
                // A null track is the one ArtistPage path that reports 1, and it sends no speech
                // request.
                MLog.info("IARadioPlayerControl", "onWorkerFinished", "send response FAILURE");
                IAManager.getInstance().respondIfCurrent(stateId, 1);
            }
        } else {
            MLog.error("IARadioPlayerControl", "execute", "State id is not proper. - " + stateId);
            // Any state ID not matched above reports 1 without speech.
            IAManager.getInstance().respondIfCurrent(stateId, 1);
        }
    }
}
