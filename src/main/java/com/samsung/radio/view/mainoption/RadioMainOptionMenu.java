/*
 * Builds the dial's more-options popup and runs the actions its items trigger. Tapping the anchor
 * view shows the popup, and the anchor's width picks its horizontal offset; a layout listener
 * re-positions a popup that is already open. updateStation stores the current station and track
 * and derives the flags that shouldShowItem and isItemEnabled read; the popup gets these through
 * IDialListPopupMenu, because it receives this at construction. onItemClick opens the reset
 * dialog, shares, blocks the song or opens a store page, and logs most of these.
 */
package com.samsung.radio.view.mainoption;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.samsung.android.sdk.bixby.data.NlgRequestInfo;
import com.samsung.android.sdk.bixby.data.State;
import com.samsung.common.activity.ShareActivity;
import com.samsung.radio.R;
import com.samsung.common.deeplink.common.DeepLinkSeed;
import com.samsung.common.intelligence.IAManager;
import com.samsung.common.model.Seed;
import com.samsung.common.model.Station;
import com.samsung.common.model.Track;
import com.samsung.common.service.MilkServiceHelper;
import com.samsung.common.submitlog.SubmitLog;
import com.samsung.common.uiworker.MilkUIWorker;
import com.samsung.common.util.MLog;
import com.samsung.radio.MilkApplication;
import com.samsung.radio.dialog.RadioResetCustomizeDialDialog;
import com.samsung.radio.fragment.IDialFragment;
import com.samsung.radio.settings.SettingManager;
import com.samsung.radio.view.common.DialListPopupMenu;
import com.samsung.radio.view.common.IDialListPopupMenu;
import com.samsung.store.main.view.main.StorePageLauncher;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Option menu shown from the dial's more-options button
 *
 */
public class RadioMainOptionMenu implements AdapterView.OnItemClickListener, IDialListPopupMenu {
    private static final String TAG = "RadioMainOptionMenu";


    /**
     * Last values passed to updateStation; null until then. The share, block and store-page
     * branches of onItemClick read them.
     */
    private Station station;
    private Track currentTrack;

    private View anchorView;
    private View.OnLayoutChangeListener layoutChangeListener;
    private DialListPopupMenu popupMenu;

    private IDialFragment dialFragment;
    /**
     * Not read from playback state: setStationAndTrack copies it from
     * MilkUIWorker.isBansongVisible().
     */
    private boolean isRadioPlaying = false;
    /**
     * This flag and the ones below are cleared and recomputed together on every setStationAndTrack
     * call.
     */
    private boolean isTrackBanned = false;
    private boolean isCelebTrack = false;
    private boolean hasArtist = false;
    private boolean hasAlbum = false;
    private boolean isSmartStation = false;

    /**
     * Bound to the main looper, so popup and anchor work posted by updateStation runs on the UI
     * thread whatever thread the caller uses.
     */
    private Handler mainHandler =  new Handler(Looper.getMainLooper());
    /**
     * Application-wide context taken when the field is initialised; it is used for resources,
     * logging, settings and store launches.
     */
    private final Context context = MilkApplication.getContext();

    /**
     * @param anchor     It will show this view as the anchor of Popup
     * @param fragment   Its spinner popup is closed when this menu is shown
     * @param milkHelper Not used
     */
    public RadioMainOptionMenu(View anchor, IDialFragment fragment, MilkServiceHelper milkHelper) {

        dialFragment = fragment;
        anchorView = anchor;
        station = null;
        // No station is known yet, so every station-dependent flag keeps its false default until
        // updateStation runs.
        initialize();
    }

    /**
     * Init and create PopupMenu
     */
    public void initialize() {
        // The anchor's click listener reads popupMenu with no null check, so createPopupMenu must
        // finish before the first click; the layout listener does check for null.
        setUpAnchorView();
        createPopupMenu();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {



        // The adapter's item at the tapped position is a MenuItem inflated from the menu resource,
        // and its id selects the branch below.
        MenuItem item = (MenuItem) parent.getAdapter().getItem(position);

        Bundle arg = new Bundle();

        switch (item.getItemId()) {
            case R.id.resetDialMenu:
                // The reset dialog receives "whole" = true in its argument bundle and is shown
                // through the fragment's manager.
                arg.putBoolean("whole", true);
                MilkUIWorker.getInstance().showDialog(dialFragment.getFragmentManager(), new RadioResetCustomizeDialDialog(), "RadioResetCustomizeDialDialog", arg);

                SubmitLog.getInstance(context).logClickEvent("1010", "2144", null);

                return;
            case R.id.shareRadio:
                // Station and track may still be null here if updateStation has never run.
                ShareActivity.shareStation(station, currentTrack);
                // The track is passed as null, so only station fields and seeds are logged; the
                // "2205" id sends this to the share log instead of the click log.
                logMenuEvent("2205", station, null);

                return;
            case R.id.shareTrack:
                // shouldShowItem hides this item and isItemEnabled disables it.
                ShareActivity.shareTrack(currentTrack);
                logMenuEvent("2205", station, currentTrack);
                return;
            case R.id.blockSong:
                blockSong();
                return;
            case R.id.gotoAlbum:
                // The album page opens only when a track with a non-empty album id exists;
                // otherwise the tap is just logged.
                if (currentTrack != null && !TextUtils.isEmpty(currentTrack.getAlbumId())) {
                    MLog.debug(TAG, "onItemClick", "Album : " + currentTrack.getAlbumId());
                    StorePageLauncher.moveToPage(context, StorePageLauncher.StorePageType.ALBUM, currentTrack.getAlbumId());
                } else {
                    MLog.error(TAG, "onItemClick", "Curr Track is empty");

                }
                return;
            case R.id.gotoArtist:
                if (currentTrack != null && !TextUtils.isEmpty(currentTrack.getArtistId())) {
                    MLog.debug(TAG, "onItemClick", "Artist : " + currentTrack.getArtistId());
                    StorePageLauncher.moveToPage(context, StorePageLauncher.StorePageType.ARTIST, currentTrack.getArtistId());
                } else {
                    MLog.error(TAG, "onItemClick", "Curr Track is empty");

                }
                return;

            default:
                MLog.error(TAG, "onItemClick", "Not Define !!");
        }
    }

    /**
     * Collects station fields and seeds (when station is non-null) and track fields (when track is
     * non-null) into one map. The id "2205" is sent to logShareEvent together with the seed list;
     * any other id goes to logClickEvent without the seeds.
     */
    private void logMenuEvent(String itemId, Station station, Track track) {
        HashMap<String, String> logMap = new HashMap<>();
        ArrayList<DeepLinkSeed> seedList = new ArrayList<>();
        if (station != null) {
            logMap.put("StationID", station.getStationId());
            logMap.put("StationName", station.getStationName());
            logMap.put("StationType", station.getStationType());
            logMap.put("GenreId", station.getGenreId());
            logMap.put("GenreName", station.getGenre());

            for (Seed seed : station.getSeedList()) {
                DeepLinkSeed deepLinkSeed = new DeepLinkSeed();
                deepLinkSeed.seedName = seed.getSeedId();
                deepLinkSeed.seedValue = seed.getSeedName();
                deepLinkSeed.seedId = seed.getSeedType();

                seedList.add(deepLinkSeed);
            }
        }

        if (track != null) {
            logMap.put("TrackID", track.getTrackId());
            logMap.put("TrackName", track.getTrackTitle());
            logMap.put("TrackAlbumID", track.getAlbumId());
            logMap.put("TrackAlbumName", track.getAlbumTitle());
            // The deep-link target is the track's own id, stored a second time under this key.
            logMap.put("ShareDeepLinkTargetID", track.getTrackId());
            logMap.put("TrackArtistID", track.getArtistId());
            logMap.put("TrackArtistName", track.getArtistName());
            logMap.put("TrackProviderType", track.getProviderType());
        }


        if (TextUtils.equals(itemId, "2205")) {
            SubmitLog.getInstance(context).logShareEvent("1010", "2205", logMap, seedList);
        } else {
            SubmitLog.getInstance(context).logClickEvent("1010", itemId, logMap);
        }

    }

    /**
     * Inflates the menu resource into a popup anchored to anchorView and registers this both as
     * its item filter and as its click listener. Calling it again replaces the popupMenu
     * reference; updateStation calls it only when the popup is not showing.
     */
    private void createPopupMenu() {

        popupMenu = new DialListPopupMenu(context, R.menu.radio_custom_more, anchorView, null, this);
        popupMenu.setAlignAnchorStart(true);
        popupMenu.setListSelector(context.getResources().getDrawable(R.drawable.mr_background_spinner_selector));
        popupMenu.setItemClickListener(this);
    }

    /**
     * Wires the anchor's layout, click and accessibility behaviour. The old layout listener is
     * removed first, so repeated calls from updateStation do not stack listeners;
     * setOnClickListener replaces the previous click listener by itself.
     */
    private void setUpAnchorView() {

        anchorView.setEnabled(true);
        if (layoutChangeListener != null) {
            anchorView.removeOnLayoutChangeListener(layoutChangeListener);
        }
        layoutChangeListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

                // The match is exact: a width equal to the 3-button dimension (truncated to int,
                // so 120.6 becomes 120) picks the _3 offset, and any other width, such as 121,
                // picks the _4 offset.
                int nowWidth = right - left;
                int buttonSize3 = (int) context.getResources().getDimension(R.dimen.cp_dial_custom_milkdial_top_side_view_width_3);
                int buttonSize4 = (int) context.getResources().getDimension(R.dimen.cp_dial_custom_milkdial_top_side_view_width_4);

                // Every layout pass enables the anchor again, including one that follows
                // updateEnabledState disabling it.
                anchorView.setEnabled(true);

                if (popupMenu != null && popupMenu.isShowing()) {
                    //Reposition the showing popup when the layout changes
                    if (nowWidth == buttonSize3) {
                        popupMenu.setHorizontalOffset((int) context.getResources().getDimension(R.dimen.cp_dial_custom_dial_menu_xoffset_normal_3));

                        MLog.debug(TAG, "onLayoutChange", "width: " + nowWidth + " buttonSizeOn3: " + buttonSize3);
                    } else {
                        popupMenu.setHorizontalOffset((int) context.getResources().getDimension(R.dimen.cp_dial_custom_dial_menu_xoffset_normal_4));
                        MLog.debug(TAG, "onLayoutChange", "width: " + nowWidth + " buttonSizeOn4: " + buttonSize4);

                    }

                    // Calling show again applies the new offset to the open popup; the fragment's
                    // spinner popup is then closed so that both popups are never open together.
                    popupMenu.show();
                    if (dialFragment != null && dialFragment.isShowingSpinnerListPopup()) {
                        dialFragment.showSpinnerListPopup(false);
                    }
                }
            }
        };
        anchorView.addOnLayoutChangeListener(layoutChangeListener);

        anchorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MLog.debug(TAG, "onClick", "Option Menu is clicked");

                int buttonSize = (int) context.getResources().getDimension(R.dimen.cp_dial_custom_milkdial_top_side_view_width_3);
                // The vertical offset is set again on every click, and the horizontal offset
                // follows the same exact-width rule as the layout listener.
                popupMenu.setVerticalOffset((int) context.getResources().getDimension(R.dimen.cp_dial_custom_dial_menu_yoffset));
                if (anchorView.getWidth() == buttonSize) {
                    popupMenu.setHorizontalOffset((int) context.getResources().getDimension(R.dimen.cp_dial_custom_dial_menu_xoffset_normal_3));
                } else {
                    popupMenu.setHorizontalOffset((int) context.getResources().getDimension(R.dimen.cp_dial_custom_dial_menu_xoffset_normal_4));
                }

                popupMenu.show();

                if (dialFragment != null && dialFragment.isShowingSpinnerListPopup()) {
                    dialFragment.showSpinnerListPopup(false);
                }

                SubmitLog.getInstance(context).logClickEvent("1010", "2135", null);
            }
        });

        // The spoken description joins the more-options string and the popup-menu string with ",
        // ".
        anchorView.setContentDescription(new StringBuffer().append(context.getResources().getString(R.string.cp_tts_more_options)).append(", ").append(context.getResources().getString(R.string.mr_dial_popup_menu)));

    }

    /**
     * Resets every flag before deriving new ones, so a null station or track leaves its flags
     * false rather than keeping the previous station's values.
     */
    private void setStationAndTrack(Station station, Track track) {
        isRadioPlaying = false;
        isTrackBanned = false;
        isCelebTrack = false;
        hasArtist = false;
        hasAlbum = false;
        isSmartStation = false;

        this.station = station;
        this.currentTrack = track;

        if (this.station != null) {

            // The ban check looks up the station's own track id in its ban list, not the id of the
            // track argument.
            if (this.station.getBanSongList() != null && this.station.getBanSongList().contains(this.station.getTrackId())) {
                isTrackBanned = true;
            }

            isSmartStation = this.station.isSmartStation();
        }

        if (currentTrack != null) {
            isCelebTrack = currentTrack.isCelebTrack();
            hasArtist = currentTrack.hasAvailableArtist();
            hasAlbum = currentTrack.hasAvailableAlbum();
        }

        isRadioPlaying = MilkUIWorker.getInstance().isBansongVisible();

    }


    @Override
    public boolean isItemEnabled(MenuItem item) {
        // Only two items are ever disabled. shareTrack is always disabled. blockSong is disabled
        // only when isRadioPlaying is true and isTrackBanned is false; for example, playing=true
        // and banned=false gives false, while playing=false gives true. Every other item is
        // enabled.
        switch (item.getItemId()) {
            case R.id.shareTrack:
                return false;
            case R.id.blockSong:
                if (isRadioPlaying && !isTrackBanned) {
                    return false;
                }
                break;
        }
        return true;
    }

    @Override
    public boolean shouldShowItem(MenuItem item) {
        // Items are shown by default. shareTrack is always hidden, shareRadio is hidden for smart
        // stations, and the album and artist entries are hidden for celeb tracks or when the track
        // has no available album or artist.
        boolean shouldShow = true;

        switch (item.getItemId()) {
            case R.id.shareTrack:
                shouldShow = false;

                break;
            case R.id.shareRadio:
                if (isSmartStation) {
                    shouldShow = false;
                }
                break;
            case R.id.gotoAlbum:
                if (isCelebTrack || !hasAlbum) {
                    shouldShow = false;
                }
                break;
            case R.id.gotoArtist:
                if (isCelebTrack || !hasArtist) {
                    shouldShow = false;
                }
                break;
            default:
                break;
        }

        return shouldShow;
    }

    public void updateStation(Station station, Track track) throws IllegalArgumentException {

        // The flags are updated synchronously on the caller's thread, while popup and anchor work
        // waits for the main-thread post.
        setStationAndTrack(station, track);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (popupMenu != null && popupMenu.isShowing()) {
                    // An open popup is re-shown so its items are re-filtered against the new
                    // flags; otherwise the popup and anchor listeners are rebuilt, replacing the
                    // anchor's previous layout listener.
                    popupMenu.show();
                } else {
                    createPopupMenu();
                    setUpAnchorView();
                    // This must run after setUpAnchorView, which enables the anchor; running it
                    // last lets an ad or interruption track keep the anchor disabled.
                    updateEnabledState();
                }
            }
        }
        );
    }

    /**
     * A null track leaves the anchor's enabled state unchanged.
     */
    private void updateEnabledState() {

        if (currentTrack != null) {
            if (currentTrack.isAdsOrInterruption()) {
                //When Show Ads then Disabled
                anchorView.setEnabled(false);
            } else {
                //When Show Radio then Enabled
                anchorView.setEnabled(true);
            }

        }
    }

    /**
     * Three outcomes. If the station or track is missing and the assistant state is "BlockSong",
     * it requests the "CurrentSongInfo" = "no" response and answers with code 1. A radio track is
     * banned through delayBanSong, logged, and a pending "BlockSong" state is answered with code
     * 0. Any other track gets a "PlayingRadio" = "no" response and code 0 for whatever state is
     * current, without checking its id.
     */
    public void blockSong() {
        if (station == null || currentTrack == null) {
            if (IAManager.getInstance().hasState()) {
                final State state = IAManager.getInstance().getState();
                if (TextUtils.equals("BlockSong", state.getStateId())) {
                    MLog.info(TAG, "blockSong", "sendResponse failure because mCurrentStation is null or mCurrentTrack is null");
                    IAManager.getInstance().requestNlg(new NlgRequestInfo("BlockSong")
                            .addScreenParam("CurrentSongInfo", "Valid", "no")
                            , 0);
                    IAManager.getInstance().respondIfCurrent(state.getStateId(), 1);
                }
            }
            return;
        }

        if (context == null) {
            return;
        }

        if (currentTrack.isRadioTrack()) {
            // The "banned_track" setting is cleared before the delayed ban is queued.
            SettingManager.getInstance(context).putBoolean("banned_track", false);
            MilkUIWorker.getInstance().delayBanSong(dialFragment, currentTrack, station);

            HashMap<String, String> logMap = new HashMap<String, String>();
            logMap.put("ContentID", currentTrack.getTrackId());
            SubmitLog.getInstance(context.getApplicationContext()).logClickEvent("1010", "2121", logMap);
            if (IAManager.getInstance().hasState()) {
                final State state = IAManager.getInstance().getState();
                if (TextUtils.equals("BlockSong", state.getStateId())) {
                    MLog.info(TAG, "blockSong", "sendResponse SUCCESS");
                    IAManager.getInstance().requestNlg(new NlgRequestInfo("BlockSong")
                            .addScreenParam("CurrentSongInfo", "Exist", "yes")
                            , 0);
                    IAManager.getInstance().respondIfCurrent(state.getStateId(), 0);
                }
            }

        } else {
            if (IAManager.getInstance().hasState()) {
                final State state = IAManager.getInstance().getState();
                IAManager.getInstance().requestNlg(new NlgRequestInfo("BlockSong")
                        .addScreenParam("PlayingRadio", "Valid", "no")
                        , 0);
                IAManager.getInstance().respondIfCurrent(state.getStateId(), 0);
            }
        }

    }

}
