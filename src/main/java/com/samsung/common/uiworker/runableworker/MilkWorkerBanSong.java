/*
 * Bans a station's current track, with a five-second undo window. run() adds the track id to the
 * station's ban list, marks the playback service ready, shows the ban indicator, posts
 * clearBanRunnable five seconds ahead and skips to the next track. If Undo is pressed first, the
 * pending task is removed from the queue, the id is taken off the list and the indicator hidden.
 * Otherwise clearBanRunnable sends the ban to the server through updatePersonalStations or
 * updateBlockedTrack. The reply lands in onApiHandled, which notifies PlaybackService on success
 * and, like Undo, resets the ready and banned flags.
 */
package com.samsung.common.uiworker.runableworker;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.samsung.common.model.Station;
import com.samsung.common.model.Track;
import com.samsung.common.model.mystation.UpdatedStation;
import com.samsung.common.service.playback.PlaybackService;
import com.samsung.common.uiworker.runableworker.base.IRadioRunnable;
import com.samsung.common.uiworker.runableworker.base.RadioRunnable;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkToast;
import com.samsung.radio.fragment.IDialFragment;
import com.samsung.radio.settings.SettingManager;

import java.util.ArrayList;

/**
 * 곡을 Ban 한다.
 */

public class MilkWorkerBanSong extends RadioRunnable {

    private static final String TAG = "MilkWorkerBanSong";

    private Station station;
    private Track track;
    private IDialFragment dialFragment;
    private View banView;
    private LinearLayout banButton;
    private Runnable clearBanRunnable;

    /**
     * banView must be non-null because it is searched at once. The undo listener and
     * clearBanRunnable are only created when the button is found.
     */
    public MilkWorkerBanSong(IRadioRunnable runable, IDialFragment uiCallback, View banView, Track track, Station station) {
        super(runable, null);

        this.station = station;
        this.track = track;
        this.dialFragment = uiCallback;
        this.banView = banView;

        banButton = (LinearLayout) this.banView.findViewById(2131755978);
        if (null != banButton) {
            banButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The pending ban is taken off the queue, so it is never sent; Undo removes the
                    // local ban entry and restores the state.
                    if ((null != clearBanRunnable) && null != radioRunnable) // ban still pending
                    {
                        radioRunnable.removeTask(clearBanRunnable);
                        clearBanRunnable = null;
                    }

                    // The button's tag holds the Track only while the indicator is shown, because
                    // updateBanIndicator resets the tag on every call.
                    if (view.getTag() instanceof Track) // have banned data
                    {
                        removeFromBanList();
                    }

                    updateBanIndicator(false, null);

                    if (null != radioRunnable) {
                        if (null != radioRunnable.getRadioPlaybackService()) {
                            radioRunnable.getRadioPlaybackService().setReady(false);

                            // Undo sets the banned flag back to true, the opposite of the false
                            // value set by run().
                            setBannedState(true);

                            MilkToast.makeToastFromResId(context, 2131296520, Toast.LENGTH_SHORT).show();
                        } else {
                            MLog.debug(TAG, "onClick", "Playservice is null");
                        }
                    } else {
                        MLog.debug(TAG, "onClick", "mCallback is null");
                    }
                }
            });

            // The reference is cleared first, so an Undo click after the send no longer finds a
            // pending task to remove.
            clearBanRunnable = new Runnable() {
                @Override
                public void run() {
                    clearBanRunnable = null;
                    updateBanIndicator(false, null);
                    banCurrentSong();
                }
            };
        }
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public void run() {
        // station and track are used here without null checks, so both must be set before run().
        MLog.debug(TAG, "run", station.getStationName() + "(" + track.getTrackTitle() + "_" +track.getTrackId() + ")");
        // The id is added locally before any server call; banCurrentSong adds it again, but
        // addToBanList skips ids already in the list.
        addToBanList();
        if (null != radioRunnable) {
            if (null != radioRunnable.getRadioPlaybackService()) {
                radioRunnable.getRadioPlaybackService().setReady(true);

                setBannedState(false);

                // The 5000 ms delay is the undo window; the task is posted before the indicator is
                // shown and before the skip.
                radioRunnable.postDelayed(clearBanRunnable, 5000L); // delay for ban undo

                updateBanIndicator(true, track);

                radioRunnable.getRadioPlaybackService().skipToNext(true);
            } else {
                MLog.debug(TAG, "run", "PlayService is null");
            }
        } else {
            MLog.debug(TAG, "run", "mCallback is null");
        }
    }

    /**
     * The tag is overwritten on each call (with the Track or null). The fade only plays when
     * visibility really changes, so a repeated hide or show does nothing visible.
     */
    private void updateBanIndicator(boolean isShow, Track track)
    {
        banButton.setTag(track);

        if (!isShow) {
            if(banView.getVisibility() == View.VISIBLE) {
                Animation anim = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
                banView.startAnimation(anim);
                banView.setVisibility(View.GONE);
            }
        } else {
            if(banView.getVisibility() != View.VISIBLE) {
                Animation anim = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
                banView.startAnimation(anim);
                banView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Ban the current played track
     */
    private void banCurrentSong() {
        // With no track or station nothing is sent, and the local list is left as it is.
        if (null == track || null == station) {
            return;
        }
        addToBanList();

        if (null != radioRunnable) {
            if (null != getMilkService()) {

                // Personal and smart stations send an "update" entry carrying the banned track id
                // in a one-item list. Other stations send the whole Station, whose ban list now
                // holds the id.
                if (station.isPersonalStation() || station.isSmartStation()) {
                    UpdatedStation updatedStation = buildUpdatedStation();
                    ArrayList<UpdatedStation> stationList = new ArrayList<UpdatedStation>();
                    stationList.add(updatedStation);

                    getMilkService().updatePersonalStations(this, stationList);
                } else {
                    getMilkService().updateBlockedTrack(this, station);
                }
            } else {
                MLog.debug(TAG, "banCurrentSong", "MilkService is null");
            }
        } else {
            MLog.debug(TAG, "banCurrentSong", "mCallback is null");
        }
    }

    private void addToBanList() {
        // A station without a ban list is left unchanged, so its ban exists only on the server
        // request side.
        if (track != null && station != null && station.getBanSongList() != null) {
            if (!station.getBanSongList().contains(track.getTrackId())) {
                station.addBanSongList(track.getTrackId());
            }
        }
    }

    private void removeFromBanList() {
        if (track != null && station != null && station.getBanSongList() != null) {
            if (station.getBanSongList().contains(track.getTrackId())) {
                MLog.debug(TAG, "removeBanSongList", "Remove from ban song list. " + track.getTrackTitle() + "/" + station.getStationName());
                station.removeBanSongList(track.getTrackId());
            }
        }
    }

    @Override
    public void onApiHandled(int dev, int apiId, int errorCode,
                             Object extra, Object[] extraList) {
        super.onApiHandled(dev, apiId, errorCode, extra, extraList);
        // A null reply returns before any flag or service change, even for ban results.
        if (null == extra) {
            MLog.error(TAG, "onServiceResult", "object is null!!");
            return;
        } else if (apiId == 219 || apiId == 210) {
            // A failure only shows a toast; the ready and banned flags below are reset whether or
            // not the request succeeded.
            if (errorCode != 0) {
                MilkToast.makeToastFromResId(context, 2131296856, Toast.LENGTH_LONG).show();
            } else {
                if (apiId == 210) {
                    MLog.debug(TAG, "onApiHandled", "Personal Station Block Song Success");
                } else {
                    Station resultStation = (Station) extra;
                    MLog.debug(TAG, "onApiHandled", "update station (id: " + resultStation.getStationId() + ", name: " + resultStation.getStationName() + ") to DB was successful.");
                }

                notifyServiceBanSong();
            }

            // banned data
            if (null != radioRunnable) {
                if (null != radioRunnable.getRadioPlaybackService()) {
                    radioRunnable.getRadioPlaybackService().setReady(false);
                    setBannedState(true);
                } else {
                    MLog.debug(TAG, "onApiHandled", "PlayService is null");
                }
            } else {
                MLog.debug(TAG, "onApiHandled", "mCallback is null");
            }
        }
    }

    private void notifyServiceBanSong() {
        // The playback service is told about the ban by starting it with this action.
        Intent intent = new Intent(context, PlaybackService.class);
        intent.setAction("com.samsung.common.service.playback.ACTION_RADIO_PLAYER_COMMAND_NOTIFY_BAN_SONG");
        context.startService(intent);
    }

    /**
     * The stored "banned_track" setting and the previous button's enabled state always take the
     * same value.
     */
    private void setBannedState(boolean isBanned)
    {
        if (null != context) {
            SettingManager.getInstance(context).putBoolean("banned_track", isBanned);
        }

        if (null != dialFragment) {
            dialFragment.setEnablePrevBtn(isBanned);
        } else {
            MLog.debug(TAG, "onApiHandled", "UI Callback is null");
        }
    }

    /**
     * The entry is built from the held station with its "update" type, plus a request to add the
     * current track id to its bans.
     */
    private UpdatedStation buildUpdatedStation()
    {
        UpdatedStation updatedStation = new UpdatedStation("update", station);
        updatedStation.updateReqAddBansong(track.getTrackId());

        return updatedStation;
    }
}
