/*
 * Shows a full-screen pager of zoomable images whose URLs come from the "contentLists" extra.
 * onCreate binds the views, builds an adapter over a copy of the list and listens for page
 * changes. Each page selection updates the "n/total" indexer and resets zoom on the neighbouring
 * pages, so a page the user swipes back to starts unzoomed. The adapter tags each page view with
 * its position, and that tag is how both the neighbour lookup and destroyItem find views.
 * onDestroy removes the listener before unbinding the views.
 */
package com.samsung.common.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.samsung.common.util.MLog;
import com.samsung.common.view.BaseViewPager;
import com.samsung.common.view.PinchZoomImageView;
import com.samsung.radio.R;

import java.util.ArrayList;
import java.util.List;

public class MultipleImageViewerActivity extends BaseAppCompatActivity implements
        ViewPager.OnPageChangeListener {
    private static final String TAG = MultipleImageViewerActivity.class.getSimpleName();

    @Bind(R.id.popup_viewer_view)
    protected BaseViewPager viewPager;
    @Bind(R.id.popup_close)
    protected View cancelView;
    @Bind(R.id.popup_position_indexer)
    protected TextView indexerView;

    private ArrayList<String> urls;
    private ImageViewerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_image_viewer);
        ButterKnife.bind(this);

        urls = getIntent().getStringArrayListExtra("contentLists");
        // A missing extra becomes an empty list, so the adapter and indexer are built with zero
        // pages instead of failing.
        if (urls == null) {
            MLog.error(TAG, "onCreate", "url is null!!");
            urls = new ArrayList<>();
        }
        MLog.info(TAG, "onCreate", "url size - " + urls.size());

        adapter = new ImageViewerAdapter(urls);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(MultipleImageViewerActivity.this);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MultipleImageViewerActivity.this.finish();
            }
        });
        // The indexer is made visible only for two or more images; otherwise its visibility is
        // left as the layout sets it.
        if (urls.size() > 1) {
            indexerView.setVisibility(View.VISIBLE);
        }
        // default position
        onPageSelected(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        viewPager.removeOnPageChangeListener(MultipleImageViewerActivity.this);
        ButterKnife.unbind(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        MLog.debug(TAG, "onPageSelected", "pos - " + position);
        // Converts the zero-based position to a one-based label: position 2 of 5 shows "3/5".
        indexerView.setText((position + 1) + "/" + viewPager.getAdapter().getCount());

        PinchZoomImageView nextView = null, prevView = null;
        // Only the existing neighbours are looked up: the next page on the first page, the
        // previous page on the last, both otherwise. getViewAt returns null for a page the pager
        // has not instantiated, such as position 1 when there is a single image, hence the null
        // checks below.
        if (position == 0) {
            nextView = (PinchZoomImageView) adapter.getViewAt(viewPager, position + 1);
        } else if (position == adapter.getCount() - 1) {
            prevView = (PinchZoomImageView) adapter.getViewAt(viewPager, position - 1);
        } else {
            nextView = (PinchZoomImageView) adapter.getViewAt(viewPager, position + 1);
            prevView = (PinchZoomImageView) adapter.getViewAt(viewPager, position - 1);
        }

        if (nextView != null)
            nextView.resetZoom();
        if (prevView != null)
            prevView.resetZoom();

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private static class ImageViewerAdapter extends PagerAdapter {
        private static final String TAG = ImageViewerAdapter.class.getSimpleName();
        /**
         * The adapter keeps its own copy of the list, so its count does not follow later changes
         * to the activity's list.
         */
        private ArrayList<String> items = new ArrayList<>();

        public ImageViewerAdapter(List<String> items) {
            this.items.addAll(items);
        }

        /**
         * Returns null and logs an error for a position outside 0 to size-1.
         */
        public String getItem(int pos) {
            String item = null;
            if (pos < items.size() && pos >= 0) {
                item = items.get(pos);
            } else {
                MLog.error(TAG, "getItem", "illegal pos range");
            }
            return item;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new view is built each time the pager instantiates a page; views are not reused.
            PinchZoomImageView v = new PinchZoomImageView(container.getContext());
            v.setShowImageOnError(R.drawable.fail_image);
            // Every page gets the same id, so pages are told apart by their position tag, not by
            // id.
            v.setId(R.id.lytImageviewRoot);
            v.loadImage(getItem(position));
            // The Integer tag is what findViewWithTag matches, so getViewAt(container, 3) finds
            // the page instantiated for position 3.
            v.setTag(position);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            container.addView(v, params);
            return v;
        }

        /**
         * Searches the container's view tree for the position tag and returns null when that page
         * is not currently present.
         */
        public View getViewAt(ViewGroup container, int position) {
            return container.findViewWithTag(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is removed only when a page tagged with this position is still in the
            // container.
            View view = getViewAt(container, position);
            if (view != null) {
                container.removeView((View) object);
            }
        }
    }
}
