/*
 * NestedScrollView that ignores focus requests from its children.
 */
package com.samsung.common.view;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.View;

/**
 * tabhost 안에서 쓰일 목적으로 만들어짐
 */
public class ScrollViewInsideTabhost extends NestedScrollView {
    public ScrollViewInsideTabhost(Context context) {
        super(context);
    }

    public ScrollViewInsideTabhost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollViewInsideTabhost(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Left empty, without calling super, so a descendant gaining focus does not make the view
     * scroll to bring it into view.
     */
    @Override
    public void requestChildFocus(View child, View focused) {
    }
}
