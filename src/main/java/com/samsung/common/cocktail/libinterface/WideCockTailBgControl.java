/*
 * Switches a wide panel's background by sliding two stacked image views past each other. init
 * inflates both items into the root view, with the current image on top, and reads the slide
 * distance. setImage fills a view and rotates bitmaps in landscape. scrollPlayerMode loads the
 * next bitmap into the lower view, animates both views for 500 ms and, when the slide ends, copies
 * that bitmap into the upper view.
 */
package com.samsung.common.cocktail.libinterface;

import com.samsung.radio.R;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import java.util.ArrayList;

public class WideCockTailBgControl implements CockTailConstants {

    private String LOG_TAG = WideCockTailBgControl.class.getSimpleName();

    private static final int SIZE_WIDGET_COVER = 600;

    private Context mContext = null;
    private LayoutInflater mInflater = null;
    private ViewGroup mRootView = null;
    /**
     * Slide distance in pixels: the root's height in portrait and its width in landscape; it stays
     * non-positive until the root has been measured.
     */
    private int mBgHeight = -1;
    private ImageView mCurrBgImage = null;
    private ImageView mNewBgImage = null;
    private View mBgItem1 = null;
    private View mBgItem2 = null;
    private int mCurrentMode = PLAYER_MODE;
    /**
     * Latest bitmap passed to scrollPlayerMode; it is read again when the slide ends, so the upper
     * view shows the most recent one.
     */
    private Bitmap mCurrentImgBlur = null;
    private int mOrientation = Configuration.ORIENTATION_PORTRAIT;

    private ArrayList<COCKTAIL_DATA> mData;
    private boolean mIsSupportPrevious;

    public WideCockTailBgControl(Context context, LayoutInflater inflater,
            ViewGroup rootView, int orientation) {
        mContext = context;
        mInflater = inflater;
        mRootView = rootView;
        mOrientation = orientation;

        init();
    }

    @SuppressLint("InflateParams")
    public void init() {
        mIsSupportPrevious = true;

        mBgItem1 = mInflater.inflate(R.layout.mr_cocktail_wide_bg_item, null);
        mCurrBgImage = (ImageView) mBgItem1.findViewById(R.id.image);

        mBgItem2 = mInflater.inflate(R.layout.mr_cocktail_wide_bg_item, null);
        mNewBgImage = (ImageView) mBgItem2.findViewById(R.id.image);

        // The view added last draws on top, so mBgItem1 with mCurrBgImage covers mBgItem2 with
        // mNewBgImage.
        mRootView.addView(mBgItem2);
        mRootView.addView(mBgItem1);

        // In landscape the slide runs along X, so the width serves as the distance.
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            mBgHeight = mRootView.getHeight();
        } else {
            mBgHeight = mRootView.getWidth();
        }
    }

    public void setCurrentMode(int mode) {
        mCurrentMode = mode;
    }

    public void setBackBtnVisibility(boolean visible) {
        mIsSupportPrevious = visible;
    }

    public void setData(ArrayList<COCKTAIL_DATA> data) {
        mData = data;
    }

    public void setImage(ImageView iv, Bitmap bm) {
        // A null bitmap leaves the view unchanged.
        if (bm != null) {
            if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {

                Matrix matrix = new Matrix();
                matrix.setScale(1, 1);
                // The scale is identity, so the matrix only rotates 90 degrees counter-clockwise,
                // producing a new filtered bitmap on each landscape call.
                matrix.preRotate(-90);

                iv.setImageBitmap(Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(),
                        matrix, true));

            } else {
                iv.setImageBitmap(bm);
            }

            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }

    public void setImage(Bitmap bm) {
        setImage(mCurrBgImage, bm);
    }

    public void scrollPlayerMode(final boolean isForward, final int diff, Bitmap bm) {
        // Station mode ignores scroll requests and leaves both views as they are.
        if (mCurrentMode == STATION_MODE) {
            return;
        }

        /* the root view may not have been laid out yet when init() ran */
        if (mBgHeight <= 0) {
            if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                mBgHeight = mRootView.getHeight();
            } else {
                mBgHeight = mRootView.getWidth();
            }
        }
        Animation anim1 = null;
        Animation anim2 = null;
        mCurrentImgBlur = bm;

        setImage(mNewBgImage, mCurrentImgBlur);

        if (isForward) {
            if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {

                // Forward in portrait, the current image moves up by one full distance while the
                // new one enters from below; e.g. with a distance of 800 the current goes from 0
                // to -800 and the new one from 800 to 0.
                anim1 = new TranslateAnimation(0, 0, 0, mBgHeight * -1);

                anim2 = new TranslateAnimation(0, 0, mBgHeight, 0);

            } else {
                anim1 = new TranslateAnimation(0, mBgHeight * -1, 0, 0);
                anim2 = new TranslateAnimation(mBgHeight, 0, 0, 0);

            }

            anim1.setDuration(500);
            anim2.setDuration(500);

        } else {

            if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                // Backward mirrors the forward case: the current image leaves downward, or
                // rightward in landscape, and the new image enters from the opposite edge.
                anim1 = new TranslateAnimation(0, 0, 0, mBgHeight);
                anim2 = new TranslateAnimation(0, 0, mBgHeight * -1, 0);

            } else {
                anim1 = new TranslateAnimation(0, mBgHeight, 0, 0);
                anim2 = new TranslateAnimation(mBgHeight * -1, 0, 0, 0);

            }

            anim1.setDuration(500);
            anim2.setDuration(500);

        }

        anim1.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The animations do not keep their end state, so the upper view snaps back into
                // place and must take the new bitmap to keep showing it.
                setImage(mCurrBgImage, mCurrentImgBlur);
            }
        });

        mCurrBgImage.startAnimation(anim1);
        mNewBgImage.startAnimation(anim2);
    }
}
