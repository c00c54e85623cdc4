/*
 * Declares a callback contract that is handed a ViewPager and is told after the pager lays out.
 */
package com.samsung.store.common.widget;

import android.support.v4.view.ViewPager;

class NItemPagerAdapter {

    interface ILayoutManager {
        void setViewPager(ViewPager viewPager);

        void onViewPagerLayout();
    }
}
