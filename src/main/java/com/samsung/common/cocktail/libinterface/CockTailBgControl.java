/*
 * Runs a two-layer scrolling background. Two copies of one item layout are stacked in the root
 * view: one shows the current image and the other the image sliding in next. They move along the
 * vertical axis in portrait and the horizontal axis in landscape. In station mode,
 * scrollStationMode shifts the layers by margins step by step, and resetBg later either keeps the
 * incoming image or snaps back. In player mode, scrollPlayerMode animates a full swap instead.
 * After each change a pixel is sampled from the visible bitmap and its red, green and blue parts
 * go to OnBgControl.onSetFadeEdge together with the axis length. All paths share the margin
 * fields, both indexes and mBgHeight.
 */
package com.samsung.common.cocktail.libinterface;

import com.samsung.radio.R;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Implements CockTailConstants so that PLAYER_MODE and STATION_MODE can be used unqualified.
 */
public class CockTailBgControl implements CockTailConstants {

    private String LOG_TAG = CockTailBgControl.class.getSimpleName();

    private Context mContext;
    private LayoutInflater mInflater;
    private ViewGroup mRootView;
    private OnBgControl mListener;

    private int mLogoHeight;
    private int mBottomMargin;

    private int mOrientation;
    /**
     * Length of the scroll axis: the root's height in portrait and its width in landscape. It
     * starts at -1, and any value at or below zero makes the scroll methods read it again from the
     * root.
     */
    private int mBgHeight = -1;
    /**
     * Chooses which fade-edge sampling setBackBtnVisibility uses and which scroll method acts;
     * scrollStationMode ignores PLAYER_MODE and scrollPlayerMode ignores STATION_MODE.
     */
    private int mCurrentMode = PLAYER_MODE;

    // control image source
    private int[] mBgResource = new int[] {
            R.drawable.edge_gra_default
    };

    /**
     * Index into mBgResource of the image on the top layer. It wraps at both ends, and with the
     * single entry every wrap lands on 0.
     */
    int mCurrBgIndex = 0;
    /**
     * Index picked for the incoming layer during a station scroll; -1 after resetBg commits it.
     */
    int mNewBgIndex = -1;

    /**
     * mBgItem1 carries the current image and mBgItem2 the incoming one; their layout params are
     * cast to FrameLayout.LayoutParams, so the root must supply that type.
     */
    private View mBgItem1;
    private View mBgItem2;

    ImageView mCurrBgImage;
    ImageView mNewBgImage;

    /**
     * Last visibility passed to setBackBtnVisibility. It starts true to match the default title
     * height read in init.
     */
    private boolean mIsSupportPrevious;
    private int mTitleHeight;

    /**
     * Offsets in pixels of the current and incoming layers from their rest positions. Each step
     * moves one up by the same amount the other moves down, and a reflection sets mNewMargin to
     * mBgHeight minus mCurrMargin, so their sum stays at mBgHeight.
     */
    private int mCurrMargin;
    private int mNewMargin;

    /**
     * Receives the axis length and the sampled colour whenever the fade edge is redrawn.
     */
    public interface OnBgControl {
        void onSetFadeEdge(int height, int red, int green, int blue);
    }

    /**
     * currBgIndex must be a valid index into mBgResource. init runs at once, often before the root
     * is laid out, so the axis length read there can be 0 until the layout listener corrects it.
     */
    public CockTailBgControl(Context context, LayoutInflater inflater, ViewGroup rootView,
            OnBgControl listener, int orientation, int currBgIndex) {
        mContext = context;
        mInflater = inflater;
        mRootView = rootView;
        mListener = listener;
        mOrientation = orientation;
        mCurrBgIndex = currBgIndex;

        init();
    }

    @SuppressLint("InflateParams")
    public void init() {
        // Title height used while the back button is shown; setBackBtnVisibility swaps it.
        mTitleHeight = mContext.getResources().getDimensionPixelSize(
                R.dimen.mr_cocktail_player_title_height);

        mIsSupportPrevious = true;
        // Logo height plus its top and bottom margins. Added to mTitleHeight, it gives the offset
        // along the axis where player mode samples its colour.
        mLogoHeight = mContext.getResources()
                .getDimensionPixelSize(R.dimen.mr_cocktail_logo_height)
                + mContext.getResources().getDimensionPixelSize(R.dimen.mr_cocktail_top_margin)
                + mContext.getResources()
                        .getDimensionPixelSize(R.dimen.mr_cocktail_bottom_margin);

        // Station mode samples this many pixels in from the far end of the axis.
        mBottomMargin = mContext.getResources().getDimensionPixelSize(
                R.dimen.mr_cocktail_station_mode_bottom_margin);

        // Inflated without a parent, so the layout params come from the root when addView runs
        // below.
        mBgItem1 = mInflater.inflate(R.layout.mr_cocktail_bg_item, null);
        mCurrBgImage = (ImageView) mBgItem1.findViewById(R.id.image);
        setImage(mCurrBgImage, mCurrBgIndex);

        // The incoming image view stays empty until a scroll loads a neighbour into it.
        mBgItem2 = mInflater.inflate(R.layout.mr_cocktail_bg_item, null);
        mNewBgImage = (ImageView) mBgItem2.findViewById(R.id.image);
        // Order matters: mBgItem1 is added last, so it is drawn above mBgItem2.
        mRootView.addView(mBgItem2);
        mRootView.addView(mBgItem1);

        // getHeight and getWidth return 0 before the first layout pass.
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            mBgHeight = mRootView.getHeight();
        } else {
            mBgHeight = mRootView.getWidth();
        }
        // At rest the current layer sits at offset 0 and the incoming one a full axis length away.
        mCurrMargin = 0;
        mNewMargin = mBgHeight;

        // The listener keeps mBgHeight in step with the root's size once layout happens.
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
    }

    public void setCurrentMode(int mode) {
        mCurrentMode = mode;
    }

    /**
     * Acts only when visibility actually changes. It loads the matching title-height dimension and
     * redraws the fade edge in the current mode; only the player-mode sampling point depends on
     * mTitleHeight.
     */
    public void setBackBtnVisibility(boolean isVisible) {

        if (mIsSupportPrevious != isVisible) {
            mIsSupportPrevious = isVisible;

            if (isVisible) {
                mTitleHeight = mContext.getResources().getDimensionPixelSize(
                        R.dimen.mr_cocktail_player_title_height);

                setFadeEdge(mCurrentMode);
            } else {
                mTitleHeight = mContext.getResources().getDimensionPixelSize(
                        R.dimen.mr_cocktail_player_title_height_two_button);

                setFadeEdge(mCurrentMode);
            }
        }
    }

    /**
     * Decodes the resource at index through CockTailUtils. In landscape the result is copied into
     * a new bitmap rotated by -90 degrees, and landscape sampling reads along its x axis with y at
     * 0. If decoding returns null, the view keeps whatever it showed before.
     */
    private void setImage(ImageView image, int index) {
        Bitmap bitmap = CockTailUtils.decodeSampledBitmapFromResource(
                mContext.getResources(), mBgResource[index], -1, -1);
        if (bitmap != null) {
            if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                Matrix matrix = new Matrix();
                matrix.setScale(1, 1);
                matrix.preRotate(-90);

                Bitmap rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                        bitmap.getHeight(), matrix, true);
                image.setImageBitmap(rotateBitmap);

            } else {
                image.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Runs on every global layout pass but acts only when the axis length changed. It keeps the
     * current offset, recomputes the incoming one and redraws the player-mode edge whatever the
     * mode. Example: a root growing from 0 to 1200 with mCurrMargin at 0 gives mBgHeight 1200 and
     * mNewMargin 1200.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener
            = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                if (mBgHeight != mRootView.getHeight()) {
                    Log.d("onGlobalLayout", "ORIENTATION_PORTRAIT");
                    mBgHeight = mRootView.getHeight();
                    mNewMargin = mBgHeight - mCurrMargin;
                    setFadeEdge(PLAYER_MODE);
                }
            } else {
                if (mBgHeight != mRootView.getWidth()) {
                    Log.d("onGlobalLayout", "ORIENTATION_LANDSCAPE");
                    mBgHeight = mRootView.getWidth();
                    mNewMargin = mBgHeight - mCurrMargin;
                    setFadeEdge(PLAYER_MODE);
                }
            }
        }
    };

    /**
     * Zero amounts and player mode are ignored. After the layers move, the station fade edge is
     * resampled from their new params.
     */
    public void scrollStationMode(int amount, boolean directionUp) {

        if (amount != 0 && mCurrentMode != PLAYER_MODE) {
            if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                scrollPortraitStationMode(amount, directionUp);
            } else {
                scrollLandscapeStationMode(amount, directionUp);
            }

            drawFadeEdgeForStationMode();
        }
    }

    /**
     * Final step of a station scroll: it applies the params prepared by the caller, or completes
     * the swap when the current layer has travelled a full length.
     */
    private void scroll(boolean directionUp, FrameLayout.LayoutParams lp1, FrameLayout.LayoutParams lp2) {

        // Negative offsets are clamped so the bound check below compares a distance.
        if (mCurrMargin < 0) {
            mCurrMargin = 0;
        }

        // Example with mBgHeight 1000: an offset of 1000 means the incoming layer fills the view.
        // The index then advances in the scroll direction, the new image goes on the top layer,
        // and resetBg(false) puts both layers back at rest. The prepared params are not applied in
        // this case.
        if (mCurrMargin >= mBgHeight) {

            if (directionUp) {
                if (mCurrBgIndex == mBgResource.length - 1) {
                    mCurrBgIndex = 0;
                } else {
                    mCurrBgIndex++;
                }
            } else {
                if (mCurrBgIndex == 0) {
                    mCurrBgIndex = mBgResource.length - 1;
                } else {
                    mCurrBgIndex--;
                }
            }

            setImage(mCurrBgImage, mCurrBgIndex);
            resetBg(false, mCurrentMode);
        } else {
            // setLayoutParams is needed so each view requests a new layout with the mutated
            // margins; editing the params object alone does not.
            mBgItem1.setLayoutParams(lp1);
            mBgItem2.setLayoutParams(lp2);
        }
    }

    /**
     * Shifts a layer by giving its top and bottom margins equal sizes and opposite signs, which
     * moves it without changing its height.
     */
    private void scrollPortraitStationMode(int amount, boolean directionUp) {
        // Fallback in case the root had no size when init or the layout listener last ran.
        if (mBgHeight <= 0) {
            mBgHeight = mRootView.getHeight();
            mNewMargin = mBgHeight;
        }

        FrameLayout.LayoutParams lp1 = (FrameLayout.LayoutParams) mBgItem1.getLayoutParams();
        FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams) mBgItem2.getLayoutParams();

        Log.d("scrollPortraitStationMode", "value: " + amount
                + ", up, " + directionUp
                + ", height: " + mBgHeight
                + ", mCurrBgIndex: " + mCurrBgIndex
                + ", mCurrMargin: " + mCurrMargin
                + ", mNewMargin: " + mNewMargin);

        // At rest, preselects the neighbour in the scroll direction and loads it into the incoming
        // layer before anything moves.
        if (mCurrMargin <= 0) {

            if (directionUp) {
                if (mCurrBgIndex == mBgResource.length - 1) {
                    mNewBgIndex = 0;
                } else {
                    mNewBgIndex = mCurrBgIndex + 1;
                }
            } else {
                if (mCurrBgIndex == 0) {
                    mNewBgIndex = mBgResource.length - 1;
                } else {
                    mNewBgIndex = mCurrBgIndex - 1;
                }
            }
            setImage(mNewBgImage, mNewBgIndex);
        }

        Log.d("scrollPortraitStationMode", "lp1.topMargin: " + lp1.topMargin
                + ", lp1.bottomMargin, " + lp1.bottomMargin);

        // Going up, a positive lp1.topMargin means an earlier downward scroll pushed the current
        // layer down, so this step first pulls it back toward rest.
        if (directionUp) {
            if (lp1.topMargin > 0) {
                mCurrMargin -= amount;
                mNewMargin += amount;

                // Still on the lower side of rest: the current layer stays below and the incoming
                // one above.
                if (mCurrMargin >= 0) {
                    lp1.topMargin = mCurrMargin;
                    lp1.bottomMargin = mCurrMargin * -1;

                    lp2.bottomMargin = mNewMargin;
                    lp2.topMargin = mNewMargin * -1;
                } else {
                    // The step crossed rest, so the offset is reflected and the layers swap sides.
                    // Example with mBgHeight 1000: offset 50 minus amount 80 gives -30, then 30;
                    // mNewMargin becomes 970, the current layer moves up 30, and the incoming one
                    // sits 970 below showing the next image.
                    mCurrMargin = Math.abs(mCurrMargin);
                    mNewMargin = mBgHeight - mCurrMargin;

                    lp1.bottomMargin = mCurrMargin;
                    lp1.topMargin = mCurrMargin * -1;

                    lp2.topMargin = mNewMargin;
                    lp2.bottomMargin = mNewMargin * -1;

                    if (mCurrBgIndex == mBgResource.length - 1) {
                        mNewBgIndex = 0;
                    } else {
                        mNewBgIndex = mCurrBgIndex + 1;
                    }
                    setImage(mNewBgImage, mNewBgIndex);
                }
            } else {
                // At or above rest: the current layer moves further up and the incoming one
                // follows from below. Example from rest with mBgHeight 1000 and amount 100:
                // lp1.topMargin -100, lp2.topMargin 900.
                mCurrMargin += amount;
                mNewMargin -= amount;

                lp1.bottomMargin = mCurrMargin;
                lp1.topMargin = mCurrMargin * -1;

                lp2.topMargin = mNewMargin;
                lp2.bottomMargin = mNewMargin * -1;
            }
        } else {
            // Mirror of the upward case: a positive lp1.bottomMargin means the current layer was
            // pushed up earlier.
            if (lp1.bottomMargin > 0) {
                mCurrMargin += amount;
                mNewMargin -= amount;

                if (mCurrMargin >= 0) {
                    lp1.bottomMargin = mCurrMargin;
                    lp1.topMargin = mCurrMargin * -1;

                    lp2.topMargin = mNewMargin;
                    lp2.bottomMargin = mNewMargin * -1;
                } else {
                    // Crossing rest while going down: the current layer moves below, the incoming
                    // layer goes above, and the previous image is loaded into it.
                    mCurrMargin = Math.abs(mCurrMargin);
                    mNewMargin = mBgHeight - mCurrMargin;

                    lp1.topMargin = mCurrMargin;
                    lp1.bottomMargin = mCurrMargin * -1;

                    lp2.bottomMargin = mNewMargin;
                    lp2.topMargin = mNewMargin * -1;

                    if (mCurrBgIndex == 0) {
                        mNewBgIndex = mBgResource.length - 1;
                    } else {
                        mNewBgIndex = mCurrBgIndex - 1;
                    }
                    setImage(mNewBgImage, mNewBgIndex);
                }
            } else {
                // At or below rest: the current layer moves further down and the incoming one
                // follows from above.
                mCurrMargin -= amount;
                mNewMargin += amount;

                lp1.topMargin = mCurrMargin;
                lp1.bottomMargin = mCurrMargin * -1;

                lp2.bottomMargin = mNewMargin;
                lp2.topMargin = mNewMargin * -1;
            }
        }

        // Height stays MATCH_PARENT so the margins shift the layers instead of resizing them.
        lp1.height = FrameLayout.LayoutParams.MATCH_PARENT;
        lp2.height = FrameLayout.LayoutParams.MATCH_PARENT;

        scroll(directionUp, lp1, lp2);
    }

    /**
     * Same mechanics as the portrait version, using left and right margins along x; "up" pushes
     * the current layer toward the left.
     */
    private void scrollLandscapeStationMode(int amount, boolean directionUp) {
        if (mBgHeight <= 0) {
            mBgHeight = mRootView.getWidth();
            mNewMargin = mBgHeight;
        }

        FrameLayout.LayoutParams lp1 = (FrameLayout.LayoutParams) mBgItem1.getLayoutParams();
        FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams) mBgItem2.getLayoutParams();

        Log.d("scrollLandscapeStationMode", "value: " + amount
                + ", up, " + directionUp
                + ", height: " + mBgHeight
                + ", mCurrBgIndex: " + mCurrBgIndex
                + ", mCurrMargin: " + mCurrMargin
                + ", mNewMargin: " + mNewMargin);

        if (mCurrMargin <= 0) {

            if (directionUp) {
                if (mCurrBgIndex == mBgResource.length - 1) {
                    mNewBgIndex = 0;
                } else {
                    mNewBgIndex = mCurrBgIndex + 1;
                }
            } else {
                if (mCurrBgIndex == 0) {
                    mNewBgIndex = mBgResource.length - 1;
                } else {
                    mNewBgIndex = mCurrBgIndex - 1;
                }
            }
            setImage(mNewBgImage, mNewBgIndex);
        }

        Log.d("scrollLandscapeStationMode", "lp1.leftMargin: " + lp1.leftMargin
                + ", lp1.rightMargin, " + lp1.rightMargin);

        if (directionUp) {
            if (lp1.leftMargin > 0) {
                mCurrMargin -= amount;
                mNewMargin += amount;

                if (mCurrMargin >= 0) {
                    lp1.leftMargin = mCurrMargin;
                    lp1.rightMargin = mCurrMargin * -1;

                    lp2.rightMargin = mNewMargin;
                    lp2.leftMargin = mNewMargin * -1;
                } else {
                    mCurrMargin = Math.abs(mCurrMargin);
                    mNewMargin = mBgHeight - mCurrMargin;

                    lp1.rightMargin = mCurrMargin;
                    lp1.leftMargin = mCurrMargin * -1;

                    lp2.leftMargin = mNewMargin;
                    lp2.rightMargin = mNewMargin * -1;

                    if (mCurrBgIndex == mBgResource.length - 1) {
                        mNewBgIndex = 0;
                    } else {
                        mNewBgIndex = mCurrBgIndex + 1;
                    }
                    setImage(mNewBgImage, mNewBgIndex);
                }
            } else {
                mCurrMargin += amount;
                mNewMargin -= amount;

                lp1.rightMargin = mCurrMargin;
                lp1.leftMargin = mCurrMargin * -1;

                lp2.leftMargin = mNewMargin;
                lp2.rightMargin = mNewMargin * -1;
            }
        } else {
            if (lp1.rightMargin > 0) {
                mCurrMargin += amount;
                mNewMargin -= amount;

                if (mCurrMargin >= 0) {
                    lp1.rightMargin = mCurrMargin;
                    lp1.leftMargin = mCurrMargin * -1;

                    lp2.leftMargin = mNewMargin;
                    lp2.rightMargin = mNewMargin * -1;
                } else {
                    mCurrMargin = Math.abs(mCurrMargin);
                    mNewMargin = mBgHeight - mCurrMargin;

                    lp1.leftMargin = mCurrMargin;
                    lp1.rightMargin = mCurrMargin * -1;

                    lp2.rightMargin = mNewMargin;
                    lp2.leftMargin = mNewMargin * -1;

                    if (mCurrBgIndex == 0) {
                        mNewBgIndex = mBgResource.length - 1;
                    } else {
                        mNewBgIndex = mCurrBgIndex - 1;
                    }
                    setImage(mNewBgImage, mNewBgIndex);
                }
            } else {
                mCurrMargin -= amount;
                mNewMargin += amount;

                lp1.leftMargin = mCurrMargin;
                lp1.rightMargin = mCurrMargin * -1;

                lp2.rightMargin = mNewMargin;
                lp2.leftMargin = mNewMargin * -1;
            }
        }

        // Width stays MATCH_PARENT so the margins shift the layers instead of resizing them.
        lp1.width = FrameLayout.LayoutParams.MATCH_PARENT;
        lp2.width = FrameLayout.LayoutParams.MATCH_PARENT;

        scroll(directionUp, lp1, lp2);
    }

    /**
     * Any mode other than STATION_MODE uses the player-mode sampling.
     */
    public void setFadeEdge(int mode) {
        if (mode == STATION_MODE) {
            drawFadeEdgeForStationMode();
        } else {
            drawFadeEdgeForPlayerMode();
        }
    }

    /**
     * Samples the point mBottomMargin in from the far end of the axis, on whichever layer has a
     * non-negative offset. The casts need the BitmapDrawable that setImage installs, the
     * coordinates must fall inside the bitmap or getPixel throws, and if neither offset is
     * non-negative the listener is not called.
     */
    private void drawFadeEdgeForStationMode() {
        FrameLayout.LayoutParams lp1 = (FrameLayout.LayoutParams) mBgItem1.getLayoutParams();
        FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams) mBgItem2.getLayoutParams();

        int color, red, green, blue;

        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            if (lp1.topMargin >= 0) {
                // Example with mBgHeight 1000 and mBottomMargin 100: a topMargin of 300 reads row
                // 600 of the current bitmap. A topMargin of 950 gives 1050, above 1000, so row 900
                // of the incoming bitmap is read instead.
                if (lp1.topMargin + mBottomMargin <= mBgHeight) {

                    color = ((BitmapDrawable) mCurrBgImage.getDrawable()).getBitmap()
                            .getPixel(0, mBgHeight - (lp1.topMargin + mBottomMargin));

                } else {
                    color = ((BitmapDrawable) mNewBgImage.getDrawable()).getBitmap()
                            .getPixel(0, mBgHeight - mBottomMargin);
                }

                red = Color.red(color);
                blue = Color.blue(color);
                green = Color.green(color);

                mListener.onSetFadeEdge(mBgHeight, red, green, blue);
            } else if (lp2.topMargin >= 0) {

                if (lp2.topMargin + mBottomMargin <= mBgHeight) {

                    color = ((BitmapDrawable) mNewBgImage.getDrawable()).getBitmap()
                            .getPixel(0, mBgHeight - (lp2.topMargin + mBottomMargin));

                } else {
                    color = ((BitmapDrawable) mCurrBgImage.getDrawable()).getBitmap()
                            .getPixel(0, mBgHeight - mBottomMargin);
                }

                red = Color.red(color);
                blue = Color.blue(color);
                green = Color.green(color);

                mListener.onSetFadeEdge(mBgHeight, red, green, blue);
            }
        } else {
            // Landscape applies the same choice along x, reading row 0 of the rotated bitmaps.
            if (lp1.leftMargin >= 0) {
                if (lp1.leftMargin + mBottomMargin <= mBgHeight) {

                    color = ((BitmapDrawable) mCurrBgImage.getDrawable()).getBitmap()
                            .getPixel(mBgHeight - (lp1.leftMargin + mBottomMargin), 0);

                } else {
                    color = ((BitmapDrawable) mNewBgImage.getDrawable()).getBitmap()
                            .getPixel(mBgHeight - mBottomMargin, 0);
                }

                red = Color.red(color);
                blue = Color.blue(color);
                green = Color.green(color);

                mListener.onSetFadeEdge(mBgHeight, red, green, blue);
            } else if (lp2.leftMargin >= 0) {

                if (lp2.leftMargin + mBottomMargin <= mBgHeight) {

                    color = ((BitmapDrawable) mNewBgImage.getDrawable()).getBitmap()
                            .getPixel(mBgHeight - (lp2.leftMargin + mBottomMargin), 0);

                } else {
                    color = ((BitmapDrawable) mCurrBgImage.getDrawable()).getBitmap()
                            .getPixel(mBgHeight - mBottomMargin, 0);
                }

                red = Color.red(color);
                blue = Color.blue(color);
                green = Color.green(color);

                mListener.onSetFadeEdge(mBgHeight, red, green, blue);
            }
        }
    }

    /**
     * Samples one fixed point, mLogoHeight plus mTitleHeight along the axis, on the current bitmap
     * only; a change of back-button visibility therefore moves this point.
     */
    private void drawFadeEdgeForPlayerMode() {
        int color;
        Bitmap bitmap = ((BitmapDrawable) mCurrBgImage.getDrawable()).getBitmap();

        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            color = bitmap.getPixel(0, mLogoHeight + mTitleHeight);
        } else {
            color = bitmap.getPixel(mLogoHeight + mTitleHeight, 0);
        }

        int red = Color.red(color);
        int blue = Color.blue(color);
        int green = Color.green(color);

        mListener.onSetFadeEdge(mBgHeight, red, green, blue);
    }

    /**
     * Loads the neighbour into the incoming layer, then animates both layers by one full axis
     * length for 500 ms, the current leaving and the incoming entering from the other side. The
     * index only advances when translate1 ends.
     */
    public void scrollPlayerMode(boolean directionUp) {
        if (mCurrentMode == STATION_MODE) {
            return;
        }

        // Fallback in case the root had no size when init or the layout listener last ran.
        if (mBgHeight <= 0) {
            if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                mBgHeight = mRootView.getHeight();
            } else {
                mBgHeight = mRootView.getWidth();
            }
        }

        if (directionUp) {
            if (mCurrBgIndex == mBgResource.length - 1) {
                setImage(mNewBgImage, 0);
            } else {
                setImage(mNewBgImage, mCurrBgIndex + 1);
            }

            Animation translate1;
            Animation translate2;

            if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                // The current layer slides from 0 to -mBgHeight while the incoming one slides from
                // +mBgHeight to 0, so they stay edge to edge.
                translate1 = new TranslateAnimation(
                        Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                        Animation.ABSOLUTE, 0, Animation.ABSOLUTE, mBgHeight * -1);

                translate2 = new TranslateAnimation(
                        Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                        Animation.ABSOLUTE, mBgHeight, Animation.ABSOLUTE, 0);
            } else {
                translate1 = new TranslateAnimation(
                        Animation.ABSOLUTE, 0, Animation.ABSOLUTE, mBgHeight * -1,
                        Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);

                translate2 = new TranslateAnimation(
                        Animation.ABSOLUTE, mBgHeight, Animation.ABSOLUTE, 0,
                        Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
            }

            translate1.setDuration(500);
            translate2.setDuration(500);

            translate1.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                // A view animation does not move the layout, so when it ends the top layer is back
                // in place. Loading the new index into it is what keeps the swap visible, and the
                // fade edge is then recomputed from it.
                @Override
                public void onAnimationEnd(Animation animation) {
                    if (mCurrBgIndex == mBgResource.length - 1) {
                        mCurrBgIndex = 0;
                    } else {
                        mCurrBgIndex++;
                    }

                    setImage(mCurrBgImage, mCurrBgIndex);
                    drawFadeEdgeForPlayerMode();
                }
            });

            mCurrBgImage.startAnimation(translate1);
            mNewBgImage.startAnimation(translate2);
        } else {
            // Mirror of the upward case: the previous image enters from the opposite side and the
            // index steps back on end.
            if (mCurrBgIndex == 0) {
                setImage(mNewBgImage, mBgResource.length - 1);
            } else {
                setImage(mNewBgImage, mCurrBgIndex - 1);
            }

            Animation translate1;
            Animation translate2;

            if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                translate1 = new TranslateAnimation(
                        Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                        Animation.ABSOLUTE, 0, Animation.ABSOLUTE, mBgHeight);

                translate2 = new TranslateAnimation(
                        Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                        Animation.ABSOLUTE, mBgHeight * -1, Animation.ABSOLUTE, 0);
            } else {
                translate1 = new TranslateAnimation(
                        Animation.ABSOLUTE, 0, Animation.ABSOLUTE, mBgHeight,
                        Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);

                translate2 = new TranslateAnimation(
                        Animation.ABSOLUTE, mBgHeight * -1, Animation.ABSOLUTE, 0,
                        Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
            }

            translate1.setDuration(500);
            translate2.setDuration(500);

            translate1.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (mCurrBgIndex == 0) {
                        mCurrBgIndex = mBgResource.length - 1;
                    } else {
                        mCurrBgIndex--;
                    }

                    setImage(mCurrBgImage, mCurrBgIndex);
                    drawFadeEdgeForPlayerMode();
                }
            });

            mCurrBgImage.startAnimation(translate1);
            mNewBgImage.startAnimation(translate2);
        }
    }

    /**
     * Stores the mode and returns both layers to rest. With commitScroll, the incoming index is
     * kept only past the halfway mark. Example with mBgHeight 1000: an offset of 600 commits and
     * 500 does not, since the test is strict; integer division makes the mark 499 when mBgHeight
     * is 999.
     */
    public void resetBg(boolean commitScroll, int mode) {
        mCurrentMode = mode;

        // switch to the incoming background once it has been scrolled past half its size
        if (commitScroll) {
            // mNewBgIndex must hold a valid index here, as set by the station scroll methods
            // during the gesture.
            if (Math.abs(mCurrMargin) > (mBgHeight / 2)) {
                mCurrBgIndex = mNewBgIndex;
                setImage(mCurrBgImage, mCurrBgIndex);

                mNewBgIndex = -1;
            }
        }

        FrameLayout.LayoutParams lp1 = (FrameLayout.LayoutParams) mBgItem1.getLayoutParams();
        FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams) mBgItem2.getLayoutParams();

        // Only the margins on the scroll axis are reset, and the matching dimension goes back to
        // MATCH_PARENT.
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            lp1.topMargin = 0;
            lp1.bottomMargin = 0;
            lp1.height = FrameLayout.LayoutParams.MATCH_PARENT;
            lp2.topMargin = 0;
            lp2.bottomMargin = 0;
            lp2.height = FrameLayout.LayoutParams.MATCH_PARENT;
        } else {
            lp1.leftMargin = 0;
            lp1.rightMargin = 0;
            lp1.width = FrameLayout.LayoutParams.MATCH_PARENT;
            lp2.leftMargin = 0;
            lp2.rightMargin = 0;
            lp2.width = FrameLayout.LayoutParams.MATCH_PARENT;
        }

        mBgItem1.setLayoutParams(lp1);
        mBgItem2.setLayoutParams(lp2);

        // Restores the same rest offsets that init sets up.
        mCurrMargin = 0;
        mNewMargin = mBgHeight;
    }

    /**
     * The index can be handed back later as currBgIndex to rebuild the background on the same
     * image.
     */
    public int getCurrResourceIndex() {
        return mCurrBgIndex;
    }
}
