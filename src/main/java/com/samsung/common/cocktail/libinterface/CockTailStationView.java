/*
 * Builds the station-mode panel and routes its events to an OnStationControl listener. The
 * orientation given at construction picks the widget: a ListView bound to CockTailListAdapter in
 * portrait, otherwise a CockTailScrollView sharing that adapter. setData and setPosition forward
 * to whichever widget is in use. Touches restart a five-second timer that closes station mode,
 * scrolling is reported as onMoveStationMode deltas, and item taps become onSelectStation calls.
 * drawFadeEdge places and colours a fade overlay on the bottom or right edge.
 */
package com.samsung.common.cocktail.libinterface;

import com.samsung.radio.R;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

public class CockTailStationView extends LinearLayout {
	private ListView mListView = null;
	private CockTailScrollView mScrollView = null;
	private CockTailListAdapter mAdapter = null;
	private ImageView mCloseStationView = null;
	
	private LayoutInflater mInflater;
	private Context mContext;
	private OnStationControl mListener;
	private View mRootView;
	
	/**
	 * Sentinel meaning no scroll baseline has been recorded yet.
	 */
	private int mLastY = Integer.MIN_VALUE;
	
	private int mBottomMargin;
	private int mFadeLength;
	
	private CockTailFadeEdgeView mFadeEdgeView;
	/**
	 * Set once drawFadeEdge has given the fade view its layout params, so later calls only
	 * recolour it.
	 */
	private boolean mFadeEdgeLayout = false;
	private Handler mPlayerModeThreadHandler;
	private Runnable mPlayerModeAction;
	private View mScrollStationList;
	private int mOrientation;
	
	/**
	 * Host callbacks. side is true for a positive value and false for a negative one, and the
	 * callers here never report a zero delta.
	 */
	public interface OnStationControl {
		public void onSelectStation(int position);
		public void onCloseStationMode();
		public void onMoveStationMode(int value, boolean side);
	}
	
	public CockTailStationView(Context context, LayoutInflater inflater, OnStationControl listener, int orientation) {
		super(context);
		mContext = context;
		mListener = listener;
		mInflater = inflater;
		mOrientation = orientation;
		mPlayerModeThreadHandler = new Handler(Looper.getMainLooper());
		initialize();
	}
	
	private void initialize() {
		mBottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.mr_cocktail_station_mode_bottom_margin);
		mFadeLength = mContext.getResources().getDimensionPixelSize(R.dimen.mr_cocktail_station_mode_fade_length);
		
		mFadeEdgeView = new CockTailFadeEdgeView(mContext, mFadeLength, mOrientation);
		
		mRootView = View.inflate(mContext, R.layout.mr_cocktail_station_layout, null);
		addView(mRootView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		mCloseStationView = (ImageView) mRootView.findViewById(R.id.close_button);
		mCloseStationView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.onCloseStationMode();
			}
		});
		mAdapter = new CockTailListAdapter(mContext, mInflater, mOrientation);
		if(mOrientation == Configuration.ORIENTATION_PORTRAIT) {
			mListView = (ListView) mRootView.findViewById(R.id.widgetlist);
			setupListView();
		} else {
			setupScrollView();
		}
		
		// Added last, so in landscape the fade view follows the scroll view in station_list and
		// draws above it.
		ViewGroup parent = (ViewGroup)mRootView.findViewById(R.id.station_list);
		parent.addView(mFadeEdgeView);
	}
	
	private void setupListView() {
		mListView.setAdapter(mAdapter);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Movement comes from the first visible child's absolute top. A baseline of 40 and
				// currentY of 55 give 15, sent with side true. A change of 100 or more, such as a
				// new first child, only resets the baseline.
				final View item = mListView.getChildAt(0);
				
				if(item != null) {
					int currentY = Math.abs(item.getTop());
					// Jumps of 100px or more are not forwarded as movement
					if(mLastY == Integer.MIN_VALUE || Math.abs(mLastY - currentY) >= 100) {
						mLastY = currentY;
					} else {
						int value = mLastY - currentY;
						value *= -1;
						
						if(value > 0) {
							mListener.onMoveStationMode(value, true);
						} else if(value < 0) {
							mListener.onMoveStationMode(value, false);
						}
						mLastY = currentY;
					}
				}
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The modulo maps the list position below the adapter's real count: 10 items and
				// position 1003 select 3.
				mListener.onSelectStation(position % mAdapter.getRealCount());
			}
		});
		
		mListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Each touch restarts the close timer, and returning false lets the list handle
				// the touch as usual.
				changePlayMode();
				return false;
			}
		});
	}
	
	private void setupScrollView() {
		mScrollView = new CockTailScrollView(mContext, mAdapter, mListener);
		mScrollStationList = mRootView.findViewById(R.id.station_list);
		ViewGroup viewGroup = (ViewGroup)mScrollStationList;
		viewGroup.addView(mScrollView);
		// An empty listener makes the container clickable, so the performClick below has a
		// listener to run.
		mScrollStationList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		int margin = mContext.getResources().getDimensionPixelSize(R.dimen.mr_cocktail_station_mode_bottom_margin);
		
		// After addView, the scroll view holds params made by its parent, which this FrameLayout
		// cast relies on. Its right margin matches the inset drawFadeEdge gives the fade strip in
		// landscape.
		FrameLayout.LayoutParams scrollViewParams = (FrameLayout.LayoutParams) mScrollView.getLayoutParams();
		scrollViewParams.rightMargin = margin;
		mScrollView.setLayoutParams(scrollViewParams);
		
		mScrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Runs before CockTailScrollView.onTouchEvent, which still gets the event because
				// false is returned.
				changePlayMode();
				return false;
			}
		});
		
		mScrollView.setOnHorizontalItemClickListener(new CockTailScrollView.OnHorizontalItemClickListener() {
			@Override
			public void onHorizontalItemClick(int position) {
				mListener.onSelectStation(position % mAdapter.getRealCount());
				mScrollStationList.performClick();
			}
		});
	}
	
	public void setData(ArrayList<CockTailConstants.COCKTAIL_DATA> list) {
		if(mOrientation == Configuration.ORIENTATION_PORTRAIT)
			mAdapter.setData(list);
		else
			mScrollView.setData(list);
	}
	
	/**
	 * Portrait adds MIDDLE here, while CockTailScrollView.setSelection adds it itself, so both
	 * branches take the same unoffset position.
	 */
	public void setPosition(int position) {
		if(mOrientation == Configuration.ORIENTATION_PORTRAIT)
			mListView.setSelection(mAdapter.MIDDLE + position);
		else
			mScrollView.setSelection(position);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Drops a pending close so it cannot fire after the view leaves the window.
		if(mPlayerModeAction != null) {
			mPlayerModeThreadHandler.removeCallbacks(mPlayerModeAction);
			mPlayerModeAction = null;
		}
	}
	
	/**
	 * Replaces any pending close runnable with one posted 5000 ms ahead, so station mode closes
	 * five seconds after the latest call.
	 */
	public void changePlayMode() {
		if(mPlayerModeAction != null) {
			mPlayerModeThreadHandler.removeCallbacks(mPlayerModeAction);
			mPlayerModeAction = null;
		}
				
		mPlayerModeAction = new Runnable() {
			@Override
			public void run() {
				mListener.onCloseStationMode();
			}
		};
		mPlayerModeThreadHandler.postDelayed(mPlayerModeAction, 5000L);
	}
	
	@SuppressLint("RtlHardcoded")
	public void drawFadeEdge(int barHeight, int fadeColor, int minColor, int maxColor) {
		FrameLayout.LayoutParams lp;
		if(!mFadeEdgeLayout) {
			if(mOrientation == Configuration.ORIENTATION_PORTRAIT) {
				lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, mFadeLength);
				lp.bottomMargin = mBottomMargin;
				lp.gravity = Gravity.BOTTOM;
			} else {
				lp = new FrameLayout.LayoutParams(mFadeLength, LayoutParams.MATCH_PARENT);
				lp.rightMargin = mBottomMargin;
				lp.gravity = Gravity.RIGHT;
			}
			
			mFadeEdgeView.setLayoutParams(lp);
			mFadeEdgeLayout = true;
		}
		
		mFadeEdgeView.setColor(fadeColor, minColor, maxColor);
		mFadeEdgeView.invalidate();
	}
}
