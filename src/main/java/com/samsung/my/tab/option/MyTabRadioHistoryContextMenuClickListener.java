/*
 * Shows a popup for one play-history entry in one of two modes. In station mode the entries depend
 * on two things: whether the track's station has type 05 (a deep link station), and whether it is
 * already in the user's stations. A deep link station gets only Pin or UnPin, and any other
 * station gets Share plus Pin or UnPin. In track mode the menu offers share, add to playlist, add
 * as favorite and create artist station. Clicks open no menu and show a toast when the track or
 * its station cannot be found. Sharing also sends a share event to SubmitLog.
 */
package com.samsung.my.tab.option;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.samsung.common.activity.ShareActivity;
import com.samsung.common.deeplink.common.DeepLinkSeed;
import com.samsung.common.model.PlayHistoryTrack;
import com.samsung.common.model.Seed;
import com.samsung.common.model.SimpleTrack;
import com.samsung.common.model.Station;
import com.samsung.common.provider.resolver.MyStationResolver;
import com.samsung.common.provider.resolver.StationResolver;
import com.samsung.common.submitlog.SubmitLog;
import com.samsung.common.uiworker.IMilkUIWorker;
import com.samsung.common.uiworker.MilkUIWorker;
import com.samsung.common.util.MilkToast;
import com.samsung.my.activity.RadioPlayHistoryActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyTabRadioHistoryContextMenuClickListener extends MyTabAbstractContextMenuClickListener {

    private AdapterView.OnItemClickListener itemClickListener;
    /**
     * Picks both the menu layout and whether sharing goes out as a station or as a track.
     */
    private boolean isStationMode = false;
    private PlayHistoryTrack track;
    /**
     * Same activity as the base field. Its fragment manager is fetched at click time for the
     * favorite action.
     */
    private Activity activity2;

    public MyTabRadioHistoryContextMenuClickListener(Activity activity, boolean isStationMode, PlayHistoryTrack track) {
        super(activity);
        this.activity2 = activity;
        this.isStationMode = isStationMode;
        this.track = track;
        this.itemClickListener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // Every branch compares the trimmed label with a resource string; any label that
                // matches none of them does nothing.
                String menuItem = (String) parent.getItemAtPosition(position);
           	 	if (null != menuItem) {
           	 		menuItem = menuItem.trim();

           	 		if (!TextUtils.isEmpty(menuItem)) {

           	 		    if (menuItem.equals(MyTabRadioHistoryContextMenuClickListener.this.activity.getResources().getString(2131296819))) {
                            if (isStationMode) {
                                // share a station => 1.station info 2.latest track info
                                Station station = track.getStation();
                                ShareActivity.shareStation(station, track);
                                logShareEvent(station, track);
                            } else {
                                // share a track => track info
                                ShareActivity.shareTrack(track);
                                logShareEvent(null, track);
                            }
           	 		    } else if (menuItem.equals(MyTabRadioHistoryContextMenuClickListener.this.activity.getResources().getString(2131296508))) {
                            // Pins the track's station and also passes the track id.
                            MilkUIWorker.getInstance().addStationIdToMyStationsDefault(fragmentManager, new IMilkUIWorker() {

                                @Override
                                public void showLoadingProgress(boolean isLoading) {
                                    // not used.
                                }

                                @Override
                                public void onWorkerFinished(boolean nextWorkPossible,
                                        Bundle workResultData) {
                                    // not used yet.
                                }
                            }, track.getStationId(), track.getTrackId(), true);
           	 		    } else if (menuItem.equals(MyTabRadioHistoryContextMenuClickListener.this.activity.getResources().getString(2131296509))) {
                            // isClickBlocked already rejects a null track before the menu can
                            // open, so this check only adds caution.
                            if (track != null) {
                                MilkUIWorker.getInstance().addToPlaylist(fragmentManager, new IMilkUIWorker() {

                                    @Override
                                    public void showLoadingProgress(boolean isLoading) {
                                        // not used.
                                    }

                                    @Override
                                    public void onWorkerFinished(boolean nextWorkPossible,
                                            Bundle workResultData) {
                                        // not used yet.
                                    }
                                }, track);
                            }
           	 		    } else if (menuItem.equals(MyTabRadioHistoryContextMenuClickListener.this.activity.getResources().getString(2131296681))) {

                            MilkUIWorker.getInstance().addFavoriteSong(activity2.getFragmentManager(),new IMilkUIWorker() {
                                @Override
                                public void onWorkerFinished(boolean nextWorkPossible,
                                        Bundle workResultData) {
                                            // The toast is shown once the worker finishes,
                                            // whatever the outcome, using the same resource as the
                                            // menu label.
                                            MilkToast.makeToastFromResId(activity, 2131296681, Toast.LENGTH_SHORT).show();
                                }
                                @Override
                                public void showLoadingProgress(boolean isLoading) {
                                }
                            }, track);
           	 		    } else if (menuItem.equals(MyTabRadioHistoryContextMenuClickListener.this.activity.getResources().getString(2131296682))) {
           	 		        // Builds a station from the track's artist list.
           	 		        MilkUIWorker.getInstance().createArtistStation(new IMilkUIWorker() {

                                @Override
                                public void showLoadingProgress(boolean isLoading) {
                                    // not used.
                                }

                                @Override
                                public void onWorkerFinished(boolean nextWorkPossible,
                                        Bundle workResultData) {
                                    // not used yet.
                                }
                            }, fragmentManager, track.getArtistList(), true, false);
           	 		    }
           	 		    else if (menuItem.equals(MyTabRadioHistoryContextMenuClickListener.this.activity.getResources().getString(2131296707))) {
           	 		        String stationId;
           	 		        // For a type-05 station the user's own copy is found by station name,
           	 		        // as getMenuItems does. If that lookup gives an empty id, nothing is
           	 		        // removed.
           	 		        if (StationResolver.hasStationWithType05(activity, track.getStationId())) {
           	 		            stationId = StationResolver.getStationIdByName(activity, track.getStation().getStationName());
           	 		        } else {
           	 		            stationId = track.getStationId();
           	 		        }
           	 		        if (!TextUtils.isEmpty(stationId)) {
           	 		            List<String> idList = new ArrayList<String>();
           	 		            idList.add(stationId);
           	 		            MilkUIWorker.getInstance().removeStationsFromMyStations(fragmentManager, new IMilkUIWorker() {

    	                            @Override
    	                            public void showLoadingProgress(boolean isLoading) {
    	                                // not used.
    	                            }

    	                            @Override
    	                            public void onWorkerFinished(boolean nextWorkPossible,
    	                                    Bundle workResultData) {
    	                                // not used yet.
    	                            }
    	                        }, idList);
           	 		        }
           	 		    }
           	 		}
           	 	}
            }

        };

        createPopupMenu();
    }

    @Override
    protected String[] getMenuItems() {

        String[] menuItems = new String[0];

        // No track or no activity gives an empty menu.
        if (null != activity && null != track) {
            if (isStationMode) {
                boolean inMyStationDb = MyStationResolver.hasStation(activity, track.getStationId());
                boolean hasDeepLinkStation = StationResolver.hasStationWithType05(activity, track.getStationId());
                // A type-05 station missing by id is checked again by name. Example: deep link
                // true and not found by id, but found by name, so inMyStationDb becomes true and
                // the menu is [UnPin].
                inMyStationDb = (hasDeepLinkStation && !inMyStationDb) ? StationResolver.hasMyStationWithName(activity, track.getStation().getStationName()) : inMyStationDb;

                // One slot for a deep link station and two otherwise; the branches below fill
                // every slot.
                menuItems = new String[hasDeepLinkStation ? 1 : 2];
                if (!inMyStationDb) {
                    if (hasDeepLinkStation) {
                        // got the deeplink(type05) station, but it's not in my station => only show "Pin" item
                        menuItems[0] = activity.getResources().getString(2131296508);
                    } else {
                        // got the normal type station, but it's not in my station => only show "Share" and "Pin"  items
                        menuItems[0] = activity.getResources().getString(2131296819);
                        menuItems[1] = activity.getResources().getString(2131296508);
                    }
                } else {
                    if (hasDeepLinkStation) {
                        // got the deeplink(type05) station, and it's in my station => only show "UnPin" item
                        menuItems[0] = activity.getResources().getString(2131296707);
                    } else {
                        // got the normal type station, and it's is in my station => only show "Share" and "UnPin" items
                        menuItems[0] = activity.getResources().getString(2131296819);
                        menuItems[1] = activity.getResources().getString(2131296707);
                    }
                }
            } else {
                // Track mode always offers the same four entries, in this order.
                String[] commonItems = new String[]{activity.getResources().getString(2131296819),
                                                    activity.getResources().getString(2131296509),
                                                    activity.getResources().getString(2131296681),
                                                    activity.getResources().getString(2131296682)};
                menuItems = commonItems;
            }
        }

        return menuItems;
    }

    @Override
    protected AdapterView.OnItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    @Override
    protected boolean useDialogStyle() {
        return true;
    }

    /**
     * Either argument may be null. Each non-null one adds its fields to params, and a station also
     * adds one DeepLinkSeed per seed in its list.
     */
    private void logShareEvent(Station station, SimpleTrack track) {
        HashMap<String, String> params = new HashMap<String, String>();
        ArrayList<DeepLinkSeed> sharedSeeds = new ArrayList<DeepLinkSeed>();

        if (station != null) {
            params.put("StationID", station.getStationId());
            params.put("StationName", station.getStationName());
            params.put("StationType", station.getStationType());
            params.put("GenreId", station.getGenreId());
            params.put("GenreName", station.getGenre());
            for (Seed seed : station.getSeedList()) {
                DeepLinkSeed dl = new DeepLinkSeed();
                dl.seedName = seed.getSeedId();
                dl.seedValue = seed.getSeedName();
                dl.seedId = seed.getSeedType();
                sharedSeeds.add(dl);
            }
        }

        if (track != null) {
            params.put("TrackID", track.getTrackId());
            params.put("TrackName", track.getTrackTitle());
            params.put("TrackAlbumID", track.getAlbumId());
            params.put("TrackAlbumName", track.getAlbumTitle());
            params.put("ShareDeepLinkTargetID", track.getTrackId());
            params.put("TrackArtistID", track.getArtistId());
            params.put("TrackArtistName", track.getArtistName());
            // The provider type is the same fixed literal for every track.
            params.put("TrackProviderType", "Soribada");
        }

        // The screen code is "history" inside RadioPlayHistoryActivity and "1014" anywhere else;
        // the event code "2205" is the same for both.
        if (activity instanceof RadioPlayHistoryActivity) {
            SubmitLog.getInstance(activity).logShareEvent("history", "2205", params, sharedSeeds);
        } else {
            SubmitLog.getInstance(activity).logShareEvent("1014", "2205", params, sharedSeeds);
        }

    }

    @Override
    protected boolean isClickBlocked() {
        // Short-circuit order matters: the null check comes first, so getStationId is never called
        // on a null track. Passing this check means the click handlers can rely on a track whose
        // station is known to StationResolver.
        if (null == track || TextUtils.isEmpty(track.getStationId()) || !StationResolver.hasStation(activity, track.getStationId())) {
            return true;
        }

        return false;
    }

    @Override
    protected void onClickBlocked() {
        // A long toast with a resource message is shown instead of the menu.
        MilkToast.makeToastFromText(activity, activity.getString(2131296553), Toast.LENGTH_LONG).show();
    }

}
