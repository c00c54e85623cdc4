/*
 * Shows a dialog with one track's artwork, title, artist and action buttons (play, playlist,
 * share, album, artist, cart, music video, favorite, station, lyrics). newInstance puts the track
 * into the arguments, and onDialogReady reads it back, binds the views and renders a first,
 * limited pass. onStart asks the service helper for full track detail, and onApiHandled passes the
 * result to updateTrackDetail, which swaps trackInfo for the TrackDetail and renders again so the
 * detail-only buttons can turn on. onClick first runs actions that need only trackInfo, then
 * actions that need trackDetail, and closes the dialog unless the chosen action keeps it open.
 */
package com.samsung.store.common.popup;

import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.samsung.common.activity.ShareActivity;
import com.samsung.common.deeplink.common.DeepLinkSeed;
import com.samsung.common.dialog.RadioBaseDialog;
import com.samsung.common.feature.MilkUIFeature;
import com.samsung.common.model.Artist;
import com.samsung.common.model.Seed;
import com.samsung.common.model.SimpleTrack;
import com.samsung.common.model.Station;
import com.samsung.common.model.Track;
import com.samsung.common.model.TrackDetail;
import com.samsung.common.model.TrackDetailResponseModel;
import com.samsung.common.service.MilkServiceHelper;
import com.samsung.common.service.OnApiHandleCallback;
import com.samsung.common.service.playback.ModPlaybackServiceHelper;
import com.samsung.common.submitlog.SubmitLog;
import com.samsung.common.uiworker.IMilkUIWorker;
import com.samsung.common.uiworker.MilkUIWorker;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkDialogLauncher;
import com.samsung.common.util.MilkToast;
import com.samsung.common.util.MilkUtils;
import com.samsung.common.view.NetworkImageView;
import com.samsung.my.dialog.PlaylistAddDialog;
import com.samsung.radio.MilkApplication;
import com.samsung.radio.R;
import com.samsung.radio.view.widget.ScrollTextView;
import com.samsung.store.cart.CartInterface;
import com.samsung.store.common.widget.ServerErrorType;
import com.samsung.store.main.view.main.StorePageLauncher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 곡정보 팝업
 *
 */
public class TrackDetailPopup extends RadioBaseDialog implements View.OnClickListener, IMilkUIWorker, OnApiHandleCallback {

    public static final String TAG = "TrackDetailPopup";

    /**
     * onDialogReady looks up every id in this array and sets this dialog as its click listener
     * with no null check, so each id must exist in popup_track_detail or setup throws a
     * NullPointerException.
     */
    private static final int[] buttonIds = {
       2131755989,
       R.id.play,
       R.id.btn_album,
       R.id.btn_artist,
       R.id.btn_cart,
       R.id.btn_mv,
       R.id.playlist_btn,
       R.id.btn_create_station,
       R.id.btn_favorite,
       R.id.share_btn,
       R.id.lyric_btn
    };

    /**
     * Holds the SimpleTrack from the arguments at first and the TrackDetail once the detail
     * response arrives; updateView checks instanceof TrackDetail to choose which buttons to
     * enable.
     */
    private SimpleTrack trackInfo;
    /**
     * Title and artist views are added in onDialogReady, started in updateView and released in
     * onDismiss.
     */
    private ScrollTextView.ScrollTextQueueHandler scrollQueueHandler = new ScrollTextView.ScrollTextQueueHandler();
    /**
     * Null until a successful detail response, and the favorite, music video, station and lyric
     * clicks do nothing without it.
     */
    private TrackDetail trackDetail;
    /**
     * Filled only under the CreateStationOnlyTrack feature and passed to
     * createTrackStationWithOptions.
     */
    private ArrayList<Artist> artistList;
    /**
     * Set only under CreateStationOnlyArtist when the detail reports a seed-usable artist;
     * otherwise it stays null.
     */
    private Artist seedArtist;

    private NetworkImageView albumArtView;
    private ScrollTextView titleView;
    private ScrollTextView artistNameView;

    private View playButton;
    private View playlistButton;
    private View shareButton;
    private View lyricButton;
    private View favoriteButton;
    private View albumButton;
    private View artistButton;
    private View mvButton;
    private View cartButton;
    private View createStationButton;

    @Override
    protected int getSideInset(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.android_popup_margin_right);
    }

    public String getLogTag() {
        return TAG;
    }

    /**
     * New instance TrackDetailPopup
     *
     * @return TrackDetailPopup, or null if track is null
     */
    public static TrackDetailPopup newInstance(SimpleTrack track) {
        // A null track yields no dialog; show checks for this and logs instead of showing.
        if (track == null) {
            MLog.error(TAG, "newInstance", "track is null");
            return null;
        }

        TrackDetailPopup instance = new TrackDetailPopup();

        Bundle args = new Bundle();
        // onDialogReady reads the track back under the same key, so both keys must stay equal.
        args.putParcelable("key_simple_track", track);

        instance.setArguments(args);

        return instance;
    }

    public static void show(FragmentManager fragmentManager, SimpleTrack track) {
        // Same as the three-argument show with no state listener.
        TrackDetailPopup.show(fragmentManager, track, null);
    }

    public static void show(final FragmentManager fragmentManager, final SimpleTrack track,
            final OnDialogStateListener listener) {
        // Without a fragment manager nothing can be shown, so the call only logs.
        if (fragmentManager == null) {
            MLog.error(TAG, "show", "fragment manager is null!!");

            return;
        }

        MLog.info(TAG, "show", "track - " + track);

        TrackDetailPopup popup = TrackDetailPopup.newInstance(track);
        if (popup == null) {
            MLog.error(TAG, "show", "popup is null!!");

            return;
        }

        if (listener != null) {
            // A listener is attached only when one is given; otherwise the base dialog's default
            // applies.
            popup.setOnDialogStateListener(listener);
        }

        popup.show(fragmentManager, TAG);
    }

    @Override
    public int getLayoutId() {
        return R.layout.popup_track_detail;
    }

    @Override
    protected void onDialogReady(Dialog dialog) {
        super.onDialogReady(dialog);

        // A touch outside the dialog does not close it, so it closes through its buttons.
        dialog.setCanceledOnTouchOutside(false);

        Bundle bundle = getArguments();
        // Assumes the arguments were set by newInstance; a dialog built any other way has no
        // bundle, and this line throws.
        trackInfo = (SimpleTrack) bundle.getParcelable("key_simple_track");

        albumArtView = (NetworkImageView) dialog.findViewById(R.id.album_art);
        titleView = (ScrollTextView) dialog.findViewById(R.id.track_title);
        artistNameView = (ScrollTextView) dialog.findViewById(R.id.artist_name);

        cartButton = dialog.findViewById(R.id.btn_cart);
        playButton = dialog.findViewById(R.id.play);

        // Views must be queued before updateView calls start on the handler.
        scrollQueueHandler.add(titleView);
        scrollQueueHandler.add(artistNameView);

        for (int id : buttonIds) {
            View v = dialog.findViewById(id);
            v.setOnClickListener(this);
        }

        // These references are kept so updateView can toggle them on every render pass.
        playlistButton = dialog.findViewById(R.id.playlist_btn);
        mvButton = dialog.findViewById(R.id.btn_mv);
        lyricButton = dialog.findViewById(R.id.lyric_btn);
        favoriteButton = dialog.findViewById(R.id.btn_favorite);
        createStationButton = dialog.findViewById(R.id.btn_create_station);
        shareButton = dialog.findViewById(R.id.share_btn);
        albumButton = dialog.findViewById(R.id.btn_album);
        artistButton = dialog.findViewById(R.id.btn_artist);

        // Hidden until the track info allows them
        lyricButton.setVisibility(View.GONE);
        favoriteButton.setVisibility(View.GONE);
        shareButton.setVisibility(View.GONE);
        playButton.setVisibility(View.GONE);

        // First pass runs with the plain SimpleTrack, so music video, cart, playlist and station
        // stay disabled and play, favorite and lyrics stay hidden until detail arrives.
        updateView();

        SubmitLog.getInstance(dialog.getContext()).logPageCustom("1074", "0102");
    }

    public void requestTrackDetail(String trackId) {
        // Passes this dialog as the callback, so the result comes back through onApiHandled.
        MilkServiceHelper.getInstance(MilkApplication.getContext()).getTrackDetailInfo(this, trackId);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, so returning to the dialog fetches the detail again with the same
        // track id.
        requestTrackDetail(trackInfo.getTrackId());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // you must call super method.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void setTrackInfo(SimpleTrack simpleTrack) {
        // Only stores the track; updateTrackDetail pairs it with updateView so the views follow.
        trackInfo = simpleTrack;
    }

    /**
     * update view
     */
    private void updateView() {
        if (trackInfo == null) {
            MLog.error(TAG, "updateView", "info null");
            return;
        }

        // Only logs, and trackInfo is already known to be non-null at this point.
        ensureTrackInfo();

        String albumArtUrl = trackInfo.getImageUrl();

        // The string "none" is treated as no image, so loadImage gets null.
        if ("none".equalsIgnoreCase(albumArtUrl)) {
            albumArtUrl = null;
        }

        if (artistNameView != null) {
            albumArtView.loadImage(albumArtUrl, false, null);
        }

        if (titleView != null) {
            titleView.setText(trackInfo.getTrackTitle());
        }

        if (artistNameView != null) {
            artistNameView.setText(trackInfo.getDisplayArtistName());
        }

        scrollQueueHandler.start();

        // Album and artist depend only on SimpleTrack data and stay disabled for celeb tracks.
        albumButton.setEnabled(trackInfo.hasAvailableAlbum() && !trackInfo.isCelebTrack());
        artistButton.setEnabled(trackInfo.hasAvailableArtist() && !trackInfo.isCelebTrack());
        // Reset on every pass, and the TrackDetail branch below re-enables what the detail allows.
        mvButton.setEnabled(false);
        playlistButton.setEnabled(false);
        createStationButton.setEnabled(false);

        // Enabled only if track is shareable
        if (trackInfo.isShareable()) {
            shareButton.setVisibility(View.VISIBLE);
            // Offline at render time, the share button stays visible but is dimmed to 0.4 alpha
            // and cannot be clicked.
            if (MilkUtils.isNetworkConnected()) {
                shareButton.setAlpha(1f);
                shareButton.setEnabled(true);
            } else {
                shareButton.setAlpha(0.4f);
                shareButton.setEnabled(false);
            }
        } else {
            shareButton.setVisibility(View.GONE);
        }

        // enable only track detail api response
        cartButton.setEnabled(false);

        // Only a detail response makes trackInfo a TrackDetail, so this branch runs from the
        // second pass on.
        if (trackInfo instanceof TrackDetail) {
            TrackDetail trackDetailInfo = (TrackDetail) trackInfo;
            mvButton.setEnabled(trackDetailInfo.hasMusicVideo());
            // Cart needs a downloadable track that is not a celeb track.
            cartButton.setEnabled(
                    trackDetailInfo.isDownloadable() && !this.trackInfo.isCelebTrack());

            if (trackDetailInfo.hasLyric()) {
                // Lyrics are only ever shown here, starting from the hidden state set in
                // onDialogReady.
                lyricButton.setVisibility(View.VISIBLE);
            }

            // The track feature is checked first, so if both station features are on, the artist
            // path is never taken. A seed-usable value of "1" or "01" enables the button; any
            // other value, such as "0", leaves it off.
            if (MilkUIFeature.getInstance().isFeatureEnabled(MilkUIFeature.MilkFeature.CreateStationOnlyTrack)) {
                boolean isCreateStationAvail = (TextUtils.equals("1", trackDetailInfo.getSeedUsable()))
                        || (TextUtils.equals("01", trackDetailInfo.getSeedUsable()));
                createStationButton.setEnabled(isCreateStationAvail
                        && !trackDetailInfo.isCelebTrack());
                artistList = trackDetailInfo.getArtistList();
            } else if (MilkUIFeature.getInstance().isFeatureEnabled(
                    MilkUIFeature.MilkFeature.CreateStationOnlyArtist)) {
                Artist artist = trackDetailInfo.getSeedUsableArtist();
                // Only an existing seed-usable artist on a non-celeb track enables artist
                // stations.
                createStationButton.setEnabled(artist != null && !trackDetailInfo.isCelebTrack());
                if (artist != null) {
                    seedArtist = artist;
                }
            } else {
                createStationButton.setEnabled(false);
            }

            // Play, playlist and favorite are offered only for playable tracks; otherwise they
            // stay in their earlier disabled or hidden state.
            if (trackInfo.isPlayable()) {
                playlistButton.setEnabled(true);
                playButton.setVisibility(View.VISIBLE);
                favoriteButton.setVisibility(View.VISIBLE);
            }

            // The selected state mirrors the server's favorite flag, and the favorite callbacks
            // update it later.
            favoriteButton.setSelected(trackDetailInfo.isFavorite());
        }
    }

    protected void ensureTrackInfo() {
        // Only logs; it neither throws nor stops the caller.
        if (trackInfo == null) {
            MLog.error(TAG, "updatePlayingInfo", "track info is null!");
        }
    }

    @Override
    protected float getDimAmount() {
        return 0.3f;
    }

    public void showErrorToast(int command, int errorCode) {
        Activity activity = this.getActivity();
        // A detached dialog has no activity, so no toast is shown.
        if (activity == null) {
            return;
        }

        String msg = ServerErrorType.toString(activity, errorCode);
        // No toast when ServerErrorType has no message for the code.
        if (msg != null) {
            MilkToast.makeToastFromText(activity, msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onApiCalled(int command, int requestId) {
        MLog.info(TAG, "onApiCalled", "id - " + command + ", type - " + requestId);
    }

    @Override
    public void onApiHandled(int command, int requestId, int responseCode, Object responseData, Object[] args) {
        MLog.debug(TAG, "onApiHandled", "id - " + command + ", type - " + requestId + ", rsp - " + responseCode);

        // Dispatches on requestId, not on command.
        switch (requestId) {
        case 11101:
            // Success with a TrackDetailResponseModel re-renders with its track. A failure shows a
            // toast only when the payload still carries a result code.
            if (responseCode == 0) {
                if (responseData instanceof TrackDetailResponseModel) {
                    updateTrackDetail(((TrackDetailResponseModel) responseData).getTrackInfo());
                } else {
                    MLog.error(TAG, "onApiHandled", "rspData is not instance of TrackDetailResponse!!. - " + responseData);
                }
            } else {
                if (responseData instanceof TrackDetailResponseModel) {
                    int errorCode = ((TrackDetailResponseModel) responseData).getResultCode();
                    MLog.error(TAG, "onApiHandled", "error code - " + errorCode);
                    showErrorToast(responseCode, errorCode);
                }
            }
            break;

        case 701:
            // Assumes trackDetail is already set, since the favorite buttons can act only after
            // the detail response; success marks the track as favorite.
            if (responseCode == 0) {
                trackDetail.setFavoriteYn("1");
                favoriteButton.setSelected(trackDetail.isFavorite());
            }
            break;

        case 703:
            // On success, clears the favorite flag and updates the button's selected state.
            if (responseCode == 0) {
                trackDetail.setFavoriteYn("0");
                favoriteButton.setSelected(trackDetail.isFavorite());
            }
            break;
        }
    }

    public void updateTrackDetail(TrackDetail detail) {
        MLog.info(TAG, "updateTrackDetail", "detail - " + detail);
        // Replacing trackInfo with the detail sends updateView down the TrackDetail branch. A null
        // detail makes updateView log and return, leaving the earlier view state.
        trackDetail = detail;
        setTrackInfo(trackDetail);
        updateView();
    }

    @Override
    public void onClick(View view) {
        // Dialog closes after the click unless a case below sets this to false.
        boolean enableDialogDismiss = true;

        // Nothing can act without a track, so the dialog just closes.
        if (trackInfo == null) {
            MLog.error(TAG, "onClick", "mTrackInfo is null");
            dismiss();
            return;
        }

        // Handles actions that need only the basic track; other ids pass through to the detail
        // switch below.
        switch (view.getId()) {
        case R.id.play:
            // For an explicit track, a non-zero explicit type from the user profile blocks
            // playback and opens the explicit notice page with that type. A zero type falls
            // through to play.
            if (trackInfo.isExplicit()) {
                int explicitType = MilkUtils.getExplicitType(MilkServiceHelper.getInstance(MilkApplication.getContext())
                        .getUser());

                if (explicitType != 0) {
                    MLog.error(TAG, "onClick", "Not Permitted (Explicit)");

                    MilkDialogLauncher.launchPage(getActivity()
                            .getApplicationContext(), "explicit_invalid", String.valueOf(explicitType));
                    enableDialogDismiss = true;
                    break;
                }
            }

            ModPlaybackServiceHelper.getInstance(view.getContext()).playTrack(trackInfo, true);
            enableDialogDismiss = true;
            break;

        case R.id.playlist_btn:
            ArrayList<SimpleTrack> list = new ArrayList<SimpleTrack>();
            // Playlist dialog gets a one-item list holding a SimpleTrack copy of the current
            // track.
            SimpleTrack track = SimpleTrack.convertToSimpleTrack(trackInfo);
            list.add(track);

            PlaylistAddDialog dialog = PlaylistAddDialog.newInstance(list);
            dialog.show(getFragmentManager(), "tag");

            enableDialogDismiss = true;
            break;

        case R.id.share_btn:
            // When sharing is not possible, the method returns at once, so the dialog stays open.
            // A successful share also keeps it open.
            if (ShareActivity.isShareable(getActivity(), true)) {
                ShareActivity.shareTrack(trackInfo);

                submitShareLog(null, trackInfo);

                enableDialogDismiss = false;
            } else {
                return;
            }
            break;

        case R.id.btn_album:
            StorePageLauncher.moveToPage(view.getContext(), StorePageLauncher.StorePageType.ALBUM, trackInfo.getAlbumId());
            enableDialogDismiss = true;
            break;

        case R.id.btn_artist:
            // Passes the full artist list so the launcher can handle multi-artist tracks.
            StorePageLauncher.moveToArtists(view.getContext(), getFragmentManager(), trackInfo.getArtistList());
            enableDialogDismiss = true;
            break;

        case R.id.btn_cart:
            ArrayList<String> productIds = new ArrayList<String>();
            // Cart gets the track id as the single product id.
            productIds.add(trackInfo.getTrackId());
            CartInterface.openCart(getActivity(), getFragmentManager(), productIds);
            enableDialogDismiss = true;
            break;
        }

        // Detail-only actions; before the detail arrives, these clicks only log and the dialog
        // still closes because the dismiss flag stays true.
        if (trackDetail != null) {
            switch (view.getId()) {
            case R.id.btn_favorite:
                // Chooses add or remove from the current flag. The flag and button change only in
                // the worker callback, and only on success.
                boolean isAdd = !trackDetail.isFavorite();

                if (isAdd) {
                    Track track_fav = Track.createTrackFromTrackDetailinfo(trackDetail);

                    MilkUIWorker.getInstance().addFavoriteSong(getFragmentManager(), new IMilkUIWorker() {

                        @Override
                        public void showLoadingProgress(boolean show) {

                        }

                        @Override
                        public void onWorkerFinished(boolean success, Bundle result) {
                            if (success) {
                                trackDetail.setFavoriteYn("1");
                                favoriteButton.setSelected(trackDetail.isFavorite());
                            }
                        }
                    }, track_fav);
                } else {
                    MilkUIWorker.getInstance().deleteFavoriteSong(getFragmentManager(), new IMilkUIWorker() {

                        @Override
                        public void showLoadingProgress(boolean show) {

                        }

                        @Override
                        public void onWorkerFinished(boolean success, Bundle result) {

                            if (success) {
                                trackDetail.setFavoriteYn("0");
                                favoriteButton.setSelected(trackDetail.isFavorite());
                            }
                        }
                    }, trackDetail.getTrackId());
                }
                // Logged as soon as the request starts, whatever its outcome.
                submitFavoriteLog(isAdd);

                // Stays open so the user sees the button's selected state change.
                enableDialogDismiss = false;

                break;

            case R.id.btn_mv:
                // The explicit flag lets the launcher check the music video's rating before
                // opening the player.
                StorePageLauncher.moveToPageChecked(view.getContext(), StorePageLauncher.StorePageType.VIDEO_PLAYER,
                        trackDetail.getMvId(), trackDetail.isMvExplicit());

                enableDialogDismiss = true;
                break;

            case R.id.btn_create_station:
                // Built every time but used only in the artist-station path, where it holds
                // seedArtist.
                ArrayList<Artist> seedList = new ArrayList<Artist>();
                seedList.add(seedArtist);

                if (MilkUIFeature.getInstance().isFeatureEnabled(MilkUIFeature.MilkFeature.CreateStationOnlyTrack)) {
                    // Passes this dialog as the worker, whose callbacks only log; the dialog then
                    // closes because the dismiss flag stays true.
                    MilkUIWorker.getInstance().createTrackStationWithOptions(this, getFragmentManager(),
                            trackDetail.getTrackId(), trackDetail.getTrackTitle(), artistList, true,
                            false, true, trackDetail.isExplicit());
                } else if (MilkUIFeature.getInstance().isFeatureEnabled(MilkUIFeature.MilkFeature.CreateStationOnlyArtist)) {
                    MilkUIWorker.getInstance().createArtistStationWithOptions(this, getFragmentManager(), seedList,
                            true, false, true);
                }
                break;

            case R.id.lyric_btn:
                // Lyrics open in a separate popup over this one, which stays open.
                SimpleLyricPopup.show(getFragmentManager(), trackDetail);
                enableDialogDismiss = false;
                break;

            }
        } else {
            MLog.error(TAG, "onClick", "mTrackDetailInfo is null");
        }

        if (enableDialogDismiss) {
            dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Stops the scrolling text once the dialog goes away.
        scrollQueueHandler.release();
    }

    /**
     * submit favorite log.
     */
    private void submitFavoriteLog(boolean isAdd) {

        // Errors are caught and printed so a logging failure cannot disturb the favorite toggle;
        // adding logs event "2120" and removing logs "2138".
        try {
            HashMap<String, String> customMap = new HashMap<String, String>();
            String eventId = "";

            if (isAdd) {
                eventId = "2120";
            } else {
                eventId = "2138";
            }

            customMap.put("ContentType", "2");
            customMap.put("ContentID", trackDetail.getTrackId());

            SubmitLog.getInstance(MilkApplication.getContext())
                    .logClickEvent("1074", eventId, customMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onWorkerFinished(boolean success, Bundle result) {
        // Callback for station creation, which only logs here.
        MLog.info(TAG, "onWorkerFinished", "sucess - " + success);
    }

    @Override
    public void showLoadingProgress(boolean show) {
        MLog.info(TAG, "showLoadingProgress", "show - " + show);
    }

    /**
     * submit share log.
     */
    private void submitShareLog(Station station, SimpleTrack track) {
        // The share click passes a null station, so only track fields are sent with an empty seed
        // list; with a station, every seed is copied into the list.
        HashMap<String, String> customMap = new HashMap<String, String>();
        ArrayList<DeepLinkSeed> seedList = new ArrayList<DeepLinkSeed>();
        if (station != null) {
            customMap.put("StationID", station.getStationId());
            customMap.put("StationName", station.getStationName());
            customMap.put("StationType", station.getStationType());
            customMap.put("GenreId", station.getGenreId());
            customMap.put("GenreName", station.getGenre());

            List<Seed> listSeed = station.getSeedList();
            for (Seed stationSeed : listSeed) {
                DeepLinkSeed seed = new DeepLinkSeed();
                seed.seedName = stationSeed.getSeedId();
                seed.seedValue = stationSeed.getSeedName();
                seed.seedId = stationSeed.getSeedType();
                seedList.add(seed);
            }
        }

        if (track != null) {
            customMap.put("TrackID", track.getTrackId());
            customMap.put("TrackName", track.getTrackTitle());
            customMap.put("TrackAlbumID", track.getAlbumId());
            customMap.put("TrackAlbumName", track.getAlbumTitle());
            customMap.put("ShareDeepLinkTargetID", track.getTrackId());
            customMap.put("TrackArtistID", track.getArtistId());
            customMap.put("TrackArtistName", track.getArtistName());
            // Provider type is a fixed value, whatever the track.
            customMap.put("TrackProviderType", "Soribada");
        }

        SubmitLog.getInstance(MilkApplication.getContext())
                .logShareEvent("1074", "2205", customMap, seedList);
    }
}
