/*
 * Shows a store group's banners as an auto-scrolling, looping pager with a page indicator, where
 * tapping a page opens its link. create inflates the item and sizes it relative to the screen;
 * bindGroup makes sure there is a banner list, and setupBanners builds a new BannerPagerAdapter
 * for it on each bind. Auto-scroll starts or stops whenever the pager is attached to a window,
 * depending on StoreFragment.tabActive, and startAutoScroll and stopAutoScroll let other code
 * switch it directly.
 */
package com.samsung.store.main.view.category;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.samsung.radio.R;
import com.samsung.common.model.store.StoreMainBanner;
import com.samsung.common.model.store.StoreMainGroup;
import com.samsung.common.submitlog.SubmitLog;
import com.samsung.common.util.MLog;
import com.samsung.common.view.NetworkImageView;
import com.samsung.store.common.widget.CircleIndicator;
import com.samsung.store.common.widget.LoopViewPager;
import com.samsung.store.main.common.HolderUtils;
import com.samsung.store.main.view.main.StoreFragment;
import com.samsung.store.main.view.main.StorePageLauncher;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner view holder<br>
 */
public class BannerViewHolder extends CategoryViewHolder {
    private static final String TAG = BannerViewHolder.class.getSimpleName();
    private BannerPagerAdapter pagerAdapter;

    @Bind(R.id.viewpager)
    LoopViewPager viewPager;
    @Bind(R.id.indicator)
    CircleIndicator indicator;
    @Bind(R.id.gradient_fg)
    View gradientView;

    public static CategoryViewHolder create(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(2130968924, parent, false);
        BannerViewHolder viewHolder = new BannerViewHolder(view);
        viewHolder.applyAspectRatio();
        return viewHolder;
    }

    public BannerViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bindParent(ViewGroup parent) {
    }

    @Override
    public void bindGroup(StoreMainGroup group) {
        // A null group or list is replaced with empty ones so the pager and adapter always have a
        // list; the adapter then reports 0 pages.
        if (group == null) {
            group = new StoreMainGroup();
        }
        if (group.getBannerList() == null) {
            group.setBannerList(new ArrayList<StoreMainBanner>());
        }
        setupBanners(group);
    }

    @Override
    public void recycle() {
        // Only the indicator animation is cleared; the pager and its adapter stay until the next
        // bind.
        if (indicator != null) {
            indicator.clearAnimation();
        }
    }

    private void setupBanners(StoreMainGroup group) {
        indicator.setViewPager(viewPager);

        if (group != null && group.getBannerList() != null) {
            int bannerCount = group.getBannerList().size();

            if (bannerCount > 0) {
                // The first banner's rolling time, in seconds, sets the interval for the whole
                // pager: a value of 5 gives 5000 ms.
                int rollingTime = group.getBannerList().get(0).getRollingTime();
                viewPager.setAutoScrollDuration(rollingTime * 1000);
                // The banner count is passed as the off-screen page limit, so with 4 banners the
                // pager may keep up to 4 pages on either side.
                viewPager.setOffscreenPageLimit(bannerCount);
            }

            // With a single banner there is nothing to loop to, so looping past the ends is turned
            // off.
            if (group.getBannerList().size() == 1) {
                viewPager.setBoundaryLooping(false);
            }
        }

        viewPager.setBoundaryCaching(true);
        pagerAdapter = new BannerPagerAdapter(getItemView().getContext(), group);
        viewPager.setAdapter(pagerAdapter);
        // The listener re-reads the static StoreFragment.tabActive each time the pager is
        // attached, so a pager scrolled back into view only auto-scrolls while the store tab is
        // active.
        viewPager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                MLog.debug(TAG, "onViewAttachedToWindow", "StoreFragment activated : " + StoreFragment.tabActive);
                if (StoreFragment.tabActive) {
                    viewPager.startAutoScroll();
                } else {
                    viewPager.stopAutoScroll();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // DO NOTHING
            }
        });
        HolderUtils.setGradientBackground(gradientView, GradientDrawable.Orientation.TOP_BOTTOM, 0, 0, 0, 0x33);
    }

    /**
     * Null-checked because unbind sets viewPager to null.
     */
    public void startAutoScroll() {
        if (viewPager != null) {
            viewPager.startAutoScroll();
        }
    }

    public void stopAutoScroll() {
        if (viewPager != null) {
            viewPager.stopAutoScroll();
        }
    }

    public void applyAspectRatio() {
        HolderUtils.setViewWidthFromScreen(itemView, 0.275F, 0, 0);
    }

    /**
     * Makes one page per banner of the group it was built with; each page's image carries its
     * position under the R.id.Base_widget tag so the shared onClick can find its banner.
     */
    public static class BannerPagerAdapter extends PagerAdapter implements View.OnClickListener {
        private final Context context;
        private final LayoutInflater inflater;
        private StoreMainGroup storeGroup;

        public BannerPagerAdapter(Context context, StoreMainGroup group) {
            this.context = context;
            this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.storeGroup = group;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object instanceof View) {
                container.removeView((View) object);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View newView = null;
            // Returns null with no group or a null banner and adds no view; destroyItem ignores
            // such non-View objects. The list is non-null here because bindGroup fills in an empty
            // one.
            if (storeGroup == null) {
                return null;
            }
            List<StoreMainBanner> list = storeGroup.getBannerList();
            int bannerSize = list.size();

            if (bannerSize != 0) {
                StoreMainBanner banner = list.get(position);

                if (banner != null) {
                    newView = inflater.inflate(2130968925, container, false);
                    NetworkImageView imageView = (NetworkImageView) newView.findViewById(R.id.image);

                    HolderUtils.loadImage(imageView, banner.getImageUrl(), null);

                    container.addView(newView);
                    imageView.setTag(R.id.Base_widget, position);
                    imageView.setOnClickListener(this);
                }
            }

            return newView;
        }

        @Override
        public int getCount() {
            if (storeGroup != null && storeGroup.getBannerList() != null) {
                return storeGroup.getBannerList().size();
            }
            return 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are identified by their root view, which instantiateItem returns as the page
            // object.
            return view == object;
        }

        @Override
        public void onClick(View v) {
            Context context = v.getContext();

            // Only the banner image is handled; a view without the position tag is ignored.
            switch (v.getId()) {
                case R.id.image:
                    Integer positionTag = (Integer) v.getTag(R.id.Base_widget);
                    if (positionTag != null) {
                        StoreMainBanner banner = storeGroup.getBannerList().get(positionTag);
                        if (banner == null) {
                            MLog.error(TAG, "move", "banner is null");
                            return;
                        }
                        if (context instanceof Activity) {
                            boolean ret = StorePageLauncher.moveByDeepLink((Activity) context,
                                    StorePageLauncher.StorePageType.BANNER,
                                    banner.getLinkType(),
                                    banner.getLinkUrl());

                            // The click is logged only when moveByDeepLink returns true.
                            if (ret) {
                                SubmitLog.getInstance(context).logClickEvent("1012", "2137", null);
                            }
                        } else {
                            MLog.debug(TAG, "onClick", "but context is not instance of activity");
                        }
                    }
                    break;
            }
        }
    }
}
