/*
 * Draws the theme's list divider under RecyclerView rows and reserves its height below each item
 * through getItemOffsets. If the theme defines no divider, nothing is drawn or reserved.
 */
package com.samsung.radio.view.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ListDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;

    public ListDividerItemDecoration(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        divider = a.getDrawable(0);
        a.recycle();
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        // The loop stops one short, so no divider is drawn after the last child currently laid
        // out.
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            // The divider starts below the child's bottom margin, inside the space getItemOffsets
            // reserved.
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            divider.setBounds(left, top, right, top + divider.getIntrinsicHeight());
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (divider != null) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        }
    }
}
