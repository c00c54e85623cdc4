/*
 * A RelativeLayout that, when built from XML attributes, adds two background image views. The
 * first is full-width, 42% of the screen height tall, and has one gradient drawable. The second
 * fills the layout and has another gradient. The full-size image is added second, so it is drawn
 * over the top one.
 */
package com.samsung.radio.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.samsung.radio.R;
import com.samsung.common.framework.compat.ViewCompat;

public class BackgroundGradientLayout extends RelativeLayout
{

    private Context context;

    private ImageView topImage;

    private ImageView bottomImage;

    public BackgroundGradientLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.initViews(context);
    }

    private void initViews(Context context)
    {
        this.context = context;
        float heightRatio = 0.42f;
        // The height comes from the whole display, not from this layout. A 1920-pixel-high screen
        // gives (int)(1920 × 0.42) = 806.
        int height = ((int)(context.getResources().getDisplayMetrics().heightPixels * heightRatio));
        topImage = new ImageView(context);
        bottomImage = new ImageView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, height);
        topImage.setLayoutParams(params);
        ViewCompat.setBackground(topImage, context.getResources().getDrawable(R.drawable.bg_gradient));

        params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
        		LayoutParams.MATCH_PARENT);
        bottomImage.setLayoutParams(params);
        ViewCompat.setBackground(bottomImage, context.getResources().getDrawable(R.drawable.bg_gradient_bg));

        addView(topImage);
        // Added after topImage, so it draws above it wherever the two overlap.
        addView(bottomImage);
    }
}
