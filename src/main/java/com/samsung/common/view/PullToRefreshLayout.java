/*
 * Supplies a pull-to-refresh container whose header is a BasicHeader sized by a dimension
 * resource. The two-argument constructor installs the header, uses its height as the refresh
 * target offset, and clamps the reported drag near that height. The library then drives the header
 * through its status callbacks, which switch its title and progress indicator.
 */
package com.samsung.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dinuscxj.refresh.IDragDistanceConverter;
import com.dinuscxj.refresh.IRefreshStatus;
import com.dinuscxj.refresh.RecyclerRefreshLayout;
import com.samsung.common.util.MLog;
import com.samsung.radio.R;

public class PullToRefreshLayout extends RecyclerRefreshLayout {
    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeader(context, attrs);
    }

    private void initHeader(Context context, AttributeSet attrs) {
        BasicHeader header = new BasicHeader(context);
        final int headerHeight = context.getResources().getDimensionPixelSize(2131362896);

        MLog.debug("PullToRefreshLayout", "init", "height - " + headerHeight);

        // The header's layout height and the refresh target offset come from the same value, so
        // the two stay equal.
        setRefreshView(header, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
        setRefreshTargetOffset(headerHeight);
        setDragDistanceConverter(new IDragDistanceConverter() {
            @Override
            public float convert(float dragDistance, float maxDistance) {
                // Drags up to the header height pass through unchanged, and anything longer is
                // pinned one pixel past it. With a 120 px header, a 300 px drag becomes 121 while
                // an 80 px drag stays 80. The maxDistance argument is not used.
                return dragDistance > headerHeight ? headerHeight + 1 : dragDistance;
            }
        });
    }

    public static class BasicHeader extends RelativeLayout implements IRefreshStatus {
        private TextView titleView;
        private View contentView;


        public BasicHeader(Context context) {
            super(context);
            View root = View.inflate(context, 2130968895, null);
            contentView = root.findViewById(R.id.icon_progress);
            titleView = (TextView) root.findViewById(R.id.title);
            addView(root, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // Calling reset here gives the header its idle title with the progress indicator
            // hidden before it is first shown.
            reset();
        }

        @Override
        public void reset() {
            MLog.debug("PullToRefreshLayout", "reset", "");
            titleView.setText(2131296969);
            contentView.setVisibility(GONE);
        }

        @Override
        public void pullProgress(float dragDistance, float maxDistance) {
        }

        @Override
        public void refreshing() {
            MLog.debug("PullToRefreshLayout", "refreshing", "");
            // Only this state shows the progress indicator; reset hides it again.
            titleView.setText(2131296978);
            contentView.setVisibility(VISIBLE);
        }

        @Override
        public void pullToRefresh() {
            MLog.debug("PullToRefreshLayout", "pullToRefresh", "");
        }

        @Override
        public void releaseToRefresh() {
            MLog.debug("PullToRefreshLayout", "releaseToRefresh", "");
            // Sets the same title string as reset but leaves the progress indicator's visibility
            // as it was.
            titleView.setText(2131296969);
        }
    }

}
