// Stand-in for exomedia 3's top controls animation (not served): fades and slides a view in or out, then sets its visibility.
package com.devbrackets.android.exomedia.ui.animation;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

public class TopViewHideShowAnimation extends AnimationSet {
    public TopViewHideShowAnimation(final View view, final boolean toVisible, long duration) {
        super(false);
        float startAlpha = toVisible ? 0f : 1f;
        float endAlpha = toVisible ? 1f : 0f;
        addAnimation(new AlphaAnimation(startAlpha, endAlpha));
        float offset = -view.getHeight();
        addAnimation(new TranslateAnimation(0, 0, toVisible ? offset : 0, toVisible ? 0 : offset));
        setDuration(duration);
        setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(toVisible ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }
}
