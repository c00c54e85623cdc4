/*
 * A dismissible banner that shows a network image and can slide up out of view by a styled
 * distance, then back. When its dismiss button is tapped, it fades out and collapses. Clicks set
 * through setOnClickListener go to the image, while the banner itself listens to the dismiss
 * button.
 */
package com.samsung.store.cart.view;

import android.animation.Animator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.RelativeLayout;

import com.samsung.common.view.NetworkImageView;
import com.samsung.radio.R;

public class PromotionBanner extends RelativeLayout implements View.OnClickListener {
    private NetworkImageView imageView;
    private View dismissButton;
    /**
     * Pixel distance for slideOut, read from the styled attribute; it stays 0 when none is given,
     * and then sliding out moves nothing.
     */
    private int slideDistance = 0;

    public PromotionBanner(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        readStyleAttributes(context, attributeSet);

        inflate(context, R.layout.view_promotion_banner, this);

        imageView = (NetworkImageView) findViewById(R.id.banner_image);
        dismissButton = findViewById(R.id.dismiss_button);
        dismissButton.setOnClickListener(this);
    }

    /**
     * Routes outside click listeners to the image, so the dismiss button keeps this banner as its
     * own listener.
     */
    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        imageView.setOnClickListener(onClickListener);
    }

    private void readStyleAttributes(Context context, AttributeSet attributeSet) {
        if (attributeSet == null) {
            return;
        }

        // Only attributes actually set in the layout are visited, so an unset distance keeps its
        // default.
        TypedArray attributesArray = context.obtainStyledAttributes(attributeSet, R.styleable.PromotionBanner);
        int numAttributes = attributesArray.getIndexCount();
        for (int i = 0;  i < numAttributes; ++i) {
            int attribute = attributesArray.getIndex(i);
            switch (attribute) {
                // index of the slide distance attribute
                case 0:
                    slideDistance = attributesArray.getDimensionPixelSize(i, 0);
                    break;
            }
        }

        // Recycling hands the TypedArray back for reuse; it must not be read after this.
        attributesArray.recycle();
    }

    public void loadImage(String url) {
        imageView.loadImage(url);
    }

    public void slideOut() {
        ViewPropertyAnimator animator = PromotionBanner.this.animate();
        // Example: a slideDistance of 48 moves the banner to translationY -48 over 300 ms; the
        // animation starts on its own.
        animator.translationY(-slideDistance).setDuration(300L);
    }

    public void slideIn() {
        ViewPropertyAnimator animator = PromotionBanner.this.animate();
        animator.translationY(0).setDuration(300L);
    }

    @Override
    public void onClick(View v) {
        // Fades to transparent and only then sets GONE, so the banner gives up its layout space
        // after the fade; alpha stays 0 afterwards.
        animate().alpha(0).setDuration(300L).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                PromotionBanner.this.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }
}
