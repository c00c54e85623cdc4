/*
 * Drives the dial's download button, which opens the store cart. Each new track first disables the
 * button. For a regular track it then asks the service for track detail through this object's
 * OnApiHandleCallback, and onApiHandled enables the button only when the reply marks the song
 * purchasable. updateButton ignores replies for any track other than the one last passed to
 * updateTrack.
 */
package com.samsung.radio.view.mainoption;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.samsung.android.sdk.bixby.data.State;
import com.samsung.common.intelligence.IAManager;
import com.samsung.common.model.SimpleTrack;
import com.samsung.common.model.Track;
import com.samsung.common.model.TrackDetail;
import com.samsung.common.model.TrackDetailResponseModel;
import com.samsung.common.service.MilkServiceHelper;
import com.samsung.common.service.OnApiHandleCallback;
import com.samsung.common.service.playback.RadioPlaybackServiceHelper;
import com.samsung.common.submitlog.SubmitLog;
import com.samsung.common.util.MLog;
import com.samsung.radio.R;
import com.samsung.radio.fragment.IDialFragment;
import com.samsung.store.cart.CartInterface;

import java.util.Arrays;

public class RadioMainDownloadMenu implements OnApiHandleCallback {
    private Context context;
    private View view;
    private Track track;
    private RadioPlaybackServiceHelper playbackHelper;
    private MilkServiceHelper serviceHelper;
    private IDialFragment dialFragment;
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Opens the cart with the track id the playback helper reports now, not this.track's id. This
     * happens only when the clicked view's context is an Activity, and the click log is sent only
     * in that case.
     */
    protected View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MLog.debug("RadioMainDownloadMenu", "onClick", "");

            String currentTrackId= playbackHelper.getTrackId();
            if (v.getContext() instanceof Activity) {
                CartInterface.openCartFromActivity((Activity) v.getContext(), Arrays.asList(currentTrackId));
                SubmitLog.getInstance(context).logClickEvent("1010", "2126", null);
            }
        }
    };

    public RadioMainDownloadMenu(Context context, View downloadView,
            IDialFragment dialFragment,
            RadioPlaybackServiceHelper playbackHelper,
            MilkServiceHelper serviceHelper) {
        this.context = context;
        this.view = downloadView;
        this.dialFragment = dialFragment;
        this.playbackHelper = playbackHelper;
        this.serviceHelper = serviceHelper;
        // The accessibility label is set once at construction and does not change with the track.
        updateContentDescription();
    }

    public void updateContentDescription() {
        view.setContentDescription(new StringBuffer()
        .append(context.getResources().getString(R.string.talk_download_open))
        .append(", ")
        .append(context.getResources().getString(R.string.talk_player_button)));
    }

    /**
     * The track is stored before the null check, so updateTrack(null) clears the current track and
     * later detail replies are dropped by updateButton. Every non-null track starts with the
     * button disabled.
     */
    public void updateTrack(final Track track) throws IllegalArgumentException {
        this.track = track;

        if (view == null || track == null) {
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!track.isAdsOrInterruption() && !track.isCelebTrack()) {
                    if (handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                updateButton(track, false);
                                // Disabling before the request keeps the button off until a reply
                                // for this same track arrives.
                                MilkServiceHelper.getInstance(context).getTrackDetailInfo(RadioMainDownloadMenu.this, track.getTrackId());
                            }
                        });
                    }
                } else {
                    // ads, interruptions and celeb tracks keep the download button disabled
                    updateButton(track, false);
                }
            }
        });
    }

    protected void updateButton(SimpleTrack trackInfo, boolean enabled) {
        // Acts only on info for the current track. If a reply for track A arrives after
        // updateTrack(B), the ids differ, so the reply is ignored and B's button keeps its state.
        if (track == null || trackInfo == null) {
            MLog.error("RadioMainDownloadMenu", "updateBtnResource", "last track or track is null. track - " + trackInfo);
            return;
        } else if (!TextUtils.equals(trackInfo.getTrackId(), track.getTrackId())) {
            MLog.error("RadioMainDownloadMenu", "updateBtnResource", "track id is different!!");
            return;
        }

        view.setEnabled(enabled);
        // The enabled state and listener change together, so a disabled button has no click
        // handler.
        view.setOnClickListener(enabled ? clickListener : null);
    }

    public void performDownloadClick() {
        // Calls the listener directly, so the button's enabled state is not consulted. The
        // assistant gets a reply here only when the view or listener is missing and the current
        // state is "DownloadBasket".
        if (view != null && clickListener != null) {
            clickListener.onClick(view);
        } else {
            if (IAManager.getInstance().hasState()) {
                State state = IAManager.getInstance().getState();

                if (TextUtils.equals("DownloadBasket", state.getStateId())) {
                    if (view == null) {
                        MLog.info("RadioMainDownloadMenu", "onDownloadBixby", "sendResponse failure because mDownloadView is null");
                    }

                    if (clickListener == null) {
                        MLog.info("RadioMainDownloadMenu", "onDownloadBixby", "sendResponse failure because mDownloadListener is null");
                    }

                    IAManager.getInstance().respondIfCurrent(state.getStateId(), 1);
                }
            }
        }
    }

    @Override
    public void onApiCalled(int requestId, int apiId) {
    }

    @Override
    public void onApiHandled(int requestId, int apiId, int resultCode, Object resultData, Object[] objects) {
        // Only apiId 11101 with resultCode 0 is acted on, with the result read as a
        // TrackDetailResponseModel. Any other id or code leaves the button disabled, as
        // updateTrack set it.
        switch (apiId) {
        case 11101:
            if (resultCode == 0) {
                TrackDetailResponseModel trackResponse = (TrackDetailResponseModel)resultData;
                TrackDetail trackInfo = trackResponse.getTrackInfo();
                if (trackInfo == null) {
                    MLog.error("RadioMainDownloadMenu", "onApiHandled", "model is null!!");
                    return;
                }

                // A SongPurchasable of "1" or "2" enables the button; any other value, null
                // included, keeps it disabled.
                if ("1".equals(trackInfo.getSongPurchasable()) || "2".equals(trackInfo.getSongPurchasable())) {
                    MLog.debug("RadioMainDownloadMenu", "IsPurhchasable : " , trackInfo.getSongPurchasable());
                    updateButton(trackInfo, true);
                } else {
                    MLog.debug("RadioMainDownloadMenu", "IsPurhchasable : null or 0 ", "");
                    updateButton(trackInfo, false);
                }
            }
            break;
        }
    }
}
