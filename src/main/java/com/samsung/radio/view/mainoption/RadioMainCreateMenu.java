/*
 * Shows the create button's popup menu for the current station and track, and carries out the
 * chosen entry. showMenu first records the state in initValues as flags such as hasMyStation,
 * isGuest and isSeedUsable. Then, on the main thread, it either re-shows an open popup or builds a
 * new one and wires the anchor button. shouldShowItem picks entries from those flags, and this
 * object is passed to the popup as its IDialListPopupMenu. onItemClick hands the chosen action to
 * MilkUIWorker and records it through submitMenuLog, reading the station and track that initValues
 * stored.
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

import com.samsung.common.deeplink.common.DeepLinkSeed;
import com.samsung.common.feature.MilkUIFeature;
import com.samsung.common.model.Seed;
import com.samsung.common.model.Station;
import com.samsung.common.model.Track;
import com.samsung.common.model.UserInfo;
import com.samsung.common.preferences.Pref;
import com.samsung.common.provider.resolver.MyStationResolver;
import com.samsung.common.provider.resolver.StationResolver;
import com.samsung.common.service.MilkServiceHelper;
import com.samsung.common.submitlog.SubmitLog;
import com.samsung.common.uiworker.IMilkUIWorker;
import com.samsung.common.uiworker.MilkUIWorker;
import com.samsung.common.util.MLog;
import com.samsung.my.activity.EditStationActivity;
import com.samsung.radio.MilkApplication;
import com.samsung.radio.R;
import com.samsung.radio.fragment.IDialFragment;
import com.samsung.radio.view.common.DialListPopupMenu;
import com.samsung.radio.view.common.IDialListPopupMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RadioMainCreateMenu implements AdapterView.OnItemClickListener, IDialListPopupMenu {
    /**
     * Filled by initValues and read by shouldShowItem; every flag except isGuest is reset on each
     * initValues call.
     */
    private boolean hasMyStation = false;
    /**
     * Starts true and is only ever set to false, once a user whose type is not "-1" is seen;
     * nothing here sets it back to true.
     */
    private boolean isGuest = true;
    private boolean isSeedUsable = false;
    private boolean isPersonalStation = false;
    private boolean isCelebTrack = false;

    private Track track;
    private Station station;

    private View anchorView;
    private View.OnLayoutChangeListener layoutChangeListener;
    /**
     * Main-looper handler. showMenu can be called off the main thread (DialOptionBtnHandler calls
     * it from its updater thread), so all popup and view work is posted here.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Context context = MilkApplication.getContext();

    private MilkServiceHelper serviceHelper;

    private DialListPopupMenu popupMenu;
    private IDialFragment dialFragment;

    public RadioMainCreateMenu(View anchorView, IDialFragment dialFragment, MilkServiceHelper serviceHelper) {
        this.anchorView = anchorView;
        this.dialFragment = dialFragment;
        this.serviceHelper = serviceHelper;
    }

    /**
     * The flags are computed on the calling thread. The posted runnable then re-shows an open
     * popup, or builds a new popup and rewires the anchor, which also sets its enabled state and
     * click listener for the new track.
     */
    public void showMenu(Station station, Track track) throws IllegalArgumentException {
        initValues(station, track);

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (popupMenu != null && popupMenu.isShowing()) {
                    popupMenu.show();
                } else {
                    createPopup();
                    setupAnchorView();
                }
            }
        });
    }

    private void createPopup() {
        // Inflated from R.menu.radio_create_more, with this object supplying isItemEnabled and
        // shouldShowItem, and also registered as the item click listener.
        popupMenu = new DialListPopupMenu(context, R.menu.radio_create_more, anchorView, null, this);
        popupMenu.setAlignAnchorEnd(true);
        popupMenu.setListSelector(context.getResources().getDrawable(com.samsung.radio.R.drawable.mr_background_spinner_selector));
        popupMenu.setItemClickListener(this);
    }

    @Override
    public boolean isItemEnabled(MenuItem item) {
        // return true if item is enabled
        return true;
    }

    @Override
    public boolean shouldShowItem(MenuItem item) {
        // Any item not named in the switch stays visible. For a station already in My Stations,
        // Remove shows and Add hides. For a celeb track, both the track and artist station entries
        // hide whatever the feature flags say. The track station entry also needs a seed-usable
        // track and the CreateStationOnlyTrack feature.
        boolean ret = true;
        switch (item.getItemId()) {
            case R.id.menu_remove_station:
                ret = hasMyStation;
                break;
            case R.id.menu_add_station:
                ret = !hasMyStation;
                break;
            case R.id.menu_track_station:
                if (!isSeedUsable || isCelebTrack || !MilkUIFeature.getInstance().isFeatureEnabled(MilkUIFeature.MilkFeature.CreateStationOnlyTrack)) {
                    ret = false;
                }
                break;
            case R.id.menu_artist_station:
                if (isCelebTrack || !MilkUIFeature.getInstance().isFeatureEnabled(MilkUIFeature.MilkFeature.CreateStationOnlyArtist)) {
                    ret = false;
                }
                break;
            case R.id.menu_edit_station:
                ret = isPersonalStation;
                break;
            case R.id.menu_add_to_playlist:
                ret = !isGuest;
                break;
            default:
                break;
        }

        return ret;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Nothing runs without a track, including editing, which itself uses only the station.
        MenuItem listItem = ((MenuItem)parent.getAdapter().getItem(position));
        if (track == null)
            return;

        switch (listItem.getItemId()) {
        case R.id.menu_add_station:
            // Adds the station with the track id. On success the callback rechecks membership on
            // the main activity's UI thread, and re-shows the popup if it is still open so Remove
            // can replace Add. The click log is submitted right after the worker call, whatever
            // the outcome.
            if (station != null && track != null) {
                MilkUIWorker.getInstance().addStationToMyStations(dialFragment.getFragmentManager(), new IMilkUIWorker() {
                    @Override
                    public void onWorkerFinished(boolean success, Bundle extra) {
                        if (success && dialFragment != null && dialFragment.getMainActivity() != null) {
                            dialFragment.getMainActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (station != null) {
                                        hasMyStation = hasMyStationInList();
                                    }

                                    if (popupMenu != null && popupMenu.isShowing())
                                        popupMenu.show();
                                }
                            });
                        }
                    }

                    @Override
                    public void showLoadingProgress(boolean show) {
                        dialFragment.showProgress(show);
                    }
                }, station, track.getTrackId(), true);
                submitMenuLog("2122", station, track);
            }
            break;
        case R.id.menu_remove_station:
            if (station != null) {
                List<String> list = new ArrayList<String>();
                // A smart station is looked up in My Stations by name to find its id. If none is
                // found, the break leaves the switch with no removal and no log.
                if (station.isSmartStation()) {
                    String stationName = station.getStationName();
                    String stationId = StationResolver.getStationIdByName(context, stationName);
                    if (!TextUtils.isEmpty(stationId)) {
                        list.add(stationId);
                    } else {
                        // very abnormal situation, so skip the removal
                        MLog.error("RadioMainCreateMenu", "onItemClick", "Try to remove Smart Station in MyStation But can not find smartStation (" + stationName + ")");
                        break;
                    }
                } else {
                    list.add(station.getStationId());
                }
                // On success only the hasMyStation flag is cleared; unlike the add path, an open
                // popup is not re-shown here.
                MilkUIWorker.getInstance().removeStationsFromMyStations(dialFragment.getFragmentManager(), new IMilkUIWorker() {
                    @Override
                    public void onWorkerFinished(boolean success, Bundle extra) {
                        if (success) {
                            hasMyStation = false;
                        }
                    }

                    @Override
                    public void showLoadingProgress(boolean show) {
                        dialFragment.showProgress(show);
                    }
                }, list);
                submitMenuLog("2123", station, track);
            }
            break;
        case R.id.menu_track_station:
            MilkUIWorker.getInstance().createTrackStation(
                    new IMilkUIWorker() {
                        @Override
                        public void onWorkerFinished(boolean success, Bundle extra) {
                        }

                        @Override
                        public void showLoadingProgress(boolean show) {
                            dialFragment.showProgress(show);
                        }
                    }, dialFragment.getFragmentManager(),
                    track.getTrackId(), track.getTrackTitle(),
                    track.getArtistList(), true, false, track.isExplicit());

            break;
        case R.id.menu_artist_station:
            MilkUIWorker.getInstance().createArtistStation(
                    new IMilkUIWorker() {
                        @Override
                        public void onWorkerFinished(boolean success, Bundle extra) {
                        }

                        @Override
                        public void showLoadingProgress(boolean show) {
                            dialFragment.showProgress(show);
                        }
                    }, dialFragment.getFragmentManager(),
                    track.getArtistList(), true, false);
            submitMenuLog("2128", station, track);
            break;
        case R.id.menu_edit_station:
            // Opens EditStationActivity with the station id and name under STATION_ID_KEY and
            // STATION_TITLE_KEY; a station with an empty id only logs an error.
            if (station != null && !TextUtils.isEmpty(station.getStationId())) {
                Bundle extras = new Bundle();
                extras.putString("STATION_ID_KEY", station.getStationId());
                extras.putString("STATION_TITLE_KEY", station.getStationName());
                MilkUIWorker.getInstance().launchActivity(EditStationActivity.class, extras);
            } else {
                MLog.error("RadioMainCreateMenu", "onItemClick", "Edit Station has no Station ID");
            }
            break;
        case R.id.menu_add_to_playlist:
            if (track != null) {
                // t is the same object as the track field, not a copy, so setForceAudioUrlNull
                // changes the track that this menu and any other holder of it see.
                Track t = track;
                t.setForceAudioUrlNull();

                MilkUIWorker.getInstance().addToPlaylist(
                        dialFragment.getFragmentManager(),
                        new IMilkUIWorker() {
                            @Override
                            public void onWorkerFinished(boolean success, Bundle extra) {
                            }

                            @Override
                            public void showLoadingProgress(boolean show) {
                            }
                        },
                        t);
            }
            submitMenuLog("2129", station, track);
            break;
        }
    }

    private void setupAnchorView() {
        // Each call replaces the previous listener, so only one is registered when the popup is
        // built again. The offset follows the button size: a width equal to the
        // three-button size gets the three-button margin, any other width gets the four-button
        // one.
        if (layoutChangeListener != null) {
            anchorView.removeOnLayoutChangeListener(layoutChangeListener);
        }
        layoutChangeListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int width = right - left;
                int buttonSizeOn3 = (int)context.getResources().getDimension(R.dimen.dial_option_btn_size_on_3);
                int buttonSizeOn4 = (int)context.getResources().getDimension(R.dimen.dial_option_btn_size_on_4);
                // Every layout pass re-enables the anchor. The popup is only repositioned and
                // re-shown when it is already open, so an open popup follows the button when its
                // width changes.
                anchorView.setEnabled(true);

                if (popupMenu != null && popupMenu.isShowing()) {
                    int buttonMarginOn3 = (int)context.getResources().getDimension(R.dimen.dial_option_btn_margin_on_3);
                    int buttonMarginOn4 = (int)context.getResources().getDimension(R.dimen.dial_option_btn_margin_on_4);

                    if (width == buttonSizeOn3) {
                        popupMenu.setHorizontalOffset(buttonMarginOn3);
                        MLog.debug("RadioMainCreateMenu", "onLayoutChange", "width: " + width +" buttonSizeOn3: " + buttonSizeOn3);
                    } else {
                        popupMenu.setHorizontalOffset(buttonMarginOn4);
                        MLog.debug("RadioMainCreateMenu", "onLayoutChange", "width: " + width +" buttonSizeOn4: " + buttonSizeOn4);
                    }

                    popupMenu.show();
                    // Closes the dial fragment's spinner list popup, so the two list popups are
                    // not shown together.
                    if (dialFragment != null && dialFragment.isShowingSpinnerListPopup()) {
                        dialFragment.showSpinnerListPopup(false);
                    }
                }
            }
        };
        anchorView.addOnLayoutChangeListener(layoutChangeListener);

        // The accessibility label joins the create-station text and the player-button text with ",
        // ".
        anchorView.setContentDescription(new StringBuffer()
                .append(context.getResources().getString(R.string.talk_create_station))
                .append(", ")
                .append(context.getResources().getString(R.string.talk_player_button)));

        if (track != null) {
            if (track.isAdsOrInterruption()) {
                // disable the option button for ads or interruptions
                anchorView.setEnabled(false);
                anchorView.findViewById(R.id.btn_picture).setAlpha(0.4f);
                anchorView.setOnClickListener(null);
            } else {
                anchorView.setEnabled(true);
                anchorView.findViewById(R.id.btn_picture).setAlpha(1f);
                anchorView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        MLog.debug("RadioMainCreateMenu", "onClick", "Option Menu is clicked");
                        // Offsets are recomputed from the anchor's current width on every click,
                        // using the same three- or four-button rule as the layout listener.
                        popupMenu.setVerticalOffset((int)context.getResources().getDimension(R.dimen.dial_option_btn_vertical_offset));

                        int width = anchorView.getWidth();
                        int buttonSizeOn3 = (int)context.getResources().getDimension(R.dimen.dial_option_btn_size_on_3);
                        if (width == buttonSizeOn3) {
                            popupMenu.setHorizontalOffset((int)context.getResources().getDimension(R.dimen.dial_option_btn_margin_on_3));
                        } else {
                            popupMenu.setHorizontalOffset((int)context.getResources().getDimension(R.dimen.dial_option_btn_margin_on_4));
                        }

                        popupMenu.show();
                        if (dialFragment != null && dialFragment.isShowingSpinnerListPopup()) {
                            dialFragment.showSpinnerListPopup(false);
                        }
                    }
                });
            }
        } else {
            // Without a track the button gets the same disabled, 0.4-alpha, listener-free state as
            // for ads.
            anchorView.setEnabled(false);
            anchorView.findViewById(R.id.btn_picture).setAlpha(0.4f);
            anchorView.setOnClickListener(null);
        }
    }

    /**
     * Resets the per-track flags, then uses the dial fragment's current station and track instead
     * of the arguments whenever a fragment is set. The arguments therefore matter only without a
     * fragment, and flags for a null station or track stay false.
     */
    private void initValues(Station station, Track track) {
        hasMyStation = false;
        isSeedUsable = false;
        isPersonalStation = false;
        isCelebTrack = false;

        if (serviceHelper != null) {
            UserInfo userInfo = serviceHelper.getUser();
            // A user whose type is "-1", or a missing user, leaves isGuest as it was.
            if (userInfo != null && !userInfo.getUserType().equals("-1")) {
                isGuest = false;
            }
        }

        this.station = station;
        this.track = track;

        if (dialFragment != null) {
            this.station = dialFragment.getCurrentStaationForMenu();
            this.track   = dialFragment.getCurrentTrackForMenu();
        }

        if (this.station != null) {
            hasMyStation = hasMyStationInList();
            isPersonalStation = this.station.isPersonalStation();
        }

        if (this.track != null) {
            isSeedUsable = this.track.isSeedUsable();
            isCelebTrack = this.track.isCelebTrack();
        }
        MLog.debug("RadioMainCreateMenu", "initValue", "mHasMyStation : " + String.valueOf(hasMyStation)
                + ", mIsSeedUsable : " + String.valueOf(isSeedUsable));
    }

    /**
     * Requires a non-null station. Smart stations are checked by name and others by id. An empty
     * name or id, or an id equal to the saved deep-link station id, counts as not in My Stations.
     */
    private boolean hasMyStationInList() {
        boolean hasStation = false;
        if (station.isSmartStation()) {
            String stationName = station.getStationName();
            if (!TextUtils.isEmpty(stationName)) {
                hasStation = StationResolver.hasMyStationWithName(context, stationName);
            }
        } else {
            String stationId = station.getStationId();

            if(!TextUtils.isEmpty(stationId) && !isDeepLinkStation(stationId)) {
                hasStation = MyStationResolver.hasStation(context, stationId);
            }
        }
        return hasStation;
    }

    private boolean isDeepLinkStation(String stationId) {
        // With no saved deep-link id the read yields null, which TextUtils.equals never matches to
        // a non-null id, so no station counts as the deep-link one.
        String deepLinkStationId = Pref.getString("com.samsung.radio.fragment.deep_link_station_id", null);
        if (TextUtils.equals(deepLinkStationId, stationId)) {
            return true;
        }
        return false;
    }

    /**
     * Builds a detail map of station and track fields, leaving keys out when the object is null,
     * plus a seed list from the station. Event "2205" goes to logShareEvent with the seeds; any
     * other event goes to logClickEvent without them, both under "1010".
     */
    private void submitMenuLog(String event, Station stationInfo, Track trackInfo) {
        HashMap<String, String> detail = new HashMap<>();
        ArrayList<DeepLinkSeed> seeds = new ArrayList<>();

        if (stationInfo != null) {
            detail.put("StationID", stationInfo.getStationId());
            detail.put("StationName", stationInfo.getStationName());
            detail.put("StationType", stationInfo.getStationType());
            detail.put("GenreId", stationInfo.getGenreId());
            detail.put("GenreName", stationInfo.getGenre());

            for (Seed s : stationInfo.getSeedList()) {
                DeepLinkSeed deepLinkSeed = new DeepLinkSeed();
                deepLinkSeed.seedName = s.getSeedId();
                deepLinkSeed.seedValue = s.getSeedName();
                deepLinkSeed.seedId = s.getSeedType();
                seeds.add(deepLinkSeed);
            }
        }

        if (trackInfo != null) {
            detail.put("TrackID", trackInfo.getTrackId());
            detail.put("TrackName", trackInfo.getTrackTitle());
            detail.put("TrackAlbumID", trackInfo.getAlbumId());
            detail.put("TrackAlbumName", trackInfo.getAlbumTitle());
            detail.put("ShareDeepLinkTargetID", trackInfo.getTrackId());
            detail.put("TrackArtistID", trackInfo.getArtistId());
            detail.put("TrackArtistName", trackInfo.getArtistName());
            detail.put("TrackProviderType", trackInfo.getProviderType());
        }

        if (TextUtils.equals(event, "2205")) {
            SubmitLog.getInstance(context).logShareEvent("1010", "2205", detail, seeds);
        } else {
            SubmitLog.getInstance(context).logClickEvent("1010", event, detail);
        }
    }
}
