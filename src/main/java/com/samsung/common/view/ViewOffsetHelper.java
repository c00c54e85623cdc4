/*
 * Keeps a view shifted vertically by a set amount from the top it was laid out at, and restores
 * that shift after each layout through onViewLayout.
 */
package com.samsung.common.view;

import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.view.View;

public class ViewOffsetHelper {

    private final View view;

    private int offset;
    private int layoutTop;

    public ViewOffsetHelper(View view) {
        this.view = view;
    }

    public void onViewLayout() {
        layoutTop = view.getTop();

        applyOffset();
    }

    /**
     * On API 22 the shift is applied as translationY; otherwise the view moves by the difference
     * from its current shift. Example: layoutTop 100, top now 110, offset 30 moves it by 20, to
     * 130.
     */
    private void applyOffset() {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
            ViewCompat.setTranslationY(view, offset);
        } else {
            final int currentOffset = view.getTop() - layoutTop;
            ViewCompat.offsetTopAndBottom(view, offset - currentOffset);
        }
    }

    /**
     * Returns whether the offset changed; an equal value leaves the view untouched.
     */
    public boolean setOffset(int offset) {
        if (this.offset != offset) {
            this.offset = offset;
            applyOffset();
            return true;
        }
        return false;
    }

    public int getOffset() {
        return offset;
    }
}
