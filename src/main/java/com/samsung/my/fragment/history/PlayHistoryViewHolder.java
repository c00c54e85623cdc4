/*
 * Holds the three stacked parts of one play-history row: a date header, a station header and a
 * track line. Each part is wrapped in a small helper that owns its child views. Through the list
 * of wrapped views, the adapter hides all parts and zeroes their top margins, then shows and fills
 * only the parts a row needs. The date wrapper turns dates equal to today or yesterday into fixed
 * labels by comparing formatted text.
 */
package com.samsung.my.fragment.history;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.common.view.NetworkImageView;
import com.samsung.radio.MilkApplication;
import com.samsung.radio.view.widget.MultiSelectViewHolder;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class PlayHistoryViewHolder extends MultiSelectViewHolder{
    private TrackViewWrapper trackWrapper;
    private StationViewWrapper stationWrapper;
    private DateViewWrapper dateWrapper;
    /**
     * Holds the views of the three wrappers in top-to-bottom order, so hideWrappers and
     * resetMargins can treat all parts alike.
     */
    private ArrayList<View> wrapperViews = new ArrayList<>();

    public PlayHistoryViewHolder(View itemView, int checkboxId) {
        super(itemView, checkboxId);
        dateWrapper = new DateViewWrapper(itemView.findViewById(2131755870));
        stationWrapper = new StationViewWrapper(itemView.findViewById(2131755872));
        trackWrapper = new TrackViewWrapper(itemView.findViewById(2131755876));

        wrapperViews.add(dateWrapper.getView());
        wrapperViews.add(stationWrapper.getView());
        wrapperViews.add(trackWrapper.getView());
    }

    public static PlayHistoryViewHolder create (Context context, int checkboxId) {
        View itemView = View.inflate(context, 2130968793, null);
        return new PlayHistoryViewHolder(itemView, checkboxId);
    }

    public void hideWrappers() {
        for (View view : wrapperViews) {
            view.setVisibility(View.GONE);
        }
    }

    public void resetMargins() {
        for (View view : wrapperViews) {
            // The cast relies on each part sitting in a LinearLayout, and setting the params back
            // makes the change take effect.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)view.getLayoutParams();
            layoutParams.topMargin = 0;
            view.setLayoutParams(layoutParams);
        }
    }

    public TrackViewWrapper getTrackWrapper() {
        return trackWrapper;
    }

    public StationViewWrapper getStationWrapper() {
        return stationWrapper;
    }

    public DateViewWrapper getDateWrapper() {
        return dateWrapper;
    }

    /**
     * Base for the three part wrappers; it gives access to the wrapped view, its visibility and
     * its top margin.
     */
    class ViewWapper {
        private final View wrappedView;

        public ViewWapper(View view) {
            wrappedView = view;
        }

        public View getView() {
            return wrappedView;
        }

        public void setVisibility(final int visibility) {
            wrappedView.setVisibility(visibility);
        }

        /**
         * Only the top margin changes; the other margins and sizes in the params are kept.
         */
        public void setTopMargin(final int topMargin) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)wrappedView.getLayoutParams();
            layoutParams.topMargin = topMargin;
            wrappedView.setLayoutParams(layoutParams);
        }
    }

    class TrackViewWrapper extends ViewWapper {
        private NetworkImageView imageView;
        private TextView titleView;
        private TextView artistView;
        private View actionView;

        public TrackViewWrapper(View itemView) {
            super(itemView);
            imageView = (NetworkImageView)itemView.findViewById(2131755878);
            titleView = (TextView)itemView.findViewById(2131755880);
            artistView = (TextView)itemView.findViewById(2131755881);
            actionView = itemView.findViewById(2131755882);
        }

        public void setImageUrl(String imageUrl) {
            imageView.loadImage(imageUrl);
        }

        public void setTitle(CharSequence text) {
            titleView.setText(text);
        }

        public void setArtist(CharSequence text) {
            artistView.setText(text);
        }

        public View getActionView() {
            return actionView;
        }
    }

    class StationViewWrapper extends ViewWapper {
        private TextView textView;
        private View actionView;

        public StationViewWrapper(View itemView) {
            super(itemView);
            textView = (TextView)itemView.findViewById(2131755873);
            actionView = itemView.findViewById(2131755874);
        }

        public void setText(CharSequence text) {
            textView.setText(text);
        }

        public View getActionView() {
            return actionView;
        }
    }

    class DateViewWrapper extends ViewWapper {
        private TextView textView;
        private String todayText;

        private String yesterdayText;
        private DateFormat dateFormat;

        public DateViewWrapper(View itemView) {
            super(itemView);
            // The labels are computed once here, so today and yesterday follow the date when the
            // holder was built, not when it is bound.
            updateDates();
            textView = (TextView)itemView.findViewById(2131755871);
        }

        private void updateDates() {
            dateFormat = DateFormat.getDateInstance(DateFormat.LONG, MilkApplication.getContext().getResources().getConfiguration().locale);
            // Uses the same long date style as the adapter's formatDate so that the strings can be
            // compared with equals.
            todayText = dateFormat.format(System.currentTimeMillis());
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            // Calendar.add on DATE rolls the month and year as needed, so on the first of a month
            // yesterday's text is the last day of the previous month.
            calendar.add(Calendar.DATE, -1);
            yesterdayText = dateFormat.format(calendar.getTimeInMillis());
        }

        public void setDateText(CharSequence text) {
            // A match on today's or yesterday's text is replaced by a fixed string resource. Any
            // other text is shown as given.
            if (text.equals(todayText)) {
                text = MilkApplication.getContext().getResources().getString(2131296679);
            } else if (text.equals(yesterdayText)) {
                text = MilkApplication.getContext().getResources().getString(2131296680);
            }
            textView.setText(text);
        }
    }
}
