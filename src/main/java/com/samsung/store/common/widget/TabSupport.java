package com.samsung.store.common.widget;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * tab booklet fragment 를 view pager 를 activity 에서 제공하기 위한 인터페이스.
 */
public interface TabSupport {
    ViewPager getViewPager();
    View getTopView();
    View getBottomView();
}
