/*
 * A network image view that adds pinch, drag and double-tap zoom by passing the work to a
 * PhotoViewAttacher. init creates the attacher, reads the screen size and sets scale limits from
 * XML attributes or the defaults 1, 5 and 10. When an image loads, onImageLoaded passes its pixel
 * size through setOriginalImageSize to updateScaleFactor, which sets the medium and maximum scales
 * from the image size against the screen size and turns zoom off when the image is too small to
 * enlarge. A null or "none" url loads a default drawable with zoom off. Attaching the view
 * rebuilds the attacher if needed and registers this view for its double-tap and scale events;
 * detaching releases it.
 */
package com.samsung.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.samsung.common.framework.compat.DisplayCompat;
import com.samsung.common.util.MLog;
import com.samsung.radio.R;

import uk.co.senab.photoview.IPhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PinchZoomImageView extends NetworkImageView implements GestureDetector.OnDoubleTapListener,
        PhotoViewAttacher.OnPhotoTapListener, PhotoViewAttacher.OnScaleChangeListener
{
    private static final String logTag = PinchZoomImageView.class.getSimpleName();

    public PinchZoomImageView(final Context context)
    {
        this(context, null);
    }

    public PinchZoomImageView(final Context context, final AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public PinchZoomImageView(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs)
    {
        // The attacher must exist before the scale setters below, which call it without a null
        // check.
        ensureAttacher();
        final WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Point p = new Point();

        DisplayCompat.getDisplaySize(wm.getDefaultDisplay(), p);

        // The scale factors are later computed against the screen size, not against the view's
        // measured size.
        screenWidth = p.x;
        screenHeight = p.y;

        MLog.debug(logTag, "init", "screen width - " + screenWidth + ", height - " + screenHeight);

        //We always pose as a Matrix scale type
        super.setScaleType(ImageView.ScaleType.MATRIX);

        float maximumScale = 10.0f;
        float mediumScale = 5.0f;
        float minimumScale = 1.0f;

        if(attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PinchZoom);
            final int aCount = typedArray.getIndexCount();

            for (int i = 0; i < aCount; ++i) {
                int attr = typedArray.getIndex(i);

                // attribute indices within R.styleable.PinchZoom: 2 - minimum, 0 - maximum, 1 - medium scale
                if (attr == 2)
                    minimumScale = typedArray.getFloat(attr, 1.0f);
                else if (attr == 0)
                    maximumScale = typedArray.getFloat(attr, 10.0f);
                else if (attr == 1)
                    mediumScale = typedArray.getFloat(attr, 5.0f);
            }

            typedArray.recycle();
        }

        setMinimumScale(minimumScale);
        setMaximumScale(maximumScale);
        setMediumScale(mediumScale);
    }

    private void ensureAttacher()
    {
        // A new attacher is created when none exists or when its getImageView() returns null.
        // onAttachedToWindow also calls this, so a view detached and attached again gets an
        // attacher back.
        if (photoViewAttacher == null || photoViewAttacher.getImageView() == null)
        {
            final PhotoViewAttacher previous = photoViewAttacher;
            photoViewAttacher = new PhotoViewAttacher(this);
            if (previous != null)
            {
                // Carry the scale limits and zoomable state over to the new attacher.
                final float min = previous.getMinimumScale();
                final float mid = previous.getMediumScale();
                final float max = previous.getMaximumScale();
                // The new attacher starts with its own limits; widening the maximum and lowering
                // the minimum first keeps minimum < medium < maximum true while the previous
                // medium is set, and only then are the exact previous bounds restored.
                setMaximumScale(Math.max(max, getMaximumScale()));
                setMinimumScale(Math.min(min, getMinimumScale()));
                setMediumScale(mid);
                setMinimumScale(min);
                setMaximumScale(max);
                // Keeps zoom turned off across a rebuild, for example while a default image is
                // shown.
                setZoomable(previous.canZoom());
            }
        }
    }

    public void setOriginalImageSize(int width, int height)
    {
        // Storing the bitmap size recomputes the zoom limits at once.
        this.originalHeight = height;
        this.originalWidth = width;
        MLog.debug(logTag, "setOriginalImageSize", "width - " + width + ", height - " + height);
        updateScaleFactor();
    }

    public void setMinimumScale(float scale)
    {
        // This setter and those below act on whichever attacher is current; after ensureAttacher
        // replaces it, earlier settings survive only through the copy made there.
        photoViewAttacher.setMinimumScale(scale);
    }

    public void setMaximumScale(float scale)
    {
        photoViewAttacher.setMaximumScale(scale);
    }

    public void setMediumScale(float scale)
    {
        photoViewAttacher.setMediumScale(scale);
    }

    public void setZoomable(boolean zoomable)
    {
        photoViewAttacher.setZoomable(zoomable);
    }

    public float getMinimumScale()
    {
        return photoViewAttacher.getMinimumScale();
    }

    public float getMediumScale()
    {
        return photoViewAttacher.getMediumScale();
    }

    public float getMaximumScale()
    {
        return photoViewAttacher.getMaximumScale();
    }

    public float getScale()
    {
        return photoViewAttacher.getScale();
    }

    public void setAllowParentInterceptOnEdge(boolean allowParentInterceptOnEdge)
    {
        photoViewAttacher.setAllowParentInterceptOnEdge(allowParentInterceptOnEdge);
    }

    /**
     * Sets the zoom level programatically.
     *
     * @param scale - the new scale
     */
    public void setScale(final float scale)
    {
        photoViewAttacher.setScale(scale);
    }

    /**
     * Returns the Rect bounds scaled in relation to the containing parent
     *
     * @return RectF - Bounds of the image space in relation to the containing parent
     */
    public RectF getDisplayRect()
    {
        return photoViewAttacher.getDisplayRect();
    }

    /**
     * @return Matrix applied to underlying image, after it has been scaled and translated by user
     */
    public Matrix getDisplayMatrix()
    {
        return photoViewAttacher.getDisplayMatrix();
    }

    public void setOnMatrixChangeListener(PhotoViewAttacher.OnMatrixChangedListener listener)
    {
        photoViewAttacher.setOnMatrixChangeListener(listener);
    }

    /**
     * Register a callback to be invoked when the user long touches element
     *
     * @param listener - Listener to be registered
     */
    @Override
    public void setOnLongClickListener(View.OnLongClickListener listener)
    {
        // Long clicks go to the attacher, which handles this view's touches, rather than to the
        // View's own listener.
        photoViewAttacher.setOnLongClickListener(listener);
    }

    /**
     * Allows you to register a callback to be executed when the Photo has been tapped. This
     * can be anywhere within the bitmap bounds.
     *
     * @param listener - Listener to be registered
     */
    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener)
    {
        photoViewAttacher.setOnPhotoTapListener(listener);
    }

    /**
     * @return The currently set {@link PhotoViewAttacher.OnPhotoTapListener}
     */
    public PhotoViewAttacher.OnPhotoTapListener getOnPhotoTapListener()
    {
        return photoViewAttacher.getOnPhotoTapListener();
    }

    /**
     * Allows you to register a callback to be executed when the view has been tapped.
     *
     * @param listener - Listener to be registered
     */
    public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener)
    {
        photoViewAttacher.setOnViewTapListener(listener);
    }

    /**
     * @return The currently set {@link PhotoViewAttacher.OnViewTapListener}
     */
    public PhotoViewAttacher.OnViewTapListener getOnViewTapListener()
    {
        return photoViewAttacher.getOnViewTapListener();
    }

    /**
     * Register a callback to be invoked when the Photo displayed by this
     * view is double-tapped.
     *
     * @param listener Listener to be registered.
     */
    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener)
    {
        photoViewAttacher.setOnDoubleTapListener(listener);
    }

    /**
     * Allows to listen for the scale changes
     *
     * @param onScaleChangeListener The listener to notify
     */
    public void setOnScaleChangeListener(PhotoViewAttacher.OnScaleChangeListener onScaleChangeListener)
    {
        photoViewAttacher.setOnScaleChangeListener(onScaleChangeListener);
    }

    public IPhotoView getIPhotoViewImplementation()
    {
        // Returns the attacher itself, so callers get its whole IPhotoView interface.
        return photoViewAttacher;
    }

    public Bitmap getVisibleRectangleBitmap()
    {
        return photoViewAttacher.getVisibleRectangleBitmap();
    }

    public void setZoomTransitionDuration(int milliseconds)
    {
        this.photoViewAttacher.setZoomTransitionDuration(milliseconds);
    }

    public void zoomTo(float scale, float focalX, float focalY, boolean animate)
    {
        photoViewAttacher.setScale(scale, focalX, focalY, animate);
    }

    public boolean isDefaultImageShown()
    {
        return showingDefault;
    }

    @Override
    public void loadImage(String url, boolean isItMe, ImageLoadingListener listener)
    {
        // PhotoViewAttacher works on the image matrix, so the MATRIX scale type is set again
        // before every load.
        super.setScaleType(ImageView.ScaleType.MATRIX);

        // Reset so a flag left from an earlier default image doesn't carry over to a real url.
        showingDefault = false;

        if("none".equals(url) || url == null)
        {
            MLog.error(logTag, "loadImage", "url - " + url + ", so load default image");
            int errRes = errorImageRes;
            // An errorImageRes of -1 means no error image is set, so a built-in resource id is
            // used instead.
            if(errRes == -1)
                errRes = 2130838132;
            url = "drawable://" + errRes;
            showingDefault = true;
        }

        super.loadImage(url, isItMe, listener);
    }

    @Override
    public void setImageDrawable(final Drawable drawable)
    {
        // Can run from the superclass constructor before init creates the attacher, hence the null
        // check.
        super.setImageDrawable(drawable);
        //Update ours
        if (photoViewAttacher != null)
        {
            photoViewAttacher.update();
        }
    }

    @Override
    public void setImageResource(final int resId)
    {
        super.setImageResource(resId);
        //Update ours
        if (photoViewAttacher != null)
        {
            photoViewAttacher.update();
        }
    }

    @Override
    public void setImageURI(final Uri uri)
    {
        super.setImageURI(uri);
        //Update ours
        if (photoViewAttacher != null)
        {
            photoViewAttacher.update();
        }
    }

    @Override
    protected void onAttachedToWindow()
    {
        // Runs before super so that a view detached earlier has a working attacher again before
        // the listeners below are set on it.
        ensureAttacher();
        super.onAttachedToWindow();
        // Registers this view so its onScaleChange and onDoubleTap receive the attacher's events.
        setOnScaleChangeListener(this);
        setOnDoubleTapListener(this);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        //Release the attacher.
        photoViewAttacher.cleanup();
        super.onDetachedFromWindow();
        // Only the scale listener is cleared here; both listeners are set again on the next
        // attach.
        setOnScaleChangeListener(null);
    }

    @Override
    protected void onImageLoaded(String imageUri, View view, Bitmap loadedImage)
    {
        super.onImageLoaded(imageUri, view, loadedImage);

        if(isDefaultImageShown())
        {
            // For the default image, zoom is turned off and the configured error resource replaces
            // the loaded drawable; setImageResource then refreshes the attacher.
            setZoomable(false);
            if(this.errorImageRes != -1){
                setImageResource(this.errorImageRes);
            }
        }else if(loadedImage != null)
        {
            // For a real image, its pixel size sets the zoom limits through setOriginalImageSize.
            setOriginalImageSize(loadedImage.getWidth(), loadedImage.getHeight());
            MLog.debug(logTag, "onAsyncImageLoadingComplete", "uri - " + imageUri
                    + ", width - " + loadedImage.getWidth()
                    + ", height - " + loadedImage.getHeight());
        }
    }

    @Override
    protected void onImageLoadFailed(String imageUri, View view, FailReason reason)
    {
       // A failed load is handled like the default image: zoom off, and the error resource is
       // shown when one is set.
       setZoomable(false);
        if(this.errorImageRes != -1){
            setImageResource(this.errorImageRes);
        }
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e)
    {
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e)
    {
        float scale = getScale();
        float x = e.getX();
        float y = e.getY();

        // Double tap switches between two levels; for example, with minimum 1 and medium 2.5, a
        // tap at scale 1 zooms to 2.5 around the tap point, and any scale of 2.5 or more goes back
        // to 1.
        if (scale < getMediumScale())
        {
            zoomTo(getMediumScale(), x, y, true);
        }
        else
        {
            zoomTo(getMinimumScale(), x, y, true);
        }

        return false;
    }

    public void resetZoom()
    {
        // Animates back to the minimum scale, with the focal point at the view's origin.
        zoomTo(getMinimumScale(), 0, 0, true);
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e)
    {
        return false;
    }

    @Override
    public void onPhotoTap(View view, float x, float y)
    {
        MLog.debug(logTag, "onPhotoTap", "tab");
    }

    @Override
    public void onScaleChange(float scaleFactor, float focusX, float focusY)
    {
        MLog.debug(logTag, "onScaleChange", "scale - " + getScale() + ", scale factor - " + scaleFactor
                + ", focusX - " + focusX + ", focusY - " + focusY);
    }

    private void updateScaleFactor()
    {
        float maxScale = determineMaximumScaleFactor(getScaleType(), screenWidth, screenHeight,
                originalWidth, originalHeight);

        float midScale = determineMediumScaleFactor(getScaleType(), screenWidth, screenHeight,
                originalWidth, originalHeight);

        // The minimum is not recomputed; it stays at the attribute value or the default of 1.
        float minScale = getMinimumScale();

        // Example: a 1080x1920 screen with a 2160x1440 image gives medium 10 and maximum 20, so
        // zoom is on; a 100x100 image gives about 0.46, which is not above 1, so zoom is off and
        // the previous limits are kept.
        final boolean canZoom = midScale > minScale;
        MLog.debug(logTag, "updateScaleFactor", "maximum scale - " + maxScale + ", minimum - "
                + minScale + ", medium - " + midScale + ", can zoom - " + canZoom);

        if(canZoom) {
            // Raising the maximum to 100 first lets the new medium be set even if it is above the
            // old maximum, before the exact maximum is applied.
            setMaximumScale(100);
            setMediumScale(midScale);
            setMaximumScale(maxScale);
        }

        setZoomable(canZoom);
    }

    private static float determineMaximumScaleFactor(ImageView.ScaleType scaleType,
                                              int measuredWidth,
                                              int measuredHeight,
                                              int bitmapWidth,
                                              int bitmapHeight)
    {
        // When the screen is wider relative to its height than the image (screenRatio >
        // imageRatio), heights are compared, otherwise widths; this is the side along which the
        // fitted image fills the screen.
        float screenRatio = (float) measuredWidth / (float)measuredHeight;
        float imageRatio = (float) bitmapWidth / (float)bitmapHeight;
        float compareWidth = measuredWidth;
        float compareToWidth = bitmapWidth;
        if(screenRatio > imageRatio)
        {
            compareWidth = measuredHeight;
            compareToWidth = bitmapHeight;
        }

        // Example: a 1080x1920 screen (0.5625) and a 2160x1440 image (1.5) compare widths, so 2160
        // / 1080 * 10 = 20.
        float scale = compareToWidth/compareWidth * 10.0f;

        MLog.debug(logTag, "determineMaximumScaleFactor", "scale - " + scale
                + ", device ratio - " + screenRatio + ", bitmap ratio - " + imageRatio);
        return scale;
    }

    private static float determineMediumScaleFactor(ImageView.ScaleType scaleType,
                                                     int measuredWidth,
                                                     int measuredHeight,
                                                     int bitmapWidth,
                                                     int bitmapHeight)
    {
        float screenRatio = (float) measuredWidth / (float)measuredHeight;
        float imageRatio = (float) bitmapWidth / (float)bitmapHeight;
        float compareWidth = measuredWidth;
        float compareToWidth = bitmapWidth;
        if(screenRatio > imageRatio)
        {
            compareWidth = measuredHeight;
            compareToWidth = bitmapHeight;
        }
        // Uses the same choice of side as the maximum but a factor of 5, so for the same inputs
        // the medium is always half the maximum.
        float scale = compareToWidth/compareWidth * 5.0f;

        MLog.debug(logTag, "determineMaximumScaleFactor", "scale - " + scale
                + ", device ratio - " + screenRatio + ", bitmap ratio - " + imageRatio);
        return scale;
    }
    /**
     * ensureAttacher replaces this attacher; init sets the screen size once, setOriginalImageSize
     * sets the original size, and showingDefault is true while the default image is loaded.
     */
    private PhotoViewAttacher photoViewAttacher;
    private int screenWidth;
    private int screenHeight;
    private int originalWidth;
    private int originalHeight;
    private boolean showingDefault = false;
}
