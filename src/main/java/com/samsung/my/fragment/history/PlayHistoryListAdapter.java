/*
 * Shows play history from a cursor as a grouped list in which each row can carry a date header, a
 * station header and a track line. Grouping is worked out at bind time. getItemType compares the
 * current cursor row with the previous one, first by formatted calendar day and then by station
 * id. The chosen type falls through the switch in bindViewHolder, so every header row also shows
 * the parts beneath it. Listeners are attached only outside multi-select mode and cleared inside
 * it, and getSelectedHistories turns selected positions back into PlayHistory objects by moving
 * the shared cursor.
 */
package com.samsung.my.fragment.history;

import android.app.FragmentManager;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.samsung.radio.R;
import com.samsung.common.activity.ShareActivity;
import com.samsung.common.model.PlayHistory;
import com.samsung.common.model.PlayHistoryTrack;
import com.samsung.common.provider.resolver.MyStationResolver;
import com.samsung.common.provider.resolver.StationResolver;
import com.samsung.common.uiworker.MilkUIWorker;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkToast;
import com.samsung.common.util.MilkUtils;
import com.samsung.radio.MilkApplication;
import com.samsung.radio.fragment.VerifyTrackHelper;
import com.samsung.radio.view.common.StyleablePopupMenu;
import com.samsung.radio.view.widget.MultiSelectRecyclerViewCursorAdapter;
import com.samsung.radio.view.widget.MultiSelectViewHolder;
import com.samsung.store.common.popup.TrackDetailPopup;
import com.samsung.store.common.widget.SelectableAdapter;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class PlayHistoryListAdapter extends MultiSelectRecyclerViewCursorAdapter<MultiSelectViewHolder> implements VerifyTrackHelper.VerifyAdapter {
    /**
     * Handed out through getDisplayedMap; this class only creates it, empty, in the constructor.
     */
    private HashMap<Integer, String> displayedMap;
    private FragmentManager fragmentManager;

    @Override
    public HashMap<Integer, String> getDisplayedMap() {
        return displayedMap;
    }

    public PlayHistoryListAdapter(Context context, FragmentManager fragmentManager,
                                  Cursor cursor, SelectableAdapter.SelectableCallback selectableCallback) {
        super(context, cursor, selectableCallback);
        this.fragmentManager = fragmentManager;
        displayedMap = new HashMap<Integer, String>();
    }

    public PlayHistoryViewHolder createHistoryViewHolder(ViewGroup parent, int i) {
        return PlayHistoryViewHolder.create(parent.getContext(), getCheckboxId());
    }

    /**
     * Holders are recycled, so on every bind each part is hidden and each listener and top margin
     * is set again. Skipping any of these would carry state over from the row the holder showed
     * before.
     */
    public void bindViewHolder(PlayHistoryViewHolder holder, Cursor cursor) {
        // Track and position are read before getItemType, which steps the cursor back and forth
        // while comparing with the previous row.
        final PlayHistoryTrack track = PlayHistoryTrack.createPlayHistoryTrackObjectFromCursor(cursor);
        final int position = cursor.getPosition();
        final int itemType = getItemType(position);

        holder.checkBox.setVisibility(isMultiSelectMode() ? View.VISIBLE : View.GONE);

        // Starts from all three parts hidden; the switch then turns on only the parts this row
        // type needs.
        holder.hideWrappers();

        // Falls through: a new date also shows its station header, a new station also shows its track row
        switch (itemType) {
            // Example: the first row of a day gets TYPE_DATE and shows date, station and track.
            // The next row from the same station gets TYPE_TRACK and shows only the track line.
            case TYPE_DATE:
                PlayHistoryViewHolder.DateViewWrapper dateViewWrapper = holder.getDateWrapper();
                dateViewWrapper.setVisibility(View.VISIBLE);
                dateViewWrapper.setDateText(formatDate(track.getHistoryTimeStamp()));

            case TYPE_STATION:
                PlayHistoryViewHolder.StationViewWrapper stationViewWrapper = holder.getStationWrapper();
                stationViewWrapper.setVisibility(View.VISIBLE);
                stationViewWrapper.setText(track.getStation().getStationName());

                if (!isMultiSelectMode()) {
                    stationViewWrapper.getView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isActionAllowed()) {
                                // Checked again at click time, since the station may be gone from
                                // the station database after the row was bound. In that case a
                                // toast is shown and playback is skipped.
                                if (!StationResolver.hasStation(context, track.getStationId())) {
                                    MLog.debug("PlayHistoryListAdapter", "onClick", "Station is not exised in Station DB");
                                    MilkToast.makeToastFromResId(context, 2131296553, 1).show();
                                    return;
                                }
                                MilkUIWorker.getInstance().playStationsById(fragmentManager, null, track.getStationId(), null, true, track.isInMyStation(), false, true);
                            } else {
                                MilkToast.makeToastFromResId(context, 2131296862, 0).show();
                            }
                        }
                    });

                    // The track is stored as the tag so the menu listener reads this row's own
                    // track from the clicked view.
                    stationViewWrapper.getActionView().setTag(track);
                    // Without a stored station, the menu button stays visible but is dimmed to 40%
                    // opacity, disabled and left without a listener.
                    if (StationResolver.hasStation(context, track.getStationId())) {
                        stationViewWrapper.getActionView().setAlpha(1.0f);
                        stationViewWrapper.getActionView().setEnabled(true);
                        stationViewWrapper.getActionView().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showTrackMenu(v, (PlayHistoryTrack) v.getTag());
                            }
                        });

                    } else {
                        stationViewWrapper.getActionView().setAlpha(0.4f);
                        stationViewWrapper.getActionView().setEnabled(false);
                        stationViewWrapper.getActionView().setOnClickListener(null);
                    }
                } else {
                    // Clearing both listeners in multi-select mode stops a tap from playing the
                    // station or opening the menu.
                    stationViewWrapper.getView().setOnClickListener(null);
                    stationViewWrapper.getActionView().setOnClickListener(null);
                }

                stationViewWrapper.getActionView().setVisibility(isMultiSelectMode() ? View.GONE : View.VISIBLE);

            case TYPE_TRACK:
                PlayHistoryViewHolder.TrackViewWrapper trackWrapper = holder.getTrackWrapper();
                trackWrapper.setVisibility(View.VISIBLE);
                trackWrapper.setTitle(track.getTrackTitle());
                trackWrapper.setArtist(track.getArtistNames());
                trackWrapper.setImageUrl(track.getImageUrl());

                if (!isMultiSelectMode()) {
                    trackWrapper.getActionView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TrackDetailPopup.show(fragmentManager, track);
                        }
                    });
                } else {
                    trackWrapper.getActionView().setOnClickListener(null);
                }

                trackWrapper.getActionView().setVisibility(isMultiSelectMode() ? View.GONE : View.VISIBLE);
                // Only the track case breaks, which ends the chain of fall-throughs from the date
                // and station cases.
                break;

            default:
                break;
        }

        // Margins are zeroed before applyTopMargin so a recycled holder does not keep spacing
        // meant for another row.
        holder.resetMargins();

        // The first row gets no top margin, so the list starts flush with its top.
        if (position != 0) {
            applyTopMargin(itemType, holder);
        }
    }

    /**
     * Builds a list of labels, then maps the clicked label back to the same string resources to
     * pick an action. For a station that passes hasStationWithType05, the menu holds only an add
     * or remove entry, chosen by whether a my-station with the same name exists. For any other
     * station it holds a share entry plus add or remove, chosen by MyStationResolver.hasStation.
     */
    private void showTrackMenu(View v, final PlayHistoryTrack track) {
        ArrayList<String> menuItemList = new ArrayList<String>();

        if (StationResolver.hasStationWithType05(context, track.getStationId())) {
            if (StationResolver.hasMyStationWithName(context, track.getStation().getStationName())) {
                menuItemList.add(context.getString(2131296707));
            } else {
                menuItemList.add(context.getString(2131296508));
            }
        } else {
            //share station
            menuItemList.add(context.getString(2131296819));

            if (MyStationResolver.hasStation(context, track.getStationId())) {
                menuItemList.add(context.getString(2131296707));
            } else {
                menuItemList.add(context.getString(2131296508));
            }
        }

        StyleablePopupMenu popupMenu = new StyleablePopupMenu(context, menuItemList.toArray(new String[menuItemList.size()]));
        popupMenu.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The label is trimmed and then compared with the three resource strings, so text
                // that matches none of them does nothing.
                String stationOption = (String) parent.getItemAtPosition(position);
                stationOption = stationOption.trim();

                if (!TextUtils.isEmpty(stationOption)) {
                    if (stationOption.equals(context.getResources().getString(2131296819))) {
                        ShareActivity.shareStation(track.getStation(), track);

                    } else if (stationOption.equals(context.getResources().getString(2131296508))) {
                        MilkUIWorker.getInstance().addStationIdToMyStationsDefault(fragmentManager, null, track.getStationId(), track.getTrackId(), true);
                    } else if (stationOption.equals(context.getResources().getString(2131296707))) {
                        String stationId;
                        // For these stations, the id to remove is looked up by station name rather
                        // than taken from the track. An empty result skips the removal.
                        if (StationResolver.hasStationWithType05(context, track.getStationId())) {
                            stationId = StationResolver.getStationIdByName(context, track.getStation().getStationName());
                        } else {
                            stationId = track.getStationId();
                        }
                        if (!TextUtils.isEmpty(stationId)) {
                            List<String> stationList = new ArrayList<String>();
                            stationList.add(stationId);
                            MilkUIWorker.getInstance().removeStationsFromMyStations(fragmentManager, null, stationList);
                        }
                    }
                }
            }
        });
        popupMenu.setAnchorView(v);
        popupMenu.showAtAnchor();
    }

    /**
     * Only date and station headers get the extra spacing, set on the topmost part the row shows.
     * Track-only rows keep the zero margin from resetMargins.
     */
    private void applyTopMargin(int itemType, PlayHistoryViewHolder holder) {
        switch (itemType) {
            case TYPE_DATE:
                holder.getDateWrapper().setTopMargin((int) MilkApplication.getContext().getResources().getDimension(2131362112));
                break;
            case TYPE_STATION:
                holder.getStationWrapper().setTopMargin((int) MilkApplication.getContext().getResources().getDimension(2131362112));
                break;
            default:
                break;
        }
    }

    /**
     * Produces the long date style in the context's locale after MilkUtils.toLocalTime. The text
     * is shown in the header and is also what isNewDate compares to decide whether two rows share
     * a day.
     */
    private String formatDate(long timestamp_ms) {
        long dateTimestamp = MilkUtils.toLocalTime(timestamp_ms);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateTimestamp);
        java.text.DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.LONG, context.getResources().getConfiguration().locale);
        return dateFormat.format(calendar.getTime());
    }

    /**
     * A new day is tested before a new station, so a row that starts both becomes TYPE_DATE and
     * shows both headers through the fall-through.
     */
    private int getItemType(int position) {
        Cursor cursor = (Cursor) getItem(position);
        if (isNewDate(position, cursor)) {
            return TYPE_DATE;
        } else if (isNewStation(position, cursor)) {
            return TYPE_STATION;
        } else {
            return TYPE_TRACK;
        }
    }

    private boolean isNewDate(int position, Cursor cursor) {
        // Position 0 always counts as a new date, which also keeps isNewStation from running on
        // the first row.
        if (position == 0) {
            return true;
        }
        final int dateTimestampColumn = cursor.getColumnIndex("playhistory_date");
        long dateTimestamp = cursor.getLong(dateTimestampColumn);

        // The cursor steps back to read the previous row and then forward again, so callers find
        // it on the same row. If there is no previous row, this row counts as a new date.
        if (cursor.moveToPrevious()) {    //get date from previous item
            long prevDateTimestamp = cursor.getLong(dateTimestampColumn);
            cursor.moveToNext();

            // Formatted days are compared rather than raw timestamps, so two plays hours apart on
            // the same local date give equal text and share one header.
            if (formatDate(prevDateTimestamp).equals(formatDate(dateTimestamp))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reached only when the row shares its day with the previous one, so position is above zero
     * here. The cursor is restored after the look-back, as in isNewDate.
     */
    private boolean isNewStation(int position, Cursor cursor) {
        final int stationIdColumn = cursor.getColumnIndex("playhistory_station_id");
        String stationId = cursor.getString(stationIdColumn);

        if (cursor.moveToPrevious()) {    //get station id from previous item
            String prevStationId = cursor.getString(stationIdColumn);
            cursor.moveToNext();

            // The same station id as the previous row means the track continues that station's
            // group and gets no station header.
            if (stationId.equals(prevStationId)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Row kinds used by getItemType and the switch in bindViewHolder. TYPE_DATE also shows the
     * station and track parts, and TYPE_STATION also shows the track part.
     */
    private static final int TYPE_DATE = 1;
    private static final int TYPE_STATION = 2;
    private static final int TYPE_TRACK = 3;

    public int getCheckboxId() {
        return R.id.checkbox;
    }

    private boolean isActionAllowed() {
        return true;
    }

    @Override
    public MultiSelectViewHolder inflateViewHolder(ViewGroup parent, int index) {
        return createHistoryViewHolder(parent, index);
    }

    @Override
    public void bindItem(MultiSelectViewHolder viewHolder, Cursor cursor) {
        bindViewHolder((PlayHistoryViewHolder) viewHolder, cursor);
    }

    /**
     * Each selected position moves the shared cursor before reading from it, so afterwards the
     * cursor stays where the last move left it. The date stamp comes from the text column, not
     * from the timestamp column used for grouping.
     */
    public ArrayList<PlayHistory> getSelectedHistories() {
        ArrayList<PlayHistory> selectedHistories = new ArrayList<>();
        Cursor cursor = getCursor();

        for (Integer position : getSelectedPositions()) {
            cursor.moveToPosition(position);
            PlayHistory playHistory = new PlayHistory();
            playHistory.setTrackId(getCursor().getString(getCursor().getColumnIndex("playhistory_track_id")));
            playHistory.setStationId(getCursor().getString(getCursor().getColumnIndex("playhistory_station_id")));
            playHistory.setDateStamp(getCursor().getString(getCursor().getColumnIndex("playhistory_date_text")));

            selectedHistories.add(playHistory);
        }

        return selectedHistories;
    }
}
