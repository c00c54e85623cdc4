/*
 * Binds purchased tracks from a Cursor to selectable rows and shows a day header above the first
 * track of each order date. The constructor computes today's and yesterday's dates once. For each
 * row, bindItem asks hasHeader, which compares the row's order_date_local with the previous row's,
 * and labels the header as today, yesterday or the plain date. selectAll and isAllSelected cap
 * selection at 200 items.
 */
package com.samsung.my.adapter;

import com.samsung.radio.R;
import android.app.FragmentManager;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.common.util.DateTimeUtil;
import com.samsung.common.util.MLog;
import com.samsung.my.fragment.premium.PurchasedTrackViewHolder;
import com.samsung.radio.view.widget.MultiSelectRecyclerViewCursorAdapter;
import com.samsung.store.common.widget.SelectableAdapter;

import java.util.Calendar;

public class PurchasedTrackAdapter extends MultiSelectRecyclerViewCursorAdapter<PurchasedTrackViewHolder> {
    private final FragmentManager fragmentManager;
    private final Context context;
    /**
     * "yyyy-MM-dd" strings fixed when the adapter is built. An adapter kept across midnight keeps
     * the earlier day's values.
     */
    private String todayDate;
    private String yesterdayDate;
    private SelectableAdapter.SelectableCallback selectableCallback;

    public PurchasedTrackAdapter(Context context, FragmentManager fragmentManager, Cursor cursor, SelectableAdapter.SelectableCallback callback) {
        super(context, cursor, callback);

        this.context = context;
        this.fragmentManager = fragmentManager;
        setSelectMode(SelectModeType.NORMAL_TOUCH_TYPE);
        initDates();

        selectableCallback = callback;
    }

    /**
     * Subtracting a day through Calendar handles month and year rollover, so the first day of a
     * month yields the last day of the previous month.
     */
    private void initDates() {
        todayDate = DateTimeUtil.formatMillisWithPattern(System.currentTimeMillis(), "yyyy-MM-dd");
        Calendar yesterdayCal = Calendar.getInstance();
        yesterdayCal.setTimeInMillis(System.currentTimeMillis());
        yesterdayCal.add(Calendar.DAY_OF_MONTH, -1);
        yesterdayDate = DateTimeUtil.formatMillisWithPattern(yesterdayCal.getTimeInMillis(), "yyyy-MM-dd");
    }

    /**
     * The first row always gets a header. For any other row, the cursor steps back to read the
     * previous date and then steps forward again, so it returns to the row it was on. A null
     * cursor only logs and gives no header.
     */
    private boolean hasHeader(int position) {
        boolean result = false;
        Cursor cursor = (Cursor) getItem(position);
        if (cursor == null) {
            MLog.error("PurchasedTrackAdapter", "hasHeader", " cursor is null");
        } else {
            String currentContentDate = cursor.getString(cursor.getColumnIndex("order_date_local"));

            if (cursor.isFirst()) {
                result = true;
            } else {
                cursor.moveToPrevious();
                String previousContentDate = cursor.getString(cursor.getColumnIndex("order_date_local"));
                cursor.moveToNext();
                result = !isSameDate(previousContentDate, currentContentDate);
            }
        }
        return result;
    }

    /**
     * A null or empty value on either side counts as a different date, so the later row gets its
     * own header.
     */
    private boolean isSameDate(String previousContentDate, String currentContentDate) {
        if (previousContentDate == null || previousContentDate.isEmpty()
                || currentContentDate == null || currentContentDate.isEmpty()) {
            return false;
        } else {
            // 0 ~ 10 은 yyyy-mm-dd 의 날짜 부분만 확인하기 위한 것
            return previousContentDate.substring(0, 10).equals(currentContentDate.substring(0, 10));
        }
    }

    /**
     * Returns the date unchanged when it is neither today nor yesterday.
     */
    private String getDayLabel(String date) {
        String label = date;
        if (todayDate.equals(date)) {
            label = context.getString(R.string.today);
        } else if (yesterdayDate.equals(date)) {
            label = context.getString(R.string.yesterday);
        }
        return label;
    }


    @Override
    public PurchasedTrackViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is not passed on and 0 is used.
        return PurchasedTrackViewHolder.create(parent.getContext(), 0);
    }

    @Override
    public void bindItem(PurchasedTrackViewHolder holder, Cursor cursor) {

        String trackName = cursor.getString(cursor.getColumnIndex("track_track_title"));
        holder.titleText.setText(trackName);

        String artistName = cursor.getString(cursor.getColumnIndex("display_artist"));
        holder.subtitleText.setText(artistName);

        String imgUrl = cursor.getString(cursor.getColumnIndex("thumbnail_img_url"));
        holder.albumArtView.loadImage(imgUrl);

        String trackId = cursor.getString(cursor.getColumnIndex("track_id"));

        String orderDateLocal = cursor.getString(cursor.getColumnIndex("order_date_local"));
        // Visibility and label are both set on each bind, so a recycled holder does not keep the
        // previous row's header.
        boolean hasHeader = hasHeader(cursor.getPosition());
        holder.countText.setVisibility(hasHeader ? View.VISIBLE : View.GONE);
        // Only the part before the first space is compared with the "yyyy-MM-dd" values from
        // initDates. A null order date shows an empty label.
        holder.countText.setText(orderDateLocal == null ? "" : getDayLabel(orderDateLocal.split(" ")[0]));

        String contentTitle = cursor.getString(cursor.getColumnIndex("display_artist"));
        // The "explicit" column equal to 1 shows headerView. Any other value hides it.
        int is19 = cursor.getInt(cursor.getColumnIndex("explicit"));
        holder.headerView.setVisibility(is19 == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Gives false for a null or closed cursor. Otherwise all counts as selected once 200 rows are
     * selected or every row is, so with 350 rows and 200 selected the result is true.
     */
    @Override
    public boolean isAllSelected() {
        boolean result = false;
        Cursor cursor = getCursor();
        if (null != cursor && !cursor.isClosed()) {
            int totalItemCount = getCursor().getCount();
            int selectCount = getSelectedItemCount();

            // at most 200 items can be selected
            if (selectCount >= 200 || selectCount == totalItemCount) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Does nothing unless multi-select mode is on. It marks rows without a per-call redraw, then
     * reports the new count once and redraws once.
     */
    @Override
    public void selectAll() {
        if (isMultiSelectMode()) {

            int totalItemCount = getCursor().getCount();
            int selectCount = getSelectedItemCount();

            // Above 200 rows, the loop walks from index 0 and counts only rows that were not yet
            // selected, stopping once the cap is reached. With 300 rows and 50 already selected,
            // countForSelect is 150, and 150 more rows are marked, for 200 in total. With 200 or
            // more already selected, the loop body never runs.
            if (totalItemCount > 200) {
                int countForSelect = 200 - selectCount;
                int totalSelected = 0;
                for (int i = 0; totalSelected < countForSelect; i++) {
                    if (!isItemSelected(i)) {
                        ++totalSelected;
                    }
                    setItemSelected(i, true, false);
                }

                MLog.debug("PurchasedTrackAdapter", "selectAll", "total selected item : " + countForSelect);
            } else {
                // With 200 rows or fewer, every row is selected.
                for (int i = 0; i < totalItemCount; i++) {
                    setItemSelected(i, true, false);
                }
            }

            //notify select count change
            if (selectableCallback != null) {
                selectableCallback.onSelectedCountChanged(getSelectedItemCount());
            }

            notifyDataSetChanged();
        }
    }
}
