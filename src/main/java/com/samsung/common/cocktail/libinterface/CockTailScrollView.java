/*
 * Shows a horizontal strip of station views built from a CockTailListAdapter, keeping only a
 * window of views around the selection. setSelection must run first: it fills the strip, scrolls
 * past the leading spare views and primes two overhang counters. On each drag, controlView updates
 * those counters and moves the view at one end to the other end when a counter runs out.
 * onTouchEvent turns short taps into item clicks through getPositionFromCoord and reports drags to
 * the OnStationControl listener.
 */
package com.samsung.common.cocktail.libinterface;

import com.samsung.radio.R;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class CockTailScrollView extends HorizontalScrollView{
	private static final String LOG_TAG = CockTailScrollView.class.getSimpleName();
	
	/**
	 * Number of spare views kept before the first visible item and after the last one.
	 */
	private static final int MAGIN_VIEW_COUNT = 3;
	
	private LinearLayout mParent;
	private ArrayList<STATION_ITEM> mItems = new ArrayList<CockTailScrollView.STATION_ITEM>();
	/**
	 * Distance left before the leading view (mTopOver) or trailing view (mBottomOver) is recycled;
	 * controlView adds and subtracts each drag delta.
	 */
	private int mTopOver;
	private int mBottomOver;
	private int mPosition;
	private CockTailListAdapter mAdapter;
	private int mWidth;
	private OnHorizontalItemClickListener mItemClickListener;
	private CockTailStationView.OnStationControl mListener;
	private int mLastX;
	private int mClickX;
	
	/**
	 * Fixed list indices (2 and size minus 3, set in setSelection) of the items whose widths
	 * reseed the counters after a recycle.
	 */
	private int mPrevIndex;
	private int mNextIndex;
	private Context mContext;
	/**
	 * Adapter position of the first child; it is decremented when a view moves to the front and
	 * becomes that view's position.
	 */
	private int mFirstIndex;
	
	/**
	 * Pairs a child view with its width and adapter position; init reuses the object when its view
	 * is recycled.
	 */
	private static class STATION_ITEM {
		View view;
		int width;
		int position;
		                                                                      
		public STATION_ITEM(View _view, int _width, int _position) {
			view = _view;
			width = _width;
			position = _position;
		}
		
		public void init(View _view, int _width, int _position) {
			view = _view;
			width = _width;
			position = _position;
		}
	}
	
    public interface OnHorizontalItemClickListener {
        void onHorizontalItemClick(int position);
    }
	
	public CockTailScrollView(Context context, CockTailListAdapter adapter, CockTailStationView.OnStationControl listener) {
		super(context);
		mListener = listener;
		mContext = context;
		
		int bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.mr_cocktail_station_mode_bottom_margin);
		
		mParent = (LinearLayout) View.inflate(mContext, R.layout.mr_cocktail_station_list, null);
		addView(mParent, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		final DisplayMetrics DISPLAY_METRICS = getResources().getDisplayMetrics();
		// Visible strip length: screen width minus the right margin given to this view by
		// CockTailStationView and the close control's size.
		mWidth = DISPLAY_METRICS.widthPixels - bottomMargin - context.getResources().getDimensionPixelSize(R.dimen.mr_cocktail_close_height);
		setHorizontalScrollBarEnabled(false);
		setOverScrollMode(View.OVER_SCROLL_NEVER);
		
		mAdapter = adapter;
	}
	
	public void setOnHorizontalItemClickListener(OnHorizontalItemClickListener listener) {
        mItemClickListener = listener;
    }
	
	/**
	 * Consumes every event without calling the superclass. VALUE is positive when the finger moves
	 * left: lastX 300 and currentX 280 give 20, which is reported with side true.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int ACTION = event.getAction();
		switch (ACTION) {
		case MotionEvent.ACTION_DOWN:
			mLastX = (int) event.getX();
			mClickX = mLastX;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_MOVE:
			final int CURRENT_X = (int) event.getX();
			final int VALUE = mLastX - CURRENT_X;
			Log.d("onTouchEvent", "value: " + VALUE);
			// An UP within the click range of the DOWN point counts as a tap. The item is looked
			// up at mLastX, the last MOVE point, and no drag is reported.
			if(ACTION == MotionEvent.ACTION_UP && Math.abs(mClickX - CURRENT_X) < CockTailUtils.getCockTailClickRange(mContext)) {
				int position = getPositionFromCoord(mLastX);
				if(position >= 0)
					mItemClickListener.onHorizontalItemClick(position);
				break;
			}
			controlView(VALUE);
			
			if(VALUE > 0) {
				mListener.onMoveStationMode(VALUE, true);
			} else if(VALUE < 0) {
				mListener.onMoveStationMode(VALUE, false);
			}
			
			mLastX = CURRENT_X;
			break;
		default:
			break;
		}
		return true;
	}
	
	/**
	 * Returns the tag (adapter position) of the first child whose on-screen span contains x
	 * inclusively, or -1 if none. On a shared edge, the earlier child wins.
	 */
	private int getPositionFromCoord(int x) {
		int position = -1;
		if(mParent != null) {
			final int COUNT = mParent.getChildCount();
			for (int i = 0; i < COUNT; i++) {
				View view = mParent.getChildAt(i);
				if(view != null) {
					int left = (int) view.getX() - getScrollX();
					int width = view.getWidth();
					if(left <= x && left + width >= x) {
						position = (Integer) view.getTag();
						Log.d("getPositionFromCoord", "position: " + position);
						break;
					}
				}
			}
		}
		
		return position;
	}
	
	// Recycles the item at one end of the strip to the other end once scrolled past it
	private void controlView(int value) {
		mTopOver += value;
		mBottomOver -= value;
		if(value > 0) {
			// Trailing overhang is used up, so the first view moves to the end with the next
			// position. Indices are read before the list shifts, so mNextIndex+1 names the item
			// that will sit at mNextIndex; a width of 100 with overshoot -5 gives 105.
			if(mBottomOver <= 0) {
				STATION_ITEM addItem;
				int pos = mItems.get(mItems.size() - 1).position + 1;
				++mFirstIndex;
				mBottomOver = mItems.get(mNextIndex + 1).width - mBottomOver;
				mTopOver = mItems.get(mPrevIndex + 1).width;
				mParent.removeViewAt(0);
				addItem = mItems.get(0);
				// The removed view is passed as convertView for rebinding. getCurrentHeight is
				// read as the width, so it must follow getView.
				final View _view = mAdapter.getView(pos, mItems.get(0).view, mParent);
				final int width = mAdapter.getCurrentHeight();
				mItems.remove(0);
				addItem.init(_view, width, pos);
				mItems.add(addItem);
				_view.setTag(pos);
				mParent.addView(_view);
			}
		} else if(value < 0) {
			// Mirror case: the last view moves to the front, with the already decremented
			// mFirstIndex as its position.
			if(mTopOver <= 0) {
				STATION_ITEM addItem;
				int position = mItems.size() - 1;
				--mFirstIndex;
				mBottomOver = mItems.get(mNextIndex - 1).width;
				mTopOver = mItems.get(mPrevIndex - 1).width - mTopOver;
				mParent.removeViewAt(position);
				addItem = mItems.get(position);
				final View _view = mAdapter.getView(mFirstIndex, mItems.get(position).view, mParent);
				final int width = mAdapter.getCurrentHeight();
				mItems.remove(position);
				addItem.init(_view, width, mFirstIndex);
				mItems.add(0, addItem);
				_view.setTag(mFirstIndex);
				mParent.addView(_view, 0);
			}
		}
	}
	
	public void setData(ArrayList<CockTailConstants.COCKTAIL_DATA> list) {
		mAdapter.setData(list);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
	
	/**
	 * Rebuilds the strip around MIDDLE + position. With widths of 100 and mWidth 250, n runs from
	 * -3 to 2 and tempWidth ends at -50. Three trailing views are then added, making nine items, a
	 * scroll of 300, mNextIndex 6 and mBottomOver 150.
	 */
	public void setSelection(int position) {
		mPosition = mAdapter.MIDDLE + position;
		mTopOver = 0;
		mBottomOver = 0;
		int tempWidth = mWidth;
		int n = -MAGIN_VIEW_COUNT;
		int scrollWidth = 0;
		View _view;
		int width;
		STATION_ITEM item;
		
		mItems.clear();
		mParent.removeAllViews();
		
		mFirstIndex = mPosition - MAGIN_VIEW_COUNT;
		do {
			_view = mAdapter.getView(mPosition + n, null, mParent);
			width = mAdapter.getCurrentHeight();
			item = new STATION_ITEM(_view, width, mPosition + n);
			
			mItems.add(item);
			_view.setTag(mPosition + n);
			mParent.addView(_view);
			Log.d("HJ", "setSelection: width: " + tempWidth + ", mAdapter.getCurrentHeight(): " + width);
			if(n >= 0)
				tempWidth -= width;
			else
				scrollWidth += width;
			
			n++;
		} while(tempWidth >= 0);
		for (int i = n; i < n + MAGIN_VIEW_COUNT; i++) {
			_view = mAdapter.getView(mPosition + i, null, mParent);
			width = mAdapter.getCurrentHeight();
			item = new STATION_ITEM(_view, width, mPosition + i);
			
			mItems.add(item);
			_view.setTag(mPosition + i);
			mParent.addView(_view);
		}
		
		// Scrolls past the combined width of the three leading spare views.
		scrollTo(scrollWidth, 0);
		mPrevIndex = 2;
		mNextIndex = mItems.size() - 3;
		mTopOver = mItems.get(mPrevIndex).width;
		mBottomOver = mItems.get(mNextIndex).width + Math.abs(tempWidth);
	}
}
