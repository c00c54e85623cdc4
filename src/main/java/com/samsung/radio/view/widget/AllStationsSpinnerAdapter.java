/*
 * Turns a list of DropDownItem entries into dropdown rows of three kinds: genre dividers (HEADER),
 * one list header title (type 1) and stations (STATION). getView chooses a layout by item type and
 * reuses a recycled row only when its ViewHolder tag holds a view of the same kind. For stations
 * it fills a badge slot (NEW/UP/HOT/4U/MY label, an ordinal number, or nothing), the name and a
 * spoken description. setSelectedCursorIndex stores the index that getView compares with each
 * station's cursorIndex to choose highlighted or normal colours.
 */
package com.samsung.radio.view.widget;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.samsung.radio.R;
import com.samsung.common.framework.compat.ViewCompat;
import com.samsung.common.model.DropDownItem;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkUtils;

import java.util.ArrayList;

public class AllStationsSpinnerAdapter extends BaseAdapter
{
    private final static String TAG = "AllStationsSpinnerAdapter";

    /**
     * Badge texts written into the station number slot. Unlike the spoken descriptions, which come
     * from string resources, these are fixed strings.
     */
    private static String labelNew = "NEW";

    private static String labelUp = "UP";

    private static String labelHot = "HOT";

    private static String labelMy = "MY";

    private static String labelFourU = "4U";

    /**
     * Every row this adapter inflates carries one of these as its tag, with exactly one field set
     * to the row itself. getView reads the field for the kind it needs, so a recycled row of
     * another kind yields null and forces a fresh inflate.
     */
    private static class ViewHolder
    {
        View dividerView; // for divider
        View titleView; // for list header title
        View stationView; // for station

        public ViewHolder(View dividerView, View titleView, View stationView)
        {
            this.dividerView = dividerView;
            this.titleView = titleView;
            this.stationView = stationView;
        }
    }

    private Context context;

    private ArrayList<DropDownItem> items;

    private LayoutInflater inflater;

    /**
     * Compared with each station's cursorIndex in getView. It starts at 0, so the station whose
     * cursorIndex is 0 is highlighted until a caller sets another value.
     */
    private int selectedCursorIndex = 0;

    /**
     * The list size taken once in the constructor. getItem reads the shared list directly, but
     * getCount keeps returning this snapshot.
     */
    private int count = 0;

    /**
     * Pixel size for word badges such as NEW or 4U. It is applied with COMPLEX_UNIT_PX, so it is
     * not scaled a second time.
     */
    private int tagTextSize;

    /**
     * Pixel size used when the badge slot shows a plain ordinal number.
     */
    private int numberTextSize;
    
    public AllStationsSpinnerAdapter(Context context, ArrayList<DropDownItem> spinnerList)
    {
        // spinnerList must be non-null, because its size is read here for the log and again for
        // count.
        MLog.debug(TAG, "AllStationsSpinnerAdapter", "spinnerList size : " + spinnerList.size());

        this.items = spinnerList;
        this.context = context;

        count = spinnerList.size();
        inflater = MilkUtils.getThemedInflater(context);

        tagTextSize = this.context.getResources().getDimensionPixelSize(R.dimen.station_tag_text_size);
        numberTextSize = this.context.getResources().getDimensionPixelSize(R.dimen.station_number_text_size);
    }

    @Override
    public int getCount()
    {
        return count;
    }

    @Override
    public Object getItem(int position)
    {
        Object object = null;
        // Returns null, instead of throwing, when the list is null or position is at or past its
        // end. getView then returns no row.
        if (items != null && items.size() > position)
        {
            object = items.get(position);
        }
        return object;
    }

    @Override
    public long getItemId(int position)
    {
        // Every row reports id 0, so ids cannot tell items apart.
        return 0;
    }

    /**
     * Only stores the index. Rows already on screen keep their colours until getView binds them
     * again.
     */
    public void setSelectedCursorIndex(int selectedCursorIndex)
    {
        this.selectedCursorIndex = selectedCursorIndex;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        DropDownItem item = (DropDownItem)getItem(position);
        if (item == null)
        {
            return null;
        }
        else
        {   
            MLog.debug(TAG, "getView", "item Type : " + item.type + ", position: " + position + ", cursorIndex: " + item.cursorIndex +  ", name: " + item.name);
            MLog.debug(TAG, "getView", "selectedCusorIndex : " + selectedCursorIndex);
            // genre divider
            if (item.type == DropDownItem.HEADER)
            {	
                if (convertView != null)
                {
                    // A recycled row is swapped for the divider view held in its tag. If the
                    // recycled row was a title or station, this gives null and a divider is
                    // inflated below.
                    convertView = ((ViewHolder)convertView.getTag()).dividerView;
                }
                if (convertView == null)
                {
                    convertView = inflater.inflate(R.layout.mr_cocktail_dropdown_divider_element, parent, false);
                    convertView.setTag(new ViewHolder(convertView, null, null));
                }
                TextView genreTextView = (TextView)convertView.findViewById(R.id.mr_divider_element_text);
                genreTextView.setText(item.genreName);

                // The spoken description is the genre name followed by ", " and the divider
                // string, so screen readers announce the row as a divider.
                genreTextView.setContentDescription(new StringBuffer().append(item.genreName).append(", ")
                        .append(context.getResources().getString(R.string.divider)));
            }
            // list header title
            else if (item.type == 1)
            {   
                if (convertView != null)
                {
                    convertView = ((ViewHolder)convertView.getTag()).titleView;
                }
                if (convertView == null)
                {
                    // The header title row binds no item data, so a reused title view is returned
                    // as it is.
                    convertView = inflater.inflate(R.layout.mr_cocktail_dropdown_list_header_title, parent, false);
                    convertView.setTag(new ViewHolder(null, convertView, null));
                    TextView button = (TextView)convertView.findViewById(R.id.station_list_header_button);
                    button.setText((String) button.getText());
                }
            }
            // station
            else if (item.type == DropDownItem.STATION)
            {	
                if (convertView != null)
                {
                    convertView = ((ViewHolder)convertView.getTag()).stationView;
                }
                if (convertView == null)
                {
                    convertView = inflater.inflate(R.layout.mr_cocktail_dropdown_element, parent, false);
                    convertView.setTag(new ViewHolder(null, null, convertView));
                }
                // Reapplied on every bind because unselected rows clear the row background further
                // down. Only the row that matches selectedCursorIndex keeps it.
                convertView.setBackgroundResource(R.drawable.bg_all_stations_list_item);

                TextView id_textview = (TextView)convertView.findViewById(R.id.mr_station_number_text);
                TextView name_textview = (TextView)convertView.findViewById(R.id.mr_element_text);
                // Starts empty. The badge branches replace it with a spoken badge label, while the
                // ordinal and no-badge branches leave it empty. For stationTag 1 and name "Jazz",
                // the description becomes the new_station string immediately followed by "Jazz".
                StringBuffer contentDesStr = new StringBuffer();
                // stationTag is compared by exact value: 1 is NEW, 2 is UP and 4 is HOT. Any other
                // value, such as 3, falls through to the ordinal/4U/MY checks.
                if (item.stationTag == 1)
                {
                	//Set new tag view
                	id_textview.setVisibility(View.VISIBLE);
                    id_textview.setText(labelNew);
                    id_textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, tagTextSize);
                    id_textview.setBackgroundResource(R.drawable.bg_stationlist_station_id);
                   
                    contentDesStr = new StringBuffer().append(context.getResources().getString(R.string.new_station));
                }
                else if (item.stationTag == 2)
                {
                	//Set up tag view
                	id_textview.setVisibility(View.VISIBLE);
                    id_textview.setText(labelUp);
                    id_textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, tagTextSize);
                    id_textview.setBackgroundResource(R.drawable.bg_stationlist_station_id);
                
                    contentDesStr = new StringBuffer().append(context.getResources().getString(R.string.up_station));
                }
                else if (item.stationTag == 4)
                {
                	//Set hot tag view
                	id_textview.setVisibility(View.VISIBLE);
                    id_textview.setText(labelHot);
                    id_textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, tagTextSize);
                    id_textview.setBackgroundResource(R.drawable.bg_stationlist_station_id);
                
                    contentDesStr = new StringBuffer().append(context.getResources().getString(R.string.hot_station));
                }
                else
                {
                    // Clears any badge background left from a recycled row, because an ordinal
                    // number is shown without one.
                    ViewCompat.setBackground(id_textview, null);
                    // ordinal number for allowed, non-hidden stations
                    if (MilkUtils.isCodeAllowed(item.stationType, item.ordinal) && !item.isHiddenStation)
                    {
                        // The ordinal takes precedence: an allowed, non-hidden station shows its
                        // number even when its type is "05" or it is a my-station.
                        id_textview.setVisibility(View.VISIBLE);
                        // An ordinal of 7 is shown as "7" at the number text size. The spoken
                        // description stays just the name.
                        id_textview.setText(Integer.toString(item.ordinal));
                        id_textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, numberTextSize);
                    }
                    else if (TextUtils.equals(item.stationType, "05"))
                    {
                        // stationType "05" gets the 4U badge, unless isCodeAllowed already showed
                        // its ordinal.
                        id_textview.setVisibility(View.VISIBLE);
                        id_textview.setText(labelFourU);
                        id_textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, tagTextSize);
                        id_textview.setBackgroundResource(R.drawable.bg_stationlist_station_id);
                    
                        contentDesStr = new StringBuffer().append(context.getResources().getString(R.string.fourU));
                    }
                    else if (item.isMyStation)
                    {
                        id_textview.setVisibility(View.VISIBLE);
                        id_textview.setText(labelMy);
                        id_textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, tagTextSize);
                        id_textview.setBackgroundResource(R.drawable.bg_stationlist_station_id);
                    
                        contentDesStr = new StringBuffer().append(context.getResources().getString(R.string.my));
                    }
                    else
                    {
                        // GONE rather than INVISIBLE, so the empty badge slot takes no layout
                        // space.
                        id_textview.setVisibility(View.GONE);
                    }
                }
                name_textview.setText(item.name);

                // The badge prefix and the name are joined with no separator.
                name_textview.setContentDescription(contentDesStr.append(item.name).toString());

                if (item.cursorIndex == selectedCursorIndex)
                {
                	// The focus badge background follows the same precedence as above. NEW, UP and
                	// HOT come first, then ordinal rows with no badge background, then MY or 4U.
                	// Rows that showed no badge at all get no background change.
                	if (item.stationTag == 1)
                	{
	                	id_textview.setBackgroundResource(R.drawable.bg_stationlist_station_id_focus);
                	}
                	else if (item.stationTag == 2)
                	{
	                	id_textview.setBackgroundResource(R.drawable.bg_stationlist_station_id_focus);
                	}
                	else if (item.stationTag == 4)
                	{
	                	id_textview.setBackgroundResource(R.drawable.bg_stationlist_station_id_focus);
                	} else if (MilkUtils.isCodeAllowed(item.stationType, item.ordinal)
                			&&!item.isHiddenStation) {
                		//Do nothing.
                	}
                	else if ( item.isMyStation  || TextUtils.equals(item.stationType, "05"))
                	{
	                	id_textview.setBackgroundResource(R.drawable.bg_stationlist_station_id_focus);
                	}
                	// getColor(int, Theme) exists from API 23 (M). Older releases fall back to the
                	// single-argument form.
                	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                	{
                		id_textview.setTextColor(context.getResources().getColor(R.color.list_selected_color, null));
                        name_textview.setTextColor(context.getResources().getColor(R.color.list_selected_color, null));
                	}
                	else
                	{
                		id_textview.setTextColor(context.getResources().getColor(R.color.list_selected_color));
                        name_textview.setTextColor(context.getResources().getColor(R.color.list_selected_color));
                	}
                }
                else
                {
                    // Clears the row background set above and resets both text colours, so a
                    // recycled row that was highlighted does not keep the selected look.
                    ViewCompat.setBackground(convertView, null);
                    
                	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                	{
		                id_textview.setTextColor(context.getResources().getColor(R.color.radio_widget_text_color, null));
		                name_textview.setTextColor(context.getResources().getColor(R.color.radio_widget_text_color, null));
                	}
                	else
                	{
		                id_textview.setTextColor(context.getResources().getColor(R.color.radio_widget_text_color));
		                name_textview.setTextColor(context.getResources().getColor(R.color.radio_widget_text_color));
		            }
                }
            }
        }
        // If the item type matches none of the three kinds, the recycled view, which may be null,
        // is returned untouched.
        return convertView;
    }
}
