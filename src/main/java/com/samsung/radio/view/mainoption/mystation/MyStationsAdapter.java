/*
 * Binds "My Stations" cursor rows to list rows through the inflateViewHolder and bindItem hooks of
 * EditableCursorAdapter. Each bind rebuilds a MyStationWrapper from the row. Outside multi-select
 * mode, tapping a row plays its station and a per-row button opens the station's context menu.
 * getOtherStationIds walks the rows in the adapter's mapped order and collects station ids other
 * than the saved deep-link station.
 */
package com.samsung.radio.view.mainoption.mystation;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.common.model.Station;
import com.samsung.common.preferences.Pref;
import com.samsung.common.uiworker.IMilkUIWorker;
import com.samsung.common.uiworker.MilkUIWorker;
import com.samsung.common.util.MLog;
import com.samsung.common.view.EditableViewHolder;
import com.samsung.my.tab.option.MyTabMyStationsContextMenuClickListener;
import com.samsung.radio.view.widget.EditableCursorAdapter;
import com.samsung.radio.view.widget.MultiSelectViewHolder;
import com.samsung.store.common.widget.SelectableAdapter;

import java.util.ArrayList;

/**
 * RecyclerViewAdapter for "My Stations" Display
 */
public class MyStationsAdapter extends EditableCursorAdapter {
    private static final String TAG = MyStationsAdapter.class.getSimpleName();

    /**
     * Looks up the row's views once by numeric id; the check and selectable ids go to
     * EditableViewHolder.
     */
    public static class MyStationsViewHolder extends EditableViewHolder {

        protected TextView nameText;
        protected TextView ordinalText;
        protected ImageView primaryIcon;
        protected ImageView smartIcon;
        protected ImageView contextMenuButton;

        public MyStationsViewHolder(View view, int checkResId, int container) {
            super(view, checkResId, container);

            nameText = (TextView) view.findViewById(2131755968);
            ordinalText = (TextView) view.findViewById(2131755965);
            primaryIcon = (ImageView) view.findViewById(2131755966);
            smartIcon = (ImageView) view.findViewById(2131755967);
            contextMenuButton = (ImageView) view.findViewById(2131755970);


        }
    }

    @Override
    public void bindItem(MultiSelectViewHolder holder, Cursor cursor) {
        // The cast holds only for holders created by inflateViewHolder.
        bindStation((MyStationsViewHolder) holder, cursor);
    }

    @Override
    public MultiSelectViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        return createStationViewHolder(parent, viewType);
    }

    public MyStationsAdapter(Context context, Cursor cursor, SelectableAdapter.SelectableCallback onSelectedListener) {
        super(context, cursor, onSelectedListener);

    }

    public int getCheckableResId() {
        return 2131755964;
    }

    public int getSelectableResId() {
        return 2131755969;
    }

    public MyStationsViewHolder createStationViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent and without attaching; the holder is handed the checkable and
        // selectable ids defined above.
        View view = LayoutInflater.from(context).inflate(2130968828, null, false);

        return new MyStationsViewHolder(view, getCheckableResId(), getSelectableResId());
    }

    public void bindStation(MyStationsViewHolder holder, Cursor cursor) {
        MyStationWrapper wrapper = MyStationWrapper.fromCursor(cursor);
        if (wrapper == null) {
            MLog.error(TAG, "onBindViewHolder", "Position(" + cursor.getPosition() + ") has not item");
            return;
        } else if (holder == null) {
            MLog.error(TAG, "onBindViewHolder", "holder is empty");
            return;
        }


        // Only outside multi-select mode is the row tagged with its wrapper and given the play
        // listener, which reads that tag back.
        if (!isMultiSelectMode()) {
            holder.itemView.setTag(wrapper);
            holder.itemView.setOnClickListener(itemClickListener);
        }

        Station station = wrapper.station;
        if (station == null) {
            MLog.error(TAG, "onBindViewHolder", "station info is empty");
            return;
        }

        holder.nameText.setText(station.getStationName());

        // A non-hidden station of type "01" shows its ordinal, for example "3", with both icons
        // gone; any other station hides the ordinal and shows either the smart icon or the primary
        // icon.
        if (TextUtils.equals("01", station.getStationType()) &&
                !station.isHiddenStation()) {
            holder.ordinalText.setText(String.valueOf(station.getStationOrdinal()));
            holder.ordinalText.setVisibility(View.VISIBLE);
            holder.smartIcon.setVisibility(View.GONE);
            holder.primaryIcon.setVisibility(View.GONE);
        } else {
            holder.ordinalText.setVisibility(View.GONE);
            if (station.isSmartStation()) {
                holder.primaryIcon.setVisibility(View.GONE);
                holder.smartIcon.setVisibility(View.VISIBLE);
            } else {
                holder.primaryIcon.setVisibility(View.VISIBLE);
                holder.smartIcon.setVisibility(View.GONE);
            }
        }

        // A new listener is built on each bind and carries this station's id, type and name; the
        // adapter's context must be an Activity for this cast and for the play listener's cast.
        MyTabMyStationsContextMenuClickListener menuListener = new MyTabMyStationsContextMenuClickListener((Activity) context, station.getStationId(), station.getStationType(), station.getStationName());
        holder.contextMenuButton.setOnClickListener(menuListener);
        holder.contextMenuButton.setContentDescription(context.getString(2131296844));
        holder.contextMenuButton.setVisibility(isMultiSelectMode() ? View.GONE : View.VISIBLE);
    }

    /**
     * Reads the wrapper tagged on the row during bind and starts that station through MilkUIWorker
     * with a worker whose callbacks do nothing.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MyStationWrapper wrapper = (MyStationWrapper) v.getTag();
            Station station = wrapper.station;
            MLog.debug(TAG, "onClick", "Click Station : " + station.getStationName());
            MilkUIWorker.getInstance().playStationIdWithFlags(((Activity) context).getFragmentManager(),
                    new IMilkUIWorker() { // no-op worker
                        @Override
                        public void onWorkerFinished(boolean success, Bundle extra) {
                        }

                        @Override
                        public void showLoadingProgress(boolean makeVisible) {
                        }
                    },
                    station.getStationId(),
                    null,
                    true,
                    true);
        }
    };

    /**
     * Visits getCount() positions, moving the cursor to getMappedPosition(i) each time, so the
     * result follows the adapter's order. A row is skipped when its mystation_station_id equals
     * the saved deep-link id; when no id is saved, only rows with a null id are skipped. The
     * cursor is left at the last mapped position.
     */
    public ArrayList<String> getOtherStationIds() {
        ArrayList<String> ids = new ArrayList<>();

        Cursor cursor = getCursor();
        String deepLinkStationId = Pref.getString("com.samsung.radio.fragment.deep_link_station_id", null);
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(getMappedPosition(i));
            if (!TextUtils.equals(deepLinkStationId, cursor.getString(cursor.getColumnIndex("mystation_station_id")))) {
                ids.add(MyStationWrapper.readStationId(cursor));
            }
        }
        return ids;
    }
}
