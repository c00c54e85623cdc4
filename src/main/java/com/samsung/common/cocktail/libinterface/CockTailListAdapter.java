/*
 * Presents a list of station records as an endless list. getCount reports Integer.MAX_VALUE
 * whenever data is present, and every adapter position is reduced modulo the real count to pick a
 * record. setData must come first: it records the count and MIDDLE, a start position aligned to
 * the first record. getView binds the station name, sizes the row from the rendered width of that
 * name, and remembers the size for getCurrentHeight.
 */
package com.samsung.common.cocktail.libinterface;

import com.samsung.radio.R;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class CockTailListAdapter extends BaseAdapter implements CockTailConstants
{
    private ArrayList<COCKTAIL_DATA> mData;

    private int mCount;

    private Context mContext;

    private LayoutInflater mInflater;

    private int mOrientation;

    private int mCurrHeight;

    private int mOrdinalPadding;

    private int mOrdinalHeight;

    /**
     * MIDDLE is a multiple of the real count, so position MIDDLE maps to record 0. For example,
     * with 4 records HALF_MAX_VALUE is 1073741823, its remainder mod 4 is 3, so MIDDLE is
     * 1073741820.
     */
    public int MIDDLE;

    /**
     * Half of Integer.MAX_VALUE, 1073741823, which leaves room to scroll a long way in both
     * directions from MIDDLE.
     */
    public static final int HALF_MAX_VALUE = (Integer.MAX_VALUE >> 1);

    public CockTailListAdapter(Context context, LayoutInflater inflater, int orientation)
    {
        this.mContext = context;
        this.mInflater = inflater;
        this.mOrientation = orientation;

        mOrdinalHeight = mContext.getResources().getDimensionPixelSize(R.dimen.mr_cocktail_circle_width);
        mOrdinalPadding = mContext.getResources().getDimensionPixelSize(R.dimen.mr_cocktail_circle_padding);
    }

    public void setData(ArrayList<COCKTAIL_DATA> data)
    {
        this.mData = data;

        if (mData != null)
        {
            mCount = mData.size();
            // start position for the endless list, aligned to the first item
            MIDDLE = mCount > 0 ? HALF_MAX_VALUE - (HALF_MAX_VALUE % mCount) : 0;
        }
        else
        {
            mCount = 0;
            MIDDLE = 0;
        }
    }

    public int getRealCount()
    {
        return mCount;
    }

    @Override
    public int getCount()
    {
        // An empty or null list reports 0, so a list view requests no rows and the modulo steps in
        // getView are not reached.
        return (mData == null || mCount == 0) ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position)
    {
        return (mData != null && mCount > 0) ? mData.get(position % mCount) : null;
    }

    @Override
    public long getItemId(int position)
    {
        // Requires a non-zero count; with no records the modulo throws ArithmeticException.
        return position % mCount;
    }

    /**
     * Reflects whichever row getView bound last, plus the ordinal circle size and padding read in
     * the constructor. Before any row is bound it is just those two sizes.
     */
    public int getCurrentHeight()
    {
        return mCurrHeight + mOrdinalHeight + mOrdinalPadding;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        if (view == null)
        {
            view = mInflater.inflate(R.layout.mr_cocktail_station_item, parent, false);
        }
        Log.d("HJ", "getView: " + getItemId(position));
        int pos = position % mCount;
        TextView tvOrdinal = (TextView) view.findViewById(R.id.tv_ordinal);
        tvOrdinal.setVisibility(View.GONE);

        TextView tvStationName = (TextView) view.findViewById(R.id.tv_station_name);
        String stationName = getStationName(pos);
        int addingHeight = 0;
        // Row size starts at the logo height and grows by the pixel width of the name. For
        // example, a 40 px logo and a name 120 px wide give 160 px.
        int currentHeight = mContext.getResources().getDimensionPixelSize(R.dimen.mr_cocktail_logo_height);
        if (stationName != null)
        {
            tvStationName.setText(stationName);

            Rect bounds = new Rect();
            TextPaint textPaint = tvStationName.getPaint();
            textPaint.getTextBounds(stationName, 0, stationName.length(), bounds);
            addingHeight = bounds.width();
            currentHeight += addingHeight;
        }
        else
        {
            tvStationName.setText("");
        }

        // Only vertical rows resize the title layout's height. In both orientations the name
        // view's width is set to the same size.
        if (mOrientation == LinearLayout.VERTICAL)
        {
            LinearLayout stationTitleLayout = (LinearLayout) view.findViewById(R.id.station_title_layout);
            LinearLayout.LayoutParams lParam = (LinearLayout.LayoutParams) stationTitleLayout.getLayoutParams();
            lParam.height = currentHeight;
            stationTitleLayout.setLayoutParams(lParam);
        }

        LinearLayout.LayoutParams lParam2 = (LinearLayout.LayoutParams) tvStationName.getLayoutParams();
        lParam2.width = currentHeight;
        tvStationName.setLayoutParams(lParam2);

        mCurrHeight = currentHeight;

        return view;
    }

    public String getStationName(int position)
    {
        // These lookups take a record index already reduced modulo the count, not an adapter
        // position. An index past the end yields null, or -1 for getOrdinal.
        return (mData != null && mData.size() > position) ? mData.get(position).stationName : null;
    }

    public int getOrdinal(int position)
    {
        return (mData != null && mData.size() > position) ? mData.get(position).ordinal : -1;
    }

    public String getStationType(int position)
    {
        return (mData != null && mData.size() > position) ? mData.get(position).stationType : null;
    }
}
