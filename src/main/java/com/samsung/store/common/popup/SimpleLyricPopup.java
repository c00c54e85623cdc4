/*
 * A dialog that shows a track's title, artist name and lyrics, loading the lyrics through the
 * service helper. The factories store the track id, title, artist and lyric URL in the arguments;
 * onDialogReady reads them, finds the views, fills title and artist, and logs a page view. The
 * popup passes itself as the callback for both requests, so results arrive in onApiHandled, which
 * updates the views. The views are assigned in onDialogReady, and the callbacks use them. Example:
 * a popup made by id only has no URL, so onStart asks for the track detail. The detail response
 * supplies title, artist and URL and calls requestLyric. The lyric response then fills lyricView.
 */
package com.samsung.store.common.popup;

import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.samsung.common.dialog.RadioBaseDialog;
import com.samsung.common.model.SimpleTrack;
import com.samsung.common.model.TrackDetail;
import com.samsung.common.model.TrackDetailResponseModel;
import com.samsung.common.model.lyric.LyricResponse;
import com.samsung.common.service.MilkServiceHelper;
import com.samsung.common.service.OnApiHandleCallback;
import com.samsung.common.submitlog.SubmitLog;
import com.samsung.common.util.MLog;
import com.samsung.radio.MilkApplication;

public class SimpleLyricPopup extends RadioBaseDialog implements OnApiHandleCallback {
    private String trackTitle;
    private String artistName;
    private String lyricUrl;
    private TextView titleView;
    private TextView artistView;
    private TextView lyricView;
    private View loadingView;
    private String trackId;

    /**
     * Logs and returns null for a null track. Only a TrackDetail carries a lyric URL, so any other
     * SimpleTrack starts with a null URL and the detail is fetched on start.
     */
    public static SimpleLyricPopup newInstance(SimpleTrack track) {
        SimpleLyricPopup popup = null;
        if (track == null) {
            MLog.error("SimpleLyricPopup", "newInstance", "track is null!!");
        } else {
            String lyricUrl = null;
            if (track instanceof TrackDetail) {
                TrackDetail detail = (TrackDetail)track;
                lyricUrl = detail.getLyricsUrl();
            }
            popup = SimpleLyricPopup.newInstanceWithDetails(track.getTrackId(), track.getTrackTitle(),
                    track.getDisplayArtistName(), lyricUrl);
        }
        return popup;
    }

    /**
     * Stores only the id, so title, artist and URL read as null until a detail response fills
     * them.
     */
    public static SimpleLyricPopup newInstanceByTrackId(String trackId) {
        SimpleLyricPopup popup = new SimpleLyricPopup();
        Bundle b = new Bundle();
        b.putString("key_track_id", trackId);
        popup.setArguments(b);
        return popup;
    }

    /**
     * Adds the three optional values to the Bundle created by newInstanceByTrackId; a null
     * lyricUrl leads to the detail lookup in onStart.
     */
    public static SimpleLyricPopup newInstanceWithDetails(String trackId, String trackTitle, String artistName,
            String lyricUrl) {
        SimpleLyricPopup popup = newInstanceByTrackId(trackId);
        Bundle b = popup.getArguments();
        b.putString("key_track_title", trackTitle);
        b.putString("key_artist_name", artistName);
        b.putString("key_lyric_url", lyricUrl);
        popup.setArguments(b);
        return popup;
    }

    @Override
    public int getLayoutId() {
        return 2130968919;
    }


    /**
     * Uses the top inset value for the sides.
     */
    @Override
    protected int getSideInset(Context context) {
        return getTopInset(context);
    }

    @Override
    protected int getTopInset(Context context) {
        return context.getResources().getDimensionPixelOffset(2131362408);
    }

    /**
     * Sums the dimension used for the top inset and a second dimension offset.
     */
    protected int getRightPadding(Context context) {
        return context.getResources().getDimensionPixelOffset(2131362408)
                + context.getResources().getDimensionPixelOffset(2131362076);
    }

    @Override
    protected int getBottomInset(Context context) {
        return context.getResources().getDimensionPixelOffset(2131362407);
    }

    @Override
    protected void onDialogReady(Dialog dlg) {
        super.onDialogReady(dlg);
        Bundle b = getArguments();
        // These keys match the ones the factories write; a key that was never put reads back as
        // null.
        trackId = b.getString("key_track_id");
        trackTitle = b.getString("key_track_title");
        artistName = b.getString("key_artist_name");
        lyricUrl = b.getString("key_lyric_url");

        dlg.setCanceledOnTouchOutside(false);
        View closeBtn = dlg.findViewById(2131755989);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        titleView = (TextView) dlg.findViewById(2131756133);
        artistView = (TextView) dlg.findViewById(2131755581);
        lyricView = (TextView) dlg.findViewById(2131756134);
        loadingView = dlg.findViewById(2131755470);
        // Title and artist may still be null here; updateInfoViews runs again after a detail
        // response.
        updateInfoViews();
        SubmitLog.getInstance(MilkApplication.getContext()).logPageCustom("1036", "0102");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Without a known lyric URL, fetch the track detail first to obtain it.
        if (!requestLyric()) {
            requestLyricUrl();
        }
    }

    private void updateInfoViews() {
        titleView.setText(trackTitle);
        artistView.setText(artistName);
    }

    /**
     * Returns whether a request was sent, which is true only for a non-null lyricUrl. The trailing
     * 1 is passed to the helper as is.
     */
    private boolean requestLyric() {
        boolean req = lyricUrl != null;
        MLog.debug("SimpleLyricPopup", "requestLyric", "request - "+ req + ", track id - " + trackId);
        if (req) {
            MilkServiceHelper helper = MilkServiceHelper.getInstance(MilkApplication.getContext());
            helper.requestLyric(this, trackId, lyricUrl, 1);
        }
        return req;
    }

    private void requestLyricUrl() {
        MLog.debug("SimpleLyricPopup", "requestLyricUrl", "track Id - "+ trackId);
        MilkServiceHelper helper = MilkServiceHelper.getInstance(MilkApplication.getContext());
        helper.getTrackDetailInfo(this, trackId);
    }


    /**
     * These setters change only the fields; updateInfoViews must run to show new title and artist.
     */
    public void setLyricUrl(String lyricUrl) {
        this.lyricUrl = lyricUrl;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public void setTrackTitle(String trackTitle) {
        this.trackTitle = trackTitle;
    }

    /**
     * A null track gives a null popup, which is logged and not shown.
     */
    public static void show(FragmentManager manager, SimpleTrack track) {
        SimpleLyricPopup popup = SimpleLyricPopup.newInstance(track);
        if (popup == null) {
            MLog.error("SimpleLyricPopup", "show", "popup is null!!");
            return;
        }
        popup.show(manager, "SimpleLyricPopup");
    }

    public static void showWithDetails(FragmentManager manager, String trackId, String trackTitle, String artistName,
            String lyricUrl) {
        newInstanceWithDetails(trackId, trackTitle, artistName, lyricUrl).show(manager, "SimpleLyricPopup");
    }

    /**
     * Shows the loading view whenever a request is dispatched.
     */
    @Override
    public void onApiCalled(int requestId, int apiId) {
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onApiHandled(int requestId, int apiId, int rspCode, Object rsp, Object[] params) {
        // Hidden on every response whatever the apiId or rspCode, so a failed request leaves
        // lyricView as it was.
        loadingView.setVisibility(View.GONE);
        MLog.debug("SimpleLyricPopup", "onApiHandled", "type - "+ apiId + ", rsp - "+ rspCode);
        switch (apiId) {
        // Only rspCode 0 with a LyricResponse sets text; other codes and response types are
        // ignored.
        case 109:
            switch (rspCode) {
            case 0:
                if (rsp instanceof LyricResponse) {
                    LyricResponse rspModel = (LyricResponse) rsp;
                    lyricView.setText(rspModel.getDecodedLyrics());
                }
                break;
            }
            break;
        // If the detail carries a null lyrics URL, requestLyric returns false and sends nothing,
        // so no further request is made.
        case 11101:
            switch (rspCode) {
            case 0:
                if (rsp instanceof TrackDetailResponseModel) {
                    TrackDetailResponseModel rspModel = (TrackDetailResponseModel)rsp;
                    TrackDetail track = rspModel.getTrackInfo();
                    if (track != null) {
                        setTrackTitle(track.getTrackTitle());
                        setArtistName(track.getArtistName());
                        setLyricUrl(track.getLyricsUrl());
                        updateInfoViews();
                        requestLyric();
                    }
                }
                break;
            }
            break;
        }
    }
}
