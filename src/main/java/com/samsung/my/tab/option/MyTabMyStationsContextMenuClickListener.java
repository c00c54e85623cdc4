/*
 * Shows a popup for one station in the user's list. The menu holds either the pin label, when the
 * station id equals the deep link station id stored in preferences, or the unpin label. It adds an
 * edit label unless the station type is empty, "01" or "05". A click compares the trimmed label
 * with those resource strings. Unpin removes the station through MilkUIWorker, pin adds it, and
 * any other label opens EditStationActivity with the station id and, when one is known, its title.
 * The menu is shown in dialog style, at the anchor.
 */
package com.samsung.my.tab.option;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.samsung.common.model.Station;
import com.samsung.common.preferences.Pref;
import com.samsung.common.provider.resolver.StationResolver;
import com.samsung.common.uiworker.IMilkUIWorker;
import com.samsung.common.uiworker.MilkUIWorker;
import com.samsung.common.util.MilkToast;
import com.samsung.my.activity.EditStationActivity;

import java.util.ArrayList;
import java.util.List;

public class MyTabMyStationsContextMenuClickListener extends MyTabAbstractContextMenuClickListener{

    /**
     * Without a non-empty id the menu gets no entries.
     */
    private String stationId;
    private String stationType;
    /**
     * Can be filled in on an edit click from StationResolver and then stays set for later clicks.
     */
    private String stationTitle;
    private AdapterView.OnItemClickListener itemClickListener;

    public MyTabMyStationsContextMenuClickListener(Activity activity, String stationId, String stationType, String stationTitle) {
        super(activity);

        this.stationId = stationId;
        this.stationType = stationType;
        this.stationTitle = stationTitle;

        this.itemClickListener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                String menuItem = (String) parent.getItemAtPosition(position);
           	 	if (null != menuItem) {
           	 		menuItem = menuItem.trim();

           	 		if (!TextUtils.isEmpty(menuItem)) {
           	 		    if (!isOnline()) {
           	 		        showNotAvailableToast();
           	 		        return ;
           	 		    }

           	 		    if (menuItem.equals(MyTabMyStationsContextMenuClickListener.this.activity.getResources().getString(2131296633))) {
           	 		        // The remover takes a list, so the single id is wrapped in one.
           	 		        List<String> idList = new ArrayList<String>();
           	 		        idList.add(MyTabMyStationsContextMenuClickListener.this.stationId);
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
           	 		    } else if (menuItem.equals(MyTabMyStationsContextMenuClickListener.this.activity.getResources().getString(2131296508))) {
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
           	 		        }, MyTabMyStationsContextMenuClickListener.this.stationId, null, true);
           	 		    } else {

           	 		        // invoke EditStationActivity
           	 		        if (TextUtils.isEmpty(MyTabMyStationsContextMenuClickListener.this.stationTitle)) {
           	 		            // Only runs when no title was given. If the station is not found,
           	 		            // the title stays empty and the bundle goes out without a title.
           	 		            Station stationOfStationId = StationResolver.getStation(MyTabMyStationsContextMenuClickListener.this.activity, MyTabMyStationsContextMenuClickListener.this.stationId);
	           	 		            if (null != stationOfStationId) {
	           	 		                MyTabMyStationsContextMenuClickListener.this.stationTitle = stationOfStationId.getStationName();
	       	 		                }
           	 		        }

           	 		        Bundle bundle = new Bundle();
           	 		        // The id is always sent; the title only when it is non-empty.
           	 		        bundle.putString("STATION_ID_KEY", MyTabMyStationsContextMenuClickListener.this.stationId);
           	 		        if (!TextUtils.isEmpty(MyTabMyStationsContextMenuClickListener.this.stationTitle)) {
           	 		            bundle.putString("STATION_TITLE_KEY", MyTabMyStationsContextMenuClickListener.this.stationTitle);
           	 		        }
           	 		        MilkUIWorker.getInstance().launchActivity(EditStationActivity.class, bundle);
           	 		    }
           	 		}
           	 	}
            }

        };

        createPopupMenu();
    }

    @Override
    protected String[] getMenuItems() {

        // An empty array, and so an empty popup, when activity is null or the station id is empty.
        String[] menuItems = new String[0];

        if (null != activity && !TextUtils.isEmpty(stationId)) {

            // Unpin / Pin - pin is shown for a deep link station
            List<String> items = new ArrayList<String>();
            // Example: with a stored deep link id "abc" and stationId "abc", the list starts with
            // pin; for any other id it starts with unpin.
            if (isDeepLinkStation(stationId)) {
                items.add(activity.getResources().getString(2131296508));
            } else {
                items.add(activity.getResources().getString(2131296633));
            }

            //edit
            if (!TextUtils.isEmpty(stationType) && !("01".equals(stationType) || "05".equals(stationType))) {
                items.add(activity.getResources().getString(2131296632));
            }



            menuItems = items.toArray(new String[items.size()]);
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

    private boolean isOnline() {
        return true;
    }

    private void showNotAvailableToast() {
        MilkToast.makeToastFromResId(activity, 2131296862, Toast.LENGTH_SHORT).show();
    }

    private boolean isDeepLinkStation(String stationId) {
         // TextUtils.equals accepts null. With no stored id, the null default never matches a
         // non-empty stationId.
         return TextUtils.equals(Pref.getString("com.samsung.radio.fragment.deep_link_station_id", null), stationId);
    }
}
