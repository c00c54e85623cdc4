/*
 * Shows a station list with genre headers in a ListView and highlights the selected station.
 * CockTailListHeadAdapter reads DropDownItem rows from mSpinnerList, each a header or a station.
 * Row views are reused through a ViewHolder tag that keeps header and station views apart. The
 * activity can finish through a delayed runnable or when mReceiver gets the list-finish action,
 * and onDestroy unregisters that receiver.
 */
package com.samsung.common.cocktail.libinterface;

import com.samsung.radio.R;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;

public class CockTailStationListActivity extends Activity {
	private String LOG_TAG = CockTailStationListActivity.class.getSimpleName();
	
	private ImageView  mTopFadeView;
	/**
	 * Values of DropDownItem.type; getView returns convertView unchanged for any other value.
	 */
	private static final int HEADER = 0;
	private static final int STATION = 1;
	
	private ArrayList<DropDownItem> mSpinnerList;
	private ListView mListView;
	private Cursor mCursor;
	private Map<Integer, Integer> mStationCursorToSpinnerIndexMap;
	
	private CockTailListHeadAdapter mAdapter;
	private boolean mScroll = false; 
	private Runnable mCloseAction;
	private Handler mThreadHandler;
	private int mCurrBgIndex = 0;
	/**
	 * Highlight colours indexed by mCurrBgIndex, used for the selected station's name and number
	 * badge.
	 */
	private static String[] HIGHLIGHT_COLOR = {"#25a4c2", "#f65533","#3f87c3","#da4576","#e4672f","#a344e5"};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.mr_cocktail_expanded_station_list);
		// Main-looper handler, so the delayed finish in requestKillService runs on the UI thread.
		mThreadHandler = new Handler(Looper.getMainLooper());
		mTopFadeView = (ImageView) findViewById(R.id.head_top_fade);
		mListView = (ListView) findViewById(R.id.station_head_list);
		mListView.setSelector(getResources().getDrawable(R.drawable.mr_background_spinner_selector));
	}
	
	/**
	 * Restarts a 5000 ms timer that finishes the activity. Any pending close runnable is removed
	 * first, so only the latest call's runnable stays queued.
	 */
	private void requestKillService() {
		if(mCloseAction != null) {
			mThreadHandler.removeCallbacks(mCloseAction);
			mCloseAction = null;
		}
		
		mCloseAction = new Runnable() {
			@Override
			public void run() {
				CockTailStationListActivity.this.finish();
			}
		};
		mThreadHandler.postDelayed(mCloseAction, 5000);
	}
	
	private void setItemData(DropDownItem item, Cursor c) {
	}
	
	@SuppressLint("UseSparseArrays")
	private void initStationList(String catFilter, final boolean isChangeAllowed) {
	}

	private class CockTailListHeadAdapter extends BaseAdapter{
		private LayoutInflater mInflater = null;
		private int selectedCusorIndex = 0;
		
		
		public CockTailListHeadAdapter(Context context, LayoutInflater inflater) {
			mInflater = inflater;
		}
		
		@Override
		public int getCount() {
			// An unset list counts as empty.
			return (mSpinnerList != null) ? mSpinnerList.size() : 0;
		}
		
		@Override
		public Object getItem(int index) {
			// An index at or beyond the list size gives null, and getView then returns a null row.
			return (mSpinnerList != null && mSpinnerList.size() > index) ? mSpinnerList.get(index) : null;
		}
		
		@Override
		public long getItemId(int arg0) {
			return 0;
		}
		
		/**
		 * Cursor index of the station to highlight; getView compares it with each item's
		 * cursorIndex.
		 */
		public void setSelection(int selection) {
			this.selectedCusorIndex = selection;
		}
		
		public int getSelection() {
			return selectedCusorIndex;
		}
		
		@Override
		public View getView(int index, View convertView, ViewGroup parent) {
			View v = null;
			DropDownItem item = (DropDownItem)getItem(index);
			if(item != null) {
				if(item.type == HEADER) {
					if(convertView != null)
						v = ((ViewHolder)convertView.getTag()).header;
					else
						v = convertView;
					if(v == null)  {
						v = mInflater.inflate(R.layout.mr_cocktail_head_station_header, parent, false);
						v.setTag(new ViewHolder(v, null));
					}

					TextView tv = (TextView)v.findViewById(R.id.mr_divider_element_text);
					tv.setText(item.genreName);
				} else if(item.type == STATION) {
					if(convertView != null)
						v = ((ViewHolder)convertView.getTag()).station;
					else
						v = convertView;
					if(v == null) {
						v = mInflater.inflate(R.layout.mr_cocktail_head_station_item, parent, false);
						v.setTag(new ViewHolder(null, v));
					}
					TextView numberTv = (TextView)v.findViewById(R.id.mr_station_number_text);
					TextView tv = (TextView)v.findViewById(R.id.mr_element_text);
					
					// The number badge is shown only when CockTailUtils.showOrdinal accepts the
					// station type and ordinal.
					if(CockTailUtils.showOrdinal(item.stationType, item.ordinal)) {
						numberTv.setVisibility(View.VISIBLE);
						numberTv.setText(Integer.toString(item.ordinal));
					}
					else
						numberTv.setVisibility(View.GONE);
					
					tv.setText(item.name);
					
	                // The selected station uses the current highlight colour for its text and
	                // badge, and other stations get white text and a fixed badge colour. The badge
	                // background must be a GradientDrawable for the cast.
	                if(item.cursorIndex == selectedCusorIndex){
	                	tv.setTextColor(Color.parseColor(HIGHLIGHT_COLOR[mCurrBgIndex]));
	                	((GradientDrawable)numberTv.getBackground()).setColor(Color.parseColor(HIGHLIGHT_COLOR[mCurrBgIndex]));
	                } else {
	                	tv.setTextColor(Color.WHITE);
	                	((GradientDrawable)numberTv.getBackground()).setColor(Color.parseColor("#54ffffff"));
	                }
				} else {
					v = convertView;
				}
			}
			return v;
		}
	}
	
	/**
	 * Attached as the row tag, with one slot set depending on whether the row is a header or a
	 * station.
	 */
	private static class ViewHolder {
		public View header;
		public View station;
		
		public ViewHolder(View headerView, View stationView) {
			header = headerView;
			station = stationView;
		}
	}
	
	/**
	 * One list row: type selects HEADER or STATION, headers use genreName and stations use the
	 * other fields.
	 */
	private static class DropDownItem {
		int type;
		
		String stationId;
		String stationType;
		boolean isMyStation;
		String name;
		int ordinal;
		int cursorIndex;
		
		String genreName;
	}
	
	@Override
	protected void onDestroy() {
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered. The exception is swallowed and the field is cleared, so this body runs at
		// most once.
		if(mReceiver != null) {
			try {
				unregisterReceiver(mReceiver);
			} catch (IllegalArgumentException e) {
				// The receiver was not registered.
			}
			mReceiver = null;
		}
		
		super.onDestroy();
	}
	
	/**
	 * Finishes the activity on the station-list finish action, matched case-insensitively.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if("com.samsung.radio.cocktail.action.COCKTAIL_STATION_LIST_FINISH".equalsIgnoreCase(action)) {
				finish();
			}
		}
	};
}
