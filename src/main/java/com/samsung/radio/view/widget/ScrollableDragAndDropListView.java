/*
 * Looks up ViewGroup's onChildVisibilityChanged by reflection once, at class load, in either its
 * three-argument or its two-argument form, as chosen by two NetworkUtils flags. Callers then
 * trigger it on this list through notifyChildVisibilityChanged. The same flags, checked in the
 * same order, pick the argument list at call time. Failures during lookup or invocation are
 * logged, not thrown.
 */
package com.samsung.radio.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.samsung.radio.logging.Logger;
import com.samsung.radio.platform.util.NetworkUtils;

import java.lang.reflect.Method;

/**
 * ListView that exposes ViewGroup's hidden onChildVisibilityChanged callback through reflection.
 */
public class ScrollableDragAndDropListView extends ListView {

    /**
     * Null when neither flag is set or the lookup failed; notifyChildVisibilityChanged then only
     * logs.
     */
    private static Method childVisibilityChangedMethod = null;

    static {
        try {
            if (NetworkUtils.hasThreeArgChildVisibility) {
                childVisibilityChangedMethod =
                    ViewGroup.class.getDeclaredMethod("onChildVisibilityChanged", View.class, int.class, int.class);
            } else if (NetworkUtils.hasTwoArgChildVisibility) {
                childVisibilityChangedMethod =
                    ViewGroup.class.getDeclaredMethod("onChildVisibilityChanged", View.class, int.class);
            }
        } catch (NoSuchMethodException nsme) {
            // A missing method leaves the handle null instead of failing class initialization.
            Logger.e("ScrollableDnDListView", "sOnChildVisibilityChanged", nsme.getMessage());
        }
    }

    public ScrollableDragAndDropListView(Context context) {
        super(context);
    }

    public ScrollableDragAndDropListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollableDragAndDropListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void notifyChildVisibilityChanged(View child, int visibility) {
        if (childVisibilityChangedMethod != null) {
            try {
                if (NetworkUtils.hasThreeArgChildVisibility) {
                    // The single visibility value is passed for both int parameters.
                    childVisibilityChangedMethod.invoke(this, child, visibility, visibility);
                } else if (NetworkUtils.hasTwoArgChildVisibility) {
                    childVisibilityChangedMethod.invoke(this, child, visibility);
                }
            } catch (Exception e) {
                // Any reflection failure, such as an access or invocation error, is logged and
                // swallowed.
                Logger.e("ScrollableDnDListView", "publicOnChildVisibilityChanged", e.getMessage());
            }
        } else {
            Logger.e("ScrollableDnDListView", "method not available", new Throwable().fillInStackTrace().getMessage());
        }
    }
}
