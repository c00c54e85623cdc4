/*
 * Shows up to five of the user's stations from a cursor, one row per station. Each row view built
 * by newView is filled by bindView. bindView turns the current cursor row into a Station, sets the
 * name and one of three markers through updateStationViews, and wires the title and option areas.
 * Outside kids mode, tapping the title starts playback through MilkUIWorker and logs a click
 * event, and the option area opens the station context menu. In kids mode both areas only show a
 * toast, but a title tap still logs the click.
 */
package com.samsung.my.tab.viewholder.element.adapter;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.common.model.Station;
import com.samsung.common.submitlog.SubmitLog;
import com.samsung.common.uiworker.IMilkUIWorker;
import com.samsung.common.uiworker.MilkUIWorker;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkToast;
import com.samsung.common.util.MilkUtils;
import com.samsung.my.tab.MyTabViewAdapter;
import com.samsung.my.tab.option.MyTabMyStationsContextMenuClickListener;
import com.samsung.radio.R;

import java.util.HashMap;

/**
 * My Station List Adapter
 *
 */
public class MyTabMyStationListAdapter extends CursorAdapter {
	/**
	 * Page id sent with every click event from logStationClick.
	 */
	private static final String PAGE_ID = "2132";
	private static final String TAB = "MyTabMyStationListAdapter";
	private Context hostContext;
	/**
	 * Supplies the fragment manager for playback and the activity for the context menu.
	 */
	private MyTabViewAdapter.IMyTabViewAdapter tabViewAdapter;
	
	public MyTabMyStationListAdapter(Context host, Cursor cursor, MyTabViewAdapter.IMyTabViewAdapter tabAdapter) {
		// The false argument turns off automatic requery on content changes.
		super(host, cursor, false);
		
		hostContext = host;
		tabViewAdapter = tabAdapter;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(hostContext).inflate(R.layout.my_tab_my_station_item, null, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// The Station comes from the row the cursor is on, which CursorAdapter positions before
		// calling bindView.
		final Station station = Station.createStationFromCursor(cursor);
		
		TextView stationNameView = (TextView) view.findViewById(R.id.title_textview);
		LinearLayout mTitleArea = (LinearLayout)view.findViewById(R.id.title);
		TextView stationNumber = (TextView) view.findViewById(R.id.station_number);
		ImageView ic_station = (ImageView) view.findViewById(R.id.ic_station);
		ImageView ic_smart_station = (ImageView) view.findViewById(R.id.ic_smart_station);
		RelativeLayout mal = (RelativeLayout) view.findViewById(R.id.my_tab_my_station_option_container);
		
		View divider= view.findViewById(R.id.list_divider);
		updateStationViews(stationNameView, stationNumber,ic_station, ic_smart_station, station);
		// Row views are recycled, so divider visibility is set in both branches rather than only
		// hidden.
		if (cursor.isLast()) {
			divider.setVisibility(View.GONE);
		} else {
			divider.setVisibility(View.VISIBLE);
		}
		mTitleArea.setContentDescription(station.getStationName()); 
	    
		// Listeners are reassigned on every bind because a recycled row view still holds the
		// listeners of its previous station. Each click acts on the final station captured here.
		if (MilkUtils.isNotKidsMode()) {
			mTitleArea.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View v) {
					MLog.debug(TAB, "onClick", "Click Station Title");
					if (isPlayAllowed() == true) {
						// The worker callback ignores the result and the progress. The whole
						// station is passed, with both trailing flags set to true.
						MilkUIWorker.getInstance().playStationsWithFlags(tabViewAdapter.getFragmentManager(), new IMilkUIWorker() {
		
							@Override
							public void onWorkerFinished(boolean success, Bundle result) {}
		
							@Override
							public void showLoadingProgress(boolean show) {}
							
						}, station, null, true, true);
						logStationClick(station);
					} else {
						showErrorToast();
					}
				}
			});
			
			mal.setOnClickListener(new MyTabMyStationsContextMenuClickListener(tabViewAdapter.getActivity(), station.getStationId(), station.getStationType(), station.getStationName()));
		} else {

			// Kids mode: tapping the title shows a toast instead of playing, but still logs the
			// click.
			mTitleArea.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (hostContext != null) {
						MilkToast.makeToastFromText(hostContext, hostContext.getString(R.string.can_not_use_at_kids_mode), Toast.LENGTH_LONG).show();
					}
					logStationClick(station);
				}
			});
			
			mal.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (hostContext != null) {
						MilkToast.makeToastFromText(hostContext, hostContext.getString(R.string.can_not_use_at_kids_mode), Toast.LENGTH_LONG).show();
					}
				}
			});
		}
	}
	
	/**
	 * Shows exactly one marker for the row. A non-hidden genre station gets its ordinal number, a
	 * smart station gets the smart icon, and any other station gets the plain icon. The genre
	 * check comes first, so a non-hidden station that is both genre and smart shows its number. A
	 * null station shows "Not Defined" with every marker hidden. Example: a non-hidden genre
	 * station with ordinal 7 shows the text "7".
	 */
	public void updateStationViews(TextView stationNameView, TextView stationNumber, ImageView ic_station, ImageView ic_smart_station, Station station) {
		if (station != null){
			String stationName = station.getStationName();
            stationNameView.setText(stationName);
	    	if (station.isGenreStation() && !station.isHiddenStation()) {
	    		ic_station.setVisibility(View.GONE);
	    		stationNumber.setVisibility(View.VISIBLE);
	    		ic_smart_station.setVisibility(View.GONE);
		    	MLog.debug(TAB, "updateUI", "Station Type ("+ station.getStationType() + ") Station Name(Not Defined_"+ stationName+") ");
	    	    stationNumber.setText(station.getStationOrdinal() +"");
	    	}else if(station.isSmartStation()){
	    		ic_station.setVisibility(View.GONE);
	    		stationNumber.setVisibility(View.GONE);
	    		ic_smart_station.setVisibility(View.VISIBLE);
	    	}else{
	    		ic_station.setVisibility(View.VISIBLE);
	    		stationNumber.setVisibility(View.GONE);
	    		ic_smart_station.setVisibility(View.GONE);
	    	}
		}else{
			stationNameView.setText("Not Defined");
    		ic_station.setVisibility(View.GONE);
    		stationNumber.setVisibility(View.GONE);
    		ic_smart_station.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Caps the list at five rows, whatever the cursor holds: 12 rows give 5, 3 rows give 3, and an
	 * empty cursor gives 0.
	 */
	@Override
	public int getCount() {
		int count = super.getCount();
		
		return (count > 5) ? 5 : count;
	}
	
	
	/**
	 * Builds the event key map from the station. A null station logs the event with an empty map.
	 * Exceptions are printed and swallowed, so logging errors do not reach the click handler.
	 */
	private void logStationClick(Station station) {
		try {
			HashMap<String,String> keyMap = new HashMap<String,String>();
			if(station != null) {
				keyMap.put("StationID", station.getStationId());
				keyMap.put("StationName", station.getStationName());
				keyMap.put("StationType", station.getStationType());
				keyMap.put("GenreId", station.getGenreId());
				keyMap.put("GenreName", station.getGenre());
			}
			SubmitLog.getInstance(hostContext).logClickEvent("1014", PAGE_ID, keyMap);
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	
	private boolean isPlayAllowed() {
		return true;
	}
	
	private void showErrorToast() {
		MilkToast.makeToastFromResId(hostContext, R.string.cannot_chagen_station, Toast.LENGTH_SHORT).show();
	}
	
}
