/*
 * Lists up to five play-history tracks from a cursor, grouped under date headers and station
 * headers. For each row, getItemViewType packs bit flags for three things: whether the row starts
 * a new date, whether it starts a new station run, and whether the next row shares its station.
 * bindView reads those flags to set the divider, the date header and the station header. To
 * compute the flags, the helpers step the shared cursor one row forward or back and then return
 * it. So bindView reads the track first, and the cursor is left where it started. Outside kids
 * mode, the title area plays the track's station if that station is still in the station database,
 * the detail area opens a track popup, and the option area opens a context menu; in kids mode
 * these areas only show a toast.
 */
package com.samsung.my.tab.viewholder.element.adapter;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.common.model.PlayHistoryTrack;
import com.samsung.common.model.Station;
import com.samsung.common.provider.resolver.StationResolver;
import com.samsung.common.submitlog.SubmitLog;
import com.samsung.common.uiworker.IMilkUIWorker;
import com.samsung.common.uiworker.MilkUIWorker;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkToast;
import com.samsung.common.util.MilkUtils;
import com.samsung.common.view.NetworkImageView;
import com.samsung.my.tab.MyTabViewAdapter;
import com.samsung.my.tab.option.MyTabRadioHistoryContextMenuClickListener;
import com.samsung.radio.MilkApplication;
import com.samsung.radio.R;
import com.samsung.store.common.popup.TrackDetailPopup;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.HashMap;

/**
 * MyTab - Play History List 화면
 * 
 *
 */
public class MyTabPlayHistoryListAdapter extends CursorAdapter {

	/**
	 * Page id sent with every click event from logPlayHistoryClick.
	 */
	private static final String PAGE_ID = "2148";
	private static final String TAB = "MyTabPlayHistoryListAdapter";
	private Context hostContext;
	private MyTabViewAdapter.IMyTabViewAdapter tabViewAdapter;
	
	public MyTabPlayHistoryListAdapter(Context host, Cursor cursor, MyTabViewAdapter.IMyTabViewAdapter tabAdapter) {
		// Automatic requery on content changes is turned off.
		super(host, cursor, false);
		
		hostContext = host;
		tabViewAdapter = tabAdapter;
	}
	
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(hostContext).inflate(R.layout.my_tab_history_item, null, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		
		// Built from the row the cursor is on, before getItemViewType moves the cursor around.
		final PlayHistoryTrack track = PlayHistoryTrack.createPlayHistoryTrackObjectFromCursor(cursor);
		
		// The cursor position is the list position, so it also indexes the five-row cap that the
		// helpers rely on.
		int position = cursor.getPosition();
		int viewType = getItemViewType(position);
		View titleArea =  view.findViewById(R.id.buzz_title_area);
		View albumArea =  view.findViewById(R.id.buzz_album_image);
		// Same view as titleArea, cast to LinearLayout because bindStationHeader changes its
		// layout params.
		LinearLayout mTitleArea = (LinearLayout)view.findViewById(R.id.buzz_title_area);
		LinearLayout dateHeader = (LinearLayout) view.findViewById(R.id.header_date);
		RelativeLayout mal = (RelativeLayout) view.findViewById(R.id.my_tab_history_option_container);
		
		TextView mTextViewTitle = (TextView) view.findViewById(R.id.buzz_text_title);
		NetworkImageView mImageViewAlbumImage = (NetworkImageView) view.findViewById(R.id.buzz_image_albumart);
		TextView mTextViewArtist = (TextView) view.findViewById(R.id.buzz_text_artist);
		
		RelativeLayout detailInfoContainer = (RelativeLayout) view.findViewById(R.id.my_tab_history_detail_info_container);
		
		// When the row cannot be turned into a track, only an error is logged and the row's views
		// are left as they were.
		if (track != null) {
			MLog.debug(TAB, "bindView", "PlayHistoryVerify postion: " + 
						cursor.getPosition() + track.getTrackTitle() + " (" + track.getTrackId() + ")");
			// 곡명
			mTextViewTitle.setText(track.getTrackTitle());
			// 가수명
			mTextViewArtist.setText(track.getArtistNames());
			// Album Art 이미지
			loadTrackImage(mImageViewAlbumImage, track);
			
			// The date header is bound first because the station header's top margin depends on
			// whether the date header is shown.
			updateDividerVisibility(view, viewType);
			boolean dateHeaderShown = bindDateHeader(dateHeader, track, position, viewType);
        	bindStationHeader(dateHeaderShown, mTitleArea, track, position, viewType);
			
			if (MilkUtils.isNotKidsMode()) {
				detailInfoContainer.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						TrackDetailPopup.show(tabViewAdapter.getFragmentManager(), track);
					}
				});
				
				
				// The option area is disabled and dimmed to 40% opacity when the track's station
				// is no longer in the station database. Because rows are recycled, it is also
				// re-enabled explicitly in the other case.
				if (StationResolver.hasStation(hostContext, track.getStationId())) {
					mal.setEnabled(true);
					mal.setAlpha(1f);
				} else {
					mal.setEnabled(false);
					mal.setAlpha(0.4f);
				}
				
				// Set even when the area is disabled; a disabled view does not react to taps.
				mal.setOnClickListener(new MyTabRadioHistoryContextMenuClickListener(tabViewAdapter.getActivity(), true, track));
				
				titleArea.setOnClickListener(new View.OnClickListener() {
	
					@Override
					public void onClick(View v) {
						MLog.debug(TAB, "onClick", "Click Title area");
						if (isPlayAllowed() == true) {
							// Station presence is checked again at tap time, because the database
							// can change after the row was bound.
							if (!StationResolver.hasStation(hostContext, track.getStationId())) {
								MLog.debug(TAB, "onClick", "Station is not exised in Station DB");
								MilkToast.makeToastFromResId(hostContext, R.string.play_failed_cannot_find_station, Toast.LENGTH_LONG).show();
							} else {
								// Plays by station id. track.isInMyStation() is passed along with
								// the fixed flags, and the click is logged only after playback is
								// requested.
								MilkUIWorker.getInstance().playStationsById(tabViewAdapter.getFragmentManager(), new IMilkUIWorker() {
				
									@Override
									public void onWorkerFinished(boolean success, Bundle result) {}
				
									@Override
									public void showLoadingProgress(boolean show) {}
									
								}, track.getStationId(), null, true, track.isInMyStation(), false, true);
								logPlayHistoryClick(track.getStationId());
							}
						} else {
							showErrorToast();
						}
					}
				});
				
				
				// Outside kids mode the album art does not react to taps.
				albumArea.setClickable(false);
				
			} else {
				detailInfoContainer.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (hostContext != null) {
							MilkToast.makeToastFromText(hostContext, hostContext.getString(R.string.can_not_use_at_kids_mode), Toast.LENGTH_LONG).show();
						}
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
				
				titleArea.setOnClickListener(new View.OnClickListener() {
	
					@Override
					public void onClick(View v) {
						if (hostContext != null) {
							MilkToast.makeToastFromText(hostContext, hostContext.getString(R.string.can_not_use_at_kids_mode), Toast.LENGTH_LONG).show();
						}
						
						logPlayHistoryClick(track.getStationId());
					}
				});
				
				// In kids mode the album art gets a listener that only shows a toast.
				albumArea.setOnClickListener(new View.OnClickListener() {
	
					@Override
					public void onClick(View v) {
						if (hostContext != null) {
							MilkToast.makeToastFromText(hostContext, hostContext.getString(R.string.can_not_use_at_kids_mode), Toast.LENGTH_LONG).show();
						}
					}
				});
			}

		} else {
			MLog.error(TAB, "bindView", "track is empty");
		}
	}
	
	/**
	 * Looks the station up by id to log its id, name, type and genre. An unknown station logs the
	 * event with an empty key map, and a null context logs nothing. Exceptions are printed and
	 * swallowed.
	 */
	private void logPlayHistoryClick(String stationId) {
		try {
			if(hostContext != null) {
				Station station = StationResolver.getStation(hostContext, stationId);
				HashMap<String,String> keyMap = new HashMap<String,String>();
				if(station != null) {
					keyMap.put("StationID", station.getStationId());
					keyMap.put("StationName", station.getStationName());
					keyMap.put("StationType", station.getStationType());
					keyMap.put("GenreId", station.getGenreId());
					keyMap.put("GenreName", station.getGenre());
				}
				SubmitLog.getInstance(hostContext).logClickEvent("1014", PAGE_ID, keyMap);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns a bit set rather than a small index. 0x10 or 0x20 means date header shown or hidden,
	 * 1 or 2 means first or later track of a station run, and 4 or 8 means divider hidden or
	 * shown. A date header always forces bit 1, because a new day starts a new station run.
	 * Example: row 0 followed by a row of the same station gives 0x10|1|4 = 21. A same-day row
	 * whose station differs from both the previous and the next row gives 0x20|1|8 = 41.
	 */
	@Override
	public int getItemViewType(int position) {
		int viewType = 0;
		// CursorAdapter.getItem moves the shared cursor to this position and returns it, or
		// returns null when there is no valid cursor. The 4 returned in the null case carries no
		// date or station bits.
		Cursor cursor = (Cursor) getItem(position);
		if (cursor == null) {
			// empty item
			viewType = 4;
		}
		else {
			// 0x10: show date header, 0x20: hide date header
			if (isDifferentDateFromPrevious(position, cursor)) {
				viewType |= 0x10;
			} else {
				viewType |= 0x20;
			}
				
			// 1: first track at the station, 2: not the first track
			if ((viewType & 0x10) != 0) {
				// date header is showing, that means this is the first track at the station
				viewType |= 1;
			} else if (isFirstTrackAtStation(position, cursor)) {
				viewType |= 1;
			} else {
				viewType |= 2;
			}
			
			// 4: hide divider, 8: show divider
			if (isSameStationAsNext(position, cursor)) {
				viewType |= 4;
			} else {
				viewType |= 8;
			}
		}
		
		return viewType;
	}
	
	/**
	 * Caps the list at five rows; isSameStationAsNext treats position 4 as the last visible row.
	 */
	@Override
	public int getCount() {
		int count = super.getCount();
		
		return (count > 5) ? 5 : count;
	}
	
	/**
	 * Returns false only when this row and the next row share a non-null station id. It returns
	 * true when the station changes, on the fifth visible row, and on the last cursor row. True
	 * sets bit 4, which hides the divider, so dividers appear only between tracks of the same
	 * station. Example: ids A, A, B give false, true, true.
	 */
	private boolean isSameStationAsNext(int position, Cursor cursor) {
		boolean isNextStation = true;
		if (position != 4) {
			// currentStationName is read after moving forward, so it holds the next row's station
			// id. nextStationName holds this row's id, because it is read after stepping back to
			// this row.
			if(cursor.moveToNext()) {
				int stationNameColHandle = cursor.getColumnIndex("playhistory_station_id");
				String currentStationName = cursor.getString(stationNameColHandle);
				cursor.moveToPrevious();
				
				String nextStationName = cursor.getString(stationNameColHandle);
	
				if (nextStationName != null && nextStationName.equals(currentStationName)) {
					isNextStation = false;
				}
			}
			else {
				// moveToNext fails on the cursor's last row, so that row is treated as the end of
				// its station run.
				MLog.debug("MyTabPlayHistoryListAdapter", "isSameStatioAtNext", "move to next is failed!!! set Last Track");
				isNextStation = true;
			}
		}
		
		return isNextStation;
	}
	
	/**
	 * Converts this row's and the previous row's playhistory_date values with
	 * MilkUtils.toLocalTime, then compares them. Position 0 always counts as a new date. A read
	 * failure counts as the same date, so no header is added.
	 */
	private boolean isDifferentDateFromPrevious(int position, Cursor cursor) {
		boolean isDifferentDateFromPrevious = true;
		if (position != 0) {
			int historyTimeStampColIndex = cursor.getColumnIndex("playhistory_date");
			try {
				long currentTrackTimeStamp = cursor.getLong(historyTimeStampColIndex);
				
				if(cursor.moveToPrevious()) {
					long previousTrackTimeStamp = cursor.getLong(historyTimeStampColIndex);
					// Returns the cursor to this row before the caller reads anything else.
					cursor.moveToNext();
					
					Calendar current = Calendar.getInstance();
					Calendar prev = Calendar.getInstance();
					current.setTimeInMillis(MilkUtils.toLocalTime(currentTrackTimeStamp));
					prev.setTimeInMillis(MilkUtils.toLocalTime(previousTrackTimeStamp));
					
					// Year and day of year are compared, so the same day number in different
					// months counts as a different date.
					if(current.get(Calendar.YEAR) == prev.get(Calendar.YEAR)
							&& current.get(Calendar.DAY_OF_YEAR) == prev.get(Calendar.DAY_OF_YEAR)) {
						isDifferentDateFromPrevious = false;
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
				isDifferentDateFromPrevious = false;
			}
		}
		
		return isDifferentDateFromPrevious;
	}

	/**
	 * Returns false only when this row has a non-null station id equal to the previous row's.
	 * Position 0 and a failed move back count as a first track. Example: ids A, A, B give true,
	 * false, true.
	 */
	private boolean isFirstTrackAtStation(int position, Cursor cursor) {
		boolean isFirstTrackAtStation = true;
		if (position != 0) {
			
			if(cursor.moveToPrevious()) {
				int stationNameColHandle = cursor.getColumnIndex("playhistory_station_id");
				String currentStationName = cursor.getString(stationNameColHandle);
				// After stepping back, currentStationName holds the previous row's id; this
				// moveToNext restores the cursor before this row's id is read.
				cursor.moveToNext(); // move to the original position
				
				String previousStationName = cursor.getString(stationNameColHandle);
				
				if (previousStationName != null && previousStationName.equals(currentStationName)) {
					isFirstTrackAtStation = false;
				}
			}
			else {
				MLog.debug("MyTabPlayHistoryListAdapter", "isFirstTrackAtStation", "move to Previous is failed!!! set First Track");
				isFirstTrackAtStation = true;
			}
		}
		
		return isFirstTrackAtStation;
	}
		
	private void loadTrackImage (NetworkImageView albumImageView, PlayHistoryTrack playHistoryTrack) {
		// Album Art Image 이미지 설정 
		albumImageView.loadImage(playHistoryTrack.getImageUrl());
	}
	
	/**
	 * Bit 4 of the view type hides the divider; when it is clear, the divider is shown. Rows
	 * without a divider view are left alone.
	 */
	private void updateDividerVisibility(View convertView, int viewType) {
		View divider = convertView.findViewById(R.id.list_divider);
        if(divider != null){
            if ((viewType & 4) == 0)
                divider.setVisibility(View.VISIBLE);
            else
                divider.setVisibility(View.GONE);
        }
	}
	

	/**
	 * Bind the date header; returns whether it is shown
	 * 
	 * @param dateHeader
	 * @param plh
	 * @param position
	 * @param viewType
	 */
	
	private boolean bindDateHeader(LinearLayout dateHeader, PlayHistoryTrack plh, int position, int viewType) {
		boolean bVisible = true;
		
		// Set Marker(Header) visibility
		if ((viewType & 0x10) == 0)  {
			// View.GONE 라면
			dateHeader.setVisibility(View.GONE);
			bVisible = false;
		} else {
			// The header is filled only for a track with a station. The top margin separates it
			// from the row above, and position 0 resets the margin so a recycled view sits flush
			// at the top.
			if (plh != null && plh.getStation() != null) {
				bVisible = true;
				dateHeader.setVisibility(View.VISIBLE);
				
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)dateHeader.getLayoutParams();
	            if (position > 0) {
	                int dimen = (int)MilkApplication.getContext().getResources().getDimension(R.dimen.listview_header_margin_top);
	                // The margin is applied only when none is set, so a nonzero margin already on
	                // a recycled view is kept.
	                if (layoutParams.topMargin == 0) {
	                    layoutParams.topMargin = dimen;
	                }
	            }
		        else {
		            layoutParams.topMargin = 0;
		        }
		        
	            dateHeader.setLayoutParams(layoutParams);
	            
	            Calendar current = Calendar.getInstance();
            	current.setTimeInMillis(MilkUtils.toLocalTime(plh.getHistoryTimeStamp()));
	            
	            // Today and yesterday come from the device clock at bind time. Calendar.add moves
	            // yesterday back across month and year boundaries.
	            Calendar today = Calendar.getInstance();
	            Calendar yesterday = Calendar.getInstance();
	            yesterday.add(Calendar.DATE, -1);
	            String headerTitle = "";
	            
	            if (current.get(Calendar.YEAR) == today.get(Calendar.YEAR)
	            		&& current.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
	            	headerTitle = MilkApplication.getContext().getResources().getString(R.string.my_tab_history_date_title_today);
	            } else if (current.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR)
	            		&& current.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR)) {
	            	headerTitle = MilkApplication.getContext().getResources().getString(R.string.my_tab_history_date_title_yesterday);
	            } else {
	                // Older days use the long date format of the host context's configured locale.
	                headerTitle = DateFormat.getDateInstance(DateFormat.LONG, hostContext.getResources().getConfiguration().locale).format(current.getTime());
	            }
	            
	            TextView stationName = (TextView) dateHeader.findViewById(R.id.text);
	            stationName.setText(headerTitle);
	            dateHeader.setContentDescription(headerTitle);
			}
		}
		return bVisible;
	}

	/**
	 * Bind station name in case of first track
	 */
	private void bindStationHeader(boolean isDateHeaderShown,
			LinearLayout stationHeader, PlayHistoryTrack playHistoryTrack,
			int position, int viewType) {
		// Set Marker(Header) visibility
		if ((viewType & 1) == 0)  {
			// View.GONE 라면
			stationHeader.setVisibility(View.GONE);
		} else {
			// The station header is shown when bit 1 is set. Its top margin is zero on the first
			// row and directly under a date header, and the header margin elsewhere. An empty
			// station name hides the header.
			if (playHistoryTrack != null && playHistoryTrack.getStation() != null) {
				String stationName = playHistoryTrack.getStation().getStationName();
				if (!TextUtils.isEmpty(stationName) ) {
					stationHeader.setVisibility(View.VISIBLE);
					
					LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)stationHeader.getLayoutParams();
	                if (position > 0) {
	                    // Directly under a date header the station header sits flush, because the
	                    // date header already provides the gap.
	                    if (!isDateHeaderShown) {
	                        int dimen = (int)MilkApplication.getContext().getResources().getDimension(R.dimen.listview_header_margin_top);
	                        if (layoutParams.topMargin == 0) {
	                            layoutParams.topMargin = dimen;
	                        }
	                    }
	                    else {
	                        // Clears a margin a recycled view may still carry from a row that had
	                        // no date header.
	                        layoutParams.topMargin = 0;
	                    }
	                }
	                else {
	                    layoutParams.topMargin = 0;
	                }
	                stationHeader.setLayoutParams(layoutParams);
					
		            TextView stationNameView = (TextView) stationHeader.findViewById(R.id.station_name);
		            stationNameView.setText(stationName);
				}
				else {
					stationHeader.setVisibility(View.GONE);
				}
			}
		}
	}
	
	
	private boolean isPlayAllowed() {
		return true;
	}
	
	private void showErrorToast() {
		MilkToast.makeToastFromResId(hostContext, R.string.cannot_chagen_station, Toast.LENGTH_SHORT).show();
	}
}
