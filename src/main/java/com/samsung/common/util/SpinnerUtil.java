/*
 * Resizes a spinner to the width of a given view, and logs and returns when either argument is
 * null.
 */
package com.samsung.common.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

public class SpinnerUtil {
    public static void reDrawSpinnerWithSelectedItem(Spinner spinner, View view) {
        if (spinner == null || view == null) {
            MLog.error("SpinnerUtil", "reDrawSpinnerWithSelectedItem", "view or spinner is null.");
            return;
        }
        // Both specs 0 mean UNSPECIFIED, so the view reports its natural width rather than one
        // limited by a parent.
        view.measure(0, 0);
        ViewGroup.LayoutParams layoutParams = spinner.getLayoutParams();
        layoutParams.width = view.getMeasuredWidth();
        spinner.setLayoutParams(layoutParams);
        MLog.debug("SpinnerUtil", "reDrawSpinnerWithSelectedItem", "width - " + layoutParams.width);
    }
}
