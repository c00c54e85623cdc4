/*
 * Static helpers that store item holders use to size views, paint gradient backgrounds, set text
 * and start image loads. Screen-based sizing reads a screen size cached by loadScreenSize, so that
 * method has to run with an Activity before any width is taken from the screen.
 */
package com.samsung.store.main.common;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.graphics.ColorUtils;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.samsung.common.framework.compat.ViewCompat;
import com.samsung.common.util.AndroidUtils;
import com.samsung.common.view.NetworkImageView;

public class HolderUtils {

    /**
     * Shared by every caller and null until loadScreenSize runs.
     */
    private static Point screenSize;

    public static void loadScreenSize(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenSize = size;
    }

    /**
     * extraStart and extraEnd arrive in dp and are converted to pixels here, whereas
     * setViewWidthRatio expects pixels.
     */
    public static void setViewWidthFromScreen(View view, float ratio, int extraStart, int extraEnd) {
        setViewWidthRatio(view, getScreenSize().x, ratio, AndroidUtils.dpToPx(extraStart), AndroidUtils.dpToPx(extraEnd));
    }

    /**
     * extraStart shrinks the width and extraEnd is added only to the height; e.g. parentWidth
     * 1080, extraStart 40, ratio 0.5, extraEnd 10 gives width 1040 and height round(520) + 10 =
     * 530.
     */
    public static void setViewWidthRatio(View view, int parentWidth, float ratio, int extraStart, int extraEnd) {
        int remains = parentWidth - extraStart;
        setViewSize(view, remains, Math.round(remains * ratio) + extraEnd);
    }

    /**
     * The LayoutParams class is chosen by the view's own type; any other view reuses its existing
     * params, so it must already have some. A null view is ignored.
     */
    public static void setViewSize(View view, int width, int height) {
        if (view != null) {
            if (view instanceof FrameLayout) {
                view.setLayoutParams(new FrameLayout.LayoutParams(width, height));
            } else if (view instanceof RelativeLayout) {
                view.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
            } else if (view instanceof LinearLayout) {
                view.setLayoutParams(new LinearLayout.LayoutParams(width, height));
            } else {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.width = width;
                params.height = height;
                view.setLayoutParams(params);
            }
        }
    }

    /**
     * The alpha arguments replace the colours' own alpha and run from 0 to 255, so a colour can be
     * tinted without pre-mixing its alpha.
     */
    public static void setGradientBackground(View view, GradientDrawable.Orientation orientation,
                                             int startColor, int startAlpha, int endColor, int endAlpha) {
        startColor = ColorUtils.setAlphaComponent(startColor, startAlpha);
        endColor = ColorUtils.setAlphaComponent(endColor, endAlpha);
        GradientDrawable drawable = new GradientDrawable(orientation, new int[]{startColor, endColor});
        ViewCompat.setBackground(view, drawable);
    }

    public static Point getScreenSize() {
        return screenSize;
    }

    /**
     * Both null and empty text clear the view rather than leaving its previous text.
     */
    public static void setTextOrEmpty(TextView view, String text) {
        if (!TextUtils.isEmpty(text)) {
            view.setText(text);
        } else {
            view.setText("");
        }
    }

    public static void loadImage(NetworkImageView view, String imageUrl, ImageLoadingListener listener) {
        // The displayer is set before loadImage so that this load already uses it.
        view.setBitmapDisplayer(DefaultConfigurationFactory.createBitmapDisplayer());
        view.loadImage(imageUrl, listener);
    }
}
